package com.didichuxing.doraemonkit.ui.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for DoraemonKit 1.x/2.x's AbsDokitView (not served; a debug tool): a floating view
 * that DokitViewManager puts over an activity's content.
 */
public abstract class AbsDokitView {
    private Activity activity;
    private FrameLayout rootView;

    public abstract void onCreate(Context context);

    public abstract View onCreateView(Context context, FrameLayout rootView);

    public abstract void onViewCreated(FrameLayout rootView);

    public abstract void initDokitViewLayoutParams(DokitViewLayoutParams params);

    void performCreate(Activity activity) {
        this.activity = activity;
        onCreate(activity);
        rootView = new FrameLayout(activity);
        View view = onCreateView(activity, rootView);
        if (view != null) {
            rootView.addView(view);
        }
        onViewCreated(rootView);
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    public FrameLayout getRootView() {
        return rootView;
    }

    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : rootView.<T>findViewById(id);
    }
}
