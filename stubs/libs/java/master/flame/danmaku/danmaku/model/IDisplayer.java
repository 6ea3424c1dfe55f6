// Stand-in for DanmakuFlameMaster's IDisplayer (master.flame.danmaku.danmaku.model), a library no
// registry serves. Its caller CmLiveActivity reaches it only through the parser, as
// getDisplayer().getDensity(): the screen density of the view it draws on.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

    float getDensity();
}
