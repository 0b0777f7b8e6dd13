/*
 * A tile that shows one student in a linked-mic group: name, avatar, live video or a status icon,
 * the mic state or a voice wave, and a running play timer. setUserStatus fills the name and
 * avatar. updateRTCVideoState turns the user status into a video state, and onVideoState uses that
 * state to choose among the avatar, the video container and a status icon, starting a
 * PersonVideoView scale animation when video appears or disappears. The animation's end callbacks
 * recompute the state and redraw. invalidateAudioUI and reportAudioVolumeOfSpeaker drive the mic
 * area. startPlayTime counts seconds on a background looper and posts the text to the thread that
 * started it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

public class LinkMicStudentView extends AbsStudentView<UserRTCStatus> {

    protected boolean mIsEnglish = false;
    /**
     * Gates whether a click on the tile reaches the click listener; onVideoState rewrites it on
     * every video state it renders.
     */
    protected boolean mEnableMute = true;
    /**
     * Corner radius in pixels (8dp), used both for reading as avatar corner size and for clipping
     * the video view in setVideoView.
     */
    protected int headCornerSize;
    protected PersonVideoView personVideoView;
    private OnUserClickListener onUserClickListener;
    private ImageView ivHead;
    private ImageView ivMic;
    private ImageView ivState;
    private TextView tvName;
    private TextView tvPlayTime;
    private ViewGroup videoContainer;
    private LineWaveVoiceView voiceWave;
    private LiveGetInfo mGetInfo;
    private boolean isPlayBack;
    /**
     * Elapsed play time in seconds, incremented once per tick; removePlayTime does not reset it,
     * so a restarted timer continues from the previous count.
     */
    private long mPlayVideoTime;
    /**
     * Runs on the LiveHandlerThread looper and reschedules itself every second while the timer is
     * active.
     */
    private Handler mChildHandler;
    /**
     * Bound to the looper of the thread that called startPlayTime, so label updates run there.
     */
    private Handler mMainHandler;

    public LinkMicStudentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * A null info keeps the previous language and smooth-mode flags instead of clearing them.
     */
    public void setGetInfo(LiveGetInfo getInfo) {
        this.mGetInfo = getInfo;
        if (mGetInfo != null) {
            mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View view) {
        // The view references below stay null until this runs, and bindListener dereferences
        // personVideoView, so it is called last.
        headCornerSize = XesDensityUtils.dp2px(8.0F);
        ivHead = view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = view.findViewById(R.id.pvv_live_3v3three_video_out);
        tvPlayTime = view.findViewById(R.id.tv_livebusiness_play_time);
        tvPlayTime.setVisibility(View.VISIBLE);
        voiceWave = view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        // Three bottom-aligned, unmirrored bars with 1dp spacing form the compact volume
        // indicator.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1.0F));
        bindListener();
    }

    /**
     * Produces only three of the states: NO_STUDENT when there is no user or student info,
     * CONNECTED only when the user has joined, the video is prepared and a camera exists, and
     * NO_VIDEO otherwise. For example, a joined user with a prepared video but no camera gives
     * NO_VIDEO. The previous state is kept in lastState first, so onVideoState can detect
     * transitions.
     */
    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userModel) {
        lastState = videoStatus;
        if (userModel == null || userModel.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            if (userModel.isJoined()) {
                if (userModel.isVideoPrepared()) {
                    if (userModel.hasCamera()) {
                        videoStatus = RTCVideoState.CONNECTED;
                    } else {
                        videoStatus = RTCVideoState.NO_VIDEO;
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
        if (userStatus == null) {
            return;
        }
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                if (userStatus.getUserAudioState() == 0) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    onMicEnable(true);
                } else {
                    onMicEnable(true);
                }
            } else {
                onMicEnable(true);
            }
        } else {
            onMicError();
        }
    }

    public void setEnableMute(boolean enableMute) {
        mEnableMute = enableMute;
    }

    public void bindListener() {
        // Clicks are forwarded only while mEnableMute is true, but the click is tracked for
        // analytics either way.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            // Making lastState equal to the current state before redrawing keeps the transition
            // checks in onVideoState from starting the same animation again. In playback the state
            // is not recomputed from the user status, only copied.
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
     * The listener is optional; with none set, clicks are ignored.
     */
    private void onUserClick(UserRTCStatus userRTCStatus, LinkMicStudentView boxStudentView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, boxStudentView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    public void setUserStatus(UserRTCStatus user) {
        super.setUserStatus(user);
        // The base class still receives a null or incomplete user, but the name and avatar are
        // left as they were.
        if (user == null || user.getStudentInfo() == null) {
            return;
        }
        GroupHonorStudent stuInfo = user.getStudentInfo();
        String realName = user.getStuName();
        // An empty or null name falls back to a fixed placeholder name.
        if (TextUtils.isEmpty(realName)) {
            realName = "网校学员";
        }
        tvName.setText(realName);
        ImageLoader.with(ContextManager.getContext()).asCircle().load(stuInfo.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The wave is reset to zero so a stale level from before a mute change is not shown.
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(!enable ? View.GONE : View.VISIBLE);
        ivMic.setSelected(!enable);
        // In both the enabled and disabled cases the icon stays enabled; only its selected state
        // and visibility change.
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        if (lastState == RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }
        // A zero drawable means no status icon, so ivState is made invisible rather than given an
        // image.
        int stateDrawable = 0;
        boolean showHead = false;
        boolean showContainer = false;
        boolean enableMute = true;
        switch (rtcVideoState) {
            case NO_STUDENT:
                stateDrawable = R.drawable.group3v3_three_item_no_student;
                enableMute = false;
                break;
            case OFFLINE:
                stateDrawable = R.drawable.group3v3_three_item_video_offline;
                enableMute = false;
                break;
            case CAMERA_ERROR:
                stateDrawable = R.drawable.group3v3_three_item_no_camera;
                break;
            case NO_VIDEO:
                showHead = true;
                break;
            case CONNECTED:
                showContainer = true;
                break;
            case CONNECTING:
                stateDrawable = R.drawable.group3v3_three_item_no_loading;
                break;
            case AI:
                stateDrawable = R.drawable.group3v3_three_item_ido;
                enableMute = false;
                break;
            case FLUENT:
                showHead = true;
                break;
            default:
                enableMute = false;
                break;
        }
        ivHead.setVisibility((showHead) ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility((showContainer) ? View.VISIBLE : View.GONE);
        ivState.setVisibility((stateDrawable == 0) ? View.INVISIBLE : View.VISIBLE);
        // While the action type is "idle", tiles of other students cannot be clicked whatever
        // their state; the user's own tile follows the per-state rule above.
        if (RTCControler.getActionType().equals("idle") && !isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        if (stateDrawable != 0) {
            ivState.setImageResource(stateDrawable);
        }
    }

    private boolean isMe() {
        // Null-safe across both the user status and its student info, so a missing user counts as
        // not me.
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View view) {
        boolean putInContaier = super.setVideoView(view);
        // Outline clipping exists only from API 21, so older devices show the video with square
        // corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            view.setClipToOutline(true);
        }
        return putInContaier;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave == null) {
            return;
        }
        // Levels below 30 are treated as silence: 25 becomes 0, while 45 is passed on unchanged.
        volume = (volume < 30) ? 0 : volume;
        voiceWave.setVolume(volume);
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        this.isPlayBack = playBack;
    }

    /**
     * Splits a seconds count into zero-padded hours, minutes and seconds; 3725 gives 1 hour, 125
     * left, 2 minutes, 5 left, so "01:02:05". Hours are not wrapped at 24.
     */
    private String stringForTime(long timeS) {
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        hours = timeS / 3600;
        timeS = timeS % 3600;
        minutes = timeS / 60;
        timeS = timeS % 60;
        seconds = timeS;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public void startPlayTime() {
        // Clears any pending tick from an earlier start so two timers never run on the same view.
        removePlayTime();
        mMainHandler = new Handler();
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick first queues the next one, then adds one second and hands the label
                // update to the main handler.
                mChildHandler.sendEmptyMessageDelayed(1, 1000);
                mPlayVideoTime++;
                updateShowPlayTime();
            }
        };
        //开始播放1秒后在开始计时
        mChildHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * The counter is changed on the background looper, so the TextView is only updated through
     * mMainHandler.
     */
    private void updateShowPlayTime() {
        if (mMainHandler != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    tvPlayTime.setText(stringForTime(mPlayVideoTime));
                }
            });
        }
    }

    public void removePlayTime() {
        // Removing every pending message and callback stops the self-rescheduling tick chain;
        // calling this before startPlayTime is harmless.
        if (mChildHandler != null) {
            mChildHandler.removeCallbacksAndMessages(null);
        }
    }
}
