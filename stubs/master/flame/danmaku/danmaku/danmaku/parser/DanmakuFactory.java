package master.flame.danmaku.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.danmaku.model.BaseDanmaku;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): makes comments of a type.
 */
public class DanmakuFactory {
    public BaseDanmaku createDanmaku(int type) {
        return new BaseDanmaku(type);
    }
}
