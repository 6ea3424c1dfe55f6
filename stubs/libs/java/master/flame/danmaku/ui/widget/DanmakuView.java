// Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku.ui.widget), a library no registry
// serves. Written from its caller CmLiveActivity, under the obfuscated member names it uses:
// a(parser, context) = prepare, a(boolean) = showFPS, b(boolean) = enableDanmakuDrawingCache,
// l() = start, m() = show, n() = hide, e() = release, g() = isPrepared, h() = pause, j() = isPaused,
// i() = resume, a(d) = addDanmaku, a(d, boolean) = invalidateDanmaku.
// It keeps the items added to it and, while shown and started, draws each one from its time on,
// scrolling right to left across the view for the item's duration, on the lines the context allows.
// Prepare reports through the callback's b() on the main thread.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.b.a.Displayer;
import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;
import master.flame.danmaku.b.a.m;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class DanmakuView extends View {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<d> items = Collections.synchronizedList(new ArrayList<d>());
    private final Map<d, Integer> lines = new IdentityHashMap<d, Integer>();
    private final f timer = new f();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();
    private master.flame.danmaku.a.c.a callback;
    private master.flame.danmaku.b.a.a.c config;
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

    public void setCallback(master.flame.danmaku.a.c.a callback) {
        this.callback = callback;
    }

    /**
     * prepare: gives the parser this screen's density, then on the main thread takes the parsed
     * items and reports prepared.
     */
    public void a(final master.flame.danmaku.b.b.a parser, master.flame.danmaku.b.a.a.c config) {
        this.config = config;
        parser.setDisplayer(new Displayer(getResources().getDisplayMetrics().density));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                m parsed = parser.getDanmakus();
                if (parsed != null) {
                    items.addAll(parsed.getItems());
                }
                prepared = true;
                if (callback != null) {
                    callback.b();
                }
            }
        });
    }

    /**
     * showFPS: draws the frame rate in the bottom left corner.
     */
    public void a(boolean show) {
        showFps = show;
        invalidate();
    }

    /**
     * enableDanmakuDrawingCache; the stand-in draws each frame anew either way.
     */
    public void b(boolean enable) {
        drawingCacheEnabled = enable;
    }

    /**
     * start: the play time starts from 0.
     */
    public void l() {
        timer.start(SystemClock.uptimeMillis());
        started = true;
        paused = false;
        invalidate();
    }

    /**
     * show.
     */
    public void m() {
        shown = true;
        invalidate();
    }

    /**
     * hide: the items are kept and the play time goes on.
     */
    public void n() {
        shown = false;
        invalidate();
    }

    /**
     * release: drops the items and stops; a pending prepare report is dropped too.
     */
    public void e() {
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

    /**
     * isPrepared.
     */
    public boolean g() {
        return prepared;
    }

    /**
     * pause: the play time stands still.
     */
    public void h() {
        if (started && !paused) {
            timer.pause(SystemClock.uptimeMillis());
            paused = true;
        }
    }

    /**
     * isPaused.
     */
    public boolean j() {
        return paused;
    }

    /**
     * resume.
     */
    public void i() {
        if (paused) {
            timer.resume(SystemClock.uptimeMillis());
            paused = false;
            invalidate();
        }
    }

    /**
     * addDanmaku.
     */
    public void a(d danmaku) {
        items.add(danmaku);
        invalidate();
    }

    /**
     * invalidateDanmaku: the item changed (its text, say); it is measured again on the next frame.
     * May be called from any thread.
     */
    public void a(d danmaku, boolean remeasure) {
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
            for (d item : items) {
                long start = item.getTime();
                long duration = item.getDuration();
                if (now < start) {
                    pending = true;
                    continue;
                }
                if (now >= start + duration || item.b_3 == null) {
                    continue;
                }
                pending = true;
                float size = (item.k > 0 ? item.k : 25 * density) * scale;
                textPaint.setTextSize(size);
                textPaint.setColor(item.i);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                float width = textPaint.measureText(item.b_3, 0, item.b_3.length()) + 2 * item.m;
                float height = metrics.descent - metrics.ascent + 2 * item.m;
                float left = getWidth() - (now - start) * (getWidth() + width) / duration;
                float top = lineOf(item, height) * height;
                if (item.l != 0) {
                    borderPaint.setColor(item.l);
                    canvas.drawRect(left, top, left + width, top + height, borderPaint);
                }
                canvas.drawText(item.b_3, 0, item.b_3.length(), left + item.m, top + item.m - metrics.ascent, textPaint);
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
    private int lineOf(d item, float lineHeight) {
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
