/*
 * Puts a matrix-scaled ImageView under a FrameView overlay that shades around a square frame.
 * onSizeChanged places the frame and setBitmap supplies the picture; fitImage runs once both exist
 * and sets the matrix. Pinch and drag gestures then change that matrix, and each change is
 * followed by keepFrameCovered. clip() maps the frame back through the inverted matrix to cut the
 * picture.
 */
package com.zalremex.fangche.view.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalremex.fangche.util.DensityUtils;

/**
 * Shows a picture under a square frame centred in the layout. Two fingers zoom the picture and one
 * finger moves it; the picture always covers the frame. clip() returns the part inside the frame.
 */
public class ClipImageLayout extends RelativeLayout {

    /**
     * The largest zoom allowed, as a multiple of minScale.
     */
    private static final float MAX_ZOOM = 4.0f;

    private ImageView imageView;
    private FrameView frameView;
    private ScaleGestureDetector scaleDetector;

    /**
     * Picture, matrix and frame are read by clip() on a worker thread, so they change only while
     * holding this layout's lock.
     */
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    private RectF frameRect = new RectF();
    /**
     * Scale at which the picture just covers the frame; set by fitImage and used as the lower
     * bound of zoom.
     */
    private float minScale = 1.0f;
    /**
     * Space between the frame and the layout's sides.
     */
    private int framePadding;

    /**
     * Centre and finger count from the previous touch event; a drag moves the picture only by the
     * difference from them.
     */
    private float lastX, lastY;
    private int lastPointerCount;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePadding = DensityUtils.dip2px(context, 20);

        imageView = new ImageView(context);
        // MATRIX makes the ImageView draw by the matrix given to setImageMatrix instead of fitting
        // the picture itself.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        frameView = new FrameView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                synchronized (ClipImageLayout.this) {
                    // The matrix only ever scales uniformly and translates, so MSCALE_X is the
                    // current zoom.
                    float scale = getCurrentScale();
                    float factor = detector.getScaleFactor();
                    // The zoom stays between the size that just covers the frame and MAX_ZOOM
                    // times it.
                    if (scale * factor < minScale) {
                        // e.g. minScale 0.5, scale 0.6 and factor 0.5 would give 0.3, so factor
                        // becomes 0.5 / 0.6 and the scale lands on 0.5.
                        factor = minScale / scale;
                    } else if (scale * factor > minScale * MAX_ZOOM) {
                        factor = minScale * MAX_ZOOM / scale;
                    }
                    // Scaling about the focus point keeps the spot between the fingers still on
                    // screen.
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    // Zooming out about an off-centre point can pull an edge into the frame, which
                    // this moves back out.
                    keepFrameCovered();
                }
                return true;
            }
        });
    }

    /**
     * Shows bitmap scaled to just cover the frame and centred on it.
     */
    public void setBitmap(Bitmap bitmap) {
        synchronized (this) {
            this.bitmap = bitmap;
        }
        imageView.setImageBitmap(bitmap);
        // Before the layout has a size fitImage returns early, and onSizeChanged fits the picture
        // later.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // e.g. 1080x1920 with 20dp at density 3 (60 px) gives side 960 and the frame (60, 480,
        // 1020, 1440).
        float side = Math.min(w, h) - 2 * framePadding;
        synchronized (this) {
            frameRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        }
        fitImage();
    }

    /**
     * Does nothing until both a picture and a size are known.
     */
    private synchronized void fitImage() {
        if (bitmap == null || frameRect.isEmpty()) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        // The larger ratio makes both sides cover the frame: a 2000x1000 picture and a 960 frame
        // give max(0.48, 0.96) = 0.96, so 1920x960.
        minScale = Math.max(frameRect.width() / bw, frameRect.height() / bh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centres the scaled picture on the frame: for that picture x moves to 540 - 960 = -420
        // and y to 960 - 480 = 480.
        matrix.postTranslate(frameRect.centerX() - bw * minScale / 2, frameRect.centerY() - bh * minScale / 2);
        imageView.setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the picture so that no edge of it lies inside the frame.
     */
    private void keepFrameCovered() {
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // With scale at least minScale the picture is never narrower or shorter than the frame, so
        // at most one side per axis can be inside and else-if is enough.
        if (rect.left > frameRect.left) {
            dx = frameRect.left - rect.left;
        } else if (rect.right < frameRect.right) {
            dx = frameRect.right - rect.right;
        }
        if (rect.top > frameRect.top) {
            dy = frameRect.top - rect.top;
        } else if (rect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);

        // The picture follows the centre of all fingers still down.
        int pointerCount = event.getPointerCount();
        // On ACTION_POINTER_UP the lifting finger is still in the event, so it is left out to make
        // the centre match the events that follow.
        int skipIndex = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int count = 0;
        for (int i = 0; i < pointerCount; i++) {
            if (i != skipIndex) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        if (count > 0) {
            x /= count;
            y /= count;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moving only when the count matches the previous event means an event with a
                // different number of fingers records a new centre instead of jumping the picture
                // by the shift in centre.
                if (count == lastPointerCount) {
                    synchronized (this) {
                        matrix.postTranslate(x - lastX, y - lastY);
                        keepFrameCovered();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero after the gesture ends, so the next gesture starts from a fresh centre.
                count = 0;
                break;
        }
        lastX = x;
        lastY = y;
        lastPointerCount = count;
        return true;
    }

    /**
     * The part of the picture inside the frame, cut from the picture itself at its own resolution,
     * so it may run on any thread. Null when no picture is set or the layout has no size yet.
     */
    public synchronized Bitmap clip() {
        if (bitmap == null || frameRect.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to picture pixels; with the fitted example above
        // the frame maps to left 500, top 0 and side 1000, the centre square.
        matrix.invert(inverse);
        RectF source = new RectF(frameRect);
        inverse.mapRect(source);
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int side = Math.round(source.width());
        // Rounding can overshoot the picture by a pixel, and createBitmap throws for a rectangle
        // past the source edge, so the side is clamped.
        side = Math.min(side, Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
        return Bitmap.createBitmap(bitmap, left, top, side, side);
    }

    /**
     * Darkens everything outside the frame and draws the frame's border.
     */
    private class FrameView extends View {

        private Paint shadePaint = new Paint();
        private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public FrameView(Context context) {
            super(context);
            shadePaint.setColor(Color.parseColor("#AA000000"));
            borderPaint.setColor(Color.WHITE);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(DensityUtils.dip2px(context, 1));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            RectF frame = frameRect;
            // Four strips: full-width above and below the frame, then left and right of it between
            // its top and bottom, so no area is shaded twice.
            canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
            canvas.drawRect(frame, borderPaint);
        }
    }
}
