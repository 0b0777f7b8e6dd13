/*
 * Handles live "switchToMainScreen" messages by reading the integer "open" from a nested JSON
 * object and forwarding it to PlayerActionBridge.changeVideoPos. A toast appears only when the
 * on-main-screen state actually changes, which isMainState tracks. The constructor builds the
 * debug and business loggers from the room's logger. The lifecycle overrides only call through to
 * the base class.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.cameraswitchmain.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraSwitchMainDriver extends BaseLivePluginDriver {

    private String TAG = CameraSwitchMainDriver.class.getSimpleName();
    protected final DLLoggerToDebug mDebugLog;
    protected final VideoCallLog mBusinessLog;
    /**
     * Guards only the toasts; the position change is still forwarded for every accepted message.
     */
    private boolean isMainState;

    /**
     * Values of the "open" field: 0 takes the picture off the main screen and 1 puts it on.
     */
    public final int STATE_LITTLE_SCREEN = 0;
    public final int STATE_MAIN_SCREEN = 1;

    public CameraSwitchMainDriver(@NonNull ILiveRoomProvider liveRoomProvider, @NonNull Bundle savedInstanceState) {
        super(liveRoomProvider, savedInstanceState);
        XesLog.dt(TAG, "newInstance");
        mDebugLog = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "VideoCallLog");
        mBusinessLog = new VideoCallLog(liveRoomProvider.getDLLogger());
    }

    @Override
    protected void onLifecycleResume(LifecycleOwner owner) {
        super.onLifecycleResume(owner);
    }

    @Override
    protected void onLifecyclePause(LifecycleOwner owner) {
        super.onLifecyclePause(owner);
    }

    @Override
    public void onMessage(String eventname, String jsonData) {
        XesLog.dt(TAG, "onMessage ircTypeKey = " + eventname + ", message = " + jsonData);
        if (TextUtils.equals(eventname, "switchToMainScreen")) {
            // Stays -1 if the JSON fails to parse or has no "switchToMainScreen" object. optInt
            // returns 0 when "open" is missing or not numeric, and 0 is treated as the
            // little-screen code.
            int switchScreenCode = -1;
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject object = jsonObject.optJSONObject("switchToMainScreen");
                if (null != object) {
                    switchScreenCode = object.optInt("open");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            XesLog.dt(TAG, "switchScreenCode = " + switchScreenCode);
            // A negative code means nothing usable was parsed, so no toast and no position change
            // happen.
            if (switchScreenCode < 0) {
                return;
            }
            // Any non-negative code other than 1, e.g. 0 or 2, takes the off-main-screen branch.
            boolean isCallStart = switchScreenCode == STATE_MAIN_SCREEN;
            if (isCallStart) {
                if (!isMainState) {
                    isMainState = true;
                    BigLiveToast.showToast("教师已将摄像画面切至主屏");
                }
            } else {
                if(isMainState){
                    isMainState = false;
                    BigLiveToast.showToast("教师已将摄像画面移出主屏");
                }
            }
            XesLog.dt(TAG, "PlayerActionBridge.changeVideoPos " + switchScreenCode);
            // Sent even when isMainState did not change, so a repeated message sends the same
            // position again.
            PlayerActionBridge.changeVideoPos(CameraSwitchMainDriver.class, switchScreenCode);
        }
    }

    @Override
    public void onDestroy() {

    }
}
