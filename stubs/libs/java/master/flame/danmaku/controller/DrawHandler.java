// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku.controller), a library no registry
// serves. The stand-in DanmakuView draws by itself, so this class only carries the view's Callback
// interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    /**
     * Callback of DanmakuView. The stand-in view calls prepared() once prepare is done, on the main
     * thread.
     */
    public interface Callback {
        void prepared();

        void drawingFinished();

        void danmakuShown(BaseDanmaku danmaku);

        void updateTimer(DanmakuTimer timer);
    }
}
