/*
 * Callback fired with the controller view when it is shown or hidden.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

import android.view.View;

/**
 * 播放器控制器显示隐藏监听
 */
public interface MediaControllerVisibleListener {
    void onMediaControllerShow(View controller);
    void onMediaControllerHide(View controller);
}
