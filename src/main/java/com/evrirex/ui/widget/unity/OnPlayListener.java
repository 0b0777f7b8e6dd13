package com.evrirex.ui.widget.unity;

/**
 * 动作播放结果
 */
public interface OnPlayListener {

    void onFinish(String actionName);

    /**
     * 被新动作打断，默认不处理
     */
    default void onCancle(String actionName) {
    }

    void onError(int code, String message);
}
