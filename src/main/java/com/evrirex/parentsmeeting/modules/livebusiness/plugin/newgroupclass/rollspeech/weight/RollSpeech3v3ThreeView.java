/*
 * Renders one student tile in a group-class roll-speech grid: avatar, name, energy badge, mic icon
 * or voice wave, and an optional video surface. setDataStorage and setInitModuleJsonStr supply
 * room data and module config; setUserStatus then binds a student. updateRTCVideoState turns the
 * student's RTC status into a RTCVideoState, and onVideoState maps that state to visibility flags.
 * A change into or out of CONNECTED instead starts a PersonVideoView scale animation, whose end
 * callback recomputes the state and redraws. Audio follows a similar path: invalidateAudioUI
 * chooses between onMicEnable and onMicError, and reportAudioVolumeOfSpeaker feeds the wave.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.weight;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

public class RollSpeech3v3ThreeView extends AbsStudentView<GroupClassUserRtcStatus> {

    /**
     * Room and user data. Set it through setDataStorage before updateRTCVideoState or isMe runs,
     * because both read it without a null check.
     */
    protected DataStorage dataStorage;
    private ImageView ivHead;
    private ImageView ivState;
    private ViewGroup videoContainer;
    private TextView tvName;
    private ImageView ivMic;
    /**
     * Energy score badge; it is protected so subclasses can restyle it in setEnergyBk.
     */
    protected SmoothAddView tvEnergy;
    private LineWaveVoiceView voiceWave;
    /**
     * Corner radius in pixels used to clip the video view. It is 8dp once initViews has run and 0
     * before that.
     */
    protected int headCornerSize;
    /**
     * In playback the energy badge is hidden, and the animation callbacks keep the current state
     * instead of recomputing it.
     */
    private boolean isPlayBack;
    public RollSpeech3v3ThreeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RollSpeech3v3ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RollSpeech3v3ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Caches the English flag and the room's fluent mode once. Later changes to the room data are
     * picked up only if this is called again.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();
    }
    protected String mInitModuleJsonStr;
    /**
     * setUserStatus reads the hasPk key from this config, so set it before binding a student.
     */
    public void setInitModuleJsonStr(String mInitModuleJsonStr) {
        this.mInitModuleJsonStr = mInitModuleJsonStr;
    }

    /**
     * Hook for PK styling, overridden by subclasses; the base and the pad variant apply the same
     * rules.
     */
    protected void setEnergyBk(boolean hasPk){
        if(hasPk && userStatus != null){
            int dp4 = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(dp4, 0, dp4, 0);
            if(userStatus.getGroupHonorStudent() != null) {
                if (userStatus.getGroupHonorStudent().isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    private View ivOffline;
    private View infoRoot;
    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_roll_speech_student_new;
    }

    protected boolean mIsEnglish = false;
    @Override
    protected void initViews(View view) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = view.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = view.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = view.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1f));
        bindListener();
    }

    @Override
    protected void onChoose(boolean isChoose) {

    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userRTCStatus) {
        // Saves the previous state so onVideoState can detect entering or leaving CONNECTED.
        lastState = videoStatus;

        if (userRTCStatus == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userRTCStatus.isRobot() || userRTCStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            boolean isMe = isMe();
            // 没join并且不是自己，显示退出教室
            if (!userRTCStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else if (dataStorage.getRoomData().isFluentMode() && !isMe) {//流畅模式
                videoStatus = RTCVideoState.FLUENT;
            } else if (userRTCStatus.hasCamera()) {
                // With a camera present the state starts as CONNECTING and becomes CONNECTED only
                // if video is open, prepared and the user video state is non-zero. For example,
                // open and prepared with state 0 gives NO_VIDEO, while open but unprepared stays
                // CONNECTING.
                videoStatus = RTCVideoState.CONNECTING;
                if (isOpenVideo) {
                    if (userRTCStatus.isVideoPrepared()) {
                        if (userRTCStatus.getUserVideoState() == 0) {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        } else {
                            videoStatus = RTCVideoState.CONNECTED;
                        }
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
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
        if (userStatus.hasMic()) {
            //根据麦克风状态更新
            if (recoveryLasState) {
                if (isOpenAudio) {
                    onMicEnable(userStatus.getUserAudioState() != 0);
                } else {
                    onMicEnable(false);
                }
            } else {
                onMicEnable(isOpenAudio);
            }
        }else {
            //没有mic 更新Mic
            onMicError();
        }
    }

    /**
     * When false, tile clicks are not forwarded to the user click listener, though the click is
     * still tracked.
     */
    protected boolean mEnableMute = true;
    public void setEnableMute(boolean enbaleMute) {
        mEnableMute = enbaleMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                if(mEnableMute)
                    onUserClick(userStatus,RollSpeech3v3ThreeView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {
            }

            @Override
            public void onScaleInEnd() {
                // Both branches leave lastState equal to videoStatus, because updateRTCVideoState
                // assigns it first. A later onVideoState call in the same state is then not seen
                // as a transition and falls through to the plain visibility update.
                if(isPlayBack){
                    lastState = videoStatus;
                }else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                if(isPlayBack){
                    lastState = videoStatus;
                }else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    private OnUserClickListener onUserClickListener;

    private void onUserClick(UserRTCStatus userStatus, RollSpeech3v3ThreeView view) {
        if (null != onUserClickListener) {
            onUserClickListener.onUserClick(userStatus, view);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus status) {
        super.setUserStatus(status);
        // PK counts as on only when the config's hasPk value is exactly the string "1".
        boolean hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        setEnergyBk(hasPk);
        // Name, avatar and energy are refreshed only when honor data exists; otherwise the
        // previous values stay on screen.
        if(status != null && status.getGroupHonorStudent() != null){
            GroupHonorStudent groupHonorStudent = status.getGroupHonorStudent();

            // The local student's voice wave is drawn in white.
            if (groupHonorStudent.isMe()) {
                int textColor = getResources().getColor(R.color.white);
                voiceWave.setLineColor(textColor);
            }

            String nameStr = groupHonorStudent.getStuName();
            // An empty or null name falls back to a fixed label.
            nameStr = TextUtils.isEmpty(nameStr) ? "网校学员" : nameStr;
            tvName.setText(nameStr);
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(groupHonorStudent.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
            tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
            // Centering is applied only in PK mode, matching the padded badge background set in
            // setEnergyBk.
            if(hasPk){
                tvEnergy.setTextCenter();
            }
        }
    }

    /**
     * Hands the score to the badge's own animated add.
     */
    public void smoothAddNum(int score){
        tvEnergy.smoothAddNum(score);
    }
    @Override
    protected void onMicEnable(boolean enable) {
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setEnabled(false);
    }

    protected PersonVideoView personVideoView;
    @Override
    protected void onVideoState(RTCVideoState videoState) {
        /**
         * 逻辑： 在有视频状态下关闭视频
         */
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if ( groupHonorStudent!= null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
                return;
            }
        }
        // Entering CONNECTED always returns here, animating only when honor data exists. The
        // visibility update happens after the animation ends, through the listener set in
        // bindListener.
        if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if ( groupHonorStudent!= null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
            return;
        }
        int stateRes = 0;
        boolean showVideo = false;
        boolean showHead = false;
        boolean showOffline = false;
        boolean showInfo = true;
        // A link-mic status of 2 hides the energy badge, as do NO_STUDENT and playback.
        int linkMicStatus = userStatus != null ? userStatus.getLinkMic() : 0;
        boolean showEnergy = linkMicStatus != 2;
        switch (videoState) {
            case AI:
                stateRes = R.drawable.group3v3_three_item_ido; //机器人
                break;
            case NO_STUDENT:
                showInfo = false;
                showEnergy = false;
                stateRes = R.drawable.group3v3_three_item_no_student; //没有学员
                break;
            case NO_VIDEO:
                showHead = true;
                break;
            case CAMERA_ERROR:
                stateRes = R.drawable.group3v3_three_item_no_camera; //摄像头关闭
                break;
            case CONNECTED:
                showVideo = true;
                break;
            case CONNECTING:
                showHead = true;
                break;
            case OFFLINE:
                showHead = true;
                showOffline = true;
                ivMic.setVisibility(GONE);
                voiceWave.setVisibility(GONE);
                break;
            case FLUENT:
                showHead = true;
                break;
        }


        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        setVideoViewVisibility(showVideo);
        videoContainer.setVisibility(showVideo ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the state icon's space in the layout when stateRes is
        // 0.
        ivState.setVisibility(stateRes == 0 ? View.INVISIBLE : View.VISIBLE);

        tvEnergy.setVisibility((isPlayBack || !showEnergy) ? GONE : View.VISIBLE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);

        if (stateRes != 0) {
            ivState.setImageResource(stateRes);
        }
    }

    /**
     * Compares the user-info id string with the bound student's id. It returns false when user
     * info is absent and reads userStatus, not the status passed to updateRTCVideoState.
     */
    private boolean isMe() {
        if (dataStorage.getUserInfo() != null) {
            if (dataStorage.getUserInfo().getId().equals(String.valueOf(userStatus.getStuId()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVideoView(View videoView) {
        final boolean hasOne = super.setVideoView(videoView);
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize ));
        videoView.setClipToOutline(true);
        return hasOne;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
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

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * Releases the voice wave's resources; call it when the tile is discarded.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

}
