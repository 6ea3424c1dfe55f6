/*
 * Both checks go to PullableListView's static helpers, which take any AbsListView, so this grid
 * uses the same top and bottom rules as the list.
 */
package com.zalremex.ui.pull2referesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that can be pulled down when its first cell is fully shown and pulled up when its last
 * cell is fully shown. An empty grid can be pulled both ways.
 */
public class PullableGridView extends GridView implements Pullable {

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return PullableListView.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return PullableListView.canPullUp(this);
    }
}
