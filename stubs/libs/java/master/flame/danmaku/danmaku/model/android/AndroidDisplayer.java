// Stand-in for DanmakuFlameMaster's AndroidDisplayer (master.flame.danmaku.danmaku.model.android), a
// library no registry serves. The displayer the stand-in DanmakuView gives the parser on prepare; it
// only knows the screen density. Its caller CmLiveActivity reaches it only through the parser, as
// getDisplayer().getDensity().
package master.flame.danmaku.danmaku.model.android;

public class AndroidDisplayer {

    private final float density;

    public AndroidDisplayer(float density) {
        this.density = density;
    }

    public float getDensity() {
        return density;
    }
}
