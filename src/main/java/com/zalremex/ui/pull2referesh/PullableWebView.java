/*
 * Compares the scroll position with the page height, scaled to view pixels, to tell whether the
 * top or the end is shown.
 */
package com.zalremex.ui.pull2referesh;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that can be pulled down when the page is scrolled to its top and pulled up when it is
 * scrolled to the end of the page.
 */
public class PullableWebView extends WebView implements Pullable {

    public PullableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        // getContentHeight is in CSS pixels; the scale turns it into view pixels.
        return getScrollY() >= getContentHeight() * getScale() - getMeasuredHeight();
    }
}
