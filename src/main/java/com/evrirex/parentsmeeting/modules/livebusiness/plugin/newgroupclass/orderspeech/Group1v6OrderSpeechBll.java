/*
 * Runs one in-order speech round for a 1v6 group class: it turns IRC messages into a queue of
 * speakers, stages each speaker in turn, and reports each local speaker's start and end to the
 * server. An "order_speech" message with pub=true resets the round flags, and the first
 * onJoinRtcRoom afterwards opens the round, which fetches the speaker state after a random delay.
 * That state, or a "10160" message, fills speechUserStatuses and runs startOrderSpeech, which
 * picks the current speaker (status 0) and the next one (status 1). The first speaker of a round
 * goes through a countdown view and a pager slide-in animation, and later speakers are staged at
 * once. Shared fields such as selectSpeechUid, firstSpeechUp, speechPagerTran, localStatus and
 * finishSpeeechClick carry the round between calls. A pub=false message or interactStatus 3 ends
 * the round, and pub=false also tears everything down through onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.LiveActivityCallback;
import com.evrirex.base.live.framework.callback.PluginClickListener;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.live.entity.GroupHonorInfo3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.rtc.core.user.UserRTCStatus;
import com.evrirex.base.live.rtc.data.GroupClassUserRtcStatus;
import com.evrirex.base.live.rtc.view.AbsStudentView;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.fullmodechange.FullChangeEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.groupclass.GroupClassActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.monitorcomponent.MonitorBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.pk.PkBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.resultview.ResultViewBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.ParserInitModuleUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.Group1v6MediaControlLiveDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.BaseGroupClassBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.driver.GroupClass1v6Driver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.listener.OnUserClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.pager.IGroupClassFrameView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.PermissionPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.RtcItemPopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.weight.Student1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.GetOrderSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.entity.OSUserStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.http.OrderSpeechHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.pager.Group1v6OrderSpeechPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.AudioStatePopupWindow;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.orderspeech.view.ReadySpeechCutdownView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.util.SoundPoolHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Round controller bound to GroupClassUserRtcStatus tiles shown as Student1v6View; the base class
 * supplies the group data, RTC room, popups and the permission helpers used here.
 */
public class Group1v6OrderSpeechBll extends BaseGroupClassBll<GroupClassUserRtcStatus, Student1v6View> {

    private boolean isStartRollAnimation;
    private int rollAnimationCount = 0;
    /**
     * Uid of the student now on the speech stage, 0 when none; set in startSpeechUp, cleared by
     * resetOrderSpeech, and read by speechDown and startOrderSpeech to tell whether a speaker must
     * be taken down or is already staged.
     */
    private int selectSpeechUid = 0;
    /**
     * Stage view for the current speaker; created lazily by createOrderSpeechPager and set back to
     * null by hideOrderSpeechPager, so a non-null value means the stage is on screen.
     */
    private Group1v6OrderSpeechPager mGroup1v6OrderSpeechPager;
    /**
     * Driver handed to the base class and used again for view placement and pager creation.
     */
    private BaseLivePluginDriver pluginDriver;
    /**
     * Tagged logger used by addLogToFile and handed to the pager.
     */
    private DLLoggerToDebug mLogtf;
    /**
     * Owning driver; onDestroy asks it to drop this object once the round is torn down.
     */
    private GroupClass1v6Driver groupClass1v6Driver;
    /**
     * 轮上过的人缓存
     */
    private List<OSUserStatus> speechUserStatuses = new ArrayList<>();
    /**
     * Registered on "group_frame_event" in the constructor and unregistered in onDestroy;
     * refreshes the stage when tiles change.
     */
    private final GroupClassEvent groupClassEvent;
    /**
     * Registered on "group_tcp_event" in the constructor and unregistered in onDestroy.
     */
    private final GroupEnergy groupEnergy;
    /**
     * Never assigned in this class, so 0 is what every report request and the pager receive.
     */
    private int isPlayback = 0;
    /**
     * Sends the state query and the speech start and end reports; built once with the base class's
     * HTTP manager and the business id.
     */
    private final OrderSpeechHttpManager mOrderSpeechHttpManager;
    /**
     * Round id from the latest order_speech message; a 10160 message carrying a different
     * non-empty id is dropped by parseSpeechTeamInfo.
     */
    private String interactId;
    /**
     * 发言时长 用来计算补时
     */
    private int speakingtime;
    /**
     * 轮次状态 3-全部发言结束
     */
    private int interactStatus;
    /**
     * 初始化的时候 是否能拉取到轮上人
     */
    boolean localInitTopic = false;

    /**
     * 开始发言时间戳 用来计算发言时长
     */
    private long speakVoiceTime = 0;
    /**
     * 是否开启过麦
     */
    private boolean isOpenVoice = true;
    /**
     * Makes onJoinRtcRoom open the round once; cleared on both pub=true and pub=false so the next
     * round can open again.
     */
    boolean hasJoinRoom = false;

    /**
     * Last pub value acted on; a message repeating it is ignored after its id and speaking time
     * are stored.
     */
    private boolean orderSpeechStatus = false;
    /**
     * True from pub=true until the first speechUp; it picks the countdown path and postpones
     * marking the next speaker until the stage animation ends.
     */
    private boolean firstSpeechUp = false;
    /**
     * True from pub=true until the first showOrderSpeechPager, which then plays the slide-in
     * animation once per round.
     */
    private boolean speechPagerTran = false;
    /**
     * 本地确认的轮次状态
     */
    private int localStatus = 0;
    /**
     * Set when the local speaker taps finish; that tap already reports with isFinish=false, so the
     * next speechDown skips the timeout toast and the second report and then clears the flag.
     */
    boolean finishSpeeechClick = false;
    /**
     * Lazily created mic-off hint, reused across calls and hidden by hideAudioStateDelay.
     */
    AudioStatePopupWindow audioStatePopupWindow;
    /**
     * 发言前的倒计时view
     */
    ReadySpeechCutdownView readySpeechCutdownView;
    /**
     * Full-screen state saved in openOrderSpeech before full screen is turned off, and restored
     * when a pub=false message closes the round.
     */
    boolean lastFullState;

    /**
     * Posted for 5000 ms by checkAudioPermissionTips when the hint may close itself; removed
     * before each new hint so an older timer cannot close it.
     */
    private Runnable hidePermissionDelay = new Runnable() {
        @Override
        public void run() {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
        }
    };
    /**
     * Registers both event observers and the key and click callbacks; onDestroy removes all four,
     * so each constructed instance must be destroyed once.
     */
    public Group1v6OrderSpeechBll(GroupClass1v6Driver groupClass1v6Driver, IGroupClassFrameView iGroupClassView, String vSid, String businessId, ILiveRoomProvider liveRoomProvider, BaseLivePluginDriver pluginDriver) {
        super(pluginDriver, iGroupClassView, vSid, businessId, liveRoomProvider);
        this.pluginDriver = pluginDriver;
        this.groupClass1v6Driver = groupClass1v6Driver;
        // Log lines go to the room's logger under the "inOrder" tag.
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "inOrder");
        mOrderSpeechHttpManager = new OrderSpeechHttpManager(mLiveHttpManager, businessId);
        groupClassEvent = new GroupClassEvent();
        PluginEventBus.register(pluginDriver, "group_frame_event", groupClassEvent);
        groupEnergy = new GroupEnergy();
        PluginEventBus.register(pluginDriver, "group_tcp_event", groupEnergy);
        mLiveRoomProvider.addActivityCallback(liveActivityCallback);
        mLiveRoomProvider.addPluginOnClickListener(pluginClickListener);
    }

    /**
     * Compares the decimal text of the uid with the logged-in user id, so 1234 matches "1234" but
     * not "01234"; with no storage or user info it answers false and every self-only branch is
     * skipped.
     */
    private boolean isMe(int num) {
        if (mDataStorage == null || mDataStorage.getUserInfo() == null) {
            return false;
        }
        return String.valueOf(num).equals(mDataStorage.getUserInfo().getId());
    }

    @Override
    protected void initProperty() {
        super.initProperty();
        // Without storage the base setup stays the only work done.
        if (mDataStorage == null) {
            return;
        }
        ParserInitModuleUtils.getInitModuleString(mInitModuleJsonStr, "alwaysTurnOnVideo");
    }

    @Override
    protected void getRtcTokenOnError() {

    }

    @Override
    protected void onRtcRoomCreate() {

    }

    /**
     * 监听IRC获取轮次解析数据 并开始抢麦
     *
     * @param type
     * @param message
     */
    public void onMessage(String type, String message) {
        // Any message that is not valid JSON is only printed and the round state is left
        // unchanged.
        try {
            JSONObject jsonObject = new JSONObject(message);
            // Read before the type check, so a 10160 message also overwrites this flag, usually
            // with false when the key is absent.
            localInitTopic = jsonObject.optBoolean("local_init_topic");
            if ("order_speech".equals(type)) {
                addLogToFile("irc order_speech");
                JSONObject po = jsonObject.optJSONObject("order_speech");
                if (po != null) {
                    // The id and speaking time are stored before the training and duplicate
                    // checks, so even an ignored message updates them.
                    boolean pub = po.optBoolean("pub");
                    interactId = po.optString("interactId");
                    speakingtime = po.optInt("speakingtime");
                    // In training mode the round is not opened or closed.
                    if (isInTraningMode()) {
                        return;
                    }
                    // Example: a second pub=true while a round is open returns here, keeping the
                    // current speaker and flags.
                    if (orderSpeechStatus == pub) {
                        return;
                    }
                    // Opening: the flags restart the countdown, the slide-in animation and the
                    // once-only join, and localStatus 0 lets a later interactStatus 3 end the
                    // round again.
                    if (pub) {
                        firstSpeechUp = true;
                        speechPagerTran = true;
                        orderSpeechStatus = true;
                        hasJoinRoom = false;
                        localStatus = 0;

                        // Base-class group check; the round itself opens later, in the first
                        // onJoinRtcRoom.
                        checkGroupData();
                        GroupSpeechLog.sno100_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                    } else {
                        // Closing: clears every round flag so a later pub=true starts fresh.
                        firstSpeechUp = false;
                        speechPagerTran = false;
                        orderSpeechStatus = false;
                        // Base-class field cleared together with the round flags.
                        reportedSpeech = false;
                        hasJoinRoom = false;
                        speakVoiceTime = 0;

                        //关闭轮次成绩面板
                        ResultViewBridge.onIrcPub(this.getClass(), 218, po.toString(), 2, 0);

                        // Puts back the full-screen state saved when the round opened.
                        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class,lastFullState);
                        // Tells question listeners the round closed, with the same id and init
                        // flag used when it opened.
                        QuestionActionBridge.questionCloseEvent(this.getClass(), type, interactId, false, localInitTopic);
                        GroupSpeechLog.sno102_1(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);

                        // Full teardown, which also takes the speaker down and hides the stage.
                        onDestroy();
                    }
                }

            } else if ("10160".equals(type)) {
                addLogToFile("irc 10160 message:" + message);
                parseSpeechTeamInfo(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the speaker cache from a speaker-list payload and reruns startOrderSpeech; a
     * payload with no list or an empty list changes nothing, not even an interactStatus of 3.
     */
    private void parseSpeechTeamInfo(JSONObject jsonObject) {
        try {
            String interactionId = jsonObject.optString("interactionId");
            // An empty or missing id is accepted, so only a payload naming another round is
            // dropped.
            if (!TextUtils.isEmpty(interactionId) && !interactionId.equals(interactId)) {
                return;
            }
            // Missing keys read as 0, so a payload without speakTime sets the speaking time to 0.
            speakingtime = jsonObject.optInt("speakTime");
            interactStatus = jsonObject.optInt("interactStatus");
            JSONArray stuList = jsonObject.optJSONArray("stuList");
            if (stuList != null) {
                if (stuList.length() > 0) {
                    // The cache is replaced wholesale, so a student missing from the new list
                    // loses its cached status.
                    speechUserStatuses.clear();
                    for (int i = 0; i < stuList.length(); i++) {
                        JSONObject stu = (JSONObject) stuList.get(i);
                        if (stu != null) {
                            OSUserStatus osUserStatus = new OSUserStatus();
                            osUserStatus.setStuId(stu.optInt("stuId"));
                            osUserStatus.setStatus(stu.optInt("status"));
                            osUserStatus.setSpeechTime(stu.optInt("speechTime"));
                            // Source is later sent with the speech-start report, where
                            // startSpeechUp may replace it with 3.
                            osUserStatus.setSource(stu.optInt("source"));
                            speechUserStatuses.add(osUserStatus);
                        }
                    }
                    // Runs only after the whole list is parsed, so the speaker choice sees every
                    // entry.
                    startOrderSpeech();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A bad list element aborts the update part way through, leaving the entries parsed so
            // far in the cache.
            addLogToFile("parseSpeechTeamInfo Exception:" + e.getMessage());
        }
    }

    /**
     * Decides what the latest list means: round over, a new speaker to stage, or nothing new.
     */
    private void startOrderSpeech() {
        // Ends the round once: after localStatus is set to 3, later status-3 lists fall through to
        // the normal path instead.
        if (interactStatus == 3 && localStatus != interactStatus) {
            //本地满员刷新为3时 在这做处理
            MonitorBridge.setMonitorExclude(this.getClass(), false, false);
            localStatus = interactStatus;
            addLogToFile("isAllSpeech = true");
            // The 202 permission check; when it is missing the hint is pinned (show=true) on the
            // local student's tile.
            boolean permissionHave = XesPermission.checkPermissionHave(mContext, 202);
            if (!permissionHave) {
                checkPermissionTips(iGroupClassView.getStudentView(myStuId), true);
            }
            // Takes the last speaker down, reporting a timed-out end when it is the local student,
            // before the stage is hidden.
            speechDown();
            hideOrderSpeechPager(selectSpeechUid);
            // firstSpeechUp still true means nobody was staged this round, so a missing permission
            // is given as the reason.
            if (firstSpeechUp && !permissionHave) {
                XesToastUtils.showToast("因麦克风权限未开启，本组没有上台学员");
            } else {
                XesToastUtils.showToastLong("还有时间，自由讨论吧");
            }
            // Hands the tiles back to the group frame for free discussion.
            GroupClassActionBridge.changeFrameActiveness(this.getClass(), true, true,false);
            GroupSpeechLog.sno102_2(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
            return;
        }
        // From here the list names speakers; localStatus keeps the server state for the next
        // status-3 check.
        localStatus = interactStatus;
        int selectUid = 0;
        int lastStuId = 0;
        int source = 1;
        // Example: entries A status 1, B status 0, C status 2 set selectUid to B with B's source
        // and lastStuId to A; every listed tile also shows its status as the order number, and if
        // several entries share a status the last one wins.
        for (OSUserStatus osUserStatus : speechUserStatuses) {
            Student1v6View studentView = iGroupClassView.getStudentView(osUserStatus.getStuId());
            if (studentView != null) {
                studentView.setSpeakType(8);
                studentView.setChoose(false);
                studentView.setSpeechUpOrderNum(osUserStatus.getStatus());
            }
            if (osUserStatus.getStatus() == 0) {
                selectUid = osUserStatus.getStuId();
                source = osUserStatus.getSource();
            } else if (osUserStatus.getStatus() == 1) {
                lastStuId = osUserStatus.getStuId();
            }
        }
        //首次上台时下个发言人在上台动画结束后再提示
        if (!firstSpeechUp) {
            if (lastStuId > 0) {
                nextSpeechUp(lastStuId);
            }
        }
        //当前发言人已在发言区域时不再重复上台
        if (selectUid > 0) {
            boolean isSelectStu = false;
            if (selectUid == selectSpeechUid) {
                isSelectStu = true;
            }
            if (isSelectStu && mGroup1v6OrderSpeechPager != null) {
                return;
            }
            // Any other case, such as a new speaker or a stage that was hidden, stages this
            // student.
            speechUp(selectUid, source);
        }
    }

    /**
     * Marks the tile of the student who speaks next.
     */
    private void nextSpeechUp(int selectUid) {
        updataNextSpeechView(selectUid);
    }

    /**
     * Stages a new speaker after taking the previous one down.
     */
    private void speechUp(int selectUid, int source) {
        addLogToFile("speechUp");
        // Runs before staging so the previous speaker is reported and reset before selectSpeechUid
        // changes.
        speechDown();
        // Only the first speaker of a round waits for the countdown; later ones are marked ready
        // and staged at once.
        if (firstSpeechUp) {
            firstSpeechUp = false;
            showReadySpeechCutdown(selectUid, source);
        } else {
            readySpeechUp(selectUid);
            startSpeechUp(selectUid, source);
        }
        GroupSpeechLog.sno100_2(mDLLogger, interactId, 0, "0", GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
    }

    /**
     * 上麦准备
     *
     * @param selectUid
     */
    private void readySpeechUp(int selectUid) {
        // The early return below leaves a student with no tile unmarked.
        addLogToFile("readySpeechUp stuId=" + selectUid);
        Student1v6View studentView = iGroupClassView.getStudentView(selectUid);
        if (studentView == null) {
            return;
        }
        // Clears chosen and speaking so the tile shows only the ready state.
        studentView.setSpeakType(8);
        studentView.getUserRTCStatus().setChoosed(false);
        studentView.getUserRTCStatus().setSpeak(false);
        studentView.getUserRTCStatus().setReadySpeak(true);
        studentView.invalidate();
    }

    /**
     * Shows the countdown over the "ppt" region, marking the speaker ready when it starts and
     * staging them when it ends.
     */
    private void showReadySpeechCutdown(int selectUid, int source) {
        if (readySpeechCutdownView == null) {
            // Built once and reused; a reused view still attached elsewhere is detached first,
            // because Android refuses to add a view that already has a parent.
            readySpeechCutdownView = new ReadySpeechCutdownView(mContext, mLiveRoomProvider);
        } else if (readySpeechCutdownView.getParent() != null) {
            ((ViewGroup) readySpeechCutdownView.getParent()).removeView(readySpeechCutdownView);
        }
        mLiveRoomProvider.addView(pluginDriver, readySpeechCutdownView, "roll_speech_ges", new LiveViewRegion("ppt"));
        readySpeechCutdownView.startCutdown(new ReadySpeechCutdownView.AnimationEndListener() {

            @Override
            public void animationStart() {
                // Countdown sound, played at full volume without looping.
                getSoundPoolHelper().playMusic(R.raw.live_business_orderspeech_countdown_start, 1.0f, false);
                readySpeechUp(selectUid);
            }

            @Override
            public void animationEnd() {
                /**显示发言区域以下区域，含用户状态*/
                if (readySpeechCutdownView != null) {
                    // Removed before staging so the countdown does not cover the stage.
                    mLiveRoomProvider.removeView(readySpeechCutdownView);
                }
                addLogToFile("showReadySpeechCutdown stuId" + selectUid);
                startSpeechUp(selectUid, source);
            }
        });

    }

    /**
     * 开始发言
     *
     * @param selectUid 发言学生uid
     * @param source    上台来源，无麦克风权限时上报3
     */
    private void startSpeechUp(int selectUid, int source) {
        // Cleared first; showOrderSpeechSelectAnimation sets the start time once the stage is
        // shown, and reportSpeechDownStage measures the speech from it.
        speakVoiceTime = 0;
        selectSpeechUid = selectUid;
        addLogToFile("startSpeechUp selectRollUid:" + selectSpeechUid);
        // Every client stages the speaker, but only the speaker's own client reports the start.
        if (isMe(selectSpeechUid)) {
            int pkId = mGroupClassShareData == null ? 0 : mGroupClassShareData.getPkId();
            addLogToFile("startSpeechUp stuId" + selectUid);
            boolean permissionHave = XesPermission.checkPermissionHave(mContext, 202);
            // Without the 202 permission the source is reported as 3, as the method comment
            // states, whatever the list gave.
            if (!permissionHave) {
                source = 3;
            }
            // The request's outcome only decides which log entry is written; staging goes on
            // either way.
            mOrderSpeechHttpManager.reportSpeechStatus(mDataStorage.getPlanInfo().getBizId(), Integer.valueOf(mDataStorage.getPlanInfo().getId()), mDataStorage.getCourseInfo().getClassId(), isPlayback, interactId, pkId, source, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", true, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);

                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);

                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    GroupSpeechLog.sno100_3(mDLLogger, interactId, 0, "0", false, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                }

            });
        }
        // Runs on every client, so everyone's view of the stage follows the list.
        showOrderSpeechSelectAnimation(selectUid);
    }

    /**
     * 下麦逻辑
     */
    private void speechDown() {
        // Ends the current speaker's turn: report, tile reset, stage light off and raised-hand
        // popup closed.
        addLogToFile("speechDown selectRollUid:" + selectSpeechUid);
        // The timeout toast is only for the local speaker, and not after a tap on finish.
        if (isMe(selectSpeechUid) && !finishSpeeechClick) {
            XesToastUtils.showToast("时间到了，发言结束啦");
        }
        addLogToFile("speechDown reportSpeechDownStage");
        //手动结束发言 服务器自己收回

        if (!finishSpeeechClick) {
            reportSpeechDownStage(selectSpeechUid, null, true);
        }
        // With no current speaker (uid 0) no tile is found and this does nothing.
        updataSpeechFinishView(selectSpeechUid);
        // Cleared here so the next speaker's timeout is reported again.
        finishSpeeechClick = false;
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.startStageLightAnimation(false);
        }
        //确保把自由发言抬手的弹窗给取消掉
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Reports the end of the local student's turn with the measured speaking time and passes each
     * result to the optional caller callback.
     */
    private void reportSpeechDownStage(int selectUid, HttpCallBack httpCallBack, boolean isFinish) {
        if (!isMe(selectUid)) {
            return;
        }
        // A mic seen as off is checked again on the tile, where any audio state other than 0
        // counts as open.
        if (!isOpenVoice) {
            Student1v6View studentView = iGroupClassView.getStudentView(selectUid);
            if (studentView != null) {
                isOpenVoice = studentView.getUserRTCStatus().getUserAudioState() != 0;
            }
        }
        // Example: staged at 10,000 ms and ended at 25,500 ms gives 15 seconds; a mic still off
        // gives 0.
        int time = isOpenVoice ? (int) ((System.currentTimeMillis() - speakVoiceTime) / 1000) : 0;
        int pkId = mGroupClassShareData == null ? 0 : mGroupClassShareData.getPkId();
        mOrderSpeechHttpManager.speechDownStage(mDataStorage.getPlanInfo().getBizId(), Integer.valueOf(mDataStorage.getPlanInfo().getId()), mDataStorage.getCourseInfo().getClassId(), isPlayback, interactId, pkId, time, isFinish, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The caller's callback runs before the result panel and energy update.
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
                // A success without a body skips the result panel and the energy update.
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject != null) {
                    // Opens the result panel with the server's reply as its data.
                    ResultViewBridge.onResultData(Group1v6OrderSpeechBll.class, 218, jsonObject.toString(), false, false, true, interactId, false);
                    showAnimAndEnergyUpdate(jsonObject);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }
        });
    }

    private void showAnimAndEnergyUpdate(JSONObject jsonObject) {
        // A missing "energy" key adds 0.
        int energy = jsonObject.optInt("energy");
        PkBridge.onEnergyAdd(this.getClass(), 218, energy);

        GroupSpeechLog.sno100_4(mDLLogger, interactId, 0, energy, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
    }

    /**
     * Opens a round after the RTC join: fetch state, leave full screen, announce the question,
     * start monitoring, and show the permission hints.
     */
    private void openOrderSpeech(String type, String interactId, int speakingtime, boolean localInitTopic) {
        // Posted with a random delay, so the state request is sent after the UI below is set up.
        getOrderSpeechInfo(interactId, localInitTopic);
        if(mDataStorage != null){
            // Saved before full screen is forced off so the close path can restore it.
            lastFullState= mDataStorage.getRoomData().isFullScreen();
        }
        FullChangeEventBridge.videoFull(Group1v6MediaControlLiveDriver.class,false);
        QuestionActionBridge.questionPublishEvent(this.getClass(), type, interactId, speakingtime, localInitTopic);
        // Full-screen toggling stays off until onDestroy turns it back on.
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class,false);

        // Starts monitoring; onDestroy stops it when isStartMonitor is set.
        monitor(true, mGroup1v6OrderSpeechPager);
        liveMessageShow(1);
        // Closes any raised-hand popup left from before the round.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        onCheckPermission(mGroupsInfo);
        if (iGroupClassView != null) {
            // Unpinned hint (show=false), so it hides itself after 5 seconds.
            checkPermissionTips(iGroupClassView.getStudentView(myStuId), false);
        }
    }

    /**
     * 横屏放大
     *
     * @param selectRollUid 轮选中的id
     */
    public void showOrderSpeechSelectAnimation(long selectRollUid) {
        // Puts the given student on stage: tile marked speaking, pager shown, speech timer
        // started.
        Student1v6View studentView = iGroupClassView.getStudentView(selectRollUid);
        if (studentView == null) {
            // Without a tile nothing is staged and the start time stays 0.
            return;
        }
        studentView.setSpeakType(8);
        studentView.getUserRTCStatus().setChoosed(false);
        studentView.getUserRTCStatus().setReadySpeak(false);
        studentView.getUserRTCStatus().setSpeak(true);
        studentView.invalidate();
        showOrderSpeechPager(studentView.getUserRTCStatus());
        // Set after the pager is shown; reportSpeechDownStage measures the speech from here.
        speakVoiceTime = System.currentTimeMillis();
    }

    /**
     * 通知发言区域刷新列表数据
     */
    public void updateOrderSpeechView() {
        // Refreshes the stage's tile data when a stage exists; otherwise it does nothing.
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.updateOrderSpeechView();
        }
    }

    public void updataNextSpeechView(long selectRollUid) {
        // Sets the next-speaker mark on a tile and clears its chosen and speaking marks.
        addLogToFile("updataNextSpeechView stuId=" + selectRollUid);
        Student1v6View studentView = iGroupClassView.getStudentView(selectRollUid);
        if (studentView == null) {
            return;
        }
        studentView.setSpeakType(8);
        studentView.getUserRTCStatus().setChoosed(false);
        studentView.getUserRTCStatus().setSpeak(false);
        studentView.getUserRTCStatus().setNextSpeak(true);
        studentView.invalidate();
    }

    /**
     * 发言结束还原状态
     *
     * @param selectRollUid
     */
    public void updataSpeechFinishView(long selectRollUid) {
        // Clears every speech mark on the student's tile; a missing tile, such as uid 0, is
        // skipped.
        Student1v6View rollStudentView = iGroupClassView.getStudentView(selectRollUid);
        if (rollStudentView == null) {
            return;
        }
        rollStudentView.setSpeakType(0);
        if (rollStudentView.getUserRTCStatus() != null) {
            rollStudentView.getUserRTCStatus().setChoosed(false);
            rollStudentView.getUserRTCStatus().setSpeak(false);
            rollStudentView.getUserRTCStatus().setNextSpeak(false);
            rollStudentView.getUserRTCStatus().setReadySpeak(false);
        }
        rollStudentView.invalidate();
    }

    /**
     * Same reset for a tile already at hand; used by resetStudentViewState.
     */
    public void updataSpeechFinishView(Student1v6View view) {
        if (view == null) {
            return;
        }
        view.setSpeakType(0);
        if (view.getUserRTCStatus() != null) {
            view.getUserRTCStatus().setChoosed(false);
            view.getUserRTCStatus().setSpeak(false);
            view.getUserRTCStatus().setNextSpeak(false);
            view.getUserRTCStatus().setReadySpeak(false);
        }
        view.invalidate();
    }

    /**
     * 获取轮次状态
     *
     * @param interactId
     */
    public void getOrderSpeechInfo(String interactId, boolean localInitTopic) {
        // Each client waits a random 0 to just under 3000 ms before asking, so clients that joined
        // together do not all send the request at once.
        long randomDelay = (long) (Math.random() * 3000);
        LiveMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestOrderSpeechInfo(interactId, localInitTopic);
            }
        }, randomDelay);
    }

    /**
     * 判断接口请求getSpeechInfoParams所需数据是否都有
     *
     * @return
     */
    private boolean checkGroupInfo() {
        return mGroupsInfo != null && (mGroupsInfo.getSelfList() != null || mGroupsInfo.getRivalList() != null);
    }

    //判断除自己以外，其他人userRtcStatus状态同步
    public boolean isAllAlreadySync() {
        // True when every other student with a nonzero id has synced; tiles with no status, id 0,
        // no honor student, or the local student are skipped, and an empty tile list gives true.
        boolean isSyncOtherS = true;
        for (Student1v6View studentView : iGroupClassView.getAllStudentView()) {
            GroupClassUserRtcStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus != null) {
                if (userRTCStatus.getStuId() != 0) {
                    if (userRTCStatus.getGroupHonorStudent() != null && !userRTCStatus.getGroupHonorStudent().isMe()) {
                        if (!userRTCStatus.isSyncStatus()) {
                            isSyncOtherS = false;
                        }
                    }
                }
            }
        }
        return isSyncOtherS;
    }

    /**
     * Queries the round state; the reply is used only when this client opened the round from a
     * local init topic and the server says nothing was pushed.
     */
    public void requestOrderSpeechInfo(String interactId, boolean localInitTopic) {
        GetOrderSpeechInfoParams params = getSpeechInfoParams(interactId);
        mLogtf.d("GroupSpeech start getOrderSpeechInfo: " + params.toString());
        mOrderSpeechHttpManager.getOrderSpeechInfo(params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Excludes this round from monitoring; the status-3 end and onDestroy lift the
                // exclusion.
                MonitorBridge.setMonitorExclude(this.getClass(), true, true);
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject().toString());
                // A missing "isPush" counts as pushed, so such a reply is ignored.
                boolean isPush = jsonObject.optBoolean("isPush", true);
                if (localInitTopic && !isPush) {
                    addLogToFile("接口上报状态" + " isPush=" + isPush + " ,localInitTopic=" + localInitTopic);
                    // Cleared so a student joining a running round skips the countdown and the
                    // deferred next-speaker mark.
                    firstSpeechUp = false;
                    parseSpeechTeamInfo(jsonObject);
                }
            }
        });
    }

    /**
     * Builds the state query: ids from storage, speak type 8, the round id, the pk id when
     * present, and the status of every tile in the own group and then the rival group.
     */
    public GetOrderSpeechInfoParams getSpeechInfoParams(String interactId) {
        GetOrderSpeechInfoParams option = new GetOrderSpeechInfoParams();
        // Any exception, such as missing plan or group data, is printed and the partly filled
        // params are returned.
        try {
            option.setPlanId(XesConvertUtils.tryParseInt(mDataStorage.getPlanInfo().getId(), 0));
            option.setClassId(mDataStorage.getCourseInfo().getClassId());
            option.setBizId(mDataStorage.getPlanInfo().getBizId());
            option.setStuId(XesConvertUtils.tryParseInt(mDataStorage.getUserInfo().getId(), 0));
            option.setSpeakType(8);
            option.setInteractionId(interactId);
            if (mGroupClassShareData != null) {
                option.setPkId(mGroupClassShareData.getPkId());
            }

            List<RollSpeechGroupsEntity.SpeechStatusBean> listGroup = new ArrayList<>();

            GroupHonorInfo3v3 groupHonorInfoRival = mGroupsInfo.getRival();
            List<GroupHonorStudent> self = mGroupsInfo.getSelfGroup().getList();
            ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> selfGroup = getSpeechStatusBeans(self);
            listGroup.addAll(selfGroup);

            // The rival group is optional; the own group is read without a null check.
            if (groupHonorInfoRival != null && groupHonorInfoRival.getList() != null) {
                ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> rivalGroup = getSpeechStatusBeans(groupHonorInfoRival.getList());
                listGroup.addAll(rivalGroup);
            }
            option.setGroups(listGroup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return option;
    }

    /**
     * Turns a group's students into status beans with camera, mic and online codes taken from
     * their RTC status.
     */
    private ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> getSpeechStatusBeans(List<GroupHonorStudent> groupStuList) {
        ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> selfList = new ArrayList<>();
        RollSpeechGroupsEntity.SpeechStatusBean statusBean;
        for (GroupHonorStudent rollStuList : groupStuList) {
            statusBean = new RollSpeechGroupsEntity.SpeechStatusBean();
            statusBean.setStuName(rollStuList.getStuName());
            statusBean.setStuId(rollStuList.getStuId());
            statusBean.setSort(rollStuList.getSort());
            GroupClassUserRtcStatus rtcStatus = getUserRtcStatus(rollStuList.getStuId());
            // The first robot ends the loop, so its later group mates are left out too: A, robot,
            // B gives only A.
            if (rtcStatus.isRobot()) {
                break;
            }
            // 3 is given only for the local student with video state 0; another student with video
            // off still reports 1.
            if (!rtcStatus.hasCamera()) {
                statusBean.setCameraStatus(2);//无摄像头
            } else if ((rtcStatus.getUserVideoState() == 0)
                    && rtcStatus.getGroupHonorStudent() != null
                    && rtcStatus.getGroupHonorStudent().isMe()) {
                statusBean.setCameraStatus(3);//已关闭
            } else {
                statusBean.setCameraStatus(1);//有摄像头且已开启
            }
            // Same rule for the mic: 2 with no mic, 3 only for the local student with audio state
            // 0, otherwise 1.
            if (!rtcStatus.hasMic()) {
                statusBean.setMicStatus(2);//无麦克风
            } else if (rtcStatus.getUserAudioState() == 0
                    && rtcStatus.getGroupHonorStudent() != null
                    && rtcStatus.getGroupHonorStudent().isMe()) {
                statusBean.setMicStatus(3);//已关闭
            } else {
                statusBean.setMicStatus(1);//有麦克风且已开启
            }
            if (!rtcStatus.isJoined()) {
                statusBean.setOnlineStatus(2);//离线
            } else {
                statusBean.setOnlineStatus(1);//在线
            }
            selfList.add(statusBean);
        }
        return selfList;
    }

    @Override
    protected void onJoinRtcRoom(int code) {
        // Joins after the first one in a round are ignored, so the round opens once.
        if (hasJoinRoom) {
            return;
        }
        hasJoinRoom = true;
        addLogToFile("onJoinRtcRoom----");
        if (iGroupClassView != null) {
            // Takes the group frame out of its active state for the length of the round.
            iGroupClassView.setActive(false);
        }
        // Opens with the id, speaking time and init flag stored from the last order_speech
        // message.
        openOrderSpeech("order_speech", interactId, speakingtime, localInitTopic);
    }

    /**
     * 创建横屏放大弹窗
     */
    private void createOrderSpeechPager(GroupClassUserRtcStatus status) {
        // Built once per stage; hideOrderSpeechPager drops it, so the next speaker gets a new
        // pager with the current round id and pk id.
        if (mGroup1v6OrderSpeechPager == null) {
            int pkId = mGroupClassShareData == null ? 0 : mGroupClassShareData.getPkId();
            mGroup1v6OrderSpeechPager = new Group1v6OrderSpeechPager(mLiveRoomProvider, mLogtf, 0,
                    Group1v6OrderSpeechPager.RollType.ORDER_SPEECH_LIVE,
                    mRtcRoom, pluginDriver, mInitModuleJsonStr,
                    mOrderSpeechHttpManager, interactId, isPlayback, pkId);
            mGroup1v6OrderSpeechPager.setUserRtcStatus(status);
            mGroup1v6OrderSpeechPager.setUserClick(new OnUserClickListener<GroupClassUserRtcStatus>() {
                @Override
                public void onUserClick(GroupClassUserRtcStatus status, AbsStudentView<GroupClassUserRtcStatus> view) {
                    // Example: a tile at x=100, 80 wide, with a popup 200 wide gives x = 100 -
                    // (100 - 40) = 40, centring the popup above the tile; y puts its bottom on the
                    // tile's top edge.
                    popupWindow = new RtcItemPopupWindow(mContext, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, mDataStorage, status, true, true);
                    int[] cacheStudent = new int[2];
                    view.getLocationInWindow(cacheStudent);
                    int xcache = cacheStudent[0];
                    int centerWidth = popupWindow.getContentView().getMeasuredWidth() / 2;
                    int halfStudentWidth = view.getWidth() / 2;
                    final int x = xcache - (centerWidth - halfStudentWidth);
                    final int y = cacheStudent[1] - popupWindow.getContentView().getMeasuredHeight();
                    showRtcItemPopupWindow(x, y, status, view, true, true);
                }
            });
            mGroup1v6OrderSpeechPager.setSpeechPagerListener(new Group1v6OrderSpeechPager.SpeechPagerListener() {
                @Override
                public void checkAudioPermission() {
                    // The stage asks for the unpinned hint on the local student's tile.
                    checkPermissionTips(iGroupClassView.getStudentView(myStuId), false);
                }

                @Override
                public void onFinishSpeechClick(HttpCallBack httpCallBack) {
                    addLogToFile("onFinishSpeechClick reportSpeechDownStage");
                    // Set before the report so the later speechDown skips its own report and
                    // toast.
                    finishSpeeechClick = true;
                    GroupSpeechLog.sno102_3(mDLLogger, interactId, GroupSpeechLog.EVENT_TYPE_ORDER_SPEECH);
                    // isFinish=false marks a tapped end; a timed-out end is sent from speechDown
                    // with true.
                    reportSpeechDownStage(selectSpeechUid, httpCallBack, false);

                }

                @Override
                public void onMicEnable(boolean open) {
                    // Once the mic counts as open it stays open for the report; only a false value
                    // takes the stage's new state.
                    if (!isOpenVoice) {
                        isOpenVoice = open;
                    }
                }

                @Override
                public void onGrapMicTip(final View view, boolean visibility) {
                    // Visibility is ignored; the tip is shown whenever the stage asks.
                    showGrapMicTip(view);
                }
            });
        }
    }

    /**
     * Shows the stage for the given speaker, plays the slide-in once per round, shows the local
     * student's mic hints, and starts the stage countdown with the time left.
     */
    public void showOrderSpeechPager(GroupClassUserRtcStatus groupClassUserRtcStatus) {
        addLogToFile("showOrderSpeechPager");
        if (groupClassUserRtcStatus == null){
            // A null status is only logged here.
            addLogToFile("showOrderSpeechPager groupClassUserRtcStatus = null");
        }
        if (mGroup1v6OrderSpeechPager == null) {
            createOrderSpeechPager(groupClassUserRtcStatus);
        }
        if(mRtcRoom == null){
            addLogToFile("showOrderSpeechPager mRtcRoom = null");
        }
        // Attaches the RTC room when the pager was built before the room existed.
        if (mGroup1v6OrderSpeechPager.getIRtcRoom() == null) {
            mGroup1v6OrderSpeechPager.setIRtcRoom(mRtcRoom);
        }
        mGroup1v6OrderSpeechPager.addRollPager();
        mGroup1v6OrderSpeechPager.setUserRtcStatus(groupClassUserRtcStatus);
        // Only the first staging of a round animates; later speakers get the mic checks at once.
        if (speechPagerTran) {
            speechPagerTran = false;
            //播放动画
            mGroup1v6OrderSpeechPager.executeRollTranslation(new Group1v6OrderSpeechPager.RollStudentAnimationListener() {
                @Override
                public void onAnimationEnd() {
                    if (mDataStorage.getRoomData().isFluentMode()) {
                        XesToastUtils.showToastLong("流畅模式下暂时无法看到上台学生视频");
                    }
                    // Waits 500 ms after the animation before the hints, so they are placed
                    // against the settled stage.
                    LiveMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            /**显示发言区域以下区域，含用户状态*/
                            if (mGroup1v6OrderSpeechPager != null) {
                                if (isMe(groupClassUserRtcStatus.getStuId())) {
                                    // The mic-state hint follows only when permission is held,
                                    // since this method returns true in that case.
                                    if (checkAudioPermissionTips(mGroup1v6OrderSpeechPager.getRootViews(), true)) {
                                        checkAudioStateTip(mGroup1v6OrderSpeechPager.getRootViews(), groupClassUserRtcStatus);//检测调起麦克风
                                    }
                                }

                                View tipView = mGroup1v6OrderSpeechPager.showGrapMicTip();
                                if (tipView != null) {
                                    showGrapMicTip(tipView);
                                }
                            }
                        }
                    }, 500);
                    // Marks the first status-1 entry as next, the mark startOrderSpeech left out
                    // on the first staging.
                    int selectUid = 0;
                    for (OSUserStatus osUserStatus : speechUserStatuses) {
                        if (osUserStatus.getStatus() == 1) {
                            selectUid = osUserStatus.getStuId();
                            break;
                        }
                    }
                    if (selectUid > 0) {
                        nextSpeechUp(selectUid);
                    }
                }
            });
        } else {
            if (isMe(groupClassUserRtcStatus.getStuId())) {
                if (checkAudioPermissionTips(mGroup1v6OrderSpeechPager.getRootViews(), true)) {
                    checkAudioStateTip(mGroup1v6OrderSpeechPager.getRootViews(), groupClassUserRtcStatus);//检测调起麦克风
                }
            }
        }

        // Copies the local student's own order status to the stage and finds the cache entry of
        // the staged student.
        OSUserStatus selfSpeech = null;
        for (OSUserStatus osUserStatus : speechUserStatuses) {
            if (osUserStatus != null) {
                if (isMe(osUserStatus.getStuId())) {
                    mGroup1v6OrderSpeechPager.setSpeechInOrderStatus(osUserStatus.getStatus());
                }
                if (osUserStatus.getStuId() == groupClassUserRtcStatus.getStuId()) {
                    selfSpeech = osUserStatus;
                }
            }
        }
        // Example: a speaking time of 60 with 20 elapsed since the entry's speech time leaves 40;
        // an elapsed time of 0 or less, or not below the speaking time, leaves it as is.
        if (selfSpeech != null) {
            long serveTime = mDataStorage.getRoomData().getServeNowTime();
            int time = (int) (serveTime - selfSpeech.getSpeechTime());
            int allTime = speakingtime;
            if (time > 0 && time < speakingtime) {
                allTime = speakingtime - time;
            }
            // Overwrites the field, so the shortened time stays in use until a later message or
            // list sets it again.
            speakingtime = allTime;
        }
        // Starts the stage countdown with the time left.
        mGroup1v6OrderSpeechPager.initRollData(speakingtime);
    }

    /**
     * 隐藏发言提示区域
     */
    public void hideOrderSpeechPager(long selectRollUid) {
        // With no stage only the selection reset below runs.
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.hideView();
            // Redraws the former speaker's tile after the stage view is gone.
            iGroupClassView.updateStudentUI(selectRollUid);
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            // Dropped so the next showOrderSpeechPager builds a new pager.
            mGroup1v6OrderSpeechPager = null;
        }
        // Clears the speaker uid and every tile's speech marks, even when no stage was shown.
        resetOrderSpeech();
    }

    public void resetOrderSpeech() {
        // After this speechDown finds no local speaker, so it does not report.
        setSelectUid(0);
        resetStudentChoose();
    }

    public void setSelectUid(int selectSpeechUid) {
        this.selectSpeechUid = selectSpeechUid;
    }

    public long getSelectRollUid() {
        return selectSpeechUid;
    }

    /**
     * 下台还原状态
     */
    public void resetStudentViewState() {
        // Clears the speech marks of every tile.
        if (iGroupClassView != null) {
            for (Student1v6View studentView : iGroupClassView.getAllStudentView()) {
                updataSpeechFinishView(studentView);
            }
        }
    }

    /**
     * 轮次前还原状态
     */
    public void resetStudentChoose() {
        // Clears every speech mark and hides the order number (-1) on every tile before a new
        // round.
        for (Student1v6View studentView : iGroupClassView.getAllStudentView()) {
            UserRTCStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
                userRTCStatus.setSpeak(false);
                userRTCStatus.setNextSpeak(false);
                userRTCStatus.setReadySpeak(false);
            }
            studentView.setChoose(false);
            studentView.setSpeechUpOrderNum(-1);
        }
    }

    private SoundPoolHelper soundPoolHelper;

    /**
     * Lazily built; onDestroy releases it and clears the field, so a later call builds a new one.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    @Override
    protected void reportAudioVolumeOfSpeakerRtc(long uid, int totalVolume) {
        super.reportAudioVolumeOfSpeakerRtc(uid, totalVolume);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the stage's audio and video state on return from the background, for example
        // after the system settings.
        if (mGroup1v6OrderSpeechPager != null) {
            mGroup1v6OrderSpeechPager.initAudioAndVideoState();
        }
        boolean camera = XesPermission.checkPermissionHave(mContext, 201);
        boolean audio = XesPermission.checkPermissionHave(mContext, 202);
        // The pinned permission hint closes only when both the 201 and the 202 permissions are
        // granted.
        if (camera && audio && permissionPopupWindow != null && permissionPopupWindow.isShowing()) {
            permissionPopupWindow.forceDismiss();
        }
    }

    /**
     * 开麦提示
     *
     * @param finalView
     */
    public boolean checkAudioPermissionTips(final View finalView, boolean show) {
        // Returns true when the caller may go on to the mic-state check: training mode, no anchor
        // view, or permission held; false when the hint is shown instead.
        if ("in-training".equals(mDataStorage.getRoomData().getMode()) || finalView == null) {
            return true;
        }
        boolean permissionHave = XesPermission.checkPermissionHave(mContext, 202);
        // With permission held, any hint still showing is closed.
        if (permissionHave) {
            if (permissionPopupWindow != null) {
                permissionPopupWindow.forceDismiss();
            }
            return true;
        }
        if (permissionPopupWindow == null) {
            permissionPopupWindow = new PermissionPopupWindow(mContext);
        }
        // Placed in a post so the anchor view has its final position and size.
        finalView.post(new Runnable() {
            @Override
            public void run() {
                int[] cacheStudent = new int[2];
                finalView.getLocationInWindow(cacheStudent);
                permissionPopupWindow.initData("麦克风");
                // The pad and phone branches compute the same position and differ only in setting
                // the background.
                if (isPad()) {
                    permissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                    int xcache = cacheStudent[0];
                    int centerWidth = permissionPopupWindow.getContentView().getMeasuredWidth() / 2;
                    int halfStudentWidth = finalView.getWidth() / 2;
                    final int x = xcache - (centerWidth - halfStudentWidth);
                    final int y = cacheStudent[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                } else {
                    int xcache = cacheStudent[0];
                    int centerWidth = permissionPopupWindow.getContentView().getMeasuredWidth() / 2;
                    int halfStudentWidth = finalView.getWidth() / 2;
                    final int x = xcache - (centerWidth - halfStudentWidth);
                    final int y = cacheStudent[1] - permissionPopupWindow.getContentView().getMeasuredHeight();
                    permissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
                permissionPopupWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap on the hint runs the base-class permission request.
                        permissionCheck();
                    }
                });
            }
        });

        // Any pending auto-hide is cancelled first so an older timer cannot close this hint.
        LiveMainHandler.removeCallbacks(hidePermissionDelay);
        if (show) {
            // show=true pins the hint with no auto-hide; show=false lets it close itself after
            // 5000 ms.
            permissionPopupWindow.enableDismiss(false);
        } else {
            //5秒后自动移除引导
            LiveMainHandler.postDelayed(hidePermissionDelay, 5000);
        }
        // False tells the caller not to run the mic-state check yet.
        return false;
    }

    /**
     * 麦克风开启状态
     *
     * @param finalView
     * @param groupClassUserRtcStatus
     */
    private void checkAudioStateTip(final View finalView, final GroupClassUserRtcStatus groupClassUserRtcStatus) {
        // Shows a 3-second hint when the local student's mic is off and updates the mic-open flag
        // used by the end report.
        if (groupClassUserRtcStatus == null) {
            return;
        }
        if (!isMe(groupClassUserRtcStatus)) {
            return;
        }
        // Audio state 0 is read as mic off, the same reading reportSpeechDownStage uses.
        boolean audioState = groupClassUserRtcStatus.getUserAudioState() == 0;
        if (audioState) {
            // Cleared so reportSpeechDownStage looks at the tile again before it reports a time.
            isOpenVoice = false;
            if (audioStatePopupWindow == null) {
                audioStatePopupWindow = new AudioStatePopupWindow(mContext);
            }
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int[] cacheStudent = new int[2];
                    finalView.getLocationInWindow(cacheStudent);
                    audioStatePopupWindow.initData("组员听不到发言，请打开麦克风");
                    int x;
                    int y;
                    if (isPad()) {
                        // On a pad with no group view the hint falls back to the top-left corner.
                        if (iGroupClassView == null) {
                            x = 0;
                            y = 0;
                        } else {
                            audioStatePopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                            int xcache = cacheStudent[0];
                            int centerWidth = audioStatePopupWindow.getContentView().getMeasuredWidth() / 2;
                            int halfStudentWidth = finalView.getWidth() / 2;
                            x = xcache - (centerWidth - halfStudentWidth);
                            y = cacheStudent[1] - audioStatePopupWindow.getContentView().getMeasuredHeight();
                        }
                    } else {
                        audioStatePopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        int xcache = cacheStudent[0];
                        int centerWidth = audioStatePopupWindow.getContentView().getMeasuredWidth() / 2;
                        int halfStudentWidth = finalView.getWidth() / 2;
                        x = xcache - (centerWidth - halfStudentWidth);
                        y = cacheStudent[1] - audioStatePopupWindow.getContentView().getMeasuredHeight();
                    }
                    audioStatePopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            // Restarts the 3-second hide so repeated calls keep the hint up for a full 3 seconds.
            LiveMainHandler.removeCallbacks(hideAudioStateDelay);
            //3秒后自动移除提示
            LiveMainHandler.postDelayed(hideAudioStateDelay, 3000);
        } else {
            // A mic found open makes the end report count the time.
            isOpenVoice = true;
        }
    }

    /**
     * Each call builds its own tip, placed centred above the view and closed 3000 ms later, so
     * tips from repeated calls do not share a timer.
     */
    private void showGrapMicTip(final View view) {
        if (view != null) {
            final AudioStatePopupWindow tips = new AudioStatePopupWindow(mContext);
            view.post(new Runnable() {
                @Override
                public void run() {
                    int[] location = new int[2];
                    view.getLocationInWindow(location);
                    tips.initData("快来抢上台机会");
                    tips.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                    int xcache = location[0];
                    int centerWidth = tips.getContentView().getMeasuredWidth() / 2;
                    int halfStudentWidth = view.getWidth() / 2;
                    final int x = xcache - (centerWidth - halfStudentWidth);
                    final int y = location[1] - tips.getContentView().getMeasuredHeight();
                    tips.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (tips != null) {
                        tips.forceDismiss();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Closes the shared mic-off hint; posted for 3000 ms by checkAudioStateTip.
     */
    private Runnable hideAudioStateDelay = new Runnable() {
        @Override
        public void run() {
            if (audioStatePopupWindow != null) {
                audioStatePopupWindow.forceDismiss();
            }
        }
    };

    private void checkAudioPermission(final View finalView, final GroupClassUserRtcStatus groupClassUserRtcStatus) {
        if (groupClassUserRtcStatus == null) {
            return;
        }
        if (!isMe(groupClassUserRtcStatus)) {
            return;
        }
        boolean audioState = XesPermission.checkPermissionHave(mContext, 202);
        if (!audioState) {
            final AudioStatePopupWindow audioPermissionPopupWindow = new AudioStatePopupWindow(mContext);
            finalView.post(new Runnable() {
                @Override
                public void run() {
                    int[] cacheStudent = new int[2];
                    finalView.getLocationInWindow(cacheStudent);
                    audioPermissionPopupWindow.initData("麦克风不可用，无法参与互动");
                    int x;
                    int y;

                    if (isPad()) {
                        if (iGroupClassView == null) {
                            x = 0;
                            y = 0;
                        } else {
                            AbsStudentView awardStudentView = iGroupClassView.getStudentView(myStuId);
                            audioPermissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg_up);
                            int xcache = cacheStudent[0];
                            int centerWidth = audioPermissionPopupWindow.getContentView().getMeasuredWidth() / 2;
                            int halfStudentWidth = awardStudentView.getWidth() / 2;
                            x = xcache - (centerWidth - halfStudentWidth);
                            y = cacheStudent[1] + awardStudentView.getHeight();
                        }
                    } else {
                        audioPermissionPopupWindow.getContentView().setBackgroundResource(R.drawable.live_business_ps_3v3_hotword_bg);
                        int xcache = cacheStudent[0];
                        int centerWidth = audioPermissionPopupWindow.getContentView().getMeasuredWidth() / 2;
                        int halfStudentWidth = finalView.getWidth() / 2;
                        x = xcache - (centerWidth - halfStudentWidth);
                        y = cacheStudent[1] - audioPermissionPopupWindow.getContentView().getMeasuredHeight();
                    }
                    audioPermissionPopupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.NO_GRAVITY, x, y);
                }
            });
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (audioPermissionPopupWindow != null) {
                        audioPermissionPopupWindow.forceDismiss();
                    }
                }
            }, 3000);
        }
    }

    /**
     * Writes each line both to the room logger and to the Android log at error level.
     */
    private void addLogToFile(String content) {
        if (mLogtf != null) {
            mLogtf.d(content);
        }
        Log.e("inOrder/", content);
    }
    /**
     * Closes the permission hint on the back key; returning false passes every key and touch event
     * on.
     */
    private LiveActivityCallback liveActivityCallback = new LiveActivityCallback() {
        @Override
        public int getPriority() {
            return 10;
        }

        @Override
        public boolean onActivityDispatchKeyEvent(KeyEvent event) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    permissionPopupWindow != null){
                permissionPopupWindow.forceDismiss();
            }
            return false;
        }

        @Override
        public boolean onActivityDispatchTouchEvent(MotionEvent ev) {
            return false;
        }
    };
    /**
     * Closes the permission hint when the media controller's back button is tapped, and lets the
     * click go on.
     */
    private PluginClickListener pluginClickListener = new PluginClickListener() {
        @Override
        public boolean onClick(View view) {
            if(view.getId() == R.id.iv_video_mediacontroller_back &&
                    permissionPopupWindow != null){
                permissionPopupWindow.forceDismiss();
            }
            return false;
        }

        @Override
        public int getPriority() {
            return 10;
        }
    };


    /**
     * Undoes the constructor and the round: monitor state, callbacks, sound, countdown, popups,
     * full-screen toggle, tiles and stage, and event observers, then lets the driver drop this
     * object.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lifts the monitor exclusion in case the round ends without reaching interactStatus 3.
        MonitorBridge.setMonitorExclude(this.getClass(), false, false);
        mLiveRoomProvider.removeActivityCallback(liveActivityCallback);
        mLiveRoomProvider.removePluginOnClickListener(pluginClickListener);
        // Builds a helper first if none exists yet, then releases it.
        getSoundPoolHelper().release();
        soundPoolHelper = null;
        // The countdown is stopped and detached only while attached, so a countdown that already
        // ended is left alone.
        if (readySpeechCutdownView != null && readySpeechCutdownView.getParent() != null) {
            readySpeechCutdownView.stopCutdown();
            ((ViewGroup) readySpeechCutdownView.getParent()).removeView(readySpeechCutdownView);
            readySpeechCutdownView = null;
        }
        if (isStartMonitor) {
            monitor(false, mGroup1v6OrderSpeechPager);
        }
        if (audioStatePopupWindow != null) {
            audioStatePopupWindow.forceDismiss();
        }
        // Gives the tiles back to the group frame.
        GroupClassActionBridge.changeFrameActiveness(this.getClass(), false, false,false);
        // Turns full-screen toggling back on after openOrderSpeech turned it off.
        FullChangeEventBridge.fullEnable(Group1v6MediaControlLiveDriver.class,true);
        liveMessageShow(0);
        // Resets the speaker's tile before hideOrderSpeechPager clears the uid; after it the uid
        // is 0 and no tile would be found.
        updataSpeechFinishView(selectSpeechUid);
        hideOrderSpeechPager(selectSpeechUid);
        dismissPopupWindow();
        PluginEventBus.unregister("group_frame_event", groupClassEvent);
        PluginEventBus.unregister("group_tcp_event", groupEnergy);
        // Speak type 0 on every tile removes the speak type 8 set during the round.
        List<Student1v6View> stu1v6ViewList = iGroupClassView.getAllStudentView();
        if (stu1v6ViewList != null && stu1v6ViewList.size() > 0) {
            for (Student1v6View student1v6View : stu1v6ViewList) {
                if(student1v6View != null){
                    student1v6View.setSpeakType(0);
                }
            }
        }
        if (groupClass1v6Driver != null) {
            groupClass1v6Driver.destroyInteractiveBll();
        }
    }

    /**
     * Refreshes the stage when the group frame posts "update_student_view"; other operations are
     * ignored.
     */
    private class GroupClassEvent implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String opera = pluginEventData.getOperation();
            switch (opera) {
                case "update_student_view":
                    if (mGroup1v6OrderSpeechPager != null) {
                        mGroup1v6OrderSpeechPager.updateOrderSpeechView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives "group_tcp_event" posts; operations other than "updateEneryByIrc" are ignored.
     */
    private class GroupEnergy implements Observer<PluginEventData> {

        @Override
        public void onChanged(PluginEventData pluginEventData) {
            String opera = pluginEventData.getOperation();
            switch (opera) {
                case "updateEneryByIrc":
                    pluginEventData.getInt("incrEnergy");
                    break;
                default:
                    break;
            }
        }
    }

}
