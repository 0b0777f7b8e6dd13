/*
 * A tile for one seat in a three-player live class group, showing either the student's avatar or
 * RTC video along with the name, energy count, mic or voice-wave indicator, title badge and Lottie
 * overlays. setGetInfo and setUserStatus supply the class and student data. updateRTCVideoState
 * reduces that data to one RTCVideoState. onVideoState then turns the state into view visibilities
 * and uses the previous state to choose between a head/video swap animation and a direct redraw.
 * Audio indicators and click handling also depend on the global action type from RTCControler.
 * setGetInfo must run before updateRTCVideoState reaches its smooth-mode check, because that check
 * reads mGetInfo without a null test.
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
 * Views are bound in initViews through the layout from getLayoutResId. The lastState, videoStatus,
 * userStatus and recoveryLasState fields it relies on come from AbsStudentView.
 */
public class Student3v3ThreeView extends AbsStudentView<UserRTCStatus> {

    protected ImageView ivHead;
    protected ImageView ivState;
    protected ImageView ivMic;
    protected LineWaveVoiceView voiceWave;
    protected TextView tvName;
    protected SmoothAddView tvEnergy;
    protected ViewGroup videoContainer;
    protected ImageView ivChoose;
    protected PersonVideoView personVideoView;
    /**
     * Remembers the last startScan request so that updateRTCVideoState can reapply it after every
     * state change.
     */
    private boolean scanStart = false;
    protected FrameLayout flContent;
    protected FrameLayout flTitle;
    protected LottieAnimationView ltCompleted;
    protected LottieAnimationView ltRollSelect;
    protected View ivOffline;
    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;

    protected OnUserClickListener onUserClickListener;
    protected View infoRoot;
    protected boolean isPlayBack;
    /**
     * Corner radius in pixels (8dp), used to clip the video view so its corners match the tile.
     */
    protected int headCornerSize;
    protected boolean mIsEnglish = false;
    /**
     * Doubles as the click gate: onVideoState rewrites it on each state change, so a value given
     * to setEnableMute lasts only until the next redraw.
     */
    protected boolean mEnableMute = true;
    protected LiveGetInfo mGetInfo;
    /**
     * Read from the isLightTheme styleable attribute. It selects the light variants of the state
     * drawables in onVideoState.
     */
    protected boolean lightPattern = false;

    public Student3v3ThreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLightPattern(context, attrs);
    }

    public Student3v3ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student3v3ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    /**
     * Runs after the super constructor. ivState and flContent are changed only if they are already
     * bound at that point, which is why both are null-checked. In light mode the empty-seat image
     * is preset and the content frame's margins are zeroed in its existing layout params.
     */
    private void initLightPattern(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = typedArray.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        typedArray.recycle();
        if(lightPattern){
            if(ivState != null){
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if(flContent != null){
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                FrameLayout.LayoutParams lps = (FrameLayout.LayoutParams)flContent.getLayoutParams();
                lps.setMargins(0,0,0,0);
            }
        }
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        // A null info still falls through to setEnergyBk, which then does nothing.
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
            UserRTCStatus status=getUserRTCStatus();
            // Compares this seat's numeric student id, as text, with the local user's id from the
            // class info. A match means the tile shows the local student, and only then is the
            // head scan overlay added. personVideoView must already be bound.
            if (status!=null && String.valueOf(status.getStuId()).equals(getInfo.getStuId())){
                personVideoView.addHeadScan();
            }
        }
        setEnergyBk();
    }
    /**
     * Applies only when the class has a 1v6 PK and a status is set. Example: a teammate seat gets
     * 4dp horizontal padding and the right-side energy background, and an opponent gets the
     * left-side one. A status without student info gets the padding but keeps its old background.
     */
    protected void setEnergyBk(){
        if(mGetInfo != null && mGetInfo.isHas1v6Pk() && userStatus != null){
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setPadding(padding, 0, padding, 0);
            if(userStatus.getStudentInfo() != null){
                if(userStatus.getStudentInfo().isMyTeam())
                tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                else
                tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student;
    }

    @Override
    protected void initViews(View rootView) {

        // Converted once here so setVideoView can reuse the pixel value.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = (FrameLayout)rootView.findViewById(R.id.fl_content);
        ivHead = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = (PersonVideoView)rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = (LottieAnimationView) rootView.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = (LottieAnimationView) rootView.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = (FrameLayout) rootView.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_title_below);

        // Starts the counter at zero so that smoothAddNum has a base before setUserStatus supplies
        // the real energy.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        // Three bars, drawn from the bottom and not mirrored, with 1dp between them.
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));

        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // lastState is saved before any return, so onVideoState can always compare the old and new
        // state, including the early NO_STUDENT and AI exits.
        lastState = videoStatus;
        if (userStatus == null ||  userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        // A student id of 0 is treated the same as a robot seat.
        if(userStatus.isRobot() || userStatus.getStudentInfo().getStuId() == 0){
            videoStatus = RTCVideoState.AI;
            return videoStatus;
        }

        boolean isMe;
        if(userStatus.getStudentInfo() == null || userStatus.getStudentInfo().isMe()){
            isMe = true;
        }else{
            isMe = false;
        }
        // Order decides the result. Example: a remote student who has not joined but is speaking
        // gives CHOOSE, and one who has not joined and is silent gives OFFLINE. The local student
        // skips this branch even if not joined.
        if(!userStatus.isJoined() && !isMe){
            if(userStatus.isSpeak()){
                videoStatus = RTCVideoState.CHOOSE;
            }else{
                //其他学生未加入且未发言，显示为断线
                videoStatus = RTCVideoState.OFFLINE;
            }
        } else if(userStatus.isSpeak()){
            videoStatus = RTCVideoState.CHOOSE;
        } else if(mGetInfo.isSmoothMode() && !isMe){
            videoStatus = RTCVideoState.FLUENT;
        } else if(RTCControler.getActionType().equals("idle")){
            videoStatus = RTCVideoState.NO_VIDEO;
        } else if(userStatus.hasCamera()){
            // With a camera present the result is CONNECTED only if video is both enabled and
            // prepared. Enabled but not yet prepared stays CONNECTING, and disabled gives
            // NO_VIDEO.
            videoStatus = RTCVideoState.CONNECTING;
            if(userStatus.isEnableVideo()){
                if(userStatus.isVideoPrepared()){
                    videoStatus = RTCVideoState.CONNECTED;
                }
            }else{
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        } else if(isMe){
            videoStatus = RTCVideoState.CAMERA_ERROR;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        // Re-issues an active scan so startScan can re-check the user's video state against the
        // new status.
        if(scanStart){
            startScan(true);
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            // Outside the idle and alwayturnvideo actions, with recoveryLasState set, the stored
            // audio state wins. 0 forces the mic off, 1 forces it on, and any other value falls
            // back to isEnableAudio.
            if (recoveryLasState&&!RTCControler.getActionType().equals("idle")&&!RTCControler.getActionType().equals("alwayturnvideo")) {
                if (userStatus.getUserAudioState() == 0) {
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
            // A seat without a mic shows the error indicator instead of the on/off one.
            onMicError();
        }
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // The click reaches onUserClick only while mEnableMute allows it. The analytics tracking
        // call runs on every click either way.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if(mEnableMute){
                    onUserClick(userStatus, Student3v3ThreeView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter(){
            @Override
            public void onScaleInStart() {
            }

            // After the head/video swap finishes, live mode recomputes the state from userStatus.
            // Playback instead copies videoStatus into lastState, so later onVideoState
            // comparisons see no CONNECTED transition and do not replay the swap.
            @Override
            public void onScaleInEnd() {
                if(isPlayBack){
                    lastState = videoStatus;
                }else{
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            // Same handling as the scale-in end, for the opposite direction of the swap.
            @Override
            public void onScaleOutEnd() {
                if(isPlayBack){
                    lastState = videoStatus;
                }else{
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    protected void onUserClick(UserRTCStatus student, Student3v3ThreeView studentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(student, studentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        // Refreshes the energy background for the new student's team side. It is skipped until
        // setGetInfo has supplied class info.
        if(mGetInfo != null) setEnergyBk();
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            return;
        }
        GroupHonorStudent studentInfo = userStatus.getStudentInfo();
        // The local student's wave is drawn white.
        if (studentInfo.isMe()) {
            voiceWave.setLineColor(getResources().getColor(R.color.white));
        }
        // The fallback name covers a null or empty name.
        String userName = userStatus.getStuName();
        if (TextUtils.isEmpty(userName)) {
            userName = "网校学员";
        }
        tvName.setText(userName);
        // Loads the avatar as a circle, with a default head shown while it loads or if it fails.
        ImageLoader.with(ContextManager.getContext()).asCircle().load(studentInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
        // In PK mode the energy text is centered inside the padded background.
        if(mGetInfo != null && mGetInfo.isHas1v6Pk()) tvEnergy.setTextCenter();
        String continous=studentInfo.getContinueName();
        // Not applied while a title slide is running, so a status refresh cannot overwrite the
        // image mid-animation. titleAnimation's end callback sets the final image.
        if(continous!=null && !isTitleAnimationRunning && ivTitle != null){
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, studentInfo.getContinueName()));
        }
    }

    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    /**
     * The ivTitle tag holds the currently shown title. A null or empty tag means none has been
     * shown, so the first title is set directly. Any later title slides in from 10dp below over
     * 500ms.
     */
    public void updateTitle(String continous) {
        if(TextUtils.isEmpty(continous)){
            return;
        }
        if(ivTitle != null && (ivTitle.getTag()==null || ivTitle.getTag().equals(""))){
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continous));
            ivTitle.setTag(continous);
        }else{
            titleAnimation(XesDensityUtils.dp2px(-10), 500, continous);
        }
    }

    /**
     * Set for the length of a title slide. setUserStatus checks it so it does not replace the
     * title image during the slide.
     */
    private boolean isTitleAnimationRunning = false;
    public void titleAnimation(final int offsetY, int delayed, final String title){
        if(ivTitle == null){
            return;
        }
        // A title equal to the current tag is ignored. This path expects the tag to be already
        // set, as updateTitle guarantees before calling.
        if(ivTitle.getTag().equals(title)){
            return;
        }
        isTitleAnimationRunning = true;
        // The new title is placed in the lower image, and both images shift by offsetY together.
        // The delayed argument is used as the duration in milliseconds.
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, offsetY);
        TranslateAnimation translateAnimationBelow = new TranslateAnimation(0, 0, 0, offsetY);
        translateAnimation.setDuration(delayed);
        translateAnimationBelow.setDuration(delayed);
        // Only the upper animation has a listener. When it ends, the upper image takes the new
        // title and its tag, and the running flag is cleared.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, title));
                ivTitle.setTag(title);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ivTitle.setAnimation(translateAnimation);
        ivTitleBelow.setAnimation(translateAnimationBelow);
        translateAnimation.startNow();
        translateAnimationBelow.startNow();
    }

    @Override
    protected void onChoose(boolean isChosed) {
        ivChoose.setVisibility(isChosed ? VISIBLE : GONE);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // Clears the previous wave level so a stale volume is not shown when visibility changes.
        voiceWave.setVolume(0);
        // rollspeech hides both indicators. In idle and alwayturnvideo, the local student sees
        // only a muted-mic icon and other students see only a wave while enabled. Any other action
        // shows the icon when muted and the wave when enabled.
        if (RTCControler.getActionType().equals("rollspeech")) {
            voiceWave.setVisibility(GONE);
            ivMic.setVisibility(GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            if (this.userStatus.getStudentInfo() != null && this.userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(enable ? GONE : VISIBLE);
                voiceWave.setVisibility(GONE);
            } else {
                ivMic.setVisibility(GONE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        } else {
            ivMic.setVisibility(enable ? GONE : VISIBLE);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        // The selected state marks the icon as muted, and enabled is restored in case onMicError
        // had cleared it.
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        if (RTCControler.getActionType().equals("rollspeech")) {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        } else if (RTCControler.getActionType().equals("idle") || RTCControler.getActionType().equals("alwayturnvideo")) {
            // In idle and alwayturnvideo only the local seat, or one without student info, shows
            // the disabled mic icon. Other students simply hide it.
            if (this.userStatus.getStudentInfo() == null || this.userStatus.getStudentInfo().isMe()) {
                voiceWave.setVisibility(GONE);
                ivMic.setVisibility(VISIBLE);
                ivMic.setEnabled(false);
            } else {
                ivMic.setVisibility(GONE);
            }
        } else {
            voiceWave.setVisibility(GONE);
            ivMic.setVisibility(VISIBLE);
            ivMic.setEnabled(false);
        }
    }


    @Override
    protected void onVideoState(RTCVideoState videoState) {
        int stateBack = 0;
        boolean offline = false;
        boolean isHeadVisible = false;
        boolean isVideoVisible = false;
        boolean isEnergyVisible = false;
        boolean isInfoShown = false;
        boolean isClickable = false;
        //视频断开或接通时播放头像与视频的切换动画
        if(lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO){
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        }else if(lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED){
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
            return;
        }else{
            // Each state sets flags that default to hidden. stateBack stays 0 for states without
            // an overlay image.
            switch (videoState) {
                case NO_STUDENT:
                    stateBack = lightPattern ? R.drawable.group3v3_three_item_no_student_light : R.drawable.group3v3_three_item_no_student;
                    break;
                case AI:
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isVideoVisible = false;
                    stateBack = lightPattern ? R.drawable.group3v3_three_item_ido_light : R.drawable.group3v3_three_item_ido;
                    break;
                case OFFLINE:
                    isHeadVisible = true;
                    isEnergyVisible = true;
                    isInfoShown = true;
                    offline = true;
                    // An offline seat also hides its mic indicators directly, since the audio path
                    // may not have run for it.
                    ivMic.setVisibility(GONE);
                    voiceWave.setVisibility(GONE);
                    break;
                case NO_VIDEO:
                    isHeadVisible = true;
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isClickable = true;
                    break;
                case CAMERA_ERROR:
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isClickable = true;
                    stateBack = lightPattern ? R.drawable.group3v3_three_item_no_camera_light : R.drawable.group3v3_three_item_no_camera;
                    break;
                case CHOOSE:
                    stateBack = lightPattern ? R.drawable.group3v3_three_item_choose_light : R.drawable.group3v3_three_item_choose;
                    break;
                case CONNECTED:
                    isVideoVisible = true;
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isClickable = true;
                    break;
                case CONNECTING:
                    isHeadVisible = true;
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isClickable = true;
                    break;
                case FLUENT:
                    isHeadVisible = true;
                    isEnergyVisible = true;
                    isInfoShown = true;
                    isClickable = true;
                    break;
                default:
                    isEnergyVisible = true;
                    isInfoShown = true;
                    break;
            }
        }
        ivOffline.setVisibility(offline ? VISIBLE : GONE);
        ivHead.setVisibility(isHeadVisible ? VISIBLE : GONE);
        // In in-training mode video stays hidden unless the live status is accompany, even when
        // the state is CONNECTED.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())) {
            if (!mGetInfo.getLiveStatus().isAccompany()) {
                isVideoVisible = false;
            }
        }
        setVideoViewVisibility(isVideoVisible);
        videoContainer.setVisibility(isVideoVisible ? VISIBLE : GONE);
        // A stateBack of 0 makes the overlay INVISIBLE rather than GONE, so it keeps its layout
        // space.
        ivState.setVisibility(stateBack == 0 ? INVISIBLE : VISIBLE);
        // Energy is always hidden during playback.
        tvEnergy.setVisibility(isPlayBack||!isEnergyVisible ? GONE : VISIBLE);
        infoRoot.setVisibility(isInfoShown ? VISIBLE : GONE);
        // During idle, clicks are disabled on every seat except the local student's. Otherwise
        // clickability follows the state's flag.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = isClickable;
        }
        if (stateBack != 0) {
            ivState.setImageResource(stateBack);
        }
    }

    protected boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View videoView){
        boolean result =  super.setVideoView(videoView);
        // Outline clipping needs Lollipop or later. On older versions the video keeps square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return result;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Levels under 30 count as silence. Example: 25 shows 0 and 30 shows 30.
            volume = (volume < 30) ? 0 : volume;
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void playCompletedAnimation() {
        // Visibility acts as the playing flag, so repeated calls while it is shown do not restart
        // the animation.
        if (ltCompleted.getVisibility() == VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(VISIBLE);
        ltCompleted.playAnimation();
    }

    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(GONE);
    }

    public void playRollSpeechSelectAnimation(final AnimationEndListener animationEndListener) {
        if (ltRollSelect.getVisibility() == VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(VISIBLE);
        // Enlarges the overlay by 1.5 horizontally and 1.3 vertically beyond the tile's size.
        // animationEndListener must be non-null.
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden before notifying the listener. A cancel does the same.
                ltRollSelect.removeAnimatorListener(this);
                hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(GONE);
    }

    /**
     * Callback for playRollSpeechSelectAnimation. animationEnd runs after the overlay is hidden,
     * whether the animation ended or was cancelled.
     */
    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the voice wave's resources.
     */
    public void destroy(){
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    /**
     * The flag is stored even when personVideoView is missing. A user video state of 0 forces the
     * scan off even if one is requested. getUserRTCStatus must not be null here.
     */
    public void startScan(boolean scanStart){
        this.scanStart = scanStart;
        if(getUserRTCStatus().getUserVideoState() == 0 &&scanStart && personVideoView !=null){
            personVideoView.startScan(false);
        }else if (personVideoView !=null){
            personVideoView.startScan(scanStart);
        }
    }
}
