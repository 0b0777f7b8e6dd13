package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * Base of the pages that follow login (grade, city, password, invite, identity check): a light
 * status bar in the page colour.
 */
public class LoginBaseActivity extends XesBaseActivity {

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }
}
