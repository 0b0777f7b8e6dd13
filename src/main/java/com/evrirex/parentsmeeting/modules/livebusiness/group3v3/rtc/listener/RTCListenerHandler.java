package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Multiplexes RTCControler.RTCListener events. The single object rtcEngineEventListener is handed
 * out as the listener, and it relays engine creation, join results and errors to every registered
 * handler.
 */
public class RTCListenerHandler {

    public final static String TAG = "RTCListener";

    /**
     * ConcurrentHashMap used as a thread-safe set; the value 0 carries no meaning. Duplicate adds
     * collapse into one entry, and iteration reflects the set as it is during the loop without
     * throwing on concurrent changes.
     */
    private final ConcurrentHashMap<RTCControler.RTCListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    /**
     * A null handler is skipped instead of being passed to the map, which would throw.
     */
    public void addEventHandler(RTCControler.RTCListener handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(RTCControler.RTCListener handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    public final RTCControler.RTCListener rtcEngineEventListener = new RTCControler.RTCListener() {
        @Override
        public void onEngineCreate(RTCEngine engine, String userName) {
            // Each relay loop calls handlers in unspecified order; an exception from one handler
            // stops delivery to the rest.
            for (RTCControler.RTCListener handler : mEventHandlerList.keySet()) {
                handler.onEngineCreate(engine, userName);
            }
        }

        @Override
        public void onJoinChannel(int success) {
            for (RTCControler.RTCListener handler : mEventHandlerList.keySet()) {
                handler.onJoinChannel(success);
            }
        }

        @Override
        public void onError(String error) {
            for (RTCControler.RTCListener handler : mEventHandlerList.keySet()) {
                handler.onError(error);
            }
        }
    };

}
