/*
 * Controls the full-screen toggle and the teacher overlay during 1v6 group class playback on
 * non-pad devices; in pad mode it destroys itself in the constructor and ignores later calls. Room
 * messages carry an interaction's beginTime, endTime and category. changeUi compares these with
 * the playback position and reports through FullChangeEventBridge whether full screen is allowed
 * and which interaction status (0, 1 or 2) applies. Bus events on three channels switch between
 * the "1v6half_body" and "1v6" layouts, show or hide the teacher view and place a one-time guide
 * tip. curFullStatus ties these together: the teacher view is shown again only while it is true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.PatternPath;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view.Group1v6PlaybackFullChangeGuideView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.modechange.view.Group1v6PlaybackFullChangeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 横竖屏切换
 */
@PatternPath(paths = "playback/1v6小组课配置.json")
public class Group1v6PlaybackFullChangeDriver extends BaseLivePluginDriver implements Observer<PluginEventData> {
    /**
     * Stored flag that stops the guide tip from appearing again once it has been shown.
     */
    public static final String SP_GUIDE_TIP = "sp_live_back_1v6_full_change_guide_tip";
    private Group1v6PlaybackFullChangeView showTeacher;
    private Group1v6PlaybackFullChangeGuideView mGuideView;
    /**
     * Last interaction value received on the bus; only its own branch in onChanged reads it.
     */
    private int curInteraction;
    /**
     * Whether the full-screen (half-body) layout is active. It starts true and then follows the
     * "video_full" event.
     */
    private boolean curFullStatus;
    /**
     * Time range of the latest message, kept for onSeekRangeOut. Every message overwrites both
     * values, with 0 when a field is absent, which leaves the range empty.
     */
    long mBeginTime;
    long mEndTime;

    public Group1v6PlaybackFullChangeDriver(ILiveRoomProvider liveRoomProvider, Bundle argument) {
        super(liveRoomProvider, argument);
        boolean isPadMode = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        if (isPadMode) {
            // Returning here skips registration and view creation, so in pad mode showTeacher
            // stays null and onDestroy skips unregistering.
            destroySelf();
            return;
        }

        PluginEventBus.register(this, "full_mode_change", this);
        PluginEventBus.register(this, "media_control_bar", this);
        PluginEventBus.register(this, "player_notice", this);
        showTeacher = new Group1v6PlaybackFullChangeView(liveRoomProvider.getWeakRefContext().get(),
                getDLLogger());
        liveRoomProvider.addView(this, showTeacher, mPluginConfData.getViewLevel("teacher_show"),
                new LiveViewRegion("live_video"));
        // The teacher view starts set to show the teacher, with full status true, but hidden. It
        // becomes visible only on a later mode message outside training or on a successful player
        // open.
        showTeacher.showTeacherView(true);
        curFullStatus = true;
        showTeacher.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Unregisters only in the case where the constructor registered, using the same pad-mode
        // test.
        if (!mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            PluginEventBus.unregister("full_mode_change", this);
            PluginEventBus.unregister("media_control_bar", this);
            PluginEventBus.unregister("player_notice", this);
        }
        if (showTeacher != null) {
            showTeacher.onDestroy();
        }
    }

    @Override
    public void onMessage(String stat, String data) {
        boolean padMode = mLiveRoomProvider.getDataStorage().getRoomData().isPadMode();
        if (padMode) {
            return;
        }
        // A "mode" message hides the teacher view during training or when not full screen, and
        // shows it otherwise. A payload without "mode" throws inside the try and leaves visibility
        // unchanged.
        if ("mode".equals(stat)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String mode = jsonObject.getString("mode");
                if ("in-training".equals(mode) || !curFullStatus) {
                    showTeacher.setVisibility(View.GONE);
                } else {
                    showTeacher.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs for every message, "mode" ones included, so each message also resets the stored
        // time range.
        changeUi(data);
    }


    private void changeUi(String data) {
        try {
            JSONObject json = new JSONObject(data);
            long beginTime = json.optLong("beginTime");
            long endTime = json.optLong("endTime");
            int category = json.optInt("category");
            mBeginTime = beginTime;
            mEndTime = endTime;
            // The playback position is divided by 1000 to match the unit of beginTime and endTime;
            // for example, 125000 becomes 125.
            long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
            // An endTime of 0, which includes a missing field, reports nothing to the bridge.
            if (endTime != 0) {
                switch (category) {
                    // These categories only block full screen inside the range and report no
                    // status there. Example: with beginTime 100, endTime 160 and position 125,
                    // full screen is disabled. Position 160 is outside the range, so full screen
                    // is enabled and status 0 is sent.
                    case 110:
                    case 116:
                    case 152:
                        if (currentTime >= beginTime && currentTime < endTime) {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, false);
                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                    // Inside the range, these categories report status 1, but only while full
                    // screen is on, and then block full screen.
                    case 129:
                    case 131:
                    case 176:
                    case 180:
                        if (currentTime >= beginTime && currentTime < endTime) {
                            if (curFullStatus) {
                                FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 1);
                            }
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, false);
                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                    // Any other category works the same way but reports status 2.
                    default:
                        if (currentTime >= beginTime && currentTime < endTime) {
                            if (curFullStatus) {
                                FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 2);
                            }
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, false);
                        } else {
                            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, true);
                            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSeekRangeOut() {
        super.onSeekRangeOut();
        // Uses the range stored by the latest message; after the empty range left by a message
        // without times, every seek takes the else branch.
        long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime() / 1000;
        // Inside [mBeginTime, mEndTime) nothing changes after a seek. Outside it, full screen is
        // enabled again and status 0 is reported.
        if (currentTime >= mBeginTime && currentTime < mEndTime) {

        } else {
            FullChangeEventBridge.fullEnable(Group1v6PlaybackFullChangeDriver.class, true);
            FullChangeEventBridge.interactionStatusChanged(Group1v6PlaybackFullChangeDriver.class, 0);
        }
    }


    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Bus events are ignored during training and in pad mode; both checks read room data on
        // each event.
        String mode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
        if ("in-training".equals(mode) || mLiveRoomProvider.getDataStorage().getRoomData().isPadMode()) {
            return;
        }
        String operation = pluginEventData.getOperation();
        switch (operation) {
            case "video_full":
                boolean full = pluginEventData.getBoolean("video_full");
                // Any guide tip on screen is removed before a toggle, and a new one is placed only
                // when both coordinates are non-zero.
                if (mGuideView != null) {
                    mLiveRoomProvider.removeView(mGuideView);
                }
                int x = pluginEventData.optInt("video_full_x",0);
                int y = pluginEventData.optInt("video_full_y",0);
                if(x!=0&&y!=0){
                    showGuideTip(x,y);
                }

                //横竖屏切换
                mLiveRoomProvider.getDataStorage().getRoomData().setFullScreen(full);
                // The stored state also decides how later interaction and player events treat the
                // teacher view.
                curFullStatus = full;
                if (full) {
                    mLiveRoomProvider.changeUiConstrain("1v6half_body");
                    showTeacher.setVisibility(View.VISIBLE);
                } else {
                    mLiveRoomProvider.changeUiConstrain("1v6");
                    showTeacher.setVisibility(View.GONE);
                }
                break;
            case "show_teacher":
                boolean isShowTeacher = pluginEventData.getBoolean("show_teacher");
                if (this.showTeacher != null) {
                    this.showTeacher.showTeacherView(isShowTeacher);
                }
                break;
            case "full_mode_change_interaction":
                curInteraction = pluginEventData.getInt("full_mode_change_interaction");
                // Status 1 drops back to the "1v6" layout and hides the teacher but keeps
                // curFullStatus true, so a later status 0 can restore the half-body layout.
                if (curInteraction == 1) {
                    if (curFullStatus) {
                        mLiveRoomProvider.changeUiConstrain("1v6");
                        this.showTeacher.setVisibility(View.GONE);
                    }
                } else if (curInteraction == 2) {
                    // Status 2 only hides the teacher view and keeps the layout; status 0 changes
                    // nothing when not full screen.
                    this.showTeacher.setVisibility(View.GONE);
                } else if (curInteraction == 0) {
                    if (curFullStatus) {
                        mLiveRoomProvider.changeUiConstrain("1v6half_body");
                        this.showTeacher.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // A player error hides the teacher view; a later successful open shows it again only
            // in the full-screen state.
            case "player_error_code":
                if (showTeacher != null) {
                    showTeacher.setVisibility(View.GONE);
                }
                break;
            case "player_open_success":
                if (curFullStatus) {
                    if (showTeacher != null) {
                        showTeacher.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case "media_control_view_show_listener":
                // When the media control view is hidden, the guide tip is taken down too.
                boolean state = pluginEventData.getBoolean("media_control_view_show_listener");
                if (!state) {
                    if (mGuideView != null) {
                        mLiveRoomProvider.removeView(mGuideView);
                    }
                }
                break;
        }
    }

    private void showGuideTip(int x,int y){
        // The third argument is the same in this get and in the put below.
        if (!ShareDataManager.getInstance().getBoolean(SP_GUIDE_TIP, false, 2)) {
        if (mGuideView != null) {
            mLiveRoomProvider.removeView(mGuideView);
        }
        // mGuideView is created only while it is null and is never reset, so each driver places
        // the tip at most once. The flag stored right after also blocks it for later drivers.
        if (mGuideView == null) {
            mGuideView = new Group1v6PlaybackFullChangeGuideView(mLiveRoomProvider.getWeakRefContext().get());
            mLiveRoomProvider.addView(this, mGuideView, mPluginConfData.getViewLevel("full_guide_tip"), new LiveViewRegion("all"));
            mGuideView.resetViewLayout(x, y);
            ShareDataManager.getInstance().put(SP_GUIDE_TIP, true, 2);
        }
    }
    }
}
