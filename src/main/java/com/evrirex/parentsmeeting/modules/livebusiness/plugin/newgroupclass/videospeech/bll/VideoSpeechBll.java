/*
 * Runs the simultaneous video speech interaction of a group class. onMessage dispatches incoming
 * messages by type string. The speech command goes through handleSpeechCommand, which posts
 * openVideoSpeech or closeVideoSpeech to the main thread. Those methods switch full screen,
 * message display, RTC activity and player-to-RTC audio. After the RTC room is joined,
 * onJoinRtcRoom activates the room and the student views and may start gesture support. RTC user
 * callbacks enable each user's streams, bind render views and sync mic state to peers, either in
 * one delayed batch or per user. mInteractId, isMuteMode and the collection list are the state
 * these paths share.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.google.gson.Gson;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.live.datastorage.GroupClassShareData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechSendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件描述：视频发言Bll
 */

public class VideoSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {
    /**
     * Created only in onJoinRtcRoom when the init config has isSupportGesture set to "1", and
     * stays null otherwise. Close stops it with false and onDestroy with true.
     */
    SpeechGesture speechGesture;
    ///是否打包发送IRC消息
    boolean isPackageIrc = false;
    /**
     * Id of the running speech interaction. It is null before the first open and empty after a
     * close, so any non-empty id from a show command counts as new.
     */
    private String mInteractId;
    /**
     * Set by message 182 or by the mute flag of an open command. It is applied to the RTC remote
     * audio again on room join and on local join, in case the room did not exist when it was set.
     */
    private boolean isMuteMode = false;
    ///群发言状态
    private boolean rollSpeechStatus = false;
    GroupClassDriver pluginDriver;
    /**
     * Passed unchanged to SpeechGesture.
     */
    private int pattern;
    /**
     * Full-screen state saved at open, so that close can restore it after full screen was forced
     * off.
     */
    boolean lastFullState = false;
    /**
     * True until the first batch sync runs. Nothing in this class sets it back, so every later
     * join is synced one by one.
     */
    private boolean isCollectData = true;
    /**
     * Uids waiting for the batch sync. Duplicates are skipped when adding.
     */
    private final List<Long> uidArrayList = new ArrayList<>();
    ///统一同步已收集用户的状态，最多取前10个
    Runnable syncRunnable = new Runnable() {
        @Override
        public void run() {
            long[] uids = new long[uidArrayList.size()];
            for (int i = 0; i < uidArrayList.size(); i++) {
                if (i < 10) {
                    uids[i] = uidArrayList.get(i);
                }
            }
            uidArrayList.clear();
            isCollectData = false;
            syncMicState(1, 0, true, uids);
            syncMicState(2, 0, true, uids);
        }
    };
    /**
     * Created lazily on the first start in startSwitchAudio and reused after that. It is only
     * nulled in onDestroy.
     */
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;

    /**
     * The driver supplies the init module JSON and the live room provider to the base class. It is
     * also kept for gesture creation and destroyInteractiveBll.
     */
    public VideoSpeechBll(GroupClassDriver pluginDriver, IGroupClassFrameView view, String interactId, int pattern) {
        super(pluginDriver, view, interactId, pluginDriver.getInitModuleJsonStr(), pluginDriver.getLiveRoomProvider
                ());
        this.pluginDriver = pluginDriver;
        this.pattern = pattern;
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
    }

    /**
     * Parses the message as JSON and dispatches it by type; a message that cannot be parsed is
     * dropped silently. Unknown types are ignored.
     */
    public void onMessage(String type, String message) {
        JSONObject contentJson = null;
        try {
            contentJson = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (contentJson == null) {
            return;
        }
        // Read once for every type but only forwarded on the collective speech path.
        boolean localInitTopic = contentJson.optBoolean("local_init_topic");
        switch (type) {
            case "101":
                // A missing open field defaults to false, so it also ends the class. classEnd
                // posts the close to the main thread.
                boolean open = contentJson.optBoolean("open", false);
                if (!open) {
                    classEnd();
                }
                break;
            case "128":
                if (rollSpeechStatus) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
                break;
            case "10127":
                // Gson maps the whole payload. body.id must be numeric, because Long.parseLong is
                // not caught and any exception leaves onMessage.
                RtcStateChangeEntity stateChangeEntity = new Gson().fromJson(contentJson.toString(), RtcStateChangeEntity.class);
                long stuId = Long.parseLong(stateChangeEntity.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(stuId);
                // Changes for the local student are skipped. Only other students' status objects
                // are updated before their view is redrawn.
                if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                    if (stateChangeEntity.body.type == 1) {//视频状态
                        RtcStateUtils.setUserVideoState(stateChangeEntity.body.status, userRtcStatus);
                    } else if (stateChangeEntity.body.type == 2) {//音频状态
                        RtcStateUtils.setUserAudioState(stateChangeEntity.body.status, userRtcStatus);
                        // An audio change may carry a videoStatus string. It is parsed with
                        // Integer.parseInt and applied as well.
                        if (stateChangeEntity.body.videoStatus != null) {
                            RtcStateUtils.setUserVideoState(Integer.parseInt(stateChangeEntity.body.videoStatus), userRtcStatus);
                        }
                    }
                    //更新变化后的数据RTC 状态展示
                    if (iGroupClassView != null) {
                        iGroupClassView.updateStudentUI(stuId);
                    }
                }

                break;
            case "3v3_collective_speech":
                // The payload is nested under a key with the same name as the type.
                JSONObject jsonObject = contentJson.optJSONObject("3v3_collective_speech");
                boolean pub = jsonObject.optBoolean("pub");
                int roundNum = jsonObject.optInt("roundNum");
                boolean mute = jsonObject.optBoolean("mute", false);
                String interactId = jsonObject.optString("interactId");
                // Commands outside class mode are ignored before any state changes.
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }

                // Drops repeats of the current state. For example, a second pub=true while speech
                // is already on returns here.
                if (pub == rollSpeechStatus) {
                    return;
                }
                // Stored before dispatch, so message 128 sees the new state at once.
                rollSpeechStatus = pub;
                if (!pub) {
                    // On close, the raw command is forwarded to the result view with code 218.
                    ResultViewBridge.onIrcPub(getClass(), 218, jsonObject.toString(), 2, 0);
                }
                handleSpeechCommand(type, interactId, pub, roundNum, mute, localInitTopic);
                break;
            case "10202":
                if (speechGesture != null) {
                    try {
                        speechGesture.onReceiceMsg(contentJson);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "182":
                // Message 182 toggles mute-all for remote audio and the view.
                muteAllMode(contentJson.optBoolean("mute", false));
                break;
            case "mode":
                // Switching into training mode closes the running session using the current id.
                if (isInTraningMode()) {
                    closeVideoSpeech(mInteractId);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Stores the flag first, so that a room joined later applies it again in onJoinRtcRoom or
     * localUserJoindWithUidRtc.
     */
    public void muteAllMode(boolean isMuteMode) {
        this.isMuteMode = isMuteMode;
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(this.isMuteMode);
        }
        if (iGroupClassView != null) {
            iGroupClassView.muteAllMode(isMuteMode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initVideoState(myStuId);
            initAudioState(myStuId);
            checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());
        }
    }

    /**
     * 集体发言命令
     */
    private void handleSpeechCommand(String type, String operaId, boolean show, int roundNum, boolean mute,
                                     boolean localInitTopic) {
        ///如果ID不同
        // Opens only for a new id with show true, and closes only for the current id with show
        // false. Any other combination is ignored. The actual open or close is posted to the main
        // thread.
        if (!TextUtils.equals(mInteractId, operaId) && show) {
            LiveMainHandler.post(() -> openVideoSpeech(operaId, mute));
            // The publish event fires at once on the calling thread, before the posted open has
            // set mInteractId.
            QuestionActionBridge.questionPublishEvent(getClass(), type, operaId, roundNum, localInitTopic);
        } else if (TextUtils.equals(mInteractId, operaId) && !show) {
            LiveMainHandler.post(() -> closeVideoSpeech(operaId));

            QuestionActionBridge.questionCloseEvent(getClass(), type, operaId, false, localInitTopic);
        }
    }

    /**
     * Checks the id again because it runs later on the main thread. Only a new id sets the mute
     * mode, stores the id, resets reportedSpeech, starts monitoring and shows the session UI.
     */
    private void openVideoSpeech(String operaId, boolean mute) {
        ///新的交互
        if (!TextUtils.equals(mInteractId, operaId)) {
            isMuteMode = mute;
            mInteractId = operaId;
            reportedSpeech = false;
            GroupSpeechLog.sno100_1(mDLLogger, operaId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            monitor(true, iGroupClassView.getRootView());

            if (mDataStorage != null) {
                // Saved before full screen is forced off on the next line, so closeVideoSpeech can
                // restore it.
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }
            // Full screen is turned off and the full-screen toggle is disabled while speech runs.
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, false);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, false);
            liveMessageShow(1);
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            // Checks permissions for mGroupsInfo and the group data before RTC audio switching
            // starts.
            onCheckPermission(mGroupsInfo);
            checkGroupData();

            startSwitchAudio(true);
            BigLiveToast.showToast("老师开启同时发言");
        }
    }

    /**
     * Only the logging, monitoring and full-screen restore depend on a matching id. Everything
     * after that always runs, so classEnd with no session still clears the id, deactivates RTC,
     * reactivates the view, stops audio switching and destroys the interactive bll.
     */
    private void closeVideoSpeech(String operaId) {
        if (null != operaId && TextUtils.equals(mInteractId, operaId)) {
            GroupSpeechLog.sno102_1(mDLLogger, operaId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);

            monitor(false, iGroupClassView.getRootView());
            ///恢复开启发言前的全屏状态
            FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class, lastFullState);
            FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class, true);
        }
        // Cleared before teardown, so a later show command with any id opens again.
        mInteractId = "";
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);
        iGroupClassView.showSpeechVolume(false);
        if (iGroupClassView != null) {
            iGroupClassView.setActive(true);
            iGroupClassView.updateView();
        }
        GroupSpeechLog.sno102_2(mDLLogger, operaId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (speechGesture != null) {
            speechGesture.onStop(false);
        }
        startSwitchAudio(false);
        // Asks the driver to tear down the interactive bll after the local cleanup.
        if (pluginDriver != null) {
            pluginDriver.destroyInteractiveBll();
        }
    }

    /**
     * rtc房间加入成功
     */
    @Override
    protected void onJoinRtcRoom(int code) {
        // Runs after the RTC room is joined. It applies the stored mute again, makes the RTC room
        // active and the frame view inactive, and shows speech volume. Video and audio interaction
        // are marked under this class's simple name.
        super.onJoinRtcRoom(code);
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(true);
        }
        mRtcRoom.setActive(true);
        iGroupClassView.setActive(false);
        iGroupClassView.showSpeechVolume(true);

        iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
        iGroupClassView.setAudioInteract(getClass().getSimpleName(), true, isMuteMode);
        // Passes stateListener so the view can call initVideoState and initAudioState back when it
        // rebuilds.
        iGroupClassView.updateView(stateListener);
        checkPermissionTips(iGroupClassView.getStudentView(myStuId), !iGroupClassView.isActive());

        // Gesture support is off unless the init config value is exactly "1".
        String isSupportGesture = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "isSupportGesture");
        if ("1".equals(isSupportGesture)) {
            speechGesture = new SpeechGesture(mContext, mLiveRoomProvider, pluginDriver, pattern);
            speechGesture.setSendMsg(new SpeechSendMsg() {
                @Override
                public void reportSpeakGesture(int gestureType, AbstractBusinessDataCallBack callBack) {
                    // Builds the report from stored plan, course, user and group data. Any
                    // exception is sent to the crash report, and the report is still sent with
                    // whatever fields were set.
                    ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                    try {
                        reportSpeakParams.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
                        CourseInfoProxy courseInfoEntity = mDataStorage.getCourseInfo();
                        if (courseInfoEntity != null) {
                            reportSpeakParams.setClassId(courseInfoEntity.getClassId());
                            reportSpeakParams.setTeamId(courseInfoEntity.getTeamId());
                            // Integer.valueOf throws on a non-numeric course id, and that is
                            // caught by the catch below.
                            reportSpeakParams.setCourseId(Integer.valueOf(courseInfoEntity.getCourseId()));
                        }
                        reportSpeakParams.setStuCouId(mDataStorage.getPlanInfo().getStuCouId());
                        reportSpeakParams.setBizId(mDataStorage.getPlanInfo().getBizId());
                        reportSpeakParams.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
                        reportSpeakParams.setInteractionId(mInteractId);
                        reportSpeakParams.setIsPlayback(0);
                        reportSpeakParams.setGestureType(gestureType);
                        reportSpeakParams.setSpeakType(1);

                        GroupClassShareData groupClassShareData = mDataStorage.getGroupClassShareData();
                        if (groupClassShareData != null) {
                            reportSpeakParams.setPkId(groupClassShareData.getPkId());
                        }

                    } catch (Exception e) {
                        XrsCrashReport.postCatchedException(new LiveException("group3v3", e));
                    }
                    // Reports with the mode value 2. Success returns the JSON to the gesture
                    // callback and to the result view with code 218. onPmError maps to
                    // HTTP_ERROR_ERROR and onPmFailure to HTTP_ERROR_FAIL.
                    reportSpeak(2, reportSpeakParams, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH, new
                            HttpCallBack() {
                                @Override
                                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                    XesLog.dt("group3v3", "reportSpeakGesture:onPmSuccess:json=" + responseEntity
                                            .getJsonObject());
                                    callBack.onDataSucess(responseEntity.getJsonObject());
                                    ResultViewBridge.onResultData(getClass(), 218, responseEntity
                                            .getJsonObject().toString(), false, false, true, mInteractId, false);
                                }

                                @Override
                                public void onPmError(ResponseEntity responseEntity) {
                                    super.onPmError(responseEntity);
                                    XesLog.dt("group3v3", "reportSpeakGesture:onPmError:msg=" + responseEntity.getErrorMsg());
                                    callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                }

                                @Override
                                public void onPmFailure(Throwable error, String msg) {
                                    super.onPmFailure(error, msg);
                                    XesLog.dt("group3v3", "reportSpeakGesture:onPmFailure:msg=" + msg);
                                    callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                }
                            });
                }

                @Override
                public void sendMessage(List<String> idlist, JSONObject gesturejson, int time) {
                    // Converts the id list to an array and sends the gesture JSON as a peer
                    // message with the given time.
                    mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(idlist.toArray(new String[idlist
                            .size()]), gesturejson.toString(), time);
                }
            });
            // Starts gestures tied to the interaction id that is current at join time.
            speechGesture.onStart(mInteractId);
        }
    }

    /**
     * 根据配置获取本学生状态同步到其他学生时间
     */
    private int getDelayTime() {
        // Reads statusSyncDelayInterval as a JSON array of seconds, [small, big], and returns a
        // random delay in milliseconds between them. If parsing fails it keeps 5 and 10. For
        // example, [5,10] with a random value of 0.4 gives (5 + 0.4 × 5) × 1000 = 7000 ms.
        String time = ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "statusSyncDelayInterval");
        int delayTimeSmall = 5;
        int delayTimeBig = 10;
        try {
            JSONArray delayTimeArray = new JSONArray(time);
            delayTimeSmall = delayTimeArray.optInt(0);
            delayTimeBig = delayTimeArray.optInt(1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int delayTime = (int) ((delayTimeSmall + Math.random() * (delayTimeBig - delayTimeSmall)) * 1000);
        return delayTime;
    }


    @Override
    public void localUserJoindWithUidRtc(final long uid) {
        // Applies mute again for the joined room and enables the local student's video so their
        // own picture shows.
        super.localUserJoindWithUidRtc(uid);
        if (mRtcRoom != null) {
            if (isMuteMode) {
                mRtcRoom.muteAllRemoteAudio(isMuteMode);
            }
            //本地加入Rtc 房间展示本地学生视频
            initVideoState(uid);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(final long uid) {
        // The first remote video frame triggers stream enabling and binding of the render view.
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(final long uid) {
        // The first remote audio frame triggers audio stream enabling and a redraw.
        initAudioState(uid);
    }

    @Override
    public void remoteUserJoinWitnUidRtc(final long uid) {
        // While batching is on, only the first collected uid schedules syncRunnable. For example,
        // if A, B and C join within the delay, one post syncs all three. After the batch has run,
        // or when batching is off, each join posts its own delayed sync for that uid.
        final Student1v6View studentView = iGroupClassView.getStudentView(uid);
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
            if (uidArrayList.size() == 1) {
                LiveMainHandler.postDelayed(syncRunnable, getDelayTime());
            }
        }
        // Computed on every join, with a new random value each time, but used only by the per-user
        // path.
        int delayTime = getDelayTime();
        //不打包发送时,延迟后单独同步该用户状态
        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }

        // A known student view gets its streams enabled and is redrawn. An unknown uid instead
        // asks the divide_group plugin for group data through the event bus.
        if (studentView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(studentView::invalidate);
        } else {
            PluginEventBus.onEvent("divide_group",
                    PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    @Override
    public void didOfflineOfUidRtc(final long uid) {
        // Posts a redraw of the remote student's view. The local student's view is left unchanged.
        final Student1v6View infoView = iGroupClassView.getStudentView(uid);
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        if (infoView != null) {
                            infoView.invalidate();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onSmoothChange(boolean isFull) {
        super.onSmoothChange(isFull);
    }

    /**
     * Starting happens only when isNewRecordAndMain holds for the live room, and it reuses one
     * instance. Stopping only stops an existing instance and keeps it.
     */
    private void startSwitchAudio(boolean start) {
        if (start) {
            if (pluginDriver != null && LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                // 切换直播音频和RTC音频
                if (mSwitchPlayerAudioToRtc == null) {
                    mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(),
                            mRtcRoom);
                }
                mSwitchPlayerAudioToRtc.start();
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }

    }


    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        // The RTC reports the local speaker as uid 0, which is mapped to myStuId. The volume goes
        // to the student's view, and only the local student's volume triggers reportSpeak for the
        // current interaction.
        if (uid == 0) {
            uid = myStuId;
        }
        if (iGroupClassView != null) {
            if (iGroupClassView.getStudentView(uid) != null) {
                iGroupClassView.getStudentView(uid).reportAudioVolumeOfSpeaker(totalVolume);
            }
        }
        // 本人发言时上报
        if (uid == 0 || uid == myStuId)
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
    }

    @Override
    public void initAudioState(final long uid) {
        // The teacher's uid is skipped. For others the RTC audio stream is enabled, and their view
        // is redrawn on the main thread.
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }

        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, true);
        }
        //收到音频回调进行赋值
        LiveMainHandler.post(() -> {
            Student1v6View studentView = iGroupClassView.getStudentView(uid);
            if (studentView != null) {
                studentView.invalidate();
            }
        });

    }

    @Override
    public void initVideoState(final long uid) {
        // The teacher's uid is skipped. The renderer view is fetched on the main thread and set
        // only when it differs from the current one, so an attached view is not set again. The
        // view is redrawn only when a renderer exists.
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, true);
        }
        LiveMainHandler.post(() -> {
            Student1v6View studentView = iGroupClassView.getStudentView(uid);
            if (studentView != null) {
                SurfaceView renderView;
                if (mRtcRoom != null) {
                    renderView = mRtcRoom.obtainRendererView(uid);
                    if (renderView != null) {
                        if (!renderView.equals(studentView.getVideoView())) {
                            studentView.setVideoView(renderView);
                        }
                        studentView.invalidate();
                    }
                }
            }
        });
    }

    /**
     * mInteractId is read when the posted task runs, not when classEnd is called.
     */
    public void classEnd() {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                closeVideoSpeech(mInteractId);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(syncRunnable);
        dismissPopupWindow();
        stateListener = null;
        if (speechGesture != null) {
            speechGesture.onStop(true);
        }
        speechGesture = null;
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        pluginDriver = null;
        mSwitchPlayerAudioToRtc = null;
    }

    /**
     * Adapter handed to the view in updateView. It routes the view's requests to this class's
     * stream setup and is nulled on destroy.
     */
    IStateListener stateListener = new IStateListener() {
        @Override
        public void initVideoState(final long uid) {
            VideoSpeechBll.this.initVideoState(uid);
        }

        @Override
        public void initAudioState(final long uid) {
            VideoSpeechBll.this.initAudioState(uid);
        }
    };

    /**
     * Empty in this class; gold updates have no effect here.
     */
    public void updateGoldByTcp(int gold, int detId) {
    }

    /**
     * Empty in this class; energy updates have no effect here.
     */
    public void updateEneryByTcp(MotivateTcpEntity tcpEnty) {
    }

    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // Returns null, so callers get no energy anchor views from this class.
        return null;
    }

    /**
     * Empty in this class.
     */
    public void initView() {

    }
}
