/*
 * Maps live-video and playback events onto a loading overlay inside a content view that the caller
 * supplies. Loading, error, network-error and teacher-absent events all go through showLoad, which
 * sets the message and whether the retry button shows. Successful playback and live start go
 * through hideLoadView. Both post to the overlay container, so changes run on that view's thread
 * in the order they were requested. Several listener callbacks have empty bodies and leave the
 * overlay unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.framework.loadingcontroller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.media.CenterLayout;
import com.evrirex.parentsmeeting.module.videoplayer.media.VideoView;
import com.evrirex.parentsmeeting.module.videoplayer.ps.MediaErrorInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.VerticalLiveLoadType;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveVideoStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.business.WeakHandler;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.PlayServerEntity;
import com.evrirex.parentsmeeting.modules.livevideo.util.ViewUtil;
import com.evrirex.parentsmeeting.modules.livevideo.video.PlayErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 缺视频视频状态显示与切换
 */
public class LiveVideoVerticalLoadingCtr implements LiveVideoStateListener {
    /** 加载背景 */
    private ImageView ivCourseVideoDefaultBg;
    private RelativeLayout loadingViewContainer;
    private RelativeLayout rlCourseVideoFirstBackground;
    private RelativeLayout mContentView;
    /** 加载提示文字和重试按钮 */
    private TextView loadingTV;
    private Button retryBtn;
    private Activity activity;
    /**
     * Copied once from the LiveBll2 in the constructor; no other reference to that object is kept.
     */
    protected int liveType;
    /**
     * Used only by onFail(MediaErrorInfo), whose task then posts again through showLoad.
     */
    protected WeakHandler mHandler = new WeakHandler(null);
    /**
     * Owned and updated by the caller. It is read at each setFirstParam call, so it reflects the
     * current value, not the value at construction.
     */
    private AtomicBoolean mIsLand;
    private VideoView vvCourseVideoVideo;

    /**
     * All views are looked up from mContentView, which must already contain these ids, and
     * gsLiveBll must be non-null.
     */
    public LiveVideoVerticalLoadingCtr(Activity activity, LiveBll2 gsLiveBll, RelativeLayout mContentView,
                                       AtomicBoolean mIsLand) {
        this.activity = activity;
        this.mContentView = mContentView;
        this.mIsLand = mIsLand;
        this.liveType = gsLiveBll.getLiveType();
        initView();
    }

    public void initView() {
        retryBtn = mContentView.findViewById(R.id.bt_live_business_retry);
        loadingTV = mContentView.findViewById(R.id.live_business_tv_play_loading);
        ivCourseVideoDefaultBg = mContentView.findViewById(R.id.iv_course_video_default_bg);
        loadingViewContainer = mContentView.findViewById(R.id.live_business_rl_video_loading_container);
        rlCourseVideoFirstBackground = mContentView.findViewById(R.id.rl_course_video_first_backgroud);
        vvCourseVideoVideo = mContentView.findViewById(R.id.vv_course_video_video);
        // Replaces the video view's params with match-parent CenterLayout params.
        CenterLayout.LayoutParams layoutParams = new CenterLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        vvCourseVideoVideo.setLayoutParams(layoutParams);
        retryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Retry only returns the overlay to the loading state. The SensorsData call
                // records the click for analytics.
                rePlay(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    @Deprecated
    public void onFail(int errorCode, int switchToState) {

    }

    @Override
    public void setVideoSwitchFlowStatus(int index, int total) {

    }

    @Override
    public void onLiveInit(LiveGetInfo data) {
    }

    @Override
    public void setFirstParam(LiveVideoPoint video) {
        // Shows the loading state only when the shared flag is false; when it is true, this event
        // changes nothing.
        if (!mIsLand.get()) {
            showLoad(VerticalLiveLoadType.LOADING);
        }
    }

    @Override
    public void setFirstBackgroundVisible(int visible) {

    }

    @Override
    public void onFail(final MediaErrorInfo mediaErrorInfo) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LiveVideoVerticalLoadingCtr.this.setFirstBackgroundVisible(View.VISIBLE);
                if (mediaErrorInfo != null) {
                    // For a non-null error, only code 7 changes the overlay, to the teacher-absent
                    // state, and other codes leave it as it is. A null error shows the error
                    // state.
                    if (mediaErrorInfo.mErrorCode == 7) {
                        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
                    }
                } else {
                    showLoad(VerticalLiveLoadType.ERROR);
                    ViewUtil.setText(loadingTV, "视频播放失败");
                }
            }
        });
    }

    @Override
    public void playComplete() {

    }

    @Override
    public void onPlayError() {
        // Error state, with the retry button shown.
        showLoad(VerticalLiveLoadType.ERROR);
    }

    @Override
    public void onPlaySuccess() {
        hideLoadView();
    }

    @Override
    public void rePlay(boolean fromUser) {
        showLoad(VerticalLiveLoadType.LOADING);
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onTeacherNotPresent(boolean isfirst) {
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
    }

    @Override
    public void onTeacherQuit(boolean isfirst) {
        // Teacher quit shares the teacher-absent display with no retry button, like
        // onTeacherNotPresent and onClassTimoOut.
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);

    }

    @Override
    public void onLiveStart(PlayServerEntity playServerEntity, LiveTopic liveTopic, boolean isgoPlayBack) {
        hideLoadView();
    }

    @Override
    public void onLiveTimeOut() {
    }

    @Override
    public void onClassTimoOut() {
        showLoad(VerticalLiveLoadType.TEACHER_NOT_PRESENT);
    }

    @Override
    public void onLiveError(ResponseEntity responseEntity) {
        showLoad(VerticalLiveLoadType.ERROR);
    }

    @Override
    public void onLiveDontAllow(String failMsg) {
    }

    @Override
    public void updateLoadingImage() {

    }

    @Override
    public void onPlayError(int errorCode, PlayErrorCode playErrorCode) {
        // The code is appended to the message. For example, 1001 shows as (1001) at the end of the
        // network-error text.
        showLoad(VerticalLiveLoadType.NETWORK_ERROR, errorCode);
    }

    @Override
    public void onModeChange(String mode, boolean currentIsClose) {

    }

    //显示不同类型的提示
    public void showLoad(VerticalLiveLoadType type) {
        // Passes 0 as the code, which only the NETWORK_ERROR message displays.
        showLoad(type, 0);
    }

    public void showLoad(final VerticalLiveLoadType loadType, final int errorCode) {
        // Posted to the container, so it can be called from any thread, and the changes land in
        // call order together with hideLoadView.
        loadingViewContainer.post(new Runnable() {
            @Override
            public void run() {
                // Every type makes the default image, first background, container and text
                // visible. hideLoadView later hides only the background and the container.
                ivCourseVideoDefaultBg.setVisibility(View.VISIBLE);
                rlCourseVideoFirstBackground.setVisibility(View.VISIBLE);
                loadingViewContainer.setVisibility(View.VISIBLE);
                loadingTV.setVisibility(View.VISIBLE);
                String msg = "";
                // Retry shows only for ERROR and NETWORK_ERROR. A type not matched below keeps the
                // empty message and leaves the retry button as it was.
                switch (loadType) {
                    case LOADING:
                        retryBtn.setVisibility(View.GONE);
                        msg = "加载中...";
                        break;
                    case ERROR:
                        retryBtn.setVisibility(View.VISIBLE);
                        msg = "出了点错误，请重试";
                        break;
                    case NETWORK_ERROR:
                        msg = "网络异常，请重试(" + errorCode + ")";
                        retryBtn.setVisibility(View.VISIBLE);
                        break;
                    case TEACHER_NOT_PRESENT:
                        retryBtn.setVisibility(View.GONE);
                        msg = "老师不在直播间";
                        break;
                }
                loadingTV.setText(msg);
            }
        });
    }

    @Override
    public void getPSServerList(int mode, int channelId, boolean precise) {

    }

    /**
     * 隐藏loading_view
     */
    public void hideLoadView() {
        // Posted to the container like showLoad, so it runs on the view's thread in call order
        // after any showLoad posted before it. Only the background and the container are hidden.
        // The default image and the text keep their visibility.
        loadingViewContainer.post(new Runnable() {
            @Override
            public void run() {
                rlCourseVideoFirstBackground.setVisibility(View.GONE);
                loadingViewContainer.setVisibility(View.GONE);
            }
        });
    }
}
