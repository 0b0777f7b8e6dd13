/*
 * Runs a 3v3 group video-speech round. onMessage takes classroom messages by type string
 * ("3v3_collective_speech", "10150", "182", "101" and others) and opens or closes the round, mutes
 * remote audio, or applies a peer's mic/video state. Opening records mInteractId and starts
 * switching player audio to RTC. Closing clears mInteractId, deactivates the room and view, then
 * asks the driver to destroy the interactive plugin. RTC callbacks (local join, remote join, first
 * frames, offline, volume) lead into initVideoState/initAudioState, which enable that uid's
 * streams and then redraw its Student3v3View on the main handler. When packageSendIRC is "1", the
 * first remote joins are batched into one delayed peer message by syncRunnable; otherwise each
 * join sends its own delayed sync.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.videospeech.bll;

import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChange;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.thumbsup.ThumbsUpBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.achievement.event.AchieveEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.gesture.SpeechGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.SwitchPlayerAudioToRtc;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.AiFaceSupport;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera.GroupCamera;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.GroupClassFrameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClassDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.IStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.GroupClassRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveBussUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 3v3视频发言
 */

public class VideoSpeech3v3Bll extends GroupClassFrameBll<GroupClassUserRtcStatus, Student3v3View> {
    /**
     * Set in initProperty only when the init-module key "packageSendIRC" equals "1". It chooses
     * between batched and per-user mic-state sync in remoteUserJoinWitnUidRtc.
     */
    boolean isPackageIrc = false;
    protected GroupCamera groupCamera;
    private SwitchPlayerAudioToRtc mSwitchPlayerAudioToRtc;
    SpeechGesture speechGesture;
    GroupClassDriver pluginDriver;
    /**
     * Id of the round currently open. openVideoSpeech ignores a repeat of the same id, and
     * closeVideoSpeech resets it to an empty string so a later open with a non-empty id passes the
     * check.
     */
    private String mInteractId;

    /**
     * Last mute flag from a "182" message or an opened round. It is kept because the RTC room may
     * not exist yet, and onJoinRtcRoom and localUserJoindWithUidRtc apply it again once it does.
     */
    private boolean isMuteMode = false;
    /**
     * Last "pub" value of a 3v3_collective_speech message. A message with the same value is
     * dropped, and "128" thumbs-up messages are relayed only while it is true.
     */
    private boolean rollSpeechStatus = false;
    /**
     * Fullscreen state of the room, captured when a round opens.
     */
    boolean lastFullState = false;
    /**
     * Stays true until syncRunnable first runs. While true and isPackageIrc holds, joining uids
     * are collected for one batched sync instead of being synced one by one.
     */
    private boolean isCollectData = true;
    /**
     * Remote uids waiting for the batched sync. The first add schedules syncRunnable, which
     * empties the list when it runs.
     */
    private final List<Long> uidArrayList = new ArrayList<>();
    private ViewEvent viewEvent;
    private int pattern;

    /**
     * The driver supplies the room provider, HTTP manager and init-module JSON to the base class.
     * iGroupClassView takes whatever rtcPager holds once the base constructor has returned.
     */
    public VideoSpeech3v3Bll(GroupClassDriver activity, String channel, boolean isVideoInteractOpen, boolean isAudioInteractOpen,int pattern) {
        super(activity.getLiveRoomProvider(), activity, channel, activity.getLiveRoomProvider().getHttpManager(), activity.getInitModuleJsonStr());
        this.iGroupClassView = rtcPager;
        pluginDriver = activity;
        this.pattern = pattern;
        this.mVideoInteractOpen = isVideoInteractOpen;
        this.mAudioInteractOpen = isAudioInteractOpen;
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        isPackageIrc = "1".equals(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "packageSendIRC"));
        // hasFaceSticker is cleared here. The GroupCamera branch in initEvent runs only while it
        // is true, and createPager passes it on to InteractivePager.
        hasFaceSticker = false;
    }

    @Override
    protected void initEvent() {
        super.initEvent();
        // Only in "in-class" mode is the frame-event observer registered and the face camera
        // considered.
        if ("in-class".equals(mode)) {
            viewEvent = new ViewEvent();
            PluginEventBus.register(mDriver, "group_frame_event", viewEvent);
            if (hasFaceSticker && AiFaceSupport.isSuport()) {
                // The camera is created only once. Its texture view goes to the pager only if the
                // pager already exists.
                if (groupCamera == null) {
                    groupCamera = new GroupCamera();
                    groupCamera.init((FragmentActivity) mContext, mLiveRoomProvider, mDriver);
                    if (rtcPager != null) {
                        rtcPager.setCameraTextureView(groupCamera.getCameraTextureView());
                    }
                }
                // If the local user joined RTC before the camera existed, the join callback has
                // already passed, so the camera is told about it here.
                GroupClassUserRtcStatus status = mLiveRoomProvider.getRtcBridge().getUserStatus("", myStuId, GroupClassUserRtcStatus.class);
                if (status.isJoined()) {
                    groupCamera.localUserJoindWithUid(myStuId);
                }
            }
        }
    }

    @Override
    public void onMessage(String type, String message) {
        // A body that is not valid JSON is dropped after its stack trace is printed. No message
        // type is handled in that case.
        JSONObject object = null;
        try {
            object = new JSONObject(message);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (object == null) {
            return;
        }
        // Forwarded to the question publish and close events in handleSpeechCommand.
        boolean localInitTopic = object.optBoolean("local_init_topic");
        switch (type) {
            case "101":
                // The class ends when "open" is false or missing.
                if (!object.optBoolean("open", false)) {
                    classEnd();
                }
                break;
            case "10150": {
                // A peer's mic/video state arrives in the same shape that syncMicState sends. Only
                // another student's known status is updated: the own id, unknown uids and
                // non-numeric ids are ignored.
                RtcStateChange stateChange = JsonUtil.getEntityFromJson(object.optString("body"), RtcStateChange.class);
                if (stateChange != null && stateChange.data != null) {
                    String id = stateChange.data.id;
                    try {
                        // This returns instead of breaking, so the whole message is abandoned
                        // while no RTC room exists.
                        if (mRtcRoom == null) {
                            return;
                        }
                        long uid = Long.parseLong(id);
                        GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
                        if (userRtcStatus != null && userRtcStatus.getStuId() != myStuId) {
                            RtcStateUtils.updateStateByIrc(stateChange, userRtcStatus);
                            if (iGroupClassView != null) {
                                iGroupClassView.updateStudentUI(uid);
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case "182":
                boolean muteMode = object.optBoolean("mute", false);
                muteAllMode(muteMode);
                break;
            case "3v3_collective_speech":
                // The round fields are nested under a key named after the message type itself.
                JSONObject speech = object.optJSONObject("3v3_collective_speech");
                boolean pub = speech.optBoolean("pub");
                int roundNum = speech.optInt("roundNum");
                boolean mute = speech.optBoolean("mute", false);
                String interactId = speech.optString("interactId");
                //不在上课模式不处理
                if (!LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
                    return;
                }
                // Duplicate filter. Example: pub=true followed by another pub=true drops the
                // second message, and only a pub=false between them lets a new round open.
                if (pub == rollSpeechStatus) {
                    return;
                }
                rollSpeechStatus = pub;
                // On close, the finished round's result goes to ResultViewBridge before the round
                // is torn down.
                if (!pub) {
                    // 关闭轮次，上一个轮次的结果通知
                    ResultViewBridge.onIrcPub(getClass(), 218, speech.toString(),2,0);
                }
                handleSpeechCommand(type, interactId, pub, roundNum, mute, localInitTopic);
                break;
            // Any "mode" message closes the current round if the room is now in training mode.
            case "mode":// 进入培训模式时关闭视频发言
                if (isInTraningMode()) {
                    closeVideoSpeech(mInteractId);
                }
                break;
            // Gesture messages are forwarded only when a SpeechGesture exists. A JSON error inside
            // it is printed and swallowed.
            case "10202":
                if (speechGesture != null) {
                    try {
                        speechGesture.onReceiceMsg(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "128":
                if (rollSpeechStatus) {
                    ThumbsUpBridge.sendCommonThumbs(getClass(), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void muteAllMode(boolean muteMode) {
        isMuteMode = muteMode;
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteAudio(isMuteMode);
        }
        if (iGroupClassView != null)
            iGroupClassView.muteAllMode(muteMode);
    }

    @Override
    public void showRtcItemPopupWindow(int x, int y, GroupClassUserRtcStatus mIRTCStudentInfo, AbsStudentView targetView, boolean isVoiceStatus, boolean isTeaching) {
        int[] location = new int[2];
        popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, mIRTCStudentInfo, false, isTeaching
        );
        View hitTarget = targetView;
        // 以人物名称为锚点显示
        if (targetView instanceof Student3v3View) {
            hitTarget = ((Student3v3View) targetView).getNameView();
            hitTarget.getLocationInWindow(location);
        }
        super.showRtcItemPopupWindow(location[0] -
                        (popupWindow.getContentView().getMeasuredWidth() / 2 - hitTarget.getWidth() / 2),
                location[1] - popupWindow.getContentView().getMeasuredHeight(),
                mIRTCStudentInfo,
                targetView,
                false,
                isTeaching);
    }

    @Override
    protected GroupClassRTCPager createPager() {
        //创建界面
        if (rtcPager == null) {
            rtcPager = new InteractivePager(this, mContext, mLiveRoomProvider, mDriver, loggerToDebug, mGroupClassShareData.getGroupInfo(),hasFaceSticker);
            mLiveRoomProvider.addView(mDriver, rtcPager, "frame_view", new LiveViewRegion("all"));
        }
        return rtcPager;
    }

    @Override
    public void onResume() {
        // Returning to the foreground in class mode re-enables the local user's own video and
        // audio streams.
        super.onResume();
        if (LiveBussUtil.isInClassMode(mLiveRoomProvider)) {
            initVideoState(myStuId);
            initAudioState(myStuId);
        }
        if (null != groupCamera) {
            groupCamera.onResume();
        }
    }

    /**
     * 开启视频发言 停止视频发言
     *
     * @param interactId
     * @param isOpen
     */
    private void handleSpeechCommand(String type, String interactId, boolean isOpen, int roundNum, boolean mute, boolean localInitTopic) {
        // Opens only when the id differs from mInteractId and pub is true. Every other case
        // closes, so a pub=true message carrying the current id takes the close path. UI work is
        // posted to the main handler, but the question events fire at once on the calling thread.
        if (!TextUtils.equals(mInteractId, interactId) && isOpen) {
            //开启小组视频发言
            LiveMainHandler.post(() -> openVideoSpeech(interactId, mute));
            QuestionActionBridge.questionPublishEvent(getClass(), type, interactId, roundNum, localInitTopic);
        } else {
            //关闭
            LiveMainHandler.post(() -> closeVideoSpeech(interactId));
            QuestionActionBridge.questionCloseEvent(getClass(), type, interactId, false, localInitTopic);
        }
    }

    /**
     * Repeats for the same id do nothing. Otherwise it stores the mute flag and id, resets
     * reportedSpeech for the new round, disables chat display, drops any open popup and starts
     * audio switching. The teacher toast is skipped when isAiGesture is set.
     */
    public void openVideoSpeech(String interactId, boolean mute) {
        if (!TextUtils.equals(mInteractId, interactId)) {
            isMuteMode = mute;
            mInteractId = interactId;
            reportedSpeech = false;
            GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
            if (iGroupClassView != null) {
                monitor(true, iGroupClassView.getRootView());
            }
            if (mDataStorage != null) {
                lastFullState = mDataStorage.getRoomData().isFullScreen();
            }
            GroupClassActionBridge.businessInteractive(getClass(), true);
            liveMessageShow(1);// 是否显示房间里的聊天
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
            onCheckPermission(mGroupsInfo);
            startSwitchAudio(true);
            if (!isAiGesture) {
                BigLiveToast.showToast("老师开启同时发言");
            }
        }
    }


    /**
     * Runs with no guard on whether a round is open. Frame, room and view are deactivated and
     * logged before the driver destroys the interactive plugin as the last step.
     */
    public void closeVideoSpeech(String interactId) {
        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (iGroupClassView != null) {
            monitor(false, iGroupClassView.getRootView());
        }

        //关闭
        GroupClassActionBridge.businessInteractive(getClass(), false);
        // With audio interaction off, a later onJoinRtcRoom shows no speech volume and
        // initAudioState disables remote audio streams.
        mAudioInteractOpen = false;
        mInteractId = "";
        GroupClassActionBridge.changeFrameActiveness(getClass(), false, false, false);
        if (mRtcRoom != null) {
            mRtcRoom.setActive(false);
        }
        liveMessageShow(0);
        if (iGroupClassView != null) {
            //清空Item的声波显示
            iGroupClassView.showSpeechVolume(false);
            iGroupClassView.setActive(false);
        }
        GroupSpeechLog.sno102_2(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
        if (speechGesture != null) {
            speechGesture.onStop(false);
        }
        startSwitchAudio(false);
        if (pluginDriver != null) {
            //关闭插件
            pluginDriver.destroyInteractiveBll();
        }
        // Reset so that the next open shows the teacher toast again.
        isAiGesture = false;
    }

    @Override
    protected void onJoinRtcRoom(int state) {
        super.onJoinRtcRoom(state);
        if (isMuteMode) {
            mRtcRoom.muteAllRemoteAudio(true);
        }
        mRtcRoom.setActive(true);
        GroupClassActionBridge.changeFrameActiveness(getClass(), true, true, true);
        if (iGroupClassView != null) {
            // 3v3初始化视频，自己的头像显示
            iGroupClassView.setActive(true);
            iGroupClassView.showSpeechVolume(mAudioInteractOpen);
            //刷新Item的视频显示
            iGroupClassView.setVideoInteract(getClass().getSimpleName(), true);
            iGroupClassView.setAudioInteract(getClass().getSimpleName(), mAudioInteractOpen, isMuteMode);
            iGroupClassView.updateView(stateListener);
            AbsStudentView studentView = iGroupClassView.getStudentView(myStuId);
            // Read right after setActive(true), so it reflects the view's state once activated.
            boolean isCancel = !iGroupClassView.isActive();// 是否是真取消
            checkPermissionTips(studentView, isCancel);
        }
        ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "isSupportGesture");
        if (null != groupCamera) {
            groupCamera.onJoinRtcRoom(mRtcRoom, false);
        }

    }

    @Override
    protected void onEnergyAdd(ReportSpeakEntity reportSpeakEntity) {
        AchieveEventBridge.onEnergyFlyAdd(getClass(), 101, reportSpeakEntity.getEnergy());
    }

    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        if (null != groupCamera) {
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getSelfInfo();
            if (groupHonorStudent != null) {
                int rights = groupHonorStudent.getContinueRights();
                String continueName = groupHonorStudent.getContinueName();
                XesLog.dt("group3v3", "onGetGroupHonour:rights=" + rights + ",name=" + continueName);
                groupCamera.setContinueName(continueName);
            }
        }
    }

    @Override
    protected void syncMicState(int timeType, int stateType, int goldCount, boolean isMeet, long... uids) {
        try {
            List<String> ircIds = new ArrayList<>();
            JSONObject json_msg = new JSONObject();
            JSONArray teammate = new JSONArray();
            if (uids != null && uids.length > 0) {
                for (long uid : uids) {
                    if (uid == 0 || myStuId == uid) {
                        continue;
                    }
                    teammate.put(String.valueOf(uid));
                    // If a uid has no RTC status, this throws. The general catch below reports it
                    // to crash reporting, and no message is sent.
                    ircIds.add("" + getUserRtcStatus(uid).getGroupHonorStudent().getNickName());
                }
            }
            if (ircIds.isEmpty()) {
                return;
            }
            json_msg.put("team_mate", teammate);
            json_msg.put("live_id", mDataStorage.getPlanInfo().getId());
            JSONObject json_data = new JSONObject();
            json_data.put("id", String.valueOf(myStuId));
            json_data.put("type", 2);
            json_data.put("enable", RtcStateUtils.isAudioEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            if (stateType == 2 && isMeet) {
                json_data.put("videoEnable", RtcStateUtils.isVideoEnable(getUserRtcStatus(myStuId)) ? 1 : 0);
            }
            json_data.put("goldcount", goldCount);
            json_msg.put("data", json_data);
            JSONObject json_all = new JSONObject();
            json_all.put("type", 10150);
            json_all.put("body", json_msg);

            String[] tempTIds = ircIds.toArray(new String[ircIds.size()]);
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(tempTIds, json_all.toString(), 1);
            log2File("sendTcpMessage : " + json_msg.toString());
        } catch (
                JSONException e) {
            e.printStackTrace();
            log2File("sendTcpMessage : " + "e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }

    }

    @Override
    public void localUserJoindWithUidRtc(long uid) {
        super.localUserJoindWithUidRtc(uid);
        if (null != mRtcRoom) {
            if (isMuteMode) {
                mRtcRoom.muteAllRemoteAudio(isMuteMode);
            }
            initVideoState(uid);
        }
        if (null != groupCamera) {
            groupCamera.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        initVideoState(uid);
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        initAudioState(uid);
    }

    /*** 远端用户加入大房间 */
    @Override
    public void remoteUserJoinWitnUidRtc(long uid) {
        if (iGroupClassView == null) {
            return;
        }
        Student3v3View studentView = iGroupClassView.getStudentView(uid);
        if (!uidArrayList.contains(uid) && isCollectData && isPackageIrc) {
            uidArrayList.add(uid);
            if (uidArrayList.size() == 1) {
                LiveMainHandler.postDelayed(syncRunnable, getDelayTime());
            }
        }
        int delayTime = getDelayTime();

        if (!isCollectData || !isPackageIrc) {
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    syncMicState(1, 0, true, uid);
                    syncMicState(2, 0, true, uid);
                }
            }, delayTime);
        }
        // A known tile gets its streams enabled and is redrawn. A missing tile means the grouping
        // is stale, so the divide_group plugin is asked to fetch groups again.
        if (studentView != null) {
            initVideoState(uid);
            initAudioState(uid);
            LiveMainHandler.post(() -> {
                studentView.invalidate();
            });
        } else {
            // 找不到学生视图时重新获取分组
            PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getDivideGroup"));
        }
    }

    //同步麦克风状态到IRC
    @Override
    public void syncMicState(int timeType, int goldCount, boolean isMeet, long... uids) {
        syncMicState(10150, TcpAudioStateChange.STATE_TYPE_2, goldCount, isMeet, uids);
    }

    public void updateEneryByTcp(MotivateTcpEntity entity) {

    }


    @Override
    public void didOfflineOfUidRtc(final long uid) {
        if (iGroupClassView == null) {
            return;
        }
        Student3v3View infoView = iGroupClassView.getStudentView(uid);
        if (infoView != null) {
            LiveMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (uid != myStuId) {
                        infoView.invalidate();
                    }
                }
            });
        }
        if (null != groupCamera) {
            groupCamera.didOfflineOfUid(uid);
        }
    }

    // 切换播放器音频到RTC
    private void startSwitchAudio(boolean isStart) {
        if (isStart) {
            if (pluginDriver != null) {
                if (LiveBussUtil.isNewRecordAndMain(pluginDriver.getLiveRoomProvider())) {
                    if (mRtcRoom == null) {
                        checkGroupData();
                    }
                    if (mSwitchPlayerAudioToRtc == null) {
                        mSwitchPlayerAudioToRtc = new SwitchPlayerAudioToRtc(pluginDriver.getLiveRoomProvider(), mRtcRoom);
                    }
                    mSwitchPlayerAudioToRtc.start();
                }
            }
        } else {
            if (mSwitchPlayerAudioToRtc != null) {
                mSwitchPlayerAudioToRtc.stop();
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        if (uid == 0) {
            uid = myStuId;
        }
        if (rtcPager != null) {
            rtcPager.reportAudioVolumeOfSpeaker(uid, totalVolume);
        }
        if (uid == myStuId || uid == 0)
            reportSpeak(mInteractId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
    }

    @Override
    public void initAudioState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (null != mRtcRoom) {
            mRtcRoom.enableAudioNetStream(uid, mAudioInteractOpen);
        }
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View studentView = iGroupClassView.getStudentView(uid);
                if (studentView != null) {
                    studentView.invalidate();
                }

            }
        });
    }

    @Override
    protected void onSmoothChange(boolean isSmooth) {
        super.onSmoothChange(isSmooth);
    }

    @Override
    public void initVideoState(long uid) {
        if (TextUtils.equals(mDataStorage.getTeacherInfo().getId(), String.valueOf(uid))) {
            return;
        }
        if (null != mRtcRoom) {
            mRtcRoom.enableVideoNetStream(uid, true);
        }
        LiveMainHandler.post(() -> {
            if (iGroupClassView != null) {
                Student3v3View studentView = iGroupClassView.getStudentView(uid);
                if (studentView != null) {
                    if (null != mRtcRoom) {
                        SurfaceView view = obtainRendererView(uid);
                        if (view != null) {
                            if (!view.equals(studentView.getVideoView())) {
                                studentView.setVideoView(view);
                            }
                            studentView.invalidate();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected SurfaceView obtainRendererView(long uid) {
        // When a GroupCamera exists, the local user's tile shows the camera texture, so returning
        // null here makes initVideoState leave that tile's video view alone.
        if (myStuId == uid && groupCamera != null) {
            return null;
        } else {
            return super.obtainRendererView(uid);
        }
    }

    /**
     * Redraws the student views only for the "update_student_view" operation on
     * "group_frame_event".
     */
    private class ViewEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData event) {
            if ("update_student_view".equals(event.getOperation())) {
                updateView();
            }
        }
    }

    /**
     * Posted, so mInteractId is read when the runnable runs on the main thread, not when "101"
     * arrives.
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
    public void onPause() {
        super.onPause();
        if (null != groupCamera) {
            groupCamera.onPause();
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        return null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LiveMainHandler.removeCallbacks(syncRunnable);
        PluginEventBus.unregister("group_frame_event", viewEvent);
        dismissPopupWindow();
        stateListener = null;
        if (speechGesture != null) {
            speechGesture.onStop(true);
        }
        if (rtcPager != null) {
            mLiveRoomProvider.removeView(rtcPager);
            rtcPager = null;
            iGroupClassView = null;
        }
        speechGesture = null;
        if (mSwitchPlayerAudioToRtc != null) {
            mSwitchPlayerAudioToRtc.stop();
        }
        pluginDriver = null;
        mSwitchPlayerAudioToRtc = null;
        if (null != groupCamera) {
            groupCamera.destory();
            groupCamera = null;
        }
    }

    /**
     * Forwards the pager's refresh requests to this instance. onDestroy sets it to null.
     */
    IStateListener stateListener = new IStateListener() {

        @Override
        public void initVideoState(long uid) {
            VideoSpeech3v3Bll.this.initVideoState(uid);
        }

        @Override
        public void initAudioState(long uid) {
            VideoSpeech3v3Bll.this.initAudioState(uid);
        }
    };

    /**
     * Only the first 10 collected uids are copied, but the array keeps the full list size.
     * Example: 12 uids give an array whose last two slots stay 0, and syncMicState skips uid 0, so
     * those two get no sync. The list is cleared and collecting stops for good.
     */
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
    public void initView(){

    }
}
