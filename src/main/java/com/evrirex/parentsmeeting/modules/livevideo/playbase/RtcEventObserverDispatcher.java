/*
 * Fans out RTC engine observer callbacks to a list of registered observers, so one object can
 * stand in for many on the engine. Observers live in a LinkedList, and every access synchronizes
 * on that list. Each forwarded callback first runs the superclass handler, then calls every
 * observer in registration order while holding the lock. onStreamMessage is not forwarded to
 * observers. Instead it turns the bytes into a string and hands it, with the source "rtc", to an
 * IrcDispatch looked up lazily from the Context.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.content.Context;

import com.midatec.omni.RTCEngine;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * RtcEngine事件观察者分配，用于批量分配事件
 */
public class RtcEventObserverDispatcher extends RTCEngine.RtcEngineEventObserver {

    // 所有观察者
    private final List<RTCEngine.RtcEngineEventObserver> mListeners = new LinkedList<>();

    /**
     * Used only to look up the IrcDispatch in onStreamMessage.
     */
    Context mContext;
    /**
     * Cached after the first successful lookup; while the lookup returns null it is retried on
     * every message.
     */
    IrcDispatch mIrcDispatch;

    public RtcEventObserverDispatcher(Context context) {
        mContext = context;
    }

    // 添加观察者，不允许重复添加
    public void addObserver(RTCEngine.RtcEngineEventObserver listener) {
        // A null observer is ignored without error.
        if (listener == null) {
            return;
        }
        synchronized (mListeners) {
            // contains uses equals, so an equal observer is kept once: adding A, B, A leaves [A,
            // B].
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeObserver(RTCEngine.RtcEngineEventObserver listener) {
        synchronized (mListeners) {
            // Removes the first matching entry; removing an observer that is not registered does
            // nothing.
            mListeners.remove(listener);
        }
    }

    public void clearObservers() {
        synchronized (mListeners) {
            // The RTC engine's own registration of this dispatcher is untouched; it simply
            // forwards to nobody afterwards.
            mListeners.clear();
        }
    }

    @Override
    public void onEngineCreateError(int errorCode, String message) {
        super.onEngineCreateError(errorCode, message);

        // The lock is held while observers run, so other threads calling add or remove wait until
        // dispatch ends. An observer must not add or remove observers from inside a callback: the
        // same thread re-enters the lock, and changing the list during this for-each throws
        // ConcurrentModificationException.
        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onEngineCreateError(errorCode, message);
            }
        }
    }

    @Override
    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
        super.onRtmpStreamingStateChanged(url, state, errCode);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onRtmpStreamingStateChanged(url, state, errCode);
            }
        }
    }

    @Override
    public void onPlayMusicSateChanged(int state, int errorCode) {
        super.onPlayMusicSateChanged(state, errorCode);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onPlayMusicSateChanged(state, errorCode);
            }
        }
    }

    @Override
    public void onAudioStats(RTCEngine.RTCAudioStats rtcAudioStats) {
        super.onAudioStats(rtcAudioStats);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onAudioStats(rtcAudioStats);
            }
        }
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        super.onNetworkQuality(uid, txQuality, rxQuality);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }
    }

    @Override
    public void onStreamPublished(String url, int error) {
        super.onStreamPublished(url, error);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onStreamPublished(url, error);
            }
        }
    }

    @Override
    public void onStreamUnpublished(String url) {
        super.onStreamUnpublished(url);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onStreamUnpublished(url);
            }
        }
    }

    @Override
    public void onEngineChangeNotify() {
        super.onEngineChangeNotify();

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onEngineChangeNotify();
            }
        }
    }

    @Override
    public void onVideoBufferingStateChanged(long uid, int state, long elapsedTime) {
        super.onVideoBufferingStateChanged(uid, state, elapsedTime);

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onVideoBufferingStateChanged(uid, state, elapsedTime);
            }
        }
    }

    @Override
    public void onLeaveChannel() {
        super.onLeaveChannel();

        synchronized (mListeners) {
            for (RTCEngine.RtcEngineEventObserver listener : mListeners) {
                listener.onLeaveChannel();
            }
        }
    }

    @Override
    public void onStreamMessage(long uid, byte[] bytes) {
        super.onStreamMessage(uid, bytes);

        // Lookup is repeated on each message until it yields an instance.
        if (mIrcDispatch == null) {
            mIrcDispatch = ProxUtil.getProxUtil().get(mContext, IrcDispatch.class);
        }
        // Messages that arrive before an IrcDispatch is available are dropped.
        if (mIrcDispatch == null) {
            return;
        }
        // Decoded with the platform default charset, which is UTF-8 on Android.
        final String rtcMsg = new String(bytes);
        mIrcDispatch.dispatchMessage(rtcMsg, "rtc");
    }
}
