/*
 * Renders one student's tile in the three-person 3v3 class. It turns a UserRTCStatus into an
 * RTCVideoState, then shows or hides the avatar, video surface, state image, name, energy counter,
 * mic icon and voice wave to match. setGetInfo supplies the class info that several decisions
 * read, and setUserStatus fills in the name, avatar, energy and title. updateRTCVideoState saves
 * the previous state in lastState before it computes the new one. onVideoState uses that pair to
 * run the PersonVideoView scale animation when CONNECTED is entered or left, and the animation's
 * end callbacks recompute the state and redraw.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.AbsStudentView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

/**
 * 三人的布局
 */
public class Student3v3Three1v1View extends AbsStudentView<UserRTCStatus>{

    protected View infoRoot, ivOffline;
    protected ViewGroup videoContainer;
    protected TextView tvName;
    protected LineWaveVoiceView voiceWave;
    protected ImageView ivMic, ivTitle,ivTitleBelow;
    protected ImageView ivHead, ivState, ivChoose;

    //抢麦成功的动画
    protected LottieAnimationView ltRollSelect;
    //做对题目或者加分的动画
    protected LottieAnimationView ltCompleted;
    /**
     * Set by startScan; while true, every real-student pass through updateRTCVideoState turns the
     * scan on again.
     */
    private boolean scanStart = false;
    protected LiveGetInfo mGetInfo;

    /**
     * Derived from the class info in setGetInfo.
     */
    protected boolean mIsEnglish = false;
    /**
     * Gates whether a tap on the tile reaches onUserClick; onVideoState overwrites it on every
     * redraw, so it follows the last rendered state.
     */
    protected boolean mEnableMute = true;

    protected SmoothAddView tvEnergy;
    /**
     * Each constructor reads the light-theme attribute only after the superclass constructor has
     * finished.
     */
    public Student3v3Three1v1View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLightPattern(context,attrs);
    }

    public Student3v3Three1v1View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context,attrs);
    }

    public Student3v3Three1v1View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context,attrs);
    }

    protected PersonVideoView personVideoView;

    /**
     * Stores the class info and derives the language and smooth-mode flags from it. It then
     * refreshes the energy background, so it can be called before or after setUserStatus.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(getInfo);
            isFluent = getInfo.isSmoothMode();
            UserRTCStatus userRTCStatus = getUserRTCStatus();
            // The numeric student ID is turned into a string so it can be compared with the class
            // info's ID. Only the current user's own tile gets the head scan light.
            // personVideoView must already have been found by initViews.
            if (userRTCStatus != null && (userRTCStatus.getStuId() + "").equals(getInfo.getStuId())) {
                personVideoView.addHeadScan();//三人的自己加头像扫面光
            }
        }
        setEnergyBk();
    }

    /**
     * Only applies when the class has the 1v6 PK mode and a user status is set. Horizontal padding
     * is 4dp on each side. The team side picks the background: a teammate gets the right-hand
     * drawable and an opponent the left-hand one. With no student info, the padding is still
     * applied but the background is left as it was.
     */
    protected void setEnergyBk() {//6人使用
        if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
            if (userStatus != null) {
                int padding = XesDensityUtils.dp2px(4);
                tvEnergy.setPadding(padding, 0, padding, 0);
                if (userStatus.getStudentInfo() != null) {
                    if (userStatus.getStudentInfo().isMyTeam()) {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                    } else {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                    }
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_1v1;
    }

    protected FrameLayout flContent, flTitle;

    /**
     * Corner radius of 8dp in pixels, set in initViews and reused by setVideoView to round the
     * video view.
     */
    protected int headCornerSize;

    @Override
    protected void initViews(View mRootView) {
        // Computed here so that setVideoView finds it already set when a video view is attached
        // later.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = (FrameLayout) mRootView.findViewById(R.id.fl_content);
        ivHead = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) mRootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) mRootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) mRootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) mRootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = (PersonVideoView) mRootView.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = (LottieAnimationView) mRootView.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = (LottieAnimationView) mRootView.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = mRootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = mRootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);

        ivTitle = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = (FrameLayout) mRootView.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = (ImageView) mRootView.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        // Placeholder value until setUserStatus writes the student's real energy.
        tvEnergy.setText("0");

        // Configures the voice wave as three bars with 1dp spacing, drawn upward from the bottom
        // edge and not mirrored.
        voiceWave.setAlignBottom(true);// set line be drawn from bottom to top
        voiceWave.setMirror(false);// set mirrored
        voiceWave.setLineCount(3);//line count
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));

        // Must run after the lookups above, because the listeners are attached to the root view
        // and to personVideoView.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Keeps the state from before this call, so that onVideoState can detect the change into
        // or out of CONNECTED.
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            // The checks run in priority order: first no student, then a robot or an empty seat
            // (ID 0), and after that a real student.
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStudentInfo().getStuId() == 0) {
            //空宫位的状态
            videoStatus = RTCVideoState.AI;
        } else {
            // Other students count as offline when not joined, but the current user is always
            // treated as joined. Speaking wins in both cases: an unjoined speaker still gets
            // CHOOSE.
            boolean isMe = userStatus.getStudentInfo() == null || userStatus.getStudentInfo().isMe();
            if (!userStatus.isJoined() && !isMe) {
                if (userStatus.isSpeak()) {
                    videoStatus = RTCVideoState.CHOOSE;
                } else {
                    videoStatus = RTCVideoState.OFFLINE;
                }
            } else if (userStatus.isSpeak()) {
                videoStatus = RTCVideoState.CHOOSE;
            } else if (mGetInfo.isSmoothMode() && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
            } else if (RTCControler.getActionType().equals("idle")) {
                videoStatus = RTCVideoState.NO_VIDEO;
            } else if (userStatus.hasCamera()) {//有摄像头
                videoStatus = RTCVideoState.CONNECTING;
                if (userStatus.isEnableVideo()) {
                    if (userStatus.isVideoPrepared()) {
                        videoStatus = RTCVideoState.CONNECTED;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else {//没有摄像头
                // A missing camera is shown as an error only for other students; the current user
                // just sees the no-video state.
                if (!isMe) {
                    videoStatus = RTCVideoState.CAMERA_ERROR;
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            }
            // Re-applies the scan, because startScan decides on the user's video state, which may
            // have changed since the last call.
            if (scanStart) {
                startScan(true);
            }
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
                    onMicEnable(userStatus.isEnableAudio());
                } else if (userStatus.getUserAudioState() == 0) {//之前关闭
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    onMicEnable(true);
                } else {
                    onMicEnable(userStatus.isEnableAudio());
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            onMicError();
        }
    }

    public void setEnableMute(boolean mEnableMute) {
        this.mEnableMute = mEnableMute;
    }

    /**
     * The click listener forwards only while mEnableMute is true, but the click tracking call runs
     * on every tap.
     */
    public void bindListener() {

        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, Student3v3Three1v1View.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleInEnd() {
                // In playback, the state is not recomputed. lastState is simply set equal to the
                // current state. Live mode recomputes, which also moves the old state into
                // lastState. Either way, the next redraw no longer sees a CONNECTED/NO_VIDEO pair,
                // so it falls through to the normal state switch.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    /**
     * Read once from the layout attribute; onVideoState uses it to choose between the light and
     * dark state images.
     */
    protected boolean lightPattern = false;

    private void initLightPattern(Context context, @Nullable AttributeSet attrs) {
        // The attribute defaults to false. The TypedArray is recycled right after reading, as the
        // framework requires.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = typedArray.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        typedArray.recycle();
        if (lightPattern) {
            // The views are restyled only if they are already non-null when the constructor
            // reaches this point. The flag itself is stored regardless.
            if(ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if(flContent != null) {
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                ((FrameLayout.LayoutParams) flContent.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Hands the tap to the registered listener, if any; with no listener the tap is dropped.
     */
    protected void onUserClick(UserRTCStatus userRTCStatus, Student3v3Three1v1View studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, studentView);
        }
    }

    protected OnUserClickListener onUserClickListener;

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        if (mGetInfo != null) {
            setEnergyBk();
        }
        if (userStatus != null) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                // Only the current user's wave is recoloured to white. Other tiles keep whatever
                // colour the wave already had.
                if (studentInfo.isMe()) {//自己是白色
                    voiceWave.setLineColor(getResources().getColor(R.color.white));
                }
                String stuName = userStatus.getStuName();
                // A null or empty name falls back to a default student label.
                if (TextUtils.isEmpty(stuName)) {
                    stuName = "网校学员";
                }
                tvName.setText(stuName);
                ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
                tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
                if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
                    // Only in 1v6 PK mode, which pairs with the padded background set in
                    // setEnergyBk.
                    tvEnergy.setTextCenter();
                }

                if (studentInfo.getContinueName() != null) {
                    // The title is not replaced while the upgrade animation runs, because the
                    // animation's end callback sets the final image. This path does not set the
                    // tag.
                    if (!isTitleAnimationRunning) {
                        if (ivTitle != null) {
                            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, studentInfo.getContinueName()));
                        }
                    }
                }
            }
        }
    }

    /**
     * Delegates to the counter, which animates the shown number by the given offset rather than
     * setting it.
     */
    public void smoothAddNum(int offset) {
        tvEnergy.smoothAddNum(offset);
    }

    /**
     * 更新职称
     */
    public void updateTitle(String title) {
        // An empty title is ignored. The first title, when ivTitle has no tag or an empty tag, is
        // set directly and recorded in the tag. Any later title is animated by 10dp over 500ms.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        if (ivTitle != null) {
            if (ivTitle.getTag() == null || ivTitle.getTag().equals("")) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
            } else {
                titleAnimation(XesDensityUtils.dp2px(-10), 500, title);
            }
        }
    }

    /**
     * True from the start of titleAnimation until the top animation ends; setUserStatus checks it
     * before touching ivTitle.
     */
    private boolean isTitleAnimationRunning = false;

    /**
     * 使用单独动画展示职称升级
     */
    public void titleAnimation(int offset, int duration, final String name) {
        if (ivTitle == null) {
            return;
        }
        // Expects ivTitle to already carry a tag, which is the case when it is reached from
        // updateTitle. An unchanged title does not animate again.
        if (ivTitle.getTag().equals(name)) {
            return;
        }
        isTitleAnimationRunning = true;
        // The new title is shown in the lower view, and both views slide by the same offset. A
        // negative offset moves them upward.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
        TranslateAnimation translateAnimationTop = new TranslateAnimation(0, 0, 0, offset);
        TranslateAnimation translateAnimationBelow = new TranslateAnimation(0, 0, 0, offset);
        translateAnimationTop.setDuration(duration);
        translateAnimationBelow.setDuration(duration);

        translateAnimationTop.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // fillAfter is not set, so both views return to their layout positions when the
                // animation ends. That is why the new drawable and tag are moved into ivTitle
                // here.
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, name));
                ivTitle.setTag(name);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivTitle.setAnimation(translateAnimationTop);
        ivTitleBelow.setAnimation(translateAnimationBelow);
        translateAnimationTop.startNow();
        translateAnimationBelow.startNow();
    }

    @Override
    protected void onChoose(boolean needChoose) {
        // Uses GONE rather than INVISIBLE, so the marker takes no layout space while hidden.
        ivChoose.setVisibility(needChoose ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // Resets the wave so that a stale level is not shown until the next volume report.
        voiceWave.setVolume(0);
        if (RTCControler.getActionType().equals("rollspeech")) {//训练抢答
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        } else {
            ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        // The icon is selected when muted and is always re-enabled, which undoes the disabled
        // state that onMicError sets.
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        if (RTCControler.getActionType().equals("rollspeech")) {//训练抢答
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            // In the idle modes, another student's missing mic only hides the icon; the wave's
            // visibility is left unchanged.
            if (userStatus.getStudentInfo() != null && !userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(View.GONE);
            } else {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                // Shows the icon in the disabled state to mark the mic as unavailable.
                ivMic.setEnabled(false);
            }
        } else {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        // Each flag starts false, and the switch turns on only what a state shows. stateRes 0
        // means no state image.
        boolean displayInfo = false, displayHead = false, displaySurface = false, needEnableMute = false, displayOffline = false, displayEnergy = false;
        int stateRes = 0;
        //结束视频显示头像
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        }
        if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
            return;
        }
        switch (state) {
            case NO_STUDENT:
                stateRes = lightPattern ?R.drawable.group3v3_three_item_no_student_light:R.drawable.group3v3_three_item_no_student;
                break;
            case AI:
                stateRes = lightPattern ?R.drawable.group3v3_three_item_ido_light:R.drawable.group3v3_three_item_ido;
                displayInfo = true;
                displayEnergy = true;
                break;
            // CHOOSE and NO_STUDENT keep info, energy and tapping off, and show only the state
            // image.
            case CHOOSE:
                stateRes = lightPattern ?R.drawable.group3v3_three_item_choose_light:R.drawable.group3v3_three_item_choose;
                break;
            case OFFLINE:
                // OFFLINE hides the mic views directly, because the audio path is not rerun for
                // this state.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                displayOffline = true;
                displayInfo = true;
                displayHead = true;
                displayEnergy = true;
                break;
            case NO_VIDEO:
            case CONNECTING:
            case FLUENT:
                displayInfo = true;
                displayHead = true;
                displayEnergy = true;
                needEnableMute = true;
                break;
            case CAMERA_ERROR:
                stateRes = lightPattern ?R.drawable.group3v3_three_item_no_camera_light:R.drawable.group3v3_three_item_no_camera;
                displayInfo = true;
                displayEnergy = true;
                needEnableMute = true;
                break;
            case CONNECTED:
                displaySurface = true;
                needEnableMute = true;
                displayInfo = true;
                displayEnergy = true;
                break;
            default:
                displayInfo = true;
                displayEnergy = true;
                break;
        }
        ivOffline.setVisibility(displayOffline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(displayHead ? View.VISIBLE : View.GONE);
        if (mGetInfo != null) {//训练模式下未开启伴学时不显示视频
            // In training mode, video is hidden unless accompaniment is on, whatever state was
            // computed.
            if ("in-training".equals(mGetInfo.getMode())) {
                if (!mGetInfo.getLiveStatus().isAccompany()) {
                    displaySurface = false;
                }
            }
        }
        setVideoViewVisibility(displaySurface);
        videoContainer.setVisibility(displaySurface ? View.VISIBLE : View.GONE);
        // INVISIBLE keeps the state image's layout space when no image applies.
        ivState.setVisibility(stateRes == 0 ? View.INVISIBLE : View.VISIBLE);
        // Energy is never shown in playback, in any state.
        tvEnergy.setVisibility(isPlayBack || !displayEnergy ? View.GONE : View.VISIBLE);
        infoRoot.setVisibility(displayInfo ? View.VISIBLE : View.GONE);
        // In idle mode, other students' tiles cannot be tapped whatever their state; otherwise the
        // state's needEnableMute decides.
        if(RTCControler.getActionType().equals("idle") && !isMe()){//idle 状态, 非自己不可点击
            mEnableMute = false;
        }else{
            mEnableMute = needEnableMute;
        }
        if (stateRes != 0) {
            ivState.setImageResource(stateRes);
        }
    }

    /**
     * False when either the status or its student info is missing.
     */
    protected boolean isMe(){
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean ret = super.setVideoView(videoView);
        // From API 21, the video view is clipped to a rounded outline with the 8dp radius from
        // initViews. On older versions it keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return ret;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Levels below 30 are treated as silence: 25 draws as 0, while 30 draws as 30.
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void playCompletedAnimation() {
        // A second call while the animation is visible does nothing. The animation does not hide
        // itself, so hideCompletedAnimation must be called to allow another play.
        if (ltCompleted.getVisibility() == View.VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.GONE);
    }

    /**
     * 播放抢麦成功动画,
     * 播放完以后会主动 hide动画
     */
    public void playRollSpeechSelectAnimation(final AnimationEndListener animationEndListener) {
        // Ignored while already visible. The view is stretched to 1.5 times its width and 1.3
        // times its height. animationEndListener is used in the callbacks, so it must be non-null.
        if (ltRollSelect.getVisibility() == View.VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener removes itself on end, so repeated plays do not pile up listeners.
                // It then hides the view and notifies the caller.
                ltRollSelect.removeAnimatorListener(this);
                hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(View.GONE);
    }

    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }

    /**
     * Set by the host. It changes how the scale-end callbacks update lastState and keeps the
     * energy counter hidden.
     */
    protected boolean isPlayBack;

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the wave view's resources; the tile should not be used after this.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    public void startScan(boolean start) {
        // Saved so that updateRTCVideoState can re-apply it on later state changes.
        scanStart = start;

        // getUserRTCStatus must be non-null here. When the user's video state is 0, the scan is
        // kept off even if a start is requested.
        if (getUserRTCStatus().getUserVideoState() == 0 && start) {
            if (personVideoView != null) {
                personVideoView.startScan(false);
            }
        } else {
            if (personVideoView != null) {
                personVideoView.startScan(start);
            }
        }
    }
}
