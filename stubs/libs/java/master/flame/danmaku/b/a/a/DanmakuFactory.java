// Stand-in for DanmakuFlameMaster's danmaku factory (master.flame.danmaku model.android), a library no
// registry serves. Its caller CmLiveActivity reaches it only as the DanmakuContext field u and never
// names the class, so the class has a plain name here. a(int) = createDanmaku(type).
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.d;

public class DanmakuFactory {

    /**
     * Time an item takes to cross the view at scroll speed factor 1, in ms.
     */
    static final long SCROLL_DURATION = 3800;

    private final c context;

    DanmakuFactory(c context) {
        this.context = context;
    }

    /**
     * A new item of the type; it crosses the view in SCROLL_DURATION times the context's scroll
     * speed factor.
     */
    public d a(int type) {
        return new d(type, (long) (SCROLL_DURATION * context.getScrollSpeedFactor()));
    }
}
