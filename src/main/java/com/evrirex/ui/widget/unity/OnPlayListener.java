/*
 * Callback for the outcome of an action's playback. Only onError must be implemented.
 */
package com.evrirex.ui.widget.unity;

/**
 * 动作播放结果
 */
public abstract class OnPlayListener {

    /**
     * 动作播完，默认不处理
     */
    public void onFinish(String actionName) {
    }

    /**
     * 被新动作打断，默认不处理
     */
    public void onCancle(String actionName) {
    }

    public abstract void onError(int code, String message);
}
