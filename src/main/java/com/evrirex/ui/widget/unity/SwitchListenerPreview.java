/*
 * Called when a preview task ends, so the next action can start.
 */
package com.evrirex.ui.widget.unity;

/**
 * 预览动作播放结束，切换到下一个动作
 */
public interface SwitchListenerPreview {
    void onSwitch(PlayActionTaskPreview task);
}
