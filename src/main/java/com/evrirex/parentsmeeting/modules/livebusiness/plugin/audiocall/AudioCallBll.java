/*
 * Drives the student's side of a voice co-mic session. The session is opened or closed by topic
 * messages or by direct on/off calls, and permissions are checked on the way. Raising a hand posts
 * to the server for a token; that token feeds either a last-mile network probe, which then asks
 * the driver for the mic, or an RTC room joined as broadcaster once the teacher selects the
 * student. The fields audioCallOn, onMic, isFirstAccept and hasRaiseHand, together with the shared
 * mRtcRoom, record how far the session has got. requestToken must succeed before startRTC or the
 * probe can run. stopRTC tears the room down and restores normal playback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.midatec.omni.RTCEngine;
import com.evrirex.base.live.framework.http.bean.CounselorInfoProxy;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.http.bean.TeacherInfoProxy;
import com.evrirex.base.live.framework.http.bean.UserInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.core.room.RoomListener;
import com.evrirex.base.live.rtc.core.room.RoomState;
import com.evrirex.base.live.rtc.listener.RtcEventListenerAdapter;
import com.evrirex.base.live.rtc.strategy.DefaultStrategy;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message.MessageActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.AudioCallTopic;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui.AudioCallView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.ui.RaiseHandCallback;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallConstants;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audiocall.util.AudioCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.videocall.pager.TeacherHeaderView;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SmallRightPointUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioCallBll implements RaiseHandCallback{

    private final DLLoggerToDebug mDebugLog;
    private final AudioCallLog mBusinessLog;
    private final AudioCallView mView;
    private final ILiveRoomProvider mLiveRoomProvider;
    private final AudioCallDriver mDriver;
    private TeacherHeaderView mTeacherHeaderView;
    private IRtcRoom mRtcRoom;
    /**
     * True until the student's own entry first appears in a selection list. It is reset to true
     * when the student leaves the list, the call ends or the mode changes, so the next appearance
     * counts as a first acceptance again.
     */
    private boolean isFirstAccept = true;
    /**
     * Last raise-hand reply from the server. startRTC and enableLastMileTest return early while it
     * is null. No method here clears it, so audioCallChoose can reuse a token from an earlier
     * request.
     */
    private RaiseHandStatisticsEntity raiseHandEntity;
    private boolean audioCallOn;
    /**
     * Set once the second-chance permission request from onRaiseHand has been scheduled. After
     * that, another tap without permissions disables the button instead of asking again.
     */
    private boolean permissionPrompt = false;
    private String from;
    private String interactId;
    /**
     * Becomes true only in the onJoinRoom callback and false in stopRTC, so it lags behind a join
     * that is still in progress.
     */
    private boolean onMic;
    private boolean hasReceiveRemote;
    /**
     * True while a raised hand is waiting for the probe result. The probe callback calls
     * requestMicro only while this is still true, so cancelling first suppresses the request.
     */
    private boolean hasRaiseHand;
    /**
     * Only the first open topic runs the full start path, and a close topic acts only after some
     * topic has been seen. onModeChange sets it back to true.
     */
    private boolean isFirstTopic = true;
    /**
     * Makes sure the end state is shown only once per session; it is cleared on the first open
     * topic.
     */
    private boolean isShowEndToast;

    //如果有学生在连麦过，则截此标记为true。后续老师全部停止
    private boolean isStart;

    public AudioCallBll(AudioCallDriver audioCallDriver, DLLoggerToDebug debugLog, AudioCallLog businessLog) {
        this.mDriver = audioCallDriver;
        this.mDebugLog = debugLog;
        this.mBusinessLog = businessLog;
        mLiveRoomProvider = audioCallDriver.getLiveRoomProvider();
        WeakReference<Context> mContext = audioCallDriver.getLiveRoomProvider().getWeakRefContext();
        int rightMargin = SmallRightPointUtil.getRightMargin(mLiveRoomProvider);
        this.mView = new AudioCallView(mContext.get(), LiveBussUtil.isPrimary(mDriver.getLiveRoomProvider().getDataStorage()), rightMargin);
        mView.setRaiseHandCallback(this);
    }

    /**
     * Resetting isFirstTopic lets the next open topic restart the session. audioCallOff receives
     * empty ids, so its end log carries an empty interactId.
     */
    public void onModeChange() {
        isFirstTopic = true;
        audioCallOff("", "", 0, "");
    }

    public void audioCallOn(String from, String interactId, int linkType, String showType) {
        //避免重复调用
        if (audioCallOn && TextUtils.equals(this.interactId, interactId)) {
            return;
        }

        audioCallOn = true;
        this.from = from;
        this.interactId = interactId;

        // Detaches the view from any previous parent, so the same view object is never attached
        // twice.
        if (mView.getParent() != null) {
            mLiveRoomProvider.removeView(mView);
        }

        mLiveRoomProvider.addView(mDriver, mView, "audio_chat", new LiveViewRegion("live_video"));
        removeSurfaceView();
        mBusinessLog.sno100_2(interactId, showType);
        mView.switchMode(linkType);
        // The permission callback may itself call requestToken(false) once permissions are
        // granted. When they are already held, the view is also moved to raise-hand state 1 here.
        applyPermission(from);
        if (hasPermission()) {
            mView.raiseHand(1);
        }
    }

    public void audioCallOff(String from, String interactId, int linkType, String showType) {
        // All progress flags are reset so a later audioCallOn starts fresh. Clearing hasRaiseHand
        // also stops a pending probe result from requesting the mic.
        audioCallOn = false;
        isStart = false;
        isFirstAccept = true;
        hasRaiseHand = false;

        // stopRTC runs if the RTC room was joined or is still being joined or probed.
        if (onMic || mRtcRoom != null) {
            stopRTC();
        }

        mView.raiseHand(7);
        mLiveRoomProvider.removeView(mView);
        mBusinessLog.sno102_2(interactId);
    }

    /**
     * Reacts to the teacher's current list of selected users. For example, the first list
     * containing the student only clears loading and returns, without starting RTC. A later list
     * that still contains the student, with open true and not yet on mic, starts RTC with the
     * cached token or calls requestToken(true).
     */
    public void audioCallChoose(String from, String interactId, int linkType, boolean open, boolean hasPlan, boolean isStart, List<StuStatusShowEntity> users) {
        mView.updateUsers(linkType, users);
        if (!users.isEmpty()) {
            boolean contain = false;
            for (StuStatusShowEntity user : users) {
                // this.isStart records that someone has been on mic this session. The parameter
                // isStart is a separate value and is read only in the empty-list branch.
                if (user.isOnMic()) {
                    this.isStart = true;
                }
                if (user.isMe()) {
                    if (isFirstAccept) {
                        isFirstAccept = false;
                        //这里消除loading
                        mView.raiseHand(4);
                        mBusinessLog.sno100_4(interactId);
                        return;
                    }
                    contain = true;
                    break;
                }
            }
            // The student is missing from a non-empty list. An active mic is stopped and logged by
            // link type; if the student had only been accepted, just the flag and the view are
            // reset.
            if (!contain && onMic) {
                stopRTC();
                isFirstAccept = true;
                mView.raiseHand(6);
                if (linkType == AudioCallConstants.MICRO_TYPE_GROUP) {
                    mBusinessLog.sno13_1(interactId);
                }
                else if (linkType == AudioCallConstants.MICRO_TYPE_ORDER) {
                    mBusinessLog.sno11_1(interactId);
                }
                return;
            }
            if (!contain && !isFirstAccept) {
                isFirstAccept = true;
                mView.raiseHand(6);
                mBusinessLog.sno13_1(interactId);
                return;
            }
            if (open && !onMic) {
                if (linkType == AudioCallConstants.MICRO_TYPE_GROUP) {
                    mBusinessLog.sno8_2(interactId);
                } else if (linkType == AudioCallConstants.MICRO_TYPE_ORDER) {
                    if (hasPlan) {
                        mBusinessLog.sno10_1(interactId);
                    } else {
                        mBusinessLog.sno8_1(interactId);
                    }
                }
                // Reuses a token from an earlier raise-hand reply. Otherwise requestToken(true)
                // fetches one and starts RTC when the reply arrives.
                if (raiseHandEntity != null && !TextUtils.isEmpty(raiseHandEntity.getToken())) {
                    startRTC();
                    return;
                }
                requestToken(true);
            }
        } else {

            // Empty list: when both the message and local state say the session had started, it is
            // logged as a normal end and this.isStart is cleared. Otherwise a student who was on
            // mic or accepted gets the drop-out log.
            if (isStart && this.isStart) {
                this.isStart = false;
                mBusinessLog.sno15_1(interactId);
            } else if (onMic || !isFirstAccept) {
                mBusinessLog.sno13_1(interactId);
            }

            if (onMic) {
                isFirstAccept = true;
                stopRTC();
                mView.raiseHand(6);
            }

            if (!this.isFirstAccept) {
                isFirstAccept = true;
                mView.raiseHand(6);
            }
        }
    }

    public void switchMode(String from, String interactId, int linkType) {
        mView.switchMode(linkType);
    }

    public void raiseHandCount(int applyNum, int linkNum) {
        mView.updateRaiseNum(applyNum, linkNum);
    }

    public void onTopic(AudioCallTopic audioCallTopic) {

        this.from = audioCallTopic.from;

        if (audioCallTopic.open) {

            // Restores the student's state when joining mid-session. If they are already on mic, a
            // token is requested and RTC is started; if they are only listed, they are marked
            // accepted. Only their first entry in the list counts.
            if (isFirstTopic) {
                isShowEndToast = false;
                mBusinessLog.sno100_1(audioCallTopic.interactId, "topic");
                MessageActionBridge.showMsgInChat(getClass(), "系统通知", "老师开启了语音连麦", 3);
                audioCallOn(audioCallTopic.from, audioCallTopic.interactId, audioCallTopic.linkType, "topic");
                List<StuStatusShowEntity> users = audioCallTopic.data;
                mView.updateUsers(audioCallTopic.linkType, users);

                if (XesEmptyUtils.isNotEmpty(users)) {
                    Iterator<StuStatusShowEntity> iterator = users.iterator();

                    // 只处理列表中第一个属于自己的条目
                    while(iterator.hasNext()) {
                        StuStatusShowEntity user = iterator.next();
                        if (user.isMe()) {
                            if (user.isOnMic()) {
                                requestToken(true);
                            } else {
                                isFirstAccept = false;
                                mView.raiseHand(4);
                            }
                            break;
                        }
                    }
                    isFirstTopic = false;
                }
            }
        } else if (!isFirstTopic){
            isFirstAccept = true;
            isStart = false;

            if (onMic) {
                stopRTC();
            }
            mBusinessLog.sno102_1(audioCallTopic.interactId);

            if (!isShowEndToast) {
                isShowEndToast = true;
                mView.raiseHand(7);
            }

            mBusinessLog.sno102_2(audioCallTopic.interactId);
            mLiveRoomProvider.removeView(mView);
        }
        // Cleared unconditionally, so any topic, including an open one with an empty user list,
        // keeps later open topics from rerunning audioCallOn.
        isFirstTopic = false;
    }

    /**
     * stopRTC runs even if the student was never on mic. It skips room teardown when there is no
     * room, but still resets the volume, replays the stream and sends the audit status.
     */
    public void destroy() {
        mDriver.getLiveRoomProvider().removeView(mView);
        stopRTC();
    }

    @Override
    public void onRaiseHand(boolean canRaised) {
        //用户举手
        if (canRaised) {
            mDebugLog.d("用户点击举手按钮");
            if (hasPermission()) {
                requestToken(false);
            } else  {
                if (!permissionPrompt) {
                    AndroidSchedulers.mainThread().scheduleDirect(() -> {
                        permissionPrompt = true;
                        mView.setRaiseButtonEnable(true);
                        applyPermission(from);
                    });
                } else {
                    mView.setRaiseButtonEnable(false);
                    mBusinessLog.sno100_3(interactId, false);
                }
            }
        }
        //用户取消举手
        else {
            mDebugLog.d("用户取消举手");
            mBusinessLog.sno4_1(interactId);
            hasRaiseHand = false;

            // In record-live mode the raise never reached the server, so there is no mic to give
            // up.
            if (!isRecordLive()) {
                if (mRtcRoom != null) {
                    // 取消举手 停止探测
                    mRtcRoom.disableLastmileProbeTest();
                }

                mDriver.giveUpMicro(from, 7);
            }
            mView.raiseHand(3);
        }
    }

    /**
     * isOnMic chooses what follows a successful reply: true joins the RTC room at once, false
     * marks the hand raised and starts the last-mile probe. In record-live class mode nothing is
     * sent, and the hand is shown raised straight away.
     */
    private void requestToken(boolean isOnMic) {
        if (isRecordLive()) {
            mBusinessLog.sno100_3(interactId, true);
            if (mView != null) {
                hasRaiseHand = true;
                mView.raiseHand(2);
            }
            return;
        }

        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        PlanInfoProxy info = dataStorage.getPlanInfo();
        UserInfoProxy userInfo = dataStorage.getUserInfo();
        CourseInfoProxy courseInfo = dataStorage.getCourseInfo();
        String pid = info.getId();
        RaiseHandRequestEntity entity = new RaiseHandRequestEntity(interactId, XesConvertUtils.stringToInt(pid), info.getBizId(), userInfo.getPsim().getPsId(), courseInfo.getCourseId());
        mDriver.postDataForMicro(entity, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                mBusinessLog.sno100_3(interactId, true);
                RaiseHandStatisticsEntity statisticsEntity = new RaiseHandStatisticsEntity();
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                // A missing field throws JSONException and leaves the fields after it unset.
                // raiseHandEntity is still replaced with the partial result.
                try {
                    statisticsEntity.setPlanLinkFlag(jsonObject.getBoolean("planLinkFlag"));
                    statisticsEntity.setLinkNum(jsonObject.getInt("linkNum"));
                    statisticsEntity.setApplyNum(jsonObject.getInt("applyNum"));
                    statisticsEntity.setToken(jsonObject.getString("token"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                raiseHandEntity = statisticsEntity;
                if (isOnMic) {
                    startRTC();
                } else {
                    hasRaiseHand = true;
                    //这里消除loading
                    mView.raiseHand(2);
                    enableLastMileTest();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mBusinessLog.sno100_3(interactId, false);
                mView.raiseHand(8);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                mBusinessLog.sno100_3(interactId, false);
                mView.raiseHand(8);
            }
        });
    }

    // 开启联麦
    private void startRTC() {
        // The order matters: the room is created with the cached token, listeners are attached,
        // the role is set to broadcaster, and only then is the room joined and capture and receive
        // enabled.
        if (raiseHandEntity == null) {
            return;
        }

        auditStatusChange(true);

        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("audio_call", raiseHandEntity.getToken(), new RoomListener() {
            @Override
            public void onError(int code, String s) {

            }

            @Override
            public void onJoinRoom(int i) {
                //这里消除loading
                onMic = true;
                mView.raiseHand(5);
                // Joining mutes the main live stream through the driver; stopRTC restores it with
                // setVolume(100, 100, false).
                mDriver.setVolume(0, 0, true);
            }

            @Override
            public void onRoomCreate() {

            }
        });

        mRtcRoom.setEventListener(new RtcEventListenerAdapter() {

            @Override
            public void remotefirstVideoRecvWithUid(long uid) {
                super.remotefirstVideoRecvWithUid(uid);
                DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
                TeacherInfoProxy teacherInfo = dataStorage.getTeacherInfo();
                CounselorInfoProxy counselorInfo = dataStorage.getCounselorInfo();
                // Only the first video frame from the teacher or counselor stops normal playback
                // and shows their picture. Frames from other remote users are ignored here.
                if (TextUtils.equals(teacherInfo.getId(), String.valueOf(uid))
                        || TextUtils.equals(counselorInfo.getId(), String.valueOf(uid))) {
                    mDriver.stopPlay();
                    doRenderRemoteUI(uid);
                }
            }

            @Override
            public void remoteUserJoinWitnUid(long uid) {
                super.remoteUserJoinWitnUid(uid);
                mDebugLog.d("用户加入RTC房间 " + uid);
            }

            @Override
            public void didOfflineOfUid(long uid) {
                super.didOfflineOfUid(uid);
                mDebugLog.d("用户离开RTC房间 " + uid);
            }

            @Override
            public void didOccurError(RTCEngine.RTCEngineErrorCode errorCode) {
                super.didOccurError(errorCode);
                mDebugLog.d("RTC引擎报错 code = " + errorCode.name());
                BigLiveToast.showToast("进入聊天房间失败");
                // An engine error shows a toast and reports to the driver that the mic is given
                // up.
                mDriver.giveUpMicro(from, 8);
            }

            @Override
            public void reportAudioVolumeOfSpeaker(long uid, int value) {
                super.reportAudioVolumeOfSpeaker(uid, value);
                mView.updateVolume(uid, value);
            }
        });

        mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleBroadcaster);

        // 加入房间
        mRtcRoom.joinRoom();

        // 打开麦克风
        mRtcRoom.enableAudioCapture(true);

        // 接收语音流
        mRtcRoom.enableAudioNetStream(XesConvertUtils.tryParseInt(LiveBussUtil.getMyUid(), 0), true);
    }

    // 网络探测
    private void enableLastMileTest() {
        // Creates the room with a null room listener and only initializes it, without joining, so
        // network quality can be measured before the mic is requested.
        if (raiseHandEntity == null) {
            return;
        }
        mRtcRoom = mLiveRoomProvider.getRtcBridge().getRoom("audio_call", raiseHandEntity.getToken(), null);
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        DataStorage dataStorage = mLiveRoomProvider.getDataStorage();
        mRtcRoom.setStrategy(context, new DefaultStrategy(mDriver.getInitModuleJsonStr(), dataStorage.getPlanInfo(), dataStorage.getCourseInfo()));
        mRtcRoom.setEventListener(new RtcEventListenerAdapter() {

            @Override
            public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
                mDebugLog.d("探测网络回调 ： " + quality);

                // A non-zero quality ends the probe, and a zero result keeps it running. The mic
                // request is sent only if the room is still in DEFAULT or INIT_OVER and the hand
                // is still raised; it carries the quality value along with the server's apply and
                // link counts.
                if (quality.getValue() != 0) {

                    mRtcRoom.disableLastmileProbeTest();

                    if (RoomState.DEFAULT.equals(mRtcRoom.getRoomInfo().getRoomState())
                            || RoomState.INIT_OVER.equals(mRtcRoom.getRoomInfo().getRoomState())) {
                        mRtcRoom.removeEventListener(this);

                        // 关闭网络探测
                        mRtcRoom.disableLastmileProbeTest();
                        if (hasRaiseHand) {
                            mDriver.requestMicro(raiseHandEntity.getApplyNum(), raiseHandEntity.getLinkNum(), quality.getValue(), from);
                        }
                    }
                }
            }
        });
        mRtcRoom.initWithToken();
        mRtcRoom.enableLastmileProbeTest();
    }

    // 停止连麦
    private void stopRTC() {
        // 停止拉流，停止录制文件
        mDriver.setVolume(100, 100, false);
        mView.stopRecord();
        removeSurfaceView();
        onMic = false;
        mDriver.rePlay(false);
        if (mRtcRoom != null) {
            long myUid = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0L);
            mRtcRoom.enableVideoNetStream(myUid, false);
            mRtcRoom.enableAudioNetStream(myUid, false);
            mRtcRoom.setRole(RTCEngine.RTCRole.RTCRoleAudience);
            mRtcRoom.leaveRoom();
            mRtcRoom.destroy();
            mRtcRoom = null;
        }

        auditStatusChange(false);
    }

    private void doRenderRemoteUI(long uid) {
        // Runs on the main thread because it touches views. The null check covers a room that was
        // stopped between the callback and this task. The header view is created once and reused.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            if (mRtcRoom == null) {
                return;
            }
            Context context = mLiveRoomProvider.getWeakRefContext().get();
            if (mTeacherHeaderView == null) {
                mTeacherHeaderView = new TeacherHeaderView(context);
            }

            removeSurfaceView();
            SurfaceView surfaceView = mRtcRoom.obtainRendererView(uid);
            surfaceView.setZOrderOnTop(true);
            surfaceView.setZOrderMediaOverlay(true);
            mTeacherHeaderView.addSurfaceView(surfaceView);
            mLiveRoomProvider.addView(mDriver, mTeacherHeaderView, "teacher_view", new LiveViewRegion("live_video"));
        });
    }

    private void removeSurfaceView() {
        if (mTeacherHeaderView != null) {
            mTeacherHeaderView.removeSurfaceView();
            mLiveRoomProvider.removeView(mTeacherHeaderView);
        }
    }

    private void applyPermission(String s) {
        XesPermission.checkPermissionUnPerList(mLiveRoomProvider.getWeakRefContext().get(), new PermissionCallback() {
            @Override
            public void onFinish() {
                // A token is requested only if permissions are now held, the call is still on, and
                // from has not changed since the prompt, so a prompt left over from an earlier
                // session does nothing.
                if (hasPermission() && audioCallOn && TextUtils.equals(s, from)) {
                    requestToken(false);
                }
            }

            @Override
            public void onDeny(String permission, int position) {}

            @Override
            public void onGuarantee(String permission, int position) {}
        }, 202, 201);
    }

    private boolean hasPermission() {
        Context context = mLiveRoomProvider.getWeakRefContext().get();
        boolean recordAudio = XesPermission.hasSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        boolean camera = XesPermission.hasSelfPermission(context, Manifest.permission.CAMERA);
        // RECORD_AUDIO and CAMERA must both be granted; if either is missing, this counts as no
        // permission.
        return recordAudio && camera;
    }

    private boolean isRecordLive() {
        // True only when the room is in class mode and the plan is a new record live. Any
        // exception while reading storage leaves it false.
        boolean isRecordLive = false;
        try {
            boolean newRecordLive = mLiveRoomProvider.getDataStorage().getPlanInfo().isNewRecordLive();
            String roomMode = mLiveRoomProvider.getDataStorage().getRoomData().getMode();
            if (LiveBussUtil.isInClassMode(roomMode) && newRecordLive) {
                isRecordLive = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRecordLive;
    }

    /**
     * 音视频状态改变 审核回到需要此通知
     */
    protected void auditStatusChange(boolean on) {
        // true is sent as "camerataken" and false as "rtcready". startRTC sends true and stopRTC
        // sends false.
        AuditHelper.getInstance(mLiveRoomProvider.getDataStorage()).auditStatusChange(on ? "camerataken" : "rtcready");
    }
}
