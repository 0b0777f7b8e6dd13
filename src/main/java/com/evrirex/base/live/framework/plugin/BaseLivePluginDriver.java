/*
 * Base for live-room plugins that share the room's lifecycle: the constructor registers the driver
 * as an observer of the room provider, and getLifecycle returns the provider's lifecycle. It reads
 * the plugin's init JSON and config from the bundle and wraps the room logger in a debug logger
 * tagged with the subclass name. Teardown runs from the room's ON_DESTROY event through
 * destroySelf into the subclass's onDestroy. Seek positions can be checked against a start and end
 * window set by setStartTimeAndEndTime.
 */
package com.evrirex.base.live.framework.plugin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.pluginconfige.PluginConfData;

public abstract class BaseLivePluginDriver implements LifecycleObserver, ILivePluginDriver, LifecycleOwner {
    public static final String NOTICE_KEY_F = "f";
    protected String TAG;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected String mInitModuleJsonStr;
    protected PluginConfData mPluginConfData;
    protected ILiveLogger mDLLogger;
    protected DLLoggerToDebug mDLLoggerToDebug;
    protected boolean isDestroy;
    private long mStartTime;
    private long mEndTime;

    /**
     * Private, so every subclass must go through the provider-and-bundle constructor.
     */
    private BaseLivePluginDriver() {
    }

    /**
     * Both arguments must be non-null; a value under pluginConfData that is not a PluginConfData
     * makes the cast throw ClassCastException.
     */
    public BaseLivePluginDriver(ILiveRoomProvider liveRoomProvider, Bundle pluginBundle) {
        // Taken from the runtime subclass, so each plugin logs under its own class name.
        TAG = this.getClass().getSimpleName();
        mLiveRoomProvider = liveRoomProvider;
        mLiveRoomProvider.addObserver(this);
        mInitModuleJsonStr = pluginBundle.getString("initModuleData");
        mPluginConfData = (PluginConfData) pluginBundle.getSerializable("pluginConfData");
        mDLLogger = mLiveRoomProvider.getDLLogger();
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, TAG);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    protected void onLifecycleCreate(LifecycleOwner lifecycleOwner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onLifecycleStart(LifecycleOwner lifecycleOwner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onLifecycleResume(LifecycleOwner lifecycleOwner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onLifecyclePause(LifecycleOwner lifecycleOwner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    protected void onLifecycleStop(LifecycleOwner lifecycleOwner) {

    }

    /**
     * isDestroy is set only after destroySelf returns, so isDestroy() still reports false while
     * the subclass onDestroy runs.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onLifecycleDestroy(LifecycleOwner lifecycleOwner) {
        destroySelf();
        isDestroy = true;
    }

    /**
     * 销毁外层容器，释放插件
     * 请使用{@link #onDestroy()}进行释放自身资源
     */
    @Override
    public void destroySelf() {
        // The provider drops the plugin and stops sending it lifecycle events before the subclass
        // releases its own resources; calling destroySelf directly leaves isDestroy false.
        mLiveRoomProvider.destroyPlugin(this);
        mLiveRoomProvider.removeObserver(this);
        onDestroy();
    }

    public void onWindowFocusChanged(boolean hasFocus) {

    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void onSeek(long newPositionMs) {
        // values above one second's worth of milliseconds are treated as milliseconds and converted to seconds
        if (newPositionMs / 1000 > 1) {
            newPositionMs = newPositionMs / 1000;
        }
        // With both bounds set, the position must lie within them inclusive; start 100, end 200
        // and 150000 ms give 150, which is in range and triggers nothing.
        if (mStartTime > 0 && mEndTime > 0) {
            if (newPositionMs < mStartTime || newPositionMs > mEndTime) {
                onSeekRangeOut();
            }
        }
        // With only a start time set, any position other than exactly the start counts as out of
        // range.
        if (mStartTime > 0 && mEndTime == 0 && newPositionMs != mStartTime) {
            onSeekRangeOut();
        }
    }

    /**
     * Empty hook for subclasses, called from onSeek each time a position falls outside the window.
     */
    public void onSeekRangeOut(){

    }

    /**
     * A start of zero or less disables both checks in onSeek; an end of zero selects the
     * exact-start check, and a negative end disables both.
     */
    public void setStartTimeAndEndTime(long startTime, long endTime){
        this.mStartTime = startTime;
        this.mEndTime = endTime;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    public abstract void onDestroy();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        // The plugin has no lifecycle of its own and reports the room provider's instead.
        return mLiveRoomProvider.getLifecycleOwner();
    }

    public ILiveRoomProvider getLiveRoomProvider() {
        return mLiveRoomProvider;
    }

    public String getInitModuleJsonStr() {
        return mInitModuleJsonStr;
    }

    public PluginConfData getPluginConfData() {
        return mPluginConfData;
    }

    public ILiveLogger getDLLogger() {
        return mDLLogger;
    }

    public DLLoggerToDebug getDLLoggerToDebug() {
        return mDLLoggerToDebug;
    }
}
