/*
 * Maps a player error code to a reason with a tip for the student: -1 and 200 return the shared
 * constants, and any other code gets a new instance with a generic failure tip.
 */
package com.evrirex.parentsmeeting.modules.livevideo.video;

/**
 * 直播播放失败的原因：播放器的错误码和给学生的提示
 */
public class PlayErrorCode {
    /** 没有网络 */
    public static final PlayErrorCode PLAY_NO_WIFI = new PlayErrorCode(-1, "网络异常，请检查网络后重试");
    /** 播放结束：老师离开了直播间 */
    public static final PlayErrorCode TEACHER_LEAVE_200 = new PlayErrorCode(200, "老师不在直播间");
    private final int code;
    private final String tip;

    private PlayErrorCode(int code, String tip) {
        this.code = code;
        this.tip = tip;
    }

    /**
     * 播放器的错误码对应的原因
     */
    public static PlayErrorCode getError(int code) {
        if (code == PLAY_NO_WIFI.code) {
            return PLAY_NO_WIFI;
        }
        if (code == TEACHER_LEAVE_200.code) {
            return TEACHER_LEAVE_200;
        }
        // Unknown codes get a new object on each call, so compare them with getCode, not by
        // identity.
        return new PlayErrorCode(code, "视频播放失败");
    }

    public int getCode() {
        return code;
    }

    public String getTip() {
        return tip;
    }
}
