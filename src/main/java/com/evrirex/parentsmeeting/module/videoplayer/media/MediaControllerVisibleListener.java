/*
 * Notified with the controller view each time it is shown or hidden.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.view.View;

/**
 * 播放控制栏显示和隐藏的通知
 */
public interface MediaControllerVisibleListener {
    void onMediaControllerShow(View view);

    void onMediaControllerHide(View view);
}
