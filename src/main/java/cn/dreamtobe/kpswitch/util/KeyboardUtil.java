/*
 * Measures the soft keyboard on each global layout of the activity's content. The keyboard height
 * is the gap between the content's bottom on screen and the bottom of the visible frame. While the
 * keyboard shows, that height is saved in preferences, and the panel target gets it clamped to the
 * panel bounds. Visibility changes go, in order, to the target, the attach listener and every
 * registered global listener. getValidPanelHeight also lets a panel be sized before any keyboard
 * has appeared in the session.
 */
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import cn.dreamtobe.kpswitch.IPanelHeightTarget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 键盘显示、隐藏与高度：高度为内容区底部与可见区域底部之差，记录后供面板使用
 */
public class KeyboardUtil {
    private static final String SP_NAME = "keyboard_panel";
    private static final String KEY_HEIGHT = "keyboard_height";
    /**
     * These heights are in dp; each use multiplies them by the display density to get pixels.
     */
    private static final int DEFAULT_PANEL_DP = 250;
    private static final int MIN_PANEL_DP = 160;
    private static final int MAX_PANEL_DP = 380;

    /**
     * Copy-on-write, so a listener can register or unregister itself during the notification loop
     * without disturbing the iteration in progress.
     */
    private static final List<OnKeyboardShowingListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    public static void showKeyboard(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 全局键盘监听，attach 的页面键盘变化时通知
     */
    public static void registKeyboardShowingListener(OnKeyboardShowingListener listener) {
        // The contains check keeps duplicates out, so each listener is notified once per change.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unRegistKeyboardShowingListener(OnKeyboardShowingListener listener) {
        LISTENERS.remove(listener);
    }

    /**
     * The last keyboard height, kept within the panel's bounds; the default before any keyboard
     * was measured.
     */
    public static int getValidPanelHeight(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int height = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_HEIGHT, (int) (DEFAULT_PANEL_DP * density));
        // Worked example at density 2: the bounds are 320 to 760 px and the default is 500. A
        // saved 900 is clamped down to 760, and a saved 200 is raised to 320.
        return Math.max((int) (MIN_PANEL_DP * density), Math.min((int) (MAX_PANEL_DP * density), height));
    }

    /**
     * Watches the activity's content for the keyboard; the panel gets each new keyboard height.
     *
     * @return 监听，页面销毁时可移除
     */
    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, IPanelHeightTarget target,
                                                                 OnKeyboardShowingListener listener) {
        View content = activity.findViewById(android.R.id.content);
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Kept per attached listener and starts false, so a first layout without a keyboard
            // reports nothing.
            private boolean showing;
            private final Rect frame = new Rect();

            @Override
            public void onGlobalLayout() {
                content.getWindowVisibleDisplayFrame(frame);
                int[] location = new int[2];
                content.getLocationOnScreen(location);
                // Worked example: content top at 100, content height 2000 and visible frame bottom
                // at 1300 give a keyboard height of 100 + 2000 - 1300 = 800.
                int keyboardHeight = location[1] + content.getHeight() - frame.bottom;
                // Below the smallest panel height the change is a bar, not a keyboard.
                boolean nowShowing = keyboardHeight > MIN_PANEL_DP * content.getResources().getDisplayMetrics().density;
                if (nowShowing) {
                    // The height is rewritten on every layout while the keyboard shows, so a
                    // keyboard that changes height updates both the saved value and the panel. The
                    // panel gets the clamped value, not the raw one.
                    activity.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, keyboardHeight).apply();
                    target.refreshHeight(getValidPanelHeight(activity));
                }
                // Notifications fire only when the state flips, not on every layout.
                if (nowShowing != showing) {
                    showing = nowShowing;
                    target.onKeyboardShowing(showing);
                    if (listener != null) {
                        listener.onKeyboardShowing(showing);
                    }
                    for (OnKeyboardShowingListener registered : LISTENERS) {
                        registered.onKeyboardShowing(showing);
                    }
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Returned so the caller can later pass this same instance to detach.
        return layoutListener;
    }

    public static ViewTreeObserver.OnGlobalLayoutListener attach(Activity activity, IPanelHeightTarget target) {
        return attach(activity, target, null);
    }

    /**
     * 移除 attach 返回的监听
     */
    public static void detach(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener) {
        // Needs the instance that attach returned for this activity.
        activity.findViewById(android.R.id.content).getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
}
