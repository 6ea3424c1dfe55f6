// Stand-in for DanmakuFlameMaster's IDanmakus (master.flame.danmaku.danmaku.model), a library no
// registry serves. A collection of danmaku items, as a parser returns them.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {

    void addItem(BaseDanmaku item);

    List<BaseDanmaku> getItems();
}
