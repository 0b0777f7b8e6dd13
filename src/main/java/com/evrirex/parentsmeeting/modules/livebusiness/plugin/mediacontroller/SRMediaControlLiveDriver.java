/*
 * Runs the study-room control bar. A LiveSRMediaControlView is built lazily, and its camera,
 * camera-switch and microphone clicks are forwarded to StudyRoomBridge. The driver listens on both
 * the "media_control_bar" and "event_study_room" topics to enable or select those buttons. It also
 * keeps a running student count: a full user list sets the count, and later join and quit messages
 * adjust it. Join and quit messages are ignored until the first list has been processed, which is
 * tracked by isFirst.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller;

import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseBusinessAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.base.BaseMediaControlDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.BaseMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view.LiveSRMediaControlView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自习室控制条
 */

public class SRMediaControlLiveDriver extends BaseMediaControlDriver {

    /**
     * Both topic registrations come after view attachment; onDestroy unregisters both.
     */
    public SRMediaControlLiveDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        initViews();
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "event_study_room", this);
    }

    /**
     * Lazily created study-room view; the field has no initializer, so a value set during the base
     * constructor is kept.
     */
    LiveSRMediaControlView mediaView;

    @Override
    protected BaseMediaControlView getMediaView() {
        if (mediaView == null) {
            mediaView = new LiveSRMediaControlView(mContext, this, mLiveRoomProvider.getDataStorage());
            // Each callback passes this class as the source to StudyRoomBridge. The switch-camera
            // click drops its open flag, while the camera and microphone clicks forward theirs.
            mediaView.setButtonClickCallback(new LiveSRMediaControlView.ClickButtonCallback() {
                @Override
                public void onClickSwitchCamera(boolean open) {
                    StudyRoomBridge.onClickSwitchCamera(SRMediaControlLiveDriver.class);
                }

                @Override
                public void onClickOpenCamera(boolean open) {
                    StudyRoomBridge.onClickVideo(SRMediaControlLiveDriver.class, open);
                }

                @Override
                public void onClickOpenVoice(boolean open) {
                    StudyRoomBridge.onClickMic(SRMediaControlLiveDriver.class, open);
                }
            });
            mediaView.setBusinessClickListener(new BaseBusinessAction() {
                @Override
                public void selectMsgTypeOnClick() {
                    super.selectMsgTypeOnClick();
                    mediaView.showMsgPopupWindow();
                }

            });
        }
        return mediaView;
    }

    public void initViews() {
        mLiveRoomProvider.addView(this, mediaView, "base", new LiveViewRegion("all"));
    }

    @Override
    public void onDestroy() {
        PluginEventBus.unregister("event_study_room", this);
        PluginEventBus.unregister("media_control_bar", this);
    }

    @Override
    public void onMessage(String event, String message) {
        // Only entries that are non-empty and start with "s" are counted. For example,
        // ["s1","t9","","s2"] gives 2. A missing "users" array leaves the count unchanged.
        if (TextUtils.equals(event, "local_userList")) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                JSONArray jsonArray = jsonObject.optJSONArray("users");
                if (jsonArray != null) {
                    int userCount = 0;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String user = jsonArray.optString(i);
                        if (TextUtils.isEmpty(user) || !user.startsWith("s")) {
                            continue;
                        }
                        userCount++;
                    }
                    this.userCount = userCount;
                    mediaView.setStudentCount(userCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Set in finally, so even a malformed list ends the waiting phase and lets join
                // and quit messages through.
                isFirst = false;
            }
        } else if (TextUtils.equals(event, "local_other_join")) {
            // Joins before the first user list are dropped, since the list sets the absolute
            // count.
            if (isFirst) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(message);
                String user = jsonObject.optString("onJoin");
                if (TextUtils.isEmpty(user) || !user.startsWith("s")) {
                    return;
                }
                // Only joins whose "onJoin" user starts with "s" raise the count.
                userCount++;
                if (userCount > 0) {
                    mediaView.setStudentCount(userCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(event, "local_quit")) {
            if (isFirst) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(message);
                String user = jsonObject.optString("onQuit");
                if (TextUtils.isEmpty(user) || !user.startsWith("s")) {
                    return;
                }
                userCount--;
                // Quits never take the shown count below 1. For example, a count of 1 drops to 0
                // and is reset to 1, and a count of 3 becomes 2.
                if (userCount <= 0) {
                    userCount = 1;
                }
                if (userCount > 0) {
                    mediaView.setStudentCount(userCount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True until the first "local_userList" message has been handled.
     */
    boolean isFirst = true;
    /**
     * The running count of users starting with "s"; join and quit messages change it and the user
     * list replaces it.
     */
    protected int userCount;

    @Override
    public void onChanged(PluginEventData data) {
        // The base class handles each operation first; operations with no case here are ignored.
        super.onChanged(data);
        switch (data.getOperation()) {
            case "study_room_enable_controller_video":
                if (mediaView != null) {
                    mediaView.enableOpenCameraButtons(data.getBoolean("enable"));
                }
                break;
            case "study_room_open_controller_video":
                if (mediaView != null) {
                    mediaView.selectOpenCameraButton(data.getBoolean("open"));
                }
                break;
            case "study_room_enable_controller_voice":
                if (mediaView != null) {
                    mediaView.enableOpenVoiceButtons(data.getBoolean("enable"));
                }
                break;
            case "study_room_open_controller_voice":
                if (mediaView != null) {
                    mediaView.selectOpenVoiceButton(data.getBoolean("open"));
                }
                break;
            case "study_room_enable_controller_switch":
                if (mediaView != null) {
                    mediaView.enableSwitchCameraButtons(data.getBoolean("enable"));
                }
                break;
            // Sets the microphone button's enabled state and its selected state from separate
            // flags in one event.
            case "study_room_mute_mic":
                boolean enable = data.getBoolean("enable");
                boolean select = data.getBoolean("select");
                if (mediaView != null) {
                    mediaView.enableOpenVoiceButtons(enable);
                    mediaView.selectOpenVoiceButton(select);
                }
                break;
            // Camera and switch buttons follow hasPermission alone, while the voice button needs
            // both flags. For example, hasPermission true with canSpeak false enables the camera
            // controls but disables voice.
            case "study_room_permission_change":
                boolean hasPermission = data.getBoolean("hasPermission");
                boolean canSpeak = data.getBoolean("canSpeak");
                if (mediaView != null) {
                    mediaView.enableOpenCameraButtons(hasPermission);
                    mediaView.enableSwitchCameraButtons(hasPermission);
                    mediaView.enableOpenVoiceButtons(canSpeak && hasPermission);
                }
                break;
        }
    }
}
