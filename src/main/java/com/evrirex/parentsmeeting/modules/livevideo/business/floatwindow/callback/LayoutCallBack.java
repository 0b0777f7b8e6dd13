/*
 * Given the window's root view once, on first layout, for binding content.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.floatwindow.callback;

import android.view.View;

public interface LayoutCallBack {
    public void layout(View view);
}
