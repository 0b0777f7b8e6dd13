/*
 * Single-method callback that passes one boolean to its implementer on show.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller;

/**
 * Description: 控制上下条的监听
 */
public interface OnControlBottomListener {

    void onShow(boolean isUp);
}
