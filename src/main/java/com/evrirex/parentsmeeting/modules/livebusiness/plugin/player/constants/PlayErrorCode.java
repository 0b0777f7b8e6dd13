package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.constants;

/**
 * A player error as the room shows it: its code and the tip shown to the student.
 */
public class PlayErrorCode {
    /** no network at all */
    public static final PlayErrorCode PLAY_NO_WIFI = new PlayErrorCode(-1, "无网络连接,请检查网络");

    private final int code;
    private final String tip;

    private PlayErrorCode(int code, String tip) {
        this.code = code;
        this.tip = tip;
    }

    public int getCode() {
        return code;
    }

    public String getTip() {
        return tip;
    }

    /**
     * The error of a code the player reported: "视频播放失败[code]".
     */
    public static PlayErrorCode getError(int playerErrorCode) {
        return new PlayErrorCode(playerErrorCode, "视频播放失败[" + playerErrorCode + "]");
    }
}
