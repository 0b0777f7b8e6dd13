/*
 * Runs the student side of a group voice-speaking round in a 3v3 live class. show() checks
 * microphone permission, then joins the shared RTC channel through RTCControler. On join it
 * unmutes the local mic and every groupmate and rival whose teacher-mute flag is not 1, mutes all
 * remote video and adds a volume wave view. An engine listener drives that view from local volume
 * levels and sends one speak report per show through GroupAudioAction, which showThumbUp() needs
 * before it will animate. hide() mutes everyone, restores remote video, removes the listener and
 * view, and stops the player-to-RTC audio switch.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager;

import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.collectivespeech.view.CollectiveSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupAudioAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupAudioLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll.MainClassAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.InteractivingStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 3v3直播-组语音
 */
public class GroupAudioPager extends LiveBasePager implements IMotivateAchievementAction {

    /**
     * Stuid of the first entry in the self group's list, set in the constructor; stays 0 when that
     * list is missing or empty. Volume reports whose user id matches it, or is 0, count as local
     * speech.
     */
    private int myStuId = 0;
    private LiveViewAction mLiveViewAction;
    private View rootView;

    private LiveAndBackDebug liveAndBackDebug;
    // rtc-token
    private String mRtcToken;
    private LiveGetInfo mGetInfo;
    private String liveId = "";
    private String mInteractionId;
    private String lastInteractionId;
    private GroupHonorGroups3v3 mGroupsInfo;
    private GroupHonorStudent myStudentInfo;
    private InteractivingStatus interactivingStatus;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    private String mode;
    private long pkid = 0L;
    private long groupid = 0L;
    /**
     * True from show() until hide(). It gates speak reporting, rejoining in onResume, muting in
     * onPause, and the engine teardown in hide().
     */
    protected boolean isShow = false;
    private CollectiveSpeechPager userWaveView;
    /**
     * Cleared by each show() and set by the first reportSpeak(), so at most one speak report goes
     * out per show. showThumbUp() only animates once it is true.
     */
    private boolean reported;
    private AnimationBusiness animationBusiness;

    /**
     * Engine callbacks for this pager, registered in joinChannel() and removed in hide(). Only
     * user join, first remote audio and volume reports do any work; UI and engine changes are
     * posted to mainHandler.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        }

        @Override
        public void remoteUserJoinWitnUid(final long uid) {
            mLogtf.d("GroupAudioPager remoteUserJoinWitnUid:uid=" + uid);
            // Joined status is set on the shared UserRTCStatus straight away, before the posted
            // refresh runs.
            getUserRTCStatus(uid).setJoined(true);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A join by the main teacher's uid triggers no refresh; any other uid reloads
                    // group honor data and feeds it to updateData(), so the user lists match the
                    // new member.
                    if (mGetInfo != null && !mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
                        final MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
                        if (mainClass != null) {
                            mainClass.refreshGroupHonor(new HttpCallBack() {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                    if (mainClass != null) {
                                        updateData(mainClass.getGroupHonorData());
                                    }
                                }
                            }, false);
                        }
                    }
                }
            });
        }

        @Override
        public void localUserJoindWithUid(long uid) {
        }

        @Override
        public void didOfflineOfUid(long uid) {
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            mLogtf.d("GroupAudioPager remotefirstAudioRecvWithUid:uid=" + uid);
            // Sets volume and mute for this sender once its first audio frame arrives.
            initAudioState(uid);
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long userID, int level) {
            // A level of 255 maps to 255*16/255 = 16 in the wave view and 128 maps to 2048/255 =
            // 8, using integer division. The same report also counts as speech for the one-time
            // report.
            if (userID == 0 || userID == myStuId) {
                noteSpeaking(level);
                if (userWaveView != null) {
                    userWaveView.performVolume(level * 16 / 255);
                }
            }
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }
    };

    /**
     * Requires mGetInfo to be non-null, since the teacher check dereferences it. The engine work
     * is posted to mainHandler, so a call from any thread ends up on the same handler.
     */
    private void initAudioState(long uid) {
        // 主讲老师的音频不在此处理
        if (mGetInfo.getMainTeacherId().equals(String.valueOf(uid))) {
            return;
        }
        final long finalUid = uid;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getRTCEngine() != null) {
                    // Each non-teacher remote user is played at volume 80 before the mute state is
                    // applied.
                    getRTCEngine().setRemoteVolume(finalUid, 80);
                    UserRTCStatus status = getUserRTCStatus(finalUid);
                    status.setEnableAudio(true);
                    // A teacher-mute flag of 1 overrides the default of enabled, so that user
                    // stays muted.
                    if (status.getTeacherMuteAudio() == 1) {
                        status.setEnableAudio(false);
                    }
                    // The engine is muted with the inverse of isEnableAudio, so the shared status
                    // and the engine agree.
                    getRTCEngine().muteRemoteAudio(finalUid, !status.isEnableAudio());
                }
            }
        });
    }

    /**
     * The level is not compared with any threshold. While shown, the first local volume callback
     * is enough to send the report.
     */
    private void noteSpeaking(int level) {
        if (reported) {
            return;
        }
        if (isShow) {
            reportSpeak();
        }
    }

    private void reportSpeak() {
        if (reported) {
            return;
        }
        // The flag is set before the parameters are built, so a parse failure below still counts
        // as reported and the request is not retried.
        reported = true;
        GroupAudioAction groupAudioAction = ProxUtil.getProxUtil().get(mContext,
                GroupAudioAction.class);
        if (groupAudioAction != null) {
            ReportSpeakParams speakParams = new ReportSpeakParams();
            try {
                // Each Integer.parseInt can throw NumberFormatException. The catch lets the
                // request go out with only the fields set before the failing one.
                speakParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
                if (mGetInfo.getStudentLiveInfo() != null) {
                    speakParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                    speakParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                    speakParams.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                }
                speakParams.setStuCouId(mGetInfo.getStuCouId());
                speakParams.setBizId(mGetInfo.getBizId());
                speakParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                speakParams.setInteractionId(mInteractionId);
                speakParams.setIsPlayback(0);
                speakParams.setSpeakType(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request is sent with a null callback, so its result is not looked at here.
            groupAudioAction.reportSpeak(speakParams, null);
        }
    }

    private Queue<Pair<Long, Integer>> activeVolumeQueue = new ArrayBlockingQueue<>(100, true);
    /**
     * 发言时长（毫秒）
     */
    private int activeSpeakingLength = 0;

    /**
     * Keeps the token, live info and group data handed in. It reads speakTime from property group
     * 101 and takes the first self-group member as the local student.
     */
    public GroupAudioPager(Context context, String mRtcToken, LiveGetInfo getInfo, LiveViewAction liveViewAction,
                           GroupHonorGroups3v3 mGroupsInfo, LogToFile logToFile) {
        super(context);
        this.mRtcToken = mRtcToken;
        this.mGetInfo = getInfo;
        this.mLogtf = logToFile;
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        if (getInfo != null) {
            mode = mGetInfo.getMode();
            liveId = mGetInfo.getId();
            String speakingLength = mGetInfo.getProperties(101, "speakTime");
            try {
                // The property is in seconds and is stored in milliseconds, so "30" becomes 30000.
                // A missing or non-numeric value leaves 0.
                activeSpeakingLength = Integer.parseInt(speakingLength) * 1000;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mLiveViewAction = liveViewAction;
        this.mGroupsInfo = mGroupsInfo;
        interactivingStatus = new InteractivingStatus();
        if (this.mGroupsInfo != null && this.mGroupsInfo.getSelfGroup() != null &&
                this.mGroupsInfo.getSelfGroup().getList() != null &&
                this.mGroupsInfo.getSelfGroup().getList().size() > 0) {
            myStudentInfo = this.mGroupsInfo.getSelfGroup().getList().get(0);
            myStuId = myStudentInfo.getStuId();
        }
    }

    /**
     * Hides the live message layout while speaking and brings it back in hide(). Nothing happens
     * when the service or mGetInfo is absent.
     */
    private void setMsgPagerVisibility(boolean show) {
        ILiveMsgService liveMsgService = ProxUtil.getProxUtil().get(mContext, ILiveMsgService.class);
        if (liveMsgService != null && mGetInfo != null) {
            liveMsgService.setMsgLayoutVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.page_group3v3_group_audio, null);
        rootView = view.findViewById(R.id.group3v3_group_audio_root);
        return view;
    }

    public void setRtcToken(String token) {
        this.mRtcToken = token;
    }

    public void setInteractionId(String interactionId) {
        this.mInteractionId = interactionId;
    }

    /**
     * The action type is set to "audio" first, which onTutorMonitor() checks. reported and isShow
     * are reset before onCheckPermission() so that the join and the volume callbacks see the new
     * round.
     */
    public void show(GroupHonorGroups3v3 mGroupsInfo) {
        RTCControler.setActionType("audio");
        this.mGroupsInfo = mGroupsInfo;
        this.reported = false;
        this.isShow = true;
        setMsgPagerVisibility(false);
        onCheckPermission();
        // Permission code 202 is checked again after the join was started, only to show a long
        // warning toast. The join goes ahead either way.
        if (!XesPermission.checkPermissionHave(mContext, 202)) {
            XesToastUtils.showToastLong(mContext, "麦克风故障，请检查");
        }
    }

    /**
     * Plays the thumb-up animation only after a speak report went out in this round, and only for
     * the current interaction id. The AnimationBusiness is created on first use.
     */
    public void showThumbUp(String interactionId) {
        if (!reported) {
            mLogtf.d("语音发言，需要有效发言后，才能收到点赞");
            return;
        }
        if (!TextUtils.isEmpty(mInteractionId) && mInteractionId.equals(interactionId)) {
            GroupAudioLog.sno101_1(liveAndBackDebug, mInteractionId);
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            animationBusiness.showThumbUp(mGetInfo);
        } else {
            mLogtf.d("点赞，非当前3v3临场互动所触发");
        }
    }

    /**
     * Stores permission code 202 in interactivingStatus and the local student's hasMic. It joins
     * only when group data exists. If the permission differs from the last stored value, the join
     * is posted one second later; otherwise it runs at once.
     */
    public void onCheckPermission() {
        boolean haveAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, haveAudioPermission);
        boolean audioPermissionChange = interactivingStatus.isHaveAudio() != haveAudioPermission;
        interactivingStatus.setHaveAudio(haveAudioPermission);
        getUserRTCStatus(myStuId).setHasMic(haveAudioPermission);
        if (mGroupsInfo != null) {
            if (audioPermissionChange) {
                // The changed flag is passed through join() as the boolean joinChannel() gives to
                // RTCControler. The immediate branch always passes false.
                final boolean permissionChanged = audioPermissionChange;
                mainHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        join(permissionChanged);
                    }
                }, 1000);
            } else {
                join(audioPermissionChange);
            }
        }
    }

    public UserRTCStatus getUserRTCStatus(long studentId) {
        return RTCControler.getInstance(mContext).getUserRTCStatus(studentId);
    }

    public RTCWorkerThreadPool getWorkThread() {
        return RTCControler.getRTCWorkerThreadPool();
    }

    /**
     * Returns null when RTCControler has no worker pool, and every caller checks for that.
     */
    public RTCEngine getRTCEngine() {
        if (getWorkThread() != null) {
            return getWorkThread().getRtcEngine();
        }
        return null;
    }

    /**
     * For new-record lives in "in-class" mode, player audio is switched to RTC. The switcher is
     * made once with the engine available at that moment and restarted on later joins.
     */
    private void join(final boolean permissionChanged) {
        boolean modeInClass = mGetInfo != null && mGetInfo.isNewRecordLive() &&
                "in-class".equals(mGetInfo.getMode());
        if (modeInClass) {
            if (mSwitchPlayerAudioToRtc == null) {
                mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(mContext, getRTCEngine());
            }
            mSwitchPlayerAudioToRtc.start();
        }
        // Once joined, recording and all streams are enabled on the worker pool. The wave view and
        // a log carrying the pkid and groupid from the last updateData() are then posted to
        // mainHandler.
        joinChannel(permissionChanged, new RTCListenerAdapter() {
            @Override
            public void onJoinChannel(int result) {
                if (getWorkThread() != null) {
                    getWorkThread().enableRecord(true);
                    getWorkThread().enableAllStream(true);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showSpeechVolume(true);
                        GroupAudioLog.sno100_2(liveAndBackDebug, mInteractionId, (int) pkid, String.valueOf(groupid));
                    }
                });
            }
        });
    }

    /**
     * Rejoins after returning to the foreground only when shown, a worker pool exists and the mode
     * is "in-class". The pause flag is cleared in every case.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isShow && getWorkThread() != null &&
                "in-class".equals(mode)) {
            onCheckPermission();
        }
        interactivingStatus.setHavePause(false);
    }

    /**
     * Mutes the local mic while paused and records the current permission. onResume() can then
     * pass the change to join() when it calls onCheckPermission().
     */
    @Override
    public void onPause() {
        super.onPause();
        mLogtf.d("GroupSpeechPager onPause:isShow=" + isShow);
        if (getWorkThread() != null && isShow) {
            final RTCEngine rtcEngine = getRTCEngine();
            if (rtcEngine != null) {
                rtcEngine.muteLocalAudio(true);
            }
            boolean haveAudioPermission = XesPermission.checkPermissionHave(mContext, 202);
            interactivingStatus.setHaveAudio(haveAudioPermission);
            interactivingStatus.setHavePause(true);
        }
    }

    public boolean isShow() {
        return false;
    }

    /**
     * The action type and message layout are reset first. The engine is torn down only if this
     * round was shown and a worker pool exists: the local mic and every listed remote student are
     * muted, remote video is unmuted, and the listener is removed.
     */
    public void hide() {
        RTCControler.setActionType("idle");
        setMsgPagerVisibility(true);
        if (isShow && getWorkThread() != null) {
            RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
            if (rtcEngine != null) {
                if (mGroupsInfo != null && mGroupsInfo.getSelfList() != null) {
                    for (GroupHonorStudent student : mGroupsInfo.getSelfList()) {
                        if (student.isMe()) {
                            rtcEngine.muteLocalAudio(true);
                            continue;
                        }
                        rtcEngine.muteRemoteAudio(student.getStuId(), true);
                    }
                }
                if (mGroupsInfo != null && mGroupsInfo.getRivalList() != null) {
                    for (GroupHonorStudent student : mGroupsInfo.getRivalList()) {
                        rtcEngine.muteRemoteAudio(student.getStuId(), true);
                    }
                }
                // Undoes the muteAllRemoteVideo(true) done when the channel was joined.
                rtcEngine.muteAllRemoteVideo(false);
            }
            RTCControler.getInstance(mContext).removeRtcEngineEventListener(listener);
        }
        // isShow is cleared before the wave view goes, so volume callbacks arriving in between no
        // longer count as speech.
        isShow = false;
        showSpeechVolume(false);
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        GroupAudioAction groupAudioAction = ProxUtil.getProxUtil().get(mContext,
                GroupAudioAction.class);
        if (groupAudioAction != null) {
            groupAudioAction.closeCallback();
        }
    }

    /**
     * Joins the "3v3_audio" channel with the current token, and gives the boolean to RTCControler
     * as is. The listener is added straight after the request, without waiting for the join
     * result.
     */
    public void joinChannel(boolean mode, final RTCControler.RTCListener rtcListener) {
        mLogtf.d("GroupAudioPager, joinChannel=RtcToken empty: " + TextUtils.isEmpty(mRtcToken));
        RTCControler.getInstance(mContext).joinChannel("3v3_audio",
                mRtcToken, new RTCListenerAdapter() {
                    @Override
                    public void onEngineCreate(final RTCEngine rtcEngine, String info) {
                        mLogtf.d("GroupAudioPager onEngineCreate:mRtcEngine=" + (rtcEngine == null) + ", RtcToken empty: " + TextUtils.isEmpty(mRtcToken));
                        if (rtcListener != null) {
                            rtcListener.onEngineCreate(rtcEngine, info);
                        }
                        // Hands the newly created engine to the live player when it is an
                        // RtcPlayerLive, so the player and this pager use the same engine.
                        BasePlayerFragment basePlayer = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                        if (basePlayer instanceof RtcPlayerLive) {
                            RtcPlayerLive rtcPlayer = (RtcPlayerLive) basePlayer;
                            rtcPlayer.setmRtcEngine(rtcEngine);
                        }
                    }

                    @Override
                    public void onJoinChannel(int result) {
                        if (rtcListener != null) {
                            rtcListener.onJoinChannel(result);
                        }
                        RTCControler rtcControler = RTCControler.getInstance(mContext);
                        if (rtcControler.getRTCEngine() != null) {
                            // Remote video is muted for the whole voice round. Audio is opened
                            // only when an engine exists at join time.
                            rtcControler.getRTCEngine().muteAllRemoteVideo(true);
                            openAllAudio();
                        }
                    }
                }, mode);
        RTCControler.getInstance(mContext).addRtcEngineEventListener(listener);
    }

    /**
     * The local student's entry unmutes the mic. Every other groupmate and every rival is enabled
     * unless the teacher-mute flag is 1, and the engine mute is set to match. Nothing happens
     * without group data.
     */
    private void openAllAudio() {
        if (mGroupsInfo != null) {
            if (mGroupsInfo.getSelfList() != null) {
                for (GroupHonorStudent student : mGroupsInfo.getSelfList()) {
                    if (student.isMe()) {
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null) {
                            rtcEngine.muteLocalAudio(false);
                        }
                        continue;
                    }
                    UserRTCStatus status = getUserRTCStatus(student.getStuId());
                    status.setEnableAudio(true);
                    if (status.getTeacherMuteAudio() == 1) {
                        status.setEnableAudio(false);
                    }
                    if (getRTCEngine() != null) {
                        getRTCEngine().muteRemoteAudio(student.getStuId(), !status.isEnableAudio());
                    }
                }
            }
            if (mGroupsInfo.getRivalList() != null) {
                for (GroupHonorStudent student : mGroupsInfo.getRivalList()) {
                    UserRTCStatus status = getUserRTCStatus(student.getStuId());
                    status.setEnableAudio(true);
                    if (status.getTeacherMuteAudio() == 1) {
                        status.setEnableAudio(false);
                    }
                    if (getRTCEngine() != null) {
                        getRTCEngine().muteRemoteAudio(student.getStuId(), !status.isEnableAudio());
                    }
                }
            }
        }
    }

    /**
     * 关闭所有音频
     */
    private void closeAllAudio() {
        if (mGroupsInfo != null) {
            if (mGroupsInfo.getSelfList() != null) {
                for (GroupHonorStudent student : mGroupsInfo.getSelfList()) {
                    if (student.isMe()) {
                        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
                        if (rtcEngine != null) {
                            rtcEngine.muteLocalAudio(true);
                        }
                    }
                    UserRTCStatus status = getUserRTCStatus(student.getStuId());
                    status.setEnableAudio(false);
                    if (getRTCEngine() != null) {
                        getRTCEngine().muteRemoteAudio(student.getStuId(), !status.isEnableAudio());
                    }
                }
            }
            if (mGroupsInfo.getRivalList() != null) {
                for (GroupHonorStudent student : mGroupsInfo.getRivalList()) {
                    UserRTCStatus status = getUserRTCStatus(student.getStuId());
                    status.setEnableAudio(false);
                    if (getRTCEngine() != null) {
                        getRTCEngine().muteRemoteAudio(student.getStuId(), !status.isEnableAudio());
                    }
                }
            }
        }
    }

    /**
     * Null input is ignored. Otherwise the pager stores the group data, reads pkid and groupid
     * from MainClassAction, links every self and rival student to their shared UserRTCStatus, then
     * updates the interaction mode.
     */
    public void updateData(GroupHonorGroups3v3 groupsInfo) {
        if (groupsInfo == null) {
            return;
        }
        this.mGroupsInfo = groupsInfo;
        MainClassAction mainClass = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
        if (mainClass != null) {
            pkid = mainClass.getPkId();
            groupid = mainClass.getGroupId();
        }
        if (groupsInfo.getSelfList() != null) {
            for (GroupHonorStudent student : groupsInfo.getSelfList()) {
                UserRTCStatus status = getUserRTCStatus(student.getStuId());
                status.setGroupHonorStudent(student);
            }
        }
        if (groupsInfo.getRivalList() != null) {
            for (GroupHonorStudent student : groupsInfo.getRivalList()) {
                UserRTCStatus status = getUserRTCStatus(student.getStuId());
                status.setGroupHonorStudent(student);
            }
        }
        updateInteractiveMode();
    }

    /**
     * Smooth-mode lives map to FLUENT, and all others, or a null mGetInfo, map to MULTI.
     */
    private void updateInteractiveMode() {
        boolean smoothMode = mGetInfo != null && mGetInfo.isSmoothMode();
        if (smoothMode) {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.FLUENT);
        } else {
            interactivingStatus.setInteractiveMode(InteractivingStatus.InteractiveMode.MULTI);
        }
    }

    /**
     * Showing adds the wave view if absent and starts it without auto-close. Hiding stops it and
     * then detaches and destroys it.
     */
    private void showSpeechVolume(boolean show) {
        if (show) {
            addUserWaveView();
            if (userWaveView != null) {
                userWaveView.startWithoutClose();
            }
        } else {
            if (userWaveView != null) {
                userWaveView.setStart(false);
            }
            removeUserWaveView();
        }
    }

    public void addUserWaveView() {
        if (userWaveView == null) {
            // Built once against rootView, so initView() must have run before the first join
            // callback. It is added at the LEVEL_1V6_3V3_SPEECH view layer.
            userWaveView = new CollectiveSpeechPager(mContext, "123456", (ViewGroup) rootView, mGetInfo);
            mLiveViewAction.addView(LiveVideoLevel.LEVEL_1V6_3V3_SPEECH, userWaveView.getRootView());
        }
    }

    /**
     * The field is cleared so that the next show builds a fresh view.
     */
    public void removeUserWaveView() {
        if (userWaveView != null) {
            mLiveViewAction.removeView(userWaveView.getRootView());
            userWaveView.onDestroy();
            userWaveView = null;
        }
    }

    /**
     * Only the stored mode changes here. onResume() reads it to decide whether to rejoin.
     */
    @Override
    public void onModeChange(String mode) {
        this.mode = mode;
    }

    public void onModeChange(String oldMode, String newMode, boolean isPresent) {
        this.mode = newMode;
    }

    /**
     * Refreshes mode and liveId from the live info, and ignores null.
     */
    public void onLiveInited(LiveGetInfo getInfo) {
        if (getInfo != null) {
            mode = getInfo.getMode();
            liveId = getInfo.getId();
        }
    }

    /**
     * Runs only while the action type is "audio", which show() sets and hide() replaces with
     * "idle". It reapplies volume and mute for every id in the group data except the local
     * student's, and needs mGroupsInfo to be non-null.
     */
    public void onTutorMonitor() {
        if (RTCControler.getActionType().equals("audio")) {
            for (long stuId : mGroupsInfo.getAllIds()) {
                if (stuId != myStuId) {
                    initAudioState(stuId);
                }
            }
        }
    }

    /**
     * Stops the player-to-RTC switch if one was made. The engine listener is only removed in
     * hide().
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
    }

    @Override
    public AchievementEntity getAchieveState() {
        return null;
    }

    @Override
    public void update(UpdateRequest request) {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter adapter) {
        return false;
    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void setTotalEnergy(int energy) {
    }

    @Override
    public void updateEnergy(int richEn, int poorEn) {

    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        return null;
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void displayEnergy(int richEn, int poorEn) {

    }
}
