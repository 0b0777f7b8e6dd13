/*
 * Keeps the activity's content child sized to the visible part of the window. A global layout
 * listener recomputes the bottom of the visible display frame on each layout pass. When that value
 * changed, it writes it into the child's FrameLayout height and requests a new layout.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Resizes the activity's content view manually when the soft keyboard
 * changes the visible display frame.
 */
public class AndroidWebViewBugWorkaround {

    /**
     * The registered listener holds the instance, so the caller need not keep a reference. Call
     * this after setContentView so that content child 0 exists.
     */
    public static void assistActivity (Activity activity) {
        new AndroidWebViewBugWorkaround(activity);
    }

    private View mChildOfContent;
    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidWebViewBugWorkaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        frameLayoutParams = (FrameLayout.LayoutParams)
                mChildOfContent.getLayoutParams();
    }

    /**
     * Starts at 0, so the first layout pass with a non-zero frame bottom always resizes.
     */
    private int usableHeightPrevious;

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int rootViewHeight = mChildOfContent.getRootView().getHeight();
            int heightDifference = rootViewHeight - usableHeightNow;
            // A drop of more than a quarter of the root height is taken as the keyboard. Example:
            // root 2000 and bottom 1200 give a difference of 800, which is more than 500, so the
            // height is 2000 - 800 = 1200. With bottom 1950 the else branch sets 1950.
            if (heightDifference > (rootViewHeight / 4)) {
                // keyboard probably just became visible
                frameLayoutParams.height = rootViewHeight - heightDifference;
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightNow;
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // Returns the frame's bottom, not its height, so any area above the frame counts toward
        // the usable height.
        return (r.bottom);
    }

}
