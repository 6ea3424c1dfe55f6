// Stand-in for DanmakuFlameMaster's AndroidDisplayer (master.flame.danmaku.danmaku.model.android), a
// library no registry serves. The displayer the stand-in DanmakuView gives the parser on prepare; it
// only knows the screen density.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {

    private final float density;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    @Override
    public float getDensity() {
        return density;
    }
}
