/*
 * Holds a list for a RecyclerView adapter and passes each bind to fillItem with the item and
 * position. Subclasses override fillItem and still supply onCreateViewHolder.
 */
package com.zalremex.fangche.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<GenericViewHolder> {


    private List<T> items;

    public BaseListAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder,int position) {
        fillItem(holder, items.get(position), position);
    }

    public void fillItem(GenericViewHolder vh,T object, int pos) {}


}
