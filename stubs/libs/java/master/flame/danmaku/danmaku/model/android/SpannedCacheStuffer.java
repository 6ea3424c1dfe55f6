// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (master.flame.danmaku.danmaku.model.android), a
// library no registry serves. A cache stuffer for Spanned text; the stand-in view draws the text
// itself, so it adds nothing to BaseCacheStuffer.
package master.flame.danmaku.danmaku.model.android;

public class SpannedCacheStuffer extends BaseCacheStuffer {
}
