/*
 * Called when a PlayActionTask ends, so the next action can start.
 */
package com.evrirex.ui.widget.unity;

/**
 * 动作播放结束，切换到下一个动作
 */
public interface SwitchListener {
    void onSwitch(PlayActionTask playActionTask);
}
