package master.flame.danmaku.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): the view's clock, in ms since start.
 */
public class DanmakuTimer {
    public long currMillisecond;
}
