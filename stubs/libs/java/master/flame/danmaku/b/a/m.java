// Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku model), a library no registry
// serves, under the obfuscated names its caller CmLiveActivity uses: b.a.m. A collection of danmaku
// items, as a parser returns them.
package master.flame.danmaku.b.a;

import java.util.List;

public interface m {

    void addItem(d item);

    List<d> getItems();
}
