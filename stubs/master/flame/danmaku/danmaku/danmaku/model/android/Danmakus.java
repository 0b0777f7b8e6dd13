package master.flame.danmaku.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): a list of comments.
 */
public class Danmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public void addItem(BaseDanmaku item) {
        items.add(item);
    }

    public List<BaseDanmaku> getItems() {
        return items;
    }
}
