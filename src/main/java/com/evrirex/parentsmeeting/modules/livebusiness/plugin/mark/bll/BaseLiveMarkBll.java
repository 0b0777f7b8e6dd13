/*
 * Shared base for the mark plugins. It keeps the room provider, driver, context and init JSON, and
 * turns player and room-mode signals into calls on abstract hooks that subclasses implement. At
 * construction it registers a player-time callback that marks the class ready once, on the first
 * positive play position, and then removes itself. Mode and class-mode changes are filtered
 * against the last value before reaching setInClass and setClassReady. isRecordLive falls back to
 * false on any exception.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2.IBigLiveMark;

public abstract class BaseLiveMarkBll implements IBigLiveMark {

    protected BaseLivePluginDriver baseLivePluginDriver;
    protected ILiveRoomProvider mLiveRoomProvider;
    protected Context mContext;
    private boolean isClassReady;
    protected String mInitModuleJsonStr;
    private String mMode;
    private String mClassmode;
    private PlayerTimeCallBack mPlayerTimeCallBack;

    public BaseLiveMarkBll(ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver baseLivePluginDriver, String initModuleJsonStr) {
        // The context comes from a weak reference, so it may be null if the referent has already
        // been collected.
        mContext = liveRoomProvider.getWeakRefContext().get();
        this.mLiveRoomProvider = liveRoomProvider;
        this.baseLivePluginDriver = baseLivePluginDriver;
        this.mInitModuleJsonStr = initModuleJsonStr;

        mPlayerTimeCallBack = new PlayerTimeCallBack() {
            // Holds this callback so the posted Runnable can unregister the same instance; inside
            // the Runnable, this would refer to the Runnable.
            PlayerTimeCallBack playerTimeCallBack;

            @Override
            public void onPlaying(long currentPosition, long duration) {
                // A zero position does not count. The base's own isClassReady flag is separate
                // from any same-named subclass field, and it blocks repeat calls until the posted
                // unregister runs.
                if (currentPosition > 0 && !isClassReady) {
                    playerTimeCallBack = this;
                    // 首次开始播放后注销回调
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            liveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(playerTimeCallBack);
                        }
                    });

                    isClassReady = true;
                    setClassReady(true);
                }
            }

            @Override
            public void onSeiCurrent(long frameTime) {
                //do nothing
            }
        };
        liveRoomProvider.getPlaybackProvider().registerPlayerTimeCallback(mPlayerTimeCallBack);
    }

    public abstract void setInClass(boolean inClass);

    public abstract void setClassReady(boolean isClassReady);

    @Override
    public abstract void setVideoReady(boolean isVideoReady);

    public void initData() {

    }

    @Override
    public void onModeChange(String mode) {
        // Only repeats of a known non-empty mode are skipped, so the first call always reaches
        // setInClass, even with an empty or null mode. Example: "in-class" sent twice calls
        // setInClass(true) once.
        if (!XesStringUtils.isEmpty(mMode) && TextUtils.equals(mMode, mode)) {
            return;
        }
        mMode = mode;
        //是否上课
        boolean isInClass = TextUtils.equals("in-class", mode);
        setInClass(isInClass);
    }

    @Override
    public void onClassModeChange(String mode) {
        // Same filtering as onModeChange; any value other than "onclass", including null, reports
        // the class as not ready.
        if (!XesStringUtils.isEmpty(mClassmode) && TextUtils.equals(mClassmode, mode)) {
            return;
        }
        mClassmode = mode;
        //直播是否就绪
        boolean isOnclass = TextUtils.equals("onclass", mode);
        setClassReady(isOnclass);
    }

    @Override
    public abstract void doMarkClickEvent();

    @Override
    public abstract void onReceiveScreenshot(String filePath, long seiTime, long currentPosition);

    @Override
    public void onDestroy() {
        if (mPlayerTimeCallBack != null) {
            mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(mPlayerTimeCallBack);
            mPlayerTimeCallBack = null;
        }
    }

    public boolean isRecordLive() {
        boolean isRecordLive = false;
        try {
            isRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecordLive;
    }
}
