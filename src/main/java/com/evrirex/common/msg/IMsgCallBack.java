/*
 * Callback receiving each posted event name together with its Message.
 */
package com.evrirex.common.msg;

import android.os.Message;

/**
 * MsgCenterManager 的消息订阅者，在主线程回调
 */
public interface IMsgCallBack {
    void onCallBack(String event, Message msg);
}
