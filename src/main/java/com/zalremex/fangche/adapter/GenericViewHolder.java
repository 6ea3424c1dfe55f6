/*
 * Wraps an item view inflated from a layout id in a RecyclerView view holder. create is the only
 * way to build one, since the constructor is private.
 */
package com.zalremex.fangche.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GenericViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views;
    private View itemView;

    private GenericViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>(8);

    }

    /**
     *     创建viewHolder
     */
    public static GenericViewHolder create(ViewGroup parent, int layout) {
        // Passing the parent with attachToRoot false gives the root view the parent's layout
        // params without adding it, which RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new GenericViewHolder(view);
    }

}
