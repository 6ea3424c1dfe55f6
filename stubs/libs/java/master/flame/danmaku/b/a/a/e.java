// Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku model.android), a library no registry
// serves, under the obfuscated names its caller CmLiveActivity uses: b.a.a.e. A list of danmaku items.
package master.flame.danmaku.b.a.a;

import master.flame.danmaku.b.a.d;
import master.flame.danmaku.b.a.m;

import java.util.ArrayList;
import java.util.List;

public class e implements m {

    private final List<d> items = new ArrayList<d>();

    @Override
    public void addItem(d item) {
        items.add(item);
    }

    @Override
    public List<d> getItems() {
        return items;
    }
}
