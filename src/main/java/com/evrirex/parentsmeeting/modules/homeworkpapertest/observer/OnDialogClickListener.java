/*
 * Callback for a dialog button press, reporting only whether the confirm side was chosen.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.observer;

/**
 * 弹窗按钮点击：true 为确认
 */
public interface OnDialogClickListener {
    void click(boolean confirm);
}
