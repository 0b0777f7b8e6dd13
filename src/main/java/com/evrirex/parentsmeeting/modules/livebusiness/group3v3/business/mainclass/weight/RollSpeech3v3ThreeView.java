/*
 * A tile in the 3v3 roll-speech class grid that shows one student's avatar, name, energy count,
 * mic state and video. setUserStatus fills in the name, avatar and energy, and updateRTCVideoState
 * maps the same status to an RTCVideoState. onVideoState turns that state into which of the head,
 * offline mark, info bar, energy and video container are visible. invalidateAudioUI picks between
 * onMicEnable and onMicError. The session action type from RTCControler, "idle" above all, changes
 * several of these choices. The mEnableMute flag, rewritten in onVideoState, decides whether a
 * click on the tile reaches the OnUserClickListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight;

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
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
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
 * @decs: 3V3过程中，3V3音频大班轮播数据ui实现
 */
public class RollSpeech3v3ThreeView extends AbsStudentView<UserRTCStatus> {

    private ImageView ivHead;//头像
    private ImageView ivState;//摄像头状态
    private ViewGroup videoContainer;//视频容器
    private TextView tvName;//名字
    private LineWaveVoiceView voiceWave;//音量
    private ImageView ivMic;//静音图片
    protected SmoothAddView tvEnergy;//能量值
    protected PersonVideoView personVideoView;
    private View infoRoot;
    protected LiveGetInfo mGetInfo;

    private View ivOffline;//离线图片

    /**
     * Corner radius in pixels, set to 8dp in initViews and used to round the video view's outline
     * in setVideoView.
     */
    protected int headCornerSize;//圆角大小
    protected boolean mIsEnglish = false;//是否是英语直播

    /**
     * Starts true, but onVideoState overwrites it on each layout pass; the root click listener
     * reads it to decide whether to forward the click.
     */
    protected boolean mEnableMute = true;//能否点击头像取消静音

    /**
     * When true, the energy view is hidden and the end of a scale animation does not recompute the
     * state from userStatus.
     */
    private boolean isPlayBack;//是否是回放

    private OnUserClickListener onUserClickListener;//弹出item 框点击接口回调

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
     * 设置mGetInfo
     *
     * @param getInfo
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            // isFluent is a base-class field, taken here from the session's smooth-mode flag.
            isFluent = mGetInfo.isSmoothMode();
        }
        // setEnergyBk does nothing while userStatus is null; setUserStatus calls it again, so
        // setGetInfo and setUserStatus may come in either order.
        setEnergyBk();
    }

    /**
     * 设置能量值的ui背景和内间距
     */
    protected void setEnergyBk() {
        // Only 1v6 PK sessions with a known user get the PK energy background. The selected state
        // picks the variant: false for the student's own team, true for the other team, and it is
        // left untouched when student info is missing.
        if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
            if (userStatus != null) {
                int padding = XesDensityUtils.dp2px(4);
                tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
                tvEnergy.setPadding(padding, 0, padding, 0);
                if (userStatus.getStudentInfo() != null) {
                    if (userStatus.getStudentInfo().isMyTeam()) {
                        tvEnergy.setSelected(false);
                    } else {
                        tvEnergy.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * 布局id
     *
     * @return 布局id
     */
    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_roll_speech_student;
    }

    @Override
    protected void onChoose(boolean choose) {
        //没有点击选中的选项
    }

    /**
     * 初始化控件ui
     *
     * @param view view
     */
    @Override
    protected void initViews(View view) {
        // dp2px turns 8dp into pixels for the current screen density.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = (ImageView) view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = (LineWaveVoiceView) view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) view.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = (PersonVideoView) view.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = view.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = view.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        // The energy text shows "0" until setUserStatus writes the real value.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        // The wave draws three bars 1dp apart, aligned to the bottom and not mirrored, with no
        // padding before the mic.
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Must run after the lookups above, because it attaches a listener to personVideoView.
        bindListener();
    }

    /**
     * 更新视频状态
     *
     * @param status 状态
     * @return 状态
     */
    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus status) {
        // The previous state is kept so onVideoState can tell a move into or out of CONNECTED and
        // play the switch animation.
        lastState = this.videoStatus;
        //如果不存在，显示无用户
        if (status == null || status.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
            return videoStatus;
        }
        // check robot => AI
        if (status.isRobot() || status.getStudentInfo().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
            return videoStatus;
        }
        boolean me = status.getStudentInfo() == null || status.getStudentInfo().isMe();
        //非自己的用户未加入状态显示离线
        if (!status.isJoined() && !me) {
            videoStatus = RTCVideoState.OFFLINE;
        } else if (mGetInfo != null && mGetInfo.isSmoothMode() && !me) {
            //流畅模式且用户非自己显示流畅
            videoStatus = RTCVideoState.FLUENT;
        } else if (RTCControler.getActionType().equals("idle") && status.getLinkMic() != 2) {
            //空闲模式且未连麦显示无视频
            videoStatus = RTCVideoState.NO_VIDEO;
        } else if (status.hasCamera()) {
            // CONNECTING is the default once a camera exists. With video enabled and prepared the
            // state becomes CONNECTED; enabled but not prepared stays CONNECTING; video disabled
            // gives NO_VIDEO.
            videoStatus = RTCVideoState.CONNECTING;
            //有视频，摄像头打开判断视频是否准备好状态，准备好显示连接成功，没有准备好显示连接中
            if (status.isEnableVideo()) {
                if (status.isVideoPrepared()) {
                    videoStatus = RTCVideoState.CONNECTED;
                }
            } else {
                //摄像头关闭显示无视频用户
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        } else {
            //没有摄像头显示无视频
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        return videoStatus;
    }

    /**
     * 反应麦克风开关状态
     */
    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            // recoveryLasState is a base-class flag. When it is set and the action type is not
            // idle, userAudioState 0 forces the mic off, 1 forces it on, and any other value falls
            // back to isEnableAudio.
            if (recoveryLasState) {
                if (RTCControler.getActionType().equals("idle")) {
                    onMicEnable(userStatus.isEnableAudio());
                } else {
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    } else if (userStatus.getUserAudioState() == 1) {
                        onMicEnable(true);
                    } else {
                        onMicEnable(userStatus.isEnableAudio());
                    }
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            // A user without a mic gets the error look instead of an on/off look.
            onMicError();
        }
    }

    /**
     * 设置能否点击头像禁言
     *
     * @param enableMute 能否点击头像
     */
    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    /**
     * 绑定监听器
     */
    public void bindListener() {
        // The analytics tracking call runs on every click, but the listener is reached only while
        // mEnableMute is true.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, RollSpeech3v3ThreeView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            // Both scale animations end the same way. Live, the state is recomputed from
            // userStatus. In playback, videoStatus is copied into lastState so the next
            // onVideoState sees no transition and lays out directly. Then the video UI is redrawn.
            @Override
            public void onScaleInEnd() {
                //播放动画结束后，通过用户状态，更新ui
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    // updateRTCVideoState sets lastState to the state that was current, so an
                    // unchanged result reaches the layout branch instead of replaying the
                    // animation.
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                //播放动画结束后，通过用户状态，更新ui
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
     * 执行item 框点击接口回调
     *
     * @param userRTCStatus 用户状态
     * @param view          点击view
     */
    private void onUserClick(UserRTCStatus userRTCStatus, RollSpeech3v3ThreeView view) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, view);
        }
    }

    /**
     * 设置item 框点击接口回调
     *
     * @param onUserClickListener 接口回调
     */
    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * 设置用户状态
     *
     * @param userStatus 用户状态
     */
    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        // super runs first so the userStatus field is set before setEnergyBk reads it.
        super.setUserStatus(userStatus);
        if (mGetInfo != null) {
            setEnergyBk();
        }
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            return;
        }
        GroupHonorStudent studentInfo = userStatus.getStudentInfo();
        if (studentInfo.isMe()) {
            // Only the student's own tile sets the wave lines to white; the method never sets the
            // colour for other tiles.
            voiceWave.setLineColor(getResources().getColor(R.color.white));
        }
        String stuName = userStatus.getStuName();

        // A null or empty name falls back to a fixed default student label.
        if (TextUtils.isEmpty(stuName)) {
            stuName = "网校学员";
        }

        tvName.setText(stuName);
        // The avatar loads as a circle, with the default head drawable shown until it arrives.
        ImageLoader.with(ContextManager.getContext()).asCircle()
                .load(studentInfo.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default)
                .into(ivHead);

        // Sets the energy value outright; smoothAddNum animates later increments from this value.
        tvEnergy.setText(String.valueOf(studentInfo.getEnergy()));
        if (mGetInfo != null && mGetInfo.isHas1v6Pk()) {
            tvEnergy.setTextCenter();
        }
    }

    /**
     * 加分控件渐加效果
     *
     * @param addNum 积分
     */
    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    /**
     * 麦克风控件ui展示
     *
     * @param enable 是否可用
     */
    @Override
    protected void onMicEnable(boolean enable) {
        // The volume is reset to 0 on each toggle so the wave never shows a stale level. In idle,
        // the own tile shows only the muted icon, and only when disabled; other tiles show only
        // the wave, and only when enabled. Outside idle, exactly one of the icon and the wave is
        // visible.
        voiceWave.setVolume(0);
        if (RTCControler.getActionType().equals("idle")) {
            if (userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe()) {
                ivMic.setVisibility(!enable ? View.VISIBLE : View.GONE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            }
        } else {
            ivMic.setVisibility(!enable ? View.VISIBLE : View.GONE);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        // The selected state marks the icon as muted. Enabled is restored because onMicError may
        // have disabled it.
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    /**
     * 麦克风控件ui展示
     */
    @Override
    protected void onMicError() {
        // In idle, another student's tile just hides the icon and leaves the wave as it was. Every
        // other case hides the wave and shows a disabled mic icon.
        if (RTCControler.getActionType().equals("idle") && userStatus.getStudentInfo() != null && !userStatus.getStudentInfo().isMe()) {
            ivMic.setVisibility(View.GONE);
        } else {
            voiceWave.setVisibility(View.GONE);
            ivMic.setVisibility(View.VISIBLE);
            ivMic.setEnabled(false);
        }
    }

    /**
     * 设置视频状态
     *
     * @param state 状态，包含查询无用户，连接中，离线，等
     */
    @Override
    protected void onVideoState(RTCVideoState state) {
        //视频从有到无或从无到有时播放切换动画
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            // Going from CONNECTED to NO_VIDEO plays the scale-in animation with the avatar and
            // returns without laying out. The animation-end handler in bindListener recomputes the
            // state and redraws.
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            // Entering CONNECTED from any other state plays the scale-out animation first, for the
            // same reason.
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
            return;
        }
        int stateIcon = 0;
        // Energy is shown by default unless the link-mic value is 2. NO_STUDENT clears it, and
        // playback hides it further down.
        boolean showEnergy = userStatus != null && userStatus.getLinkMic() != 2;
        boolean showInfo = false;
        boolean showHead = false;
        boolean showOffline = false;
        boolean showVideoView = false;
        boolean enableMute = false;
        // Each case only sets flags, applied below. For example, OFFLINE shows the offline mark,
        // head and info bar, and hides the mic icon and wave right away.
        switch (state) {
            case NO_STUDENT:// 显示无用户
                stateIcon = R.drawable.group3v3_three_item_no_student;
                showEnergy = false;
                break;
            case AI:// 显示ai
                stateIcon = R.drawable.group3v3_three_item_ido;
                showInfo = true;
                break;
            case OFFLINE:
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.GONE);
                showOffline = true;
                showInfo = true;
                showHead = true;
                break;
            case FLUENT:
            case NO_VIDEO:
                enableMute = true;
                showInfo = true;
                showHead = true;
                break;
            case CONNECTING:// 连接中
                showInfo = true;
                showHead = true;
                break;
            case CAMERA_ERROR:// 摄像头错误
                stateIcon = R.drawable.group3v3_three_item_no_camera;
                enableMute = true;
                showInfo = true;
                break;
            case CONNECTED:// 连接成功
                showVideoView = true;
                enableMute = true;
                showInfo = true;
                break;
            default:
                showInfo = true;
                break;
        }
        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        // In "in-training" mode without accompany, the video stays hidden whatever the state.
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode()) && !mGetInfo.getLiveStatus().isAccompany()) {
            setVideoViewVisibility(false);
            videoContainer.setVisibility(View.GONE);
        } else {
            setVideoViewVisibility(showVideoView);
            videoContainer.setVisibility(showVideoView ? View.VISIBLE : View.GONE);
        }
        // INVISIBLE keeps the icon's space in the layout, whereas the other views use GONE.
        ivState.setVisibility(stateIcon != 0 ? View.VISIBLE : View.INVISIBLE);
        tvEnergy.setVisibility(!isPlayBack && showEnergy ? View.VISIBLE : View.GONE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);

        // In idle, clicks on other students' tiles are never forwarded; otherwise the flag follows
        // the state, for example true for NO_VIDEO and false for CONNECTING.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }

        // The image is set only for a non-zero icon. With no icon, the view keeps its old image
        // but is invisible.
        if (stateIcon != 0) {
            ivState.setImageResource(stateIcon);
        }
    }

    private boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }


    /**
     * 设置视频窗口view
     *
     * @param videoView view
     * @return 是否设置成功
     */
    @Override
    public boolean setVideoView(View videoView) {
        // super runs first, then the view is clipped to a rounded outline. headCornerSize is set
        // in initViews, so before that it is 0 and no rounding shows.
        boolean result = super.setVideoView(videoView);
        // 设置圆角
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        videoView.setClipToOutline(true);
        return result;
    }

    /**
     * 音频音量变化监测
     *
     * @param volume 音量
     */
    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Levels below 30 draw as silence: 25 becomes 0, while 30 and above pass through
            // unchanged.
            voiceWave.setVolume(volume < 30 ? 0 : volume);
        }
    }

    /**
     * 获取视频容器
     *
     * @return 视频容器
     */
    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    /**
     * 设置是否是回放
     *
     * @param playBack 是否是回放
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * 销毁wave view
     */
    public void destroy() {
        if (voiceWave != null) {
            // Releases the wave view's resources; voiceWave is null only if initViews has not run.
            voiceWave.destroy();
        }
    }
}
