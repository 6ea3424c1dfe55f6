/*
 * Keeps its own matrix for the ImageView's MATRIX scale type. fitImage resets that matrix whenever
 * the drawable or the size changes, pinch gestures scale it within bounds tied to fitScale, and
 * drags translate it. keepInView corrects it after every change.
 */
package com.zalremex.fangche.view.scaleView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView for one large picture. The picture starts fitted and centred; two fingers zoom it up
 * to four times that size, and one finger moves a zoomed picture. It can be the target of an image
 * loader, since every new drawable is fitted again.
 */
public class ScaleView extends ImageView {

    private static final float MAX_ZOOM = 4.0f;

    private Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    /**
     * Scale at which the whole picture fits the view; the lower bound of zoom and the base of
     * MAX_ZOOM.
     */
    private float fitScale = 1.0f;
    private float lastX, lastY;
    /**
     * Centre and finger count from the previous touch event, the baseline for each drag step.
     */
    private int lastPointerCount;

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getCurrentScale();
                float factor = detector.getScaleFactor();
                // The zoom stays between the fitted size and MAX_ZOOM times it.
                if (scale * factor < fitScale) {
                    factor = fitScale / scale;
                } else if (scale * factor > fitScale * MAX_ZOOM) {
                    // e.g. fitScale 0.5, scale 1.8 and factor 1.25 would give 2.25, above 0.5 x 4
                    // = 2.0, so factor becomes 2.0 / 1.8.
                    factor = fitScale * MAX_ZOOM / scale;
                }
                // Scales about the point between the fingers, which stays still on screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can call this for a src attribute before this class's fields are
        // set; the view has no size then, so fitImage returns before touching matrix.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the drawable to fit the view and centres it. Does nothing before the view has a size.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size, such as a ColorDrawable, report -1 and are left
        // unscaled.
        if (getWidth() == 0 || getHeight() == 0 || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // min keeps the whole picture inside: 2000x1000 in 1080x1920 gives min(0.54, 1.92) = 0.54,
        // so 1080x540, moved down by (1920 - 540) / 2 = 690.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Centres the picture on an axis where it is smaller than the view, and otherwise keeps its
     * edges from moving inside the view.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0, dy = 0;
        // At the fitted scale both axes take at most the centring branch, so a one-finger drag is
        // undone and the picture only moves once zoomed past the view.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no drawable the view falls back to ImageView's own touch handling.
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);

        // The picture follows the centre of all fingers still down.
        int pointerCount = event.getPointerCount();
        // The lifting finger of ACTION_POINTER_UP is still counted by the event and is left out
        // here.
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
                // A drag step applies only when the finger count matches the previous event, so a
                // finger going down or up changes the baseline without moving the picture.
                if (count == lastPointerCount) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepInView();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Zero after the gesture ends, so the next gesture starts from its own first
                // point.
                count = 0;
                break;
        }
        lastX = x;
        lastY = y;
        lastPointerCount = count;
        return true;
    }
}
