// Stand-in for DanmakuFlameMaster's displayer (master.flame.danmaku model), a library no registry serves.
// Its caller CmLiveActivity reaches it only through the parser, as d().g(), and never names the class,
// so the class has a plain name here. g() is getDensity: the screen density of the view it draws on.
package master.flame.danmaku.b.a;

public class Displayer {

    private final float density;

    public Displayer(float density) {
        this.density = density;
    }

    /**
     * getDensity.
     */
    public float g() {
        return density;
    }
}
