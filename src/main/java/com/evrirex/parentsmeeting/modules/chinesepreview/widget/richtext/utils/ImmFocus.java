/*
 * Hides the soft keyboard while remembering the text view that had it, then shows the keyboard
 * again on that view. save must come before restore, and restore clears the saved view, so a
 * second restore does nothing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget.richtext.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ImmFocus {
    protected View mLastFocus;

    public void save(View v) {
        this.mLastFocus = v;
        if (this.mLastFocus != null) {
            // The view is kept only if hiding succeeded and it is a TextView. Otherwise restore
            // will do nothing.
            if (!show(false, this.mLastFocus)) {
                this.mLastFocus = null;
            } else if (!(this.mLastFocus instanceof TextView)) {
                this.mLastFocus = null;
            }
        }

    }

    public void restore() {
        if (this.mLastFocus != null) {
            show(true, this.mLastFocus);
            this.mLastFocus = null;
        }

    }

    /**
     * Stores the view without hiding the keyboard or checking its type.
     */
    public void setFocus(View view) {
        this.mLastFocus = view;
    }

    /**
     * When showing, it requests focus before asking for the keyboard. When hiding, it uses the
     * view's window token. It returns the input manager's result.
     */
    public static boolean show(boolean show, View view) {
        InputMethodManager imm = (InputMethodManager) view
                .getContext()
                .getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        boolean succ = false;
        if (show) {
            view.requestFocus();
            succ = imm
                    .showSoftInput(view, 0);
        } else {
            succ = imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return succ;
    }

}
