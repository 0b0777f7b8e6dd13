/*
 * Drives the call tile for a remote participant in a 3v3 group session. It keeps the avatar, video
 * surface, mic toggle and voice animation in step with the shared UserRTCStatus entity, and passes
 * mute choices to the RTC engine. User actions (the mic click and onVideo) first flip the entity's
 * local switch and remote state, then notify userVideoActionListener, then mute or unmute the
 * remote stream. Engine callbacks such as onOtherDis and didOfflineOfUid post view work to the
 * handler and run engine calls on getWorkThread when it exists. All status refreshes go through
 * updateVideoUI followed by updateMicUI, and mInteractiveMode set to FLUENT forces the avatar in
 * place of video.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.midatec.omni.RTCEngine;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.EnterViewShowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.primaryclass.config.PrimaryClassConfig;

import org.greenrobot.eventbus.EventBus;

/**
 * @描述: 其他用户的通话Item
 */
public class Group3v3OtherItem extends BaseGroup3v3PeopleItem {

    protected ImageView ivHead;
    private int index = 0;

    /**
     * When false, a mic click does nothing beyond recording the click for tracking; setEnableMute
     * decides the value.
     */
    protected boolean enableMute = true;
    /**
     * Set on the first volume report, so remotefirstAudioRecvWithUid runs only once for this item.
     */
    private boolean baveVolume = false;

    public Group3v3OtherItem(Context context, UserRTCStatus userRTCStatus, int userId, boolean isLocal) {
        super(context, userRTCStatus, userId, isLocal);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_group3v3_other_video;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);


        ivHead = view.findViewById(R.id.iv_group3v3_item_video_head);
    }

    public void setEnableMute(boolean enableMute) {
        // A chosen entity keeps muting allowed whatever is passed: choosed true with false still
        // yields true, and only choosed false with false yields false. It reads entity, so entity
        // must already be set.
        this.enableMute = entity.isChoosed() || enableMute;
    }

    @Override
    public void bindListener() {
        super.bindListener();
        iv_livevideo_primary_team_voice_open.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                int teacherMuteAudio = entity.getTeacherMuteAudio();
                // A teacher mute value of 1 locks the mic toggle. The click is still tracked
                // before returning, so analytics records it.
                if (teacherMuteAudio == 1) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (enableMute) {
                    entity.setEnableAudio(!entity.isEnableAudio());
                    // userAudioState mirrors the new switch as 1 or 0, and the entity setter also
                    // persists it. For example, audio on, then a click, gives enableAudio false
                    // and state 0.
                    entity.setUserAudioState(entity.isEnableAudio() ? 1 : 0);
                    if (userVideoActionListener != null) {
                        userVideoActionListener.onMuteAudio(entity,
                                entity.isEnableAudio());
                    }
                    voiceImageView.reset();
                    updateMicUI();
                    // The engine is told only when the user has a mic. This call runs on the click
                    // thread rather than the work thread, and nothing is sent if getRTCEngine
                    // returns null.
                    if (entity.hasMic()) {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                        	rtcEngine.muteRemoteAudio(uid, !entity.isEnableAudio());
                        }
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tv_livevideo_primary_team_people_name.setOnClickListener(clickListener);
    }

    @Override
    public void updateViews(UserRTCStatus uiItemStatus, int position, Object message) {
        super.updateViews(uiItemStatus, position, message);
        // The avatar is reloaded on every update and cropped to a circle, with the default head as
        // placeholder.
        ImageLoader.with(ContextManager.getContext())
                .asCircle()
                .load(uiItemStatus.getIconUrl())
                .placeHolder(R.drawable.ic_group3v3_head_default).into(ivHead);
    }

    /**
     * Set by the owner of this tile. A null value or any mode other than FLUENT lets updateVideoUI
     * show video.
     */
    private InteractivingStatus.InteractiveMode mInteractiveMode;

    public void setInteractiveMode(InteractivingStatus.InteractiveMode mode) {
        mInteractiveMode = mode;
    }

    @Override
    public void onVideo() {
        if (userVideoActionListener != null) {
            // The listener receives the video value from before the toggle below.
            userVideoActionListener.onMuteVideo(entity, entity.isEnableVideo());
        }
        entity.setEnableVideo(!entity.isEnableVideo());
        entity.setUserVideoState(entity.isEnableVideo() ? 1 : 0);
        // The engine mute runs on the work thread; if there is no work thread, only the entity and
        // the views change.
        if (entity.isEnableVideo()) {
            if (getWorkThread() != null) {
                getWorkThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                        	rtcEngine.muteRemoteVideo(uid, false);
                        }
                    }
                });
            }
        } else {
            if (getWorkThread() != null) {
                getWorkThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        RTCEngine rtcEngine = getRTCEngine();
                        if (rtcEngine != null) {
                        	rtcEngine.muteRemoteVideo(uid, true);
                        }
                    }
                });
            }
        }
        setStatus();
    }

    @Override
    public void invalidateDateChange(final boolean bEnableVideo, final boolean bEnableAudio) {
        // RTCControler setup is re-run only for the media whose flag is true. setStatus runs
        // either way and reads entity.
        if (entity != null) {
            if (bEnableVideo) {
                RTCControler.getInstance(mContext).setupVideo(entity, false);
            }
            if (bEnableAudio) {
                RTCControler.getInstance(mContext).setupAudio(entity, false);
            }
        }
        setStatus();
    }

    private void setStatus() {
        mLogtf.d("setStatus:" + entity.toString());
        mLogtf.d("setStatus:mInteractiveMode=" + mInteractiveMode);
        updateVideoUI();
        updateMicUI();
    }

    protected void updateVideoUI() {
        // Name clicks stay enabled only when the user has joined, the mode is not FLUENT and a
        // camera exists.
        boolean enableNameClick = true;
        if (entity.isJoined()) {
            iv_livevideo_primary_team_voice_open.setVisibility(View.VISIBLE);
            rl_livevideo_course_item_video_ufo.setVisibility(View.GONE);
            if (InteractivingStatus.InteractiveMode.FLUENT.equals(mInteractiveMode)) {
                ivHead.setVisibility(View.VISIBLE);
                setSurfaceViewVisibility(false);
                enableNameClick = false;
            } else {
                if (entity.isVideoPrepared() && entity.hasCamera()) {
                    // The avatar replaces video if the local switch is off, the remote video state
                    // is 0, or the teacher mute is 1. For example, enableVideo true,
                    // userVideoState -1 and teacherMuteVideo -1 show the surface, since -1 is
                    // neither 0 nor 1.
                    if (!entity.isEnableVideo() || entity.getUserVideoState() == 0 || entity.getTeacherMuteVideo() == 1) {
                        ivHead.setVisibility(View.VISIBLE);
                        setSurfaceViewVisibility(false);
                    } else {
                        setSurfaceViewVisibility(true);
                        ivHead.setVisibility(View.GONE);
                    }
                } else if (entity.hasCamera()) {
                    // A camera is present but video is not prepared yet, so the avatar shows while
                    // the name stays clickable.
                    ivHead.setVisibility(View.VISIBLE);
                    setSurfaceViewVisibility(false);
                } else {
                    ivHead.setVisibility(View.VISIBLE);
                    setSurfaceViewVisibility(false);
                    enableNameClick = false;
                }
            }
        } else {
            voiceImageView.reset();
            ivHead.setVisibility(View.VISIBLE);
            iv_livevideo_primary_team_voice_open.setVisibility(View.GONE);
            rl_livevideo_course_item_video_ufo.setVisibility(View.VISIBLE);
            // This event is posted on every refresh while the user has not joined, so subscribers
            // can receive it repeatedly.
            EventBus.getDefault().post(new EnterViewShowEvent());
            setSurfaceViewVisibility(false);
            enableNameClick = false;
        }
        enableNameClickable(enableNameClick);
    }

    protected void updateMicUI() {
        // A selected toggle marks audio as off. Without a mic, the toggle is disabled and the
        // voice animation is reset.
        if (entity.hasMic()) {
            iv_livevideo_primary_team_voice_open.setEnabled(true);
            if (entity.isEnableAudio()) {
                voiceImageView.setVisibility(View.VISIBLE);
                voiceImageView.reset();
                iv_livevideo_primary_team_voice_open.setSelected(false);
            } else {
                voiceImageView.setVisibility(View.GONE);
                iv_livevideo_primary_team_voice_open.setSelected(true);
            }
        } else {
            voiceImageView.reset();
            iv_livevideo_primary_team_voice_open.setEnabled(false);
        }
    }

    @Override
    public void doRenderRemoteUi(SurfaceView surfaceView) {
        super.doRenderRemoteUi(surfaceView);
        mLogtf.d("doRenderRemoteUi:videoStatus=" + entity.isEnableVideo());
        // After the base rendering, visibility is recomputed from the entity so the avatar can
        // cover the surface when video is off.
        updateVideoUI();
    }

    @Override
    public void reportAudioVolumeOfSpeaker(int totalRemoteVolume) {
        super.reportAudioVolumeOfSpeaker(totalRemoteVolume);
        if (!baveVolume) {
            baveVolume = true;
            remotefirstAudioRecvWithUid(uid);
        }
    }

    @Override
    public void didOfflineOfUid(final String reason, final boolean isOffLine) {
        super.didOfflineOfUid(reason, isOffLine);
        mLogtf.d("didOfflineOfUid:uid=" + uid + ",method=" + reason + ",join=" + isOffLine + ",haveVideo=" + entity.isVideoPrepared());
        // Posted to the handler so the views update on its thread. Both flags are false, which
        // skips RTCControler setup and only refreshes the status.
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidateDateChange(false, false);
            }
        });
    }

    private int state;

    public void remotefirstAudioRecvWithUid(int uid) {
        super.remotefirstAudioRecvWithUid(uid);
    }

    public void onRemoteVideoStateChanged(long uid, int state) {
        this.state = state;
    }

    @Override
    public void updateStatus() {
        super.updateStatus();
        setStatus();
    }

    @Override
    public void onOtherDis(final int type, final boolean status, int from) {
        super.onOtherDis(type, status, from);
        // Any type other than MMTYPE_VIDEO is handled as audio.
        if (type == PrimaryClassConfig.MMTYPE_VIDEO) {
            mLogtf.d("onOtherDis:uid=" + uid + ",enable=" + status + ",MMTYPE_VIDEO=" + entity.isEnableVideo());
            // When video is on and the mode is not FLUENT, the remote stream follows status: true
            // unmutes and false mutes. Otherwise the stream is muted regardless of status, so
            // FLUENT with status true still mutes.
            if (entity.isEnableVideo() && !InteractivingStatus.InteractiveMode.FLUENT.equals(mInteractiveMode)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateVideoUI();
                    }
                });
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteVideo(uid, !status);
                            }
                        }
                    });
                }

            } else {
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteVideo(uid, true);
                            }
                        }
                    });
                }
            }
        } else {
            mLogtf.d("onOtherDis:uid=" + uid + ",enable=" + status + ",MMTYPE_AUDIO=" + entity.isEnableAudio());
            // Audio follows the same rule without a mode check. With audio enabled, the stream
            // follows status and the voice animation restarts; with audio off, the stream is
            // muted.
            if (entity.isEnableAudio()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        voiceImageView.reset();
                    }
                });
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteAudio(uid, !status);
                            }
                        }
                    });
                }

            } else {
                if (getWorkThread() != null) {
                    getWorkThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            RTCEngine rtcEngine = getRTCEngine();
                            if (rtcEngine != null) {
                                rtcEngine.muteRemoteAudio(uid, true);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onReport() {

    }
}
