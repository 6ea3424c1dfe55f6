/*
 * Serves the caller's collection to an AdapterView. Count and items are read live from that
 * collection. getView reuses a recycled row through ViewHolder and hands it, with its item, to the
 * subclass's convert.
 */
package com.zalremex.ui.pull2referesh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Adapter over the caller's own collection: the caller changes that collection and then calls
 * notifyDataSetChanged. Each row is inflated from itemLayoutId and filled by convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected Collection<T> mDatas;
    protected final int mItemLayoutId;

    public CommonAdapter(Context context, Collection<T> mDatas, int itemLayoutId) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        // Read on every call, so changes to the collection appear after notifyDataSetChanged.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        if (mDatas instanceof List) {
            return ((List<T>) mDatas).get(position);
        }
        // Any other collection is walked from its start on every call, in its iteration order;
        // position 3 skips three items and returns the fourth.
        Iterator<T> iterator = mDatas.iterator();
        for (int i = 0; i < position; i++) {
            iterator.next();
        }
        return iterator.next();
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so an id does not stay with its item when the collection
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back with its old contents, so convert must set every view it uses.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills the row held by holder with item, the entry at position.
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
