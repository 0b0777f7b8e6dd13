/*
 * Shows the teacher's area of the many-people video page in one of five header states: not in
 * class, loading, rendering, camera closed and before class. setTeacherState first sizes the
 * head-cover image from the shared LiveVideoPoint. It then sets the not-in layout, head cover,
 * logo and countdown group for the chosen state. Most playback callbacks of the base class are
 * overridden with empty bodies, so failures, success and replays change nothing here. Only a
 * teacher quit reported by the server adds the no-teacher layout.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;

import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.LiveBusinessSimplePlayController;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.util.LayoutParamsUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

/**
 * 新多人视频页面直播效果展示
 */
public class LiveVideoManyPeoplePlayController extends LiveBusinessSimplePlayController {
    /**
     * These are the values setTeacherState handles; any other value only re-sizes the head cover
     * and leaves every view as it was.
     */
    public static final int HEADER_STATE_NOT_IN = 0;
    public static final int HEADER_STATE_LOADING = 1;//loading
    public static final int HEADER_STATE_RENDERING = 2;//播放正常
    public static final int HEADER_STATE_CLOSE_CAMERA = 3;//老师关闭视频
    public static final int HEADER_STATE_BEFORE_CLASS_NOT_IN = 4;//未上课头像还没消失

    /**
     * Marker annotation on setTeacherState's parameter, tagging it as one of the header-state
     * values above.
     */
    public @interface HeaderState {
    }

    private final View rlTeacherNotInLayout;
    private final ImageView ivLogo;
    private final Group gCountdownTimer;

    /**
     * The three views are looked up in the activity, so its layout must already hold those ids;
     * the head cover starts on the not-in image.
     */
    public LiveVideoManyPeoplePlayController(Activity activity, LiveBll2 bll, RelativeLayout rlContent, int exit_icon) {
        super(activity, bll, rlContent, exit_icon);
        rlTeacherNotInLayout = activity.findViewById(R.id.rl_teacher_not_in_layout);
        ivTeacherheadArea.setImageResource(R.drawable.live_business_state_not_in);
        ivLogo = activity.findViewById(R.id.iv_logo);
        gCountdownTimer = activity.findViewById(R.id.group_countdown_timer);
    }

    /**
     * Left empty, like the other empty overrides below, so nothing from the base class runs for
     * these calls.
     */
    @Override
    public void setFirstParam(LiveVideoPoint livePlayer) {
    }

    @Override
    protected void setHeadCoverLayoutParams(LiveVideoPoint livePlayer) {
        if (livePlayer != null) {
            int top = livePlayer.y2;
            int right = livePlayer.screenWidth - livePlayer.x4;
            RelativeLayout.LayoutParams headCoverLayoutParams = (RelativeLayout.LayoutParams) ivTeacherheadArea.getLayoutParams();
            if (headCoverLayoutParams.topMargin != top || headCoverLayoutParams.width != (livePlayer.x4 - livePlayer.x3) || headCoverLayoutParams.rightMargin != right) {
                int width = livePlayer.x4 - livePlayer.x3;
                int height = livePlayer.y3;
                headCoverLayoutParams.rightMargin = right;
                headCoverLayoutParams.topMargin = top;
                headCoverLayoutParams.height = height;
                headCoverLayoutParams.width = width;
                headCoverLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                LayoutParamsUtil.setViewLayoutParams(ivTeacherheadArea, headCoverLayoutParams);
            }
        }
    }

    @Override
    public void setFirstBackgroundVisible(int i) {
    }

    @Override
    public void onFail(int what, int extra) {
    }

    @Override
    public void onFail(MediaErrorInfo mediaErrorInfo) {
    }

    @Override
    public void onPlaySuccess() {
    }

    @Override
    public void onPlayError(int what, PlayErrorCode errorCode) {
    }

    @Override
    public void playComplete() {

    }

    @Override
    public void onTeacherQuit(boolean isFromServerCallback) {
        super.onTeacherQuit(isFromServerCallback);
        // Only a server-reported quit shows the no-teacher layout; other quits get the base
        // handling alone.
        if (isFromServerCallback) {
            stateLayout.showNoteacher();
        }
    }

    @Override
    public void rePlay(boolean isTeacher) {
    }

    @Override
    public void onPlayError() {

    }

    /**
     * 设置老师状态
     *
     * @param headCoverStatus 老师头像状态
     */
    public void setTeacherState(@HeaderState int headCoverStatus) {
        // The head cover is re-sized on every call before the look is chosen.
        setHeadCoverLayoutParams(LiveVideoPoint.getInstance());
        // Each branch sets the visibility of all four views, so no part of the previous state
        // leaks through.
        if (headCoverStatus == HEADER_STATE_NOT_IN) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setImageResource(R.drawable.live_business_state_not_in);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_teacher_leave);
            ivLogo.setVisibility(View.VISIBLE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (headCoverStatus == HEADER_STATE_LOADING) {
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setImageResource(R.drawable.live_business_state_loading);
            ivLogo.setImageResource(R.drawable.ic_live_business_video_many_people_loading);
            ivLogo.setVisibility(View.VISIBLE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (headCoverStatus == HEADER_STATE_RENDERING) {
            rlTeacherNotInLayout.setVisibility(View.GONE);
            // INVISIBLE keeps the head cover's layout space while it is hidden.
            ivTeacherheadArea.setVisibility(View.INVISIBLE);
            ivLogo.setVisibility(View.GONE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (headCoverStatus == HEADER_STATE_CLOSE_CAMERA) {
            //关闭摄像头
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setImageResource(R.drawable.live_business_state_close_camera);
            ivLogo.setVisibility(View.GONE);
            gCountdownTimer.setVisibility(View.GONE);
        } else if (headCoverStatus == HEADER_STATE_BEFORE_CLASS_NOT_IN) {
            //未上课
            rlTeacherNotInLayout.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setVisibility(View.VISIBLE);
            ivTeacherheadArea.setImageResource(R.drawable.ic_live_business_video_many_people_state_before_class);
            ivLogo.setVisibility(View.GONE);
            // Only the before-class state shows the countdown group.
            gCountdownTimer.setVisibility(View.VISIBLE);
        }
    }
}
