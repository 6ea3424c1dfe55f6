// Stand-in for DanmakuFlameMaster's DanmakuContext (master.flame.danmaku model.android), a library no
// registry serves, under the obfuscated names its caller CmLiveActivity uses: b.a.a.c. The settings of a
// DanmakuView, each setter returning the context: a(int, float...) = setDanmakuStyle,
// a(boolean) = setDuplicateMergingEnabled, b(float) = setScrollSpeedFactor, a(float) = setScaleTextSize,
// a(b, b.a) = setCacheStuffer, a(Map) = setMaximumLines, b(Map) = preventOverlapping; a() = create;
// field u = the danmaku factory.
package master.flame.danmaku.b.a.a;

import java.util.Map;

public class c {

    public final DanmakuFactory u = new DanmakuFactory(this);

    private int style;
    private float[] styleValues;
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1.0f;
    private float scaleTextSize = 1.0f;
    private b cacheStuffer;
    private b.a cacheStufferProxy;
    private Map<Integer, Integer> maximumLines;
    private Map<Integer, Boolean> overlappingPrevented;

    public static c a() {
        return new c();
    }

    public c a(int style, float... values) {
        this.style = style;
        this.styleValues = values;
        return this;
    }

    public c a(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public c b(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public c a(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public c a(b stuffer, b.a proxy) {
        cacheStuffer = stuffer;
        cacheStufferProxy = proxy;
        return this;
    }

    /**
     * Most lines each danmaku type may use, by type.
     */
    public c a(Map<Integer, Integer> maxLines) {
        maximumLines = maxLines;
        return this;
    }

    public c b(Map<Integer, Boolean> prevent) {
        overlappingPrevented = prevent;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    /**
     * The line limit set for the type, or null for none.
     */
    public Integer getMaximumLines(int type) {
        return maximumLines != null ? maximumLines.get(type) : null;
    }
}
