// Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku controller), a library no registry
// serves, under the obfuscated names its caller CmLiveActivity uses: a.c. The stand-in DanmakuView draws
// by itself, so this class only carries the view's Callback interface, c.a.
package master.flame.danmaku.a;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.f;

public class c {

    /**
     * Callback of DanmakuView: b() = prepared, a() = drawingFinished, a(d) = danmakuShown,
     * a(f) = updateTimer. The stand-in view calls b() once prepare is done, on the main thread.
     */
    public interface a {
        void b();

        void a();

        void a(d danmaku);

        void a(f timer);
    }
}
