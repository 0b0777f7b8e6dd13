/*
 * Single callback for control-bar actions, each given as an action code and a data object.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview;

/**
 * 播放控制栏的操作：action 为操作编号，data 为操作对象（视频、进度等）
 */
public interface OnControlCallback {
    void onControlAction(int action, Object data);
}
