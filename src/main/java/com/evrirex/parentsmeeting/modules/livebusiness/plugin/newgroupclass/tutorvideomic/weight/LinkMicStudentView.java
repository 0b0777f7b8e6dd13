/*
 * Drives one linked-mic student tile in a group class, showing the name, the avatar, a mic icon or
 * voice wave, a video surface or a state image, and a play-time counter. Callers supply
 * DataStorage and GroupHonorStudent before status updates arrive. updateRTCVideoState maps a
 * UserRTCStatus to an RTCVideoState, and onVideoState turns that state into visibility, a state
 * image and whether taps are forwarded. When the PersonVideoView avatar/video animation ends, the
 * state is computed again. The counter ticks on a LiveHandlerThread looper and posts its text
 * through a handler created on the thread that calls startPlayTime.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight;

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
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.base.live.rtc.view.RTCVideoState;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveHandlerThread;
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

public class LinkMicStudentView extends AbsStudentView<UserRTCStatus> {
    private TextView tvName;
    private ImageView ivHead;
    private ImageView ivState;
    private ImageView ivMic;
    /**
     * Corner radius in pixels for clipping the video view, set to 8dp in initViews.
     */
    protected int headCornerSize;
    protected PersonVideoView personVideoView;
    private ViewGroup videoContainer;
    private LineWaveVoiceView voiceWave;
    protected boolean mIsEnglish = false;
    private GroupHonorStudent userInfo;
    private DataStorage dataStorage;
    /**
     * Gates tap forwarding; onVideoState overwrites it, so a value from setEnableMute lasts only
     * until the next video state.
     */
    protected boolean mEnableMute = true;
    private OnUserClickListener onUserClickListener;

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
     * Must run before any onVideoState, because isMe dereferences dataStorage; it also sets the
     * inherited isFluent from the room data.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();
    }

    /**
     * Without this, updateRTCVideoState yields NO_STUDENT and setUserStatus skips the name and
     * avatar, so set it before the status.
     */
    public void setGroupHonorStudent(GroupHonorStudent iMicUserInfo) {
        this.userInfo = iMicUserInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View view) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = (ImageView) view.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) view.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) view.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = (PersonVideoView) view.findViewById(R.id.pvv_live_3v3three_video_out);
        tvPlayTime = (TextView) view.findViewById(R.id.tv_livebusiness_play_time);
        // The play-time text is shown from the start, before startPlayTime has produced a value.
        tvPlayTime.setVisibility(View.VISIBLE);
        voiceWave = (LineWaveVoiceView) view.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) view.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        // Three bottom-aligned wave lines, 1dp apart, with no padding around the mic.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // The previous state is kept so onVideoState can detect transitions into and out of
        // CONNECTED.
        lastState = videoStatus;
        if (userStatus == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userInfo == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else {
            // All three must hold; for example, a joined student with a camera whose video is not
            // yet prepared gets NO_VIDEO. Only NO_STUDENT, CONNECTED and NO_VIDEO come from this
            // method.
            if (userStatus.isJoined() && userStatus.isVideoPrepared() && userStatus.hasCamera()) {
                videoStatus = RTCVideoState.CONNECTED;
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        }
        return videoStatus;
    }

    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }

    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Taps reach the listener only while muting is enabled; analytics tracking runs
                // either way.
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicStudentView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {

            @Override
            public void onScaleInEnd() {
                // In playback the state is not recomputed; lastState is made equal to videoStatus,
                // so if onVideoState then gets that same state, neither transition branch matches.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    // Live, the state is recomputed, which also moves the pre-animation state into
                    // lastState.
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
        });
    }

    private void onUserClick(UserRTCStatus userStatus, LinkMicStudentView userView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, userView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        // The base class is updated first; the early returns leave any earlier name and avatar on
        // screen.
        super.setUserStatus(userStatus);
        if (userStatus == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        // A null or empty name shows the default name.
        String name = userInfo.getStuName();
        if (TextUtils.isEmpty(name)) {
            name = "网校学员";
        }
        tvName.setText(name);
        // The avatar loads as a circle, with the default head image until it arrives.
        ImageLoader.with(ContextManager.getContext()).asCircle().load(userInfo.getIconUrl()).
                placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
    }

    @Override
    protected void onMicEnable(boolean isEnable) {
        // The level is reset so the wave does not show a stale volume.
        voiceWave.setVolume(0);
        // Exactly one of the mic icon and the wave is visible; a selected icon marks the mic as
        // off.
        ivMic.setVisibility(isEnable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!isEnable);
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
    protected void onChoose(boolean isChoose) {

    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        boolean showHead = false;
        boolean showVideo = false;
        int stateBgId = 0;
        boolean enableMute = false;
        // Leaving video starts the animation back to the avatar and returns without touching
        // visibility or mEnableMute; onScaleInEnd redraws once it finishes. With no userInfo,
        // nothing changes at all.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            if (userInfo != null) {
                personVideoView.startIn(userInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            if (userInfo != null) {
                personVideoView.startOut(userInfo.getIconUrl());
            }
        }
        switch (videoState) {
            case NO_STUDENT: {
                stateBgId = R.drawable.group3v3_three_item_no_student;
            }
            break;
            case NO_VIDEO: {
                showHead = true;
                enableMute = true;
            }
            break;
            case FLUENT: {
                showHead = true;
                enableMute = true;
            }
            break;
            case CONNECTING: {
                enableMute = true;
                stateBgId = R.drawable.group3v3_three_item_no_loading;
            }
            break;
            case AI: {
                stateBgId = R.drawable.group3v3_three_item_ido;
            }
            break;
            case CONNECTED: {
                showVideo = true;
                enableMute = true;
            }
            break;
            case CAMERA_ERROR: {
                enableMute = true;
                stateBgId = R.drawable.group3v3_three_item_no_camera;
            }
            break;
            case OFFLINE: {
                stateBgId = R.drawable.group3v3_three_item_video_offline;
            }
            break;
            default: {

            }
            break;
        }
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the state image's layout space.
        ivState.setVisibility(stateBgId == 0 ? View.INVISIBLE : View.VISIBLE);
        // Only the local student's own tile may forward taps.
        if (!isMe()) {
            enableMute = false;
        }
        mEnableMute = enableMute;

        // Zero means no image; the previous image is left in place but hidden.
        if (stateBgId != 0) {
            ivState.setImageResource(stateBgId);
        }
    }

    /**
     * Compares the logged-in user id with the student id as text; a missing userInfo compares
     * against "0".
     */
    private boolean isMe() {
        int stuId = userInfo != null ? userInfo.getStuId() : 0;
        return dataStorage.getUserInfo().getId().equals(String.valueOf(stuId));
    }

    @Override
    public boolean setVideoView(View view) {
        boolean result = super.setVideoView(view);
        // Rounded clipping needs API 21; on older devices the video keeps square corners.
        if (Build.VERSION.SDK_INT >= 21) {
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            view.setClipToOutline(true);
        }
        return result;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalRemoteVolume) {
        if (voiceWave != null) {
            // Volumes under 30 count as silence: 25 shows 0, while 30 shows 30.
            if (totalRemoteVolume < 30) {
                totalRemoteVolume = 0;
            }
            voiceWave.setVolume(totalRemoteVolume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    private boolean isPlayBack;

    /**
     * 设置是否为回放
     */
    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

    /**
     * The argument is counted in seconds; for example 3725 gives 01:02:05. Hours do not wrap, so
     * above 99 they print more digits.
     */
    private String stringForTime(long timeMs) {
        long totalSeconds = timeMs;
        long hours = totalSeconds / 3600;
        long minuts = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        return String.format("%02d:%02d:%02d", hours, minuts, seconds);
    }

    /**
     * Seconds elapsed; startPlayTime does not reset it, so a restart continues from the old count.
     */
    private long mPlayVideoTime; //视频播放时间
    private Handler mChildHandler;
    private Handler mMainHandler;
    private TextView tvPlayTime;

    public void startPlayTime() {
        // The earlier ticker is cancelled first so two tickers never run on the same counter.
        removePlayTime();
        mMainHandler = new Handler();
        mChildHandler = new Handler(LiveHandlerThread.getLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                /**一秒后再次触发*/
                mChildHandler.sendEmptyMessageDelayed(1, 1000);
                mPlayVideoTime = mPlayVideoTime + 1;
                updateShowPlayTime();
            }
        };
        // The first tick comes one second after start.
        mChildHandler.sendEmptyMessageDelayed(1, 1000);
    }


    /**
     * The counter is written on the worker thread and read here on the handler's thread.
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

    /**
     * This clears only the worker queue; text updates already posted to mMainHandler may still
     * run.
     */
    public void removePlayTime() {
        if (mChildHandler != null) {
            mChildHandler.removeCallbacksAndMessages(null); //移除所有
        }
    }
}
