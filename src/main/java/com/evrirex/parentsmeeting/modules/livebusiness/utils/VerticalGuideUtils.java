/*
 * Adds a full-size guide overlay to a container unless a stored boolean under KEY is already true,
 * then writes that flag as true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.view.ViewGroup;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.VerticalGuideView;

public class VerticalGuideUtils {

    private static final String KEY = "VERTICAL_LIVE_GUIDE";

    public static void addGuide(ViewGroup view) {
        ShareDataManager manager = ShareDataManager.getInstance();
        boolean isCanShow = manager.getBoolean(KEY, false, 2);
        if (isCanShow) {
            return;
        }
        VerticalGuideView guideView = new VerticalGuideView(ContextManager.getContext());
        guideView.setOnCloseListener(new VerticalGuideView.OnCloseListener() {
            @Override
            public void onClose() {
                // Closing removes the overlay's root view from the same container it was added to.
                view.removeView(guideView.getRootView());
            }
        });
        if (null != view) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.addView(guideView.getRootView(), params);
            guideView.startAnim();
            // The flag is written only after the overlay has been added, so a null container
            // leaves it unset and a later call tries again.
            manager.put(KEY, true, 2);
        }
    }
}
