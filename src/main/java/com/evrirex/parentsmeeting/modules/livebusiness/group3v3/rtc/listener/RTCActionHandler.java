package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Broadcasts action changes to any number of registered listeners. innerListener is the single
 * entry point, and each call is forwarded to every listener present at that moment.
 */
public class RTCActionHandler {

    public final static String TAG = "RTCActionListener";

    /**
     * Used as a concurrent set: the value 0 is a placeholder. Re-adding a listener has no effect,
     * iteration order is unspecified, and adding or removing during dispatch does not throw.
     */
    private final ConcurrentHashMap<ActionChangeListener, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    /**
     * Null is ignored, since ConcurrentHashMap rejects null keys.
     */
    public void addEventHandler(ActionChangeListener handler) {
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(ActionChangeListener handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    public void removeAll() {
        mEventHandlerList.clear();
    }

    public final ActionChangeListener innerListener = new ActionChangeListener() {
        @Override
        public void OnActionChanged(String payload, String action) {
            for (ActionChangeListener handler : mEventHandlerList.keySet()) {
                handler.OnActionChanged(payload, action);
            }
        }
    };

    public interface ActionChangeListener {
        void OnActionChanged(String from,  String action);
    }
}
