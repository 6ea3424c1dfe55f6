/*
 * Draws a row of page dots for a ViewPager, centered on the screen width, with a green selected
 * dot that slides over the grey ones. setViewPager hands over the pager, and onDraw reads its
 * adapter count on every draw. setCurrentPage and setPageOffset place the selected dot, but no
 * setter calls invalidate, so the caller must trigger the redraw.
 */
package com.zalremex.fangche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zalremex.fangche.R;
import com.zalremex.fangche.util.DensityUtils;

/**
 * 轮播图圆点指示器
 */
public class CircleViewPagerIndicator extends View {

    private ViewPager viewPager;
    private int screenWidth, pageCount;
    float startX;
    /**
     * Radius is 4dp in pixels and dotY starts at 0; setting dotY to -1 through setDy skips the
     * grey dots, while the selected dot is still drawn.
     */
    private float radius, pageOffset, dotY;   // 半径

    private Paint selectedPaint;    // 选中圈
    private Paint normalPaint;      // 普通圈

    private int currentPage, scrollState;

    Context context;

    public float dotSpacing; // 圆点间距

    public CircleViewPagerIndicator(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CircleViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        screenWidth = DensityUtils.getScreenWidth(context);
        radius = DensityUtils.dip2px(context, 4.0F);
        // Centers are four radii apart, so a 4dp radius puts them 16dp apart and leaves an 8dp gap
        // between dot edges.
        dotSpacing = radius * 4.0F;

        dotY = 0;
        selectedPaint = new Paint();
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(getResources().getColor(R.color.color_cm_green));

        normalPaint = new Paint();
        normalPaint.setStyle(Paint.Style.FILL);
        normalPaint.setColor(getResources().getColor(R.color.color_ff9f9f9f));
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (viewPager == null || viewPager.getAdapter() == null){
            return;
        }

        pageCount = viewPager.getAdapter().getCount();

        if (pageCount == 0) {
            return;
        }

        // Both branches put the middle of the row at screenWidth / 2: 4 pages give startX = w/2 -
        // 1.5 * spacing, and 3 pages give w/2 - spacing. The screen width is used, not the view
        // width, so the row is centered only when the view spans the screen.
        if (pageCount % 2 == 0) {
            startX = (screenWidth / 2f - (pageCount / 2 - 0.5f) * dotSpacing);
        } else {
            startX = (screenWidth / 2f - ((pageCount - 1) * dotSpacing) / 2f);
        }

        if (dotY != -1) {
            for (int i = 0; i < pageCount; i++) {
                canvas.drawCircle(startX + dotSpacing * i, dotY, radius, normalPaint);
            }
        }

        // The selected dot is interpolated between pages: currentPage 1 with pageOffset 0.5 puts
        // it at startX + 1.5 * spacing, halfway between the second and third dots.
        canvas.drawCircle(currentPage * dotSpacing + dotSpacing * pageOffset + startX, dotY, radius, selectedPaint);
    }


    public void setCurrentPage(int page) {

        currentPage = page;

    }

    public void setDy(float dy){

        dotY = dy;

    }

    public void setPageOffset(float pageOffset) {
        this.pageOffset = pageOffset;
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setViewPager(ViewPager view) {

        // A pager without an adapter is ignored. Otherwise the pager is taken on when it is new or
        // its page count differs, and the selected dot resets to its current item.
        if (view.getAdapter() == null || viewPager != view || viewPager.getAdapter().getCount() != view.getAdapter().getCount()){

            if (view.getAdapter() == null) {
                return;
            }
            viewPager = view;

            setCurrentPage(viewPager.getCurrentItem());
            invalidate();
        }
    }

}
