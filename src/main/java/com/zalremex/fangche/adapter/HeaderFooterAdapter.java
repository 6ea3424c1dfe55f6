/*
 * Wraps a BaseListAdapter so that a RecyclerView shows one header row before its items and one
 * footer row after them. With n read from the wrapped adapter on each call, position 0 is the
 * header, positions 1..n are wrapped items at position-1, and position n+1 is the footer.
 * getItemViewType encodes this as ItemType ordinals. onCreateViewHolder inflates the header and
 * footer itself and passes other types on, and binding skips the two ends. Grid and staggered
 * layouts give the header and footer a full row.
 */
package com.zalremex.fangche.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

public class HeaderFooterAdapter extends RecyclerView.Adapter {
    private BaseListAdapter adapter;
    /**
     * Most recently inflated header and footer views, set in onCreateViewHolder.
     */
    private View headerView;
    private View footerView;
    private int headerLayoutRes;
    private int footerLayoutRes;

    public HeaderFooterAdapter(BaseListAdapter adapter, int headerLayoutRes, int footerLayoutRes) {
        this.adapter = adapter;
        this.headerLayoutRes = headerLayoutRes;
        this.footerLayoutRes = footerLayoutRes;
    }

    /**
     * 获取条目数
     */
    @Override
    public int getItemCount() {
        // The header and footer rows are always counted, so 3 items give 5 rows and an empty list
        // still gives 2.
        return adapter.getItemCount() + 2;
    }

    /**
     * 将数据绑定到view
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        //不需要绑定数据的，比如头尾布局
        if (position == 0) {
            return;
        }
        // The footer sits at n+1; with n=3, position 4 is the footer and positions 1 to 3 bind
        // items 0 to 2.
        if (position == adapter.getItemCount() + 1) {
            return;
        }

        //需要绑定数据的（实际上数据的位置要友情提醒一下，头位置插入了一个空布局）
        adapter.onBindViewHolder((GenericViewHolder) holder, position - 1);

    }

    /**
     * 附加到RecyclerView时，让头尾布局在GridLayoutManager中占满一行
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The header and footer take every column, for example all 3 in a 3-span grid, while
            // items take one column each.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return (getItemViewType(position) == ItemType.HEADER.ordinal() || getItemViewType(position) == ItemType.FOOTER.ordinal()) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }


    /**
     * 根据位置获取item type
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {

            return ItemType.HEADER.ordinal();
        }
        if (position == adapter.getItemCount() + 1) {

            return ItemType.FOOTER.ordinal();
        }
        return ItemType.NORMAL.ordinal();

    }

    /**
     * 提供对被包装的adapter的访问
     */
    public RecyclerView.Adapter getWrappedAdapter() {
        return this.adapter;
    }

    /**
     * 创建view holder
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == ItemType.HEADER.ordinal()) {
            vh = GenericViewHolder.create(parent, headerLayoutRes);
            headerView = vh.itemView;
            return vh;
        }
        if (viewType == ItemType.FOOTER.ordinal()) {
            vh = GenericViewHolder.create(parent, footerLayoutRes);
            footerView = vh.itemView;
            return vh;
        }
        // Item rows reach the wrapped adapter with NORMAL's ordinal as the view type, not any type
        // the wrapped adapter defines itself.
        return adapter.createViewHolder(parent, viewType);

    }

    /**
     * 瀑布流布局中让头尾布局占满一行
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp != null
                && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            // The footer check uses getItemCount() - 1, which is the same n+1 slot used by
            // getItemViewType.
            p.setFullSpan(holder.getAdapterPosition() == 0 || holder.getAdapterPosition() == getItemCount() - 1);
        }

    }

    /**
     * Ordinals double as view type ids: HEADER 0, FOOTER 1, NORMAL 2.
     */
    enum ItemType {HEADER, FOOTER, NORMAL}

}
