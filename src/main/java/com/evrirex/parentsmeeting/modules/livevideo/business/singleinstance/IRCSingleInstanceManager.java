/*
 * Keeps a single process-wide NewIRCMessage behind a lazily created singleton, so the IRC
 * connection is built once and shared. init tears down any previous connection, builds a new one
 * and records the calling Context's hashCode. modeChange, setCallback, setIrcDispatch, setIrcUseKV
 * and create throw NullPointerException if called before init. The debug, time-offset and end-time
 * setters do nothing before init. destroy only tears down the connection when called with the
 * Context whose hash init recorded.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.singleinstance;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCCallback;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.NewIRCMessage;
import com.evrirex.parentsmeeting.modules.livevideo.core.IrcDispatch;

/**
 * Description : IRCMessage 的管理类，避免 new 多次
 * isUseKV：1:使用，其他不使用
 *
 */

public class IRCSingleInstanceManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile IRCSingleInstanceManager sInstance;

    private NewIRCMessage mIRCMessage;

    /**
     * 调用 init 的 Context 的 hashCode，只有同一个 Context 调用 destroy 才会销毁 IRC
     */
    private int mInitHash;
    IRCCallback callback;
    IrcDispatch ircDispatch;
    LiveAndBackDebug liveAndBackDebug;


    private IRCSingleInstanceManager() {

    }

    public static IRCSingleInstanceManager getInstance() {
        // The outer check skips the lock once the instance exists, and the inner check under the
        // lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (IRCSingleInstanceManager.class) {
                if (sInstance == null) {
                    sInstance = new IRCSingleInstanceManager();
                }
            }
        }

        return sInstance;
    }

    public void init(Context context, String vSAddr, String personId, String mChannel, String hostName, boolean
            isAllUser, String... servers) {
        // The hash is recorded before teardown, so the latest caller owns the connection: if
        // context A inits and then context B inits, destroy(A) has no effect.
        mInitHash = context.hashCode();
        destroyIRC();
        mIRCMessage = new NewIRCMessage(context, vSAddr, personId, mChannel, hostName, servers);
        mIRCMessage.setAlluser(isAllUser);
    }

    public void modeChange(String mode) {
        if (mIRCMessage == null) {
            throw new NullPointerException("mIRCMessage is null, call init() first!");
        }

        mIRCMessage.modeChange(mode);
    }

    public void setCallback(IRCCallback callback) {
        if (mIRCMessage == null) {
            throw new NullPointerException("mIRCMessage is null, call init() first!");
        }

        mIRCMessage.setCallback(callback);
        this.callback = callback;
    }

    public void setIrcDispatch(IrcDispatch ircDispatch) {
        if (mIRCMessage == null) {
            throw new NullPointerException("mIRCMessage is null, call init() first!");
        }

        mIRCMessage.setIrcDispatch(ircDispatch);
        this.ircDispatch = ircDispatch;
    }

    public void setIrcUseKV(int isFlagBroadcast) {
        if (mIRCMessage == null) {
            throw new NullPointerException("mIRCMessage is null, call init() first!");
        }

        // Only 1 turns KV on, and 0, 2 or any other value turns it off.
        mIRCMessage.setIsUseKV(isFlagBroadcast == 1);
    }

    public void create() {
        if (mIRCMessage == null) {
            throw new NullPointerException("mIRCMessage is null, call init() first!");
        }

        mIRCMessage.create();
    }

    /**
     * Before init this call is dropped and the field is left unchanged.
     */
    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        if (mIRCMessage != null) {
            mIRCMessage.setLiveAndBackDebug(liveAndBackDebug);
            this.liveAndBackDebug = liveAndBackDebug;
        }
    }

    public void setSysTimeOffset(long offset) {
        if (mIRCMessage != null) {
            mIRCMessage.setSysTimeOffset(offset);
        }
    }

    public void setETime(long eTime) {
        if (mIRCMessage != null) {
            mIRCMessage.setETime(eTime);
        }
    }

    public NewIRCMessage getIRCMessage() {
        return mIRCMessage;
    }

    public void destroy(Context context) {
        // Contexts are compared by hashCode only, so a Context whose hash differs from the last
        // init caller's leaves the connection running.
        if (context.hashCode() == mInitHash) {
            destroyIRC();
        }
    }

    private void destroyIRC() {
        if (mIRCMessage != null) {
            // The callback is cleared before destory so the torn-down instance stops delivering to
            // it, and the field is nulled so later setters need a new init.
            mIRCMessage.setCallback(null);
            mIRCMessage.destory();
            mIRCMessage = null;
        }
    }

}
