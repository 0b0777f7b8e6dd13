package master.flame.danmaku.danmaku.danmaku.model;

/**
 * Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served; a bullet-comment renderer): one comment, its text, style, type and the time (ms on the view's clock) it appears.
 */
public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;

    public CharSequence text;
    public int padding;
    public byte priority;
    public boolean isLive;
    public long time;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    public int borderColor;
    public float paintWidth = -1;
    public float paintHeight = -1;
    private final int type;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
