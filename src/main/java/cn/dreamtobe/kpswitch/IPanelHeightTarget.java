/*
 * A panel implements this so KeyboardUtil.attach can keep it sized to the keyboard and tell it
 * when the keyboard shows or hides.
 */
package cn.dreamtobe.kpswitch;

/**
 * 面板：高度随键盘高度变化
 */
public interface IPanelHeightTarget {
    void refreshHeight(int panelHeight);

    void onKeyboardShowing(boolean showing);
}
