/*
 * Renders one student tile of a group video class. It turns a student's RTC status into a display
 * state, then shows or hides the video, avatar, energy counter, mic, title badge and speech-queue
 * animations for that state. setDataStorage and setUserStatus feed in the room data and the
 * student record. updateRTCVideoState derives videoStatus from that record, and the onVideoState
 * override turns the state into visibility flags. A move into or out of CONNECTED is handed to
 * personVideoView's scale animation, whose end handler (set in bindListener) re-derives the state
 * and redraws. mEnableMute is set by callers, recomputed on each state change, and gates the tile
 * click.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieImageAsset;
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
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LottieEffectInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newtitle.VideoTitleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

public class Student1v6View extends StudentView<GroupClassUserRtcStatus> {
    protected TextView tvOrderNumber;
    protected FrameLayout flContent;
    protected ImageView ivHead;
    protected ImageView ivState;
    protected LineWaveVoiceView voiceWave;
    protected PersonVideoView personVideoView;
    protected ViewGroup videoContainer;
    protected TextView tvName;
    protected SmoothAddView tvEnergy;
    protected View infoRoot;
    protected ImageView ivChoose;
    protected View ivOffline;
    /**
     * Corner radius in pixels (8dp). It is set in initViews and used by setVideoView to clip the
     * attached video view's outline.
     */
    protected int headCornerSize;
    protected ImageView ivMic;
    protected ImageView ivTitle;
    protected ImageView ivTitleBelow;
    /**
     * 扗麦状态
     */
    protected ImageView ivSpeechUpState;
    /**
     * Lottie view that plays the queue animations for READY_SPEECH and NEXT_CHOOSE. onVideoState
     * cancels and hides it in every other state.
     */
    protected LottieAnimationView lvSpeechUpState;
    protected ImageView ivSpeechUpBg;
    /**
     * Completion animation. Its visibility also serves as the guard that stops it from being
     * restarted while shown.
     */
    protected LottieAnimationView ltCompleted;
    /**
     * 摇人回答
     */
    protected LottieAnimationView ltRollSelect;

    protected FrameLayout flTitle;
    protected ImageView ivMonitor;
    /**
     * Last value passed to startScan. While it is true, each updateRTCVideoState call reapplies
     * the scan so the scan follows the newly derived video state.
     */
    private boolean scanStart = false;

    public Student1v6View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads the light-theme flag after the base constructor returns. The null checks inside
        // let it run whether or not the child views have been looked up yet.
        initLightPattern(context, attrs);
    }

    public Student1v6View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLightPattern(context, attrs);
    }

    public Student1v6View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLightPattern(context, attrs);
    }

    protected ImageView ivSpeechUpOthersTip;

    /**
     * 亮色空缺位
     */
    protected boolean lightPattern = false;

    /**
     * Reads the isLightTheme boolean from the Student3v3ThreeView styleable, defaulting to false,
     * and recycles the TypedArray before acting on the value. When the flag is set, it swaps in
     * the light empty-seat image and content background.
     */
    private void initLightPattern(Context context, @Nullable AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Student3v3ThreeView);
        lightPattern = ta.getBoolean(R.styleable.Student3v3ThreeView_isLightTheme, false);
        ta.recycle();
        if (lightPattern) {
            if (ivState != null) {
                ivState.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivState.setImageResource(R.drawable.group3v3_three_item_no_student_light);
            }
            if (flContent != null) {
                flContent.setBackgroundResource(R.drawable.shape_rectangle_light_orange_3v3_three);
                ((FrameLayout.LayoutParams) flContent.getLayoutParams()).setMargins(0, 0, 0, 0);
            }
        }
    }

    @Override
    public void setDataStorage(DataStorage dataStorage, String mode) {
        this.dataStorage = dataStorage;
        this.mInitModuleJsonStr = mode;
        this.isFluent = dataStorage.getRoomData().isFluentMode();
        this.mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        UserRTCStatus userRTCStatus = getUserRTCStatus();
        if (userRTCStatus != null) {
            // The numeric stuId is concatenated into a string so it can be compared with the
            // user-info id. For example, stuId 123 becomes "123" and matches an id of "123".
            if (dataStorage.getUserInfo() != null && ("" + userRTCStatus.getStuId()).equals(dataStorage.getUserInfo().getId())) {
                personVideoView.addHeadScan();
            }
        }
        setEnergyBk();
    }

    /**
     * Acts only in PK mode and only once a user status exists. It pads the energy label 4dp on
     * each side, then uses the right-side background for the local team and the left-side one for
     * the other team. Without an honor record, the background is left unchanged.
     */
    protected void setEnergyBk() {
        if (isHas1v6Pk()) {
            if (userStatus != null) {
                int energyPadding = XesDensityUtils.dp2px(4);
                tvEnergy.setPadding(energyPadding, 0, energyPadding, 0);
                if (userStatus.getGroupHonorStudent() != null) {
                    if (userStatus.getGroupHonorStudent().isMyTeam()) {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_right);
                    } else {
                        tvEnergy.setBackgroundResource(R.drawable.iv_item_3v3_three_rtc_energy_left);
                    }
                }
            }
        }
    }

    /**
     * Cached value of the hasPk config key. It is read lazily because the config string only
     * arrives through setDataStorage.
     */
    private String hasPk;


    protected boolean isHas1v6Pk() {
        // Reads again while the cache is null or empty, so an empty config result is fetched anew
        // on every call.
        if (TextUtils.isEmpty(hasPk)) {
            hasPk = LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk");
        }
        // Only the exact string "1" enables PK mode; any other value, such as "0" or "true",
        // disables it.
        return hasPk.equals("1");
    }

    public ImageView getIvMonitor() {
        return ivMonitor;
    }

    /**
     * Module configuration string, passed as the mode argument of setDataStorage. setUserStatus
     * refreshes the energy background only once this is non-empty.
     */
    protected String mInitModuleJsonStr;
    protected OnUserClickListener onUserClickListener;
    /**
     * 挂麦是否可以点击
     */
    protected boolean mEnableMute = true;
    /**
     * Speaking mode. A value of 8 makes NEXT_CHOOSE show the avatar, the queue background and its
     * animation in onVideoState.
     */
    protected int speakType;

    /**
     * 挂麦是否可以点击
     */
    @Override
    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    protected boolean mIsEnglish = false;

    public void setSpeakType(int speakType) {
        this.speakType = speakType;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_rtc_student_new;
    }

    @Override
    protected void initViews(View view) {
        // Computed here, before any video view can be attached through setVideoView, which clips
        // the view with this radius.
        headCornerSize = XesDensityUtils.dp2px(8);
        flContent = view.findViewById(R.id.fl_content);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        tvOrderNumber = view.findViewById(R.id.tv_order_number);
        ivSpeechUpState = (ImageView) view.findViewById(R.id.iv_speech_up_state);
        lvSpeechUpState = (LottieAnimationView) view.findViewById(R.id.lv_speech_up_state);
        ivSpeechUpOthersTip = (ImageView) view.findViewById(R.id.iv_order_speech_up_others);
        ivSpeechUpBg = (ImageView) view.findViewById(R.id.iv_order_speech_up_bg);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = view.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        ivChoose = view.findViewById(R.id.iv_item_3v3_three_rtc_choosed);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        ltCompleted = view.findViewById(R.id.lt_item_3v3_three_completed);
        ltRollSelect = view.findViewById(R.id.lt_item_3v3_three_roll_select);
        infoRoot = view.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = view.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        ivTitle = view.findViewById(R.id.iv_item_3v3_three_rtc_title);
        flTitle = view.findViewById(R.id.fl_item_3v3_three_rtc_title);
        ivTitleBelow = view.findViewById(R.id.iv_item_3v3_three_rtc_title_below);
        ivMonitor = view.findViewById(R.id.group1v6_monitor_show_iv);
        // The energy label starts at 0. The voice wave is configured as three bottom-aligned,
        // unmirrored bars with 1dp spacing and no microphone padding.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Listeners are bound last because they use personVideoView, which is looked up above.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus status) {
        // Taken before videoStatus changes, so that onVideoState can tell when the state moves
        // into or out of CONNECTED.
        lastState = videoStatus;
        if (status == null || status.getGroupHonorStudent() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        Log.d("GroupClassFrameBll", "updateRTCVideoState==" + status.toString() + "  isOpenVideo==" + isOpenVideo);
        if (status.isRobot()
                || status.getGroupHonorStudent().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
            return videoStatus;
        }
        boolean isMe = false;
        if (status.getGroupHonorStudent() != null) {
            isMe = status.getGroupHonorStudent().isMe();
        }
        // Re-reads fluent mode from the room data on every call. If the room data is null, the
        // value set in setDataStorage is kept.
        if (dataStorage.getRoomData() != null) {
            isFluent = dataStorage.getRoomData().isFluentMode();
        }
        if ((status.isJoined() || isMe)) {
            if (status.isSpeak()) {
                videoStatus = RTCVideoState.CHOOSE;
            } else if (status.isNextSpeak()) {
                videoStatus = RTCVideoState.NEXT_CHOOSE;
            } else if (status.isReadySpeak()) {
                videoStatus = RTCVideoState.READY_SPEECH;
            } else if (isFluent && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
            } else if (status.hasCamera()) {
                // With a camera, the state starts as CONNECTING. If video is closed locally or the
                // user video state is 0, it becomes NO_VIDEO. With video open, a non-zero video
                // state and video prepared, it becomes CONNECTED; if video is not yet prepared, it
                // stays CONNECTING.
                videoStatus = RTCVideoState.CONNECTING;
                if (isOpenVideo) {
                    if (status.getUserVideoState() == 0) {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    } else if (status.isVideoPrepared()) {
                        videoStatus = RTCVideoState.CONNECTED;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else if (isMe && isOpenVideo) {
                videoStatus = RTCVideoState.CAMERA_ERROR;
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        } else {
            if (status.isSpeak()) {
                videoStatus = RTCVideoState.CHOOSE;
            } else {
                videoStatus = RTCVideoState.OFFLINE;
            }
        }
        // Reapplies a running scan against the new status, so startScan can turn it off while the
        // user's video state is 0.
        if (scanStart) {
            startScan(true);
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        if (!userStatus.hasMic()) {
            onMicError();
            return;
        }
        if (recoveryLasState) {
            onMicEnable(userStatus.getUserAudioState() != 0);
        }
    }


    /**
     * Sends a click anywhere on the tile to the user-click callback, but only while mEnableMute is
     * true. The analytics click hook runs even when the click is ignored.
     */
    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, Student1v6View.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // After either scale animation ends, live mode re-derives videoStatus from the current
        // status, while playback only copies videoStatus into lastState; then the video UI is
        // redrawn. In both modes lastState ends up equal to the state in effect before the call,
        // and that is the value the CONNECTED transition checks in onVideoState compare against.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInEnd() {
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
     * Forwards the click to the registered listener. Nothing happens when no listener is set.
     */
    protected void onUserClick(UserRTCStatus userInfo, Student1v6View userView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userInfo, userView);
        }
    }

    @Override
    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        if (!TextUtils.isEmpty(mInitModuleJsonStr)) {
            setEnergyBk();
        }
        if (userStatus == null || userStatus.getGroupHonorStudent() == null) {
            return;
        }
        GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
        if (groupHonorStudent.isMe()) {
            voiceWave.setLineColor(getResources().getColor(R.color.white));
        }
        // The fallback name covers a null or empty name.
        String userName = groupHonorStudent.getStuName();
        if (TextUtils.isEmpty(userName)) {
            userName = "网校学员";
        }
        tvName.setText(userName);
        ImageLoader.with(ContextManager.getContext()).asCircle().load(groupHonorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
        if (isHas1v6Pk()) {
            // In PK mode the energy text is centred, matching the equal side padding set in
            // setEnergyBk.
            tvEnergy.setTextCenter();
        }
        if (groupHonorStudent.getContinueName() != null) {
            // Leaves the title alone while a slide is running; the animation's own completion code
            // writes the new image and tag.
            if (isTitleAnimationRunning) {
                return;
            }
            if (ivTitle != null) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, groupHonorStudent.getContinueName()));
            }
        }
    }


    @Override
    public void smoothAddEnergyNum(int energyNum) {
        // Passes the added amount to the energy label's smoothAddNum instead of setting the text
        // directly.
        tvEnergy.smoothAddNum(energyNum);
    }

    /**
     * True from the start of titleAnimation until its end handler or its delayed fallback runs.
     * setUserStatus checks it before touching the title.
     */
    private boolean isTitleAnimationRunning = false;

    /**
     * Empty names are ignored. The first title, when ivTitle has no tag or an empty one, is set
     * directly and stored as the tag. Later titles slide in through titleAnimation, moving 10dp
     * upward over 500ms.
     */
    public void updateTitle(String titleName) {
        if (TextUtils.isEmpty(titleName)) {
            return;
        }
        if (ivTitle != null) {
            if (ivTitle.getTag() == null || ivTitle.getTag().equals("")) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
                ivTitle.setTag(titleName);
            } else {
                // dp2px(-10) gives a negative pixel offset, so both title images move upward.
                titleAnimation(XesDensityUtils.dp2px(-10), 500, titleName);
            }
        }
    }

    /**
     * The offset argument is in pixels, since updateTitle passes dp2px output. The method loads
     * the new title into ivTitleBelow, slides both images by the offset for the given duration,
     * then puts the new title into ivTitle and stores it as the tag. It relies on ivTitle already
     * having a tag, which updateTitle sets for the first title.
     */
    public void titleAnimation(final int dp, int duration, final String titleName) {
        if (ivTitle == null) {
            return;
        }
        // A name equal to the current tag means there is nothing to animate, and
        // isTitleAnimationRunning is left as it was.
        if (ivTitle.getTag().equals(titleName)) {
            return;
        }
        isTitleAnimationRunning = true;
        ivTitleBelow.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
        // Both animations move along Y from 0 to the offset with the same duration, so the two
        // images travel together.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, dp);
        TranslateAnimation translateAnimationBelow = new TranslateAnimation(0, 0, 0, dp);
        translateAnimation.setDuration(duration);
        translateAnimationBelow.setDuration(duration);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
                ivTitle.setTag(titleName);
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
        // Repeats the end handler's work after the same number of milliseconds. Both paths write
        // the same image, tag and false flag, so whichever runs second changes nothing.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                ivTitle.setImageDrawable(VideoTitleUtils.getTitleDrawable(mContext, titleName));
                ivTitle.setTag(titleName);
                isTitleAnimationRunning = false;
            }
        }, duration);
    }

    /**
     * =============================状态改变==================
     **/
    @Override
    protected void onChoose(boolean chooseSpeak) {
        ivChoose.setVisibility(chooseSpeak ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示排队数字
     */
    public void setSpeechUpOrderNum(int order) {
        if (tvOrderNumber != null) {
            tvOrderNumber.setVisibility(order > 1 ? View.VISIBLE : View.GONE);
            tvOrderNumber.setText("排队" + order);
        }
    }

    @Override
    protected void onMicEnable(boolean micEnable) {
        voiceWave.setVolume(0);
        boolean showMic = isOpenAudio;
        if (showMic) {
            voiceWave.setVisibility(micEnable ? View.VISIBLE : View.GONE);
            ivMic.setVisibility(micEnable ? View.GONE : View.VISIBLE);
            if (micEnable) {
                ivMic.setSelected(false);
            } else {
                ivMic.setSelected(true);
                ivMic.setEnabled(true);

            }
        } else {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMicError() {
        boolean showMic = isOpenAudio;
        if (showMic) {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        } else {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            // If the honor record is missing, the animation is skipped, but the early return still
            // applies.
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }
            return;
        }
        if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
            return;
        }
        boolean showVideo = false;
        boolean showHead = false;
        boolean showInfo = false;
        boolean showOffline = false;
        boolean showEnergy = false;
        boolean canMute = false;
        // Zero means the state has no icon.
        int iconRes = 0;
        boolean showReadySpeechUpBg = false;
        switch (state) {
            case CONNECTED:
                canMute = true;
                showVideo = true;
                showEnergy = true;
                showInfo = true;
                break;
            case NO_STUDENT:
                iconRes = lightPattern ? R.drawable.group3v3_three_item_no_student_light : R.drawable.group3v3_three_item_no_student;
                break;
            case NO_VIDEO:
                canMute = true;
                showHead = true;
                showEnergy = true;
                showInfo = true;
                break;
            case AI:
                iconRes = lightPattern ? R.drawable.group3v3_three_item_ido_light : R.drawable.group3v3_three_item_ido;
                showEnergy = true;
                showInfo = true;
                break;
            case CHOOSE:
                iconRes = lightPattern ? R.drawable.group3v3_three_item_choose_light : R.drawable.group3v3_three_item_choose;
                break;
            case NEXT_CHOOSE:
                // Speak type 8 shows NEXT_CHOOSE like READY_SPEECH, with the avatar and queue
                // background. Other speak types show only the energy and info.
                if (speakType == 8) {
                    showEnergy = true;
                    showHead = true;
                    showInfo = true;
                    showReadySpeechUpBg = true;
                    break;
                }
                showEnergy = true;
                showInfo = true;
                break;
            case OFFLINE:
                // OFFLINE hides the mic and wave here, because the rest of this method never
                // touches them.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                showOffline = true;
                showHead = true;
                showEnergy = true;
                showInfo = true;
                break;
            case CAMERA_ERROR:
                iconRes = lightPattern ? R.drawable.group3v3_three_item_no_camera_light : R.drawable.group3v3_three_item_no_camera;
                canMute = true;
                showEnergy = true;
                showInfo = true;
                break;
            case CONNECTING:
                showEnergy = true;
                canMute = true;
                showHead = true;
                showInfo = true;
                break;
            case READY_SPEECH:
                showEnergy = true;//扗麦状态显示能量增益
                showHead = true;
                showInfo = true;
                showReadySpeechUpBg = true;
                break;
            case FLUENT:
                canMute = true;
                showHead = true;
                showEnergy = true;
                showInfo = true;
                break;
            default:
                showEnergy = true;
                showInfo = true;
                break;
        }
        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        setVideoViewVisibility(showVideo);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's space in the layout when the state has no
        // icon.
        ivState.setVisibility(iconRes == 0 ? View.INVISIBLE : View.VISIBLE);
        // In playback, the energy label is hidden in every state.
        tvEnergy.setVisibility(isPlayBack ? View.GONE : (showEnergy ? View.VISIBLE : View.GONE));
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        //试听抢答中或回答中
        if (showReadySpeechUpBg) {
            // Only READY_SPEECH and NEXT_CHOOSE can set showReadySpeechUpBg, so one of these two
            // cases always runs here.
            switch (state) {
                case READY_SPEECH:
                    playReadySpeechUpAnima();
                    break;
                case NEXT_CHOOSE:
                    playNextSpeechUpAnima();
                    break;
            }
        } else {
            // Any other state cancels and hides a showing queue animation. The visibility check
            // means tiles without one do nothing.
            if (lvSpeechUpState.getVisibility() == View.VISIBLE) {
                lvSpeechUpState.cancelAnimation();
                lvSpeechUpState.setVisibility(View.GONE);
            }
        }
        ivSpeechUpBg.setVisibility(showReadySpeechUpBg ? View.VISIBLE : View.GONE);
        // The click is enabled only when video is open or the tile is the local user, and then
        // only for states that set canMute. For example, NO_VIDEO with video open enables it,
        // while CHOOSE never does.
        if (isOpenVideo || isMe()) {
            mEnableMute = canMute;
        } else {
            mEnableMute = false;
        }
        // The image is set only for states that have an icon. In other states ivState keeps its
        // previous image but is invisible.
        if (iconRes != 0) {
            ivState.setImageResource(iconRes);
        }
    }

    /**
     * Repeat counter shared by both queue animations. It is reset to 0 each time one of them
     * starts and increased by their repeat callbacks.
     */
    int repeatCount = 0;

    /**
     * Loads the ready_other Lottie JSON and images from assets, replaces earlier listeners, and
     * plays three passes (repeat count 2). In the third pass, once the animated fraction reaches
     * 0.555, it freezes on that frame. The loop therefore ends paused instead of finished.
     */
    private void playReadySpeechUpAnima() {
        String STUDY_PATH = "live_business_orderspeech/ready_other/";
        String STUDY_NAME = "ready_other";
        String dirPath = STUDY_PATH + "images";
        String dataPath = STUDY_PATH + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dirPath, dataPath);
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), STUDY_NAME);
        lvSpeechUpState.useHardwareAcceleration(true);
        // Each image the animation asks for is loaded by LottieEffectInfo from the asset folder,
        // using its file name, id, width and height.
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        repeatCount = 0;
        // Clears the listeners from a previous play so that counters and freeze checks do not pile
        // up.
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Repeat callbacks fire at the ends of passes one and two. repeatCount therefore
                // reaches 2 only during the final pass, and the freeze applies only there.
                if (repeatCount > 1) {
                    float fraction = animation.getAnimatedFraction();
                    if (fraction >= 0.555f) {
                        lvSpeechUpState.setProgress(0.555f);
                        lvSpeechUpState.pauseAnimation();
                    }
                }
            }
        });

        lvSpeechUpState.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

    /**
     * Follows the same flow as playReadySpeechUpAnima, with one difference. The local user gets
     * the ready_mine asset set and freezes at 0.526 of the final pass, while others use
     * ready_other and freeze at 0.555.
     */
    private void playNextSpeechUpAnima() {
        String STUDY_PATH = "live_business_orderspeech/ready_other/";
        String STUDY_NAME = "ready_other";
        if (isMe()) {
            STUDY_NAME = "ready_mine";
            STUDY_PATH = "live_business_orderspeech/" + STUDY_NAME + "/";
        }
        String dirPath = STUDY_PATH + "images";
        String dataPath = STUDY_PATH + "data.json";
        LottieEffectInfo bubbleEffectInfo = new LottieEffectInfo(dirPath, dataPath);
        lvSpeechUpState.setAnimationFromJson(bubbleEffectInfo.getJsonStrFromAssets(mContext), STUDY_NAME);
        lvSpeechUpState.useHardwareAcceleration(true);
        ImageAssetDelegate assetDelegate = new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset asset) {
                String fileName = asset.getFileName();
                return bubbleEffectInfo.fetchBitmapFromAssets(lvSpeechUpState, fileName, asset.getId(), asset.getWidth(), asset.getHeight(), mContext);
            }
        };
        lvSpeechUpState.setImageAssetDelegate(assetDelegate);
        repeatCount = 0;
        lvSpeechUpState.removeAllAnimatorListeners();
        lvSpeechUpState.removeAllUpdateListeners();
        lvSpeechUpState.addAnimatorListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                repeatCount++;
            }
        });
        lvSpeechUpState.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (repeatCount > 1) {
                    float fraction = animation.getAnimatedFraction();
                    // isMe is checked on every frame, so it follows the current userStatus rather
                    // than the one in effect when the animation started.
                    if (isMe()) {
                        if (fraction >= 0.526f) {
                            lvSpeechUpState.setProgress(0.526f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    } else {
                        if (fraction >= 0.555f) {
                            lvSpeechUpState.setProgress(0.555f);
                            lvSpeechUpState.pauseAnimation();
                        }
                    }

                }
            }
        });

        lvSpeechUpState.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.2f);
        ltRollSelect.setScaleY(1.2f);
        lvSpeechUpState.setRepeatCount(2);
        lvSpeechUpState.playAnimation();
    }

    /**
     * Returns false when there is no status or no honor record.
     */
    protected boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null && userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean ret = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return ret;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Volumes below 30 are treated as silence. For example, 25 shows 0, while 30 shows 30.
            voiceWave.setVolume(volume < 30 ? 0 : volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * Ignored while the animation is already visible, so repeated calls do not restart it.
     * hideCompletedAnimation makes it playable again.
     */
    public void playCompletedAnimation() {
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
     * listener must be non-null. It is skipped while the view is already visible. Each play adds
     * one listener and removes all listeners on end or cancel, so repeated plays do not stack
     * callbacks. A cancel also hides the view and calls animationEnd.
     */
    public void playRollSpeechSelectAnimation(AnimationEndListener listener) {
        if (ltRollSelect.getVisibility() == View.VISIBLE) {
            return;
        }
        ltRollSelect.setVisibility(View.VISIBLE);
        ltRollSelect.setScaleX(1.5f);
        ltRollSelect.setScaleY(1.3f);
        ltRollSelect.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                listener.animationStart();
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The view is hidden before the listener is told, so animationEnd sees it hidden,
                // and a later play is no longer blocked by the visibility guard.
                hideRollSpeechSelectAnimation();
                listener.animationEnd();
                ltRollSelect.removeAllAnimatorListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                onAnimationEnd(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        ltRollSelect.playAnimation();
    }

    public void hideRollSpeechSelectAnimation() {
        ltRollSelect.setVisibility(View.GONE);
    }

    /**
     * In playback, the energy label is hidden, and the scale-end callbacks only copy videoStatus
     * into lastState instead of re-deriving it.
     */
    protected boolean isPlayBack;

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Callbacks for playRollSpeechSelectAnimation. Start fires when the Lottie animation starts;
     * end fires after the view has been hidden on finish or cancel.
     */
    public interface AnimationEndListener {
        void animationStart();

        void animationEnd();
    }

    @Override
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    /**
     * Stores the request so that updateRTCVideoState can reapply it. When a start is requested
     * while the user's video state is 0, the scan is switched off instead. Otherwise the request
     * passes straight through to personVideoView.
     */
    public void startScan(boolean start) {
        scanStart = start;
        if (getUserRTCStatus().getUserVideoState() == 0 && start) {
            if (personVideoView != null) {
                personVideoView.startScan(false);
            }
            return;
        }
        if (personVideoView != null) {
            personVideoView.startScan(start);
        }
    }
}
