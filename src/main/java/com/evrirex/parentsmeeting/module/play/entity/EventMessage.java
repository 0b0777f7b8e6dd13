/*
 * Puts a player event code and an arg1 flag into a pooled android.os.Message and posts it to the
 * default EventBus.
 */
package com.evrirex.parentsmeeting.module.play.entity;

import android.content.Context;
import android.os.Message;

import org.greenrobot.eventbus.EventBus;

/**
 * 播放器的事件，作为android.os.Message发到EventBus：4871 开始播放，4872 暂停或停止，4877 打开成功等；
 * arg1为1表示用户操作
 */
public class EventMessage {

    public static void post(Context context, int what) {
        // The short form sends arg1 as 0, which does not mark the event as a user action.
        post(context, what, 0);
    }

    public static void post(Context context, int what, int arg1) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        EventBus.getDefault().post(message);
    }
}
