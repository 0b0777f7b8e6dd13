/*
 * Renders one student's tile in a group-class RTC grid, showing live video, an avatar, or a state
 * icon, plus a name row and mic or voice-wave indicators. updateRTCVideoState turns the
 * GroupClassUserRtcStatus, the DataStorage and the outside video switch into an RTCVideoState.
 * onVideoState then sets the visibility of the avatar, video container, offline badge, state icon
 * and info row, and starts PersonVideoView scale animations when video appears or disappears.
 * invalidateAudioUI picks onMicEnable or onMicError, and both of those also consult the outside
 * audio switch. initViews must run before the other methods because they use the views it looks
 * up, and the video switch must be set before a state with a camera check is computed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.TextureVideoViewOutlineProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.widgets.LineWaveVoiceView;

/**
 * 导师的学生的布局
 */
public class TutorAccompanyStudentView extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * Fallback text that setUserStatus puts in the name label.
     */
    public static final String NO_AVAILABLE_NAME = "网校学员";
    protected OnUserClickListener onUserClickListener;
    private ImageView ivHead;
    private ImageView ivState;
    private TextView tvName;
    private ViewGroup videoContainer;
    private FrameLayout flContent;
    private LineWaveVoiceView voiceWave;
    private ImageView ivMic;
    private SmoothAddView tvEnergy;
    private View infoRoot;
    private View ivOffline;
    private DataStorage dataStorage;
    /**
     * Read on every updateRTCVideoState call that reaches a camera check and dereferenced there
     * without a null check, so it must be set before such a call.
     */
    private IOutsideVideoSwitch mOutsideVideoSwitch;
    /**
     * May stay null; onMicEnable and onMicError check it before asking whether audio is disabled.
     */
    private IOutsideAudioSwitch mOutsideAudioSwitch;
    protected boolean mEnableMute = true;
    protected PersonVideoView personVideoView;
    /**
     * Corner radius in pixels, computed in initViews from 8dp; it stays 0 until then and is used
     * for the rounded outline in setVideoView.
     */
    protected int headCornerSize;

    /**
     * Returning true hides other students' video as NO_VIDEO and turns the current user's
     * missing-camera case into NO_VIDEO instead of CAMERA_ERROR.
     */
    public interface IOutsideVideoSwitch {
        boolean videoDisable();
    }

    public interface IOutsideAudioSwitch {
        boolean audioDisable();
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int volume) {
        if (voiceWave != null) {
            // Levels 0 to 29 are flattened to 0 so the wave stays still, e.g. 25 becomes 0 while
            // 30 passes through unchanged.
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

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void initViews(View rootView) {
        headCornerSize = XesDensityUtils.dp2px(8);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        voiceWave = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        ivMic = rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        flContent = rootView.findViewById(R.id.fl_content);
        tvEnergy.setVisibility(View.GONE);
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));

        // The avatar's existing LayoutParams are changed in place to 40x40dp without a following
        // setLayoutParams call.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) ivHead.getLayoutParams();
        frameLayoutParams.width = XesDensityUtils.dp2px(40);
        frameLayoutParams.height = XesDensityUtils.dp2px(40);

        tvName.setMaxWidth(XesDensityUtils.dp2px(45));
        // Margins of the content frame are zeroed and reassigned so the frame fills the tile.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        flContent.setLayoutParams(params);
        bindListener();
    }

    public void bindListener() {
        // The listener reads the userStatus field when the click happens, so it forwards whatever
        // status was set last.
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                onUserClick(userStatus, TutorAccompanyStudentView.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only the end callbacks matter: once a scale animation finishes, the video state is
        // recomputed and the video UI is redrawn from the current userStatus.
        personVideoView.setListener(new PersonVideoView.AnimationListenerAdapter() {
            @Override
            public void onScaleInStart() {

            }

            @Override
            public void onScaleInEnd() {
                updateRTCVideoState(userStatus);
                invalidateVideoUI();
            }

            @Override
            public void onScaleOutStart() {

            }

            @Override
            public void onScaleOutEnd() {
                updateRTCVideoState(userStatus);
                invalidateVideoUI();
            }
        });
    }

    /**
     * A no-op when no listener is set; subclasses can override it to change click handling.
     */
    protected void onUserClick(UserRTCStatus userStatus, AbsStudentView view) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, view);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    /**
     * 设置数据
     *
     * @param dataStorage
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        // dataStorage must be non-null here, since its room data is read immediately to cache
        // isFluent.
        this.isFluent = dataStorage.getRoomData().isFluentMode();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_tutor_accompany_rtc_student;
    }

    public void setOutsideVideoSwitch(IOutsideVideoSwitch outsideVideoSwitch) {
        this.mOutsideVideoSwitch = outsideVideoSwitch;
    }

    public void setOutsideAudioSwitch(IOutsideAudioSwitch outsideAudioSwitch) {
        this.mOutsideAudioSwitch = outsideAudioSwitch;
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        // The previous state is saved first so onVideoState can detect moves into and out of
        // CONNECTED.
        lastState = videoStatus;
        // A null status or stuId -1 gives NO_STUDENT, and a robot flag or stuId 0 gives AI, before
        // any other check runs.
        if (userStatus == null || userStatus.getStuId() == -1) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            // isMe compares the logged-in user's id string with stuId converted to a string, e.g.
            // "123" matches stuId 123; it stays false when storage or user info is missing.
            boolean isMe = false;
            if (dataStorage != null && dataStorage.getUserInfo() != null && userStatus != null) {
                isMe = dataStorage.getUserInfo().getId().equals(String.valueOf(userStatus.getStuId()));
            }
            // The current user gets a video state even when not joined. The checks run in order:
            // linkMic == 2, teacher video mute (only for others), fluent mode (only for others),
            // then camera.
            if (userStatus.isJoined() || isMe) {
                if (userStatus.getLinkMic() == 2) {   //正在连麦
                    videoStatus = RTCVideoState.LINK_MIC;
                } else if (userStatus.getTeacherMuteVideo() == 0 && !isMe) {
                    videoStatus = RTCVideoState.TEACHER_MUTE;
                } else {
                    if (dataStorage != null && dataStorage.getRoomData() != null && dataStorage.getRoomData().isFluentMode() && !isMe) {
                        videoStatus = RTCVideoState.FLUENT;
                    } else if (userStatus.hasCamera()) {
                        videoStatus = RTCVideoState.CONNECTING;
                        if (userStatus.getUserVideoState() == 0) {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        } else if (mOutsideVideoSwitch.videoDisable()) {
                            if (isMe) {
                                if (userStatus.isVideoPrepared()) {
                                    videoStatus = RTCVideoState.CONNECTED;
                                }
                            } else {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            }
                        } else {
                            if (userStatus.isVideoPrepared()) {
                                videoStatus = RTCVideoState.CONNECTED;
                            }
                        }
                    } else {
                        // Without a camera, the current user sees CAMERA_ERROR unless the outside
                        // switch disables video; other students always get NO_VIDEO.
                        if (isMe) {  //摄像头异常
                            if (mOutsideVideoSwitch.videoDisable()) {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            } else {
                                videoStatus = RTCVideoState.CAMERA_ERROR;
                            }
                        } else {
                            videoStatus = RTCVideoState.NO_VIDEO;
                        }
                    }
                }
            } else {
                // Reached only for a student who has not joined and is not the current user.
                videoStatus = RTCVideoState.OFFLINE;
            }
        }
        return videoStatus;
    }

    @Override
    protected void onVideoState(RTCVideoState rtcVideoState) {
        // When the state drops from CONNECTED to NO_VIDEO and honor data exists, the method starts
        // the scale-in animation and returns without changing visibility. The animation's end
        // callback recomputes the state, and because lastState is then NO_VIDEO, this branch is
        // skipped on that pass.
        if (lastState == RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
                return;
            }
        }
        // Entering CONNECTED starts the scale-out animation but does not return, so the video is
        // shown right away as well.
        if (lastState != RTCVideoState.CONNECTED && rtcVideoState == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
        }
        // Holds a drawable resource id; 0 means no icon, which makes ivState INVISIBLE so it keeps
        // its space instead of collapsing.
        int state = 0;
        //显示name等信息
        boolean showInfo = true;
        boolean showVideo = false;
        boolean showHead = false;
        boolean showOffline = false;
        // NO_STUDENT is the only state that hides the name row; OFFLINE additionally hides the mic
        // icon and wave directly, and states without a case keep all defaults.
        switch (rtcVideoState) {
            case NO_STUDENT:
                state = R.drawable.group3v3_three_tutor_item_no_student;
                showInfo = false;
                break;
            case AI:
                state = R.drawable.group3v3_three_tutor_item_ido;
                break;
            case CAMERA_ERROR:
                state = R.drawable.group3v3_three_item_no_camera;
                break;
            case LINK_MIC:
                // 连麦
                state = R.drawable.group3v3_three_item_link_mic;
                break;
            case CONNECTED:
                showVideo = true;
                break;
            case FLUENT:
            case CONNECTING:
            case TEACHER_MUTE:
            case NO_VIDEO:
                showHead = true;
                break;
            case OFFLINE:
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                showOffline = true;
                showHead = true;
                break;
            default:
                break;
        }
        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        ivHead.setVisibility(showHead ? View.VISIBLE : View.GONE);
        // Both the base class's video view and the container are toggled together, so video
        // appears only in CONNECTED.
        setVideoViewVisibility(showVideo);
        videoContainer.setVisibility(showVideo ? View.VISIBLE : View.GONE);
        ivState.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
        // The energy label is hidden on every state change, even though setUserStatus fills its
        // text.
        tvEnergy.setVisibility(View.GONE);
        infoRoot.setVisibility(showInfo ? View.VISIBLE : View.GONE);
        if (state != 0) {
            ivState.setImageResource(state);
        }
    }

    @Override
    protected void onChoose(boolean currChoose) {

    }

    /**
     * Uses the honor student's own flag rather than the id comparison in updateRTCVideoState, and
     * gives false when there is no honor data.
     */
    protected boolean isMe() {
        return userStatus != null && userStatus.getGroupHonorStudent() != null &&
                userStatus.getGroupHonorStudent().isMe();
    }

    @Override
    public void invalidateAudioUI() {
        if (isFinished()) {
            return;
        }
        if (userStatus == null) {
            return;
        }
        // Unlike isMe(), a missing honor student counts as the current user here, so teacher
        // muting is not applied in that case.
        boolean isMe = (userStatus.getGroupHonorStudent() == null || userStatus.getGroupHonorStudent()
                .isMe());
        if (userStatus.hasMic()) {
            // When recoveryLasState is false, a present mic is always shown as enabled. Otherwise
            // a teacher mute on another student, or userAudioState 0, disables it, and any other
            // audio state enables it, e.g. 2.
            if (recoveryLasState) {
                // 老师禁麦且不是自己时关麦
                if (userStatus.getTeacherMuteAudio() == 0 && !isMe) {
                    onMicEnable(false);
                } else {
                    if (userStatus.getUserAudioState() == 0) {
                        onMicEnable(false);
                    } else if (userStatus.getUserAudioState() == 1) {
                        onMicEnable(true);
                    } else {
                        onMicEnable(true);
                    }

                }
            } else {
                onMicEnable(true);
            }
        } else {
            onMicError();
        }
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The level is reset on every call so the wave doesn't keep showing the previous speaker
        // volume.
        voiceWave.setVolume(0);
        // A disabled outside audio switch or an active mic link hides both indicators whatever
        // enable is. Otherwise enabled shows the wave and disabled shows the mic icon.
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            // userStatus must be non-null here; invalidateAudioUI returns early when it is null.
            if (userStatus.isLinkMic()) {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
            } else {
                ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
                voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
                if (isMe()) {
                    ivMic.setEnabled(true);
                    ivMic.setSelected(true);
                } else {
                    // For other students, teacherMuteAudio 0 shows the mic icon in its disabled
                    // look; any other value shows it enabled and selected.
                    if (userStatus.getTeacherMuteAudio() == 0) {
                        ivMic.setEnabled(false);
                    } else {
                        ivMic.setEnabled(true);
                        ivMic.setSelected(true);
                    }
                }
            }
        }
    }

    @Override
    protected void onMicError() {
        // The failure look is a visible, disabled mic icon with no wave, unless the outside audio
        // switch or an active mic link hides both.
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(View.GONE);
            voiceWave.setVisibility(View.GONE);
        } else {
            if (userStatus.isLinkMic()) {
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
            } else {
                voiceWave.setVisibility(View.GONE);
                ivMic.setVisibility(View.VISIBLE);
                ivMic.setEnabled(false);
            }
        }
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        // Name, avatar and energy are updated only when honor data exists; otherwise the previous
        // texts and image stay. The avatar is loaded as a circle with a default placeholder.
        if (userStatus != null && userStatus.getGroupHonorStudent() != null) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            // A null or empty name falls back to NO_AVAILABLE_NAME.
            String nameText = groupHonorStudent.getStuName();
            if (TextUtils.isEmpty(nameText)) {
                nameText = NO_AVAILABLE_NAME;
            }
            tvName.setText(nameText);
            ImageLoader.with(ContextManager.getContext()).asCircle().load(groupHonorStudent.getIconUrl()).placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
            tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
        }
        // The wave colour is set to white on every status update, including a null one.
        voiceWave.setLineColor(getResources().getColor(R.color.white));
    }

    /**
     * Releases the wave's resources; call it when the tile is discarded.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    @Override
    public boolean setVideoView(View view) {
        boolean res =  super.setVideoView(view);
        // The view is clipped to a rounded outline with radius headCornerSize. view must be
        // non-null because it is used after the base call.
        view.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        view.setClipToOutline(true);
        return res;
    }

    /**
     * Only stores the flag; nothing in this class reads it.
     */
    public void setEnableMute(boolean enableMute) {
        this.mEnableMute = enableMute;
    }
}
