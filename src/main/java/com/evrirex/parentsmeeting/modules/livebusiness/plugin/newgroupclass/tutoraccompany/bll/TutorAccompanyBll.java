/*
 * Runs the tutoring-accompany part of a group class: it registers for group-division and chat
 * plugin events, asks for group data, and once that data arrives it fetches an RTC token, joins
 * the room and decides which students' audio and video streams are on. onMessage parses each
 * incoming message by type and routes it to ban handling, the look/listen interaction switches,
 * link-mic start and stop, or a mic-queue refresh through TutorAccompanyHttpManager, updating
 * TutorAccompanyPager and VideoLinkMicPager along the way. Shared state includes the roster in
 * mGroupsInfo, the interaction and link-mic flags, and activeCount, which decides whether the RTC
 * room is marked active. The enableAudio and enableVideo helpers do nothing while mRtcRoom is
 * null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.bll;

import android.app.Activity;
import android.app.Application;
import android.view.SurfaceView;
import android.view.View;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.BaseRtcBusinessBll;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.data.RtcStateChangeEntity;
import com.evrirex.base.live.rtc.strategy.GroupClassStrategy;
import com.evrirex.base.live.rtc.util.RtcStateUtils;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.pager.VoiceAnswerQuestionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.RaiseHandParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.entity.UpdateQueueParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.http.TutorAccompanyHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.log.StudentTutorialLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page.TutorAccompanyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.page.VideoLinkMicPager;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 辅导陪伴：小组学生音视频互动、连麦处理
 */
public class TutorAccompanyBll extends BaseRtcBusinessBll<GroupClassUserRtcStatus> {
    public static final String TAG = "tutorAccompany";
    private DLLoggerToDebug mLogtf;
    /**
     * Roster for both teams. It is set when the group-honor event succeeds and again after joining
     * the room, and is null before that; roster loops then run over an empty id array.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    /**
     * Local student's id, parsed from the user info in the constructor; it stays 0 when the stored
     * id does not parse.
     */
    private long myStuId = 0;
    /**
     * Cached RTC status of the local student, filled in on room join or lazily by
     * getMyUserRtcStatus.
     */
    private GroupClassUserRtcStatus myUserRtcStatus;
    private boolean mVideoInteractOpen;//视频交互互动开启状态
    private boolean mAudioInteractOpen;//语音交互互动开启状态
    /**
     * Type codes shared by the peer status messages, handleBan, statusChange and syncPeerMessage.
     */
    public static final int VIDEO = 1;
    public static final int AUDIO = 2;
    /**
     * Set by handleLinkMic(true), cleared by handleLinkMic(false) and on in-class mode. While it
     * is set, a repeated open message for tutorial_mic returns before the queue is refreshed.
     */
    private boolean mVideoLinkMicOpen;//连麦开启状态
    private TutorAccompanyPager mTutorAccompanyPager;
    private ILiveLogger mDLLogger;
    private BaseLivePluginDriver pluginDriver;
    private MessageEvent messageEvent;//消息事件
    private DivideGroupEvent divideGroupEvent;//分组事件
    private TutorAccompanyHttpManager mTutorAccompanyHttpManager;
    private VideoLinkMicPager videoLinkMicPager;//排麦提问pager
    private ILiveRoomProvider liveRoomProvider;
    // 是否收到辅导推流
    private boolean isTutorialPush = false;
    /**
     * Interaction id from the latest tutorial_mic message, stored for both open and close messages
     * and sent again when the student raises or cancels a hand.
     */
    private String micInteractId;
    /**
     * 连麦活跃次数：大于0时房间设为活跃
     */
    private int activeCount = 0;

    /**
     * Parses the plan id with a fallback of 0 when it is not numeric.
     */
    private int getId() {
        return XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0);
    }

    /**
     * Events are registered and the pager is created before the group-honor request goes out on
     * the last line, so the observer and the pager both exist before any reply is handled.
     */
    public TutorAccompanyBll(String logtag, BaseLivePluginDriver pluginDriver, ILiveLogger mDLLogger, ILiveRoomProvider mLiveRoomProvider, String mInitModuleJsonStr) {
        super(pluginDriver, logtag, mInitModuleJsonStr, mLiveRoomProvider);
        this.pluginDriver = pluginDriver;
        liveRoomProvider = mLiveRoomProvider;
        this.mDLLogger = mDLLogger;
        mLogtf = new DLLoggerToDebug(mLiveRoomProvider.getDLLogger(), TAG);
        mTutorAccompanyHttpManager = new TutorAccompanyHttpManager(liveRoomProvider.getHttpManager(), mInitModuleJsonStr);
        initEvent();
        createTutorPager();

        // The priority raised under the "mode" key is restored in onModeChange once the class
        // enters in-class mode.
        liveRoomProvider.increasePriority(pluginDriver,"mode");

        myStuId = XesConvertUtils.tryParseLong(mLiveRoomProvider.getDataStorage().getUserInfo().getId(), 0);
        // The reply arrives on the divide_group channel as getGroupHonorOnSuccess and starts the
        // token fetch in DivideGroupEvent.
        PluginEventBus.onEvent("divide_group", PluginEventData.obtainData(getClass(), "getGroupHonor"));
    }

    /**
     * A token failure is left unhandled here: there is no retry and no UI.
     */
    @Override
    protected void getRtcTokenOnError() {

    }

    /**
     * Joins the channel as soon as the base class reports a token.
     */
    @Override
    protected void onGetRtcTokenSuccess() {
        super.onGetRtcTokenSuccess();
        joinChannel();
    }

    /**
     * 初始化事件：注册分组事件和聊天消息事件
     */
    private void initEvent() {
        // Both observers are registered under pluginDriver and are unregistered by channel name in
        // onDestroy.
        divideGroupEvent=new DivideGroupEvent();
        PluginEventBus.register(pluginDriver, "divide_group", divideGroupEvent);
        messageEvent = new MessageEvent();
        PluginEventBus.register(pluginDriver, "chat_message", messageEvent);
    }


    /**
     * Only the first call builds the pager. It starts with the current interaction flags, so a
     * pager created after a switch has changed still shows the right state. It is added under the
     * tutor_accompany key in the chat_message region.
     */
    public void createTutorPager() {
        if (mTutorAccompanyPager == null) {
            mTutorAccompanyPager = new TutorAccompanyPager(this, mContext, mLogtf, liveRoomProvider, mDLLogger, pluginDriver, mInitModuleJsonStr);
            mTutorAccompanyPager.setVideoInteractOpen(mVideoInteractOpen);
            mTutorAccompanyPager.setAudioInteractOpen(mAudioInteractOpen);
            LiveViewRegion viewRegion = new LiveViewRegion("chat_message");
            liveRoomProvider.addView(pluginDriver, mTutorAccompanyPager, "tutor_accompany", viewRegion);
        }
    }

    /**
     * 创建视频连麦
     */
    public void createVideoLinkMicPager() {
        // An existing pager is reused, but raiseHand runs on every call, including the reuse case.
        if (videoLinkMicPager == null) {
            videoLinkMicPager = new VideoLinkMicPager(mContext, mDLLogger, mLiveRoomProvider, this,pluginDriver);
        }
        videoLinkMicPager.raiseHand();
    }

    @Override
    public void onResume() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onPause();
        }
    }

    /**
     * The RTC room is destroyed before the pager, and the observers are unregistered last.
     */
    @Override
    public void onDestroy() {
        if (mRtcRoom != null) {
            mRtcRoom.destroy();
        }
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onDestroy();
        }
        PluginEventBus.unregister("divide_group", divideGroupEvent);
        PluginEventBus.unregister("chat_message",messageEvent);
    }

    /**
     * 静音或恢复远端学生音量：对手组非机器人学生、本组除自己外的学生
     *
     * @param mute
     */
    private void muteAllVolume(boolean mute) {
        // Volume 0 mutes a student and 100 restores them. Robots are skipped on the rival side; on
        // the own side only the local student is skipped. Nothing happens before the roster is
        // known.
        if (mGroupsInfo==null){
            return;
        }
        List<GroupHonorStudent> rivalList = mGroupsInfo.getRivalList();//对手
        List<GroupHonorStudent> selfList = mGroupsInfo.getSelfList();//自己这组
        for (GroupHonorStudent groupHonorStudent : rivalList) {
            if (groupHonorStudent.isRobot()) {
                continue;
            }
            mRtcRoom.setRemoteVolume(groupHonorStudent.getStuId(), mute ? 0 : 100);
        }
        for (GroupHonorStudent groupHonorStudent : selfList) {
            if (groupHonorStudent.isMe()) {
                continue;
            }
            mRtcRoom.setRemoteVolume(groupHonorStudent.getStuId(), mute ? 0 : 100);
        }
    }

    /**
     * 禁言处理逻辑：音频、视频的禁言处理
     *
     * @param idsArray-学生id列表
     * @param type-音频，视频类型
     */
    private void handleBan(JSONArray idsArray, int type) {
        // A missing list leaves every student's value unchanged, so an absent banVideoStuList
        // leaves video values as they were.
        if (idsArray == null) {
            return;
        }
        // Every roster student except the local one is reassigned a value on each message, so a
        // student who has left the list gets the other value. Example: list [5], roster {5, 7,
        // me}: student 5 gets 0, student 7 gets 1, and me is skipped.
        final long[] ids = mGroupsInfo != null ? mGroupsInfo.getAllIds() : new long[]{};
        for (int i = 0; i < ids.length; i++) {
            final long uid = ids[i];
            if (uid == myStuId) {//不处理自己
                continue;
            }
            boolean isBan = false;
            for (int j = 0; j < idsArray.length(); j++) {
                try {
                    // Entries are read as Integer and widened to long for the comparison with the
                    // roster id.
                    if (uid == (Integer) idsArray.get(j)) {//在列表中
                        isBan = true;
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null room ends the whole loop, not just this student.
            if (mRtcRoom == null) {
                return;
            }
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
            // Listed ids get 0 and others get 1. Elsewhere in this class a nonzero teacher value
            // is required before a classmate's audio or the local student's own audio is turned on
            // outside a link.
            if (type == VIDEO) {//在列表中则不禁
                userRtcStatus.setTeacherMuteVideo(isBan ? 0 : 1);
                //更新学生视图上布局状态
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateVideoState(uid);
                }
            } else if (type == AUDIO) {
                userRtcStatus.setTeacherMuteAudio(isBan ? 0 : 1);
                //更新学生视图上布局状态
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateAudioState(uid);
                }
            }
        }
    }

    /**
     * data must parse as a JSON object; otherwise the JSONException is caught below and the
     * message is dropped. Numeric message types and "mode" carry their fields at the top level,
     * while the tutorial_* types carry theirs in a nested object under a key equal to the message
     * name.
     */
    public void onMessage(final String message, final String data) {
        mLogtf.d("tutorAccompany onMessage===" + message + " data==" + data);
        try {
            final JSONObject jsonObj = new JSONObject(data);
            if ("10149".equals(message)) {//连麦状态变更
                // Only a linkingType of 1 counts as linked; any other value, including a missing
                // field read as 0, is handled as the end of the link.
                long remindStuId = jsonObj.optLong("linkingStuId");
                int type = jsonObj.optInt("linkingType");
                String interactionId = jsonObj.optString("interactionId");//互动id
                //连麦处理逻辑
                boolean connectedMic = false;
                if (type==1){//连麦中
                    connectedMic = true;
                }
                //设置连麦状态
                setUserMicStatus(remindStuId, connectedMic);
                // The link value is stored first, so startLinkMic, closeLinkMic and
                // updateSelfAudioVideoState read the new state. The queue refresh below is
                // asynchronous, and its reply is applied after startLinkMic has already run.
                if (connectedMic) {//状态是开始连麦
                    updateQueue(interactionId, "notice");
                    startLinkMic(remindStuId);
                } else {//连麦结束
                    closeLinkMic(remindStuId);
                }
            } else if ("10148".equals(message)) {//排麦队列更新
                String interactionId = jsonObj.optString("interactionId");//互动id
                updateQueue(interactionId, "notice");
            } else if ("10127".equals(message)) { //同组学生音视频状态变更
                Gson gson = new Gson();
                // The message body is mapped with Gson, and body.id is parsed as the sender's
                // student id.
                RtcStateChangeEntity body = gson.fromJson(jsonObj.toString(), RtcStateChangeEntity.class);
                long remindStuId = Long.parseLong(body.body.id);
                if (mRtcRoom == null) {
                    return;
                }
                GroupClassUserRtcStatus userStatus = getUserRtcStatus(remindStuId);
                if (userStatus == null) {
                    return;
                }
                if (userStatus.getStuId() == myStuId) {//自己的状态改变不处理
                    return;
                }
                if (body.body.type == VIDEO) {//视频状态改变
                    RtcStateUtils.setUserVideoState(body.body.status, userStatus);
                } else if (body.body.type == AUDIO) {//音频状态
                    RtcStateUtils.setUserAudioState(body.body.status, userStatus);
                    // Audio messages can carry a videoStatus string as well, so one message
                    // updates both states. syncPeerMessage adds it when called with videoUpload
                    // set.
                    if (body.body.videoStatus != null) {//音频状态更新如果有视频状态需要更新
                        RtcStateUtils.setUserVideoState(Integer.parseInt(body.body.videoStatus), userStatus);
                    }
                }
                //更新学生ui
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateStudentUI(remindStuId);
                }
            } else if ("mode".equals(message)) {
                String mode = jsonObj.getString("mode");
                onModeChange(mode);
            } else {
                // Tutorial messages without a nested object under their own name are ignored.
                final JSONObject jsonLook = jsonObj.optJSONObject(message);
                if (jsonLook == null) {
                    return;
                }
                // A type of -1 means the second switch does nothing. Look and listen messages are
                // handled fully in the first switch and leave type at VIDEO or AUDIO, which the
                // second switch has no case for.
                int type = -1;
                switch (message) {
                    case "tutorial_push_f"://辅导推流
                        type = 0;
                        break;
                    case "tutorial_ban_f"://禁言列表
                        type = 3;
                        break;
                    case "tutorial_mic"://连麦
                        type = 4;
                        break;
                    case "tutorial_look_f"://辅导看我
                    case "tutorial_listen_f"://辅导听我
                        if ("tutorial_look_f".equals(message)) {
                            type = VIDEO;
                        } else {
                            type = AUDIO;
                        }
                        final int finalType = type;
                        final boolean pub = jsonLook.optBoolean("pub");
                        // Posted to the main thread, where statusChange updates the pager's views
                        // and may show a toast.
                        LiveMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                statusChange(finalType, pub);
                            }
                        });
                        break;
                    default:
                }
                switch (type) {
                    case 0:
                        JSONArray stuIds = jsonLook.optJSONArray("stuIds");
                        updateSelfVideoState(stuIds);
                        break;
                    case 3:
                        JSONArray banAudioStuList = jsonLook.optJSONArray("banAudioStuList");
                        JSONArray banVideoStuList = jsonLook.optJSONArray("banVideoStuList");
                        // Audio bans are applied before video bans. Each list is handled on its
                        // own, and a missing one is skipped inside handleBan.
                        handleBan(banAudioStuList, AUDIO);
                        handleBan(banVideoStuList, VIDEO);
                        break;
                    case 4:
                        // Stored before the pub check, so a close message also replaces the id.
                        micInteractId = jsonLook.optString("interactId");//互动id
                        if (jsonLook.optBoolean("pub")) {
                            if (mVideoLinkMicOpen) {//已开启连麦
                                return;
                            }
                            handleLinkMic(true);
                            // The topic refresh is sent with isRecover set. Its reply starts any
                            // link already in progress and, if this student is queued, shows the
                            // student's queue position.
                            updateQueue(micInteractId, "topic");
                        } else {
                            handleLinkMic(false);
                        }
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止连麦
     *
     * @param remindStuId--学生Id
     */
    private void closeLinkMic(long remindStuId) {
        // Without a link-mic pager the method returns before the active count or any audio is
        // touched.
        if (videoLinkMicPager == null) {
            return;
        }
        GroupClassUserRtcStatus userstatus = getUserRtcStatus(remindStuId);
        if (videoLinkMicPager!=null){
            videoLinkMicPager.teacherHint(false);
        }
        removeActive();

        //自己结束连麦
        if (remindStuId == myStuId) {
            StudentTutorialLog.sno102_4(mDLLogger);
            if (videoLinkMicPager != null) {
                videoLinkMicPager.raiseHand();
            }
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.hideLinkMicPager();
            }
            resetLinkMicMuteRemoteAudio();
            updateSelfAudioVideoState();
        } else {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(remindStuId);
            }
            //按该学生音频状态、老师禁言状态和语音互动开关恢复音频
             if (userstatus.getUserAudioState() != 0 && userstatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                // Example: audio state 1, teacher value 1 and voice interaction open turn this
                // student's audio on; a 0 in either value, or a closed switch, keeps it off.
                enableAudio(remindStuId, true);
            } else {
                enableAudio(remindStuId, false);
            }
            // Puts the teacher player back to full volume after the 0 that startLinkMic sets while
            // another student is linked.
            setTeacherVolume(100);
        }
    }

    /**
     * 设置老师播放器音量
     *
     * @param volume
     */
    private void setTeacherVolume(float volume) {
        // The volume goes through PlayerActionBridge, keyed by VoiceAnswerQuestionPager's class.
        // This class passes 0 while another student is linked and 100 otherwise.
        PlayerActionBridge.setVolume(VoiceAnswerQuestionPager.class, volume);
    }

    /**
     * 按自己的音频状态推音频流
     *
     * @param userStatus
     */
    private void setSelfRtcAudio(GroupClassUserRtcStatus userStatus) {
        // An own audio state of 0 means off; any other value turns the local audio stream on.
        int userAudioState = userStatus.getUserAudioState();
        enableAudio(myStuId, userAudioState == 0 ? false : true);
    }

    /**
     * 按自己的视频状态推视频流
     *
     * @param userStatus
     */
    private void setSelfRtcVideo(GroupClassUserRtcStatus userStatus) {
        int userVideoState = userStatus.getUserVideoState();
        enableVideo(myStuId, userVideoState == 0 ? false : true);
    }

    /**
     * Every start calls addActive, so the room is marked active during a link. The local student
     * publishes by their own states and stops pulling classmates' audio. For another student, only
     * that student's audio stream is turned off, and the teacher player is muted.
     */
    private void startLinkMic(long remindStuId) {
        final GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(remindStuId);
        //activity销毁，videoLinkMicPager为空
        if (videoLinkMicPager!=null) {
            videoLinkMicPager.teacherHint(true);//老师连麦弹出连麦提示
        }
        addActive();
        //本地用户连麦
        if (remindStuId == myStuId) {
            StudentTutorialLog.sno102_3(mDLLogger);
            setSelfRtcAudio(userRtcStatus);
            setSelfRtcVideo(userRtcStatus);
            //自己连麦时不拉取其他学生音频
            linkMicMuteRemoteAudio();
            //连麦成功
            if (videoLinkMicPager != null && mTutorAccompanyPager!=null) {
                videoLinkMicPager.linkSuccess();
                mTutorAccompanyPager.showLinkMicPager(userRtcStatus);
            }
            //连麦设置老师音量为满
            setTeacherVolume(100);
        } else {//别人连麦
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(remindStuId);
            }
            //别人连麦：不拉取该学生的音频流
            enableAudio(remindStuId, false);
            //连麦设置老师音量为0
            setTeacherVolume(0);
        }
    }

    /**
     * 处理连麦开启、连麦关闭
     *
     * @param mVideoLinkMicOpen
     */
    private void handleLinkMic(boolean mVideoLinkMicOpen) {
        // Opening only sets the flag and shows the raise-hand pager. Closing goes through the
        // no-argument closeLinkMic, which removes the pager and ends any link found in the roster.
        if (mVideoLinkMicOpen) {
            this.mVideoLinkMicOpen = true;
            createVideoLinkMicPager();
        } else {
            this.mVideoLinkMicOpen = false;
            //关闭连麦
            closeLinkMic();
        }
    }

    /**
     * 设置用户连麦状态
     *
     * @param remindStuId--学生id
     * @param connectedMic               --开始连麦/结束连麦
     */
    private void setUserMicStatus(long remindStuId, boolean connectedMic) {
        // Link values used here are 2 while linked and 0 otherwise. Nothing is stored before the
        // room exists or when the bridge has no status for the id.
        if (mRtcRoom == null) {
            return;
        }
        GroupClassUserRtcStatus userstatus = getUserRtcStatus(remindStuId);
        if (userstatus != null) {
            if (connectedMic) {//连麦状态设置在连麦中
                userstatus.setLinkMic(2);
            } else {//连麦状态未连麦
                userstatus.setLinkMic(0);
            }
        }
    }

    /**
     * 更新排麦队列
     */
    private void updateQueue(final String interactionId, final String type) {
        // The request carries the plan, class and interaction ids, with interact type 1. The reply
        // is handled in the callback: "topic" may start a running link and shows the student's own
        // queue position, while any other type only refreshes the pager's queue numbers.
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        UpdateQueueParams params = new UpdateQueueParams();
        params.setBizId(planInfo.getBizId());
        // Unlike getId, this parse has no fallback, so a plan id that is not numeric throws before
        // the request is built.
        params.setPlanId(Integer.parseInt(planInfo.getId()));
        params.setClassId(courseInfo.getClassId());
        params.setInteractionId(interactionId);
        params.setInteractType(1);
        if ("topic".equals(type)) {
            params.setIsRecover(1);
        }
        mTutorAccompanyHttpManager.updateQueue(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                UpdateQueueInfo queueInfo = JsonUtil.jsonToObject(json, UpdateQueueInfo.class);
                int ownPosition = queueInfo.getOwnPosition();//自己排麦位置
                int totalPosition = queueInfo.getTotalPosition();//排麦总人数
                if ("topic".equals(type)) {
                    //有正在连麦的学生
                    if (queueInfo.getLinking() != null && queueInfo.getLinking().length > 0) {
                        setUserMicStatus(queueInfo.getLinking()[0], true);
                        startLinkMic(queueInfo.getLinking()[0]);
                    }
                    // A position of 0 means the student is not queued. Example: own 3 and total 5
                    // show third of five in the raise-hand view.
                    if (ownPosition != 0 && videoLinkMicPager != null) {
                        videoLinkMicPager.raiseHandOnSuccess(ownPosition, totalPosition);
                    }
                } else if (videoLinkMicPager != null) {
                    videoLinkMicPager.updateQueue(ownPosition, totalPosition);
                }
            }
        });
    }

    /**
     * 执行活跃：有一个连麦学生就执行活跃
     */
    private void setActive() {
        // The room is active while the count is above zero. Example: video interaction on (+1) and
        // one link running (+1) give 2, so the room is active; after both end the count is 0 and
        // the room is inactive.
        if (mRtcRoom != null) {
            mRtcRoom.setActive(activeCount > 0);
        }
    }

    /**
     * 移除活跃（活跃资源数--）
     */
    private void removeActive() {
        activeCount--;
        setActive();

    }

    /**
     * 添加活跃（活跃资源数++）
     */
    private void addActive() {
        activeCount++;
        setActive();
    }

    /**
     * 状态改变：辅导看我/听我开关变化
     *
     * @param type 1-视频，2-音频
     * @param open 开启或关闭
     */
    private void statusChange(int type, boolean open) {
        // Only the video switch counts toward activeCount, and audio does not. The early return on
        // an unchanged flag keeps a repeated message from counting the same switch twice.
        if (type == VIDEO) {
            if (mVideoInteractOpen == open) {//互动开启或关闭未改变
                return;
            }
            mVideoInteractOpen = open;
            if (mVideoInteractOpen) {
                addActive();
            } else {
                removeActive();
            }
        } else {
            if (mAudioInteractOpen == open) {
                return;
            }
            mAudioInteractOpen = open;
        }
        // Read before the pager check; the per-student refresh below runs over every roster id,
        // including the local student.
        final long[] ids = mGroupsInfo != null ? mGroupsInfo.getAllIds() : new long[]{};
        if (mTutorAccompanyPager != null) {
            if (type == VIDEO) {
                // The fluent-mode tip appears only when video interaction opens, not when it
                // closes.
                if (open && isFluentMode()){
                    BigLiveToast.showToast(mContext.getString(R.string.group_class_fluent_tips),true,1);
                }
                mTutorAccompanyPager.setVideoInteractOpen(open);
            } else {
                mTutorAccompanyPager.setAudioInteractOpen(open);
            }
            // Without a room the flags and switch views are already updated, but per-student
            // states and the permission tips are left as they were.
            if (mRtcRoom == null) {
                return;
            }
            for (final long uid : ids) {
                if (type == VIDEO) {
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateVideoState(uid);
                    }
                } else {
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.updateAudioState(uid);
                    }
                }
            }
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.checkPermissionTips(false, false);
            }
        }
    }

    /**
     * 是否快速上课模式
     *
     * @return
     */
    private boolean isFluentMode() {
        return liveRoomProvider.getDataStorage().getRoomData().isFluentMode();
    }

    /**
     * 更新自己视频状态
     *
     * @param stuIds--要辅导的学生ids
     */
    private void updateSelfVideoState(JSONArray stuIds) {
        // isTutorialPush is only ever set to true in this class, the first time the local id
        // appears in a push list.
        if (stuIds == null) {
            return;
        }
        for (int j = 0; j < stuIds.length(); j++) {
            try {
                Integer id = (Integer) stuIds.get(j);
                // The Integer is unboxed and widened, so the comparison is by value.
                if (myStuId == id) {
                    isTutorialPush = true;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only while video interaction is closed does own video follow own video state here: 0
        // turns publishing off, and any other value turns it on.
        if (!mVideoInteractOpen && mRtcRoom != null) {
            GroupClassUserRtcStatus myRtcStatus = getMyUserRtcStatus();
            //当前视频状态
            if (myRtcStatus != null && myRtcStatus.getUserVideoState() == 0) {
                enableVideo(myStuId, false);
            } else {
                enableVideo(myStuId, true);
            }
        }
    }

    /**
     * In-class mode restores the provider priority and tears down both pagers and the plugin
     * driver. Any other mode only closes the tutor pager's popup, and only when the room is not an
     * accompany room.
     */
    public void onModeChange(String mode) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.onModeChange(mode);
        }
        if ("in-class".equals(mode)) {
            liveRoomProvider.restorePriority("mode");
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.closePopupWindow();
                mTutorAccompanyPager.onDestroy();
                mTutorAccompanyPager = null;
            }
            if (videoLinkMicPager != null) {
                videoLinkMicPager.removeVideoLinkMicPager("");
                mVideoLinkMicOpen = false;
                videoLinkMicPager = null;
            }
            pluginDriver.onDestroy();
        } else {
            if (!liveRoomProvider.getDataStorage().getRoomData().isAccompany()){
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.closePopupWindow();
                }
            }
        }
    }

    @Override
    protected void onRtcRoomCreate() {
        // The group-class strategy is built from the module JSON and the current plan and course
        // info.
        if (mRtcRoom!=null){
            mRtcRoom.setStrategy(mContext,new GroupClassStrategy(mInitModuleJsonStr,this.mDataStorage.getPlanInfo(),this.mDataStorage.getCourseInfo()));
        }
    }

    /**
     * Posted to the main thread, where the roster is read from shared data and the local status is
     * cached before the pager gets the new roster.
     */
    @Override
    protected void onJoinRtcRoom(int i) {
        LiveMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mGroupsInfo = getGroupHonorData();
                myUserRtcStatus = getUserRtcStatus(myStuId);
                if (mTutorAccompanyPager!=null) {
                    mTutorAccompanyPager.updateData(mGroupsInfo);
                }
            }
        });
    }

    /**
     * Video always follows the local student's own video state, whether or not interaction is
     * open. Audio follows the own state; outside a link it also needs a nonzero teacher mute value
     * and open voice interaction.
     */
    public void updateSelfAudioVideoState() {
        // The status is used without a null check, so the RTC bridge must already hold an entry
        // for the local id.
        GroupClassUserRtcStatus myRtcStatus = getUserRtcStatus(myStuId);
        boolean enablePublish = false;
        if (myRtcStatus.getUserVideoState() == 0) {//关闭视频
            enablePublish = false;
        } else {//未关闭视频
            enablePublish = true;
        }
        if (mVideoInteractOpen) {//交互开启
            enableVideo(myStuId, enablePublish);
        } else {
            if (myRtcStatus.getUserVideoState() == 0) {
                enableVideo(myStuId, false);
            } else {
                enableVideo(myStuId, true);
            }
        }
        // Example: own audio state 1 and not linked, with teacher value 0, means no audio; the
        // same student during a link publishes audio, because only the own state counts then.
        enablePublish = myRtcStatus.getUserAudioState() != 0;
        //连麦中按自己音频状态推流，否则还需老师未禁言且语音互动开启
        if (myRtcStatus.isLinkMic()) {
            enableAudio(myStuId, enablePublish);
        } else {
            enableAudio(myStuId, enablePublish && myRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen);
        }
        if (mTutorAccompanyPager!=null) {
            mTutorAccompanyPager.updateStudentUI(myStuId);
        }
    }

    /**
     * Own publishing is set before the pager previews the local student.
     */
    @Override
    public void localUserJoindWithUidRtc(long uid) {
        updateSelfAudioVideoState();
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.preview(myStuId);
            mTutorAccompanyPager.localUserJoindWithUid(uid);
        }
    }

    @Override
    public void remotefirstVideoRecvWithUidRtc(long uid) {
        mLogtf.d("TutorAccompanyBll remotefirstVideoRecvWithUid:uid=" + uid);
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateVideoState(uid);
        }
    }

    @Override
    public void remotefirstAudioRecvWithUidRtc(long uid) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.updateAudioState(uid);
        }
    }

    @Override
    public void remoteUserJoinWitnUidRtc(long uid) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.remoteUserJoin(uid);
        }
    }

    /**
     * Only other students' tiles are refreshed when they go offline.
     */
    @Override
    public void didOfflineOfUidRtc(long uid) {
        if (uid != myStuId) {
            if (mTutorAccompanyPager != null) {
                mTutorAccompanyPager.updateStudentUI(uid);
            }
        }
    }

    @Override
    public void reportAudioVolumeOfSpeakerRtc(long uid, int volume) {
        if (mTutorAccompanyPager != null) {
            mTutorAccompanyPager.reportAudioVolumeOfSpeaker(uid, volume);
        }
    }

    /**
     * 给组内学生发送状态同步消息
     *
     * @param type         --1.视频，2.音频
     * @param goldCount--金币数
     * @param stuIds--小组学生id
     */
    public void sendPeerMessage(int type, int goldCount, long... stuIds) {
        // Same as syncPeerMessage without the extra videoStatus field.
        syncPeerMessage(type, goldCount, false, stuIds);
    }

    /**
     * Builds {team_mate, type "10127", body{id, type, goldcount, status[, videoStatus]}}, the same
     * type that onMessage parses for a classmate's state change. team_mate holds teammate ids as
     * strings, while the peers passed to sendPeerMessage are the teammates' nicknames. The local
     * id is left out of both by comparing string forms.
     */
    public void syncPeerMessage(int type, int goldCount, boolean videoUpload, long... stuIds) {
        try {
            List<String> teamMates = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            JSONArray teamMateIds = new JSONArray();
            // A null or empty stuIds still sends the message, with empty team_mate and peers
            // lists.
            if (stuIds != null && stuIds.length > 0) {
                for (long stuId : stuIds) {
                    if (!String.valueOf(myStuId).equals(String.valueOf(stuId))) {
                        teamMateIds.put(String.valueOf(stuId));
                        teamMates.add(getUserRtcStatus(stuId).getGroupHonorStudent().getNickName() + "");
                    }
                }
            }
            jsonObject.put("team_mate", teamMateIds);
            jsonObject.put("type", "10127");
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("id", String.valueOf(myStuId));//自己的id
            jsonBody.put("type", type);//同步类型
            jsonBody.put("goldcount", goldCount);//金币数
            jsonObject.put("body", jsonBody);
            //同步状态：1 视频 2 音频
            if (type == VIDEO) {
                int videoTrackstatus = RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId));
                jsonBody.put("status", videoTrackstatus);
            } else if (type == AUDIO) {
                int audioTrackstatus = RtcStateUtils.getRtcAudioState(getUserRtcStatus(myStuId));
                jsonBody.put("status", audioTrackstatus);
                if (videoUpload) {
                    int videoTrackstatus = RtcStateUtils.getRtcVideoState(getUserRtcStatus(myStuId));
                    jsonBody.put("videoStatus", videoTrackstatus);
                }
            }
            if (liveRoomProvider!=null) {
                String[] peers = teamMates.toArray(new String[teamMates.size()]);
                // Skipped without a provider, but the message is still logged. Exceptions other
                // than JSONException go to the crash report instead of the log.
                liveRoomProvider.getIrcControllerProvider().sendPeerMessage(peers, jsonObject.toString(), 1);
            }
            mLogtf.d("sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sendTcpMessage : e = " + e.getMessage());
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * Each of these RTC helpers does nothing while mRtcRoom is null.
     */
    public void enableOnlyPush(boolean openOrClose) {
        if (mRtcRoom != null) {
            mRtcRoom.enablePushOnly(myStuId, openOrClose);
        }
    }

    public void enableVideo(long uid, boolean openOrClose) {
        if (mRtcRoom != null) {
            mRtcRoom.enableVideoNetStream(uid, openOrClose);
        }
    }

    public void enableAudio(long uid, boolean openOrClose) {
        if (mRtcRoom != null) {
            mRtcRoom.enableAudioNetStream(uid, openOrClose);
        }
    }

    public void muteAllRemoteVideo(boolean mute) {
        if (mRtcRoom != null) {
            mRtcRoom.muteAllRemoteVideo(mute);
        }
    }

    /**
     * Returns null until the RTC room exists.
     */
    public SurfaceView getSurfaceView(long uid) {
        if (mRtcRoom == null) {
            return null;
        }
        return mRtcRoom.obtainRendererView(uid);
    }

    public void startPreView(SurfaceView outSurface) {

    }


    /**
     * 是否收到辅导推流
     *
     * @return
     */
    public boolean isTutorialPush() {
        return isTutorialPush;
    }


    /**
     * 获取rtc房间
     */
    public IRtcRoom getRtcRoom() {
        return mRtcRoom;
    }

    /**
     * Returns one label for state 1 and the other label for any other value.
     */
    public String getTestDes(int state) {
        if (state == 1) {
            return "开启";
        } else {
            return "关闭";
        }
    }

    /**
     * Acts only in accompany rooms. voice_start keeps audio capture on but stops publishing the
     * local student's audio and mutes classmates. On error or success the classmates' volume comes
     * back, and own audio is published only if hasMic, own audio state, teacher value and voice
     * interaction all allow it. Example: hasMic true, audio state 1, teacher value 1 and
     * interaction open publish; any one failing keeps the stream off.
     */
    private class MessageEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            boolean canPush = false;
            if (!mDataStorage.getRoomData().isAccompany()){
                return;
            }
            switch (operation) {
                case "voice_start":
                    mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== startSpeech");
                    mRtcRoom.enableAudioCapture(true);
                    mRtcRoom.enableAudioNetStream(myStuId, false);
                    muteAllVolume(true);
                    break;
                case "voice_error":
                case "voice_success":
                    muteAllVolume(false);
                    if (myUserRtcStatus != null) {
                        //根据成员状态变化进行音频流推送
                        canPush = myUserRtcStatus.hasMic() && myUserRtcStatus.getUserAudioState() != 0 && myUserRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen;
                        mLogtf.d("TutorAccompanyBll onVoiceSpeechEvent=== endSpeech canPush = " + canPush);
                        mRtcRoom.enableAudioNetStream(myStuId, canPush);
                    }
                    break;
            }
        }
    }

    /**
     * 先关后开本地音频推流
     */
    public void permissionUpdateLocalAudio() {
        // Ends with the local audio stream enabled regardless of own audio state, teacher value or
        // interaction switch.
        enableAudio(myStuId, false);
        enableAudio(myStuId, true);
    }

    /**
     * 连接断开提示弹窗
     */
    @Override
    public void showChangeDialog() {
        // The token is cleared when the dialog is shown and again on confirm. Confirm leaves
        // through the room provider when there is one, and otherwise finishes mContext as an
        // Activity.
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(mContext,(Application) mContext.getApplicationContext(),false,7);
        dialog.initInfo("","连接不小心断开了，退出重进才能看到老师同学哦！");
        dialog.setVerifyShowText("好的");
        clearToken();
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                clearToken();
                if (mLiveRoomProvider!=null) {
                    mLiveRoomProvider.backLiveRoom();
                }else {
                    ((Activity)mContext).finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        dialog.showDialog();
    }
    public boolean isVideoLinkMicOpen(){
        return mVideoLinkMicOpen;
    }
    /**
     * Fetched once from the bridge when not yet cached; a null result is fetched again on the next
     * call.
     */
    public GroupClassUserRtcStatus getMyUserRtcStatus() {
        if (myUserRtcStatus==null){
            myUserRtcStatus = getUserRtcStatus(myStuId);
        }
        return myUserRtcStatus;
    }

    /**
     * Each call asks the RTC bridge for the status stored under this business's rtcBusinessTag and
     * the given uid.
     */
    public GroupClassUserRtcStatus getUserRtcStatus(long uid) {
        return  mLiveRoomProvider.getRtcBridge().getUserStatus(rtcBusinessTag,uid,GroupClassUserRtcStatus.class);
    }

    /**
     * 申请、取消连麦
     *
     * @param applyStatus--申请状态(1:举手，其他:取消举手)
     */
    public void raiseCancelHand(final int applyStatus) {
        // applyStatus 1 raises the hand and shows the returned queue position; any other value
        // cancels it. The request reuses micInteractId from the last tutorial_mic message and the
        // pk id from shared group data.
        PlanInfoProxy planInfo = mDataStorage.getPlanInfo();
        CourseInfoProxy courseInfo = mDataStorage.getCourseInfo();
        RaiseHandParams raiseParams = new RaiseHandParams();  //请求参数类
        raiseParams.setBizId(planInfo.getBizId());
        raiseParams.setPlanId(XesConvertUtils.tryParseInt(planInfo.getId(),0));//直播计划id
        raiseParams.setClassId(courseInfo.getClassId());
        raiseParams.setCourseId(Integer.valueOf(courseInfo.getCourseId()));
        raiseParams.setInteractionId(micInteractId);  //互动id
        raiseParams.setInteractType(1);
        raiseParams.setApplyStatus(applyStatus);
        raiseParams.setPkId(mDataStorage.getGroupClassShareData().getPkId());
        //排麦提问——举手、取消举手
        mTutorAccompanyHttpManager.raiseHand(raiseParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String json = responseEntity.getJsonObject().toString();
                RaiseHandInfo info = JsonUtil.jsonToObject(json, RaiseHandInfo.class);
                if (videoLinkMicPager != null) {
                    if (applyStatus == 1) {
                        videoLinkMicPager.raiseHandOnSuccess(info.getOwnPosition(), info.getTotalPosition());
                    } else {
                        videoLinkMicPager.cancelHandOnSuccess();
                    }
                }
            }
        });
    }

    /**
     * 老师关闭连麦
     */
    public void closeLinkMic() {
        // The pager is removed with a closing notice and cleared, so a later open builds a new
        // one. The roster loop then ends at the first linked student, so only one link is closed
        // per call.
        if (videoLinkMicPager != null) {
            videoLinkMicPager.removeVideoLinkMicPager("老师已关闭连麦提问");
            videoLinkMicPager = null;
        }
        long[] ids = mGroupsInfo != null ? mGroupsInfo.getAllIds() : new long[]{};//分组所有学生
        for (final long uid : ids) {
            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
            if (userRtcStatus.isLinkMic()) {
                userRtcStatus.setLinkMic(0);
                removeActive();
                //本地连麦关闭
                if (uid == myStuId) {
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.hideLinkMicPager();
                    }
                    resetLinkMicMuteRemoteAudio();
                    updateSelfAudioVideoState();
                } else {
                    // Same rule as in resetLinkMicMuteRemoteAudio: own state, teacher value and
                    // voice interaction must all allow audio.
                    enableAudio(uid, userRtcStatus.getUserAudioState() != 0 && userRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen);
                    setTeacherVolume(100);
                }
                if (mTutorAccompanyPager != null) {
                    mTutorAccompanyPager.updateStudentUI(uid);
                }
                break;
            }
        }

    }


    /**
     * 自己连麦时不拉取其他学生的音频
     */
    public void linkMicMuteRemoteAudio() {
        // Used while the local student is linked: every classmate's audio stream is turned off,
        // and the local stream is left as it is.
        long[] ids = mGroupsInfo != null ? mGroupsInfo.getAllIds() : new long[]{};//分组所有学生
        for (final long uid : ids) {
            if (uid == myStuId) {
                continue;
            }
            enableAudio(uid, false);
        }
    }

    /**
     * 停止连麦后，按音频状态、老师禁言状态和语音互动开关恢复其他学生的音频
     */
    public void resetLinkMicMuteRemoteAudio() {
        long[] ids = mGroupsInfo != null ? mGroupsInfo.getAllIds() : new long[]{};//分组所有学生
        for (final long uid : ids) {
            if (uid == myStuId) {
                continue;
            }

            GroupClassUserRtcStatus userRtcStatus = getUserRtcStatus(uid);
            boolean enablePublish;
            if (userRtcStatus.getUserAudioState() == 0) {
                enablePublish = false;
            } else {
               // Example: audio state 1, teacher value 0 keeps the classmate's audio off; audio
               // state 1, teacher value 1 with voice interaction open turns it on.
               if (userRtcStatus.getUserAudioState() != 0 && userRtcStatus.getTeacherMuteAudio() != 0 && mAudioInteractOpen) {
                   enablePublish = true;
                }else {
                   enablePublish = false;
               }
            }
             enableAudio(uid, enablePublish);
        }
    }

    /**
     * Stores the shared roster in mGroupsInfo as well as returning it, so both the field and the
     * return value point to the same roster.
     */
    private GroupHonorGroups3v3 getGroupHonorData(){
        mGroupsInfo = mDataStorage.getGroupClassShareData().getGroupInfo();
        mLogtf.d("TutorAccompanyBll  分组数据==="+ mGroupsInfo.toString());
        return mGroupsInfo;
    }

    /**
     * Handles only getGroupHonorOnSuccess. It stores the shared data and roster, gives the roster
     * to the pager, checks permissions, and then fetches the RTC token by pk id, which leads to
     * onGetRtcTokenSuccess and joining the channel.
     */
    private class DivideGroupEvent implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String operation = pluginEventData.getOperation();
            switch (operation) {
                case "getGroupHonorOnSuccess":
                    mGroupClassShareData = mDataStorage.getGroupClassShareData();
                    mGroupsInfo = mGroupClassShareData.getGroupInfo();
                    if (mTutorAccompanyPager != null) {
                        mTutorAccompanyPager.setGroupsInfo(mGroupsInfo);
                        mTutorAccompanyPager.onCheckPermission();
                    }
                    //获取rtc token
                    getRtcTokenLazy(mGroupClassShareData.getPkId());
                    break;
                default:
                    break;
            }

        }
    }

}
