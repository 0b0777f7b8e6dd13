/*
 * A debounced click that requires login. When a user is logged in, the tap goes to
 * onUnDoubleLoginClick. Otherwise the login page opens and the tap is dropped, so the user must
 * tap again after logging in.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.view.View;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;

/**
 * 防连点且需要登录的点击：未登录时打开登录页，已登录时才交给 onUnDoubleLoginClick
 */
public abstract class LoginUnDoubleClickListener extends OnUnDoubleClickListener {

    @Override
    public void onUnDoubleClick(View v) {
        // Login is checked at tap time, not when the listener is created, so a listener made while
        // logged out works once the user logs in.
        if (AppBll.getInstance().isAlreadyLogin()) {
            onUnDoubleLoginClick(v);
        } else {
            LoginEnter.openLogin(v.getContext(), false, null);
        }
    }

    public abstract void onUnDoubleLoginClick(View v);
}
