/*
 * Holds the audit page's activity, given at construction, and returns it as the environment's
 * activity.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.app.Activity;

/**
 * 旁听课的运行环境：旁听的页面
 */
public class AuditLiveEnvironment implements LiveEnvironment {
    private final Activity activity;

    public AuditLiveEnvironment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }
}
