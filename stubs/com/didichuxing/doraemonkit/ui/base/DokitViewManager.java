package com.didichuxing.doraemonkit.ui.base;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for DoraemonKit 1.x/2.x's DokitViewManager (not served; a debug tool): puts a
 * floating debug view over an activity's content and takes it off again.
 */
public class DokitViewManager {
    private static final DokitViewManager INSTANCE = new DokitViewManager();

    public static DokitViewManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity, AbsDokitView dokitView) {
        dokitView.performCreate(activity);
        DokitViewLayoutParams params = new DokitViewLayoutParams();
        dokitView.initDokitViewLayoutParams(params);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
        lp.leftMargin = params.x;
        lp.topMargin = params.y;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(dokitView.getRootView(), lp);
    }

    public void detach(AbsDokitView dokitView) {
        FrameLayout root = dokitView.getRootView();
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
