/*
 * A student tile for tutor-accompany sessions that reuses the inherited 3v3 tile layout, reshapes
 * it, and maps each UserRTCStatus to an RTCVideoState and to mic visuals. updateRTCVideoState
 * stores the previous state in lastState and computes the new one. onVideoState compares the two
 * to trigger PersonVideoView transitions, then sets visibility of the head, video, offline and
 * info views and the state icon. invalidateAudioUI picks between onMicEnable and onMicError, and
 * both check the optional outside audio switch and link-mic status before drawing the mic icon or
 * voice wave.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.view.RTCVideoState;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.PersonVideoView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.weight.SmoothAddView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.LineWaveVoiceView;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class TutorAccompanyStudentView extends Student3v3ThreeView {

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TutorAccompanyStudentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Set to 8 dp in initViews; protected, so subclasses can read it.
     */
    protected int headCornerSize;

    private TextView tvName;
    private ImageView ivHead;
    private ImageView ivState;
    private LineWaveVoiceView voiceWave;
    private ViewGroup videoContainer;
    private ImageView ivMic;
    private SmoothAddView tvEnergy;
    protected PersonVideoView personVideoView;
    private View infoRoot;
    private View ivOffline;
    private FrameLayout flContent;

    @Override
    protected void initViews(View rootView) {
        // The parent runs first, so every lookup and layout change below is applied after its own
        // initialisation.
        super.initViews(rootView);
        headCornerSize = XesDensityUtils.dp2px(8);
        tvName = (TextView) rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        ivHead = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        voiceWave = (LineWaveVoiceView) rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        videoContainer = (ViewGroup) rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        ivMic = (ImageView) rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = (SmoothAddView) rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = (PersonVideoView) rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);
        flContent = (FrameLayout) rootView.findViewById(R.id.fl_content);

        //隐藏积分
        tvEnergy.setVisibility(View.GONE);

        //头像大小
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivHead.getLayoutParams();
        // The existing params object is changed in place, making the head 40×40 dp without calling
        // setLayoutParams.
        layoutParams.width = XesDensityUtils.dp2px(40);
        layoutParams.height = XesDensityUtils.dp2px(40);
        tvName.setMaxWidth(XesDensityUtils.dp2px(45));

        //铺满
        FrameLayout.LayoutParams contentLp = (FrameLayout.LayoutParams) flContent.getLayoutParams();
        // Zero margins let the content frame fill its parent; setLayoutParams re-applies the
        // changed params.
        contentLp.setMargins(0, 0, 0, 0);
        flContent.setLayoutParams(contentLp);

        // flTitle is inherited and may be null, hence the check before hiding it.
        if (flTitle != null) {
            flTitle.setVisibility(GONE);
        }
    }

    private LiveGetInfo mGetInfo;
    private IOutsideVideoSwitch mOutsideVideoSwitch;
    private IOutsideAudioSwitch mOutsideAudioSwitch;

    @Override
    public void setGetInfo(LiveGetInfo getInfo) {
        mGetInfo = getInfo;
        if (mGetInfo != null) {
            // A null getInfo leaves isFluent at its previous value.
            isFluent = mGetInfo.isSmoothMode();
        }
    }

    public void setOutsideVideoSwitch(IOutsideVideoSwitch outsideVideoSwitch) {
        mOutsideVideoSwitch = outsideVideoSwitch;
    }

    public void setOutsideAudioSwitch(IOutsideAudioSwitch outsideAudioSwitch) {
        mOutsideAudioSwitch = outsideAudioSwitch;
    }

    @Override
    public RTCVideoState updateRTCVideoState(UserRTCStatus userStatus) {
        // The old state must be saved before it is overwritten so onVideoState can detect
        // transitions such as CONNECTED to NO_VIDEO.
        lastState = videoStatus;
        if (userStatus == null || userStatus.getStudentInfo() == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStudentInfo().getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            boolean isMe = userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
            // The checks below run in priority order. For example, a joined non-own user with
            // linkMic 2 and teacherMuteVideo 0 becomes LINK_MIC, because that test comes first.
            // The own tile is never marked OFFLINE.
            if (!userStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else if (userStatus.getLinkMic() == 2) {
                videoStatus = RTCVideoState.LINK_MIC;
            } else if (userStatus.getTeacherMuteVideo() == 0 && !isMe) {
                videoStatus = RTCVideoState.TEACHER_MUTE;
            } else if (mGetInfo.isSmoothMode() && !isMe) {
                videoStatus = RTCVideoState.FLUENT;
            } else if (userStatus.hasCamera()) {
                // With a camera, the state stays CONNECTING unless video is enabled and prepared
                // (CONNECTED); disabled video gives NO_VIDEO.
                videoStatus = RTCVideoState.CONNECTING;
                if (userStatus.isEnableVideo()) {
                    if (userStatus.isVideoPrepared()) {
                        videoStatus = RTCVideoState.CONNECTED;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
            } else if (isMe) {
                // Reached only for the own tile without a camera; mOutsideVideoSwitch must be set,
                // and it decides between NO_VIDEO and CAMERA_ERROR.
                if (mOutsideVideoSwitch.videoDisable()) {
                    videoStatus = RTCVideoState.NO_VIDEO;
                } else {
                    videoStatus = RTCVideoState.CAMERA_ERROR;
                }
            } else {
                videoStatus = RTCVideoState.NO_VIDEO;
            }
        }
        return videoStatus;
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        // Leaving CONNECTED for NO_VIDEO plays startIn with the avatar URL and returns early, so
        // the visibility updates below are skipped for this call.
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startIn(studentInfo.getIconUrl());
            }
            return;
        } else if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            GroupHonorStudent studentInfo = userStatus.getStudentInfo();
            if (studentInfo != null) {
                personVideoView.startOut(studentInfo.getIconUrl());
            }
        }

        // Every flag starts hidden and each case turns on only what it needs; 0 means no state
        // icon.
        int stateIcon = 0;
        boolean headVisible = false;
        boolean infoVisible = false;
        boolean offlineVisible = false;
        boolean videoVisible = false;
        switch (state) {
            case OFFLINE:
                infoVisible = true;
                headVisible = true;
                offlineVisible = true;
                // Only OFFLINE hides the mic and wave here; the other states leave them to the
                // audio methods.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                break;
            case CONNECTING:
            case NO_VIDEO:
            case FLUENT:
            case TEACHER_MUTE:
                headVisible = true;
                infoVisible = true;
                break;
            case CONNECTED:
                infoVisible = true;
                videoVisible = true;
                break;
            case LINK_MIC:
                stateIcon = R.drawable.group3v3_three_item_link_mic;
                infoVisible = true;
                break;
            case AI:
                stateIcon = R.drawable.group3v3_three_tutor_item_ido;
                infoVisible = true;
                break;
            case CAMERA_ERROR:
                stateIcon = R.drawable.group3v3_three_item_no_camera;
                infoVisible = true;
                break;
            case NO_STUDENT:
                // NO_STUDENT hides the info block and shows only the placeholder icon.
                infoVisible = false;
                stateIcon = R.drawable.group3v3_three_tutor_item_no_student;
                videoVisible = false;
                break;
            default:
                // Any state not listed above shows just the info block.
                infoVisible = true;
                break;
        }
        ivOffline.setVisibility(offlineVisible ? VISIBLE : GONE);
        ivHead.setVisibility(headVisible ? VISIBLE : GONE);

        //in-training 模式且非陪伴状态时，关闭RTC视图
        if (mGetInfo != null && "in-training".equals(mGetInfo.getMode())
                && !mGetInfo.getLiveStatus().isAccompany()) {
            videoVisible = false;
        }
        setVideoViewVisibility(videoVisible);
        videoContainer.setVisibility(videoVisible ? VISIBLE : GONE);

        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        ivState.setVisibility(stateIcon == 0 ? INVISIBLE : VISIBLE);
        // The energy view is hidden again on every state change, matching initViews.
        tvEnergy.setVisibility(GONE);
        infoRoot.setVisibility(infoVisible ? VISIBLE : GONE);

        if (stateIcon != 0) {
            ivState.setImageResource(stateIcon);
        }
    }

    @Override
    protected boolean isMe() {
        return userStatus != null && userStatus.getStudentInfo() != null &&
                userStatus.getStudentInfo().isMe();
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    @Override
    public void invalidateAudioUI() {
        if (userStatus == null) {
            return;
        }
        boolean isMe = userStatus != null && userStatus.getStudentInfo() != null && userStatus.getStudentInfo().isMe();
        if (userStatus.hasMic()) {
            // When recoveryLasState is set, teacher mute and the user's saved audio state override
            // isEnableAudio; otherwise isEnableAudio is used directly.
            if (recoveryLasState) {
                // A teacher mute (value 0) applies only to other students; the own tile ignores
                // it.
                if (userStatus.getTeacherMuteAudio() == 0 && !isMe) {
                    //老师闭麦
                    onMicEnable(false);
                } else {
                    // userAudioState 0 forces the mic off and 1 forces it on; any other value
                    // falls back to isEnableAudio.
                    if (userStatus.getUserAudioState() == 0) {
                        //学生闭麦
                        onMicEnable(false);
                    } else if (userStatus.getUserAudioState() == 1) {
                        //学生开麦
                        onMicEnable(true);
                    } else {
                        //保持原来的状态
                        onMicEnable(userStatus.isEnableAudio());
                    }
                }
            } else {
                onMicEnable(userStatus.isEnableAudio());
            }
        } else {
            // With no mic device, the error look replaces the normal on/off display.
            onMicError();
        }
    }

    @Override
    protected void onMicEnable(boolean enable) {
        // The volume is reset on each call, so the wave starts from zero.
        voiceWave.setVolume(0);
        // The outside audio switch and link-mic status both hide the mic icon and wave, whatever
        // enable is.
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        } else if (userStatus.isLinkMic()) {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        } else {
            // An enabled mic shows the wave and hides the icon; a disabled one shows the icon
            // instead.
            ivMic.setVisibility(enable ? View.GONE : VISIBLE);
            voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
            // The own tile's icon is always enabled and selected.
            if (isMe()) {
                ivMic.setEnabled(true);
                ivMic.setSelected(true);
            } else {
                // Under teacher mute only enabled is cleared; the selected flag keeps its earlier
                // value.
                if (userStatus.getTeacherMuteAudio() == 0) {
                    //老师屏蔽
                    ivMic.setEnabled(false);
                } else if (userStatus.isEnableAudio() || userStatus.getUserAudioState() == 0) {
                    // Audio enabled or userAudioState 0 both give an enabled, selected icon.
                    ivMic.setEnabled(true);
                    ivMic.setSelected(true);
                } else {
                    ivMic.setEnabled(false);
                }
            }
        }
    }

    @Override
    protected void onMicError() {
        // The hiding rules match onMicEnable; otherwise the mic icon is shown disabled and the
        // wave is hidden.
        if (mOutsideAudioSwitch != null && mOutsideAudioSwitch.audioDisable()) {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        } else if (userStatus.isLinkMic()) {
            ivMic.setVisibility(GONE);
            voiceWave.setVisibility(GONE);
        } else {
            voiceWave.setVisibility(GONE);
            ivMic.setVisibility(VISIBLE);
            ivMic.setEnabled(false);
        }
    }

    @Override
    public void setUserStatus(UserRTCStatus userStatus) {
        super.setUserStatus(userStatus);
        // The wave colour is set to white after the parent has applied the new status.
        voiceWave.setLineColor(getResources().getColor(R.color.white));
    }

    /**
     * Supplied by the owner through setOutsideVideoSwitch; consulted only for the own tile when it
     * has no camera.
     */
    public interface IOutsideVideoSwitch {
        boolean videoDisable();
    }

    /**
     * Supplied through setOutsideAudioSwitch; when it reports disabled, the mic icon and wave stay
     * hidden.
     */
    public interface IOutsideAudioSwitch {
        boolean audioDisable();
    }
}
