/*
 * Three static helpers for an Activity's soft keyboard, each returning early on a null activity.
 * hideKeyboard closes the input method through the window token of the focused view.
 * assistActivity forces resize mode and then, on every layout pass, sets the first child of the
 * content frame to the height between the frame's top and the bottom of the visible window.
 * clickOtherHideKeyboard watches touches on a root view and calls hideKeyboard when a press lands
 * outside the focused EditText.
 */
package com.evrirex.lib.frameutils.os.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Keyboard helpers for full-screen pages: resize the content over the keyboard, hide the keyboard
 * on a touch outside the input.
 */
public class SoftKeyBoardUtils {

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // With nothing focused, the decor view still supplies a window token, so the hide request
        // can still be made.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Lets the page's content shrink above the keyboard, even when the page is full screen. */
    public static void assistActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Resize mode is set before the listener is added, so the system shrinks the visible frame
        // that the listener then measures.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
        // Only the first child of the content frame is resized; a page with no child gets no
        // listener.
        final View content = frame == null ? null : frame.getChildAt(0);
        if (content == null) {
            return;
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int[] location = new int[2];
                frame.getLocationOnScreen(location);
                // The frame's top on screen is subtracted from the visible bottom, e.g. frame top
                // 72 and visible bottom 1200 give a height of 1128.
                int height = visible.bottom - location[1];
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // requestLayout starts another layout pass, which calls this listener again;
                // writing only a changed, positive height lets that repeat stop once the height is
                // reached.
                if (params != null && height > 0 && params.height != height) {
                    params.height = height;
                    content.requestLayout();
                }
            }
        });
    }

    /** A touch on the root outside any input field hides the keyboard. */
    public static void clickOtherHideKeyboard(final Activity activity, final ViewGroup root) {
        if (activity == null || root == null) {
            return;
        }
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    View focus = activity.getCurrentFocus();
                    if (focus instanceof EditText) {
                        Rect rect = new Rect();
                        focus.getGlobalVisibleRect(rect);
                        // The raw touch position is checked against the field's visible rectangle,
                        // so presses on the field itself keep the keyboard open.
                        if (!rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            hideKeyboard(activity);
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the root's own handling of it
                // still runs.
                return false;
            }
        });
    }
}
