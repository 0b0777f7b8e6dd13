/*
 * Keeps a heartbeat reporter running for the live room and feeds it the state it reports. The
 * constructor reads the upload URL and interval from the plugin's module config, starts a
 * UserOnlineBll, and subscribes to "player_notice" events. Lifecycle callbacks toggle the
 * reporter's suspend flag, and player events set its playing flag. "mode" messages rewrite the
 * stream mode in the shared DataStorage, and each heartbeat turns that mode into a plan status;
 * onDestroy unregisters and stops the timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.config.BusinessHttpConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.useronline.bll.UserOnlineBll;

import org.json.JSONException;
import org.json.JSONObject;

public class UserOnlineDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {

    private UserOnlineBll mOnlineBll;
    private boolean isPlaying = false;
    private String mCurrentMode;

    public UserOnlineDriver(ILiveRoomProvider provider, Bundle bundle) {
        super(provider, bundle);
        PluginEventBus.register(this, "player_notice", this);
        // Read here and updated on each mode message, so onMessage compares against the mode the
        // room had before that message.
        mCurrentMode = provider.getDataStorage().getRoomData().getMode();
        // Despite the local's name, this key gives the heartbeat interval in seconds, parsed below
        // with 60 as the default; the next key supplies the upload URL.
        String url = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.STUDENT_DURATION_INTERVAL_KEY);
        String stuDuration = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, BusinessHttpConfig.STUDENT_DURATION_KEY);
        mOnlineBll = new UserOnlineBll(provider.getHttpManager(), stuDuration, XesConvertUtils.tryParseInt(url, 60), provider.getDataStorage());
        // start posts the first report at once, and each report then schedules the next.
        mOnlineBll.start();
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
        if (mOnlineBll != null) {
            // Only the suspend flag changes: reports keep going while the owner is stopped and
            // carry the flag instead.
            mOnlineBll.setSuspend(false);
        }
    }

    @Override
    protected void onLifecycleStop(LifecycleOwner owner) {
        super.onLifecycleStop(owner);
        if (mOnlineBll != null) {
            mOnlineBll.setSuspend(true);
        }
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("player_notice", this);
        if (mOnlineBll != null) {
            mOnlineBll.onDestroy();
        }
    }

    @Override
    public void onMessage(String messageName, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if ("mode".equals(messageName)) {
                String url = jsonObject.optString(messageName);
                if ("in-class".equals(url)) {
                    // Example: "in-class" gives stream mode 1. Leaving it for any other mode gives
                    // 2 once, and a later non-class mode gives 0; getPlanStatus maps these to plan
                    // status 1, 4 and 3.
                    mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(1);
                } else if ("in-class".equals(mCurrentMode)) {
                    mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(2);
                } else {
                    mLiveRoomProvider.getDataStorage().getLiveStatus().setStreamMode(0);
                }
                // Malformed JSON or another message name skips this assignment, so the previous
                // mode stays.
                mCurrentMode = url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChanged(PluginEventData event) {
        int eventCode = -1;
        // An operation not listed leaves the code at -1, so isPlaying keeps its last value but is
        // still pushed to the reporter.
        switch (event.getOperation()){
            case "player_open_success" :
                eventCode = 0;
                break;
            case "player_error_code" :
                eventCode = 1;
                break;
            case "rtc_player_success" :
                eventCode = 2;
                break;
            case "rtc_player_fail" :
                eventCode = 3;
                break;
        }
        switch (eventCode) {
            case 0:
                isPlaying = true;
                break;
            case 1:
                isPlaying = false;
                break;
            case 2:
                isPlaying = true;
                break;
            case 3:
                isPlaying = false;
                break;
        }
        if (mOnlineBll != null) {
            mOnlineBll.setIsPlaying(isPlaying);
        }

    }

}
