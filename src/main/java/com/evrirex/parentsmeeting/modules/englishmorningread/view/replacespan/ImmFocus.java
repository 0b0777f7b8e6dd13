/*
 * Hides the soft keyboard for a view and remembers that view so restore can bring the keyboard
 * back to it later. save and restore share mLastFocus, and restore clears it, so a second restore
 * does nothing.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view.replacespan;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class ImmFocus {
    protected View mLastFocus;
    /**
     * The view is kept only when hiding succeeded and it is a TextView; otherwise mLastFocus ends
     * null and a later restore is a no-op.
     */
    public void save(View view) {
        mLastFocus = view;
        if (mLastFocus != null) {
            boolean isShow = show(false, mLastFocus);
            if (isShow) {
                if (!(mLastFocus instanceof TextView)) {
                    mLastFocus = null;
                }
            } else {
                mLastFocus = null;
            }
        }
    }
    public void restore() {
        if (mLastFocus != null) {
            show(true, mLastFocus);
            mLastFocus = null;
        }
    }

    public void setFocus(View view) {
        mLastFocus = view;
    }

    /**
     * Returns the input manager's own boolean result for the show or hide request.
     */
    public static boolean show(boolean isShow, View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Focus is requested before showing, since the keyboard is shown for the view passed
            // in.
            view.requestFocus();
            return imm.showSoftInput(view, 0);
        } else {
            return imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
