/*
 * Drives the study room's video list while the shared live state is in video mode 2. It registers
 * with LiveStateManager for take-seat callbacks on construction and unregisters in onDestroy. It
 * attaches its pager to the "ppt" region when the mode switches to 2 and removes it when the mode
 * switches to 1. Most RTC and roster callbacks first pass through responseCallback, which drops
 * them unless the mode is 2 and the local user is not in a private call; UI work is posted to the
 * main thread through AndroidSchedulers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.videomode;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity.StudentEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.ITakeSeatListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveState;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.manager.LiveStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListSubPluginBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.common.VideoListViewBase;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.lightremind.RemindDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class VideoModeSubPlugin extends VideoListSubPluginBase implements ITakeSeatListener {

    public VideoModeSubPlugin(StudyRoomDriver driver) {
        super(driver);
        // Stays registered for the plugin's whole lifetime; onDestroy removes the same listener
        // again, so the two calls must stay paired.
        LiveStateManager.get().registerTakeSeatListener(this);
    }

    @Override
    protected VideoListViewBase createView() {
        return new VideoModeView(getContext());
    }

    @Override
    public boolean responseCallback() {
        LiveState liveState = LiveStateManager.get().getLiveState();
        // Gate for the forwarding overrides below: true only in mode 2 outside a private call,
        // e.g. mode 2 while the local user is in a private call returns false and the event is
        // dropped.
        return liveState.getVideoMode() == 2 && !liveState.isMeInPrivateCall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveStateManager.get().unregisterTakeSeatListener(this);
    }

    @Override
    public void onVideoModeChange(int oldMode, int newMode) {
        // The base class handles the change first, then a main-thread task shows an optional
        // notice and moves the pager; modes other than 1 and 2 change nothing here.
        super.onVideoModeChange(oldMode, newMode);
        if (newMode == 1) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                Context context = getContext();
                // The notice is skipped for paid study rooms, when the context is gone, or when
                // the mode did not actually change (e.g. 2 to 2); the pager is still removed or
                // re-attached in every one of those cases.
                if (!LiveStateManager.get().getLiveState().isPaidStudyRoom()) {
                    if (context != null && oldMode != newMode) {
                        // Shown for 2000 ms and then dismissed automatically.
                        new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_boy,
                                context.getString(R.string.video_many_people_switch_mode_title),
                                context.getString(R.string.video_many_people_switch_course_mode_msg),
                                null, null).showDialogAutoDismiss(2000L, null);
                    }
                }
                // Leaving for mode 1 takes the pager out of the live room layout.
                liveRoomProvider.removeView(mPager);
            });
        } else if (newMode == 2) {
            AndroidSchedulers.mainThread().scheduleDirect(() -> {
                Context context = getContext();
                if (!LiveStateManager.get().getLiveState().isPaidStudyRoom()) {
                    if (context != null && oldMode != newMode) {
                        new RemindDialog(context, mDriver, R.drawable.livebusiness_img_remind_dlg_girl,
                                context.getString(R.string.video_many_people_switch_mode_title),
                                context.getString(R.string.video_many_people_switch_video_mode_msg),
                                null, null).showDialogAutoDismiss(2000L, null);
                    }
                }
                // An Android view can have only one parent, so the pager is detached from wherever
                // it sits before being added under the "video_mode" key in the "ppt" region.
                ViewGroup parent = (ViewGroup) mPager.getParent();
                if (parent != null) { // 先从原父布局移除再添加
                    parent.removeView(mPager);
                }
                liveRoomProvider.addView(mDriver, mPager, "video_mode", new LiveViewRegion("ppt"));
            });
        }
    }

    @Override
    public void onTotalEnergyChange(long userId, String nonce, boolean addOrUpdate) {
        super.onTotalEnergyChange(userId, nonce, addOrUpdate);
        // Not gated by responseCallback, so energy changes reach the pager whatever the mode.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null) {
                mPager.onEnergyChange(userId, nonce, addOrUpdate);
            }
        });
    }

    @Override
    public void onChanged(PluginEventData data) {
        super.onChanged(data);
        String action = data.getOperation();
        // Both actions are ignored unless the mode is 2.
        boolean isModeMatch = LiveStateManager.get().getLiveState().getVideoMode() == 2;
        if (isModeMatch
                && TextUtils.equals(action, "study_room_notify_video_mode_refresh")) { // 通知刷新画面
            if (mPager != null) {
                // A refresh hands the current linked list straight to the pager, bypassing the
                // private-call check in responseCallback.
                mPager.onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
            }
        } else if (isModeMatch
                && TextUtils.equals(action, "study_room_init_rtc")) {
            // RTC init goes through this class's onLinkListChange, so the private-call check still
            // applies.
            onLinkListChange(LiveStateManager.get().getLiveState().getLinkedList());
        }
    }

    @Override
    public void onLinkListChange(List<StudentEntity> list) {
        // Same guard in each override below: events arriving outside mode 2 or during a private
        // call are dropped, not deferred.
        if (!responseCallback()) {
            return;
        }
        super.onLinkListChange(list);
    }

    @Override
    public void onMicStateChange(boolean micState) {
        if (!responseCallback()) {
            return;
        }
        super.onMicStateChange(micState);
    }

    @Override
    public void onMuteVideo(long uid, boolean mute) {
        if (!responseCallback()) {
            return;
        }
        super.onMuteVideo(uid, mute);
    }

    @Override
    public void onMuteAudio(long uid, boolean mute) {
        if (!responseCallback()) {
            return;
        }
        super.onMuteAudio(uid, mute);
    }

    @Override
    public void onRTCStateChange(long uid, int state) {
        if (!responseCallback()) {
            return;
        }
        super.onRTCStateChange(uid, state);
    }

    @Override
    public void onUserVolumeChange(long uid, final int volume) {
        if (!responseCallback()) {
            return;
        }
        super.onUserVolumeChange(uid, volume);
    }

    @Override
    public void onMuteStateChange(boolean isMute, boolean icChange) {
        if (!responseCallback()) {
            return;
        }
        super.onMuteStateChange(isMute, icChange);
    }

    @Override
    public void onTakeSeat() {
        // 提前拦截
        if (!responseCallback()) {
            return;
        }
        // The refresh of the local user's own tile runs on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            // 放到主线程执行
            if (mPager != null) {
                mPager.refreshMySelf();
            }
        });
    }

    @Override
    public void onShowLottie(long studentId, int contestType, boolean isCorrect) {
        // Not gated by responseCallback; the mode is checked only when the task runs, so a switch
        // away from mode 2 before then drops the animation.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mPager != null
                    && LiveStateManager.get().getLiveState().getVideoMode() == 2) {
                mPager.onShowLottie(studentId, contestType, isCorrect);
            }
        });
    }

}
