/*
 * Turns a player screenshot into IMarkScreenShot callbacks. startScreenShot asks the player for a
 * frame tagged with this module id. The listener registered in the constructor keeps only
 * screenshot notices carrying the same id, checks that the file exists, and passes the SEI time
 * and position to the optional observer and then the path to the callback. Answers that arrive
 * before initialize or after onDestroy are dropped, because the callback is null then.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mark.bll.v2;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.IPlayerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.v2.IMarkScreenShot;

import java.io.File;

/**
 * The big live room's mark picture: the player takes it (PlayerActionBridge.screenshot with the
 * mark's module id) and answers on "player_notice" with the file, the stream's SEI time and its
 * position, which the observer keeps for the mark.
 */
public class BigLiveMarkScreenShot implements IMarkScreenShot {

    public interface BigLiveObserver {
        void screenShotSuccess(String path, long seiTime, long curPos);
    }

    /**
     * Tags outgoing requests and filters incoming answers, so two instances with different ids
     * ignore each other's screenshots.
     */
    private final int mModuleId;
    private CallBack mCallBack;
    private BigLiveObserver mObserver;

    private final Observer<PluginEventData> mPlayerObserver = new Observer<PluginEventData>() {
        @Override
        public void onChanged(PluginEventData data) {
            // Ignores other player notices, screenshots for other modules, and any answer when no
            // callback is set.
            if (!IPlayerEvent.player_notice_screenshot.equals(data.getOperation())
                    || data.getInt(IPlayerEvent.player_notice_moduleid) != mModuleId || mCallBack == null) {
                return;
            }
            String path = data.getString(IPlayerEvent.player_notice_screenshot);
            // A missing or empty file is reported as a failure, and the observer is not told.
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                mCallBack.screenShotFailure("screenshot file null");
                return;
            }
            // The observer is called before the callback, so anything it stores is ready when the
            // callback's handler runs.
            if (mObserver != null) {
                mObserver.screenShotSuccess(path, data.getLong(IPlayerEvent.player_notice_seitime),
                        data.getLong(IPlayerEvent.player_notice_currentposition));
            }
            mCallBack.screenShotSuccess(path);
        }
    };

    public BigLiveMarkScreenShot(LifecycleOwner owner, int moduleId) {
        mModuleId = moduleId;
        // Registration is bound to the owner's lifecycle; onDestroy also unregisters explicitly.
        PluginEventBus.register(owner, IPlayerEvent.PLAYER_NOTICE, mPlayerObserver);
    }

    public void setObserver(BigLiveObserver observer) {
        mObserver = observer;
    }

    @Override
    public void initialize(Context context, CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void startScreenShot() {
        // The media controls are dismissed only when a callback is set; the request is sent either
        // way.
        if (mCallBack != null) {
            mCallBack.dismissMediaControl();
        }
        PlayerActionBridge.screenshot(BigLiveMarkScreenShot.class, mModuleId, false);
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister(IPlayerEvent.PLAYER_NOTICE, mPlayerObserver);
        // With the callback cleared, any late answer is dropped by the first check of the
        // listener.
        mCallBack = null;
    }
}
