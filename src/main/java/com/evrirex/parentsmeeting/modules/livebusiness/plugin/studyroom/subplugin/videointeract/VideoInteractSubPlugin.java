/*
 * Manages the video-interaction panel of a study room and sends raise-hand messages to the
 * teacher. It attaches its VideoInteractView to the chat message region and listens for room
 * messages, plugin events, RTC joins, teacher state and seat changes. Most callbacks that touch
 * the view post their work to the Android main thread. Many also check the shared LiveStateManager
 * state first, mostly the video mode, where mode 1 lets the panel respond. onDestroy removes the
 * seat, teacher and event-bus registrations made in the constructor.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videointeract;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITakeSeatListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.TeacherStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.sendmsgtoteacher.SendMsgToTeacher;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>
 * 视频互动
 */
public class VideoInteractSubPlugin extends VideoListSubPluginBase implements
        TeacherStateListener, ITakeSeatListener {

    public VideoInteractSubPlugin(StudyRoomDriver studyRoomDriver) {
        super(studyRoomDriver);
        // The constructor registers with the take-seat, chat event bus and teacher-state sources;
        // onDestroy removes these same three registrations.
        LiveStateManager.get().registerTakeSeatListener(this);
        // mPager is placed in the "chat_message" region under the key "video_interact", so it
        // lives inside the chat area rather than a separate region.
        liveRoomProvider.addView(studyRoomDriver, mPager,
                "video_interact",
                new LiveViewRegion("chat_message"));
        PluginEventBus.register(studyRoomDriver, "chat_message", this);
        TeacherStateManager.get().registerTeacherStateListener(this);
        // Once the local user has joined the RTC channel, a surface for our own uid can be
        // obtained, so self-rendering starts here; the callback may arrive off the main thread,
        // hence the scheduleDirect.
        mDriver.registerRtcEventListener(new RtcEventListenerAdapter() {
            @Override
            public void localUserJoindWithUid(long uid) {
                super.localUserJoindWithUid(uid);
                AndroidSchedulers.mainThread().scheduleDirect(() -> {
                    // The instanceof check skips rendering when mPager is null or is some other
                    // view type.
                    if (mPager instanceof VideoInteractView) {
                        ((VideoInteractView) mPager).startRenderSelf();
                    }
                });
            }
        });
    }

    @Override
    protected VideoListViewBase createView() {
        return new VideoInteractView(liveRoomProvider.getWeakRefContext().get());
    }

    @Override
    public String[] registerIRCType() {
        // Only IRC message type "6" is routed to this plugin; onMessage reacts to it by resending
        // the raise-hand message.
        return new String[]{
                "6"
        };
    }

    @Override
    public void onMessage(String messageType, JSONObject content) {
        super.onMessage(messageType, content);
        if (TextUtils.equals(messageType, "6")) {
            sendHandUpMsgIfGrantPermission();
        }
    }

    @Override
    public boolean responseCallback() {
        // Gates onTakeSeat: seat changes refresh the view only while the video mode is 1.
        return LiveStateManager.get().getLiveState().getVideoMode() == 1;
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String key = data.getOperation();
        if (TextUtils.equals(key,
                "chat_notice_show_video")) {
            // Only values 0 and 1 change visibility; any other value, including a missing key,
            // leaves the view as it is.
            int value = data.getInt("chat_notice_show_video");
            if (value == 0) {
                ((VideoInteractView) mPager).showOrHideView(false);
            } else if (value == 1) {
                ((VideoInteractView) mPager).showOrHideView(true);
            }
        } else if (TextUtils.equals(key, "study_room_init_rtc")) {
            // When RTC is initialised, the view is rebuilt from the linked list currently held in
            // the shared live state.
            onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        }
    }

    @Override
    public void onMuteStateChange(boolean isMute, boolean isMuteAll) {
        // The base handler runs first, so a missing context only skips the toast, not the base
        // handling.
        super.onMuteStateChange(isMute, isMuteAll);
        Context context = getContext();
        if (context == null) {
            return;
        }
        // One of four toasts is chosen, e.g. isMuteAll=true and isMute=false shows the
        // mute-all-close string.
        if (isMuteAll) {
            Util.showBigToast(isMute
                    ? context.getResources().getString(R.string.video_many_people_mute_all_open)
                    : context.getResources().getString(R.string.video_many_people_mute_all_close));
        } else {
            Util.showBigToast(isMute
                    ? context.getResources().getString(R.string.video_many_people_single_open_mic)
                    : context.getResources().getString(R.string.video_many_people_single_close_mic));
        }
    }

    @Override
    public void onVideoModeChange(int previousMode, int videoMode) {
        super.onVideoModeChange(previousMode, videoMode);
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager instanceof VideoInteractView) {
                ((VideoInteractView) mPager).onVideoModeStateChange(videoMode);
            }
        });
    }

    @Override
    public void onPrivateCallChange(boolean calling, List<Pair<String, String>> list, Pair<String, String> other) {
        super.onPrivateCallChange(calling, list, other);
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                // The list arguments are not used; the view is refreshed from the linked list held
                // in the shared state.
                mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
            }
        });
    }

    @Override
    public void permissionStateChange(boolean hasPermission, boolean recovery) {
        // The raise-hand message is sent before the base class handles the permission change. It
        // goes out only if the shared state already reports permission.
        sendHandUpMsgIfGrantPermission();
        super.permissionStateChange(hasPermission, recovery);
    }

    @Override
    public void onMicStateChange(boolean onMic) {
        Context context = getContext();
        // With no context this returns before calling super, so the base mic handling is skipped
        // as well as the toast.
        if (context == null) {
            return;
        }
        Util.showBigToast(onMic ? context.getResources().getString(R.string.video_many_people_on_mic)
                : context.getResources().getString(R.string.video_many_people_off_mic));
        super.onMicStateChange(onMic);
    }

    @Override
    public void onTotalEnergyChange(long uid, String totalEnergy, boolean isSpeak) {
        // The base method is not called here; the energy value is only forwarded to the view on
        // the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(uid, totalEnergy, isSpeak);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterTakeSeatListener(this);
        TeacherStateManager.get().unregisterTeacherStateListener(this);
        PluginEventBus.unregister("chat_message", this);
    }

    /**
     * Intentionally empty: push-stream changes need no handling in this panel.
     */
    @Override
    public void onPushStreamChange(boolean on) {
    }

    /**
     * 发送举手信息
     */
    private void sendHandUpMsgIfGrantPermission() {
        // Three paths reach this method: IRC type 6, a permission change and the teacher's
        // nickname being initialised. Without permission, none of them sends anything.
        if (!LiveStateManager.get().getLiveState().hasPermission()) {
            return;
        }
        // The payload carries the current network state, read through the weak context reference.
        sendPeerMessage("发送举手消息给教师端：",
                SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(liveRoomProvider.getWeakRefContext().get())));
    }

    @Override
    public void onTeacherNickNameInit(String name) {
        sendHandUpMsgIfGrantPermission();
    }

    @Override
    public void onTakeSeat() {
        if (!responseCallback()) {
            return;
        }
        // The refresh is posted to the main thread and skipped if the view has not been created
        // yet.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.refreshMySelf();
            }
        });
    }

    @Override
    public void onShowLottie(long uid, int lottieType, boolean show) {
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                // These checks run inside the posted task, so they use the video mode and stage
                // state at run time, not at the time of the call. Animations are shown only in
                // mode 1 and never for users on stage.
                if (LiveStateManager.get().getLiveState().getVideoMode() != 1) {
                    return;
                }
                if (Util.isOnStage(uid)) {
                    return;
                }
                mPager.onShowLottie(uid, lottieType, show);
            }
        });
    }
}
