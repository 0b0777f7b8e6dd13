/*
 * Carries one boolean, fixed at construction, that says whether the window now has focus.
 */
package com.evrirex.parentsmeeting.modules.livevideo.event;

/**
 * 直播间窗口得到或失去焦点（EventBus 事件）
 */
public class WindowFocusChangeEvent {
    private final boolean hasFocus;

    public WindowFocusChangeEvent(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    public boolean hasFocus() {
        return hasFocus;
    }
}
