// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget), a library no registry
// serves, with the members its caller CmLiveActivity uses. It keeps the items added to it and, while
// shown and started, draws each one from its time on, scrolling right to left across the view for the
// item's duration, on the lines the context allows.
// Prepare reports through the callback's prepared() on the main thread.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DanmakuView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BaseDanmaku> items = Collections.synchronizedList(new ArrayList<BaseDanmaku>());
    private final Map<BaseDanmaku, Integer> lines = new IdentityHashMap<BaseDanmaku, Integer>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private DrawHandler.Callback callback;
    private DanmakuContext config;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean shown = true;
    private boolean showFps;
    private boolean drawingCacheEnabled;
    private int nextLine;
    private long lastFrameTime = -1;

    public DanmakuView(Context context) {
        super(context);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    /**
     * Gives the parser this screen's density, then on the main thread takes the parsed items and
     * reports prepared.
     */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config;
        parser.setDisplayer(new AndroidDisplayer(getResources().getDisplayMetrics().density));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IDanmakus parsed = parser.getDanmakus();
                if (parsed != null) {
                    items.addAll(parsed.getItems());
                }
                prepared = true;
                if (callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    /**
     * Draws the frame rate in the bottom left corner.
     */
    public void showFPS(boolean show) {
        showFps = show;
        invalidate();
    }

    /**
     * The stand-in draws each frame anew either way.
     */
    public void enableDanmakuDrawingCache(boolean enable) {
        drawingCacheEnabled = enable;
    }

    /**
     * The play time starts from 0.
     */
    public void start() {
        timer.start(SystemClock.uptimeMillis());
        started = true;
        paused = false;
        invalidate();
    }

    public void show() {
        shown = true;
        invalidate();
    }

    /**
     * The items are kept and the play time goes on.
     */
    public void hide() {
        shown = false;
        invalidate();
    }

    /**
     * Drops the items and stops; a pending prepare report is dropped too.
     */
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        started = false;
        paused = false;
        prepared = false;
        items.clear();
        synchronized (lines) {
            lines.clear();
        }
        invalidate();
    }

    public boolean isPrepared() {
        return prepared;
    }

    /**
     * The play time stands still.
     */
    public void pause() {
        if (started && !paused) {
            timer.pause(SystemClock.uptimeMillis());
            paused = true;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (paused) {
            timer.resume(SystemClock.uptimeMillis());
            paused = false;
            invalidate();
        }
    }

    public void addDanmaku(BaseDanmaku danmaku) {
        items.add(danmaku);
        invalidate();
    }

    /**
     * The item changed (its text, say); it is measured again on the next frame. May be called from
     * any thread.
     */
    public void invalidateDanmaku(BaseDanmaku danmaku, boolean remeasure) {
        postInvalidate();
    }

    /**
     * Play time in ms since start; 0 before start.
     */
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        return timer.time(SystemClock.uptimeMillis());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !started || !shown) {
            return;
        }
        long now = getCurrentTime();
        float scale = config != null ? config.getScaleTextSize() : 1.0f;
        float density = getResources().getDisplayMetrics().density;
        boolean pending = false;
        synchronized (items) {
            for (BaseDanmaku item : items) {
                long start = item.getTime();
                long duration = item.getDuration();
                if (now < start) {
                    pending = true;
                    continue;
                }
                if (now >= start + duration || item.text == null) {
                    continue;
                }
                pending = true;
                float size = (item.textSize > 0 ? item.textSize : 25 * density) * scale;
                textPaint.setTextSize(size);
                textPaint.setColor(item.textColor);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float width = textPaint.measureText(item.text, 0, item.text.length()) + 2 * item.padding;
                float height = metrics.descent - metrics.ascent + 2 * item.padding;
                // Every item scrolls right to left here, TYPE_FIX_TOP included, unlike
                // DanmakuFlameMaster, which holds fixed-top items still at the top. For example,
                // with a 1000 px view, a 200 px item and a 3800 ms duration, 1900 ms in gives left
                // = 1000 - 1900 * 1200 / 3800 = 400.
                float left = getWidth() - (now - start) * (getWidth() + width) / duration;
                float top = lineOf(item, height) * height;
                if (item.borderColor != 0) {
                    borderPaint.setColor(item.borderColor);
                    canvas.drawRect(left, top, left + width, top + height, borderPaint);
                }
                // Only the border and the text are drawn, and textShadowColor, priority and isLive
                // are never read here, unlike DanmakuFlameMaster, which draws the text shadow in
                // its color.
                canvas.drawText(item.text, 0, item.text.length(), left + item.padding, top + item.padding - metrics.ascent, textPaint);
            }
        }
        if (showFps) {
            long frameTime = SystemClock.uptimeMillis();
            if (lastFrameTime >= 0 && frameTime > lastFrameTime) {
                textPaint.setTextSize(12 * density);
                textPaint.setColor(0xffff0000);
                canvas.drawText(String.format("fps %.2f", 1000f / (frameTime - lastFrameTime)), 0, getHeight() - textPaint.descent(), textPaint);
            }
            lastFrameTime = frameTime;
            pending = true;
        }
        if (pending && !paused) {
            postInvalidateOnAnimation();
        }
    }

    /**
     * The line an item keeps while it crosses: lines are handed out in turn, over at most the
     * context's limit for its type, or as many as fit in the view.
     */
    private int lineOf(BaseDanmaku item, float lineHeight) {
        synchronized (lines) {
            Integer line = lines.get(item);
            if (line == null) {
                int count = Math.max(1, (int) (getHeight() / lineHeight));
                Integer limit = config != null ? config.getMaximumLines(item.getType()) : null;
                if (limit != null && limit > 0) {
                    count = Math.min(count, limit);
                }
                line = nextLine % count;
                nextLine++;
                lines.put(item, line);
            }
            return line;
        }
    }
}
