/*
 * Turns vertical drags on a Pullable child into a pull-down or pull-up distance and runs a state
 * machine over the six states below. dispatchTouchEvent changes pullDownY or pullUpY and the
 * state. onLayout shifts the header, content and footer by the difference between the two. The
 * springBack runnable eases both distances toward the targets that springTo sets. A release past
 * indicatorHeight calls the listener; its later refreshFinish moves to DONE, the hide runnable
 * springs everything back after RESULT_SHOW_TIME, and springBack then returns the state to INIT.
 */
package com.zalremex.ui.pull2referesh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps one Pullable content view. Pulling the content down past the header's height and
 * letting go starts a refresh; pulling it up past the footer's height starts a load more. The
 * listener does the work and ends it with refreshFinish or loadMoreFinish, either of which ends
 * the pull that is running, passing a result code: 0 succeeded, 1 failed, 5 nothing (more) to
 * show, 3 reset to the initial state. The header or footer then shows the result for a moment
 * and the content springs back.
 */
public class PullToRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {

        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    /**
     * changeState gives each state its indicator text, except DONE, which keeps the result text
     * that refreshFinish wrote.
     */
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int RELEASE_TO_LOAD = 3;
    private static final int LOADING = 4;
    private static final int DONE = 5;

    /** How long the result text stays before the content springs back, in ms. */
    private static final int RESULT_SHOW_TIME = 1000;

    private int state = INIT;
    private OnRefreshListener listener;

    private TextView headerView;
    private TextView footerView;
    private Pullable pullableView;

    /** Height of the header and footer; a pull this far starts a refresh or load more. */
    private int indicatorHeight;

    /** How far the content is pulled down (header shown) or up (footer shown), in px. */
    private float pullDownY;
    private float pullUpY;
    /**
     * Where springBack is heading; springTo sets these, and springBack stops once both distances
     * equal them exactly.
     */
    private float targetDownY;
    private float targetUpY;

    /**
     * Y of the previous touch event, so each move adds only the distance since the last one.
     */
    private float lastY;
    /** Set once the current touch has moved the content, so the content does not take a click. */
    private boolean pulled;

    /** Moves pullDownY and pullUpY a step toward their targets every 10 ms. */
    private final Runnable springBack = new Runnable() {
        @Override
        public void run() {
            // Each tick covers a third of what remains, so the content slows as it nears the
            // target.
            pullDownY = stepTo(pullDownY, targetDownY);
            pullUpY = stepTo(pullUpY, targetUpY);
            requestLayout();
            // The chain always ends, because stepTo snaps onto the target once it is within 2 px.
            if (pullDownY != targetDownY || pullUpY != targetUpY) {
                postDelayed(this, 10);
            } else if (state == DONE && targetDownY == 0 && targetUpY == 0) {
                changeState(INIT);
            }
        }
    };

    /** Hides the header and footer after a finished refresh or load more. */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            // Posted RESULT_SHOW_TIME after refreshFinish; reset removes it if it is still
            // pending.
            springTo(0, 0);
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // 60 dp in pixels, e.g. 180 px at density 3.
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // Added in the constructor, before any inflated children, so the header and footer are
        // children 0 and 1; onLayout tells them apart by identity.
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, indicatorHeight));
        changeState(INIT);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If several children are Pullable, the last one wins; with none, pullableView stays null
        // and no pull ever starts.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Pullable) {
                pullableView = (Pullable) getChildAt(i);
            }
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Ends the pull that is running; callers use this or loadMoreFinish for either pull. Code 3
     * puts the header and footer back to their initial state. Other codes show the result on the
     * header of a running refresh or on the footer of a running load more, and do nothing when
     * no pull is running.
     */
    public void refreshFinish(int result) {
        // Code 3 acts in any state, even while a result is shown or a spring is running.
        if (result == 3) {
            reset();
        } else if (state == REFRESHING) {
            headerView.setText(result == 0 ? "刷新成功" : result == 5 ? "暂无数据" : "刷新失败");
            // DONE blocks new pulls, because dispatchTouchEvent moves the content only in INIT and
            // the two release states.
            state = DONE;
            postDelayed(hide, RESULT_SHOW_TIME);
        } else if (state == LOADING) {
            footerView.setText(result == 0 ? "加载成功" : result == 5 ? "没有更多数据了" : "加载失败");
            state = DONE;
            postDelayed(hide, RESULT_SHOW_TIME);
        }
    }

    /** The same as refreshFinish. */
    public void loadMoreFinish(int result) {
        refreshFinish(result);
    }

    private void reset() {
        // Removing both runnables stops a queued spring from moving the content again after the
        // snap to zero.
        removeCallbacks(hide);
        removeCallbacks(springBack);
        pullDownY = 0;
        pullUpY = 0;
        changeState(INIT);
        requestLayout();
    }

    /**
     * Only sets the state and the indicator text; moving the content is left to callers.
     */
    private void changeState(int newState) {
        state = newState;
        switch (state) {
            case INIT:
                headerView.setText("下拉刷新");
                footerView.setText("上拉加载更多");
                break;
            case RELEASE_TO_REFRESH:
                headerView.setText("释放立即刷新");
                break;
            case REFRESHING:
                headerView.setText("正在刷新...");
                break;
            case RELEASE_TO_LOAD:
                footerView.setText("释放立即加载");
                break;
            case LOADING:
                footerView.setText("正在加载...");
                break;
        }
    }

    private void springTo(float downY, float upY) {
        // Removing a queued springBack first keeps one chain running; two chains would step the
        // distances twice per tick.
        removeCallbacks(springBack);
        targetDownY = downY;
        targetUpY = upY;
        post(springBack);
    }

    /**
     * Moves one third of the way and snaps within 2 px, e.g. from 0 toward 180 it gives 60, 100,
     * 126.7 and so on.
     */
    private static float stepTo(float from, float to) {
        if (Math.abs(to - from) < 2) {
            return to;
        }
        return from + (to - from) / 3;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulled = false;
                if (state == INIT) {
                    // Takes hold of a header or footer that is still springing back.
                    removeCallbacks(springBack);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half its speed.
                float dy = (ev.getY() - lastY) / 2;
                lastY = ev.getY();
                // While REFRESHING, LOADING or DONE, moves pass to the children unchanged and the
                // content stays put.
                if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
                    break;
                }
                // A pull down starts only when nothing is pulled up, the finger moves down and the
                // content is at its top. Once started, it continues while pullDownY is above zero,
                // even as the finger moves back, and is held at zero. E.g. with indicatorHeight
                // 180, the finger must travel 360 px to reach RELEASE_TO_REFRESH.
                if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullableView != null && pullableView.canPullDown())) {
                    pullDownY = Math.max(0, pullDownY + dy);
                    changeState(pullDownY >= indicatorHeight ? RELEASE_TO_REFRESH : INIT);
                } else if (pullUpY > 0 || (dy < 0 && pullableView != null && pullableView.canPullUp())) {
                    pullUpY = Math.max(0, pullUpY - dy);
                    changeState(pullUpY >= indicatorHeight ? RELEASE_TO_LOAD : INIT);
                } else {
                    // No pull is running, so the move goes to the children and the content
                    // scrolls.
                    break;
                }
                pulled = true;
                requestLayout();
                // While the content is pulled it does not scroll itself.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulled) {
                    // A drag that moved the content reaches the children as a cancel, so it does
                    // not end in a click.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                if (state == RELEASE_TO_REFRESH) {
                    changeState(REFRESHING);
                    // Keeps the header fully shown while the listener works.
                    springTo(indicatorHeight, 0);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (state == RELEASE_TO_LOAD) {
                    changeState(LOADING);
                    springTo(0, indicatorHeight);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (state == INIT && (pullDownY > 0 || pullUpY > 0)) {
                    springTo(0, 0);
                }
                break;
        }
        // Down events, up events and moves without a pull all reach the children here.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The header sits just above the content and the footer just below it; all three move by
     * the pulled distance.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Positive while pulled down and negative while pulled up, e.g. pullUpY 50 gives -50,
        // which lifts the content and footer by 50 px.
        int offset = (int) (pullDownY - pullUpY);
        int width = right - left;
        int height = bottom - top;
        // At offset 0 the header lies just above the top edge and the footer just below the
        // bottom.
        headerView.layout(0, offset - indicatorHeight, width, offset);
        footerView.layout(0, height + offset, width, height + offset + indicatorHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == headerView || child == footerView) {
                continue;
            }
            // Each other child is placed at the top-left padding plus offset, at its measured
            // size; gravity and margins are not applied.
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop() + offset;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
        }
    }
}
