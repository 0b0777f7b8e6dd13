/*
 * Renders one student's tile in a group video class: their camera video or head image, name,
 * energy and gold counters, mic state with a voice wave, a title badge, Lottie overlays and a
 * speech tip popup. Room data and module config come in through setDataStorage, and the student's
 * data through setUserStatus. updateRTCVideoState maps the RTC status to an RTCVideoState, and
 * onVideoState turns that state into view visibility and recomputes mEnableMute. mEnableMute
 * decides whether taps on the name and the mic send video or audio mute requests to
 * userVideoActionListener. The isHas1v6Pk flag, read from the module JSON, switches the energy
 * counter to a team-coloured PK style.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.listen.UserVideoActionListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.StrokeTextView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.VoiceImageView;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

/**
 * Typed on GroupClassUserRtcStatus, so the inherited userStatus, getUserRTCStatus and
 * updateRTCVideoState all work on the group-class status with its GroupHonorStudent.
 */
public class Student3v3View extends StudentView<GroupClassUserRtcStatus> {
    protected FrameLayout flContent;
    protected ImageView ivHead;
    protected ImageView ivState;
    protected ViewGroup videoContainer;
    protected View goldLayout;
    protected SmoothAddView tvGold;

    protected StrokeTextView tvName;
    protected VoiceImageView voiceWave;
    protected ImageView ivMic;
    protected SmoothAddView tvEnergy;
    protected ImageView ivChoose;
    protected PersonVideoView personVideoView;//小头像闪烁、展开、关闭
    protected LottieAnimationView ltCompleted;
    //滚动发言选中动画
    protected LottieAnimationView ltRollSelect;

    protected View infoRoot;
    protected View voiceRoot;
    protected View ivOffline;
    protected ImageView ivTitle;
    protected FrameLayout flTitle;
    protected ImageView ivTitleBelow;

    /**
     * Corner radius in pixels, 8dp, set in initViews. setVideoView uses it to round the video
     * view's outline.
     */
    protected int headCornerSize;

    /**
     * When true, onVideoState hides energy and gold, and the scale-end callbacks keep the current
     * state instead of recomputing it.
     */
    protected boolean isPlayBack;

    /**
     * Module config JSON from setDataStorage; isHas1v6Pk reads the "hasPk" key from it, and
     * setUserStatus styles the energy counter only once it is non-empty.
     */
    protected String mInitModuleJsonStr;

    protected boolean mIsEnglish = false;

    /**
     * Cached "hasPk" config value. While it stays empty, isHas1v6Pk reads the config again on
     * every call.
     */
    private String hasPk = "";

    /**
     * Each constructor reads the isLightTheme attribute through initLightPattern after the
     * superclass constructor returns.
     */
    public Student3v3View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLightPattern(context, attrs);
    }

    public Student3v3View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student3v3View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    @Override
    public void setDataStorage(DataStorage dataStorage, String initModuleJsonStr) {
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = initModuleJsonStr;
        isFluent = dataStorage.getRoomData().isFluentMode();
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus userStatus = getUserRTCStatus();
        if (null != voiceWave) {
            if (null != userStatus) {
                voiceWave.setUid(userStatus.getStuId());
            }
        }
        if (userStatus != null && dataStorage.getUserInfo() != null) {
            // The numeric student id is turned into a string to compare with the user info id,
            // e.g. stuId 123 becomes "123".
            if (("" + userStatus.getStuId()).equals(dataStorage.getUserInfo().getId())) {
                personVideoView.addHeadScan();
            }
        }
        setEnergyBk();
    }

    /**
     * Only in 1v6 PK mode with a status set: gives the counter 4dp side padding and a background
     * by team, the right-hand drawable for the own team and the left-hand one otherwise. Without
     * an honor student the padding changes but the background does not.
     */
    protected void setEnergyBk() {
        if (isHas1v6Pk() && userStatus != null) {
            int paddingHorizontal = XesDensityUtils.dp2px(4f);
            tvEnergy.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
            if (userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                } else {
                    tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                }
            }
        }
    }

    /**
     * Only the exact value "1" counts as PK mode.
     */
    protected boolean isHas1v6Pk() {
        if (TextUtils.isEmpty(hasPk)) {
            hasPk = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk");
        }
        return hasPk.equals("1");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_rtc_student_new;
    }

    public void setUserVideoActionListener(UserVideoActionListener userVideoActionListener) {
        this.userVideoActionListener = userVideoActionListener;
    }

    protected UserVideoActionListener userVideoActionListener;

    @Override
    protected void initViews(View rootView) {
        headCornerSize = XesDensityUtils.dp2px(8f);
        flContent = rootView.findViewById(R.id.fl_content);
        goldLayout = rootView.findViewById(R.id.gold_layout);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        tvGold = rootView.findViewById(R.id.tv_livevideo_primary_team_gold);
        ivChoose = rootView.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = rootView.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = rootView.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        voiceRoot = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = rootView.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = rootView.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = rootView.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        tvEnergy.setText("0");
        bindListener();
    }

    /**
     * Last flag passed to startScan. updateRTCVideoState reapplies it after each state change that
     * reaches the end of the method.
     */
    private boolean scanStart = false;

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userRTCStatus) {
        lastState = videoStatus;
        boolean noStudent = false;
        if (userRTCStatus != null && userRTCStatus.getGroupHonorStudent() != null) {
            Log.d("GroupClassFrameBll", "updateRTCVideoState==" + userRTCStatus.toString() + "  isOpenVideo==" + isOpenVideo);
        } else {
            noStudent = true;
        }
        // The do-while(false) lets each break skip straight to the scan step, while the NO_STUDENT
        // and AI cases return before it.
        do {
            if (noStudent) {
                videoStatus = RTCVideoState.NO_STUDENT;
                return videoStatus;
            }
            noStudent = userRTCStatus.isRobot();
            if (noStudent) {
                videoStatus = RTCVideoState.AI;
                return videoStatus;
            }
            noStudent = userRTCStatus.getGroupHonorStudent().getStuId() == 0;
            if (noStudent) {
                videoStatus = RTCVideoState.AI;
                return videoStatus;
            }
            boolean isMe;
            if (userRTCStatus.getGroupHonorStudent() != null) {
                isMe = userRTCStatus.getGroupHonorStudent().isMe();
            } else {
                isMe = false;
            }
            // Fluent mode is read again on each call, so a change in the room's mode applies
            // without another setDataStorage.
            if (dataStorage.getRoomData() != null) {
                isFluent = dataStorage.getRoomData().isFluentMode();
            }
            if (!userRTCStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
                break;
            }
            if (isFluent && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
                break;
            }
            if (userRTCStatus.hasCamera()) {
                videoStatus = RTCVideoState.CONNECTING;
                if (!isOpenVideo) {
                    videoStatus = RTCVideoState.NO_VIDEO;
                    break;
                }
                if (userRTCStatus.getUserVideoState() != 0) {
                    if (userRTCStatus.isVideoPrepared()) {
                        videoStatus = RTCVideoState.CONNECTED;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
                break;
            }
            // Without a camera, only the own tile with video open reports CAMERA_ERROR; other
            // students, and the own tile with video closed, get NO_VIDEO.
            if (!isMe || !isOpenVideo) {
                videoStatus = RTCVideoState.NO_VIDEO;
            } else {
                videoStatus = RTCVideoState.CAMERA_ERROR;
            }
        } while (false);
        // Reapplies the scan so personVideoView follows the new video state, for example turning
        // the scan off once the video state becomes 0.
        if (scanStart) {
            startScan(true);
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (!userStatus.isJoined()) {
            ivMic.setVisibility(View.INVISIBLE);
            voiceWave.setVisibility(View.INVISIBLE);
        } else if (userStatus.hasMic()) {
            if (recoveryLasState) {
                onMicEnable(userStatus.getUserAudioState() != 0);
            }
        } else {
            onMicError();
        }
    }

    /**
     * 是否可静默
     */
    @Override
    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    /**
     * Defaults to true, but onVideoState overwrites it each time it lays out the tile, so a value
     * from setEnableMute lasts only until the next layout.
     */
    protected boolean mEnableMute = true;

    /**
     * The mic listener is set here once. The name listener is set here and again, or removed, by
     * enableNameClickable.
     */
    public void bindListener() {
        tvName.setOnClickListener(nameClickListener);
        ivMic.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps do nothing when there is no status or teacherMuteAudio is 0. The tracking
                // call runs on every path.
                if (userStatus == null || userStatus.getTeacherMuteAudio() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mEnableMute) {
                    // The request is the reverse of the current state: audio state 0 sets isMute
                    // and sends false; any other state sends true.
                    boolean isMute = userStatus.getUserAudioState() == 0;
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteAudio(userStatus, !isMute);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Runs after personVideoView's head scale animation, which onVideoState starts on a
        // CONNECTED transition.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInEnd() {
                // Live mode recomputes the state before redrawing. Playback keeps videoStatus and
                // sets lastState to it; when onVideoState gets that same state, neither transition
                // branch matches, so no new animation starts.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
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

            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleOutStart() {
            }
        });
    }

    /**
     * Video counterpart of the mic tap. It acts only when mEnableMute is set and teacherMuteVideo
     * is non-zero, and it sends the reverse of "video state is 0" to onMuteVideo.
     */
    View.OnClickListener nameClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (mEnableMute) {
                if (userStatus == null || userStatus.getTeacherMuteVideo() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (mEnableMute) {
                    boolean isMute = userStatus.getUserVideoState() == 0;
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteVideo(userStatus, !isMute);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    /**
     * Loaded once and reused. Its bounds are set to its intrinsic size because
     * setCompoundDrawables draws nothing without bounds.
     */
    private Drawable nameSelector;

    /**
     * onVideoState calls this with mEnableMute. When clickable, the name gets the right-hand
     * selector drawable and the click listener. The touch listener clears the selected state on
     * each touch and returns false, so the click still fires. When not clickable, the drawable and
     * both listeners are removed.
     */
    public void enableNameClickable(boolean clickable) {
        if (tvName == null || mContext == null || mContext.getResources() == null) {
            return;
        }
        if (null == nameSelector) {
            nameSelector = mContext.getResources().getDrawable(R.drawable.selector_group3v3_item_video_name);
            nameSelector.setBounds(0, 0, nameSelector.getIntrinsicWidth(), nameSelector.getIntrinsicHeight());
        }
        if (clickable) {
            tvName.setCompoundDrawables(null, null, nameSelector, null);
            tvName.setOnClickListener(nameClickListener);
            tvName.setOnTouchListener(new View.OnTouchListener() {//点击后，禁用drawableRight的select状态
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    tvName.setSelected(false);
                    return false;
                }
            });
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
            tvName.setOnClickListener(null);
            tvName.setOnTouchListener(null);
        }
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            setEnergyBk();
        }
        if (userStatus != null && null != userStatus.getGroupHonorStudent()) {
            GroupHonorStudent honorStudent = userStatus.getGroupHonorStudent();
            String stuName = honorStudent.getStuName();
            if (TextUtils.isEmpty(stuName)) {
                // 兜底
                stuName = "网校学员";
            }
            tvName.setText(stuName);
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(honorStudent.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            tvEnergy.setText(String.valueOf(honorStudent.getEnergy()));
            if (isHas1v6Pk()) {
                tvEnergy.setTextCenter();
            }
            tvGold.setText(String.valueOf(honorStudent.getGold()));
            // The title image is not replaced while titleAnimation runs, so a status update cannot
            // cut into the slide. Its tag is also left unchanged here.
            if (honorStudent.getContinueName() != null && !isTitleAnimationRunning) {
                if (null != ivTitle) {
                    ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, honorStudent.getContinueName()));
                }
            }
        }
    }

    @Override
    public void smoothAddEnergyNum(int num) {
        tvEnergy.smoothAddNum(num);
    }

    @Override
    public void smoothAddGoldNum(int num) {
        tvGold.smoothAddNum(num);
    }

    public View getNameView() {
        return tvName;
    }

    /**
     * An empty name is ignored. The first title, when the tag is null or empty, is shown at once
     * and stored as the tag. Later titles slide up 10dp over 500ms through titleAnimation.
     */
    public void updateTitle(String continueName) {
        if (TextUtils.isEmpty(continueName)) {
            return;
        }
        if (ivTitle != null && (ivTitle.getTag() == null || ivTitle.getTag().equals(""))) {
            ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continueName));
            ivTitle.setTag(continueName);
        } else {
            titleAnimation(XesDensityUtils.dp2px(-10f), 500, continueName);
        }
    }

    private boolean isTitleAnimationRunning = false;

    /**
     * Does nothing when the tag already equals the new name. The new title is drawn on
     * ivTitleBelow, and both views move by moveUp pixels over speed milliseconds. When the
     * animation ends, ivTitle takes the new image and tag and the running flag is cleared. The
     * TranslateAnimations have no fill-after, so both views return to their laid-out position at
     * the end.
     */
    public void titleAnimation(int moveUp, int speed, String continueName) {
        if (null == ivTitle) {
            return;
        }
        if (ivTitle.getTag().equals(continueName)) {
            return;
        }
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continueName));
        TranslateAnimation translateTitleAnimation = new TranslateAnimation(0, 0, 0, moveUp);//移动ivTitle
        TranslateAnimation translateBelowAnimation = new TranslateAnimation(0, 0, 0, moveUp);//移动ivTitleBelow
        translateTitleAnimation.setDuration(speed);
        translateBelowAnimation.setDuration(speed);
        translateTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, continueName));
                ivTitle.setTag(continueName);
                isTitleAnimationRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivTitle.setAnimation(translateTitleAnimation);
        ivTitleBelow.setAnimation(translateBelowAnimation);
        translateTitleAnimation.startNow();
        translateBelowAnimation.startNow();
    }

    @Override
    protected void onChoose(boolean choose) {
        ivChoose.setVisibility(choose ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        voiceWave.setVoice(0);
        if (isOpenAudio) {
            ivMic.setEnabled(true);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
            ivMic.setVisibility(View.VISIBLE);
            if (enable) {
                ivMic.setSelected(false);
            } else {
                ivMic.setSelected(true);
            }
        } else {
            ivMic.setEnabled(false);
            voiceWave.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMicError() {
        if (isOpenAudio) {
            voiceWave.setVisibility(View.INVISIBLE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        } else {
            ivMic.setVisibility(View.INVISIBLE);
            voiceWave.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // A switch between CONNECTED and not connected starts personVideoView's in or out
        // animation and returns without laying out. The scale-end callbacks then recompute and
        // redraw. Without an honor student the call does nothing here.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        }
        if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getGroupHonorStudent();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
            return;
        }
        // Defaults: name row and mic shown and taps allowed, unless the case below changes them.
        boolean showOff = false;
        boolean showHead = false;
        boolean showSurface = false;
        boolean showState = false;
        boolean showName = true;
        boolean enable = true;
        boolean showMic = true;
        int stateRes = 0;
        switch (videoState) {
            case OFFLINE:
                ivMic.setVisibility(View.INVISIBLE);
                voiceWave.setVisibility(View.INVISIBLE);
                showHead = true;
                showState = false;
                showMic = false;
                showOff = true;
                enable = false;
                break;
            // NO_STUDENT always uses the light drawable, while the AI and CAMERA_ERROR images
            // follow lightPattern.
            case NO_STUDENT:
                showOff = false;
                showState = true;
                showName = false;
                showMic = false;
                enable = false;
                stateRes = R.drawable.group3v3_three_item_no_student_light;
                break;
            case AI:
                showState = true;
                showMic = false;
                enable = false;
                stateRes = lightPattern ? R.drawable.group3v3_three_item_ido_light : R.drawable.group3v3_three_item_ido;
                break;
            // CAMERA_ERROR keeps the name, mic and taps, so mute requests stay possible.
            case CAMERA_ERROR:
                showState = true;
                stateRes = lightPattern ? R.drawable.group3v3_three_item_no_camera_light : R.drawable.group3v3_three_item_no_camera;
                break;
            case CONNECTED:
                showState = false;
                showSurface = true;
                break;
            case CONNECTING:
            case FLUENT:
            case NO_VIDEO:
                showHead = true;
                showState = false;
                break;
            default:
                enable = false;
                break;
        }
        ivOffline.setVisibility(showOff ? View.VISIBLE : View.INVISIBLE);
        ivHead.setVisibility(showHead ? View.VISIBLE : View.INVISIBLE);
        setVideoViewVisibility(showSurface);
        videoContainer.setVisibility(showSurface ? View.VISIBLE : View.INVISIBLE);
        ivState.setVisibility(showState ? View.VISIBLE : View.INVISIBLE);
        // Energy and gold are hidden in playback and whenever the name row is hidden.
        tvEnergy.setVisibility(!isPlayBack && showName ? View.VISIBLE : View.INVISIBLE);
        goldLayout.setVisibility(!isPlayBack && showName ? View.VISIBLE : View.INVISIBLE);
        infoRoot.setVisibility(showName ? View.VISIBLE : View.INVISIBLE);
        // Example: a remote student in NO_VIDEO while isOpenVideo is false gets mEnableMute false,
        // so the name is not clickable and mic taps are ignored.
        if (isOpenVideo || isMe()) {
            mEnableMute = enable;
        } else {
            mEnableMute = false;
        }
        // stateRes is applied only when the state image is shown, so hidden states leave the last
        // image in place.
        if (showState) {
            ivState.setImageResource(stateRes);
        }
        voiceRoot.setVisibility(showMic ? View.VISIBLE : View.INVISIBLE);
        enableNameClickable(mEnableMute);
    }

    protected boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean setAble = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return setAble;
    }

    /**
     * 更新音量波形，低于30按静音处理
     */
    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        // Example: volume 29 draws as 0, and 30 draws unchanged.
        if (null != voiceWave) {
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVoice(volume);
        }
    }

    /**
     * Reads isLightTheme, default false, and recycles the TypedArray. The no-student image is
     * preset only if ivState is already bound when this runs.
     */
    private void initLightPattern(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = typedArray.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        typedArray.recycle();
        if (lightPattern && null != ivState) {
            ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
        }
    }

    protected boolean lightPattern = false;

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * Callback for playRollSpeechSelectAnimation; both methods are called on the main Animator
     * events.
     */
    public interface AnimationEndListener {
        /**
         * 动画开始
         */
        void animationStart();

        /**
         * 动画结束
         */
        void animationEnd();
    }

    /**
     * 播放完成动画，正在显示时不重复播放
     */
    public void playCompletedAnimation() {
        // Visibility works as the playing flag, so a call while the overlay is shown is ignored.
        if (ltCompleted.getVisibility() == View.VISIBLE) {
            return;
        }
        ltCompleted.setVisibility(View.VISIBLE);
        ltCompleted.playAnimation();
    }

    /**
     * Only hides the view, which lets the next playCompletedAnimation call play again.
     */
    public void hideCompletedAnimation() {
        ltCompleted.setVisibility(View.INVISIBLE);
    }

    /**
     * 学生滚动选中发言的动画，lottie播一次，然后隐藏
     *
     * @param animationEndListener 通知动画开始与结束
     */
    public void playRollSpeechSelectAnimation(final AnimationEndListener animationEndListener) {
        // The listener must be non-null, since it is called without a check. The overlay is
        // stretched 1.5x wide and 1.3x high.
        if (ltRollSelect.getVisibility() == View.VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        // A new listener is added on each play and all listeners are removed at the end, so they
        // do not pile up over repeated plays.
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animationEndListener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Student3v3View.this.hideRollSpeechSelectAnimation();
                animationEndListener.animationEnd();
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel hides the view, reports animationEnd and drops the listeners.
                onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(View.INVISIBLE);
    }

    /**
     * Set before state changes so the scale callbacks and onVideoState pick the playback path.
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    @Override
    public void destroy() {
        if (null != voiceWave) {
            voiceWave.destroyDrawingCache();
            voiceWave.clearAnimation();
        }
    }

    /**
     * Stores the flag for updateRTCVideoState. When a scan is asked for but the student's video
     * state is 0, personVideoView gets false; otherwise it gets isScan as given.
     */
    public void startScan(boolean isScan) {
        scanStart = isScan;
        if (getUserRTCStatus().getUserVideoState() == 0 && isScan) {
            if (null != personVideoView) {
                personVideoView.startScan(false);
            }
        } else {
            if (null != personVideoView) {
                personVideoView.startScan(isScan);
            }
        }
    }

    /**
     * At most one tip window is kept; showSpeechTip dismisses the previous one first.
     */
    private PopupWindow tipsWindow;
    /**
     * Posted by showSpeechTip to close the tip after a delay.
     */
    private final Runnable closeTipRunnable = new Runnable() {
        @Override
        public void run() {
            closeSpeechTip();
        }
    };

    /**
     * Shows a 243x49dp popup that takes no focus beside the tile, with text for self or another
     * student. y centers it on the tile: for a tile top of 100, a height of 200 and a popup 98px
     * high, y = 100 + 100 - 49 = 151.
     */
    public void showSpeechTip(boolean isSelf, boolean left) {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
        }
        View main = View.inflate(mContext, R.layout.pop_group3v3_layout_speach_tips_new, null);
        tvcontent = (TextView) main.findViewById(R.id.group3v3_speech_toggle_tips);
        if (isSelf) {
            tvcontent.setText("你被老师选中发言啦");
        } else {
            tvcontent.setText("Ta被老师选中发言啦");
        }
        tipsWindow = new PopupWindow(main, XesDensityUtils.dp2px(243), XesDensityUtils.dp2px(49), false);
        tipsWindow.setOutsideTouchable(false);
        tipsWindow.setFocusable(false);
        tipsWindow.setContentView(main);
        int[] localtion = new int[2];
        rootView.getLocationInWindow(localtion);
        int y = localtion[1] + rootView.getHeight() / 2 - tipsWindow.getHeight() / 2;
        // left puts the popup's right edge at the tile's left edge and pads the text on the right.
        // Otherwise the popup sits past the tile's right edge with a left-pointing background and
        // left padding.
        if (left) {
            tipsWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, localtion[0] - tipsWindow.getWidth(), y);
            tvcontent.setPadding(0, 0, XesDensityUtils.dp2px(33), 0);
        } else {
            tvcontent.setBackground(mContext.getDrawable(R.drawable.bg_speech_left_tips));
            tvcontent.setPadding(XesDensityUtils.dp2px(33), 0, 0, 0);
            tipsWindow.showAtLocation(rootView, Gravity.NO_GRAVITY, localtion[0] + rootView.getWidth(), y);
        }
        // Closes after 8 seconds. A newer tip cancels the close pending for the one before it.
        LiveMainHandler.removeCallbacks(closeTipRunnable);
        LiveMainHandler.postDelayed(closeTipRunnable, 8 * 1000);
    }

    /**
     * Nulls the window after dismissing, so extra calls, such as the delayed close, do nothing.
     */
    public void closeSpeechTip() {
        if (tipsWindow != null) {
            tipsWindow.dismiss();
            tipsWindow = null;
        }
    }

    private TextView tvcontent;

    /**
     * Exposes the energy counter itself, so callers can change it outside smoothAddEnergyNum.
     */
    public SmoothAddView getTvEnergy() {
        return tvEnergy;
    }
}
