// Stand-in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku.danmaku.model.android), a
// library no registry serves. Its caller CmLiveActivity reaches it as the DanmakuContext field
// mDanmakuFactory.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    /**
     * Time an item takes to cross the view at scroll speed factor 1, in ms.
     */
    static final long SCROLL_DURATION = 3800;

    private final DanmakuContext context;

    DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /**
     * A new item of the type; it crosses the view in SCROLL_DURATION times the context's scroll
     * speed factor.
     */
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type, (long) (SCROLL_DURATION * context.getScrollSpeedFactor()));
    }
}
