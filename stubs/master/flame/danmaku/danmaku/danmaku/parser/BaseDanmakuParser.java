package master.flame.danmaku.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.danmaku.model.android.Danmakus;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): gives the comments known before playing.
 */
public abstract class BaseDanmakuParser {
    private Danmakus danmakus;

    protected abstract Danmakus parse();

    public Danmakus getDanmakus() {
        if (danmakus == null) {
            danmakus = parse();
        }
        return danmakus;
    }
}
