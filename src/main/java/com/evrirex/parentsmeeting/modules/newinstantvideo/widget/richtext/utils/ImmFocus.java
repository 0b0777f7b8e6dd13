/*
 * Keeps one view whose soft keyboard was hidden so it can be shown again. save hides the keyboard
 * for a view and keeps the view only if the hide succeeded and the view is a TextView. restore
 * refocuses the view, shows the keyboard and then forgets the view.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget.richtext.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 记录并恢复焦点
 */

public class ImmFocus {
    protected View mLastFocus;

    public void save(View fcs) {
        mLastFocus = fcs;
        // The hide runs for any non-null view, even one that is then dropped for not being a
        // TextView.
        if (mLastFocus != null && (!show(false, mLastFocus) || !(mLastFocus instanceof TextView))) {
            mLastFocus = null;
        }
    }

    public void restore() {
        if (mLastFocus != null) {
            show(true, mLastFocus);
            mLastFocus = null;
        }
    }

    public void setFocus(View fcs) {
        mLastFocus = fcs;
    }

    /**
     * True requests focus and then asks for the keyboard; false hides it with HIDE_NOT_ALWAYS.
     * Either way it returns the InputMethodManager result.
     */
    public static boolean show(boolean show, View fcs) {
        InputMethodManager imm = (InputMethodManager) fcs.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            fcs.requestFocus();
            return imm.showSoftInput(fcs, 0);
        } else {
            return imm.hideSoftInputFromWindow(fcs.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
