/*
 * The top and bottom checks are written once, as static helpers over AbsListView. This list and
 * PullableGridView both call them, so they share one rule.
 */
package com.zalremex.ui.pull2referesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that can be pulled down when its first row is fully shown and pulled up when its last
 * row is fully shown. An empty list can be pulled both ways.
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp(this);
    }

    /**
     * Shared with PullableGridView: true when the first item is fully shown, or there is none.
     */
    static boolean canPullDown(AbsListView view) {
        // With no items, or no rows laid out yet, both pulls are allowed.
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        // Item 0 must be on screen with its top at or below the top padding; a top of -5 with
        // padding 0 means it is partly scrolled off, so no pull.
        return view.getFirstVisiblePosition() == 0 && view.getChildAt(0).getTop() >= view.getPaddingTop();
    }

    /**
     * Shared with PullableGridView: true when the last item is fully shown, or there is none.
     */
    static boolean canPullUp(AbsListView view) {
        if (view.getCount() == 0 || view.getChildCount() == 0) {
            return true;
        }
        // The last item must be on screen, and the bottom of the last laid-out row must lie inside
        // the bottom padding.
        return view.getLastVisiblePosition() == view.getCount() - 1
                && view.getChildAt(view.getChildCount() - 1).getBottom() <= view.getHeight() - view.getPaddingBottom();
    }
}
