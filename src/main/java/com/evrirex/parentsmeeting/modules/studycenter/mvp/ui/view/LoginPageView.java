/*
 * Status 1 page with a login tip and button text that the caller's config can override. The button
 * opens the login screen.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;

/**
 * @描述 未登录页：提示登录，按钮打开登录页
 */
public class LoginPageView extends BaseGeneralPage {

    public LoginPageView(Context context) {
        super(context);
        setStatus(1);
        // The listener is set once here, so initData never replaces it. It calls openLogin with
        // false and an empty Bundle.
        setButtonClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                LoginEnter.openLogin(getContext(), false, new Bundle());
            }
        });
    }

    @Override
    public BaseGeneralPage initData(GeneralPageConfig config) {
        GeneralPageConfig pageConfig = new GeneralPageConfig();
        pageConfig.setTipText("登录后查看你的课程");
        pageConfig.setButtonText("立即登录");
        pageConfig.coverAttrByConfig(config);
        setAttrByConfig(pageConfig);
        return this;
    }
}
