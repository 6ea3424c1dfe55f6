// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku.danmaku.parser), a library
// no registry serves. Subclasses parse in parse(); the displayer is set by DanmakuView on prepare.
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;

public abstract class BaseDanmakuParser {

    private AndroidDisplayer displayer;
    private IDanmakus danmakus;

    protected abstract IDanmakus parse();

    public AndroidDisplayer getDisplayer() {
        return displayer;
    }

    public void setDisplayer(AndroidDisplayer displayer) {
        this.displayer = displayer;
    }

    /**
     * The parsed items; parse() runs on the first call only.
     */
    public IDanmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
