/*
 * Shows one linked-mic participant's tile in a group class: the name, a round avatar, a mic icon
 * or voice wave, a state icon and the RTC video. Callers supply the data storage and the student
 * info before the user status arrives. updateRTCVideoState works out the video state from the RTC
 * status. The onVideoState hook then switches the avatar, video and icon views and starts
 * PersonVideoView scale animations. When an animation ends, its callback works out the state again
 * and redraws. mEnableMute is set in onVideoState and read by the click handler, so a click
 * reaches the listener only on the current user's own tile, in a state that allows muting.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutorvideomic.weight;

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
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

public class LinkMicTeacherView extends AbsStudentView<UserRTCStatus> {
    /**
     * 是否是英语
     */
    protected boolean mIsEnglish = false;
    protected int headCornerSize;
    /**
     * 是否启用静音
     */
    protected boolean mEnableMute = true;
    protected PersonVideoView personVideoView;
    private DataStorage dataStorage;
    private GroupHonorStudent studentInfo;

    private ImageView ivMic;
    private ImageView ivHead;
    private ImageView ivState;
    private TextView tvName;
    private ViewGroup videoContainer;
    private LineWaveVoiceView voiceWave;

    private OnUserClickListener onUserClickListener;

    private boolean isPlayBack;

    private long mPlayVideoTime;

    /**
     * Reads dataStorage straight away, so it must not be null. It must also be set before
     * onVideoState runs, because isMe reads it. It also fills the inherited isFluent flag from the
     * room's fluent mode.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = dataStorage.getRoomData().isFluentMode();

    }

    /**
     * With no student, the state is NO_STUDENT, and the name, the avatar and the scale animations
     * are skipped.
     */
    public void setGroupHonorStudent(GroupHonorStudent studentInfo) {
        this.studentInfo = studentInfo;
    }

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinkMicTeacherView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.group_mic_link_rtc_view;
    }

    @Override
    protected void initViews(View rootView) {
        // The 8dp corner radius in pixels, reused in setVideoView to round the video's corners.
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        voiceWave = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        //和麦克风间距
        float mAdjunctPadding = 0;
        // Adding 0.5f before the cast rounds to the nearest pixel; with a padding of 0 this gives
        // (int) 0.5f = 0 px.
        voiceWave.setlineMicrophonePadding((int) (mAdjunctPadding + 0.5f));
        int mLineSpace = XesDensityUtils.dp2px(1);
        voiceWave.setLinePadding(mLineSpace);

        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userRTCStatus) {
        // The old state is saved before it is overwritten, so onVideoState can spot a change such
        // as CONNECTED to NO_VIDEO.
        lastState = videoStatus;
        if (userRTCStatus == null || studentInfo == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userRTCStatus.isJoined() && userRTCStatus.isVideoPrepared() && userRTCStatus.hasCamera()) {
            videoStatus = RTCVideoState.CONNECTED;
        } else {
            videoStatus = RTCVideoState.NO_VIDEO;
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
                // The click is passed on only while onVideoState has allowed muting; the tracking
                // call runs either way.
                if (mEnableMute) {
                    onUserClick(userStatus, LinkMicTeacherView.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                // In playback the state is not worked out from RTC status again. Setting lastState
                // equal to videoStatus means no pending change is seen, so the animation is not
                // started again.
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    // When live, the state is worked out again; updateRTCVideoState also moves the
                    // old state into lastState.
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }

            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleInEnd() {
                if (isPlayBack) {
                    lastState = videoStatus;
                } else {
                    updateRTCVideoState(userStatus);
                }
                invalidateVideoUI();
            }
        });
    }

    private void onUserClick(UserRTCStatus userRTCStatus, LinkMicTeacherView linkMicTeacherView) {

        // With no listener set, the click does nothing.
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userRTCStatus, linkMicTeacherView);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    protected void onChoose(boolean choosed) {

    }

    @Override
    public void setUserStatus(UserRTCStatus userRTCStatus) {
        super.setUserStatus(userRTCStatus);
        // The name and avatar are drawn only once a student is set; a later call to
        // setGroupHonorStudent does not redraw them by itself.
        if (studentInfo != null) {
            // A null or empty name shows the default name.
            String realname = studentInfo.getStuName();
            if (TextUtils.isEmpty(realname)) {
                realname = "网校学员";
            }
            tvName.setText(realname);
            // The avatar loads as a circle, with the default head image shown until it arrives or
            // if it fails.
            ImageLoader.with(ContextManager.getContext()).asCircle()
                    .load(studentInfo.getIconUrl())
                    .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
        }
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The wave is set back to zero so it does not show an old level. When enabled, the wave is
        // shown and the mic icon hidden; when disabled, the mic icon is shown in its selected
        // look.
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(!enable ? View.GONE : View.VISIBLE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onMicError() {
        // A mic error shows the same selected mic icon as a disabled mic, and hides the wave.
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setSelected(true);
        ivMic.setEnabled(true);
    }

    @Override
    protected void onVideoState(RTCVideoState videoState) {
        // CONNECTED to NO_VIDEO starts the scale-in with the avatar URL and returns early. The
        // views stay as they are until the end callback works out the state again and redraws. It
        // also returns when there is no student.
        if (lastState == RTCVideoState.CONNECTED && videoState == RTCVideoState.NO_VIDEO) {
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && videoState == RTCVideoState.CONNECTED) {
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }

        // An icon of 0 means no state icon. ivState then becomes INVISIBLE and keeps its space,
        // while the avatar and video use GONE. For example, CAMERA_ERROR gives no avatar, no
        // video, the no-camera icon, and muting allowed.
        int icon = 0;
        boolean video = false;
        boolean head = false;
        boolean enableMute = false;
        switch (videoState) {
            case NO_VIDEO:
                head = true;
                enableMute = true;
                break;
            case CONNECTING:
                icon = R.drawable.group3v3_three_item_no_loading;
                enableMute = true;
                break;
            case CONNECTED:
                video = true;
                enableMute = true;
                break;
            case FLUENT:
                enableMute = true;
                head = true;
                break;
            case AI:
                icon = R.drawable.group3v3_three_item_ido;
                break;
            case NO_STUDENT:
                icon = R.drawable.group3v3_three_item_no_student;
                break;
            case OFFLINE:
                icon = R.drawable.group3v3_three_item_video_offline;
                break;
            case CAMERA_ERROR:
                icon = R.drawable.group3v3_three_item_no_camera;
                enableMute = true;
                break;
        }
        ivHead.setVisibility(head ? View.VISIBLE : View.GONE);
        videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
        ivState.setVisibility(icon == 0 ? View.INVISIBLE : View.VISIBLE);
        // On anyone else's tile, muting is always off, whatever the state.
        if (!isMe()) {
            mEnableMute = false;
        } else {
            mEnableMute = enableMute;
        }
        if (icon != 0) {
            ivState.setImageResource(icon);
        }
    }

    private boolean isMe() {
        int stuId = 0;
        if (studentInfo != null) {
            stuId = studentInfo.getStuId();
        }
        // Compares the current user's id with the student id as text. With no student the id is
        // "0"; for example, stuId 123 is compared as "123".
        return dataStorage.getUserInfo().getId().equals(String.valueOf(stuId));
    }

    @Override
    public boolean setVideoView(View videoView) {
        // The base class's result is returned unchanged. On API 21 and up, the video is clipped to
        // an outline with headCornerSize corners.
        boolean setVideoView = super.setVideoView(videoView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
            videoView.setClipToOutline(true);
        }
        return setVideoView;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Volumes below 30 count as silence: 29 gives 0, while 30 stays 30.
            int value = volume < 30 ? 0 : volume;
            voiceWave.setVolume(value);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        // Video goes into this container, which onVideoState shows only in the CONNECTED state.
        return videoContainer;
    }

    public void setPlayBack(boolean playBack) {
        // Changes only how the scale animation callbacks update the state.
        isPlayBack = playBack;
    }
}
