/*
 * PullToRefreshLayout asks these on every move, before it starts a pull.
 */
package com.zalremex.ui.pull2referesh;

/**
 * A content view inside a PullToRefreshLayout. It tells the layout whether it is scrolled to its
 * top (so a pull down may start) or to its bottom (so a pull up may start).
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
