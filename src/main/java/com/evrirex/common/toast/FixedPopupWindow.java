/*
 * PopupWindow that skips showing when the anchor has no window token, and ignores
 * IllegalArgumentException on dismiss.
 */
package com.evrirex.common.toast;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 页面已关闭时不再显示、也不因窗口已失效而崩溃的 PopupWindow
 */
public class FixedPopupWindow extends PopupWindow {

    public FixedPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // A null token means the parent is not attached to a window, where showing would throw.
        if (parent == null || parent.getWindowToken() == null) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 所在窗口已销毁
        }
    }
}
