/*
 * Sets the room layout for the 1v6 group class from the room's mode, once on creation and again
 * whenever a "mode" message brings a new non-empty mode. "in-class" selects "1v6_pad" or "1v6"
 * depending on pad mode, "in-training" selects "1v6three_screen", and any other mode leaves the
 * layout as it is.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;

/**
 * （1对6双视角）直播模式切换control
 */
@PatternPath(paths = {"live/1v6小组课配置.json",
        "playback/1v6小组课配置.json"})
public class Group1v6PadModeChangeDriver extends TeacherModeChangeDriver {
    // Mode the layout was last applied for; used to skip repeated "mode" messages.
    String mCurrentMode;

    public Group1v6PadModeChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        // The mode is read from room data rather than from a message payload, both here and in
        // onMessage.
        mCurrentMode = liveRoomProvider.getDataStorage().getRoomData().getMode();
        changeUi();
    }

    @Override
    public void onMessage(String stat, String data) {
        switch (stat) {
            case "mode":
                String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
                // An empty mode, or one equal to the current mode, returns without touching the
                // layout.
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
            // Pad mode is read at each call, so a change in it only takes effect on the next mode
            // change.
            if (mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
                mLiveRoomProvider.changeUiConstrain("1v6_pad");
            } else {
                mLiveRoomProvider.changeUiConstrain("1v6");
            }
        } else if (TextUtils.equals("in-training", mCurrentMode)) {
            mLiveRoomProvider.changeUiConstrain("1v6three_screen");
        }
    }
}
