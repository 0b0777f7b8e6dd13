package com.evrirex.lib.debugtools.logintype;

import android.content.Context;

import com.evrirex.parentsmeeting.module.utils.HomeUtils;

/**
 * 登录环境：与 HomeUtils 读写的是同一个保存的标志
 */
public class LoginTypeUtils {

    public static void setLoginType(Context context, boolean debugLogin) {
        HomeUtils.setLoginType(debugLogin);
    }

    public static boolean isDebugLogin(Context context) {
        return HomeUtils.isDebugLogin();
    }
}
