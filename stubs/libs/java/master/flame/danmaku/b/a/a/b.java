// Stand-in for DanmakuFlameMaster's BaseCacheStuffer (master.flame.danmaku model.android), a library no
// registry serves, under the obfuscated names its caller CmLiveActivity uses: b.a.a.b, with its Proxy
// b.a (a(d, boolean) = prepareDrawing, a(d) = releaseResource). The stand-in view draws the text itself,
// so the stuffer and its proxy are only kept by DanmakuContext.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.d;

public abstract class b {

    public static abstract class a {

        public abstract void a(d danmaku, boolean fromWorkerThread);

        public abstract void a(d danmaku);
    }
}
