/*
 * Singleton publish-subscribe hub keyed by event name. postMsg copies the current subscriber list
 * under the lock, then posts one Runnable to the main looper that delivers the same Message to
 * each subscriber in registration order.
 */
package com.evrirex.common.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按事件名（如 "STUDYCENTER"、"LOGIN_USER"）分发消息的进程内消息中心，订阅者在主线程收到
 */
public class MsgCenterManager {
    private static final MsgCenterManager INSTANCE = new MsgCenterManager();

    /**
     * Guarded by this object's monitor. A list is created on the first registration for an event
     * and kept even when it is emptied.
     */
    private final Map<String, List<IMsgCallBack>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MsgCenterManager() {
    }

    public static MsgCenterManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerSubscriber(String event, IMsgCallBack callBack) {
        List<IMsgCallBack> list = subscribers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            subscribers.put(event, list);
        }
        // A callback registered twice for one event is kept once, so it is called once per post.
        if (!list.contains(callBack)) {
            list.add(callBack);
        }
    }

    public synchronized void unregisterSubscriber(String event, IMsgCallBack callBack) {
        List<IMsgCallBack> list = subscribers.get(event);
        if (list != null) {
            list.remove(callBack);
        }
    }

    public void postMsg(final String event, final Message msg) {
        final List<IMsgCallBack> targets;
        synchronized (this) {
            List<IMsgCallBack> list = subscribers.get(event);
            // The copy fixes the recipients at post time. A subscriber added later misses this
            // message, and one removed before delivery still gets it.
            targets = list == null ? new ArrayList<IMsgCallBack>() : new ArrayList<>(list);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every subscriber receives the same Message object, so a change one makes is seen
                // by those after it.
                for (IMsgCallBack callBack : targets) {
                    callBack.onCallBack(event, msg);
                }
            }
        });
    }
}
