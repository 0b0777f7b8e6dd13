/*
 * Shows a short reminder dialog when a topic message reports a new multi-person video mode.
 * handleTopic ignores after-class data and operation code 11. It then compares the incoming
 * videoMode with the mode held by VideoManyPeopleStateController, and shows a dialog only when the
 * two differ. The dialog is built and shown inside a Runnable posted to the Android main thread,
 * so the view work runs there. No notice types are requested, and only topic delivery is enabled.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver.MultiVideoCallAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.RemindDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoModePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * 视频模式切换事件处理
 *
 */
public class VideoModeEventHandler extends AbsEventHandler {
    private final VideoManyPeopleStateController mStateController;
    private final VideoModePager mPager;

    public VideoModeEventHandler(Context context, LiveBaseBll liveBll, MultiVideoCallAction manyPeopleDriver,
                                 LiveGetInfo getInfo, LogToFile logToFile) {
        super(context, liveBll, manyPeopleDriver, getInfo, logToFile);

        // The controller is looked up through ProxUtil for this context rather than created here,
        // so the mode compared in handleTopic is state kept outside this handler.
        mStateController = ProxUtil.getProxUtil().get(mContext, VideoManyPeopleStateController.class);
        mPager = new VideoModePager(context, mLiveViewAction);
    }

    @Override
    public int[] getNoticeStatus() {
        // An empty array means this handler asks for no notice types, which is why handleNotice
        // stays empty.
        return new int[0];
    }

    @Override
    public void handleNotice(int type, JSONObject data) {

    }

    @Override
    public void handleTopic(final JSONObject data) {
        // 下课模式不处理
        String classMode = data.optString("classmode");
        if (TextUtils.equals(classMode, "afterclass")) {
            return;
        }

        // Data with operation code 11 is dropped entirely, even when it carries a mode change.
        if (mGetInfo != null && mGetInfo.getOperation() == 11) {
            return;
        }

        // If the topic has no "mutil_video_link" object, it carries no video-mode info and nothing
        // happens.
        final JSONObject muteLink = data.optJSONObject("mutil_video_link");
        if (muteLink != null) {
            final int mode = muteLink.optInt("videoMode");
            // For example, a stored mode of 1 with an incoming 2 shows the video-mode dialog,
            // while an incoming 1 returns here. optInt yields 0 when videoMode is absent, and 0
            // matches neither branch below, so no dialog is shown.
            if (mode == mStateController.getVideoMode()) {
                // 视频模式未发生变化
                return;
            }
            // Mode 1 pairs the boy image with the course-mode message, and mode 2 pairs the girl
            // image with the video-mode message; any other value shows nothing.
            if (mode == 1) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        RemindDialog remindDialog = new RemindDialog(mContext, mLiveViewAction,
                                R.drawable.livebusiness_img_remind_dlg_boy, mContext.getString(R.string.video_many_people_switch_mode_title),
                                mContext.getString(R.string.video_many_people_switch_course_mode_msg), null, null);
                        // The dialog dismisses itself after 2000 ms and has no completion
                        // callback.
                        remindDialog.showDialogAutoDismiss(2000L, null);
                    }
                });
            } else if (mode == 2) {
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        RemindDialog remindDialog = new RemindDialog(mContext, mLiveViewAction,
                                R.drawable.livebusiness_img_remind_dlg_girl, mContext.getString(R.string.video_many_people_switch_mode_title),
                                mContext.getString(R.string.video_many_people_switch_video_mode_msg), null, null);
                        remindDialog.showDialogAutoDismiss(2000L, null);
                    }
                });
            }
        }
    }

    @Override
    public boolean subscribeTopic() {
        // Returning true routes topic data to handleTopic above.
        return true;
    }

}
