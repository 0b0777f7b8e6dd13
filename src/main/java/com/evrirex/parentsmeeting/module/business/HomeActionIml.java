/*
 * Keeps the home navigation helper given at construction. When a login event says the user is no
 * longer logged in, it switches that helper to the tab with key 0.
 */
package com.evrirex.parentsmeeting.module.business;

import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.parentsmeeting.module.home.HomeNavigationHelper;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;

/**
 * 首页的 HomeAction：持有首页的底部导航
 */
public class HomeActionIml implements HomeAction {
    private final HomeNavigationHelper navigationHelper;

    public HomeActionIml(HomeNavigationHelper navigationHelper) {
        this.navigationHelper = navigationHelper;
    }

    /**
     * 退出登录后回到首页Tab（key 0），学习和我的Tab属于退出的用户
     */
    public void onLoginEvent(LoginActionEvent event) {
        // A null event or a null helper makes the call a no-op.
        if (event != null && !event.isAlreadyLogin() && navigationHelper != null) {
            navigationHelper.setCurrentTabByKey(0);
        }
    }
}
