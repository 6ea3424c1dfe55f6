/*
 * Shows either the list or a separate empty view, switching their visibility when the adapter
 * reports a full change, an insert or a remove. With a HeaderFooterAdapter only the wrapped
 * adapter's items are counted, so a list with only header and footer rows still counts as empty.
 */
package com.zalremex.fangche.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalremex.fangche.adapter.HeaderFooterAdapter;

public class CmRecyclerView extends RecyclerView {

    private View emptyView;

    public CmRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            RecyclerView.Adapter adapter = getAdapter();
            // Range changes and moves are not overridden, so they never re-run this check. A count
            // of 0 hides the list with GONE and shows the empty view.
            int count = adapter instanceof HeaderFooterAdapter ? ((HeaderFooterAdapter)adapter).getWrappedAdapter().getItemCount() : adapter.getItemCount();
            if (count == 0) {
                emptyView.setVisibility(VISIBLE);
                setVisibility(GONE);
            } else {
                emptyView.setVisibility(GONE);
                setVisibility(VISIBLE);
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // The observer moves from the old adapter to the new one and runs once right away so the
        // first state is correct. emptyView must be set before this call, because onChanged uses
        // it.
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        adapter.registerAdapterDataObserver(dataObserver);
        dataObserver.onChanged();
    }

    public void setEmptyView(View view) {
        // The empty view is added to the root view, which must be a ViewGroup for the cast to
        // succeed; each call adds one more child there.
        this.emptyView = view;
        ((ViewGroup)getRootView()).addView(emptyView);
    }

    public void setEmptyView(int layoutRes) {
        // Inflated without a parent, so layout attributes on the root of layoutRes are ignored
        // when it is added to the root view.
        this.emptyView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
        ((ViewGroup)getRootView()).addView(emptyView);
    }

}
