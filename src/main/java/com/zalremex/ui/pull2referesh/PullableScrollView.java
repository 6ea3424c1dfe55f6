/*
 * Compares the scroll position with the child's height to tell whether the top or the end is
 * shown.
 */
package com.zalremex.ui.pull2referesh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that can be pulled down when scrolled to its top and pulled up when scrolled to the
 * end of its child.
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        if (getChildCount() == 0) {
            return true;
        }
        // The end lies at child height minus view height, e.g. 1500 - 600 = 900. A child shorter
        // than the view gives a negative limit, so a pull up is then always allowed.
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
    }
}
