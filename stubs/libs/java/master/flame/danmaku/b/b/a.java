// Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku parser), a library no registry
// serves, under the obfuscated names its caller CmLiveActivity uses: b.b.a. Subclasses parse in b();
// d() = getDisplayer, set by DanmakuView on prepare.
package master.flame.danmaku.b.b;

import master.flame.danmaku.b.a.Displayer;
import master.flame.danmaku.b.a.m;

public abstract class a {

    private Displayer displayer;
    private m danmakus;

    /**
     * parse.
     */
    protected abstract m b();

    public Displayer d() {
        return displayer;
    }

    public void setDisplayer(Displayer displayer) {
        this.displayer = displayer;
    }

    /**
     * The parsed items; b() runs on the first call only.
     */
    public m getDanmakus() {
        if (danmakus == null) {
            danmakus = b();
        }
        return danmakus;
    }
}
