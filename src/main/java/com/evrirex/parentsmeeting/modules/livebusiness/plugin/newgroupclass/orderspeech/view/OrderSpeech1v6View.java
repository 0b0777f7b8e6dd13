/*
 * Drives one student tile in an order-speech group class, showing avatar, name, energy count, mic
 * icon or voice wave, and live RTC video. setDataStorage and setInitModuleJsonStr are expected
 * before setUserStatus and updateRTCVideoState, because those read the room data and the "hasPk"
 * setting. updateRTCVideoState turns the user status into an RTCVideoState, and onVideoState turns
 * a state into view visibility. Moving into or out of CONNECTED first runs a PersonVideoView scale
 * animation, whose end callbacks recompute the state and call invalidateVideoUI. Audio changes go
 * through invalidateAudioUI, onMicEnable, onMicError and reportAudioVolumeOfSpeaker, and each is
 * also forwarded to an optional AudioStateListener.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view;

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

public class OrderSpeech1v6View extends AbsStudentView<GroupClassUserRtcStatus> {
    /**
     * Room and user data; updateRTCVideoState and isMe call methods on it, so it must be set
     * before either runs.
     */
    protected DataStorage dataStorage;
    protected PersonVideoView personVideoView;
    protected SmoothAddView tvEnergy;
    private LineWaveVoiceView voiceWave;
    private ImageView ivHead, ivState, ivMic;
    private ViewGroup videoContainer;
    private View ivOffline, infoRoot;
    private TextView tvName;
    /**
     * Corner radius of 8dp, set in initViews and used by setVideoView to round the video view.
     */
    protected int headCornerSize;
    /**
     * In playback the energy label stays hidden, and animation end callbacks keep the current
     * state instead of recomputing it.
     */
    private boolean isPlayBack;
    protected boolean mIsEnglish = false;

    /**
     * Only gates forwarding a tile click to onUserClickListener; the click tracking call still
     * runs either way.
     */
    protected boolean mEnableMute = true;
    private AudioStateListener audioStateListener;

    /**
     * Module config JSON; setUserStatus turns PK styling on only when its "hasPk" value is exactly
     * "1".
     */
    protected String mInitModuleJsonStr;

    public OrderSpeech1v6View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderSpeech1v6View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderSpeech1v6View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Receives a copy of each mic, volume and offline change this tile shows, so a caller can
     * mirror them.
     */
    public interface AudioStateListener {
        void onAudioVolumeChange(int volume);

        void onMicOffline(boolean offline);

        void onMicEnable(boolean enable);

        void onMicError();
    }

    /**
     * Also caches the English flag and fluent mode from the same storage; passing null fails at
     * getRoomData.
     */
    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
        mIsEnglish = BusinessDataUtil.isEnglish(dataStorage);
        isFluent = this.dataStorage.getRoomData().isFluentMode();
    }

    public void setInitModuleJsonStr(String initModuleJsonStr) {
        mInitModuleJsonStr = initModuleJsonStr;
    }

    /**
     * Does nothing without PK or without a user status. Otherwise the energy label gets a 4dp side
     * padding, and it is selected for a student of the other team and unselected for one's own.
     * With no honor student, the selection is left as it was.
     */
    protected void setEnergyBk(boolean hasPk) {
        if (hasPk && userStatus != null) {
            int padding = XesDensityUtils.dp2px(4);
            tvEnergy.setBackgroundResource(R.drawable.selector_1v6_item_energy_background);
            tvEnergy.setPadding(padding, 0, padding, 0);
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                if (groupHonorStudent.isMyTeam()) {
                    tvEnergy.setSelected(false);
                } else {
                    tvEnergy.setSelected(true);
                }
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_3v3_three_order_speech_student_new;
    }

    @Override
    protected void initViews(View rootView) {
        headCornerSize = XesDensityUtils.dp2px(8);
        ivHead = rootView.findViewById(R.id.iv_item_3v3_three_head);
        ivState = rootView.findViewById(R.id.iv_item_3v3_three_rtc_state);
        videoContainer = rootView.findViewById(R.id.fl_item_3v3_three_rtc_video_container);
        tvName = rootView.findViewById(R.id.fl_item_3v3_three_rtc_name);
        voiceWave = rootView.findViewById(R.id.ll_item_3v3_three_rtc_voice_wave);
        ivMic = rootView.findViewById(R.id.iv_item_3v3_three_rtc_mic);
        tvEnergy = rootView.findViewById(R.id.tv_item_3v3_three_rtc_energy);
        personVideoView = rootView.findViewById(R.id.pvv_live_3v3three_video_out);
        infoRoot = rootView.findViewById(R.id.rl_item_3v3_three_rtc_info_root);
        ivOffline = rootView.findViewById(R.id.iv_item_3v3_three_rtc_offline);

        // Shows 0 until setUserStatus supplies the real energy.
        tvEnergy.setText("0");
        voiceWave.setAlignBottom(true);
        voiceWave.setMirror(false);
        voiceWave.setLineCount(3);
        voiceWave.setlineMicrophonePadding(0);
        voiceWave.setLinePadding(XesDensityUtils.dp2px(1));
        // Runs last because the listeners need the root view and personVideoView found above.
        bindListener();
    }

    @Override
    public RTCVideoState updateRTCVideoState(GroupClassUserRtcStatus userStatus) {
        // Saves the previous state first so onVideoState can tell when the tile enters or leaves
        // CONNECTED.
        this.lastState = videoStatus;
        if (userStatus == null) {
            videoStatus = RTCVideoState.NO_STUDENT;
        } else if (userStatus.isRobot() || userStatus.getStuId() == 0) {
            videoStatus = RTCVideoState.AI;
        } else {
            boolean isMe = isMe();
            if (!userStatus.isJoined() && !isMe) {
                videoStatus = RTCVideoState.OFFLINE;
            } else {
                if (dataStorage.getRoomData().isFluentMode() && !isMe) {
                    videoStatus = RTCVideoState.FLUENT;
                } else if (userStatus.hasCamera()) {
                    videoStatus = RTCVideoState.CONNECTING;
                    if (isOpenVideo) {
                        if (userStatus.isVideoPrepared()) {
                            if (userStatus.getUserVideoState() != 0) {
                                videoStatus = RTCVideoState.CONNECTED;
                            } else {
                                videoStatus = RTCVideoState.NO_VIDEO;
                            }
                        }
                    } else {
                        videoStatus = RTCVideoState.NO_VIDEO;
                    }
                } else {
                    videoStatus = RTCVideoState.NO_VIDEO;
                }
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
                if (!isOpenAudio) {
                    onMicEnable(false);
                } else if (userStatus.getUserAudioState() == 0) {
                    onMicEnable(false);
                } else {
                    onMicEnable(true);
                }
            } else {
                onMicEnable(isOpenAudio);
            }
        } else {
            onMicError();
        }
    }

    public void setEnableMute(boolean isEnableMute) {
        mEnableMute = isEnableMute;
    }

    /**
     * In playback, lastState is set equal to the current state before redrawing, so onVideoState
     * sees no transition and applies the final layout instead of starting another animation. When
     * live, updateRTCVideoState recomputes the state and saves the previous one in the same way.
     */
    public void bindListener() {
        getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (mEnableMute) {
                    onUserClick(userStatus, OrderSpeech1v6View.this);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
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
        });
    }

    private OnUserClickListener onUserClickListener;

    /**
     * A click is dropped when no listener has been set.
     */
    private void onUserClick(UserRTCStatus userStatus, OrderSpeech1v6View orderSpeech1v6View) {
        if (onUserClickListener != null) {
            onUserClickListener.onUserClick(userStatus, orderSpeech1v6View);
        }
    }

    public void setOnUserClickListener(OnUserClickListener onUserClickListener) {
        this.onUserClickListener = onUserClickListener;
    }

    @Override
    public void setUserStatus(GroupClassUserRtcStatus userStatus) {
        super.setUserStatus(userStatus);
        boolean hasPk = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "hasPk"));
        setEnergyBk(hasPk);
        if (userStatus != null) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                if (groupHonorStudent.isMe()) {
                    // Only the local student's wave is turned white here.
                    voiceWave.setLineColor(getResources().getColor(R.color.white));
                }
                String name = groupHonorStudent.getStuName();
                if (TextUtils.isEmpty(name)) {
                    // Fallback label used when the student has no name.
                    name = "网校学员";
                }
                tvName.setText(name);
                ImageLoader.with(ContextManager.getContext())
                        .asCircle()
                        .load(groupHonorStudent.getIconUrl())
                        .placeHolder(R.drawable.ic_group3v3_head_default)
                        .into(ivHead);
                tvEnergy.setText(String.valueOf(groupHonorStudent.getEnergy()));
                if (hasPk) {
                    // PK styling centers the energy number inside its padded background.
                    tvEnergy.setTextCenter();
                }
            }
        }
    }

    /**
     * Animates an increase of the energy number by addNum through SmoothAddView.
     */
    public void smoothAddNum(int addNum) {
        tvEnergy.smoothAddNum(addNum);
    }

    @Override
    protected void onMicEnable(boolean enable) {
        voiceWave.setVolume(0);
        ivMic.setVisibility(enable ? View.GONE : View.VISIBLE);
        voiceWave.setVisibility(enable ? View.VISIBLE : View.GONE);
        ivMic.setSelected(!enable);
        ivMic.setEnabled(true);
        if (audioStateListener != null) {
            audioStateListener.onMicEnable(enable);
        }
    }

    @Override
    protected void onMicError() {
        voiceWave.setVisibility(View.GONE);
        ivMic.setVisibility(View.VISIBLE);
        ivMic.setEnabled(false);
        if (audioStateListener != null) {
            audioStateListener.onMicError();
        }
    }

    @Override
    protected void onVideoState(RTCVideoState state) {
        int headVisible = View.GONE;
        int stateIcon = 0;
        boolean videoVisible = false;
        boolean showEnergy = false;
        boolean showOffline = false;
        boolean infoVisible = true;
        // Moving into or out of CONNECTED only starts the avatar/video scale animation and
        // returns. The layout below is applied when the animation ends, through onScaleInEnd or
        // onScaleOutEnd. With no honor student, leaving CONNECTED applies the layout below at once.
        if (lastState == RTCVideoState.CONNECTED && state == RTCVideoState.NO_VIDEO) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
                return;
            }
        } else if (lastState != RTCVideoState.CONNECTED && state == RTCVideoState.CONNECTED) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
            return;
        }
        // Energy shows only for a present user whose link-mic value is not 2; NO_STUDENT turns it
        // off again below.
        showEnergy = userStatus != null && userStatus.getLinkMic() != 2;
        switch (state) {
            case NO_STUDENT:
                stateIcon = R.drawable.group3v3_three_item_no_student;
                showEnergy = false;
                infoVisible = false;
                break;
            case AI:
                stateIcon = R.drawable.group3v3_three_item_ido;
                break;
            case CAMERA_ERROR:
                stateIcon = R.drawable.group3v3_three_item_no_camera;
                break;
            case CONNECTED:
                videoVisible = true;
                break;
            case FLUENT:
            case CONNECTING:
            case NO_VIDEO:
                headVisible = View.VISIBLE;
                break;
            case OFFLINE:
                showOffline = true;
                // Offline hides the mic and wave directly, overriding what the audio methods last
                // showed.
                ivMic.setVisibility(View.GONE);
                voiceWave.setVisibility(View.GONE);
                headVisible = View.VISIBLE;
                break;
            default:
                break;
        }
        ivOffline.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        if (audioStateListener != null) {
            // The listener gets true only for OFFLINE and false for every other state that reaches
            // here.
            audioStateListener.onMicOffline(showOffline);
        }
        ivHead.setVisibility(headVisible);
        setVideoViewVisibility(videoVisible);
        videoContainer.setVisibility(videoVisible ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the state icon's space in the layout when there is no
        // icon.
        ivState.setVisibility(stateIcon == 0 ? View.INVISIBLE : View.VISIBLE);
        // Playback hides energy whatever the state.
        tvEnergy.setVisibility(isPlayBack ? View.GONE : showEnergy ? View.VISIBLE : View.GONE);
        infoRoot.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        if (stateIcon != 0) {
            ivState.setImageResource(stateIcon);
        }
    }

    /**
     * Starts the same inward animation used when leaving CONNECTED, for callers outside the state
     * flow. It does nothing without a status or honor student.
     */
    public void videoViewStartIn() {
        if (userStatus != null) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startIn(groupHonorStudent.getIconUrl());
            }
        }
    }

    public void videoViewStartOut() {
        if (userStatus != null) {
            GroupHonorStudent groupHonorStudent = userStatus.getGroupHonorStudent();
            if (groupHonorStudent != null) {
                personVideoView.startOut(groupHonorStudent.getIconUrl());
            }
        }
    }

    @Override
    protected void onChoose(boolean choose) {

    }

    /**
     * Compares the signed-in user's id string with the student id written in decimal; for example,
     * id "123" and stuId 123 match. It is false when there is no user info and needs a non-null
     * userStatus.
     */
    private boolean isMe() {
        return dataStorage.getUserInfo() != null && dataStorage.getUserInfo().getId().equals(String.valueOf(userStatus.getStuId()));
    }

    @Override
    public boolean setVideoView(View videoView) {
        boolean re = super.setVideoView(videoView);
        videoView.setOutlineProvider(new TextureVideoViewOutlineProvider(headCornerSize));
        videoView.setClipToOutline(true);
        return re;
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int speakerVolume) {
        if (voiceWave != null) {
            // 音量过小时按静音处理
            if (speakerVolume < 30) {
                speakerVolume = 0;
            }
            voiceWave.setVolume(speakerVolume);
        }
        if (audioStateListener != null) {
            audioStateListener.onAudioVolumeChange(speakerVolume);
        }
    }

    @Override
    protected ViewGroup getSurfaceContainer() {
        return videoContainer;
    }

    public void setPlayBack(boolean isPlayBack) {
        this.isPlayBack = isPlayBack;
    }

    /**
     * The null check lets this run even if initViews never ran.
     */
    public void destroy() {
        if (voiceWave != null) {
            voiceWave.destroy();
        }
    }

    public void setAudioStateListener(AudioStateListener audioStateListener) {
        this.audioStateListener = audioStateListener;
    }
}
