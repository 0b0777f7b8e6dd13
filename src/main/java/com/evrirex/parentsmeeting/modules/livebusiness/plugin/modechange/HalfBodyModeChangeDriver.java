/*
 * Sets the room layout for the half-body and recorded live and playback configurations from the
 * room's mode, once on creation and again whenever a "mode" message reports a new non-empty mode.
 * "in-class" selects "half_body", "in-training" selects "three_screen", and any other mode leaves
 * the layout unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * 模式切换control
 */
@PatternPath(paths = {"live/半身录直播配置.json",
        "live/半身直播配置.json", "live/新录直播配置.json",
        "playback/新录直播配置.json"})
public class HalfBodyModeChangeDriver extends TeacherModeChangeDriver {
    // Mode the layout was last applied for, so repeated messages with the same mode do nothing.
    String mCurrentMode;

    public HalfBodyModeChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        changeUi();
    }

    @Override
    public void onMessage(String stat, String data) {
        switch (stat) {
            case "mode":
                String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                // The new mode comes from room data, not from the message payload; empty or
                // unchanged values stop here.
                if (XesStringUtils.isEmpty(mode) || TextUtils.equals(mode, mCurrentMode)) {
                    return;
                }
                mCurrentMode = mode;
                changeUi();
                break;

            default:
                break;
        }
    }


    private void changeUi() {
        if (TextUtils.equals("in-class", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("half_body");
        } else if (TextUtils.equals("in-training", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("three_screen");
        }
    }
}
