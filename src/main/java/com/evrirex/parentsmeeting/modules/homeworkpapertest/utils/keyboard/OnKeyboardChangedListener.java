/*
 * Gets the new keyboard state, its height in pixels and the screen size.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.keyboard;

/**
 * 软键盘弹出或收起
 */
public interface OnKeyboardChangedListener {
    void onChange(boolean isShow, int keyboardHeight, int screenWidth, int screenHeight);
}
