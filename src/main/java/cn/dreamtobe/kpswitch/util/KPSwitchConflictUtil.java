/*
 * Wires a switch button and an input view so that the panel and the soft keyboard take turns on
 * screen. The button picks its direction from the panel's current visibility. Focusing or tapping
 * the input while the panel is up hides the panel, so the keyboard has the space. Showing and
 * hiding the keyboard goes through KeyboardUtil. An optional listener hears which way each click
 * switched.
 */
package cn.dreamtobe.kpswitch.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 面板与键盘的切换：同一时间只显示其中之一
 */
public class KPSwitchConflictUtil {

    public interface SwitchClickListener {
        /**
         * @param switchToPanel true 切到面板，false 切到键盘
         */
        void onClickSwitch(boolean switchToPanel);
    }

    /**
     * Same as the four-argument attach, with no click listener.
     */
    public static void attach(View panelLayout, View switchPanelKeyboardBtn, View focusView) {
        attach(panelLayout, switchPanelKeyboardBtn, focusView, null);
    }

    /**
     * The switch button shows the panel when it is hidden, else the keyboard; touching the input
     * while the panel shows brings the keyboard back.
     */
    public static void attach(View panelLayout, View switchPanelKeyboardBtn, View focusView, SwitchClickListener listener) {
        switchPanelKeyboardBtn.setOnClickListener(v -> {
            // Only the panel's visibility decides the direction: INVISIBLE counts as hidden just
            // like GONE, so such a click shows the panel.
            boolean switchToPanel = panelLayout.getVisibility() != View.VISIBLE;
            if (switchToPanel) {
                showPanel(panelLayout, focusView);
            } else {
                showKeyboard(panelLayout, focusView);
            }
            if (listener != null) {
                listener.onClickSwitch(switchToPanel);
            }
        });
        focusView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
            }
        });
        // Only ACTION_UP hides the panel. Returning false leaves the touch unconsumed, so the
        // input view still handles it and can take focus and raise the keyboard.
        focusView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && panelLayout.getVisibility() == View.VISIBLE) {
                panelLayout.setVisibility(View.GONE);
            }
            return false;
        });
    }

    private static void showPanel(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.VISIBLE);
        KeyboardUtil.hideKeyboard(focusView);
    }

    public static void showKeyboard(View panelLayout, View focusView) {
        panelLayout.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(focusView);
    }

    public static void hidePanelAndKeyboard(View panelLayout) {
        panelLayout.setVisibility(View.GONE);
        // The focused view supplies the window token used to hide the keyboard; with nothing
        // focused, the panel itself is used instead.
        View focus = panelLayout.getRootView().findFocus();
        KeyboardUtil.hideKeyboard(focus != null ? focus : panelLayout);
    }
}
