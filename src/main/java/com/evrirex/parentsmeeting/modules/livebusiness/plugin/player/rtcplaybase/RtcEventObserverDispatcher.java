/*
 * Fans RTC engine events out to many observers through the single RtcEngineEventObserver that the
 * engine sees. Each overridden callback first runs the base implementation, then calls the same
 * method on every registered observer in the order they were added. Only the events overridden
 * here are relayed. The observer list is guarded by its own lock, so registration from another
 * thread waits until a dispatch finishes.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.player.rtcplaybase;

import com.midatec.omni.RTCEngine;

import java.util.LinkedList;
import java.util.List;

public class RtcEventObserverDispatcher extends RTCEngine.RtcEngineEventObserver {

    /**
     * LinkedList keeps insertion order, and every read or change of it is synchronized on the list
     * itself.
     */
    private final List<RTCEngine.RtcEngineEventObserver> mListeners = new LinkedList<>();

    public void addObserver(RTCEngine.RtcEngineEventObserver listener) {
        // Null is ignored, and an observer already present by equals is not added twice, so each
        // one is called at most once per event.
        if (listener == null) {
            return;
        }

        synchronized (this.mListeners) {
            if (!this.mListeners.contains(listener)) {
                this.mListeners.add(listener);
            }
        }
    }

    public void removeObserver(RTCEngine.RtcEngineEventObserver listener) {
        synchronized (this.mListeners) {
            // Removing an observer that was never added does nothing.
            this.mListeners.remove(listener);
        }
    }

    public void clearObservers() {
        synchronized (this.mListeners) {
            this.mListeners.clear();
        }
    }

    @Override
    public void onEngineCreateError(int error, String description) {
        // super runs before the observers, so the base behaviour happens first for every relayed
        // event.
        super.onEngineCreateError(error, description);
        // The lock is held while observers run. An observer must not add or remove observers from
        // inside a callback, because the list would change mid-iteration and the LinkedList
        // iterator would throw. An observer that throws skips those after it, and a slow one
        // delays registration on other threads.
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onEngineCreateError(error, description);
            }
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errorCode) {
        super.onRtmpStreamingStateChanged(url, state, errorCode);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onRtmpStreamingStateChanged(url, state, errorCode);
            }
        }
    }

    @Override
    public void onPlayMusicSateChanged(int state, int errorCode) {
        super.onPlayMusicSateChanged(state, errorCode);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onPlayMusicSateChanged(state, errorCode);
            }
        }
    }

    @Override
    public void onAudioStats(RTCEngine.RTCAudioStats object) {
        super.onAudioStats(object);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onAudioStats(object);
            }
        }
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onStreamPublished(url, error);
            }
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onStreamUnpublished(url);
            }
        }
    }

    @Override
    public void onEngineChangeNotify() {
        super.onEngineChangeNotify();
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onEngineChangeNotify();
            }
        }
    }

    @Override
    public void onVideoBufferingStateChanged(long uid, int state, long blockedTime) {
        // uid, state and blockedTime pass through unchanged to each observer.
        super.onVideoBufferingStateChanged(uid, state, blockedTime);
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onVideoBufferingStateChanged(uid, state, blockedTime);
            }
        }
    }

    @Override
    public void onLeaveChannel() {
        super.onLeaveChannel();
        synchronized (this.mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : this.mListeners) {
                listener.onLeaveChannel();
            }
        }
    }
}
