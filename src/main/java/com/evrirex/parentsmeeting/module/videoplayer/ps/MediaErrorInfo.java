/*
 * One shared error record behind getInstance; callers write and read its public fields in place,
 * so new values replace the old ones.
 */
package com.evrirex.parentsmeeting.module.videoplayer.ps;

/**
 * 播放器最近一次的错误，全局一份，由PSIJK.getMediaErrorInfo填入
 */
public class MediaErrorInfo {
    private static final MediaErrorInfo INSTANCE = new MediaErrorInfo();
    public int mErrorCode;
    public String mErrorMsg;
    public int mPlayerErrorCode;

    public static MediaErrorInfo getInstance() {
        return INSTANCE;
    }
}
