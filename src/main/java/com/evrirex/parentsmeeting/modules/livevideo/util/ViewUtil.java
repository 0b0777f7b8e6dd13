/*
 * Computes a view's offset inside a container and sets text on a TextView that may be null.
 */
package com.evrirex.parentsmeeting.modules.livevideo.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 控件位置与文字
 */
public class ViewUtil {

    /**
     * 控件左上角在 group 里的位置 {x, y}
     */
    public static int[] getLoc(View view, ViewGroup group) {
        int[] viewLoc = new int[2];
        int[] groupLoc = new int[2];
        view.getLocationInWindow(viewLoc);
        group.getLocationInWindow(groupLoc);
        // Both positions are in window coordinates, so the difference is the offset. Example: view
        // at (120, 300), group at (20, 100) gives {100, 200}.
        return new int[]{viewLoc[0] - groupLoc[0], viewLoc[1] - groupLoc[1]};
    }

    public static void setText(TextView textView, CharSequence text) {
        // A null TextView is skipped without error.
        if (textView != null) {
            textView.setText(text);
        }
    }
}
