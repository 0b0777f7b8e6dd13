/*
 * Relays whiteboard and pen-area events from their senders to every registered listener through
 * one process-wide instance. Each execute method walks the listener set and calls the matching
 * callback. Some also store state first (signal video playing, whiteboard or pen area inflated),
 * so a listener registering later can query it instead of waiting for a callback. The destroy
 * methods clear that state without notifying anyone.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen;

import com.evrirex.lib.graffiti.WXWBAction;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class RoomBinaryMsgListenerMgr {
    private static final String TAG = "RoomBinaryMsgListenerMgr";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile RoomBinaryMsgListenerMgr mMgr;
    
    /**
     * Listeners must not be added or removed from inside a callback, since the iterator walking
     * this HashSet would then throw ConcurrentModificationException.
     */
    private HashSet<OnRoomBinaryMessageListener> mSet = new HashSet<>();
    
    private boolean graffitiHasFinishInflate = false;
    private boolean backGraffitiHasFinishInflate = false;
    private boolean isSignalVideoPlay = false;
    /**
     * Every callback has an empty body, so a subclass overrides only the events it handles.
     */
    public static abstract class OnRoomBinaryMessageListener {
        public void onRoomBinaryMessage(List<WXWBAction> wxwbActionList) {}
        public void onBackMessage(List<WXWBAction> wxwbActionBackList) {}
        public void onPageStateChange(String wxPageName, int state) {}//发送给白板端的模式切换
        public void onBackPageStateChange(String wxPageName, int state) {}//发送给画笔端的模式切换


        public void onBusinessMessage(WXWBAction wxwbAction) {}
        public void onGraffitiFinishInflate() {} //白板端加载完毕
        public void onBackGraffitiFinishInflate() {}//画笔端加载完毕

        public void onSignalVideoStateChange(boolean isSignalVideoStart) {} // 信号线态改变

        /**
         * 主屏切换
         * @param isMainCamera
         */
        public void switchMainCamera(boolean isMainCamera){}

        /**
         * 画笔区域主屏切换
         * @param isMainCamera
         */
        public void backSwitchMainCamera(boolean isMainCamera){}
    }

    private RoomBinaryMsgListenerMgr() {
    }

    public static RoomBinaryMsgListenerMgr getInstance() {
        // Checked once without locking for the fast path and again inside the lock, so two threads
        // racing here still create only one instance.
        if (mMgr == null) {
            synchronized (RoomBinaryMsgListenerMgr.class) {
                if (mMgr == null) {
                    mMgr = new RoomBinaryMsgListenerMgr();
                }
            }
        }
        return mMgr;
    }

    public boolean isSignalVideoPlaying() {
        return this.isSignalVideoPlay;
    }

    public void executeOnSignalVideoStateChange(boolean isSignalVideoStart) {
        // Stored before notifying so a listener that calls isSignalVideoPlaying from its callback
        // already sees the new state.
        this.isSignalVideoPlay = isSignalVideoStart;
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            // The set can hold null, since addListener does not reject it, so null entries are
            // skipped here and in every other dispatch loop.
            if (listener != null) {
                listener.onSignalVideoStateChange(isSignalVideoStart);
            }
        }
    }

    public void executeBusinessMessage(WXWBAction wxwbAction) {
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.onBusinessMessage(wxwbAction);
            }
        }
    }

    public void executeOnBackMessage(List<WXWBAction> wxwbActionBackList) {
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.onBackMessage(wxwbActionBackList);
            }
        }
    }

    

    public void executeOnRoomBinaryMessage(List<WXWBAction> wxwbActionList) {
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.onRoomBinaryMessage(wxwbActionList);
            }
        }
    }

    public void executeOnPageStateChange(String wxPageName, int state) {
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {

                listener.onPageStateChange(wxPageName, state);
            }
        }
    }


    public void executeOnBackPageStateChange(String wxPageName, int state) {
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {

                listener.onBackPageStateChange(wxPageName, state);
            }
        }
    }

    //白板端加载完毕
    public void executeOnGraffitiFinishInflate() {
        // Set before the callbacks so isGraffitiHasFinishInflate is true for listeners reacting to
        // them and for any that register afterwards.
        graffitiHasFinishInflate = true;
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.onGraffitiFinishInflate();
            }
        }
    }

    public void executeOnBackGraffitiFinishInflate() {
        // Same pattern for the pen area; only onBackGraffitiDestroy clears it again.
        backGraffitiHasFinishInflate = true;
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.onBackGraffitiFinishInflate();
            }
        }
    }

    /**
     * 主屏切换状态
     * @param camera true:主讲 false：视频
     */
    public void executeSwitchMainCameraState(boolean camera){
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.switchMainCamera(camera);
            }
        }
    }

    /**
     * 画笔区域主屏切换状态
     * @param camera true:主讲 false：视频
     */
    public void executeBackSwitchMainCameraState(boolean camera){
        Iterator<OnRoomBinaryMessageListener> it = mSet.iterator();
        while (it.hasNext()) {
            OnRoomBinaryMessageListener listener = it.next();
            if (listener != null) {
                listener.backSwitchMainCamera(camera);
            }
        }
    }

    // 白板销毁
    public void onGraffitiDestroy() {
        // Resets the flags without calling any listener; destroying either the whiteboard or the
        // pen area also clears the signal video state.
        this.isSignalVideoPlay = false;
        this.graffitiHasFinishInflate = false;
    }

    public void onBackGraffitiDestroy() {
        this.isSignalVideoPlay = false;
        this.backGraffitiHasFinishInflate = false;
    }


    public boolean isGraffitiHasFinishInflate() {
        return graffitiHasFinishInflate;
    }

    public boolean isBackGraffitiHasFinishInflate() {
        return backGraffitiHasFinishInflate;
    }
    
    public void addListener(OnRoomBinaryMessageListener listener) {
        // Membership uses the listener's equals and hashCode, so for a subclass that does not
        // override them only the same object counts as already registered.
        if (mSet.contains(listener)) {
            return;
        }
        mSet.add(listener);
    }

    public void removeListener(OnRoomBinaryMessageListener listener) {
        if (mSet.contains(listener)) {
            mSet.remove(listener);
        }
    }
}
