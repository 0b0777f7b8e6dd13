/*
 * Click listener that gates an action on login: a signed-in user triggers onLoginClick, otherwise
 * onUnLoginReceive runs and the login screen opens with a slide-up transition. Subclasses override
 * the two empty hooks, while onClick is final so the login check and click tracking always happen.
 */
package com.evrirex.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.parentsmeeting.base.R;

public class LoginClickListener implements View.OnClickListener {

    /**
     * Defaults to AppConfig.START_LOGIN_LOG unless the int constructor sets it.
     */
    int logtype = AppConfig.START_LOGIN_LOG;

    public LoginClickListener() {
    }

    public LoginClickListener(int type) {

        this.logtype = type;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        if (AppBll.getInstance().isAlreadyLogin()) {
            onLoginClick(v);
        } else {
            onUnLoginReceive(v);
            Context context = v.getContext();
            LoginEnter.openLogin(context, false, null);

            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                // Inside a parent activity the transition is applied to the parent, otherwise to
                // the activity itself.
                if (activity.getParent() != null) {
                    activity.getParent().overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                } else {
                    activity.overridePendingTransition(R.anim.anim_slide_from_bottom_login, android.R.anim.fade_out);
                }
            }
        }
        // Tracking runs after either branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void onLoginClick(View v) {

    }

    public void onUnLoginReceive(View v) {

    }
}
