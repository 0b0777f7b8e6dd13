/*
 * Live control bar in which the flow-selection control tracks the class mode and the class button
 * is hidden. getMediaView reads the mode from the room on every call and stores it in lastMode.
 * "mode" room messages then change the control only when they differ from lastMode, on top of the
 * student-count handling inherited from MediaControlLiveDriver.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播控制条
 * 显示视频速率
 */

public class RecodeThreeVideoRateDriver extends MediaControlLiveDriver {

    public RecodeThreeVideoRateDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
    }

    @Override
    protected BaseMediaControlView getMediaView() {
        // This local shadows the inherited LiveMediaControlView field, which is what the following
        // setters use.
        BaseMediaControlView mediaView = super.getMediaView();
        if (mediaView != null) {
            // "in-class" hides the flow-selection control and any other mode shows it; the class
            // button is hidden in both cases.
            if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                lastMode = "in-class";
                this.mediaView.setSelectFlowVisible(false);
            } else {
                lastMode = "in-training";
                this.mediaView.setSelectFlowVisible(true);
            }
            this.mediaView.setClassVisible(false);
        }
        return mediaView;
    }

    /**
     * The last applied mode; it is null until getMediaView runs.
     */
    String lastMode;

    @Override
    public void onMessage(final String event, final String message) {
        // The parent still handles "local_userCount" before this class checks for "mode".
        super.onMessage(event, message);
        switch (event) {
            case "mode":
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String mode = jsonObject.optString("mode", "");
                    // An unchanged mode returns early. For example, with lastMode "in-class",
                    // {"mode":"in-class"} does nothing, while a message without "mode" reads as ""
                    // and shows the control.
                    if (TextUtils.equals(lastMode, mode)) {
                        return;
                    }
                    lastMode = mode;
                    if (mediaView != null) {
                        if ("in-class".equals(mode)) {
                            mediaView.setSelectFlowVisible(false);
                        } else {
                            mediaView.setSelectFlowVisible(true);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
