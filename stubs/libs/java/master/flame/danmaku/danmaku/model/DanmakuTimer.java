// Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku.danmaku.model), a library no
// registry serves. The play clock of the stand-in DanmakuView, in ms since start, standing still while
// paused.
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

    private long startedAt;
    private long pausedAt = -1;

    public void start(long now) {
        startedAt = now;
        pausedAt = -1;
    }

    public void pause(long now) {
        if (pausedAt < 0) {
            pausedAt = now;
        }
    }

    public void resume(long now) {
        if (pausedAt >= 0) {
            startedAt += now - pausedAt;
            pausedAt = -1;
        }
    }

    public long time(long now) {
        return (pausedAt >= 0 ? pausedAt : now) - startedAt;
    }
}
