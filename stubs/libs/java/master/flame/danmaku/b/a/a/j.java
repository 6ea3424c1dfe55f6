// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku model.android), a library no
// registry serves, under the obfuscated name its caller CmLiveActivity uses: b.a.a.j. A cache stuffer for
// Spanned text; the stand-in view draws the text itself, so it adds nothing to b.
package master.flame.danmaku.b.a.a;

public class j extends b {
}
