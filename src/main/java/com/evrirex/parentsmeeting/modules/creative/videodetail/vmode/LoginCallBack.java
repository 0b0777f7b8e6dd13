/*
 * Lets a caller resume playback once the user finishes logging in.
 */
package com.evrirex.parentsmeeting.modules.creative.videodetail.vmode;

/**
 * 需要登录才能播的视频：登录完成后的回调
 */
public interface LoginCallBack {
    void onLogin();
}
