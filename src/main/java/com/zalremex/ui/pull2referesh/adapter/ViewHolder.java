/*
 * Each row is inflated once and its holder stored as the row's tag. get then returns that holder
 * when the AdapterView passes the row back. getView caches views by id so later calls skip
 * findViewById.
 */
package com.zalremex.ui.pull2referesh.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one inflated row of a CommonAdapter and caches the views found in it by id. The holder
 * is kept as the row's tag, so a recycled row brings its holder back.
 */
public class ViewHolder {

    private final SparseArray<View> views;
    private final View convertView;

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again from a recycled row.
        convertView.setTag(this);
    }

    /**
     * Returns the holder of a recycled row, or inflates a new row when there is none.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        // A recycled row is one this class inflated, so its tag is its holder; layoutId is not
        // checked again here.
        return (ViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * Finds a view of the row by id, looking it up only the first time.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // An id that is not found is stored as null, which reads as not cached, so it is
            // looked up again on the next call.
            views.put(viewId, view);
        }
        return view;
    }
}
