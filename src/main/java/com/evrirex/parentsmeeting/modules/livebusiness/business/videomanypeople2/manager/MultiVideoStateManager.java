/*
 * Keeps the audio and video state of a many-person class in one lazily created singleton: the room
 * mode, mute flags, the local user's audio and video states, and per-user video, audio, volume and
 * RTC maps keyed by user id. Most setters store the value and call every registered listener while
 * holding the listener-list lock, though the order of storing and notifying differs between them.
 * Getters read the fields directly, and the map getters return false or 0 for an unknown id.
 * release() resets the state and drops the singleton.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Describe 用来统筹视频多人课的音视频状态
 */
public class MultiVideoStateManager {

    /**
     * Values for mMyAudioState and mMyVideoState; both fields start at, and are reset to, 1
     * (AV_STATE_UNUSABLE).
     */
    public static final int AV_STATE_UNUSABLE = 1;//音视频不可用
    public static final int AV_STATE_NO_PERMISSION = 2;//没有设备权限，比如麦克风和摄像头
    public static final int AV_STATE_OPEN = 3;//麦克风和摄像头权限均开启
    public static final int AV_STATE_CLOSE = 4;//麦克风和摄像头权限均开启，但是都处于禁用状态

    /**
     * Values kept per user in mRTCStateMap; an id with no entry reads as 0 (RTC_STATE_INIT).
     */
    public static final int RTC_STATE_INIT = 0;//初始值
    public static final int RTC_STATE_JOIN_ROOM = 1; //加入房间中
    public static final int RTC_STATE_RECEIVE_FRAME = 2;//收到首帧
    public static final int RTC_STATE_OCCUR_ERROR = 3;//出错
    public static final int RTC_STATE_OFFLINE = 4;//其他用户离开

    /**
     * volatile is what lets the double-checked creation in getInstance publish a fully built
     * object to other threads.
     */
    private static volatile MultiVideoStateManager sInstance;

    /**
     * Mode code where only 2 means video mode (see isVideoMode); it starts at 1 and release() sets
     * it back to 1.
     */
    private int mCurrentMode = 1;
    private int mMyAudioState = 1;
    private int mMyVideoState = 1;
    private boolean mAllMuteState = false;
    private boolean mMuteMe = false;
    private boolean mCurrentMuteState = false;
    private Map<Long, Boolean> mVideoStateMap = new ConcurrentHashMap<>();
    private Map<Long, Boolean> mAudioStateMap = new ConcurrentHashMap<>();
    private Map<Long, Integer> mVolumeStateMap = new ConcurrentHashMap<>();
    private Map<Long, Integer> mRTCStateMap = new ConcurrentHashMap<>();
    /**
     * Every access locks this list's own monitor, and callbacks run while that lock is held. A
     * listener must not register or unregister from inside a callback, because the list would
     * change while it is being iterated.
     */
    private final LinkedList<MultiVideoStateListener> mStateListeners = new LinkedList<>();

    private MultiVideoStateManager() {
    }

    /**
     * After release() sets the field to null, the next call builds a fresh instance with default
     * state and no listeners.
     */
    public static MultiVideoStateManager getInstance() {
        if (sInstance == null) {
            synchronized (MultiVideoStateManager.class) {
                if (sInstance == null) {
                    sInstance = new MultiVideoStateManager();
                }
            }
        }
        return sInstance;
    }

    public void registerListener(MultiVideoStateListener listener) {
        synchronized (mStateListeners) {
            // Duplicates are detected with equals, so a listener registered twice is still
            // notified once per change.
            if (!mStateListeners.contains(listener)) {
                mStateListeners.add(listener);
            }
        }
    }

    public void unregisterListener(MultiVideoStateListener listener) {
        synchronized (mStateListeners) {
            mStateListeners.remove(listener);
        }
    }

    /** 让新的视频模式生效 */
    public void setVideoMode(int mode) {
        // Any change of the stored code notifies, but listeners only get isVideoMode(). For
        // example, moving from 1 to 3 fires onVideoModeStateChange(false) although isVideoMode()
        // was already false.
        if (mCurrentMode == mode) {
            return;
        }

        mCurrentMode = mode;

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onVideoModeStateChange(isVideoMode());
            }
        }
    }

    /** 目前是否在视频模式 */
    public boolean isVideoMode() {
        return mCurrentMode == 2;
    }

    /** 设置老师全体禁言状态 */
    public void setMuteAll(boolean state) {
        // Repeating the current value returns early, so listeners hear only real changes.
        if (mAllMuteState == state) {
            return;
        }
        mAllMuteState = state;

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onMuteAllStateChange(state);
            }
        }
    }

    /** 获得老师全体禁言状态 */
    public boolean getAllMuteState() {
        return mAllMuteState;
    }
    /** 设置老师禁言自己状态 */
    public void setMuteMe(boolean state) {
        // There is no equality check here, so every call notifies listeners even when the value is
        // unchanged.
        mMuteMe = state;

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onMuteMeStateChange(state);
            }
        }
    }

    /** 获得老师禁言自己状态 */
    public boolean getMuteMe() {
        return mMuteMe;
    }

    public void setCurrentMuteState(boolean state) {
        mCurrentMuteState = state;
    }

    public boolean getCurrentMuteState() {
        return mCurrentMuteState;
    }

    /** 设置自己音频状态 */
    public void setMyAudioState(int state) {
        // Listeners are called before the field is written and receive (old, new). A listener that
        // calls getMyAudioState during the callback therefore still sees the old value.
        if (mMyAudioState == state) {
            return;
        }

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onMyAudioStateChange(mMyAudioState, state);
            }
        }

        mMyAudioState = state;
    }

    /** 获得自己音频状态 */
    public int getMyAudioState() {
        return mMyAudioState;
    }

    /** 设置自己视频状态 */
    public void setMyVideoState(int state) {
        // Same order as setMyAudioState: notify with (old, new), then store.
        if (mMyVideoState == state) {
            return;
        }

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onMyVideoStateChange(mMyVideoState, state);
            }
        }

        mMyVideoState = state;
    }

    /** 获得自己视频状态 */
    public int getMyVideoState() {
        return mMyVideoState;
    }

    /** 设置其他用户视频状态 */
    public void setUserVideoState(long userId, boolean state) {
        // The value is stored before notifying, so getUserVideoState inside a callback already
        // returns the new value. There is no equality check, so repeated values notify again.
        mVideoStateMap.put(userId, state);

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onUserVideoStateChange(userId, state);
            }
        }
    }

    /** 获得其他用户视频状态 */
    public boolean getUserVideoState(long userId) {
        // An id that was never set, or that release() cleared, reads as false.
        Boolean userState = mVideoStateMap.get(userId);
        if (userState == null) {
            return false;
        }
        return userState;
    }


    /** 设置其他用户音频状态 */
    public void setUserAudioState(long userId, boolean state) {
        // Same store-then-notify order as setUserVideoState, also with no equality check.
        mAudioStateMap.put(userId, state);

        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onUserAudioStateChange(userId, state);
            }
        }
    }

    /** 获得其他用户音频状态 */
    public boolean getUserAudioState(long userId) {
        Boolean userState = mAudioStateMap.get(userId);
        if (userState == null) {
            return false;
        }
        return userState;
    }

    /** 设置用户RTC房间状态为离开 */
    public void setUserOfflineRTC(long userId) {
        mAudioStateMap.put(userId, true);
        mVideoStateMap.put(userId, true);
    }

    /** 设置用户RTC状态 */
    public void setUserRTCState(long userId, int state) {
        // The old state is read from the map before the new one is written, so a user's first
        // report arrives as (0, state). Equal old and new values still notify.
        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onUserRTCStateChange(userId, getUserRTCState(userId), state);
            }
        }

        mRTCStateMap.put(userId, state);
    }

    /** 获得其他用户RTC状态 */
    public int getUserRTCState(long userId) {
        Integer userState = mRTCStateMap.get(userId);
        if (userState == null) {
            return 0;
        }
        return userState;
    }

    /** 设置其他用户音量状态    */
    public void setUserVolumeState(long userId, int gearVolume) {
        // Notifies before storing, so getUserVolumeState inside a callback returns the previous
        // volume, or 0 if none was stored.
        synchronized (mStateListeners) {
            for (MultiVideoStateListener stateListener : mStateListeners) {
                stateListener.onUserVolumeStateChange(userId, gearVolume);
            }
        }

        mVolumeStateMap.put(userId, gearVolume);
    }

    /** 获得其他用户音量状态 */
    public int getUserVolumeState(long userId) {
        Integer volume = mVolumeStateMap.get(userId);
        if (volume == null) {
            return 0;
        }
        return volume;
    }

    /** 释放本类的所有状态信息 */
    public void release() {
        mCurrentMode = 1;
        mMyVideoState = 1;
        mMyAudioState = 1;
        mAllMuteState = false;
        mAudioStateMap.clear();
        mVideoStateMap.clear();
        mVolumeStateMap.clear();
        mRTCStateMap.clear();
        synchronized (mStateListeners) {
            mStateListeners.clear();
        }
        // Anyone still holding the old reference keeps a reset object, while getInstance() callers
        // get a new one. Listeners must register again on the new instance.
        sInstance = null;
    }

}
