/*
 * Builds the study-room media control bar, with a top strip showing the plan name, the online
 * count and optional share, all-view and stream buttons, and a bottom strip with a class timer and
 * camera-switch, camera and microphone buttons. Construction reads the plan name and class times
 * from DataStorage, then sets up the timer and resets the buttons, which stay disabled until a
 * caller enables them. A click flips the button's selected state or tag, logs it and reports it
 * through ClickButtonCallback, while the selectOpen*Button methods set the same state without
 * calling back. A one-second runnable on the inherited handler keeps running and refreshes the
 * timer text only while the bar is marked shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.view;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.log.StudyRoomDebugLog;

/**
 * 媒体控制栏
 */
public class LiveSRMediaControlView extends BaseMediaControlView {

    private FrameLayout flSwitchCamera, flVideo, flVoice;
    private ImageView ivSwitchCamera, ivVideo, ivVoice;
    private ClickButtonCallback mCallback;
    private LottieAnimationView lavSwitchCamera;
    private TextView tvPlayTime, tvFileName;
    private DataStorage mDataStorage;
    /**
     * Class start time from the plan info, in the same unit as the server's current time; the
     * timer shows the difference between the two.
     */
    private long mStartTime;
    /**
     * Plan name, read once in init and reused by every setStudentCount call.
     */
    private String name;
    private ImageView ivShare;
    private ImageView ivSwFlow;
    private TextView tvSwFlow;
    private ImageView ivAllView;
    /**
     * view 的右边按钮容器
     **/
    private View vRightButtonContainer;
    /**
     * When true, show() and hide() skip the base show/hide, so the bar keeps its current
     * visibility.
     */
    boolean interceptBtmMediaCtrHide;

    /**
     * The storage is assigned before init() because init reads the plan name and class times from
     * it.
     */
    public LiveSRMediaControlView(@NonNull Context context, BaseLivePluginDriver basePlugin, DataStorage mDataStorage) {
        super(context, basePlugin);
        this.mDataStorage = mDataStorage;
        init();
    }

    @Override
    public void initViews() {
        // Base views are bound first; the lookups below fill fields, some of them inherited, that
        // init() and initListener() dereference.
        super.initViews();
        //top
        topRoot = findViewById(R.id.rl_media_controller_root_top);
        // 左上角返回按钮
        mBack = findViewById(R.id.iv_video_mediacontroller_back);
        // 左上角文件名描述
        tvFileName = findViewById(R.id.tv_video_mediacontroller_filename);

        // 全视角按钮
        ivAllView = findViewById(R.id.iv_video_mediacontroller_controls_allview);
        // 右上角按钮容器
        vRightButtonContainer = findViewById(R.id.rl_top_right_btn);
        ivShare = findViewById(R.id.live_business_iv_share);

        // 右上角信令流按钮
        ivSwFlow = findViewById(R.id.live_business_iv_sw_flow);
        tvSwFlow = findViewById(R.id.live_business_tv_sw_flow);

        // 右上角按钮容器
        vRightButtonContainer.setVisibility(GONE);

        // Inherited field; this layout supplies the help-center view for it.
        ivHelpCenter = findViewById(R.id.live_business_help_center);
        //bottom
        bottomRoot = findViewById(R.id.live_business_shape_mediactr_bg_rl);
        //底部上课时间timer
        tvPlayTime = findViewById(R.id.live_business_media_bottom_time_tv);
        //摄像头切换按钮
        flSwitchCamera = findViewById(R.id.live_business_video_many_people_switch_camera);
        //开关摄像头按钮
        flVideo = findViewById(R.id.live_business_video_many_people_video);
        //开关麦克风按钮
        flVoice = findViewById(R.id.live_business_video_many_people_voice);

        ivSwitchCamera = findViewById(R.id.iv_switch_camera);
        lavSwitchCamera = findViewById(R.id.lav_switch_camera);
        ivVideo = findViewById(R.id.iv_video);
        ivVoice = findViewById(R.id.iv_voice);

        // Inherited field that initListener checks for null, because the layout may not contain
        // this view.
        tvSelectMsgType = findViewById(R.id.live_business_tv_select_msg_type);
    }

    /**
     * Relies on the views already being bound, because it writes to tvFileName, tvPlayTime and the
     * bottom buttons.
     */
    private void init() {
        name = mDataStorage.getPlanInfo().getName();
        // Shows the title with a count of 0 until a real count arrives.
        setStudentCount(0);
        initPlayTime();
        initButtonsState();
    }

    @Override
    protected void initListener() {
        super.initListener();
        //摄像头切换按钮事件
        flSwitchCamera.setOnClickListener((view) -> {
            // Unboxes the Boolean tag that initButtonsState sets to true, so that method must run
            // before the first click.
            boolean isSwitchCamera = (boolean) ivSwitchCamera.getTag();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的摄像头切换按钮");
            showSwitchCameraAnimation();
            // The callback receives the toggled value, so the first click reports false.
            isSwitchCamera = !isSwitchCamera;
            ivSwitchCamera.setTag(isSwitchCamera);
            if (mCallback != null) {
                mCallback.onClickSwitchCamera(isSwitchCamera);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        flVideo.setOnClickListener((view) -> {
            // The callback receives the selected state read before it is flipped, so a button that
            // starts selected reports true on its first click.
            boolean isOpenCamera = ivVideo.isSelected();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的摄像头开关按钮，点击后状态为：" + (!isOpenCamera));
            ivVideo.setSelected(!isOpenCamera);
            if (mCallback != null) {
                mCallback.onClickOpenCamera(isOpenCamera);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        flVoice.setOnClickListener((view) -> {
            // As with the camera button, the callback gets the pre-click selected state, not the
            // new one.
            boolean isOpenVoice = ivVoice.isSelected();
            StudyRoomDebugLog.logStatic("用户点击底部工具栏的麦克风开关按钮，点击后状态为：" + !isOpenVoice);
            ivVoice.setSelected(!isOpenVoice);
            if (mCallback != null) {
                mCallback.onClickOpenVoice(isOpenVoice);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        if (tvSelectMsgType != null) {
            // The double-click-guarded listener forwards to the inherited mClickListener only when
            // it is set.
            tvSelectMsgType.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.selectMsgTypeOnClick();
                    }
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_media_controller_sr;
    }

    /**
     * 设置在线人数
     *
     * @param number
     */
    public void setStudentCount(int number) {
        // Produces, for example, the plan name followed by " [共3人在线]" for a count of 3; a null
        // name prints as "null".
        tvFileName.setText(String.format("%s [共%d人在线]", name, number));
    }

    public void setButtonClickCallback(ClickButtonCallback callback) {
        this.mCallback = callback;
    }

    /**
     * 设置分享按钮的可见性
     *
     * @param visible
     */
    public void setShareVisible(boolean visible) {
        // Null checks guard these optional top-right views in case the layout omits them.
        if (ivShare != null) {
            ivShare.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * 设置全视角按钮的可见性
     *
     * @param visible
     */
    public void setAllViewVisible(boolean visible) {
        if (ivAllView != null) {
            ivAllView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置右上角信令流按钮的可见性
     *
     * @param visible
     */
    public void setSwFlowVisible(boolean visible) {
        if (ivSwFlow != null) {
            ivSwFlow.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 设置右上角切流状态按钮的可见性
     *
     * @param visible
     */
    public void setSelectFlowVisible(boolean visible) {
        if (tvSwFlow != null) {
            tvSwFlow.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * 初始化按钮的状态
     */
    private void initButtonsState() {
        //把所有的按钮禁用，然后恢复选中状态
        ivSwitchCamera.setImageResource(R.drawable.icon_live_business_multi_video_switch_camera_selector2);
        ivVideo.setImageResource(R.drawable.icon_live_business_multi_video_video_selector2);
        ivVoice.setImageResource(R.drawable.icon_live_business_multi_video_voice_selector2);
        lavSwitchCamera.setVisibility(INVISIBLE);
        ivSwitchCamera.setVisibility(VISIBLE);
        // Disables both the containers and the icons, so clicks do nothing and the icons take
        // their disabled selector look.
        enableAllButtons(false);
        // All three start selected, and the switch-camera tag starts true, to match the
        // first-click values the listeners report.
        ivSwitchCamera.setSelected(true);
        ivSwitchCamera.setTag(true);
        ivVideo.setSelected(true);
        ivVoice.setSelected(true);
    }

    /**
     * 显示切换摄像头的动画
     */
    private void showSwitchCameraAnimation() {
        // The Lottie view replaces the static icon while it plays; the end listener swaps them
        // back.
        lavSwitchCamera.setVisibility(VISIBLE);
        ivSwitchCamera.setVisibility(INVISIBLE);
        // A new listener is added on every click.
        lavSwitchCamera.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing itself on end makes each added listener run only once.
                lavSwitchCamera.removeAnimatorListener(this);
                lavSwitchCamera.cancelAnimation();
                lavSwitchCamera.setVisibility(INVISIBLE);
                ivSwitchCamera.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lavSwitchCamera.playAnimation();
    }

    /**
     * 隐藏按钮
     *
     * @param hide
     */
    public void hideAllButtons(boolean hide) {
        // INVISIBLE rather than GONE keeps the space the three buttons take in the layout.
        flSwitchCamera.setVisibility(hide ? INVISIBLE : VISIBLE);
        flVideo.setVisibility(hide ? INVISIBLE : VISIBLE);
        flVoice.setVisibility(!hide ? VISIBLE : INVISIBLE);
    }

    /**
     * 启用全部的按钮
     *
     * @param enable
     */
    public void enableAllButtons(boolean enable) {
        // Each of the three helpers sets both the container and its icon, so enabled state never
        // differs between them.
        enableSwitchCameraButtons(enable);
        enableOpenCameraButtons(enable);
        enableOpenVoiceButtons(enable);
    }

    /**
     * 启用摄像头切换按钮
     *
     * @param enable
     */
    public void enableSwitchCameraButtons(boolean enable) {
        flSwitchCamera.setEnabled(enable);
        ivSwitchCamera.setEnabled(enable);
    }

    /**
     * 启用开关摄像头按钮
     *
     * @param enable
     */
    public void enableOpenCameraButtons(boolean enable) {
        flVideo.setEnabled(enable);
        ivVideo.setEnabled(enable);
    }

    /**
     * 启用开关麦克风按钮
     *
     * @param enable
     */
    public void enableOpenVoiceButtons(boolean enable) {
        flVoice.setEnabled(enable);
        ivVoice.setEnabled(enable);
    }

    /**
     * 切换开关摄像头按钮的状态
     *
     * @param open
     */
    public void selectOpenCameraButton(boolean open) {
        // Driven by a command rather than a tap, so mCallback is not invoked here.
        StudyRoomDebugLog.logStatic("指令触发开关工具栏摄像头 open = " + open);
        ivVideo.setSelected(open);
    }

    /**
     * 切换开关麦克风按钮的状态
     *
     * @param open
     */
    public void selectOpenVoiceButton(boolean open) {
        StudyRoomDebugLog.logStatic("指令触发开关工具栏麦克风 open = " + open);
        ivVoice.setSelected(open);
    }

    /**
     * 初始化播放时间
     */
    private void initPlayTime() {
        // The difference between now and start is treated as whole seconds by stringForTime and by
        // the start delay below.
        long nowTime = mDataStorage.getRoomData().getServeNowTime();
        long endTime = mDataStorage.getPlanInfo().getEndStampTime();
        long startTime = mDataStorage.getPlanInfo().getStartStampTime();

        mStartTime = startTime;

        long currentPosition = nowTime - startTime;
        String showCurrentTime = stringForTime(0);
        // Before class starts, or at its exact start, the timer reads 00:00:00.
        if (currentPosition > 0) {
            showCurrentTime = stringForTime(nowTime - mStartTime);
        }
        tvPlayTime.setText(showCurrentTime);

        // If class is already running, ticking starts one second later. Otherwise the first tick
        // waits until the start time: a start 100 seconds away gives a delay of -(-100) × 1000 =
        // 100000 ms.
        if (currentPosition > 0) {
            mHandler.postDelayed(tickedRefreshRunnable, 1000L);
        } else {
            //还没开始上课，等到开始时间再刷新
            mHandler.postDelayed(tickedRefreshRunnable, currentPosition * -1000);
        }
    }

    /**
     * Reposts itself before any other work, so the one-second tick continues while the bar is
     * hidden and only the text update is skipped.
     */
    private Runnable tickedRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(tickedRefreshRunnable, 1000L);
            if (mShow) {
                updateShowPlayTime();
            }
        }
    };

    private void updateShowPlayTime() {
        // Returns quietly when views or room data are missing, because this also runs from show().
        if (tvPlayTime == null || mDataStorage == null || mDataStorage.getRoomData() == null) {
            return;
        }
        long nowTime = mDataStorage.getRoomData().getServeNowTime();
        long currentPosition = nowTime - mStartTime;
        // Leaves the last text in place until the start time has passed.
        if (currentPosition > 0) {
            String showCurrentTime = stringForTime(nowTime - mStartTime);
            tvPlayTime.setText(showCurrentTime);
        }
    }

    /**
     * 生成播放时间字符串
     *
     * @param timeMs
     * @return
     */
    private String stringForTime(long timeMs) {
        // The input is used as whole seconds: 3725 gives 1 hour, 2 minutes, 5 seconds, which
        // prints as "01:02:05". Hours are not wrapped at 24.
        long totalSeconds = timeMs;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void interceptHideBtmMediaCtr(boolean interceptBtmMediaCtrHide) {
        this.interceptBtmMediaCtrHide = interceptBtmMediaCtrHide;
    }

    @Override
    public void show() {
        // While interception is on, mShow stays as it was, but the timer text is still refreshed.
        if (!interceptBtmMediaCtrHide) {
            super.show();
            mShow = true;
        }
        updateShowPlayTime();
    }

    @Override
    public void hide() {
        if (!interceptBtmMediaCtrHide) {
            super.hide();
        }
        // Cleared even when interception blocks the base hide, which stops timer text updates
        // until the next show() that is not intercepted.
        mShow = false;
    }

    /**
     * Read by the tick runnable to decide whether to refresh the timer text.
     */
    private boolean mShow;

    /**
     * Each method receives the value described in the matching click listener in initListener.
     */
    public interface ClickButtonCallback {
        void onClickOpenCamera(boolean open);

        void onClickOpenVoice(boolean open);

        void onClickSwitchCamera(boolean switchCamera);
    }
}
