/*
 * Relays real-time engine callbacks to two kinds of receivers: one optional observer, which gets
 * each event with this handler's tag put first, and any number of registered adapters, which get
 * the event's arguments as received. Engine events come in through the single final listener
 * object. Each of its callbacks reads the current tag and observer, calls the observer, then walks
 * the registered adapters. The tag, the observer and the adapter set can be changed at any time,
 * and the listener reads them again on every event.
 */
package com.evrirex.base.live.rtc.listener;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;

import java.util.concurrent.ConcurrentHashMap;

public class RtcEventHandler {
    /**
     * Label passed as the first argument to every observer call, so an observer attached to more
     * than one handler can tell which one an event came from; adapters never receive it.
     */
    private String tag;

    public RtcEventHandler(String tag) {
        this.tag = tag;
    }

    /**
     * Only later observer calls see the new label; events already delivered keep the old one.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Holds at most one observer: a later setObserver replaces it, and null turns observer
     * delivery off because every callback checks for null before calling.
     */
    private RtcEventListenerObserver mObserver;

    public void setObserver(RtcEventListenerObserver observer) {
        this.mObserver = observer;
    }

    /**
     * Used as a concurrent set: only the keys matter and the value 0 is never read. Iterating
     * keySet is weakly consistent, so adding or removing adapters while an event is being
     * delivered throws no ConcurrentModificationException, and those adapters may or may not get
     * that event. Iteration order is not registration order.
     */
    private final ConcurrentHashMap<RtcEventListenerAdapter, Integer> mEventHandlerList = new ConcurrentHashMap<>();

    /**
     * Adding an equal adapter twice keeps one entry, so it is called once per event. A null
     * adapter makes ConcurrentHashMap throw NullPointerException.
     */
    public void addEventHandler(RtcEventListenerAdapter handler) {
        this.mEventHandlerList.put(handler, 0);
    }

    /**
     * Removing an adapter that was never added does nothing, but null throws NullPointerException
     * as with put.
     */
    public void removeEventHandler(RtcEventListenerAdapter handler) {
        this.mEventHandlerList.remove(handler);
    }

    /**
     * Drops every adapter but leaves the observer and tag in place.
     */
    public void removeAll() {
        mEventHandlerList.clear();
    }

    /**
     * Every callback follows the same order: first the observer with the tag, then each registered
     * adapter with the original arguments. An exception from the observer keeps all adapters from
     * being called, and one from an adapter skips those not yet reached. Arguments are passed on
     * without copying or checks.
     */
    public final RtcEventListenerAdapter rtcEngineEventListener = new RtcEventListenerAdapter() {

        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {
            if (mObserver != null) {
                mObserver.reportRtcStats(tag, stats);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.reportRtcStats(stats);
            }
        }

        // Observer method names differ from the engine's here and in the next three callbacks, for
        // example localUserJoinedWithUid for localUserJoindWithUid. The pairing has to be kept by
        // hand when either side is renamed.
        public void localUserJoindWithUid(long uid) {
            if (mObserver != null) {
                mObserver.localUserJoinedWithUid(tag, uid);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.localUserJoindWithUid(uid);
            }
        }

        public void remoteUserJoinWitnUid(long uid) {
            if (mObserver != null) {
                mObserver.remoteUserJoinWithUid(tag, uid);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.remoteUserJoinWitnUid(uid);
            }
        }

        public void remotefirstVideoRecvWithUid(long uid) {
            if (mObserver != null) {
                mObserver.remoteFirstVideoReceiveWithUid(tag, uid);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.remotefirstVideoRecvWithUid(uid);
            }
        }

        public void remotefirstAudioRecvWithUid(long uid) {
            if (mObserver != null) {
                mObserver.remoteFirstAudioReceiveWithUid(tag, uid);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.remotefirstAudioRecvWithUid(uid);
            }
        }

        public void didOfflineOfUid(long uid) {
            if (mObserver != null) {
                mObserver.didOfflineOfUid(tag, uid);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.didOfflineOfUid(uid);
            }
        }

        public void didAudioMuted(long uid, boolean muted) {
            if (mObserver != null) {
                mObserver.didAudioMuted(tag, uid, muted);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.didAudioMuted(uid, muted);
            }

        }

        public void didVideoMuted(long uid, boolean muted) {
            if (mObserver != null) {
                mObserver.didVideoMuted(tag, uid, muted);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.didVideoMuted(uid, muted);
            }
        }

        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
            if (mObserver != null) {
                mObserver.didOccurError(tag, errorCode);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.didOccurError(errorCode);
            }
        }

        // The second argument is passed through unchanged. The adapter declares it as reason,
        // while this method calls it share.
        public void connectionChangedToState(RTCConnectionStateType state, String share) {
            if (mObserver != null) {
                mObserver.connectionChangedToState(tag, state, share);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.connectionChangedToState(state, share);
            }

        }

        // Both values are passed by position. The adapter and the observer name the same two slots
        // uid and volume, so the value this method calls volume arrives there as uid.
        public void reportAudioVolumeOfSpeaker(long volume, int totalVolume) {
            if (mObserver != null) {
                mObserver.reportAudioVolumeOfSpeaker(tag, volume, totalVolume);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.reportAudioVolumeOfSpeaker(volume, totalVolume);
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY q) {
            if (mObserver != null) {
                mObserver.onOnceLastMileQuality(tag, q);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onOnceLastMileQuality(q);
            }
        }


        public void onHttpMetadataStateStateChanged(String url, int state, int streamId, int srvreason) {

            if (mObserver != null) {
                mObserver.onHttpMetadataStateStateChanged(tag, url,
                        state, streamId, srvreason);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onHttpMetadataStateStateChanged(url,
                        state, streamId, srvreason);
            }
        }


        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {
            if (mObserver != null) {
                mObserver.onRemoteVideoStateChanged(tag, uid, state);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onRemoteVideoStateChanged(uid, state);
            }
        }

        // Deprecated callbacks are still relayed in full. Because they are overridden here, the
        // adapter's super delegation does not run for this listener itself; it runs only in
        // registered adapters that keep the inherited version.
        @Override
        @Deprecated
        public void onEngineCreateError(int errorCode, String data) {
            if (mObserver != null) {
                mObserver.onEngineCreateError(tag, errorCode, data);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onEngineCreateError(errorCode, data);
            }
        }

        @Override
        @Deprecated
        public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {
            if (mObserver != null) {
                mObserver.onRtmpStreamingStateChanged(tag, url, state, errorCode);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onRtmpStreamingStateChanged(url, state, errorCode);
            }
        }

        @Override
        @Deprecated
        public void onPlayMusicSateChanged(int state, int reason) {
            if (mObserver != null) {
                mObserver.onPlayMusicSateChanged(tag, state, reason);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onPlayMusicSateChanged(state, reason);
            }
        }

        @Override
        @Deprecated
        public void onAudioStats(RTCEngine.RTCAudioStats audiostats) {
            if (mObserver != null) {
                mObserver.onAudioStats(tag, audiostats);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onAudioStats(audiostats);
            }
        }

        @Override
        @Deprecated
        public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
            if (mObserver != null) {
                mObserver.onNetworkQuality(tag, uid, txQuality, rxQuality);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        @Deprecated
        public void onStreamPublished(String url, int errorCode) {
            if (mObserver != null) {
                mObserver.onStreamPublished(tag, url, errorCode);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onStreamPublished(url, errorCode);
            }
        }

        @Override
        @Deprecated
        public void onStreamUnpublished(String url) {
            if (mObserver != null) {
                mObserver.onStreamUnpublished(tag, url);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onStreamUnpublished(url);
            }
        }

        @Override
        @Deprecated
        public void onEngineChangeNotify() {
            if (mObserver != null) {
                mObserver.onEngineChangeNotify(tag);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onEngineChangeNotify();
            }
        }

        @Override
        public void onVideoBufferingStateChanged(long uid, int state, long timestamp) {
            if (mObserver != null) {
                mObserver.onVideoBufferingStateChanged(tag, uid, state, timestamp);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onVideoBufferingStateChanged(uid, state, timestamp);
            }
        }

        @Override
        @Deprecated
        public void onLeaveChannel() {
            if (mObserver != null) {
                mObserver.onLeaveChannel(tag);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onLeaveChannel();
            }
        }

        // The same byte array reference goes to the observer and to every adapter, so a change one
        // of them makes to its contents is seen by those called after it.
        @Override
        public void onStreamMessage(long uid, byte[] data) {
            if (mObserver != null) {
                mObserver.onStreamMessage(tag, uid, data);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onStreamMessage(uid, data);
            }
        }

        @Override
        public void onLocalVideoStateChanged(int state, int error) {
            if (mObserver != null) {
                mObserver.onLocalVideoStateChanged(tag, state, error);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onLocalVideoStateChanged(state, error);
            }
        }

        @Override
        public void onLocalAudioStateChanged(int state, int error) {
            if (mObserver != null) {
                mObserver.onLocalAudioStateChanged(tag, state, error);
            }
            for (RtcEventListenerAdapter mEvent : mEventHandlerList.keySet()) {
                mEvent.onLocalAudioStateChanged(state, error);
            }
        }

    };

    /**
     * The field is final, so every call returns the same object, and all events it receives reach
     * this handler's current observer and adapter set.
     */
    public RtcEventListenerAdapter getRtcEngineEventListener() {
        return rtcEngineEventListener;
    }

}
