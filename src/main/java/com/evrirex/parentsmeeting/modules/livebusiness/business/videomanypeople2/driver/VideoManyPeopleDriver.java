/*
 * Runs the multi-person video call inside a live lesson. It takes IRC notices and topic snapshots
 * from the teacher, keeps the local student's link, on-stage, mute, ban and energy state in the
 * shared VideoManyPeopleStateController, and reports the student's own state back to the teacher.
 * After onLiveInited reads the room properties, it builds a list of AbsEventHandler plug-ins and
 * indexes them by notice status and by topic subscription, so each notice or topic reaches those
 * handlers before the driver does its own handling. Energy values arrive from three HTTP
 * endpoints, from notices and from H5; they are cached per user in the state controller and
 * broadcast to views as EventBus events. Gesture recognition starts only after both the topic
 * switch and the preview-finished event have arrived, and it is released when the teacher goes
 * offline or the driver is destroyed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.driver;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.midatec.omni.RTCEngine;
import com.garrora.ai.algo.gesture.entity.TalGestureType;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.NetWorkHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.log.LightLiveSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.enterdynamic.event.EnterDynamicEndAiGestureEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.VisibleEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videocall.config.VideoCallLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.Util;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.business.privatecall.PrivateCallEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.config.MajorTeacherLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.controller.VideoManyPeopleStateController;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.statistics.DynamicLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.utils.AiGesture;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.dynamic.view.GestureInteractionTipsView;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.EnergyEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity.VideoManyPeopleEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.AddMyEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.BanYellowEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.ClosePagerEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.DynamicShowToTeacherEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.FocusStudyRoomEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.MuteVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.PraiseEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.RoundEnergyEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.SendHandUpIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.TeacherOfflineEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpOrDownIRCEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateAllEnergyValueEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateEnergyEnableEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateMyVideoOnstageEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateTeacherStateEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UpdateVideoManyPeopleListUIEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.UserClickEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.event.VirtualIdolEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.AbsEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.LightRemindEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.MedalEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.PosterEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.QuickAnswerEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.RoundRankEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.TotalRankEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.TreasureEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VideoModeEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.VirtualIdolEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.eventhandler.WaitSeatAndBanYellowEventHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.http.EnergyEntityParser;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.manager.VideoManyPeopleManger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.pager.VideoManyPeopleGridPager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.CoreTargetLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.SuspendLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.statistics.VideoManyPeopleStatisticsLog;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.ISendMsgToTeacherAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.SendMsgToTeacher;
import com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.utils.sendmsgtoteacher.SendNoticeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.LiveMediaCtr;
import com.evrirex.parentsmeeting.modules.livebusiness.simple.SimpleBusinessPlayLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.IllegalBlockedTipsDialog;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.playbase.RtcPlayer;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 多人连麦Driver类
 */
public class VideoManyPeopleDriver extends LiveBaseBll implements MessageAction, NoticeAction, TopicAction,
        MultiVideoCallAction {
    /**
     * Holds the plug-in handlers in creation order, which is also the order every lifecycle and
     * IRC callback is forwarded in. The copy-on-write list lets unregisterEventHandler remove a
     * handler while another loop is iterating, without a ConcurrentModificationException.
     */
    private final List<AbsEventHandler> mEventHandlers = new CopyOnWriteArrayList<>();
    /**
     * Maps a notice's JSON "status" value to the handlers that listed it in getNoticeStatus(). A
     * handler that lists several statuses appears in several of these lists. Lists are created
     * lazily in initHandlers.
     */
    private final Map<Integer, List<AbsEventHandler>> mNoticeHandlers = new ConcurrentHashMap<>();
    /**
     * Holds only the handlers whose subscribeTopic() returned true at registration. onTopic calls
     * handleTopic on these alone.
     */
    private final List<AbsEventHandler> mTopicHandlers = new CopyOnWriteArrayList<>();
    /**
     * Created in onLiveInited, so the runnables that touch it on the main thread check it for null
     * in case a notice arrives earlier.
     */
    private VideoManyPeopleGridPager mPager;
    /**
     * Set from the topic's classmode. While true, onNotice and onTopic log and then return before
     * any handler or driver logic runs.
     */
    private boolean mAfterClass;
    /**
     * Starts true. In rooms whose operation is 11, sendHandUpServer drops every hand-up until
     * sendStartTimeAndHandUp clears this flag.
     */
    private boolean interceptHandUp = true;
    /**
     * True when property 1022 "studentBanInfo" is non-empty. Only then does addAllMsgTeacherLate
     * resend the ban status after a teacher change.
     */
    private boolean mIsSendBanYellowStatus = false;
    /**
     * Written by notice 35 and by an API-sourced BanYellowEvent. While true, each camera-open
     * decision in this class is forced to false.
     */
    private boolean mIsIllegalBlocked; //是否在封禁词黄名单中
    /**
     * Created in onLiveInited. onResume and onPause check it for null because they can run before
     * it exists.
     */
    private SuspendLog mSuspendLog;
    private String studentEnergyUrl;
    //缺少权限时，恢复前台需要再上报一下举手状态
    private boolean mResumeAgainHandUp = false;
    /**
     * Looked up through ProxUtil in onLiveInited, and again lazily by notifyPeopleMuteState. It
     * can be null, so most uses guard it.
     */
    private VideoManyPeopleStateController stateController;
    /**
     * Snapshot of my cached energy, taken in praiseUser before the energy requests go out.
     * requestStudentEnergyUrl subtracts it from the server value to get the increment it animates.
     */
    private int oldMyEnergyNum;
    private String getRoundUrl;
    /**
     * The first sender id that starts with "t_". Once set it never changes, and getMainTeacherStr
     * prefers it over asking LiveBll2.
     */
    private String teacherId;
    /**
     * Set when H5 status 9 opens GuideCameraActivity. The next onResume re-enables local RTC video
     * through cameraReset and then clears the flag.
     */
    private boolean isFromGuideCamera;
    /**
     * Whether the last topic placed me in the linked list or the push list. It gates the praise
     * receipt and the gesture notice sent to the teacher.
     */
    private boolean isLinkOrPushList;
    /**
     * Built in the constructor, so it exists before any callback tries to send.
     */
    private ISendMsgToTeacherAction mSendMsgToTeacher;
    private boolean mStuCameraIsOpen;//用于发送给教师端学生相机状态；true 开启相机、false 关闭相机
    private boolean mIsBackground;//用于发送给教师端学生前后台状态；true 后台，false：前台
    private boolean mIrcConnect;//网校是否已经连接上irc；true 连接上irc，false 未连接上irc
    /**
     * Seat time passed to sendStartTimeAndHandUp. It is sent to the teacher and stamped onto my
     * entity in updateAllPeopleUI. While it is empty, addAllMsgTeacherLate skips both the seat
     * time and the hand-up.
     */
    private String mStartTime;
    private boolean mTeacherAfterInter;//切换教室主讲老师之后，所有的信息重新发一遍；true 发过，false 从未发过
    private String isOpenOptimizeStr;
    /**
     * True while the topic's "interactive_dynamic_effect" status is 1 and class is not over.
     * releaseAiGesture resets it to false.
     */
    private boolean isOpenAIGesture = false;
    /**
     * Created lazily by the first setAiGesture call that passes all its preconditions.
     * releaseAiGesture stops it and sets it back to null.
     */
    private AiGesture mAiGesture;
    private String liveEnergyUrl;
    /**
     * Mirrors property 1029 "energySwitchOn" == "1". When true, a user's round energy is cached
     * with their total energy value, and the stage round starts in the "on" state.
     */
    private boolean roundOptimizeEnable;
    //动态互动相关
    private boolean isStopSendShowDynamicLottie;
    /*判断用户手势是否是新手势，区分来自哪个批次的手势*/
    private TalGestureType againGestureType;
    /**
     * Gesture that triggered the previous animation. Together with againGestureType it decides
     * between a full-screen and a partial animation.
     */
    private TalGestureType lastGestureType;
    /**
     * Set by the sticky EnterDynamicEndAiGestureEvent. setAiGesture does nothing until this is
     * true.
     */
    private boolean isPreViewFinish;
    /**
     * Read on the main thread when the queued lottie runnable runs, not when it is posted.
     */
    private boolean isFullGesture;
    /**
     * Copied from EnterDynamicEndAiGestureEvent and passed through to every pager lottie call.
     */
    private boolean preloadSwitchOn;
    private int mAnimType;/*0-全屏 1-局部*/
    private int mGestureType;/*1-TWO 2-THUMB_UP*/
    /**
     * Created once by setAiGestureTips and reused afterwards. pageChange repositions it after
     * layout changes.
     */
    private GestureInteractionTipsView mInteractionTipsView;
    /**
     * Built at the end of onLiveInited, so praise and gesture logging skip it when it is still
     * null.
     */
    private DynamicLog mDynamicLog;
    /**
     * 能量值相关
     **/
    private String liveEnergyEnable;
    /**
     * Equal to "1" when property 1017 "charitableShow" enables medals. A MedalEventHandler is then
     * added, unless the operation is 11.
     */
    private String medalEnable;
    private String medalApi;
    /**
     * Last all-mute flag applied from a topic. It starts false, and the toast and events fire only
     * when a topic flips it.
     */
    private boolean isTopicState = false;
    private LogToFile logger;

    public VideoManyPeopleDriver(Activity activity, LiveBll2 liveBll) {
        super(activity, liveBll);
        MajorTeacherLog.log("多人连麦插件加载");
        EventBus.getDefault().register(this);
        logger = new LogToFile(activity, "VideoManyPeople");
        CoreTargetLog.sno100_3(getLiveAndBackDebug(), mLiveId);
        initSendMsgToTeacher();
    }

    /**
     * Takes the media controller from the "mMediaController" entry of datas and publishes it
     * through ProxUtil, keyed by LiveMediaCtr.class, so other components can look it up by
     * context.
     */
    @Override
    public void onCreate(HashMap<String, Object> datas) {
        super.onCreate(datas);
        LiveMediaCtr mLiveMediaCtr = (LiveMediaCtr) datas.get("mMediaController");
        ProxUtil.getProxUtil().put(mContext, LiveMediaCtr.class, mLiveMediaCtr);
    }

    /**
     * Order matters here. The pager and stateController are set up first, the energy and medal
     * switches are read before initHandlers branches on them, and the URLs are read before
     * initDriverRequest uses them. Each of the four fps and bitrate properties overrides the
     * controller only when it parses to a positive number; otherwise the controller keeps its own
     * value.
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        mIsSendBanYellowStatus = !TextUtils.isEmpty(getInfo.getProperties(1022, "studentBanInfo"));
        mSuspendLog = new SuspendLog(getLiveAndBackDebug(), getInfo);
        medalEnable = getInfo.getProperties(1017, "charitableShow");
        medalApi = getInfo.getProperties(1017, "userExtraInfo");
        // Copies the medal switch onto getInfo, so handlers built from getInfo later see the same
        // flag.
        getInfo.setMedalEnable(TextUtils.equals("1",medalEnable));
        mPager = new VideoManyPeopleGridPager(mContext, getLiveViewAction(), getInfo);
        initStateController();
        studentEnergyUrl = getInfo.getProperties(1017, "studentEnergy");
        liveEnergyUrl = getInfo.getProperties(1017, "getLiveEnergy");
        getRoundUrl = getInfo.getProperties(1017, "getRound");
        isOpenOptimizeStr = getInfo.getProperties(1017, "isOpenOptimize");
        liveEnergyEnable = getInfo.getProperties(1017, "liveEnergyEnable");
        // With the round switch on, the controller enters the stage-round state at once, before
        // any round-start notice arrives.
        roundOptimizeEnable = TextUtils.equals(getInfo.getProperties(1029, "energySwitchOn"), "1");
        stateController.setOnStageRound(roundOptimizeEnable);
        int rate = 0;
        String onMicFps = getInfo.getProperties(1017, "onMicFps");
        rate = Util.safeParseInt(onMicFps);
        if (rate > 0 && stateController != null) {
            stateController.setOnMicFps(rate);
        }
        String onMicBitRate = getInfo.getProperties(1017, "onMicBitRate");
        rate = Util.safeParseInt(onMicBitRate);
        if (rate > 0 && stateController != null) {
            stateController.setOnMicBitRate(rate);
        }
        String offMicFps = getInfo.getProperties(1017, "offMicFps");
        rate = Util.safeParseInt(offMicFps);
        if (rate > 0 && stateController != null) {
            stateController.setOffMicFps(rate);
        }
        String offMicBitRate = getInfo.getProperties(1017, "offMicBitRate");
        rate = Util.safeParseInt(offMicBitRate);
        if (rate > 0 && stateController != null) {
            stateController.setOffMicBitRate(rate);
        }
        setOpenOptimizeAndEnergyEnable(); //设置开关
        // Operation 11 or class live type 4 forces video mode 2 before the handlers are built.
        // setVideoModeState ignores the call if the controller already holds mode 2.
        if (getInfo.getOperation() == 11 || getInfo.getClassLiveType() == 4) {
            setVideoModeState(2);
        }
        initHandlers(getInfo);
        initDriverRequest();
        // Sends the initial camera state to the teacher. Whether it goes out now or waits depends
        // on the IRC and teacher-id check in sendMsgToTeacher.
        mStuCameraIsOpen = stateController != null && stateController.getMyCameraState();
        sendMsgToTeacher("发送用户摄像头状态给教师端：");
        mDynamicLog = new DynamicLog(getLiveAndBackDebug(), mGetInfo, ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class));
    }

    /**
     * An empty property leaves the controller's default untouched. Any value except "0" turns
     * optimization on, while energy display needs exactly "1". UpdateEnergyEnableEvent tells views
     * to read the new switch again.
     */
    private void setOpenOptimizeAndEnergyEnable() {
        VideoManyPeopleStateController videoManyPeopleStateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
        if (null != videoManyPeopleStateController) {
            if (!TextUtils.isEmpty(isOpenOptimizeStr)) {
                videoManyPeopleStateController.setOpenOptimize(!isOpenOptimizeStr.equals("0"));
            }
            if (!TextUtils.isEmpty(liveEnergyEnable)) {
                videoManyPeopleStateController.setShowEnergyEnable(liveEnergyEnable.equals("1"));
                EventBus.getDefault().post(new UpdateEnergyEnableEvent());
            }
        }
    }

    /**
     * Content inspection is configured first. The list order below becomes dispatch order. The
     * virtual idol handler is added only when property 1030 "openFlag" is "1"; otherwise a
     * VirtualIdolEvent(false) is posted instead. The treasure and rank handlers need
     * liveEnergyEnable "1".
     */
    private void initHandlers(LiveGetInfo getInfo) {
        if (getInfo == null) {
            return;
        }
        setContentInspect(getInfo);
        mEventHandlers.add(new PosterEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        mEventHandlers.add(new VideoModeEventHandler(mContext, VideoManyPeopleDriver.this, this,
                getInfo, logger));
        boolean open1v2 = TextUtils.equals(mGetInfo.getProperties(1030, "openFlag"), "1");

        if (open1v2) {
            mEventHandlers.add(new VirtualIdolEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        } else {
            EventBus.getDefault().post(new VirtualIdolEvent(false));
        }
        mEventHandlers.add(new QuickAnswerEventHandler(mContext, VideoManyPeopleDriver.this, this,
                getInfo, logger));
        mEventHandlers.add(new PrivateCallEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        mEventHandlers.add(new LightRemindEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        if (TextUtils.equals("1", liveEnergyEnable)) {
            mEventHandlers.add(new TreasureEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
            mEventHandlers.add(new TotalRankEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
            mEventHandlers.add(new RoundRankEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        }
        if (TextUtils.equals("1",medalEnable) && getInfo.getOperation() != 11) {
            mEventHandlers.add(new MedalEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger,medalApi));
        }
        mEventHandlers.add(new WaitSeatAndBanYellowEventHandler(mContext, VideoManyPeopleDriver.this, this, getInfo, logger));
        // Builds both indexes from the finished list. For example, a handler whose
        // getNoticeStatus() returns {4, 35} is added to the lists for 4 and 35. Handlers returning
        // null get no notice entry but can still subscribe to topics.
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            int[] status = noticeHandler.getNoticeStatus();
            if (status != null) {
                for (int integer : status) {
                    List<AbsEventHandler> noticeHandlers = mNoticeHandlers.get(integer);
                    if (noticeHandlers == null) {
                        noticeHandlers = new CopyOnWriteArrayList<>();
                        mNoticeHandlers.put(integer, noticeHandlers);
                    }
                    noticeHandlers.add(noticeHandler);
                }
            }
            if (noticeHandler.subscribeTopic()) {
                mTopicHandlers.add(noticeHandler);
            }
        }
    }

    /**
     * 初始化内容检测参数
     */
    private void setContentInspect(LiveGetInfo getInfo) {
        // Returns early when neither the AI check nor the pron check equals 1. Otherwise it
        // enables inspection with the screenshot interval, or 5 when that property is empty, and
        // passes one or two modes: slot 0 takes the AI mode (2) if that check is on, and the pron
        // mode (1) takes slot 1 when both are on, or slot 0 when it is alone.
        boolean aiOn = (1 == Util.safeParseInt(getInfo.getProperties(1022, "enableAICheck")));
        boolean pronOn = (1 == Util.safeParseInt(getInfo.getProperties(1022, "enablePronCheck")));
        if (!aiOn && !pronOn) {
            return;
        }

        RTCEngine mRTCEngine = getRTCEngine();
        if (mRTCEngine != null) {
            String screenshotInterval = getInfo.getProperties(1022, "screenshotInterval");
            mRTCEngine.enableContentInspect(true, TextUtils.isEmpty(screenshotInterval) ? 5 : Util.safeParseInt(screenshotInterval));
            JSONObject extraJson = new JSONObject();
            // A non-numeric id makes Integer.valueOf throw. The catch then leaves extraJson
            // holding only the keys put before the failure.
            try {
                extraJson.put("bizId", mGetInfo.getBizId());
                extraJson.put("planId", Integer.valueOf(mGetInfo.getId()));
                extraJson.put("classId", Integer.valueOf(mGetInfo.getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            RTCEngine.InspectMode[] inspectMode = new RTCEngine.InspectMode[(aiOn && pronOn) ? 2 : 1];
            if (aiOn) {
                String aiRate = getInfo.getProperties(1022, "aiRate");
                RTCEngine.InspectMode mode = new RTCEngine.InspectMode();
                mode.mode = 2;
                // An empty rate property falls back to 1. A non-numeric one goes through
                // safeParseInt instead of throwing.
                mode.rate = TextUtils.isEmpty(aiRate) ? 1 : Util.safeParseInt(aiRate);
                inspectMode[0] = mode;
            }
            if (pronOn) {
                String pronRate = getInfo.getProperties(1022, "pronRate");
                RTCEngine.InspectMode mode = new RTCEngine.InspectMode();
                mode.mode = 1;
                mode.rate = TextUtils.isEmpty(pronRate) ? 1 : Util.safeParseInt(pronRate);
                inspectMode[(aiOn && pronOn) ? 1 : 0] = mode;
            }
            String extraString = extraJson.toString();
            mRTCEngine.contentInspectExtra(extraString, inspectMode);
        }
    }

    @Override
    public void unregisterEventHandler(AbsEventHandler handler) {
        if (handler == null) {
            return;
        }

        mEventHandlers.remove(handler);
        if (handler.subscribeTopic()) {
            mTopicHandlers.remove(handler);
        }
        int[] status = handler.getNoticeStatus();
        if (status != null) {
            for (int integer : status) {
                List<AbsEventHandler> noticeHandlers = mNoticeHandlers.get(integer);
                if (noticeHandlers != null) {
                    noticeHandlers.remove(handler);
                }
            }
        }
    }

    /**
     * Starts three independent asynchronous posts. The false flags mean no praise animation and no
     * round-energy overwrite when the responses arrive.
     */
    private void initDriverRequest() {
        requestStudentEnergyUrl(false); //个人总能量值
        requestEnergy(false); //总能量值列表
        requestRoundUrl(); //获取本轮id
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraReset();
        mIsBackground = false;
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        if (mResumeAgainHandUp) {
            //缺少权限时，恢复前台需要再上报一下举手状态
            sendHandUpServer(true);
        }
        for (AbsEventHandler handler : mEventHandlers) {
            try {
                handler.onResume();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onResume " + Log.getStackTraceString(e));
            }
        }
        // The camera is reopened only if the controller's camera state is on and the user is not
        // banned. Without a controller it stays closed.
        boolean openMyVideo = false;
        if (stateController != null) {
            openMyVideo = stateController.getMyCameraState() && !mIsIllegalBlocked;
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, openMyVideo);
        if (mSuspendLog != null) {
            mSuspendLog.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsBackground = true;
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        for (AbsEventHandler handler : mEventHandlers) {
            try {
                handler.onPause();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onPause " + Log.getStackTraceString(e));
            }
        }
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
        if (mSuspendLog != null) {
            mSuspendLog.onPause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        for (AbsEventHandler handler : mEventHandlers) {
            try {
                handler.onConfigurationChanged(newConfig);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onPause " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onModeChange(String mode, String oldMode, boolean formPlayBack) {
        super.onModeChange(mode, oldMode, formPlayBack);
        for (AbsEventHandler handler : mEventHandlers) {
            try {
                handler.onModeChange(mode, oldMode, formPlayBack);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onModeChange " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int status) {
        MajorTeacherLog.log("收到Notice，afterClass = " + mAfterClass + " , sourceNick = " + sourceNick + " target = " + target
                + " , notice = " + data.toString());
        setTeacherId(sourceNick);
        StableLogHashMap stableLogHashMap = new StableLogHashMap();
        stableLogHashMap.put("irc_msg", data.toString());
        stableLogHashMap.put("irc_type", "notice");
        VideoCallLog.log(mContext, stableLogHashMap.getData());
        if (mAfterClass) {
            return;
        }
        int noticeStatus = data.optInt("status");
        List<AbsEventHandler> noticeHandlers = mNoticeHandlers.get(noticeStatus);
        if (XesEmptyUtils.isNotEmpty(noticeHandlers)) {
            for (AbsEventHandler noticeHandler : noticeHandlers) {
                try {
                    noticeHandler.handleNotice(noticeStatus, data);
                } catch (Throwable e) {
                    MajorTeacherLog.log("Crash handleNotice " + Log.getStackTraceString(e));
                }
            }
        }
        if (status == 528) {
            handleNotice(data, noticeStatus);
        } else if (status == 540) {
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    closeAllPagers(1001);
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{528, 540};
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean autoTrophy) {
        MajorTeacherLog.log("收到Topic，afterClass = " + mAfterClass + " , topic = " + data.toString());
        handleAfterClass(data);
        if (mAfterClass) {
            return;
        }
        for (AbsEventHandler noticeHandler : mTopicHandlers) {
            try {
                noticeHandler.handleTopic(data);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash handleTopic " + Log.getStackTraceString(e));
            }
        }
        setTeacherId(data.optString("from"));
        handleTopic(data);
    }

    /**
     * teacher_state is posted sticky, so subscribers that register later still get the last focus
     * state. When the topic has no "mutil_video_link" object, linkOrPushList stays false.
     * pushMyVideoStream still runs, so the push list alone can keep my stream on.
     */
    public void handleTopic(JSONObject info) {
        JSONObject teacherState = info.optJSONObject("teacher_state");
        if (teacherState != null) {
            FocusStudyRoomEvent focusStudyRoomEvent = new FocusStudyRoomEvent(teacherState.optBoolean("mutedVideo"));
            EventBus.getDefault().postSticky(focusStudyRoomEvent);
        }

        boolean linkOrPushList = false;
        JSONObject multiVideoLink = info.optJSONObject("mutil_video_link");
        if (multiVideoLink != null) {
            setVideoModeState(multiVideoLink.optInt("videoMode"));
            linkOrPushList = updateAllPeopleUI(multiVideoLink.optJSONArray("linked"), true);
            notifyPeopleMuteState(multiVideoLink.optBoolean("mutedAudio"), true);
        }

        pushMyVideoStream(info, linkOrPushList);

    }

    /**
     * Only the exact classmode "afterclass" sets the flag; any other or missing value clears it.
     * onAfterClass and the list clear fire only on the step from in-class to after-class, not on
     * repeated after-class topics. When the gesture switch changes, setAiGesture runs 2000 ms
     * later.
     */
    private void handleAfterClass(JSONObject data) {
        String classmode = data.optString("classmode");
        boolean onclass = TextUtils.equals(classmode, "onclass");
        boolean afterclass = !onclass && TextUtils.equals(classmode, "afterclass");
        if (!mAfterClass && afterclass) {
            for (AbsEventHandler noticeHandler : mEventHandlers) {
                try {
                    noticeHandler.onAfterClass();
                } catch (Throwable e) {
                    MajorTeacherLog.log("Crash onAfterClass " + Log.getStackTraceString(e));
                }
            }
            updateAllPeopleUI(new JSONArray(), false);
        }
        mAfterClass = afterclass;

        JSONObject object = data.optJSONObject("interactive_dynamic_effect");
        if (object != null) {
            // For example, classmode "afterclass" with status 1 gives open = false, which releases
            // gesture recognition after the delay.
            boolean open = object.optInt("status") == 1 && !mAfterClass;
            if (open != isOpenAIGesture) {
                isOpenAIGesture = open;
                //延迟两秒更新手势识别
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAiGesture();
                    }
                },2000);
            }
        }
    }

    /**
     * The first non-empty id with the "t_" prefix wins, and later ids are ignored. If a full state
     * send has never succeeded, finding the teacher counts as an IRC connection and triggers
     * sendMsgToTeacherAll.
     */
    private void setTeacherId(String t) {
        MajorTeacherLog.log("VideoManyPeopleDriver setTeacherId newId = " + t + " , teacherId = " + teacherId + " , mTeacherAfterInter = " + mTeacherAfterInter);
        if (TextUtils.isEmpty(teacherId) && !TextUtils.isEmpty(t) && t.startsWith("t_")) {
            teacherId = t;
            if (!mTeacherAfterInter) {
                mIrcConnect = true;
                sendMsgToTeacherAll();
            }
        }
    }

    /**
     * Switches on the notice's JSON status. Statuses 1 and 2 apply a mute to this student only, as
     * opposed to the topic-wide mute. Status 4 rebuilds the list only when "students" is present.
     * Status 6 marks IRC as connected, resends all state and posts a sticky online event for the
     * teacher.
     */
    public void handleNotice(JSONObject data, int noticeStatus) {
        switch (noticeStatus) {
            //1、2：静音、解除静音
            case 1:
            case 2:
                notifyPeopleMuteState(data.optBoolean("mutedAudio"), false);
                break;
            case 4:
                JSONArray students = data.optJSONArray("students");
                if (students != null) {
                    updateAllPeopleUI(students, false);
                }
                break;
            case 6:
                //老师在线，重新发送所有状态
                mIrcConnect = true;
                sendMsgToTeacherAll();
                EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, false));
                break;
            // The interaction id is stored before praiseUser, so later energy logic sees the new
            // praise round.
            case 8://表扬，刷新能量值
                String interactionId1 = data.optString("interactionId");
                if (stateController != null) {
                    stateController.setInteractId(interactionId1);
                }
                praiseUser();
                break;
            case 9: //本轮结束
                setOnStageRoundState(false);
                break;
            case 12://本轮开始
                String interactionId2 = data.optString("interactionId");
                if (stateController != null) {
                    stateController.setRoundInteractId(interactionId2);
                }
                setOnStageRoundState(true);
                break;
            case 13://答题能量值
                answerQuestion(data);
                break;
            // Only fromType 3 reports the new ban status to the teacher. The dialog and the sticky
            // broadcast run on the main thread, with the toast path enabled.
            case 35: // 封禁状态
                mIsIllegalBlocked = data.optBoolean("isforbidden");
                if (data.optInt("fromType") == 3) {
                    sendMsgToTeacher("发送封禁状态给教师端：");
                }
                MajorTeacherLog.log("封禁状态来自 type=" + data.optInt("fromType") + "    mIsIllegalBlocked=" + mIsIllegalBlocked);
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        showBlockedDialog(true);
                    }
                });
                break;
            // A like marked retMsg 1 and aimed at me is dropped. In operation-11 rooms a like
            // aimed at another user is dropped too. An empty id passes both checks and is shown;
            // for example, id "" with operation 11 plays anim type 5.
            case 52: //点赞
                String uid = data.optString("id");
                int retMsg = data.optInt("retMsg");
                if (retMsg == 1 && uid.equals(Util.getMyUid())) {
                    return;
                }
                if (!TextUtils.isEmpty(uid) && !uid.equals(Util.getMyUid()) && mGetInfo.getOperation() == 11) {
                    return;
                }
                showDynamicLottie(5, data);
                //点赞日志
                praiseLog(data);
                break;
            case 53:
                showDynamicLottie(2, data);
                break;
            // Acts only when the id is mine. The increment, 0 when missing, is handed to the pager
            // on the main thread.
            case 55: //播放能量值动画-马上加能量值
                String uid1 = data.optString("id");
                if (!TextUtils.equals(uid1, Util.getMyUid())) {
                    return;
                }
                int increment = data.optInt("increment");
                AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                    @Override
                    public void run() {
                        if (mPager != null) {
                            mPager.onReceiveEnergy(increment);
                        }
                    }
                });
                break;
            default:
        }
    }

    private void praiseLog(JSONObject data) {
        //点赞日志
        String uid = data.optString("id");
        if (TextUtils.isEmpty(uid) || uid.equals(Util.getMyUid())) {
            if (mDynamicLog != null) {
                int scene = TextUtils.isEmpty(uid) ? 2 : 1;
                mDynamicLog.show("zbj_teacherpraise", scene, true);
            }
        }
        if (!TextUtils.isEmpty(uid) && uid.equals(Util.getMyUid()) && isLinkOrPushList) {
            sendMsgToTeacher("客户端收到表扬通知教师端：");
        }
    }

    /**
     * Clearing interceptHandUp lets later hand-ups through in operation-11 rooms. The seat time is
     * queued before the hand-up, so the teacher gets them in that order.
     */
    public void sendStartTimeAndHandUp(String startTime) {
        mStartTime = startTime;
        interceptHandUp = false;
        sendMsgToTeacher("发送入座时间给教师端：");
        sendHandUpServer(true);
    }


    /**
     * 答题获得能量值，发送能量值事件
     */
    private void answerQuestion(JSONObject info) {
        // Only scenes 1 and 3 produce an event. All three values must parse: for example,
        // increment "5" with an empty roundEnergy throws NumberFormatException, and no event is
        // posted.
        int type = info.optInt("scene"); //能量值类型
        long uid = info.optLong("id");
        String increment = info.optString("increment");
        String roundEnergy = info.optString("roundEnergy");
        String totalEnergy = info.optString("totalEnergy");
        logger.d("answerQuestion All_Energy" + " scene=" + type + ", uid=" + uid + ", increment=" + increment + ", roundEnergy=" + roundEnergy + ", totalEnergy=" + totalEnergy);
        if (type == 1 || type == 3) {
            try {
                PraiseEnergyEvent praiseEnergyEvent = new PraiseEnergyEvent();
                praiseEnergyEvent.setUid(uid);
                praiseEnergyEvent.setType(type);
                praiseEnergyEvent.setIncrement(Integer.parseInt(increment));
                praiseEnergyEvent.setRoundEnergy(Integer.parseInt(roundEnergy));
                praiseEnergyEvent.setTotalEnergy(Integer.parseInt(totalEnergy));
                EventBus.getDefault().post(praiseEnergyEvent);
                logger.d("answerQuestion All_Energy EventBus success");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                logger.d("answerQuestion All_Energy NumberFormatException msg=" + e.getMessage());
            }
        }
    }

    /**
     * 多轮点赞，设置发送多轮能量值状态
     */
    private void setOnStageRoundState(boolean isOnState) {
        // Temporary round energies are cleared before the state flips, so a new or ended round
        // starts from zero. Without a controller nothing changes and no event is posted.
        if (stateController != null) {
            stateController.clearAllUserTempRoundEnergy();
            stateController.setOnStageRound(isOnState);
            EventBus.getDefault().post(new RoundEnergyEvent(isOnState));
        }
    }

    /**
     * Takes the energy snapshot before the requests, so the later difference measures only this
     * praise. Pagers of type 1017 are closed on the main thread, the controller enters the praise
     * state, and both energy requests run with their praise flags set.
     */
    private void praiseUser() {
        if (stateController != null) {
            oldMyEnergyNum = stateController.getUserEnergy(getMyEntity().getLongUid());
        }
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                closeAllPagers(1017);
            }
        });
        if (stateController != null) {
            stateController.setInPraiseEnergyState(true);
        }
        requestStudentEnergyUrl(true);
        requestEnergy(true);
    }

    /**
     * Posts the liveId to liveEnergyUrl and passes the parsed list to setUserEnergy. Only the
     * success callback is handled here, so the cached values stay as they were when no success
     * arrives.
     */
    private void requestEnergy(boolean isOnClickPraise) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        getHttpManager().sendJsonPostDefault(liveEnergyUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                List<EnergyEntity> entityList = EnergyEntityParser.parseTotalEnergy(jsonObject);
                setUserEnergy(entityList, isOnClickPraise);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void teacherOffline(TeacherOfflineEvent teacherOfflineEvent) {
        updateAllPeopleUI(new JSONArray(), false); //隐藏我自己
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onTeacherLeaveRTCRoom();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onTeacherLeaveRTCRoom " + Log.getStackTraceString(e));
            }
        }
        releaseAiGesture();
    }

    /**
     * Needs mGetInfo and a non-empty live id; otherwise it only logs. An empty server value counts
     * as 0, and only a positive value changes anything.
     */
    private void requestStudentEnergyUrl(boolean isShowAnimation) {
        if (mGetInfo != null) {
            if (!TextUtils.isEmpty(mGetInfo.getId())) {
                HttpRequestParams params = new HttpRequestParams();
                params.addBodyParam("liveId", mGetInfo.getId());
                getHttpManager().sendJsonPostDefault(studentEnergyUrl, params, new HttpCallBack() {

                    @Override
                    public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                        JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                        String myTotalEnergy = EnergyEntityParser.parseMyTotalEnergy(jsonObject);
                        logger.d("requestStudentEnergyUrl onPmSuccess myTotalEnergy All_Energy=" + myTotalEnergy);
                        try {
                            long uid = getMyEntity().getLongUid();
                            int newEnergy = !TextUtils.isEmpty(myTotalEnergy) ? Integer.parseInt(myTotalEnergy) : 0;
                            logger.d("requestStudentEnergyUrl onPmSuccess All_Energy myTotalEnergy=" + myTotalEnergy + ", newEnergy=" + newEnergy
                                    + ", isShowAnimation=" + isShowAnimation);
                            if (newEnergy > 0 && stateController != null) {
                                // With animation, the difference from the snapshot becomes a
                                // type-0 event. For example, snapshot 20 and server 25 store 25
                                // and post an increment of 5. Round energy is overwritten too when
                                // the round switch is on.
                                if (isShowAnimation) {
                                    int oldEnergy = oldMyEnergyNum;
                                    int diffEnergy = newEnergy - oldEnergy;
                                    stateController.setUserEnergy(uid, newEnergy);
                                    if (roundOptimizeEnable) {
                                        stateController.setUserRoundEnergy(uid, newEnergy);
                                    }
                                    logger.d("requestStudentEnergyUrl onPmSuccess All_Energy newEnergy=" + newEnergy +
                                            ", oldEnergy=" + oldEnergy + ", diffEnergy=" + diffEnergy);
                                    PraiseEnergyEvent effectEvent = new PraiseEnergyEvent();
                                    effectEvent.setUid(uid);
                                    effectEvent.setType(0);/** 0 点赞 */
                                    effectEvent.setIncrement(diffEnergy);
                                    EventBus.getDefault().post(effectEvent);
                                } else {
                                    // Without animation, my total is broadcast as an
                                    // AddMyEnergyEvent instead of an increment.
                                    if (!TextUtils.isEmpty(myTotalEnergy)) {
                                        notifyMyAddEnergyEvent(myTotalEnergy);
                                    } else {
                                        logger.d("requestStudentEnergyUrl onPmSuccess All_Energy myTotalEnergy(is empty)=" + myTotalEnergy);
                                    }
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                logger.d("requestStudentEnergyUrl All_Energy liveId isEmpty.");
            }
        } else {
            logger.d("requestStudentEnergyUrl All_Energy mGetInfo isEmpty.");
        }
    }

    /**
     * 设置用户能量值
     */
    private void setUserEnergy(List<EnergyEntity> entityList, boolean isOnClickPraise) {
        // Cached energy only ever rises here. For example, cached 30 and server 25 leave 30, while
        // server 35 stores 35. Entries with a non-numeric id or energy are skipped by the catch,
        // but the whole list, skipped entries included, is still posted. A null or empty list
        // posts nothing.
        if (entityList != null && entityList.size() > 0) {
            for (EnergyEntity energyEntity : entityList) {
                if (energyEntity != null) {
                    String id = energyEntity.id;
                    String energy = energyEntity.energy;
                    try {
                        if (!TextUtils.isEmpty(id)) {
                            int uid = Integer.parseInt(id);
                            int newEnergy = 0;
                            if (!TextUtils.isEmpty(energy)) {
                                newEnergy = Integer.parseInt(energy);
                            }
                            // Uses stateController without a null check, so it depends on
                            // onLiveInited having found the controller.
                            if (newEnergy > stateController.getUserEnergy(uid)) {
                                if (isOnClickPraise) {
                                    stateController.setUserEnergy(uid, newEnergy);
                                    if (roundOptimizeEnable) {
                                        stateController.setUserRoundEnergy(uid, newEnergy);
                                    }
                                } else {
                                    stateController.setUserEnergy(uid, newEnergy);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            UpdateAllEnergyValueEvent event = new UpdateAllEnergyValueEvent();
            event.setEnergyEntities(entityList);
            event.setPraise(isOnClickPraise);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * A non-empty interactionId means a round was already running when this client joined, so the
     * round state is switched on. An empty value leaves the state unchanged.
     */
    private void requestRoundUrl() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", mGetInfo.getId());
        getHttpManager().sendJsonPostDefault(getRoundUrl, params, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                String interactionId = jsonObject.optString("interactionId");
                logger.d("requestRoundUrl onPmSuccess -> " + interactionId);
                if (!TextUtils.isEmpty(interactionId)) {
                    if (stateController != null) {
                        stateController.setOnStageRound(true);
                        setOnStageRoundState(true);
                    }
                }
            }
        });
    }

    /**
     * Returns without effect when the mode is unchanged or no controller is registered. Otherwise
     * it logs the switch, stores the mode, notifies the pager on the main thread, and repositions
     * the gesture tips.
     */
    private void setVideoModeState(int videoMode) {
        VideoManyPeopleStateController state = ProxUtil.getProvide(activity, VideoManyPeopleStateController.class);
        if (state != null && videoMode != state.getVideoMode()) {
            VideoManyPeopleStatisticsLog.switchClassMode(videoMode);
            state.setVideoMode(videoMode);
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    if (mPager != null) {
                        mPager.onVideoModeChange(videoMode);
                    }
                }
            });
            pageChange();
        }
    }

    private boolean updateAllPeopleUI(JSONArray linked, boolean isFromTopic) {
        List<VideoManyPeopleEntity> newList = new ArrayList<>();
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        boolean isMeInLinkOrPushList = false;
        if (linked != null) {
            Log.d("VideoCall", linked.toString());
            VideoManyPeopleEntity myEntity = getMyEntity();
            VideoManyPeopleEntity newEntity = null;
            for (int i = 0; i < linked.length(); i++) {
                JSONObject item = linked.optJSONObject(i);
                String uid = item.optString("id");
                if (!TextUtils.isEmpty(uid)) {
                    if (!uid.equals(stuId)) {
                        newEntity = getNewPeopleEntity(item, uid);
                        newList.add(newEntity);
                    } else if (!TextUtils.isEmpty(uid) && uid.equals(stuId)) {
                        isMeInLinkOrPushList = true;
                        newEntity = getNewPeopleEntity(item, getMyEntity().getUid());
                        notifyMyAddEnergyEvent(newEntity.getTotalEnergy());
                        VideoManyPeopleEntity.OnstageEntity onstageEntity = newEntity.getOnstageEntity();

                        // The stage log fires only on a transition: on stage now but not before,
                        // or the reverse.
                        if (onstageEntity != null && stateController != null && !stateController.isMeOnStageState()) {
                            VideoManyPeopleStatisticsLog.onMyStageChangeStatus("1");
                            LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "1");
                        } else if (onstageEntity == null && stateController != null && stateController.isMeOnStageState()) {
                            VideoManyPeopleStatisticsLog.onMyStageChangeStatus("2");
                            LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "2");
                        }

                        if (stateController != null) {
                            stateController.setMeOnStageState(onstageEntity != null);
                        }

                        myEntity.setOnstageEntity(onstageEntity);
                        syncMyStateEvent(onstageEntity);

                        //设置上下麦时间
                        newEntity.setTimestamp(mStartTime);
                        newList.add(newEntity);
                    }
                } else {
                    logger.d("从 irc 里面剔除自己的 id");
                }
            }

            //连麦人员空，并且自己之前在台上的情况
            if (linked.length() == 0 && stateController != null && stateController.isMeOnStageState()) {
                VideoManyPeopleStatisticsLog.onMyStageChangeStatus("2");
                LightLiveSnoLog.snoShowOnStage(getLiveAndBackDebug(), "2");
            }

            //上下麦逻辑，同时是埋点逻辑
            if (isMeInLinkOrPushList && stateController != null && !stateController.isMyStateLinked()) {
                VideoManyPeopleStatisticsLog.setMyOnLineState(1);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "1");
            } else if (!isMeInLinkOrPushList && stateController != null && stateController.isMyStateLinked()) {
                /**我是从连麦状态降级为非连麦状态 * */
                VideoManyPeopleStatisticsLog.setMyOnLineState(3);
                LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "3");
            }

            //上麦下麦提示判断
            if (stateController != null && isMeInLinkOrPushList != stateController.isMyStateLinked()) {
                BigLiveToast.showToast(isMeInLinkOrPushList ? mContext.getResources().getString(R.string.video_many_people_on_mic)
                        : mContext.getResources().getString(R.string.video_many_people_off_mic));
            }

            // The new linked flag is stored before setMeNotInRoom or setMeInRoom runs, and both
            // read the controller afterwards.
            if (stateController != null) {
                stateController.setMyStateLinked(isMeInLinkOrPushList);
            }

            if (!isMeInLinkOrPushList) {
                //我不在连麦列表中
                setMeNotInRoom(myEntity);
            } else {
                //我在连麦列表中
                setMeInRoom(myEntity);
                stateController.setInsideLinkedOrPushList(true);
            }
            buriedPoint(newList);
            UpOrDownIRCEvent upOrDownEvent = new UpOrDownIRCEvent();
            upOrDownEvent.setEntityList(newList);
            EventBus.getDefault().post(upOrDownEvent);

            UpdateVideoManyPeopleListUIEvent event = new UpdateVideoManyPeopleListUIEvent();
            event.setNewList(newList);
            event.setVoice(getMyEntity().isShowMeVoice());
            event.setVideo(getMyEntity().isShowMeCamera());
            EventBus.getDefault().post(event);

            pageChange(); //翻页相关
        }
        return isMeInLinkOrPushList;
    }

    private void syncMyStateEvent(VideoManyPeopleEntity.OnstageEntity onstageEntity) {
        UpdateMyVideoOnstageEvent event = new UpdateMyVideoOnstageEvent();
        event.setOnstage(onstageEntity != null);
        EventBus.getDefault().post(event);
    }

    /**
     * 我自己马上加上能量值 event
     */
    private void notifyMyAddEnergyEvent(String totalEnergy) {
        // An empty total is sent as "0". The event is always flagged as a total and uses my
        // entity's uid.
        if (TextUtils.isEmpty(totalEnergy)) {
            totalEnergy = "0";
        }
        AddMyEnergyEvent addMyEnergyEvent = new AddMyEnergyEvent();
        addMyEnergyEvent.setTotalEnergy(true);
        addMyEnergyEvent.setUid(getMyEntity().getLongUid());
        addMyEnergyEvent.setMyTotalEnergy(totalEnergy);
        EventBus.getDefault().post(addMyEnergyEvent);
    }

    /**
     * 我不在连麦列表中时，上报在线状态埋点
     */
    private void buriedPoint(List<VideoManyPeopleEntity> newList) {
        if (newList == null) {
            return;
        }

        boolean hasMe = false;
        for (VideoManyPeopleEntity videoManyPeopleEntity : newList) {
            String uid = videoManyPeopleEntity.getUid();
            if (!TextUtils.isEmpty(uid) && uid.equals(getMyEntity().getUid())) {
                hasMe = true;
                break;
            }
        }

        if (newList.size() <= 5 && !hasMe) {
            VideoManyPeopleStatisticsLog.setMyOnLineState(2);
            LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "2");
        }

        if (newList.size() >= 6 && !hasMe) {
            VideoManyPeopleStatisticsLog.setMyOnLineState(6);
            LightLiveSnoLog.snoShowOnMicStatus(getLiveAndBackDebug(), "6");
        }
    }

    /**
     * 我从连麦列表中剔除，更新自己的台上状态
     */
    private void setMeNotInRoom(VideoManyPeopleEntity myEntity) {
        // Closes my mic, not my camera. It clears the on-stage entity on the manager's own entity,
        // refreshes my UI, marks me off stage in the controller and posts the off-stage event.
        logger.d("setMeNotInRoom linked=" + (stateController != null ? stateController.isMyStateLinked() : "stateController is null!"));
        /**我不在连麦列表中**/
        VideoManyPeopleManger myManger = VideoManyPeopleManger.getInstance();
        SimpleBusinessPlayLog.log("call openMyVoice    setMeNotInRoom");
        myManger.openMyVoice(mContext, false);
        myManger.getMyVideoManyPeopleEntity().setOnstageEntity(null);
        myManger.syncMyStateUI();

        if (stateController != null) {
            stateController.setMeOnStageState(false); //这里给他设定为 false 即可
        }
        syncMyStateEvent(null);
    }

    /**
     * 我在连麦列表中
     */
    private void setMeInRoom(VideoManyPeopleEntity myEntity) {
        // Without a controller nothing is reopened. Otherwise the camera follows the controller's
        // camera state, except while banned, and the mic follows its voice state, before my UI is
        // refreshed.
        if (stateController == null) {
            return;
        }

        stateController.setMyStateInRoom(true);
        logger.d("setMeInRoom linked=" + stateController.isMyStateLinked());

        VideoManyPeopleStateController stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);

        boolean audioState = stateController.getMyVoiceState();
        boolean videoState = stateController.getMyCameraState();
        VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, videoState && !mIsIllegalBlocked);

        SimpleBusinessPlayLog.log("call openMyVoice    setMeInRoom");
        VideoManyPeopleManger.getInstance().openMyVoice(mContext, audioState);
        VideoManyPeopleManger.getInstance().syncMyStateUI();
    }

    /**
     * Every new entity starts with voice and camera shown and open. The uid given may differ from
     * the item's id, since my own entry passes the manager's uid. It also writes the item's
     * energies into the controller cache as a side effect.
     */
    private VideoManyPeopleEntity getNewPeopleEntity(JSONObject item, String uid) {
        String name = item.optString("name");
        String img = item.optString("avatar");
        String increment = item.optString("increment");
        String roundEnergy = item.optString("roundEnergy");
        int scene = item.optInt("scene");
        String timestamp = item.optString("timestamp");
        String totalEnergy = item.optString("totalEnergy");
        String startTime = item.optString("startTime");
        String medalLevel = item.optString("medalLevel");

        VideoManyPeopleEntity newEntity = new VideoManyPeopleEntity();
        newEntity.setStartStudyTime(startTime);
        newEntity.setUid(uid);
        newEntity.setName(name);
        newEntity.setAvatarUrl(img);
        newEntity.setShowMeVoice(true);
        newEntity.setShowMeCamera(true);
        newEntity.setOpenVoice(true);
        newEntity.setOpenCamera(true);
        newEntity.setOnstageEntity(getOnstageEntity(item));
        newEntity.setIncrement(increment);
        newEntity.setRoundEnergy(roundEnergy);
        newEntity.setScene(scene);
        newEntity.setTimestamp(timestamp);
        newEntity.setTotalEnergy(totalEnergy);
        newEntity.setMedalLevel(medalLevel);
        setUserEnergyCache(uid, roundEnergy, totalEnergy);
        return newEntity;
    }

    /**
     * 缓存用户本轮能量值和总能量值
     */
    private void setUserEnergyCache(String uId, String roundEnergy, String totalEnergy) {
        // With the round switch on, the total value is cached as round energy. Otherwise round
        // energy is cached only during a stage round and only when non-empty. Unlike
        // setUserEnergy, the total here can go down. For example, switch off, in round,
        // roundEnergy "3" and totalEnergy "40" cache round 3 and total 40. If the round value
        // fails to parse, the total is not stored.
        try {
            if (stateController == null || TextUtils.isEmpty(uId)) {
                return;
            }
            long uid = Util.safeParseLong(uId);
            if (roundOptimizeEnable) {
                stateController.setUserRoundEnergy(uid, Util.safeParseInt(totalEnergy));
            } else if (stateController.isOnstageRoundState() && !TextUtils.isEmpty(roundEnergy)) {
                stateController.setUserRoundEnergy(uid, Integer.parseInt(roundEnergy));
            }
            if (!TextUtils.isEmpty(totalEnergy)) {
                stateController.setUserEnergy(uid, Integer.parseInt(totalEnergy));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when "onStage" is absent, which callers read as off stage. Missing fields take
     * org.json defaults: false, 0, and NaN for the doubles.
     */
    private VideoManyPeopleEntity.OnstageEntity getOnstageEntity(JSONObject item) {
        VideoManyPeopleEntity.OnstageEntity onstageEntity = null;
        JSONObject onStageJson = item.optJSONObject("onStage");
        if (onStageJson != null) {
            boolean changed = onStageJson.optBoolean("changed");
            int slot = onStageJson.optInt("slot");
            double posX = onStageJson.optDouble("posX");
            double posY = onStageJson.optDouble("posY");
            double width = onStageJson.optDouble("width");
            double height = onStageJson.optDouble("height");
            onstageEntity = new VideoManyPeopleEntity.OnstageEntity();
            onstageEntity.setChanged(changed);
            onstageEntity.setSlot(slot);
            onstageEntity.setPosX(posX);
            onstageEntity.setPosY(posY);
            onstageEntity.setWidth(width);
            onstageEntity.setHeight(height);
        }
        return onstageEntity;
    }

    /**
     * Always reads the entity held by the manager singleton, so each change made through it is
     * shared with the manager.
     */
    private VideoManyPeopleEntity getMyEntity() {
        return VideoManyPeopleManger.getInstance().getMyVideoManyPeopleEntity();
    }

    /**
     * Also called lazily from notifyPeopleMuteState, because a mute can arrive before onLiveInited
     * has run.
     */
    private void initStateController() {
        stateController = ProxUtil.getProvide(mContext, VideoManyPeopleStateController.class);
    }

    /**
     * 静音、解除静音更新提示等
     */
    private void notifyPeopleMuteState(boolean isMutedAudio, boolean isAllMute) {
        // A topic-wide mute reacts only when it differs from the last topic value, which starts
        // false; so a first topic that is not muted does nothing. It also persists the flag in
        // ShareDataManager. A per-student mute from a notice reacts every time. In both paths
        // canSpeak is the inverse of the mute flag.
        logger.d("notifyPeopleMuteState isAll=" + isAllMute + ", isAllMutedAudio=" + isMutedAudio + ", isTopicState" + isTopicState + " (the same to ignore).");
        if (isAllMute) {
            if (isTopicState != isMutedAudio) {
                isTopicState = isMutedAudio;
                logger.d("notifyPeopleMuteState isAllMic != isAllMutedAudio, update event.");
                ShareDataManager.getInstance().put("video_many_people_all_mic", isMutedAudio, 2);

                if (isTopicState) {
                    Util.showToast("老师关闭了你的麦克风");
                } else {
                    Util.showToast("老师打开了你的麦克风");
                }

                if (stateController == null) { //两种消息来源
                    initStateController();
                }

                if (stateController != null) {
                    stateController.setAllMuteState(isTopicState);
                    stateController.setCanSpeak(!isTopicState);
                }
                MuteVideoManyPeopleListUIEvent event = new MuteVideoManyPeopleListUIEvent();
                event.setMute(isTopicState);
                EventBus.getDefault().post(event);
            }
        } else {
            logger.d("notifyPeopleMuteState isSingleMeMuteState=" + isMutedAudio);
            if (isMutedAudio) {
                Util.showToast("老师关闭了你的麦克风");
            } else {
                Util.showToast("老师打开了你的麦克风");
            }

            if (stateController == null) { //两种消息来源
                initStateController();
            }

            if (stateController != null) {
                stateController.setSingleMeMuteState(isMutedAudio);
                stateController.setCanSpeak(!isMutedAudio);
            }

            MuteVideoManyPeopleListUIEvent event = new MuteVideoManyPeopleListUIEvent();
            event.setMute(isMutedAudio);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Being in the push list forces the link flag on and alone decides the in-room flag. When
     * pushed and not banned, the camera follows the controller and the stream starts only if the
     * permission flag and camera state are both true. When neither linked nor pushed, mic and
     * camera close. A pushed but banned user who is linked changes nothing here.
     */
    private void pushMyVideoStream(JSONObject info, boolean linkOrPushList) {
        isLinkOrPushList = linkOrPushList;
        boolean isPushMyVideo = checkPushVideoStream(info);
        logger.d("pushMyVideoStream isPushMyVideo=" + isPushMyVideo);
        if (isPushMyVideo) {
            isLinkOrPushList = true;
        }
        if (stateController != null) {
            stateController.setMyStateInRoom(isPushMyVideo);
        }
        if (isPushMyVideo && !mIsIllegalBlocked) {
            boolean isFirstGetPermission = VideoManyPeopleManger.getInstance().isFirstPermissionState(mContext);
            VideoManyPeopleEntity myEntity = getMyEntity();
            if (myEntity != null) {
                boolean isShowMeCamera = myEntity.isShowMeCamera();
                if (stateController != null) {
                    isShowMeCamera = stateController.getMyCameraState();
                    isFirstGetPermission = stateController.getMyPermission();
                }

                VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, !mIsIllegalBlocked && isShowMeCamera);
                logger.d("pushMyVideoStream isGetPermission=" + isFirstGetPermission + ", isShowMeCamera=" + isShowMeCamera);

                if (isFirstGetPermission && isShowMeCamera) {
                    logger.d("pushMyVideoStream push my video to server.");
                    teacherNeedPeopleVideoSteam();
                } else {
                    VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
                    logger.d("pushMyVideoStream push my video to server, but can't push stream." +
                            " isGetPermission=" + isFirstGetPermission + ", isShowMeCamera=" + isShowMeCamera);
                }
            }
            if (stateController != null) {
                stateController.setInsideLinkedOrPushList(true);
            }
        } else if (!linkOrPushList) {
            this.isLinkOrPushList = false;
            VideoManyPeopleManger.getInstance().openMyVoice(mContext, false);
            VideoManyPeopleManger.getInstance().openMyVideoCamera(mContext, false);
            if (stateController != null) {
                stateController.setInsideLinkedOrPushList(false);
            }
        }
    }

    /**
     * 准备老师需要我的视频流
     * 老师打开对自己摄像头的视线
     */
    private void teacherNeedPeopleVideoSteam() {
        // Opens only the camera for the teacher and explicitly keeps my mic off, then refreshes my
        // UI.
        logger.d("teacherNeedPeopleVideoSteam");
        VideoManyPeopleManger manger = VideoManyPeopleManger.getInstance();
        SimpleBusinessPlayLog.log("call openMyVoice    teacherNeedPeopleVideoSteam");
        manger.openMyVoice(mContext, false);
        manger.openMyVideoCamera(mContext, !mIsIllegalBlocked);
        manger.syncMyStateUI();
    }

    /**
     * Compares each entry's "id" as a long with the manager's uid. A missing id reads as 0. An
     * empty or absent "pushList" gives false.
     */
    private boolean checkPushVideoStream(JSONObject info) {
        boolean isPushMyVideo = false;
        JSONArray pushArray = info.optJSONArray("pushList");
        if (pushArray != null && pushArray.length() > 0) {
            logger.d("checkPushVideoStream pushList=" + pushArray.toString());
            long myUid = VideoManyPeopleManger.getInstance().getMyUidForLong();
            for (int i = 0; i < pushArray.length(); i++) {
                JSONObject object = pushArray.optJSONObject(i);
                if (object != null) {
                    if (object.optLong("id") == myUid) {
                        isPushMyVideo = true;
                        break;
                    }
                }
            }
        }
        return isPushMyVideo;
    }

    @Override
    public RTCEngine getRTCEngine() {
        return ProxUtil.getProxUtil().get(mContext, RtcPlayer.class).getRTCEngine();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendHandUpIRCMSg(SendHandUpIRCEvent event) {
        logger.d("onSendHandUpIRCMSg accept： sendHandUpIRCEvent=" + event.toString());
        sendHandUpServer(event.isHandUp());
    }

    /**
     * In operation-11 rooms nothing happens until a seat time is set, and the resume retry flag is
     * not touched either. The retry flag is set from the permission result alone, before handUp is
     * checked, so any call without permission schedules a hand-up for the next onResume.
     */
    private void sendHandUpServer(boolean handUp) {
        boolean newHasPermission = XesPermission.checkPermissionHave(mContext, 201, 202);
        MajorTeacherLog.log("VideoManyPeopleDriver sendHandUpServer handUp = " + handUp + "interceptHandUp = " + interceptHandUp + " , operation = " + mGetInfo.getOperation() + " , hasPermission = " + newHasPermission );
        if (mGetInfo.getOperation() == 11 && interceptHandUp) {
            return;
        }
        mResumeAgainHandUp = !newHasPermission;
        if (!handUp || !newHasPermission) {
            return;
        }
        sendMsgToTeacher("发送举手消息给教师端：");

    }

    /**
     * Falls back to LiveBll2's main teacher when no "t_" sender has been seen. A non-empty result
     * is one of the two conditions for sending now.
     */
    public String getMainTeacherStr() {
        if (!TextUtils.isEmpty(teacherId)) {
            return teacherId;
        }
        return mLiveBll.getMainTeacherStr();
    }

    @Override
    public void onStartConnect() {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onStartConnect();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onStartConnect " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onConnect(IRCConnection connection) {
        MajorTeacherLog.log("IRC连接成功");
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onConnect(connection);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onConnect " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onRegister() {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onRegister();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onRegister " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean isQuitting) {
        MajorTeacherLog.log("IRC断开连接， isQuitting = " + isQuitting);
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onDisconnect(connection, isQuitting);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onDisconnect " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onMessage(String channel, String sourceNick, String sourceLogin, String sourceHostname, String message) {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onMessage(channel, sourceNick, sourceLogin, sourceHostname, message);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onMessage " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onPrivateMessage(boolean isAction, String sourceNick, String sourceLogin, String sourceHostname, String target, String message) {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onPrivateMessage(isAction, sourceNick, sourceLogin, sourceHostname, target, message);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onPrivateMessage " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onChannelInfo(channel, userCount, topic);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onChannelInfo " + Log.getStackTraceString(e));
            }
        }
    }


    @Override
    public void onUserList(String channel, int noUser) {

    }

    @Override
    public void onUserList(String channel, User[] users) {
        logger.d("onUserList channel=" + channel + ", users=" + Arrays.toString(users));
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onUserList(channel, users);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onUserList " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
        MajorTeacherLog.log("用户加入IRC房间，target = " + channel + " ， sender = " + sender);
        if (!TextUtils.isEmpty(sender) && sender.indexOf("t") == 0) {
            EventBus.getDefault().postSticky(new UpdateTeacherStateEvent(true, false));
            mIrcConnect = true;
            sendMsgToTeacherAll();
        }
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onJoin(channel, sender, login, hostname);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onJoin " + Log.getStackTraceString(e));
            }
        }

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        MajorTeacherLog.log("用户退出IRC房间，sourceNick = " + sourceNick);
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onQuit(sourceNick, sourceLogin, sourceHostname, reason);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onQuit " + Log.getStackTraceString(e));
            }
        }

        if (sourceNick.startsWith("t_") && mGetInfo.getClassLiveType() != 4) {
            updateAllPeopleUI(new JSONArray(), false); //隐藏我自己
            BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_teacher_quit));
        }
    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
        MajorTeacherLog.log("用户被踢出IRC房间，target = " + channel + " ， kickerNick = " + kickerNick + " ，kickerLogin = " + kickerLogin + " , kickerHostname = " + kickerHostname + " , recipientNick = " + recipientNick + " , reason = " + reason);
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onKick(channel, kickerNick, kickerLogin, kickerHostname, recipientNick, reason);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onKick " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public void onUnknown(String line) {
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onUnknown(line);
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onUnknown " + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Closes pagers through two channels: a what=1 Message to the handlers with a null sender, so
     * no handler is skipped, and a ClosePagerEvent on EventBus for other subscribers.
     */
    private void closeAllPagers(int PAGER_TYPE) {
        Message message = Message.obtain();
        message.what = 1;
        message.arg1 = PAGER_TYPE;
        dispatchEvent(null, message);
        EventBus.getDefault().post(new ClosePagerEvent(PAGER_TYPE));
    }

    @Override
    public void onNewH5Event(int status, JSONObject data) {
        if (status == 7) {
            handleH5Energy(data);
        } else if (status == 9) {
            MajorTeacherLog.log("前端调用新拍照功能");
            if (activity != null) {
                activity.startActivity(new Intent(activity, GuideCameraActivity.class));
                isFromGuideCamera = true;
            }
        } else if (status == 6) {
            EventBus.getDefault().post(new VisibleEvent(true).setType(1).setJSONObject(data));
        } else {
            for (AbsEventHandler noticeHandler : mEventHandlers) {
                try {
                    noticeHandler.onEventFromH5(status, data);
                } catch (Throwable e) {
                    MajorTeacherLog.log("Crash onEventFromH5 " + Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Re-enables local RTC video only when the guide camera was opened since the last resume. The
     * flag is cleared either way.
     */
    private void cameraReset() {
        if (isFromGuideCamera) {
            getRTCEngine().enableLocalVideo(true);
        }
        isFromGuideCamera = false;
    }

    @Override
    public void dispatchEvent(AbsEventHandler fromHandler, Message data) {
        if (data.what == 2) {
            requestEnergy(false);
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                for (AbsEventHandler noticeHandler : mEventHandlers) {
                    if (noticeHandler != fromHandler) {
                        try {
                            noticeHandler.onEventFromOtherHandler(fromHandler, data);
                        } catch (Throwable e) {
                            MajorTeacherLog.log("Crash onEventFromOtherHandler " + Log.getStackTraceString(e));
                        }
                    }
                }
            }
        });
    }

    /**
     * A missing "totalEnergy" reads as 0 and overwrites my cached energy with 0 before the event
     * is posted.
     */
    private void handleH5Energy(JSONObject data) {
        if (data == null) {
            return;
        }
        //处理所有能量值相关
        int energy = data.optInt("totalEnergy");
        if (stateController != null) {
            stateController.setUserEnergy(Util.safeParseLong(Util.getMyUid()), energy);
        }
        notifyMyAddEnergyEvent(String.valueOf(energy));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        for (AbsEventHandler noticeHandler : mEventHandlers) {
            try {
                noticeHandler.onDestroy();
            } catch (Throwable e) {
                MajorTeacherLog.log("Crash onDestroy " + Log.getStackTraceString(e));
            }
        }
        releaseAiGesture();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userClickEvent(UserClickEvent event) {
        if (event == null) {
            return;
        }

        if (event.clickType == 2) { //2：点击摄像头
            mStuCameraIsOpen = event.open;
            sendMsgToTeacher("发送用户摄像头状态给教师端：");
            setAiGestureTipsGone(mStuCameraIsOpen);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateBanYellowStatus(BanYellowEvent event) {
        if (event == null) {
            return;
        }
        if (event.getFromApi()) {
            mIsIllegalBlocked = event.getStatus();
            MajorTeacherLog.log("来自接口的封禁状态 VideoManyPeopleDriver  mIsIllegalBlocked=" + mIsIllegalBlocked);
            sendMsgToTeacher("发送封禁状态给教师端：");
            showBlockedDialog(false);
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    /**
     * The dialog shows only while blocked. The notice path passes true, rebroadcasting the status
     * as a sticky non-API BanYellowEvent and toasting when the block is lifted.
     */
    private void showBlockedDialog(boolean isShowToast) {
        if (mIsIllegalBlocked) {
            new IllegalBlockedTipsDialog(mContext, null, false).showDialog();
        }
        if (isShowToast) {
            EventBus.getDefault().postSticky(new BanYellowEvent(mIsIllegalBlocked, false));
            if (!mIsIllegalBlocked) {
                BigLiveToast.showToast(mContext.getResources().getString(R.string.video_many_people_not_illegal_blocked_text));
            }
        }
    }

    /**
     * Every payload built by SendMsgToTeacher is routed through sendNoticeToMain.
     */
    private void initSendMsgToTeacher() {
        mSendMsgToTeacher = new SendMsgToTeacher(new SendNoticeListener() {
            @Override
            public void sendNoticeToTeacher(JSONObject info) {
                sendNoticeToMain(info);
            }
        });
    }

    /**
     * The type string serves both as the switch key and as the log label; an unknown string does
     * nothing. Each payload is built from the field values at call time. The send-now flag needs
     * both isNowSend(mIrcConnect) and a known main teacher.
     */
    private void sendMsgToTeacher(String type) {
        if (mSendMsgToTeacher == null || TextUtils.isEmpty(type)) {
            return;
        }

        JSONObject data;
        switch (type) {
            case "发送入座时间给教师端：": //发送入座时间
                data = SendMsgToTeacher.sendNoticeStartTime(mStartTime);
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "发送举手消息给教师端：": //通知老师 学生举手
                data = SendMsgToTeacher.sendHandUpServer(NetWorkHelper.getNetWorkState(mContext));
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "发送页面前台、后台状态给教师端：": //发送页面前台、后台状态
                data = SendMsgToTeacher.sendNoticePageStatus(mIsBackground);
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "发送用户摄像头状态给教师端：": //发送用户摄像头状态给教师端
                data = SendMsgToTeacher.sendNoticeCamera(mStuCameraIsOpen);
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "发送封禁状态给教师端：": //发送封禁状态给教师端
                data = SendMsgToTeacher.sendNoticeIllegalBlocked(mIsIllegalBlocked);
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "客户端收到表扬通知教师端：": //收到点赞通知给教师端
                data = SendMsgToTeacher.sendNoticeReceivePraise();
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
            case "互动动效识别通知教师端："://动效识别通知
                data = SendMsgToTeacher.sendNoticeGestureInteraction(mGestureType, mAnimType);
                mSendMsgToTeacher.send(type, data, mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr()));
                break;
        }
    }

    /**
     * After the first successful full send, each later call first re-queues every state message
     * through addAllMsgTeacherLate, so a new teacher gets current values. mTeacherAfterInter
     * becomes true only when sendAll actually runs; for example, a call while no teacher is known
     * sends nothing and leaves it false.
     */
    private void sendMsgToTeacherAll() {
        if (mTeacherAfterInter) {
            addAllMsgTeacherLate();
        }
        if (mSendMsgToTeacher != null && mSendMsgToTeacher.isNowSend(mIrcConnect) && !TextUtils.isEmpty(getMainTeacherStr())) {
            mSendMsgToTeacher.sendAll();
            mTeacherAfterInter = true;
        }
    }

    /**
     * 切换教室主讲老师后，所有的信息重新发一遍
     */
    private void addAllMsgTeacherLate() {
        // The seat time and the hand-up are resent only after the student has been seated. The ban
        // status goes out only when the room supplies ban info.
        if (!TextUtils.isEmpty(mStartTime)) {
            sendMsgToTeacher("发送入座时间给教师端：");
            sendHandUpServer(true);
        }
        sendMsgToTeacher("发送页面前台、后台状态给教师端：");
        sendMsgToTeacher("发送用户摄像头状态给教师端：");
        if (mIsSendBanYellowStatus) {
            sendMsgToTeacher("发送封禁状态给教师端：");
        }
    }

    /**
     * Posts to the main handler. The full-gesture and preload flags are read when the runnable
     * runs, so a gesture detected in between can change them.
     */
    private void showDynamicLottie(int animType, JSONObject data) {
        if (mPager == null) {
            return;
        }
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mPager.showDynamicLottie(animType, data, isFullGesture, preloadSwitchOn);
            }
        });
    }

    /**
     * Acts only when the switch is on, the preview has finished, the context exists and the driver
     * is not destroyed. Anim type 1 plays first. Recognition starts 2000 ms later, unless the tips
     * rule says to show tips, in which case the tips show instead. A closed switch releases
     * everything.
     */
    private void setAiGesture() {
        if (isOpenAIGesture && isPreViewFinish && mContext != null && !isDestroyed()) {
            showDynamicLottie(1, null);/*相机启用之前，先展示动效*/
            if (null == mAiGesture) {
                mAiGesture = new AiGesture(mContext, new AiGesture.CallBack() {
                    @Override
                    public void onSuccess(TalGestureType type) {
                        // Only THUMB_UP (anim 4, gesture type 2) or TWO (anim 3, gesture type 1)
                        // trigger an animation. Any gesture seen while one plays is recorded
                        // instead. For example, THUMB_UP, then THUMB_UP during its animation, then
                        // THUMB_UP again gives a partial animation (mAnimType 1).
                        if (!isStopSendShowDynamicLottie) {
                            if (type == TalGestureType.THUMB_UP || type == TalGestureType.TWO) {
                                TalGestureType againTypeHold = againGestureType;
                                int animType;
                                isStopSendShowDynamicLottie = true;
                                if (type == TalGestureType.THUMB_UP) {
                                    animType = 4;
                                } else {
                                    animType = 3;
                                }

                                isFullGesture = !(type == lastGestureType && type == againTypeHold);

                                mAnimType = isFullGesture ? 0 : 1;
                                mGestureType = animType == 4 ? 2 : 1;
                                gestureInteractionLog(mGestureType);
                                showDynamicLottie(animType, null);
                                lastGestureType = type;
                            }
                        } else {
                            //动效展示中，记录此时识别到的手势
                            againGestureType = type;
                        }
                    }

                    @Override
                    public void onInitFail() {
                        // A failed init marks the device unavailable, and that flag alone makes
                        // setAiGestureTips show the tips.
                        if (null != mAiGesture) {
                            mAiGesture.setDeviceUnavailable(true);
                        }
                        setAiGestureTips();
                    }
                });
            }
            if (!GestureInteractionTipsView.isShow(stateController)) {
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && null != mAiGesture) {
                            mAiGesture.start();
                        }
                    }
                }, 2000);/*启动识别服务*/
            } else {
                setAiGestureTips();
            }
        }
        if (!isOpenAIGesture) {
            releaseAiGesture();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gestureSendTeacher(DynamicShowToTeacherEvent event) {
        if (null != event && event.isStatus()) {
            //动效结束，恢复识别结果的处理
            isStopSendShowDynamicLottie = false;
        }
    }

    private void gestureInteractionLog(int gestureType) {
        if (isLinkOrPushList) {
            sendMsgToTeacher("互动动效识别通知教师端：");
        }
        if (mDynamicLog != null) {
            mDynamicLog.show("zbj_gesturerecognition", gestureType, false);
        }
    }

    /**
     * Clears the switch first, so a delayed setAiGesture that runs later also releases instead of
     * restarting. The gesture history is reset with the instance, and the next instance starts
     * with a full animation.
     */
    private void releaseAiGesture() {
        isOpenAIGesture = false;
        if (null != mAiGesture) {
            mAiGesture.stop();
            mAiGesture = null;
            againGestureType = null;
            lastGestureType = null;
        }
        setAiGestureTipsGone(true);
    }

    /**
     * Shows the tips when the device is unavailable or the tips rule asks for them. The view is
     * created once and reused, and it is told the current switch state.
     */
    private void setAiGestureTips() {
        if (mContext == null || liveViewAction == null) {
            return;
        }
        if (null != mAiGesture && stateController != null) {
            boolean showFlag = mAiGesture.isDeviceUnavailable() || GestureInteractionTipsView.isShow(stateController);
            if (showFlag) {
                if (null == mInteractionTipsView) {
                    mInteractionTipsView = new GestureInteractionTipsView(mContext, liveViewAction);
                }
                mInteractionTipsView.setDeviceUnavailable(mAiGesture.isDeviceUnavailable());
                mInteractionTipsView.show(isOpenAIGesture);
            }
        }
    }

    /**
     * The argument is the camera state. An open camera hides the tips and starts recognition,
     * while a closed camera shows the tips. If the view does not exist yet, setAiGestureTips
     * decides. Nothing happens unless the switch is on and an instance exists.
     */
    private void setAiGestureTipsGone(boolean cameraOpen) {
        if (isOpenAIGesture) {
            if (null != mAiGesture) {
                if (null != mInteractionTipsView) {
                    mInteractionTipsView.show(!cameraOpen);
                } else {
                    setAiGestureTips();
                }
            }
        }
        if (null != mAiGesture && isOpenAIGesture) {
            if (cameraOpen) {
                mAiGesture.start();
            }
        }
    }

    /**
     * Waits 600 ms for the layout change to settle before moving the tips, and skips the move if
     * the driver was destroyed meanwhile.
     */
    private void pageChange() {
        if (null != mInteractionTipsView) {
            AppMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (null != mInteractionTipsView && !isDestroyed()) {
                        mInteractionTipsView.changeLocation();
                    }
                }
            }, 600);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void enterDynamicEnd(EnterDynamicEndAiGestureEvent aiGestureEvent) {
        if (null != aiGestureEvent && aiGestureEvent.getStatus()) {
            isPreViewFinish = true;
            preloadSwitchOn = aiGestureEvent.isPreloadSwitchOn();
            setAiGesture();
            EventBus.getDefault().removeStickyEvent(aiGestureEvent);
        }
    }
}
