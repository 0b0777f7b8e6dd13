/*
 * Runs the student side of a teacher-led voice link session: it reacts to teacher open, close,
 * mode and link-list messages, keeps one chat view on screen, sends the raise-hand request over
 * HTTP, joins and leaves an RTC channel and shows the teacher's remote video. A teacher open goes
 * through raisehand(true), which builds a fresh view, posts it to the main thread and checks
 * permissions. A student click goes through onClickLinstener and raiseHand(false), which stores
 * the returned token and runs a network test whose result is sent with requestMicro. A later
 * startMicro message that lists the student moves them onto the mic through startMicro(), and any
 * close or removal goes through stopRecord. The flags isFirstTopic, isFirstAccept, onMic, isHandup
 * and token, together with mWorkerThread and videoChatView, carry the session state between these
 * callbacks, and each callback reads and changes them.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.bll;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.config.VideoChatConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.RaiseHandStatisticsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity.StuStatusShowEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.factory.VideoChatViewFactory;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.http.VideoChatParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.log.VideoChatLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IRaiseHandListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.IVideoChatView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.mvp.VideoChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.pager.AgoraVideoChatPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.AudioRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.CloudWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livevideo.business.agora.MyEngineEventHandler;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.message.business.LiveMessageSend;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcAuditStatusListener;
import com.evrirex.parentsmeeting.modules.livevideo.studyreport.business.StudyReportAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveActivityPermissionCallback;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.videochat.VideoChatEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as the action handler for teacher messages, the raise-hand listener for the view and the
 * RTC audit listener. View add and remove calls are posted through LiveMainHandler, while flags
 * are changed directly inside each callback.
 */
public class VideoChatBll implements VideoChatAction, IRaiseHandListener, RtcAuditStatusListener {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    private Activity activity;
    private VideoChatViewFactory viewFactory;
    private IVideoChatView videoChatView;
    /**
     * Holds the replaced view only until the posted removal runs, so the removal takes down the
     * old view and not the one just built into videoChatView.
     */
    private IVideoChatView videoChatViewOld;
    private LiveViewAction liveViewAction;
    private VideoChatInteraction videoChatInteraction;
    private LiveGetInfo getInfo;
    /**
     * Event key for the umsAgentDebugSys error reports sent on an engine-create failure and from
     * didOccurError.
     */
    private String eventId = LiveVideoConfig.LIVE_LINK_MIRCO;
    private String TAG = "VideoChatBll";
    /**
     * Set true when the hand request succeeds, or at once in record-live mode, and false on
     * cancel; onQuit only sends requestMicro while it is still true.
     */
    private boolean isHandup;
    /**
     * Starts true and is recomputed by each checkPermissionUnPerList call; it becomes true again
     * only when the pending permission list empties.
     */
    private boolean isHasPermission = true;
    /**
     * Set on the first click made without permissions, so the permission re-check is offered once;
     * later clicks only pass -1 to the view.
     */
    private boolean permissionPrompt = false;
    private String interactId;
    private String from;
    /**
     * True until the first onMicTopic call, and set again by onModeChange; the open branch runs
     * only while it is true, and the close branch only while it is false.
     */
    private boolean isFirstTopic = true;
    /**
     * True until the student's own entry first appears in a link list; every quit, stop or teacher
     * close sets it back to true.
     */
    private boolean isFirstAccept = true;
    /**
     * True from startMicro() until stopRecord, and decides whether a close or removal has to leave
     * the channel.
     */
    private boolean onMic;
    /**
     * Empty until chatHandAdd succeeds and cleared on each teacher open; startMicro's isHandup
     * branch requests a hand when it is empty and joins directly otherwise.
     */
    private String token = "";
    /**
     * The same AtomicBoolean that videoChatEvent holds; it becomes true when the teacher's video
     * is first decoded and is reset with rePlay(false) in stopRecord.
     */
    private AtomicBoolean startRemote;
    /**
     * Created lazily by startMicro() or enableLastmileTest. It is nulled in onQuit and onDestroy,
     * and in stopRecord unless getAuditStatus is true.
     */
    private CloudWorkerThreadPool mWorkerThread;
    /**
     * Parsed from the hand-add response; it supplies the token plus the apply and link counts that
     * onQuit forwards.
     */
    private RaiseHandStatisticsEntity rhsEntity;
    private int raiseHandCount = 0;

    private VideoChatEvent videoChatEvent;
    private LiveAndBackDebug liveAndBackDebug;
    private boolean isShowEndToast;
    private boolean isStart;
    /**
     * The teacher's latest open or close status; RaiseHandPermissionFinish compares it with the
     * status it captured.
     */
    private boolean openhandsStatus;
    /**
     * Set by switchMode and reset to 0 on close; several methods take a linkType parameter that
     * hides this field.
     */
    private int linkType;
    private LogToFile mLogtf;

    /**
     * The most recently constructed RaiseHandPermissionFinish; an older instance whose onFinish
     * fires finds it is no longer current and does nothing.
     */
    RaiseHandPermissionFinish currentPermission;

    /**
     * The start-remote flag object is taken from videoChatEvent, so both sides see the same value;
     * videoChatEvent must not be null here.
     */
    public VideoChatBll(Activity activity, VideoChatEvent videoChatEvent) {
        this.activity = activity;
        this.videoChatEvent = videoChatEvent;
        startRemote = videoChatEvent.getStartRemote();
        mLogtf = new LogToFile(activity, TAG);
    }

    public void setVideoChatInteraction(VideoChatInteraction videoChatInteraction) {
        this.videoChatInteraction = videoChatInteraction;
    }

    public void setLiveAndBackDebug(LiveAndBackDebug liveAndBackDebug) {
        this.liveAndBackDebug = liveAndBackDebug;
    }

    /**
     * Has to run before a teacher open, because raisehand builds views through the viewFactory
     * created here.
     */
    public void initView(LiveViewAction liveViewAction) {
        this.liveViewAction = liveViewAction;
        viewFactory = new VideoChatViewFactory();
    }

    /**
     * Stores the live info that raiseHand, isRecordLive and the teacher-id check on remote video
     * all read.
     */
    public void onLiveInit(LiveGetInfo getInfo) {
        this.getInfo = getInfo;
        boolean allowLinkMic = getInfo.isAllowLinkMic();
    }

    @Override
    public void onMicTopic(String from, boolean open, final String interactId, int linkType, ArrayList<StuStatusShowEntity> users) {
        this.from = from;
        if (open) {
            if (isFirstTopic) {
                isShowEndToast = false;
                VideoChatLog.sno100_1(liveAndBackDebug, interactId, "topic");
                logger.i("first topic open");
                raisehand(true, from, interactId, linkType, "topic");
                if (videoChatView != null) {
                    videoChatView.updateUsers(linkType, users);
                    // The loop stops at the first entry marked as the student, so only that entry
                    // decides which branch runs.
                    for (int i = 0; i < users.size(); i++) {
                        StuStatusShowEntity stuStatusShowEntity = users.get(i);
                        if (stuStatusShowEntity.isMe()) {
                            if (stuStatusShowEntity.isOnMic()) {
                                logger.i("first topic onmic");
                                // The snapshot shows the student already on the mic, so the hand
                                // is requested with isStartMicro true and a successful response
                                // goes straight into startMicro().
                                raiseHand(true);
                            } else {
                                logger.i("first topic accept");
                                // The student is accepted but not yet speaking; clearing the flag
                                // stops the accept branch of startMicro from running again on the
                                // next list.
                                isFirstAccept = false;
                                videoChatView.raiseHand(4);
                            }
                            break;
                        }
                    }
                }
            }
        } else {
            // A close that arrives as the very first topic message is ignored.
            if (!isFirstTopic) {
                isFirstAccept = true;
                isStart = false;
                this.linkType = 0;
                if (onMic) {
                    stopRecord();
                }
                VideoChatLog.sno102_1(liveAndBackDebug, interactId);
                if (videoChatView != null) {
                    // Makes sure end state 7 is shown only once per session; a teacher open clears
                    // the flag again.
                    if (!isShowEndToast) {
                        isShowEndToast = true;
                        videoChatView.raiseHand(7);
                    }
                }
                // Removal runs later on the main thread and reads videoChatView at that time, not
                // when it was posted.
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (liveViewAction != null) {
                            if (videoChatView != null) {
                                logger.i("topic remove view");
                                liveViewAction.removeView(videoChatView.getRootView());
                                VideoChatLog.sno102_2(liveAndBackDebug, interactId);
                            }
                        }
                    }
                });
            }
        }
        // Any topic message, open or close, ends the first-topic phase.
        isFirstTopic = false;
    }

    /**
     * Re-arms first-topic handling, so the next open topic rebuilds the view and re-reads the user
     * snapshot.
     */
    public void onModeChange(String from, String interactId, boolean changeValue) {
        isFirstTopic = true;
    }

    @Override
    public void raisehand(boolean status, final String from, final String interactId, int linkType, final String fromSource) {
        this.interactId = interactId;
        this.from = from;
        this.openhandsStatus = status;
        logger.i("interactId:" + interactId + "  status:" + status);
        if (status) {
            isShowEndToast = false;
            LiveMessageSend msgSend = ProxUtil.getProxUtil().get(activity, LiveMessageSend.class);
            if (msgSend != null) {
                msgSend.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 3, "老师开启了语音连麦");
            }
            // Clearing the token makes the next on-mic entry request a new hand and token before
            // joining.
            token = "";
            if (liveViewAction != null) {
                if (videoChatView != null) {
                    // The old view is removed on the main thread while the field already points to
                    // the new view from the factory.
                    videoChatViewOld = videoChatView;
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoChatViewOld != null) {
                                liveViewAction.removeView(videoChatViewOld.getRootView());
                            }
                            videoChatViewOld = null;
                        }
                    });
                }
                videoChatView = viewFactory.gnerateVideoChatView(activity, getInfo, liveViewAction, videoChatEvent);
                videoChatView.setRaiseHandListener(VideoChatBll.this);
            }
            // Removing the root view before adding it avoids the IllegalStateException Android
            // throws when a child that already has a parent is added. The view is added full
            // screen at the audio chat level.
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (videoChatView == null) {
                        return;
                    }
                    liveViewAction.removeView(videoChatView.getRootView());
                    liveViewAction.addView(LiveVideoLevel.LEVEL_AUDIO_CHAT, videoChatView.getRootView(),
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // Also drops any teacher video surface left over from an earlier session.
                    removeSurfaceView();
                    VideoChatLog.sno100_2(liveAndBackDebug, interactId, fromSource);
                }
            });
            videoChatView.switchMode(linkType);
            // The runnable runs only if missing permissions are granted later and the open status
            // and source have not changed in the meantime.
            checkPermissionUnPerList(new RaiseHandPermissionFinish(status, from, new Runnable() {
                @Override
                public void run() {
                    videoChatView.raiseHand(1);
                }
            }));
            // With permissions missing, state 1 is not shown now; the runnable above shows it once
            // the permissions are granted.
            if (isHasPermission == false) {//权限未通过，不进行下一步操作，直接返回
                return;
            }
            logger.i("teacher open raise hand");
            if (videoChatView != null) {
                videoChatView.raiseHand(1);
            }
        } else {
            logger.i("teacher close raise hand");
            // Resets the session flags so the next open starts again from the first-accept state.
            isStart = false;
            isFirstAccept = true;
            this.linkType = 0;
            if (onMic) {
                stopRecord();
            }
            if (videoChatView != null) {
                if (!isShowEndToast) {
                    isShowEndToast = true;
                    videoChatView.raiseHand(7);
                }
            }
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (liveViewAction != null) {
                        if (videoChatView != null) {
                            logger.i("notice remove view");
                            liveViewAction.removeView(videoChatView.getRootView());
                            VideoChatLog.sno102_2(liveAndBackDebug, interactId);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void startMicro(String from, String interactId, int linkType, boolean isHandup, boolean isOrder, boolean status, ArrayList<StuStatusShowEntity> entities) {
        logger.i("linkType: " + linkType);
        if (videoChatView == null) {
            return;
        }
        videoChatView.updateUsers(linkType, entities);
        boolean isAccept = false;
        if (entities.isEmpty()) {
            logger.i("no people accept");
            // status together with isStart marks a started session that now has nobody left, which
            // is logged once before isStart is cleared.
            if (status && isStart) {
                isStart = false;
                VideoChatLog.sno15_1(liveAndBackDebug, interactId);
            } else if (onMic || !isFirstAccept) {
                VideoChatLog.sno13_1(liveAndBackDebug, interactId);
            }
            if (onMic) {
                logger.i("stop");
                isFirstAccept = true;
                stopRecord();
                if (null != videoChatView) {
                    videoChatView.raiseHand(6);
                }
            } else {
                if (!isFirstAccept) {
                    logger.i("accept quit");
                    isFirstAccept = true;
                    if (null != videoChatView) {
                        videoChatView.raiseHand(6);
                    }
                }
            }
        } else {
            for (int i = 0; i < entities.size(); i++) {
                // isStart reflects only the entries scanned up to and including the student's own
                // entry, because the loop breaks or returns there.
                if (entities.get(i).isOnMic()) {
                    isStart = true;
                }
                if (entities.get(i).isMe()) {
                    isAccept = true;
                    // The first list that includes the student only records acceptance; a later
                    // list that includes them falls through to the isHandup branch below.
                    if (isFirstAccept) {
                        logger.i("accept");
                        isFirstAccept = false;
                        videoChatView.raiseHand(4);
                        VideoChatLog.sno100_4(liveAndBackDebug, interactId);
                        return;
                    }
                    break;
                }
            }
            // The student was speaking but has dropped out of the list: the channel is left, and
            // the log chosen depends on the group or order link type.
            if (!isAccept && onMic) {
                logger.i("onmic quit");
                stopRecord();
                isFirstAccept = true;
                if (null != videoChatView) {
                    videoChatView.raiseHand(6);
                }
                if (VideoChatConfig.MICRO_TYPE_GROUP == linkType) {
                    logger.i("linktype: 1  quit");
                    VideoChatLog.sno13_1(liveAndBackDebug, interactId);
                } else if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                    logger.i("linktype: 2  quit");
                    VideoChatLog.sno11_1(liveAndBackDebug, interactId);
                }
                return;
            }
            if (!isAccept && !isFirstAccept) {
                logger.i("accept quit");
                isFirstAccept = true;
                if (null != videoChatView) {
                    videoChatView.raiseHand(6);
                }
                VideoChatLog.sno13_1(liveAndBackDebug, interactId);
                return;
            }
            // This isHandup is the parameter from the message, not the field.
            if (isHandup) {
                if (!onMic) {
                    if (VideoChatConfig.MICRO_TYPE_GROUP == linkType) {
                        logger.i("linktype: 1  onmic");
                        VideoChatLog.sno8_2(liveAndBackDebug, interactId);
                    } else if (VideoChatConfig.MICRO_TYPE_ORDER == linkType) {
                        logger.i("linktype: 2  onmic");
                        if (isOrder) {
                            VideoChatLog.sno10_1(liveAndBackDebug, interactId);
                        } else {
                            VideoChatLog.sno8_1(liveAndBackDebug, interactId);
                        }
                    }
                    logger.i("token:" + token);
                    // For example, if the token is empty because no hand request has succeeded in
                    // this session, raiseHand(true) requests one and its success calls
                    // startMicro(). If an earlier raise already stored a token, the channel is
                    // joined directly.
                    if (token.isEmpty()) {
                        raiseHand(true);
                    } else {
                        startMicro();
                    }
                }
            }
        }
    }

    @Override
    public void switchMode(String interactId, String from, int linkType) {
        this.linkType = linkType;
        logger.i("switch mode");
        if (videoChatView != null) {
            videoChatView.switchMode(linkType);
        }
    }

    @Override
    public void raiseHandCount(int raiseNum, int linkNum) {
        logger.i("handNum: " + raiseNum + " linkNum: " + linkNum);
        if (videoChatView != null) {
            videoChatView.updateRaiseNum(raiseNum, linkNum);
        }
    }

    /**
     * Does nothing unless permissions are granted and a view exists. It marks the audit status as
     * linked, asks the AudioRequest provider, shows state 5 and sets onMic. It then registers the
     * event listener and the engine-created callback, starts the worker, configures it and joins
     * the channel.
     */
    private void startMicro() {
        if (isHasPermission) {
            if (videoChatView != null) {
                auditStatusChange(true);
                AudioRequest audioRequest = ProxUtil.getProxUtil().get(activity, AudioRequest.class);
                if (audioRequest != null) {
                    audioRequest.request(null);
                }
                videoChatView.raiseHand(5);
                onMic = true;
                // An existing worker, for example one kept by stopRecord under audit status, is
                // reused rather than recreated.
                if (mWorkerThread == null) {
                    mWorkerThread = new CloudWorkerThreadPool(activity.getApplicationContext(), token, this);
                }
                mWorkerThread.eventHandler().addEventHandler(rtcEngineEventListener);
                mWorkerThread.setOnEngineCreate(new CloudWorkerThreadPool.OnEngineCreate() {
                    @Override
                    public void onEngineCreate(RTCEngine RTCEngine, String token) {
                        // Once the engine exists, local audio is enabled and unmuted; if creation
                        // failed, the token is reported instead.
                        if (RTCEngine != null) {
                            RTCEngine.enableLocalAudio(true);
                            RTCEngine.muteLocalAudio(false);
                        } else {
                            Map<String, String> error = new HashMap<>();
                            error.put("rtc", "init error");
                            error.put("rtcToken", VideoChatBll.this.token);
                            liveAndBackDebug.umsAgentDebugSys(eventId, error);
                        }
                    }
                });
                mWorkerThread.start();
                mWorkerThread.configEngine(1, 0);
                mWorkerThread.joinChannel(new CloudWorkerThreadPool.OnJoinChannel() {
                    @Override
                    public void onJoinChannel(int code) {
                        logger.i("channel: " + code);
                    }
                });
            }
        }

    }

    /**
     * Does nothing when there is no view. Otherwise it stops the view, posts surface removal,
     * leaves the channel, unregisters the listener and exits the worker. If the teacher's video
     * had replaced the player, startRemote is cleared and playback resumes through rePlay(false).
     */
    private void stopRecord() {
        if (videoChatView != null) {
            videoChatView.stopRecord();
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeSurfaceView();
                }
            });
            onMic = false;
            if (null != mWorkerThread) {
                mWorkerThread.leaveChannel();
                mWorkerThread.eventHandler().removeEventHandler(rtcEngineEventListener);
                mWorkerThread.exit();
                if (startRemote.get()) {
                    startRemote.set(false);
                    videoChatEvent.rePlay(false);
                }
            }
            auditStatusChange(false);
            // The worker is dropped only when audit status is off; otherwise the same instance
            // stays for the next startMicro().
            if (!getAuditStatus()) {
                mWorkerThread = null;
            }
            AudioRequest audioRequest = ProxUtil.getProxUtil().get(activity, AudioRequest.class);
            if (audioRequest != null) {
                audioRequest.release();
            }
        }
    }

    /**
     * Engine callbacks registered only while on the mic. They render the teacher's first video
     * frame, forward join and offline events to StudyReportAction, pass speaker volumes to the
     * view and report errors.
     */
    private RTCEngine.IRtcEngineEventListener rtcEngineEventListener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void localUserJoindWithUid(long uid) {
            logger.i("localUser uid:" + uid);
        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {
        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {
            mLogtf.d("onFirstRemoteVideoDecoded:uid=" + uid);
            // The uid is compared as a decimal string with the main teacher id and the teacher id;
            // first video frames from any other user are ignored.
            if (("" + uid).equals(getInfo.getMainTeacherId()) || ("" + uid).equals(getInfo.getTeacherId())) {
                startRemote.set(true);
                videoChatEvent.stopPlay();
                doRenderRemoteUi(uid);

                StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
                if (studyReportAction != null) {
                    studyReportAction.onFirstRemoteVideoDecoded(uid);
                }
            }
        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {
            mLogtf.d("remotefirstAudioRecvWithUid:uid=" + uid);
        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats stats) {

        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {
        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {
            StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
            if (studyReportAction != null) {
                studyReportAction.onUserJoined(uid, 0);
            }
        }

        @Override
        public void didOfflineOfUid(long uid) {
            mLogtf.d("onUserOffline:uid=" + uid);

            StudyReportAction studyReportAction = ProxUtil.getProxUtil().get(activity, StudyReportAction.class);
            if (studyReportAction != null) {
                studyReportAction.onUserOffline(uid, 0);
            }
        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode code) {
            // Logs the error with the token as channel_name, shows a failure toast and tells the
            // interaction layer about the mic error for the current source.
            mLogtf.d("onError:err=" + code);
            StableLogHashMap map = new StableLogHashMap("AGEventHandlerError");
            map.put("channel_name", token);
            map.put("err", "" + code);
            liveAndBackDebug.umsAgentDebugSys(eventId, map.getData());
            BigLiveToast.showToast("进入聊天房间失败");
            videoChatInteraction.onMicError(from);
        }

        @Override
        public void didVideoMuted(long uid, boolean muted) {
        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {
        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {
            logger.i("uid: " + uid + " volume: " + volume);
            // Volume is forwarded only when the view is the pager type that has updataVolume.
            if (videoChatView instanceof AgoraVideoChatPager) {
                ((AgoraVideoChatPager) videoChatView).updataVolume(uid, volume);
            }
        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {

        }
    };


    /**
     * Runs on the main thread and returns if the activity is finishing or the worker is gone. The
     * surface is placed over the rectangle from the corner (x2, y2) to (x4, y4). For example,
     * x2=100, x4=740, y2=50 and y4=410 give a 640x360 view with margins of 100 left and 50 top.
     */
    private void doRenderRemoteUi(final long uid) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || mWorkerThread == null) {
                    return;
                }
                removeSurfaceView();
                surfaceV = mWorkerThread.getRtcEngine().createRendererView();
                // setZOrderOnTop puts the surface above the window, so the teacher's video is
                // drawn over the normal layout.
                surfaceV.setZOrderOnTop(true);
                surfaceV.setZOrderMediaOverlay(true);
                mWorkerThread.getRtcEngine().setupRemoteVideo(surfaceV, uid);
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                LiveVideoPoint liveVideoPoint = LiveVideoPoint.getInstance();
                params2.width = liveVideoPoint.x4 - liveVideoPoint.x2;
                params2.height = liveVideoPoint.y4 - liveVideoPoint.y2;
                params2.topMargin = liveVideoPoint.y2;
                params2.leftMargin = liveVideoPoint.x2;
                liveViewAction.addView(new LiveVideoLevel(-1), surfaceV, params2);
            }
        });

    }

    private SurfaceView surfaceV;

    /**
     * surfaceV is cleared only when it is attached to a parent; a surface that was never added
     * keeps its reference.
     */
    private void removeSurfaceView() {
        if (surfaceV != null && surfaceV.getParent() != null) {
            ViewGroup parent1 = (ViewGroup) surfaceV.getParent();
            parent1.removeView(surfaceV);
            surfaceV = null;
        }
    }

    @Override
    public void onClickLinstener(boolean isCancel) {
        if (isCancel) {
            logger.i("cancel hand");
            VideoChatLog.sno4_1(liveAndBackDebug, interactId);
            isHandup = false;
            if (!isRecordLive()) {
                videoChatInteraction.giveupMicro(from);
            }
            videoChatView.raiseHand(3);
        } else {
            logger.i("raise hand");
            // On the first click without permissions, a posted re-check raises the hand once all
            // permissions are granted, and the button is enabled again. Every later click only
            // shows state -1.
            if (isHasPermission == false) {
                if (!permissionPrompt) {
                    LiveMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            permissionPrompt = true;
                            checkPermissionUnPerList(new RaiseHandPermissionFinish(openhandsStatus, from, new Runnable() {
                                @Override
                                public void run() {
                                    raiseHand(false);
                                }
                            }));
                            ((AgoraVideoChatPager) videoChatView).setRaiseButtonEnable(true);
                        }
                    });
                } else {
                    if (null != videoChatView) {
                        videoChatView.raiseHand(-1);
                        VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    }
                }
            } else {
                raiseHand(false);
            }
        }
    }

    /**
     * In record-live mode no request is made and the hand counts as raised locally. Otherwise
     * courseId falls back to 0 when it is missing or not numeric, for example "abc".
     * getInfo.getId() must be numeric, because Integer.parseInt has no guard here. Without getInfo
     * nothing is sent.
     */
    private void raiseHand(boolean isStartMicro) {
        if (isRecordLive()) {
            VideoChatLog.sno100_3(liveAndBackDebug, interactId, true);
            if (videoChatView != null) {
                isHandup = true;
                videoChatView.raiseHand(2);
            }
            return;
        }
        int courseId = 0;
        if (getInfo != null) {
            LiveGetInfo.StudentLiveInfoEntity studentLiveInfo = getInfo.getStudentLiveInfo();
            if (studentLiveInfo != null) {
                try {
                    courseId = Integer.valueOf(studentLiveInfo.getCourseId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            RaiseHandRequestEntity rhrEntity = new RaiseHandRequestEntity(interactId,
                    Integer.parseInt(getInfo.getId()), getInfo.getLiveType(), getInfo.getPsId(), courseId);
            long startTime = System.currentTimeMillis();
            videoChatInteraction.chatHandAdd(rhrEntity, new HttpCallBack() {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    logger.i("hand success");
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, true);
                    VideoChatParser myParser = new VideoChatParser();
                    rhsEntity = myParser.raiseHandStatisticsParser(responseEntity);
                    token = rhsEntity.getToken();
                    // With isStartMicro true the student joins at once; otherwise the hand is
                    // marked raised, state 2 is shown and a network test starts whose result goes
                    // into requestMicro.
                    if (isStartMicro) {
                        startMicro();
                    } else {
                        if (videoChatView != null) {
                            isHandup = true;
                            videoChatView.raiseHand(2);
                            enableLastmileTest();
                        }
                    }
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    // Both the failure and the error path show state 8 and log the raise as
                    // failed, leaving token and isHandup unchanged.
                    if (null != videoChatView) {
                        videoChatView.raiseHand(8);
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    VideoChatLog.sno100_3(liveAndBackDebug, interactId, false);
                    if (null != videoChatView) {
                        videoChatView.raiseHand(8);
                    }
                }
            });
        }
    }

    /**
     * Creates a worker with the response token if none exists. The first quality result is stored
     * and the test is disabled. On quit the worker is dropped and, if the hand is still raised,
     * the counts and quality are sent. For example, applyNum 5, linkNum 2 and quality 3 become
     * requestMicro(5, 2, 3, from).
     */
    private void enableLastmileTest() {
        //启动rtc测试网络
        if (mWorkerThread == null) {
            mWorkerThread = new CloudWorkerThreadPool(activity.getApplicationContext(), rhsEntity.getToken(), this);
        }
        mWorkerThread.enableLastmileTest(new MyEngineEventHandler.OnLastmileQuality() {

            // Stays 0 if onQuit arrives before any quality result.
            private int quality;

            @Override
            public void onLastmileQuality(int lastmileQuality) {
                quality = lastmileQuality;
                if (mWorkerThread != null) {
                    mWorkerThread.disableLastmileTest();
                }
                logger.i("network quality:" + lastmileQuality);

            }

            @Override
            public void onQuit() {
                logger.i("applyNum:" + rhsEntity.getApplyNum() + "linknum: " + rhsEntity.getLinkNum()
                        + "network quality:" + quality);
                mWorkerThread = null;
                if (isHandup) {
                    videoChatInteraction.requestMicro(rhsEntity.getApplyNum(), rhsEntity.getLinkNum(), quality, from);
                }
            }
        });
    }

    /**
     * 检测未授权的权限
     */
    private void checkPermissionUnPerList(OnPermissionFinish onPermissionFinish) {
        // Collects the permissions still missing for request codes 201 and 202 and sets
        // isHasPermission from whether that list is empty. Each grant removes the head entry
        // whatever permission was granted; when the list empties, the flag becomes true and
        // onFinish runs. A deny changes nothing. If nothing was missing to begin with, onFinish is
        // never called and the caller carries on directly.
        List<String> unList = new ArrayList<>();
        unList.addAll(XesPermission.checkPermissionUnPerListString(activity, new LiveActivityPermissionCallback() {
            @Override
            public void onGuarantee(String permission, int position) {
                if (unList.size() > 0) {
                    unList.remove(0);
                }
                if (unList.isEmpty()) {
                    isHasPermission = true;
                    onPermissionFinish.onFinish();
                }
            }

            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onFinish() {
            }
        }, 201, 202));
        isHasPermission = unList.isEmpty();
    }

    /**
     * Does nothing when no view exists. Otherwise it removes the view and surface, stops any link,
     * then drops the view and the worker.
     */
    public void onDestroy() {
        if (videoChatView != null) {
            liveViewAction.removeView(videoChatView.getRootView());
            removeSurfaceView();
            stopRecord();
            videoChatView = null;
            mWorkerThread = null;
        }
    }

    @Override
    public boolean getAuditStatus() {
        return AuditHelper.getInstance().getAuditStatus(activity);
    }

    /**
     * Reports the audit state as linked while on the mic and as ready after stopRecord.
     */
    private void auditStatusChange(boolean hasLink) {
        AuditHelper.getInstance().auditStatusChange(activity, getInfo, hasLink ? "rtchudong" : "rtcready");
    }

    interface OnPermissionFinish {
        void onFinish();
    }

    /**
     * Captures the open status and source at the time of the check and registers itself as
     * current. For example, if the teacher opens (instance A) and then closes and reopens
     * (instance B), a grant delivered to A is ignored because A is no longer current.
     */
    private class RaiseHandPermissionFinish implements OnPermissionFinish {
        boolean status;
        String from;
        Runnable runnable;

        /**
         * @param status   - 发起权限检测时的举手开启状态
         * @param from
         * @param runnable - 权限全部授予且状态未变化时执行
         */
        public RaiseHandPermissionFinish(boolean status, String from, Runnable runnable) {
            this.status = status;
            this.from = from;
            this.runnable = runnable;
            currentPermission = this;
        }

        @Override
        public void onFinish() {
            if (status == openhandsStatus) {
                if (from.equals(VideoChatBll.this.from)) {
                    if (currentPermission == RaiseHandPermissionFinish.this) {
                        runnable.run();
                    }
                }
            }
        }


    }

    /**
     * 判断是否为新录播直播的课中模式
     *
     * @return
     */
    private boolean isRecordLive() {
        // Record-live mode is the new record live type running in the "in-class" mode; without
        // live info it counts as false.
        return getInfo != null && getInfo.isNewRecordLive() && "in-class".equals(getInfo.getMode());
    }
}
