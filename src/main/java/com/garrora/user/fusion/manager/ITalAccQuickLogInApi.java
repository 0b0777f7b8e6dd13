/*
 * Declares a boolean switch check, an open call that takes styles for both the share page and the
 * carrier page plus one listener, and a no-argument quit call.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;

import com.garrora.user.fusion.config.TalAccOpAuthLoginConfig;
import com.garrora.user.fusion.config.TalAccShareLoginConfig;
import com.garrora.user.fusion.listener.TalAccQuickLoginListener;

/**
 * 快捷登录：运营商一键登录与分享登录
 */
public interface ITalAccQuickLogInApi {
    boolean checkAuthLoginSwitch();

    void openQuickLoginManualClose(Activity activity, TalAccShareLoginConfig shareLoginConfig,
                                   TalAccOpAuthLoginConfig opAuthLoginConfig, TalAccQuickLoginListener listener);

    void quitQuickLogin();
}
