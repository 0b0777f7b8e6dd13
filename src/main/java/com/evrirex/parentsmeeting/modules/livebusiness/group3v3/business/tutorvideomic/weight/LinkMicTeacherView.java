/*
 * Draws one linked-mic participant tile in a 3v3 group class: avatar, name, status icon, video
 * surface and a mic indicator with a voice-level wave. The host passes a UserRTCStatus to
 * setUserStatus, and updateRTCVideoState reduces that status to an RTCVideoState. onVideoState
 * turns the state into visibility of the head, video and status views, and decides whether a tap
 * reaches the OnUserClickListener. Moves into and out of CONNECTED play as scale animations on
 * PersonVideoView; their end callbacks recompute the state and redraw the video UI. The
 * view-updating methods depend on the views that initViews looks up.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.tutorvideomic.weight;

import android.content.Context;
import android.os.Build;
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
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.TextureVideoViewOutlineProvider;

/**
 * 连麦老师
 */
public class LinkMicTeacherView extends AbsStudentView<UserRTCStatus> {

    private ImageView ivHead;
    private ImageView ivState;
    private TextView tvName;
    private ViewGroup videoContainer;
    private LineWaveVoiceView voiceWave;
    private ImageView ivMic;

    protected boolean mIsEnglish = false;

    /**
     * Gates the root click: when false, taps are not passed to the user-click listener.
     * onVideoState rewrites it for every state, so a value set through setEnableMute lasts only
     * until the next state is applied.
     */
    protected boolean mEnableMute = true;

    private OnUserClickListener onUserClickListener;
    /**
     * Plays the scale in/out animation with the avatar when video appears or disappears, and its
     * end callbacks start the next redraw.
     */
    protected PersonVideoView personVideoView;
    private LiveGetInfo mGetInfo;
    /**
     * Corner radius in pixels (8dp), set in initViews and used by setVideoView to round the video
     * surface; it is 0 until initViews runs.
     */
    protected int headCornerSize;
    private long mPlayVideoTime;
    /**
     * When true, the animation end callbacks keep the current videoStatus instead of recomputing
     * it from userStatus.
     */
    private boolean isPlayBack;

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setGetInfo(LiveGetInfo getInfo) {
        // A null argument is stored, but mIsEnglish and isFluent keep their previous values.
        this.mGetInfo = getInfo;
        if (mGetInfo != null) {
            this.mIsEnglish = BusinessDataUtil.isEnglish(mGetInfo);
            isFluent = getInfo.isSmoothMode();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View rootView) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = (TextView) rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        voiceWave = (LineWaveVoiceView) rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);

        // Sets the wave to three bottom-aligned, unmirrored bars with 1dp spacing and no
        // microphone padding.
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));

        // Runs only after personVideoView has been found, because bindListener uses it.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // Saves the previous state first so onVideoState can detect transitions. This method
        // produces only three outcomes: no student info gives NO_STUDENT; a joined user with
        // prepared video and a camera gives CONNECTED; anything else, such as joined with no
        // camera, gives NO_VIDEO.
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isJoined() && userStatus.isVideoPrepared() && userStatus.hasCamera()) {
            videoStatus = RTCVideoState.CONNECTED;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
        }
        return videoStatus;
    }

    @Override
    public void invalidateAudioUI() {
        // With no status, nothing is redrawn.
        if (userStatus == null) {
            return;
        }
        // A user without a mic gets the error icon. With a mic, the audio state is checked only
        // when recoveryLasState is set: 0 shows the muted icon, and 1 or any other value shows the
        // wave, so a state of 2 counts as enabled.
        if (userStatus.hasMic()) {
            if (recoveryLasState) {
                //判断麦是否被禁用：0麦被禁用 1麦未被禁用
                if (userStatus.getUserAudioState() == 0) {
                    //更新麦不可点击 灰色UI
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 1) {
                    //更新麦可点击 绿色UI
                    onMicEnable(true);
                } else {
                    //更新麦可点击 绿色UI
                    onMicEnable(true);
                }
            } else {
                //更新麦可点击 绿色UI
                onMicEnable(true);
            }
        } else {
            //更新麦异常
            onMicError();
        }
    }

    //点击外层，问麦，禁麦
    public void setEnableMute(boolean enable) {
        mEnableMute = enable;
    }

    @Override
    protected void onChoose(boolean choose) {
    }

    public void bindListener() {
        // The click reaches the listener only if mEnableMute holds at the moment of the tap; the
        // tracking call runs either way.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicTeacherView.this);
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
                // In playback, the stored state is kept and lastState is only aligned to it, so a
                // following onVideoState with the same state is not treated as a transition. In
                // live mode the state is recomputed from the current userStatus, which also aligns
                // lastState.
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
     * With no listener set, the click is dropped.
     */
    private void onUserClick(UserRTCStatus userStatus, LinkMicTeacherView linkMicTeacherView) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, linkMicTeacherView);
        }
    }


    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(UserRTCStatus status) {
        super.setUserStatus(status);
        // A null status, or one without student info, leaves the previous name and avatar on
        // screen. An empty name falls back to a fixed default label, and the avatar loads as a
        // circle with the default head placeholder.
        if (status != null && status.getStudentInfo() != null) {
            GroupHonorStudent student = status.getStudentInfo();
            String stuName = status.getStuName();
            if (TextUtils.isEmpty(stuName)) {
                stuName = "网校学员";
            }
            tvName.setText(stuName);
            ImageLoader.with(ContextManager.getContext())
                    .asCircle()
                    .load(student.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default)
                    .into(ivHead);
        }

    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The wave is reset to zero so an old level is not shown. Enabled shows the wave and hides
        // the mic icon; disabled hides the wave and shows the icon in its selected state.
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // Looks the same as a disabled mic: the selected icon is visible and the wave is hidden.
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        // Going from CONNECTED to NO_VIDEO only starts the scale-in animation and returns without
        // touching visibility; the animation end callback recomputes and redraws. If student info
        // is null, this call does nothing at all. Entering CONNECTED from any other state starts
        // the scale-out animation and then still applies the layout below.
        if (lastState == RTCVideoState.CONNECTED &&
                state == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if (student != null) {
                personVideoView.startIn(student.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED &&
                state == RTCVideoState.CONNECTED) {
            GroupHonorStudent student = userStatus.getStudentInfo();
            if (student != null) {
                personVideoView.startOut(student.getIconUrl());
            }
        }
        // FLUENT and NO_VIDEO keep these defaults: head shown, video hidden. Every branch also
        // sets mEnableMute, so whether the tile is clickable follows the state.
        boolean showHead = true;
        boolean showVideo = false;
        boolean showState = false;
        // 0 means no new status image, and the icon keeps whatever it showed before.
        int stateRes = 0;
        switch (state) {
            case NO_STUDENT: {
                showState = true;
                showHead = false;
                showVideo = false;
                mEnableMute = false;
                stateRes = R.drawable.group3v3_three_item_no_student;
                break;
            }
            case AI: {
                showState = true;
                showHead = false;
                showVideo = false;
                mEnableMute = false;
                stateRes = R.drawable.group3v3_three_item_ido;
                break;
            }
            case OFFLINE: {
                showState = true;
                showHead = false;
                showVideo = false;
                mEnableMute = false;
                stateRes = R.drawable.group3v3_three_item_video_offline;
                break;
            }
            case FLUENT:
            case NO_VIDEO: {
                showState = false;
                mEnableMute = true;
                break;
            }
            case CONNECTED: {
                showState = false;
                showHead = false;
                showVideo = true;
                mEnableMute = true;
                break;
            }
            case CONNECTING: {
                showState = true;
                showHead = false;
                stateRes = R.drawable.group3v3_three_item_no_loading;
                mEnableMute = true;
                break;
            }
            case CAMERA_ERROR: {
                showState = true;
                showHead = false;
                mEnableMute = true;
                stateRes = R.drawable.group3v3_three_item_no_camera;
                break;
            }
            default: {
                showState = false;
                showHead = false;
                showVideo = false;
                mEnableMute = false;
                break;
            }
        }
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the status icon's space in the layout.
        ivState.setVisibility(showState ? View.VISIBLE : View.INVISIBLE);
        // Runs after the switch so it overrides it: while the action type is idle, taps are
        // disabled on every tile except the local user's own.
        String actionType = RTCControler.getActionType();
        if (actionType.equals("idle")) {
            if (!isMe()) {
                mEnableMute = false;
            }
        }
        if (stateRes != 0) {
            ivState.setImageResource(stateRes);
        }
    }

    private boolean isMe() {
        // False when there is no status or no student info.
        return userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
    }

    @Override
    public boolean setVideoView(View view) {
        boolean update = super.setVideoView(view);
        // Outline clipping exists from API 21 on; below that the surface keeps square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            view.setClipToOutline(true);
        }
        return update;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Levels under 30 count as silence: 25 draws a flat wave, while 30 draws as 30.
            if (volume < 30) {
                volume = 0;
            }
            voiceWave.setVolume(volume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // This is the container onVideoState shows only in the CONNECTED state.
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        isPlayBack = playBack;
    }

}
