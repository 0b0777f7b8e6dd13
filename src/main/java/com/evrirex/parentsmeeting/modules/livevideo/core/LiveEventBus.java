/*
 * Hands out one lazily built EventBus per Context, held by weak keys so an entry can be dropped
 * once its page is no longer referenced.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.util.WeakHashMap;

/**
 * 直播间内的事件总线：每个直播页面（Context）一条，事件不会传到别的直播间
 */
public class LiveEventBus {
    private static final WeakHashMap<Context, EventBus> buses = new WeakHashMap<>();

    /**
     * Synchronized so that two threads cannot build separate buses for one Context. The built bus
     * neither logs nor posts when an event has no subscriber.
     */
    public static synchronized EventBus getDefault(Context context) {
        EventBus eventBus = buses.get(context);
        if (eventBus == null) {
            eventBus = EventBus.builder().logNoSubscriberMessages(false).sendNoSubscriberEvent(false).build();
            buses.put(context, eventBus);
        }
        return eventBus;
    }
}
