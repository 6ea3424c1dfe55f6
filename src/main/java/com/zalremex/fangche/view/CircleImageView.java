/*
 * Clips the normal ImageView drawing to a circle path, which is rebuilt whenever the view size
 * changes and applied around each draw.
 */
package com.zalremex.fangche.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its drawable inside the largest circle that fits the padded area. The
 * drawable is drawn by ImageView itself, so selector and level drawables and animations work as
 * usual.
 */
public class CircleImageView extends ImageView {

    private Path circlePath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is centred on the padded content area and sized by its shorter side: 200x100
        // with no padding gives centre (100, 50) and radius 50.
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        circlePath.reset();
        circlePath.addCircle(getPaddingLeft() + contentWidth / 2, getPaddingTop() + contentHeight / 2,
                Math.min(contentWidth, contentHeight) / 2, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring to that count keeps the clip from reaching anything View draws
        // after onDraw, such as scrollbars and the foreground.
        int saveCount = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
