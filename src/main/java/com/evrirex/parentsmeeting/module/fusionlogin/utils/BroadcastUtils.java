/*
 * Sends LogInBroadcast.LOGIN_ACTION with the app's own package set on the Intent, so only
 * receivers inside this app get it.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.content.Context;
import android.content.Intent;

import com.evrirex.common.login.LogInBroadcast;

/**
 * 登录成功并保存用户信息后发送登录广播
 */
public class BroadcastUtils {

    public static void sendLoginBroadcast(Context context) {
        Intent intent = new Intent(LogInBroadcast.LOGIN_ACTION);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
