/*
 * Turns a received login broadcast into two in-app notices: a LoginActionEvent(true) on the
 * default EventBus, then a "LOGIN_USER" message with arg1 set to 1 through MsgCenterManager. The
 * intent's extras are not read.
 */
package com.evrirex.common.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.msg.MsgCenterManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录成功广播：通知各页面与模块用户已登录
 */
public class LogInBroadcast extends BroadcastReceiver {
    /**
     * The application id is the prefix, so each build of the app gets its own action string. The
     * field is not final, so any code can change it.
     */
    public static String LOGIN_ACTION = AppConfig.APPLICATION_ID + ".login";

    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new LoginActionEvent(true));
        Message msg = new Message();
        // arg1 1 on "LOGIN_USER" tells listeners the user is logged in.
        msg.arg1 = 1;
        MsgCenterManager.getInstance().postMsg("LOGIN_USER", msg);
    }
}
