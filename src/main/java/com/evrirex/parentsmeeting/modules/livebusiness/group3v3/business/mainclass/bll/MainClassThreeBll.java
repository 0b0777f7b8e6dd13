/*
 * Runs the student side of a small-group live class. It loads the group honor data, either from
 * the local share-data cache or over HTTP, and builds the RTC pager of student tiles. Each
 * successful honor load then fetches or reuses an RTC token and joins the channel. Topic snapshots
 * and notice messages start or stop group speech, roll-call speech, quizzes and PK views, and they
 * record the current interaction in mInteractId, which later answer-status and energy updates are
 * checked against. Energy and gold changes, whether reported locally or received over TCP, first
 * adjust the shared mGroupsInfo counters and are then forwarded to the pager and the PK energy
 * view. classInfo holds the pk id, group id and tokens, and the token path, the mode changes and
 * the token-error handlers all read and reset it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.midatec.omni.listener.RTCConnectionStateType;
import com.google.gson.Gson;
import com.evrirex.common.audio.XesAudioTrackList;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.malloc.AudioTrackHook;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.resultview.entity.TeacherPubFalseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveVideoScale;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.RtcPlayerLive;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.mediacontroller.VideoRateBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.AnswerStatusRequestParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GetSpeechInfoParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity.ReportSpeakEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.ReportSpeakParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RollSpeechGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.RtcStateChangeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.log.GroupSpeechLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.QuePkEnergy;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassThreeHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.log.MainClassThreeLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.CollectiveSpeechShow;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3ThreeRTCPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.InteractivePermissionCheck;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.weight.Student3v3ThreeView;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog.MonitorTipDialog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll.IMotivateAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.config.GroupClassConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.HookAudioTrack;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.exception.RtcAudioException;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCActionHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessWidgetUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.util.SoundPoolHelper;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the camera-usage listener in the constructor, so camera takeovers elsewhere
 * switch local capture here. Most work runs on the main thread through mainHandler,
 * LiveMainHandler or AppMainHandler posts. Many methods read classInfo, rtcPager and mGroupsInfo
 * directly, so they rely on the constructor having loaded classInfo and on a pager having been
 * created.
 */
public class MainClassThreeBll extends BusinessBaseBll implements MainClassAction, CameraControl.CameraUsingListener {
    public static final String TAG = "group3v3";
    /** 主线程Handler */
    private Handler mainHandler = LiveMainHandler.getMainHandler();
    private LiveViewAction mViewManager;
    private LiveBll2 mLiveBll;
    private Group3v3ThreeRTCPager rtcPager;
    private LiveAndBackDebug liveAndBackDebug;

    /** 是否检查过权限 */
    private boolean permissionCheckOver = false;

    /**
     * Set to true on the first successful channel join and reported by isCompleteFirstRTC. Nothing
     * in this class sets it back to false.
     */
    boolean rtcInited = false;
    /**
     * Loaded lazily by getClassInfo from the share-data cache keyed by the class-info prefix plus
     * the plan id. The constructor loads it early because several methods read the field without
     * going through the getter.
     */
    private GroupClassInfo classInfo;
    private PkEvent pkEvent;
    private LogToFile mLogtf;
    private MainClassParser mMainClassParser;
    /**
     * Parsed group honor data for the own group and the rival group. It is replaced on each
     * successful honor request, seeded from the cache by getGroupHonorData, and set to null in
     * onDestroy.
     */
    private GroupHonorGroups3v3 mGroupsInfo;
    private MainClassThreeHttpManager mMainClassHttpManager;
    private final LiveHttpAction mHttpAction;
    /**
     * Counts token retries scheduled by handleRetry across every failure path. Nothing resets it,
     * so the maxPollTimes cap applies to the whole lifetime of this object rather than to each
     * join attempt.
     */
    private int rtcTokenRetryCount = 0;
    private boolean isInteractiving = false;//是否在讨论状态

    private boolean isPlayBack;

    /**
     * Sets up the HTTP manager, the parser and the camera listener first, then seeds mGroupsInfo
     * and classInfo from the cache. This order lets the in-class branch request honor data with
     * the cached pk and group ids straight away. If the cached ids are negative, requestGroupHonor
     * drops the request, but the pager is still shown.
     */
    public MainClassThreeBll(Context context, LiveBll2 liveBll, LiveViewAction viewAction, LiveGetInfo getInfo,
                             LiveHttpAction liveHttpAction, boolean isPlayBack) {
        super(context, viewAction, getInfo);
        this.mLogtf = new LogToFile(context, TAG);
        mLiveBll = liveBll;
        mViewManager = viewAction;
        mHttpAction = liveHttpAction;
        this.isPlayBack = isPlayBack;
        mMainClassHttpManager = new MainClassThreeHttpManager(mHttpAction, mGetInfo);
        liveAndBackDebug = ProxUtil.getProxUtil().get(mContext, LiveAndBackDebug.class);
        mMainClassParser = new MainClassParser(context);
        CameraControl.getInstance().setCameraListener(this);

        mGroupsInfo = getGroupHonorData();
        classInfo = getClassInfo();

        // Only in "in-class" mode is the pager created and shown at construction time. In any
        // other mode the pager is created later, by onGetGroupHonourSuccess or onModeChange.
        if (mGetInfo != null && mGetInfo.getMode().equals("in-class")) {
            if (rtcPager == null) {
                rtcPager = createPager();
            }
            requestGroupHonor(classInfo.getPkId(), classInfo.getGroupId(), null);
            rtcPager.show();
        }
        if (rtcPager != null) {
            rtcPager.onLiveInited(getInfo);
        }

        // The PK event handler exists only when the live info enables the 1v6 PK. Every notice
        // handler checks pkEvent for null before using it.
        if (getInfo.isHas1v6Pk()) {
            pkEvent = new PkEvent(mContext, getInfo, mViewManager);
        }

        // Calls getGroupHonorData again, which returns the mGroupsInfo already loaded above
        // instead of reading the cache a second time.
        recoverRTCStatus(getGroupHonorData());

        addTestPager();
    }

    /**
     * Adds a full-screen test pager at view level 999, and only in debug builds.
     */
    private void addTestPager() {
        if (AppConfig.DEBUG) {
            Group3v3TestPager testPager = new Group3v3TestPager(mContext, mGetInfo, mViewManager);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(new LiveVideoLevel(999), testPager.getRootView(), layoutParams);
        }
    }

    //从本地缓存恢复自己的音视频开关状态
    public void recoverRTCStatus(GroupHonorGroups3v3 groupHonorData){
        // Restores the student's own audio and video switch values from share data, with a default
        // of 1 for each, into the UserRTCStatus of their own student id. It does nothing when
        // there is no group data or no self entry.
        if(groupHonorData != null){
            GroupHonorStudent selfInfo = groupHonorData.getSelfInfo();
            if(selfInfo != null){
                UserRTCStatus userRTCStatus = RTCControler.getInstance(this.mContext).getUserRTCStatus(selfInfo.getStuId());
                userRTCStatus.setUserAudioState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_audio", -1, 1));
                userRTCStatus.setUserVideoState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1));
            }
        }
    }

    /**
     * Reloads classInfo (from the cache if it is still null) and overwrites its group and pk ids.
     * This change stays in memory and is not written back to the cache.
     */
    @Override
    public void setGroupInfo(long pid, long gid) {
        classInfo = getClassInfo();
        classInfo.setGroupId(gid);
        classInfo.setPkId(pid);
    }

    /** 点名选中的学生id */
    private long selectRollUid = 0L;

    /**
     * Counts full passes of the roll-call highlight over the tiles. It is reset when a roll-call
     * starts and when the animation gives up after 15 passes.
     */
    private int rollAnimationCount = 0;

    /**
     * 是否正在请求小组信息
     */
    boolean requesting = false;

    /**
     * Passed to the pager with TCP energy updates. checkAnswerStatus sets it to its typeb flag,
     * notices 110, 112, 113, 115 and 137 set it to true, and the speech, danmu and PK paths set it
     * to false.
     */
    private boolean showComplete = true;
    /**
     * Attached to each engine in onEngineCreate. An engine-change notification opens the
     * disconnect dialog, which clears the token and finishes the Activity.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };
    /**
     * Negative ids are logged and dropped before anything is stored. Valid ids are written into
     * classInfo even when a request is already running, so a later refresh or token fetch uses the
     * newest ids, but no second request is sent.
     */
    public void requestGroupHonor(final long pkId, final long groupId, final HttpCallBack httpCallBack) {
        if (pkId < 0 || groupId < 0) {
            mLogtf.d("MainClassBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + groupId);
            return;
        }
        setGroupInfo(pkId, groupId);
        if (requesting) {
            return;
        }
        GetGroupHonorParams getGroupHonorParams = new GetGroupHonorParams();
        getGroupHonorParams.setBizId(mGetInfo.getBizId());
        // Numeric fields are parsed from strings in a fixed order inside one try block. If any
        // parse fails, that field and every later one keep their default values, and the request
        // is still sent. For example, a non-numeric student id leaves the student, class, team and
        // student-course ids unset.
        try {
            getGroupHonorParams.setPlanId(Integer.parseInt(mGetInfo.getId()));
            getGroupHonorParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            getGroupHonorParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.parseInt(mGetInfo
                    .getStudentLiveInfo().getClassId()) : 0);
            // When the student live info is null, this line throws. The catch below handles it,
            // and the team id and student-course id stay unset.
            getGroupHonorParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
            getGroupHonorParams.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        getGroupHonorParams.setGroupId(groupId);
        getGroupHonorParams.setSourceId(1);
        getGroupHonorParams.setPkId(pkId);
        getGroupHonorParams.setIsPlayback(0);
        // The flag is set just before the call so that an overlapping call returns at the
        // requesting check above.
        requesting = true;
        mMainClassHttpManager.getGroupHonor(getGroupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // onGetGroupHonourSuccess clears the flag, parses and caches the data, and starts
                // the token and join sequence before the caller's callback runs. The caller
                // therefore already sees the updated mGroupsInfo.
                onGetGroupHonourSuccess(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                requesting = false;
                if (httpCallBack != null) {
                    httpCallBack.onPmFailure(error, msg);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                requesting = false;
                super.onPmError(responseEntity);
                if (httpCallBack != null) {
                    httpCallBack.onPmError(responseEntity);
                }
            }
        });
    }

    /**
     * 是否所有人的发言状态都收到了
     */
    public boolean isAllAlreadySync() {
        // Returns true when every other student's tile has received their speech status. Tiles
        // with a null status or a student id of 0, and the student's own tile, are skipped, so an
        // empty tile map also gives true.
        boolean allAlreadySync = true;
        for (Map.Entry<String, Student3v3ThreeView> mapEntry : rtcPager.getItemMap().entrySet()) {
            UserRTCStatus ruserRTCStatus = mapEntry.getValue().getUserRTCStatus();
            if (ruserRTCStatus != null && ruserRTCStatus.getStuId() != 0) {
                if (ruserRTCStatus.getStudentInfo() != null && !ruserRTCStatus.getStudentInfo().isMe()) {
                    if (!ruserRTCStatus.isSyncStatus()) {
                        allAlreadySync = false;
                    }
                }
            }
        }
        return allAlreadySync;
    }


    /**
     * Builds the request for the roll-call speech result with speak type 4. It lists the own group
     * first and the rival group second, and the rival group only when it has a student list. Any
     * exception, such as a missing self group, is caught, and the partly filled params are
     * returned without groups.
     */
    public GetSpeechInfoParams getSpeechInfoParams(String interactionId) {
        GetSpeechInfoParams params = new GetSpeechInfoParams();
        try {
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            if (mGetInfo.getStudentLiveInfo() != null) {
                params.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
            }
            params.setBizId(mGetInfo.getBizId());
            params.setStuId(Integer.parseInt(mGetInfo.getStuId()));
            params.setSpeakType(4);
            params.setInteractionId(interactionId);
            // The pk id is set only when a MainClassAction provider is registered for this
            // context. The value itself still comes from this object's classInfo.
            MainClassAction clsz = ProxUtil.getProxUtil().get(mContext, MainClassAction.class);
            if (clsz != null) {
                params.setPkId(classInfo.getPkId());
            }
            List<RollSpeechGroupsEntity> rollSpeechGroupsEntities = new ArrayList<>();
            GroupHonorInfo3v3 rival = mGroupsInfo.getRival();
            GroupHonorInfo3v3 self = mGroupsInfo.getSelfGroup();

            RollSpeechGroupsEntity selfGroupsEntity = getSpeechStatusBeans(self.getGroupId(), self.getList());
            rollSpeechGroupsEntities.add(selfGroupsEntity);

            if (rival != null && rival.getList() != null) {
                RollSpeechGroupsEntity rivalGroupsEntity = getSpeechStatusBeans(rival.getGroupId(), rival.getList());
                rollSpeechGroupsEntities.add(rivalGroupsEntity);
            }
            params.setGroups(rollSpeechGroupsEntities);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Turns one group's students into speech-status beans. Camera and mic use the codes listed
     * below: 2 when the device is missing, 3 only for the student's own switched-off state,
     * otherwise 1. Online is 1 when joined and 2 when not.
     */
    private RollSpeechGroupsEntity getSpeechStatusBeans(long GroupId, List<GroupHonorStudent> groupList) {

            RollSpeechGroupsEntity selfGroupsEntity = new
                    RollSpeechGroupsEntity();
            selfGroupsEntity.setGroupId(GroupId);
            ArrayList<RollSpeechGroupsEntity.SpeechStatusBean> speechStatusBeanList = new ArrayList<>();


            for (GroupHonorStudent stuentInfo : groupList) {
                RollSpeechGroupsEntity.SpeechStatusBean bean = new
                        RollSpeechGroupsEntity.SpeechStatusBean();
                bean.setStuName(stuentInfo.getStuName());
                bean.setStuId(stuentInfo.getStuId());
                UserRTCStatus stuStatus = RTCControler.getInstance(mContext).getUserRTCStatus(stuentInfo.getStuId());
                // A robot entry ends the loop rather than skipping one student, so every student
                // after it is left out. For example, the list [A, robot, B] yields only A's bean.
                if (stuStatus.isRobot()) {
                    break;
                }
                //0:不启用可不传，1：启用且可用，2：启用但不可用，3:启用但被禁用
                if (!stuStatus.hasCamera()) {
                    // The "disabled" code 3 is chosen only for the current student, because the
                    // local switch state is known only for them. Other students who are switched
                    // off still report 1.
                    bean.setCameraStatus(2);
                } else if ((stuStatus.getUserVideoState() == 0) && stuStatus.getStudentInfo() != null && stuStatus
                        .getStudentInfo().isMe()) {
                    bean.setCameraStatus(3);
                } else {
                    bean.setCameraStatus(1);
                }
                if (!stuStatus.hasMic()) {
                    bean.setMicStatus(2);
                } else if (stuStatus.getUserAudioState() == 0 && stuStatus.getStudentInfo() !=
                        null && stuStatus.getStudentInfo().isMe()) {
                    bean.setMicStatus(3);
                } else {
                    bean.setMicStatus(1);
                }
                int onlineStatus = 1;
                if (stuStatus.isJoined()) {
                    onlineStatus = 1;
                } else {
                    onlineStatus = 2;
                }
                bean.setOnlineStatus(onlineStatus);
                speechStatusBeanList.add(bean);
            }
            selfGroupsEntity.setList(speechStatusBeanList);

        return selfGroupsEntity;
    }

    /**
     * 获取点名发言信息
     */
    public void getRollSpeechInfo(final String interactionId) {
        // Does nothing once a roll-call result exists. If some students' statuses have not arrived
        // yet, the request waits 6000 ms so more status reports can come in, and the delayed
        // request does not check again.
        if (selectRollUid != 0) {
            return;
        }
        if (!isAllAlreadySync()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRollSpeechInfo(interactionId);
                }
            }, 6000L);
        } else {
            requestRollSpeechInfo(interactionId);
        }
    }

    /**
     * Only the success path is handled: the response's stuId becomes selectRollUid. If the request
     * fails, the uid stays 0, and a running highlight animation keeps spinning at full speed until
     * it gives up after 15 passes.
     */
    public void requestRollSpeechInfo(String interactionId) {
        final GetSpeechInfoParams params = getSpeechInfoParams(interactionId);
        mLogtf.d("GroupSpeech start getRollSpeechInfo: " + params.toString());
        mMainClassHttpManager.getRollSpeechInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = new JSONObject(responseEntity.getJsonObject()
                        .toString());
                setRollUid(jsonObject.optInt("stuId"));
            }

        });
    }

    /**
     * If the result is already known, it goes straight to the result display: it refreshes the 1v6
     * roll pager when one exists, otherwise it plays the select animation. If no result is known
     * and no animation is running, it starts stepping from tile 0 at 166 ms per step.
     */
    public void rollStudentAnimation() {
        if (selectRollUid != 0) {
            if (rtcPager.getGroup1v6RollSpeechPager() != null) {
                rtcPager.updateRollSpeechView();
            } else {
                rtcPager.showRollSpeechSelectAnimation(selectRollUid);
            }
        } else if (!isStartRollAnimation) {
            // Clearing the uid and the pass count here lets setStudentChooseAnimation start in its
            // fast phase. The slow phase needs both a known uid and at least 3 completed passes.
            XesToastUtils.showToast("老师开启点名发言");
            selectRollUid = 0L;
            rollAnimationCount = 0;
            isStartRollAnimation = true;
            setStudentChooseAnimation(
                    rtcPager.getAllStudentView(), 0,
                    166L);
        }
    }


    /**
     * True while the highlight steps are running. Setting it to false through the setter stops the
     * animation at its next step and clears all highlights.
     */
    private boolean isStartRollAnimation;

    public boolean isStartRollAnimation() {
        return isStartRollAnimation;
    }

    public void setStartRollAnimation(boolean startRollAnimation) {
        isStartRollAnimation = startRollAnimation;
    }

    public void setSelectUid(long uid) {
        this.selectRollUid =uid;
    }

    public void setRollAnimationCount(int rollAnimationCount) {
        this.rollAnimationCount = rollAnimationCount;
    }

    /**
     * Runs one highlight step and schedules the next step on mainHandler. The chosen index is
     * marked on both the tile view and its UserRTCStatus, every other tile is cleared, and a tick
     * sound plays on each step.
     */
    private void setStudentChooseAnimation(final List<Student3v3ThreeView> allStudentView, final int selectIndex,
                                           final long delayMillis) {


        // The target counts as found only when it is highlighted during a 300 ms step. That delay
        // is used only in the slow phase, so the result appears only after at least 3 full passes
        // at 166 ms.
        boolean findTargetUid = false;
        for (int a = 0; a < allStudentView.size(); a++) {
            Student3v3ThreeView studentView = allStudentView.get(a);
            UserRTCStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus != null) {
                if (selectIndex == a && userRTCStatus.getStuId() == selectRollUid && delayMillis == 300) {
                    findTargetUid = true;
                }
                userRTCStatus.setChoosed(selectIndex == a);
            }
            studentView.setChoose(selectIndex == a);
        }
        getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll, 1, false);
        // A stop requested from outside is handled only after the current highlight is drawn. The
        // reset then clears it again.
        if (!isStartRollAnimation) {
            resetStudentChoose();
            return;
        }
        // Plays the selection sound, hands off to the pager's result animation, and ends the loop
        // by clearing the running flag.
        if (findTargetUid) {
            //播放点名到了声音
            getSoundPoolHelper().playMusic(R.raw.live_business_1v6_roll_select, 1, false);
            rtcPager.showRollSpeechSelectAnimation(selectRollUid);
            isStartRollAnimation = false;
            return;
        }
        // Example with 6 tiles and the uid known early, the target being at index 4. Passes 1 to 3
        // step every 166 ms, and the third wrap makes the count 3. Pass 4 steps every 300 ms and
        // stops on index 4.
        int nextMillis = 166;
        int nextSelectIndex = 0;
        // Within a pass, the step keeps the current delay once a uid is known, so the speed
        // changes only at a wrap back to tile 0.
        if (selectIndex < allStudentView.size() - 1) {
            if (selectRollUid == 0) {
                nextSelectIndex = selectIndex + 1;
                nextMillis = 166;
            } else {
                nextSelectIndex = selectIndex + 1;
                nextMillis = (int) delayMillis;
            }
        } else {
            // The count goes up only when the last tile has been shown, so it counts whole passes.
            rollAnimationCount += 1;
            if (rollAnimationCount < 15) {
                // Without a result, or before 3 passes, the next pass stays fast. With a result
                // and at least 3 passes, it slows to 300 ms so the target can be matched.
                if (selectRollUid == 0 || rollAnimationCount < 3) {
                    nextSelectIndex = 0;
                    nextMillis = 166;
                } else {
                    //已有点名结果且转满3圈后放慢速度
                    nextSelectIndex = 0;
                    nextMillis = 300;
                }
            } else {
                // After 15 passes without a match, it clears the highlights, shows an error toast
                // and resets the count. isStartRollAnimation is not cleared on this path.
                resetStudentChoose();
                XesToastUtils.showToast("啊喔，系统开小差了…");
                rollAnimationCount = 0;
                return;
            }
        }
        final int finalNextSelectIndex = nextSelectIndex;
        final long finalNextMillis = nextMillis;
        // Each step posts the next step, and the steps end only through the found, stopped or
        // give-up returns above.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setStudentChooseAnimation(allStudentView, finalNextSelectIndex, finalNextMillis);
            }
        }, nextMillis);
    }


    /**
     * Clears the chosen flag on every tile view and on its RTC status.
     */
    public void resetStudentChoose() {
        for (Student3v3ThreeView studentView : rtcPager.getAllStudentView()) {
            UserRTCStatus userRTCStatus = studentView.getUserRTCStatus();
            if (userRTCStatus != null) {
                userRTCStatus.setChoosed(false);
            }
            studentView.setChoose(false);
        }
    }

    /**
     * Created on first use and released in onDestroy. Both sounds of the roll-call animation are
     * played through it.
     */
    public SoundPoolHelper getSoundPoolHelper() {
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(mContext, 1, 3);
        }
        return soundPoolHelper;
    }

    private SoundPoolHelper soundPoolHelper;

    /**
     * Entry point for retries and honor success. It does not force an engine check when joining
     * with a cached token.
     */
    private synchronized void getRtcTokenLazy(final String uid) {
        getRtcTokenLazy(uid, false);
    }

    /**
     * With a cached token it joins at once. Otherwise it requests a token using the polling
     * settings from the properties of plugin 218 (missing values parse to 0). On success it stores
     * the three tokens, caches classInfo as JSON under the class-info key plus the plan id, and
     * joins.
     */
    private synchronized void getRtcTokenLazy(final String uid, final boolean needCheck) {
        if (mGetInfo == null || mMainClassHttpManager == null) {
            return;
        }
        if (getClassInfo() == null || TextUtils.isEmpty(classInfo.getRtcToken())) {
            RtcTokenParams params = new RtcTokenParams();
            params.setBizId(mGetInfo.getBizId());
            params.setPkId(classInfo.getPkId());
            params.setPlanId(Integer.parseInt(mGetInfo.getId()));
            params.setAppVersionNumber(AppUtils.getAppVersionCode(mContext) + "");
            params.setSystemName("android");
            params.setPsId(LiveAppUserInfo.getInstance().getPsimId());
            int maxPollTimes = XesConvertUtils.tryParseInt(mGetInfo.getProperties(218, "maxPollTimes"), 0);
            // The same pullPeriod property is divided by 1000 here but used undivided as the
            // handleRetry delay. For example, "3000" passes 3 to the manager and delays a retry by
            // 3000 ms.
            int pollPeriodnTime = XesConvertUtils.tryParseInt(mGetInfo.getProperties(218, "pullPeriod"), 0)/ 1000;
            mMainClassHttpManager.getRtcToken(mGetInfo, params, maxPollTimes, pollPeriodnTime,
                    new HttpCallBack(false) {

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) {
                            final RtcToken result = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                                    RtcToken.class);
                            if (getClassInfo() != null) {
                                classInfo.setRtcToken(result.getToken());
                                classInfo.setTokenInPlan(result.getTokenInPlan());
                                classInfo.setTokenInCounselor(result.getTokenInCounselor());
                                // Caching the whole classInfo lets getClassInfo on a later start
                                // reuse the token and skip the request.
                                mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(),
                                        JsonUtil.toJson(classInfo), 1);
                            }
                            onGetRtcTokenSuccess(classInfo);
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            // Transport failures always go through handleRetry, which applies the
                            // retry cap.
                            handleRetry(uid);
                        }
                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            // After a server error, a retry is scheduled only when no plan token
                            // was stored. If an earlier success left a plan token, the error is
                            // not retried.
                            if(classInfo != null && (TextUtils.isEmpty(classInfo.getTokenInPlan()))){
                                handleRetry(uid);
                            }
                        }
                    });
        } else {
            onGetRtcTokenSuccess(classInfo, needCheck);
        }
    }

    /**
     * Forwards a peer message through LiveBll. Without a LiveBll the message is dropped.
     */
    public void sendPeerMessage(List<String> list, JSONObject message, int type) {
        if (this.mLiveBll != null) {
            this.mLiveBll.sendMessage(list, message, type);
        }
    }

    /**
     * Schedules a new token attempt after pullPeriod ms, up to maxPollTimes times for the whole
     * lifetime. The cap defaults to 30 when the property is missing or not a number, and the delay
     * defaults to 0 ms. For example, maxPollTimes "5" and pullPeriod "2000" give at most five
     * retries, 2 s apart.
     */
    private void handleRetry(final String uid) {
        int maxCount;
        try {
            maxCount = Integer.parseInt(mGetInfo.getProperties(218, "maxPollTimes"));
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
            maxCount = 30;
        }
        if (rtcTokenRetryCount < maxCount) {
            rtcTokenRetryCount++;
            String pullPeriodStr = mGetInfo.getProperties(218, "pullPeriod");
            int pullPeriod = 0;
            try {
                pullPeriod = Integer.parseInt(pullPeriodStr);
            } catch (Exception e) {
            }
            // The retry calls the one-argument overload, so a retried join never forces the engine
            // check.
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRtcTokenLazy(uid);
                }
            }, pullPeriod);
        }
    }

    /** 是否需要更新数据 */
    private boolean isNeedRefresh;

    /**
     * Returns true even when requestGroupHonor drops the call because of negative ids or a request
     * already in flight.
     */
    @Override
    public boolean showGroupHonor(long pkId, long groupId, HttpCallBack httpCallBack) {
        requestGroupHonor(pkId, groupId, httpCallBack);
        return true;
    }

    /**
     * A refresh triggered by a student click makes the next successful parse run with the refresh
     * flag set. The request reuses the ids already stored in classInfo.
     */
    @Override
    public boolean refreshGroupHonor(HttpCallBack httpCallBack,boolean isClassStudentClick) {
        if(isClassStudentClick){
            isNeedRefresh = true;
        }
        requestGroupHonor(getClassInfo().getPkId(), getClassInfo().getGroupId(), httpCallBack);
        return true;
    }

    @Override
    public boolean showMainClassWithCache() {
        return false;
    }

    @Override
    public void showMainClassPager() {

    }

    /**
     * Only hides the monitor tips. The pager itself stays visible.
     */
    @Override
    public void hideMainClassPager() {
        if (rtcPager != null) {
            rtcPager.hideMonitorTips();
        }
    }

    /**
     * Created by ensurePk after an honor load or a TCP energy update, and only when the live info
     * enables the 1v6 PK.
     */
    private QuePkEnergy quePkEnergy;

    /** 發言 */
    private HashMap<String, ReportSpeak> reportSpeakHashMap = new HashMap<>();

    /**
     * Merges a voice report and a gesture report for one interaction into a single request.
     * typeVoice becomes 1 after a voice report, and gestureType is non-zero after a gesture
     * report. post becomes true once the delayed send has run. suc counts the parts sent: 2 means
     * both were merged and the entry is removed. The callbacks list holds every waiter, and each
     * is notified once.
     */
    private static class ReportSpeak {
        private int typeVoice = -1;
        private int gestureType = 0;
        private boolean post = false;
        private int suc = 0;
        private ReportSpeakParams params;
        private Runnable reportSpeakRunnable;
        ArrayList<HttpCallBack> httpCallBacks = new ArrayList<>();
    }

    /**
     * The first report for an interaction schedules a send after a random delay. Reports that
     * arrive before the send only add their part and their callback. Reports that arrive after it
     * has run are sent alone and remove the entry. For example, with speakDelayMaxMs 2000, a voice
     * report at 0 ms may get a 700 ms delay. A gesture report at 300 ms then rides in the same
     * request with isVoice 1 and gestureType set.
     */
    public void reportSpeak(final int type, final ReportSpeakParams reportSpeakParams, final HttpCallBack
            httpCallBack) {
        final String interactionId = reportSpeakParams.getInteractionId();
        // The map is keyed by interaction id, so reports from different interactions never merge.
        ReportSpeak reportSpeak = reportSpeakHashMap.get(interactionId);
        if (reportSpeak == null) {
            reportSpeak = new ReportSpeak();
            reportSpeakHashMap.put(interactionId, reportSpeak);
        }
        // A type of 1 marks voice. Any other type takes the gesture type from the incoming params,
        // so a later gesture report overrides the earlier value while the send is still waiting.
        if (type == 1) {
            reportSpeak.typeVoice = 1;
        } else {
            reportSpeak.gestureType = reportSpeakParams.getGestureType();
        }
        // The delay is a uniform random value in [0, max) from the speakDelayMaxMs property of
        // plugin 218. A missing or non-numeric value gives 0.
        String speakDelayMax = mGetInfo.getProperties(218, "speakDelayMaxMs");
        int delat = 0;
        if (speakDelayMax != null) {
            try {
                int maxDelat = Integer.parseInt(speakDelayMax);
                // Random.nextInt needs a positive bound, so a zero or negative maximum is used
                // directly as the delay.
                delat = maxDelat > 0 ? new Random().nextInt(maxDelat) : maxDelat;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        XesLog.dt(TAG, "reportSpeak:type=" + type + ",delay=" + delat + ",post=" + reportSpeak.post);
        if (reportSpeak.reportSpeakRunnable == null) {

            if (httpCallBack != null) {
                reportSpeak.httpCallBacks.add(httpCallBack);
            }

            // The first caller's params are the ones sent. Later merged calls contribute only
            // their voice flag or gesture type, not their other fields.
            reportSpeak.params = reportSpeakParams;
            final ReportSpeak finalReportSpeak = reportSpeak;
            // The runnable reads the merged flags when it runs, not when it is created, so parts
            // that arrive during the delay are included.
            reportSpeak.reportSpeakRunnable = new Runnable() {
                @Override
                public void run() {
                    ReportSpeakParams params = finalReportSpeak.params;
                    String where = "reportSpeak1";
                    if (finalReportSpeak.typeVoice == 1) {
                        params.setIsVoice(1);
                        finalReportSpeak.suc++;
                        where += "_1";
                    }
                    if (finalReportSpeak.gestureType != 0) {
                        params.setGestureType(finalReportSpeak.gestureType);
                        finalReportSpeak.suc++;
                        where += "_2";
                    }
                    finalReportSpeak.post = true;
                    // When only one part was sent, the entry stays with post set to true. The
                    // other part's later report then takes the post branch below and is sent on
                    // its own.
                    if (finalReportSpeak.suc == 2) {
                        reportSpeakHashMap.remove(interactionId);
                    }
                    XesLog.dt(TAG, "reportSpeak:v=" + params.getIsVoice() + ",g=" + params.getGestureType());
                    // The wrapper hands the response to every queued waiter in order and removes
                    // each one after calling it, so no waiter is called twice.
                    reportSpeakDelay(where, params, new HttpCallBack() {

                        final ArrayList<HttpCallBack> httpCallBacks = finalReportSpeak.httpCallBacks;

                        @Override
                        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                            XesLog.dt(TAG, "reportSpeak:onPmSuccess=" + httpCallBacks.size() + ",json=" +
                                    responseEntity.getJsonObject());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmSuccess(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmError(ResponseEntity responseEntity) {
                            super.onPmError(responseEntity);
                            XesLog.dt(TAG, "reportSpeak:onPmError=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmError(responseEntity);
                                httpCallBacks.remove(0);
                            }
                        }

                        @Override
                        public void onPmFailure(Throwable error, String msg) {
                            super.onPmFailure(error, msg);
                            XesLog.dt(TAG, "reportSpeak:onPmFailure=" + httpCallBacks.size());
                            while (httpCallBacks.size() > 0) {
                                httpCallBacks.get(0).onPmFailure(error, msg);
                                httpCallBacks.remove(0);
                            }
                        }
                    });
                }
            };
            // Posted on the app main handler, so the runnable and the map updates inside it run on
            // the main thread.
            AppMainHandler.postDelayed(reportSpeak.reportSpeakRunnable, delat);
        } else {
            // After the merged send has run, this report is sent directly under a "reportSpeak2_"
            // tag and the entry is dropped. A third report for the same interaction would then
            // start a new merge entry.
            if (reportSpeak.post) {
                reportSpeakHashMap.remove(interactionId);
                reportSpeakDelay("reportSpeak2_" + type, reportSpeakParams, httpCallBack);
            } else {
                if (httpCallBack != null) {
                    reportSpeak.httpCallBacks.add(httpCallBack);
                }
            }
        }
    }

    /**
     * Sends one speak report. A response counts as successful only when it carries a JSON object.
     * On success the result is logged, the energy entity is parsed, the caller is notified, and
     * the energy update runs. Failures and errors are logged but not forwarded to httpCallBack.
     */
    public void reportSpeakDelay(final String where, final ReportSpeakParams reportSpeakParams, final HttpCallBack
            httpCallBack) {
        XesLog.dt(TAG, "reportSpeakDelay:where=" + where + ",s=" + reportSpeakHashMap.size());
        mMainClassHttpManager.reportSpeaking(reportSpeakParams, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                boolean isRequestSuccess = responseEntity != null && responseEntity.getJsonObject() != null;
                if (isRequestSuccess) {
                    if (reportSpeakParams != null && classInfo != null) {
                        GroupSpeechLog.sno100_3(liveAndBackDebug, reportSpeakParams.getInteractionId(), (int)
                                classInfo.getPkId(), String.valueOf(classInfo.getGroupId()), isRequestSuccess,
                                getEventType(RTCControler.getActionType()));
                    }
                    // The entity is parsed before the caller's callback runs, but it is used only
                    // after that callback, by showAnimAndUpdate.
                    ReportSpeakEntity reportSpeakEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject()
                            .toString(), ReportSpeakEntity.class);
                    if (httpCallBack != null) {
                        httpCallBack.onPmSuccess(responseEntity);
                    }
                    //增加动画和数据update
                    showAnimAndUpdate(reportSpeakEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (reportSpeakParams != null && classInfo != null) {
                    GroupSpeechLog.sno100_3(liveAndBackDebug, reportSpeakParams.getInteractionId(), (int)
                                    classInfo.getPkId(), String.valueOf(classInfo.getGroupId()), false,
                            getEventType(RTCControler.getActionType()));
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (reportSpeakParams != null && classInfo != null) {
                    GroupSpeechLog.sno100_3(liveAndBackDebug, reportSpeakParams.getInteractionId(), (int)
                                    classInfo.getPkId(), String.valueOf(classInfo.getGroupId()), false,
                            getEventType(RTCControler.getActionType()));
                }
                mLogtf.d("GroupSpeechBll reportSpeak onPmError: " + (responseEntity != null ? responseEntity
                        .getErrorMsg() : ""));
            }
        });
    }


    /**
     * 发言上报返回后，如果有能量则记录日志并更新能量
     *
     * @param reportSpeakEntity
     */
    private void showAnimAndUpdate(ReportSpeakEntity reportSpeakEntity) {
        // Does nothing when the report returned no positive energy. The speech log is written only
        // for the "groupspeech" and "rollspeech" action types. The energy is handed to the
        // motivation provider under plugin 218 when one is registered.
        if (reportSpeakEntity != null && reportSpeakEntity.getEnergy() > 0) {
            String actionType = RTCControler.getActionType();
            if (actionType.equals("groupspeech") || actionType.equals("rollspeech")) {
                GroupSpeechLog.sno100_4(liveAndBackDebug, mInteractId, reportSpeakEntity.getGold(), reportSpeakEntity
                        .getEnergy(), getEventType(RTCControler.getActionType()));
            }
            IMotivateAchievementAction execute = ProxUtil.getProvide(mContext, IMotivateAchievementAction.class);
            if (execute != null) {
                execute.updateEnergy(218, reportSpeakEntity.getEnergy());
            }
        }
    }

    /**
     * Clears the request flag first so that a failure further down does not block later requests.
     * It then merges the response into mGroupsInfo, caches the raw JSON under the honour key plus
     * the plan id (which getGroupHonorData reads back), makes sure a pager exists and is shown
     * unless in full-screen mode, runs the pager's permission check, and starts the token and join
     * sequence.
     */
    public void onGetGroupHonourSuccess(ResponseEntity responseEntity) {
        requesting = false;
        // The previous mGroupsInfo and the refresh flag go into the parser, and the flag is
        // cleared right after, so it affects only this one parse.
        mGroupsInfo = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), mGetInfo,
                mGroupsInfo, isNeedRefresh);
        isNeedRefresh = false;
        mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + this.mGetInfo.getId(), "" + responseEntity.getJsonObject
                        ().toString(), 1);
        if (rtcPager == null) {
            rtcPager = createPager();
        }
        // In full-screen mode the pager is created but not shown here. The scale callbacks in
        // createPager control its visibility instead.
        if (mGetInfo != null && !mGetInfo.isFullScreenMode()) {
            rtcPager.show();
        }
        rtcPager.onCheckPermission(mGroupsInfo);
        // Every successful honor load starts a token fetch or reuse followed by joinChannel.
        // joinChannel returns early when the mode is not "in-class".
        getRtcTokenLazy(mGetInfo.getStuId());

        ensurePk();
    }

    /**
     * Creates the PK energy view once, and only when the 1v6 PK is enabled.
     */
    private void ensurePk() {
        if (quePkEnergy == null) {
            // 开启1v6
            if (mGetInfo.isHas1v6Pk()) {
                quePkEnergy = new QuePkEnergy(mContext);
                quePkEnergy.setLiveGetInfo(mGetInfo);
                quePkEnergy.setViewManager(mViewManager);
            }
        }
    }

    /**
     * An empty new mode is ignored. Otherwise the pager's vertical offset left over from a scale
     * animation is reset, popups are dismissed, and the pager is told about the change before the
     * in-class or leave branch runs.
     */
    @Override
    public void onModeChange(String oldMode, String newMode, boolean vertical) {
        if (!TextUtils.isEmpty(newMode)) {
            if (rtcPager != null) {
                View rootView = rtcPager.getRootView();
                rootView.setTranslationY(0);
                rtcPager.dismissPopupWindow();
                rtcPager.onModeChange(oldMode, newMode, vertical);
            }
            mLogtf.d("MainClassBll onModeChange -> " + newMode);
            if (newMode.equals("in-class")) {
                if (rtcPager == null) {
                    rtcPager = createPager();
                }
                rtcPager.show();
                // Entering class resets the RTC action type to the controller's always-turn-video
                // type, so a speech state left over from before does not carry into the new
                // session.
                RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                // Only valid ids lead to a join. Without a token, the honor request runs first and
                // its success fetches the token and joins. With a token, the channel is joined
                // directly and the engine check is forced.
                if (classInfo != null && classInfo.getPkId() >= 0 && classInfo.getGroupId() >= 0) {
                    if (TextUtils.isEmpty(classInfo.getRtcToken())) {
                        requestGroupHonor(classInfo.getPkId(), classInfo.getGroupId(), null);
                    } else {
                        getRtcTokenLazy(mGetInfo.getStuId(), true);
                    }
                }
            } else {
                if (rtcPager != null) {
                    // Leaving class marks the pager idle and hides it. The RTC room is left unless
                    // the live status is accompany mode.
                    rtcPager.setLastActionType("idle");
                    RTCControler.setActionType(RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType());
                    rtcPager.hide();
                }
                if(!mGetInfo.getLiveStatus().isAccompany()){
                    RTCControler.getInstance(mContext).leaveRoom();
                }
            }
            // The video-scale control is shown only in "in-class" mode.
            setScaleVisibility("in-class".equals(newMode) ? View.VISIBLE : View.GONE);
            if (quePkEnergy != null) {
                quePkEnergy.onModeChange(newMode);
            }
        }
    }

    /**
     * Does nothing when no LiveVideoScale is registered for this context.
     */
    private void setScaleVisibility(int visibility) {
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.setVisibility(visibility);
        }
    }

    /**
     * Walks the whole view tree below view and changes the visibility of SurfaceView descendants
     * only. Containers keep their own visibility.
     */
    private void setViewSearchSurace(View view, int visibility) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                setViewSearchSurace(((ViewGroup) view).getChildAt(i), visibility);
            }
        }
        if (view instanceof SurfaceView) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Builds the pager, adds its root at the LEVEL_1V6_MAIN view level with margins from
     * initLayoutParams, and subscribes to video size changes. It also hooks the scale animation to
     * slide the pager and, when plugin 218 supports gestures, wires the collective speech gesture
     * flow.
     */
    private Group3v3ThreeRTCPager createPager() {
        Group3v3ThreeRTCPager rTCPager = new Group3v3ThreeRTCPager(this, mContext, mLogtf, mGroupsInfo, mGetInfo, mViewManager);
        RelativeLayout.LayoutParams params = initLayoutParams();
        mViewManager.addView(LiveVideoLevel.LEVEL_1V6_MAIN, rTCPager.getRootView(), params);
        // The subscription is removed again in onDestroy.
        LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, videoSizeChange);
        LiveVideoScale liveVideoScale = ProxUtil.getProxUtil().get(mContext, LiveVideoScale.class);
        if (liveVideoScale != null) {
            liveVideoScale.regLiveVideoScaleCall(new LiveVideoScale.LiveVideoScaleCall() {
                float startTr;
                float endTr;

                @Override
                public void onVideoScaleStart(boolean full, Animator animator) {
                    if (rtcPager == null) {
                        return;
                    }
                    View rootView = rtcPager.getRootView();
                    // Going full screen slides the pager down by its own height, and restoring
                    // slides it back to 0. For example, with a root 200 px tall, full screen
                    // animates the translation from 0 to 200.
                    if (full) {
                        startTr = 0;
                        endTr = rootView.getHeight();
                    } else {
                        startTr = rootView.getHeight();
                        endTr = 0;
                    }
                }

                @Override
                public void onVideoScaleUpdate(boolean full, ValueAnimator animation) {
                    if (rtcPager == null) {
                        return;
                    }
                    View rootView = rtcPager.getRootView();
                    // Linear interpolation on the animated fraction. For example, halfway into
                    // full screen with a height of 200, the translation is 0 + 200 × 0.5 = 100.
                    rootView.setTranslationY(startTr + (endTr - startTr) * animation.getAnimatedFraction());
                }

                @Override
                public void onVideoScaleEnd(final boolean full, final Animator animator) {
                    if (rtcPager == null || mGetInfo == null) {
                        return;
                    }
                    // Visibility is changed only in class, so the end of an animation cannot bring
                    // back a pager that was hidden for another mode.
                    if ("in-class".equals(mGetInfo.getMode())) {
                        // Posting with no delay runs the visibility change after the end callback
                        // returns, on the main thread.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                View rootView = rtcPager.getRootView();
                                // Surfaces are hidden along with the root in full screen, and both
                                // come back when the scale is restored.
                                setViewSearchSurace(rootView, full ? View.GONE : View.VISIBLE);
                                rtcPager.getRootView().setVisibility(!full ? View.VISIBLE : View.GONE);
                            }
                        }, 0);
                    }
                }
            });
        }

        try {
            // Gesture support is read from the plugin 218 settings. If the plugin lookup throws,
            // the catch below skips the gesture feature.
            int isSupport = mGetInfo.getLivePluginByModuleId(218).optInit("isSupportGesture");
            if (isSupport == 1) {
                rTCPager.setCollectiveSpeechShow(new CollectiveSpeechShow() {

                    @Override
                    public void showSpeechVolume(final String interactionId, boolean show) {
                        if (show) {
                            // Only one gesture session exists at a time. A show request while one
                            // is running is ignored, even for a new interaction id.
                            if (process == null) {
                                process = new SpeechGesture(mContext, mViewManager, mGetInfo.getPattern(), mGetInfo.getStuImg());
                                process.onStart(interactionId);
                                process.setSendMsg(new SpeechSendMsg() {
                                    @Override
                                    public void reportSpeakGesture(int gestureType, final AbstractBusinessDataCallBack callBack) {
                                        // Builds a gesture report with speak type 1. Parse
                                        // failures are sent to the crash reporter, and the report
                                        // is still sent with whatever fields were filled.
                                        ReportSpeakParams reportSpeakParams = new ReportSpeakParams();
                                        try {
                                            reportSpeakParams.setPlanId(Integer.parseInt(mGetInfo.getId()));

                                            if (mGetInfo.getStudentLiveInfo() != null) {
                                                reportSpeakParams.setClassId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getClassId()));
                                                reportSpeakParams.setTeamId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getTeamId()));
                                                reportSpeakParams.setCourseId(Integer.parseInt(mGetInfo.getStudentLiveInfo().getCourseId()));
                                            }

                                            reportSpeakParams.setStuCouId(mGetInfo.getStuCouId());
                                            reportSpeakParams.setBizId(mGetInfo.getBizId());
                                            reportSpeakParams.setStuId(Integer.parseInt(mGetInfo.getStuId()));
                                            reportSpeakParams.setInteractionId(interactionId);
                                            reportSpeakParams.setIsPlayback(0);
                                            reportSpeakParams.setGestureType(gestureType);
                                            //表示手势上传
                                            reportSpeakParams.setSpeakType(1);
                                            // The pk id is narrowed to int for this request.
                                            if (classInfo != null) {
                                                reportSpeakParams.setPkId((int) classInfo.getPkId());
                                            }
                                        } catch (Exception e) {
                                            XrsCrashReport.postCatchedException(new LiveException(TAG, e));
                                        }
                                        // Type 2 sends the report through the gesture branch of
                                        // reportSpeak, so it can merge with a voice report for the
                                        // same interaction.
                                        reportSpeak(2, reportSpeakParams, new HttpCallBack() {
                                            @Override
                                            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                                                // The pager is marked as having a reported gesture
                                                // before the gesture session gets the response JSON.
                                                rtcPager.setReportedGesture(true);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmSuccess:json=" + responseEntity.getJsonObject());
                                                callBack.onDataSucess(responseEntity.getJsonObject());
                                            }

                                            @Override
                                            public void onPmError(ResponseEntity responseEntity) {
                                                super.onPmError(responseEntity);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmError:msg=" + responseEntity.getErrorMsg());
                                                // Server errors and transport failures reach the
                                                // gesture session as HTTP_ERROR_ERROR and
                                                // HTTP_ERROR_FAIL respectively.
                                                callBack.onDataFail(HTTP_ERROR_ERROR, responseEntity.getErrorMsg());
                                            }

                                            @Override
                                            public void onPmFailure(Throwable error, String msg) {
                                                super.onPmFailure(error, msg);
                                                XesLog.dt(TAG, "reportSpeakGesture:onPmFailure:msg=" + msg);
                                                callBack.onDataFail(HTTP_ERROR_FAIL, msg);
                                            }
                                        });
                                    }

                                    @Override
                                    public void sendMessage(List<String> stuCouIdList, JSONObject msg, int nonce) {
                                        mLiveBll.sendMessage(stuCouIdList, msg, nonce);
                                    }

                                });
                            }
                        } else {
                            // Stopping clears the field, so the next show creates a fresh session.
                            if (process != null) {
                                process.onStop(false);
                                process = null;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rTCPager;
    }

    /** 姿态包 */
    SpeechGesture process;

    /**
     * Computes the pager margins from LiveVideoPoint reference points. Each margin is the distance
     * from a screen edge to a reference line, with separate point sets for pads and phones. For
     * example, on a phone with screenWidth 1920 and x3 1500, the right margin is 420.
     */
    private RelativeLayout.LayoutParams initLayoutParams() {
        RelativeLayout.LayoutParams rtcParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (LiveVideoPoint.getInstance().isPad()) {
            rtcParams.topMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            rtcParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y3;
            rtcParams.leftMargin = LiveVideoPoint.getInstance().x2 + LiveVideoPoint.getInstance().headWidth + LiveVideoPoint.getInstance().stokeWidth;
            rtcParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x4;
        } else {
            rtcParams.topMargin = LiveVideoPoint.getInstance().y3_2;
            rtcParams.bottomMargin = LiveVideoPoint.getInstance().screenHeight - LiveVideoPoint.getInstance().y4;
            rtcParams.leftMargin = LiveVideoPoint.getInstance().x2;
            rtcParams.rightMargin = LiveVideoPoint.getInstance().screenWidth - LiveVideoPoint.getInstance().x3;
        }
        return rtcParams;
    }

    /**
     * Recomputes the margins on each video size change and applies new layout params only when a
     * margin actually differs, which avoids extra layout passes.
     */
    LiveVideoPoint.VideoSizeChange videoSizeChange = new LiveVideoPoint.VideoSizeChange() {
        @Override
        public void videoSizeChange(LiveVideoPoint livevideoPoint) {
            if (rtcPager != null) {
                View rootView = rtcPager.getRootView();
                RelativeLayout.LayoutParams oldParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                RelativeLayout.LayoutParams rtcParams = initLayoutParams();
                if (rtcParams.topMargin != oldParams.topMargin || rtcParams.leftMargin != oldParams.leftMargin ||
                        rtcParams.bottomMargin != oldParams.bottomMargin ||
                        rtcParams.rightMargin != oldParams.rightMargin) {
                    rootView.setLayoutParams(rtcParams);
                }
            }
        }
    };

    /**
     * Uses no forced engine check.
     */
    public void onGetRtcTokenSuccess(GroupClassInfo classInfo) {
        onGetRtcTokenSuccess(classInfo, false);
    }

    /**
     * The classInfo argument is not read. joinChannel uses the token stored in the field.
     */
    public void onGetRtcTokenSuccess(GroupClassInfo classInfo, boolean needCheckRtcEngine) {
        joinChannel(needCheckRtcEngine, null);
    }

    /**
     * Joins the "1v6_frame" channel with the stored token, and only in "in-class" mode. When the
     * engine is created, it configures the engine, attaches the engine-change observer and hands
     * the engine to the RTC player. On join it refreshes the team tiles and marks the RTC as
     * initialised. On error it clears the tokens and schedules a token retry.
     */
    public void joinChannel(boolean checkRtcEngine, final RTCControler.RTCListener rtcListener) {
        if (!"in-class".equals(mGetInfo.getMode())) {
            return;
        }
        mLogtf.d("MainClassThreeBll, joinChannel=RtcToken empty: " + TextUtils.isEmpty(classInfo.getRtcToken()));
        RTCControler.getInstance(mContext).joinChannel("1v6_frame", classInfo.getRtcToken(), new RTCControler.RTCListener() {
            @Override
            public void onEngineCreate(RTCEngine engine, String channel) {
                mLogtf.d("MainClassThreeBll onEngineCreate:mRtcEngine=" + (engine == null) + ", RtcToken empty: " +
                        TextUtils.isEmpty(classInfo.getRtcToken()));
                if (engine != null) {
                    engine.setRtcEngineEventObserver(rtcEngineEventObserver);
                    // The encoder is set to 320×240 in fixed landscape orientation.
                    engine.setVideoEncoderConfiguration(320, 240,
                            10, 120, RTCEngine.RTC_ORIENTATION_MODE.RTC_ORIENTATION_MODE_FIXED_LANDSCAPE);
                    // Local capture starts switched off. onResume and onUsingStateChange switch it
                    // on later.
                    engine.enableLocalAudio(false);
                    engine.enableLocalVideo(false);
                }
                if (rtcListener != null) {
                    rtcListener.onEngineCreate(engine, channel);
                }
                //设置给RTC播放器的engine
                BasePlayerFragment fragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
                // Only an RtcPlayerLive player receives the engine. Other player fragments keep
                // their own playback.
                if (fragment instanceof RtcPlayerLive) {
                    ((RtcPlayerLive) fragment).setmRtcEngine(engine);
                }
            }

            @Override
            public void onJoinChannel(int status) {
                if (rtcListener != null) {
                    rtcListener.onJoinChannel(status);
                }
                // The tile refresh is posted to the main handler so the pager changes on the main
                // thread, whatever thread delivers the join result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rtcPager.updateTeam(mGroupsInfo);
                    }
                });
                rtcInited = true;
            }

            @Override
            public void onError(String msg) {
                if (rtcListener != null) {
                    rtcListener.onError(msg);
                }
                // Clearing both tokens makes the retried getRtcTokenLazy request a new token
                // instead of joining again with the same one.
                classInfo.setRtcToken(null);
                classInfo.setTokenInPlan(null);
                handleRetry(mGetInfo.getStuId());
            }
        }, checkRtcEngine);
        // The engine and action listeners are added after each join call.
        RTCControler.getInstance(mContext).addRtcEngineEventListener(this.listener);
        RTCControler.getInstance(mContext).addRTCActionListener(mActionChangeListener);
    }
    /**
     * Of all these callbacks, only error reports are handled.
     */
    private RTCEngine.IRtcEngineEventListener listener = new RTCEngine.IRtcEngineEventListener() {
        @Override
        public void didVideoMuted(long uid, boolean muted) {

        }

        @Override
        public void remoteUserJoinWitnUid(long uid) {

        }

        @Override
        public void reportAudioVolumeOfSpeaker(long uid, int volume) {

        }

        @Override
        public void didOccurError(RTCEngine.RTCEngineErrorCode error) {
            // An invalid or expired token clears the stored tokens and schedules a new fetch, at
            // most 3 times through failCount. handleRetry's own cap also still applies.
            if (RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeInvalidToken == error ||
                    RTCEngine.RTCEngineErrorCode.RTCEngineErrorCodeTokenExpired == error) {
                mLogtf.d(String.format("MainClassThreeBll RTCEngine didOccurError[%s], retryCount[%s]", error, failCount));
                if (failCount < 3) {
                    failCount++;
                    classInfo.setRtcToken(null);
                    classInfo.setTokenInPlan(null);
                    handleRetry(mGetInfo.getStuId());
                }
            }else if(RTCEngine.RTCEngineErrorCode.RTC_ERR_AUDIOTRACKOVERFLOW == error){
                // For an audio track overflow, the hook state is logged to the debug channel when
                // one is available. RtcAudioException.throwException is then called with the error
                // text.
                if(liveAndBackDebug != null){
                    StableLogHashMap logHashMap = null;
                    logHashMap = new StableLogHashMap("1v6_rtcEngine");
                    HookAudioTrack.init(ContextManager.getContext());
                    HookAudioTrack.test();
                    XesAudioTrackList.uploadLog(logHashMap.getData());
                    logHashMap.put("state1",HookAudioTrack.mState+"");
                    logHashMap.put("state2",AudioTrackHook.state+"");
                    liveAndBackDebug.umsAgentDebugSys("rtcDebug", logHashMap.getData());
                }
                RtcAudioException.throwException("RTCEngine [1v6] AudioTrack init error 1109");
            }
        }

        @Override
        public void onOnceLastMileQuality(RTCEngine.RTC_LASTMILE_QUALITY quality) {

        }

        @Override
        public void remotefirstVideoRecvWithUid(long uid) {

        }

        @Override
        public void didAudioMuted(long uid, boolean muted) {

        }

        @Override
        public void onRemoteVideoStateChanged(long uid, int state) {

        }

        @Override
        public void localUserJoindWithUid(long uid) {

        }

        @Override
        public void remotefirstAudioRecvWithUid(long uid) {

        }

        @Override
        public void didOfflineOfUid(long uid) {

        }

        @Override
        public void connectionChangedToState(RTCConnectionStateType state, String reason) {

        }

        @Override
        public void reportRtcStats(RTCEngine.ReportRtcStats rtcStats) {

        }
    };


    /**
     * When the action really changes in class, the team tiles are refreshed, except when entering
     * "rollspeech", where the roll-call pager shows the tiles. Popups are dismissed on every
     * callback, even when the action has not changed.
     */
    private RTCActionHandler.ActionChangeListener mActionChangeListener = new RTCActionHandler.ActionChangeListener() {
        @Override
        public void OnActionChanged(String oldAction, String newAction) {
            if (newAction != null) {
                if(!newAction.equals(oldAction)){
                    if("in-class".equals(mGetInfo.getMode())){
                        if(!newAction.equals("rollspeech")){
                            rtcPager.updateTeam(mGroupsInfo);
                        }
                    }

                }
            }
            if(rtcPager!=null){
                rtcPager.dismissPopupWindow();
            }
        }
    };

    @Override
    public void testToast() {

    }

    @Override
    public void expand() {

    }

    @Override
    public void narrow() {

    }

    @Override
    public boolean showContiRightAnim(UpdateRequest updateRequest, AnimatorListenerAdapter updateRequest1) {
        return false;
    }

    @Override
    public void onMessage(short stype, int type, final String message) {

    }

    /**
     * Counts token-error resets in the engine listener. Nothing resets it, so at most 3 such
     * resets happen per instance.
     */
    private int failCount = 0;

    /**
     * Handles a full topic snapshot: null data and training mode are ignored. Each active
     * interaction found sets mInteractId and may fetch answer statuses. A speech type found in the
     * snapshot is applied through handleIrcCommand with nonce 0 and as a non-broadcast.
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isFromTcp) {
        if (data == null) {
            return;
        }
        // The default type is the controller's always-turn-video type. The dispatch below skips
        // it, so only an active speech interaction changes the RTC state.
        String type = RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType();
        if (isInTraningMode()) {
            return;
        }
        String interactionId = null;
        boolean mute = false;
        final String interactionIdTemp;
        final boolean muteTemp;
        JSONObject o;
        o = data.optJSONObject("3v3_collective_speech");
        if (o != null && o.optBoolean("pub")) {
            boolean open = o.optBoolean("pub");
            // Mute is read only while collective speech is published. Otherwise it stays false.
            mute = open ? o.optBoolean("mute", false) : false;
            interactionId = o.optString("interactId");
            showComplete = false;
            // Answer statuses are fetched only when the interaction id changes, so repeated
            // snapshots of the same interaction do not request again.
            if (!TextUtils.equals(mInteractId, interactionId)) {
                mInteractId = interactionId;
                getAnswerStatusInfo(interactionId, false);
            }
            type = "groupspeech";
        }
        // An active appointed speech is checked after the collective speech, so when both are
        // published, the roll-call type and id win.
        JSONObject object3v3 = data.optJSONObject("3v3_appointed_speech");
        if (object3v3 != null && object3v3.optBoolean("pub")) {
            boolean open = object3v3.optBoolean("pub");
            interactionId = object3v3.optString("interactId");
            type = "rollspeech";
        }
        // Every quiz-style key shows the all-completed view. Only "vote" passes false, so its
        // statuses update without that view.
        if (data.has("slide_test")) {
            checkAnswerStatus(data.optJSONObject("slide_test"), true);
        }
        if (data.has("slide_bigtest")) {
            checkAnswerStatus(data.optJSONObject("slide_bigtest"), true);
        }
        if (data.has("interact_test")) {
            checkAnswerStatus(data.optJSONObject("interact_test"), true);
        }
        if (data.has("h5_interact")) {
            JSONObject h5_interact = data.optJSONObject("h5_interact");
            h5Type = h5_interact.optInt("h5Type");
            checkAnswerStatus(h5_interact, true);
        }
        if (data.has("slide_voice")) {
            checkAnswerStatus(data.optJSONObject("slide_voice"), true);
        }
        if (data.has("aisubject")) {
            checkAnswerStatus(data.optJSONObject("aisubject"), true);
        }
        if (data.has("light_question")) {
            checkAnswerStatus(data.optJSONObject("light_question"), true);
        }
        if (data.has("vote")) {
            checkAnswerStatus(data.optJSONObject("vote"), false);
        }
        if (data.has("danmu")) {
            o = data.optJSONObject("danmu");
            if (o != null) {
                // Danmu uses a string status, where "1" means published, instead of the pub flag.
                boolean pub = "1".equals(o.optString("status"));
                if (pub) {
                    String danmuInteractionId = o.optString("interactId");
                    showComplete = false;
                    if (!TextUtils.equals(mInteractId, danmuInteractionId)) {
                        mInteractId = danmuInteractionId;
                        getAnswerStatusInfo(danmuInteractionId, false);
                    }
                }
            }
        }
        // While a gesture action is running, the snapshot does not change the RTC state. The check
        // runs again inside the posted runnable, because the action may change before it runs.
        if (!"gesture".equals(RTCControler.getActionType())) {
            if (!"idle".equals(type) && !"alwayturnvideo".equals(type)) {
                interactionIdTemp = interactionId;
                muteTemp = mute;
                final String finalType = type;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("gesture".equals(RTCControler.getActionType())) {
                            XesLog.dt(TAG, "handleIrcCommand:TYPE_GESTURE");
                        } else {
                            if (rtcPager != null) {
                                // For roll speech with a different or empty interaction id, the
                                // old roll-call pager is hidden before the new state is applied.
                                if ("rollspeech".equals(finalType)) {
                                    boolean b = isDifferentInteractId(interactionIdTemp);
                                    if (b) {
                                        rtcPager.hideRollSpeechPager();
                                    }
                                }
                                //这里是主动拉课上课中触发
                                handleIrcCommand(interactionIdTemp, finalType, 0, muteTemp, false);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Starts tracking a published interaction. typeb sets showComplete and whether the fetched
     * statuses show the all-completed view. The fetch happens only when the interaction id is new.
     */
    private void checkAnswerStatus(JSONObject data, boolean typeb) {
        if (data != null && data.has("pub") && data.optBoolean("pub")) {
            String interId = data.optString("interactId");
            boolean isAllStatus = typeb;
            showComplete = typeb;
            if (!TextUtils.equals(mInteractId, interId)) {
                mInteractId = interId;
                getAnswerStatusInfo(mInteractId, isAllStatus);
            }
        }
    }

    /**
     * Clears the token and the class cache before showing the dialog, so a restart fetches a new
     * token. The confirm button clears it again and finishes the Activity, so mContext has to be
     * an Activity.
     */
    public void showChangeDialog() {
        // 显示对话框
        ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        confirmAlertDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmAlertDialog.setVerifyShowText("好的");
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmAlertDialog.setDarkStyle();
        }
        clearToken();
        confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(classInfo != null){
                    clearToken();
                }
                ((Activity) mContext).finish();
            }
        });

        confirmAlertDialog.showDialog();
    }

    /**
     * Clears both tokens and writes an empty class cache. The next getClassInfo that reads the
     * cache then creates an empty GroupClassInfo.
     */
    private void clearToken() {
        if (classInfo != null) {
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);
            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "",
                    1);
        }
    }

    /**
     * Returns the same observer that joinChannel attaches to each engine.
     */
    @Override
    public RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver() {
        return rtcEngineEventObserver;
    }

    /**
     * Holds the last h5Type from a topic or notice, and -1 when a notice lacks it or closes.
     * isShowPermissionWindow returns false only for the value 4.
     */
    private int h5Type;

    /**
     * Id of the current interaction, or an empty string after a close notice. Answer-status
     * responses for any other id are dropped, and energy updates use it to target the PK view.
     */
    private String mInteractId;

    /**
     * Dispatches incoming notices by stype. Most open notices record the interaction id and tell
     * pkEvent a question started. Close notices hide the PK view and clear the id. Most cases also
     * hide the monitor tips.
     */
    @Override
    public void onNotice(String type, String channelname, JSONObject data, int stype) {
        switch (stype) {
            case 10202:
                if (process != null) {
                    try {
                        process.onReceiceMsg(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // A notice whose open flag is false, or missing, ends the class.
            case 101:
                boolean open1 = data.optBoolean("open", false);
                if (!open1) {
                    classEnd();
                }
                break;
            case 105:
                hideMonitor();
                break;
            case 108:
                // A "from" value starting with "f" is accepted only in training mode, and any
                // other non-empty value only outside it. An empty "from" is rejected in training
                // mode.
                String from00 = data.optString("from");
                if (!TextUtils.isEmpty(from00)) {
                    // 在训模式
                    if (isInTraningMode() && !from00.startsWith("f")) {
                        return;
                    }
                    if (!isInTraningMode() && from00.startsWith("f")) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                boolean pub01 = data.optBoolean("pub");
                if (pub01) {
                    mInteractId = data.optString("interactId");
                    showComplete = false;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(mInteractId);
                    }
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                }
                hideMonitor();
                break;
            // Uses a string status instead of pub: "1" opens and "3" closes. Any other status is
            // ignored. A missing status throws JSONException, which is caught.
            case 107://pk答题
                String from01 = data.optString("from");
                if (!TextUtils.isEmpty(from01)) {
                    // 在训模式
                    if (isInTraningMode() && !from01.startsWith("f")) {
                        return;
                    }
                    if (!isInTraningMode() && from01.startsWith("f")) {
                        return;
                    }
                } else {
                    if (isInTraningMode()) {
                        return;
                    }
                }
                String status = "";
                try {
                    status = data.getString("status");
                    if ("1".equals(status)) {
                        mInteractId = data.optString("interactId");
                        showComplete = false;
                        if (pkEvent != null) {
                            pkEvent.onQuesStart(mInteractId);
                        }
                    } else if ("3".equals(status)) {
                        if (quePkEnergy != null) {
                            quePkEnergy.hidePkView(mInteractId);
                        }
                        mInteractId = "";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // These notices mark test-like interactions, so showComplete becomes true and TCP
            // energy updates may show completion marks.
            case 110:
            case 113:
            case 112:
            case 115:
            case 137:
                boolean pub = data.optBoolean("pub");
                if (pub) {
                    mInteractId = data.optString("interactId");
                    showComplete = true;
                    if (data.has("h5Type")) {
                        h5Type = data.optInt("h5Type");
                        // For notice 137 with h5Type 4, the pager's popups are dismissed.
                        if (137 == stype && h5Type == 4) {
                            if (rtcPager != null) {
                                rtcPager.dismissPopupWindow();
                            }
                        }
                    } else
                        h5Type = -1;
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    // Closing also hides all completed marks on the pager.
                    mInteractId = "";
                    h5Type = -1;
                    if (rtcPager != null) {
                        rtcPager.hideAllCompletedView();
                    }
                }
                hideMonitor();
                break;
            case 117:
                hideMonitor();
                break;
            // Records the interaction and shows a thumbs-up with the given praise flag, which
            // defaults to 0.
            case 128:
                final String interactionId128 = data.optString("interactId");
                int praiseFlag128 = data.optInt("praiseFlag", 0);
                mInteractId = interactionId128;

                if (rtcPager != null) {
                    rtcPager.showThumbUp(interactionId128, praiseFlag128);
                }
                break;
            case 129:
                final boolean open = data.optBoolean("pub");
                final String interactionId = data.optString("interactId");
                final String gNonce = data.optString("nonce");
                // Mute is read only when the speech opens.
                final boolean mute = open ? data.optBoolean("mute", false) : false;
                if (isInTraningMode()) {
                    return;
                }
                if (open) {
                    mInteractId = interactionId;
                    showComplete = false;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(mInteractId);
                    }
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    // Closing group speech posts a TeacherPubFalseEvent with type 2 and plugin id
                    // 218 on the default EventBus for every student.
                    mInteractId = "";

                     //状态取反上报
                    TeacherPubFalseEvent teacherPubFalse = new TeacherPubFalseEvent();
                    teacherPubFalse.setData(data);
                    teacherPubFalse.setType(2);
                    teacherPubFalse.setPluginId(218);
                    EventBus.getDefault().post(teacherPubFalse);

                }
                // The RTC state change runs on the main handler. Opening enters "groupspeech", and
                // closing returns to the always-turn-video type, logged as a broadcast with nonce
                // 129.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPager != null) {
                            if (open) {
                                handleIrcCommand(interactionId, "groupspeech", 129, mute, true);
                            } else {
                                handleIrcCommand(interactionId, RTCControler.getInstance(mContext).getRtcAlwaysTurnVideoType
                                        (), 129, mute, true);
                            }
                        }
                    }
                });
                hideMonitor();
                break;
            case 131:
                final boolean open0 = data.optBoolean("pub");
                final String interactionId0 = data.optString("interactId");

                if (isInTraningMode()) {
                    return;
                }

                // Opening enters "rollspeech". Closing returns to the always-turn-video type,
                // logged as a broadcast with nonce 131.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rtcPager != null) {
                            if (open0) {
                                handleIrcCommand(interactionId0, "rollspeech", 131, false, true);
                            } else {
                                // Only the student picked by the roll-call posts the close event,
                                // and a non-numeric own student id throws here.
                                if (!TextUtils.isEmpty(mGetInfo.getStuId()) && selectRollUid == Integer.parseInt(mGetInfo.getStuId())) {
                                    TeacherPubFalseEvent teacherPubFalse = new TeacherPubFalseEvent();
                                    teacherPubFalse.setData(data);
                                    teacherPubFalse.setType(2);
                                    teacherPubFalse.setPluginId(218);
                                    EventBus.getDefault().post(teacherPubFalse);
                                }


                                handleIrcCommand(interactionId0, RTCControler.getInstance(mContext)
                                        .getRtcAlwaysTurnVideoType(), 131, false, true);
                            }
                        }
                    }
                });
                hideMonitor();
                break;
            case 143:
                hideMonitor();
                break;
            case 160:
                boolean isOpen = data.optBoolean("pub");
                if (isOpen) {
                    mInteractId = data.optString("interactId");
                    showComplete = false;
                    if (pkEvent != null) {
                        pkEvent.onQuesStart(mInteractId);
                    }
                } else {
                    if (quePkEnergy != null) {
                        quePkEnergy.hidePkView(mInteractId);
                    }
                    mInteractId = "";
                }
                break;
            case 161:
                if (pkEvent != null) {
                    pkEvent.showFinish(data);
                }
                hideMonitor();
                break;
            case 163:
                hideMonitor();
                break;
            // Applies the teacher's mute-all flag to the pager, defaulting to false.
            case 182:
                boolean mutex01 = data.optBoolean("mute", false);
                if (rtcPager != null) {
                    rtcPager.muteAllMode(mutex01);
                }
                break;
            // Parses the RTC state change with Gson and passes it to the pager.
            case 10127:
                RtcStateChangeEntity rtcStateChangeEntity = new Gson().fromJson(data.toString(),
                        RtcStateChangeEntity.class);
                if (rtcPager != null) {
                    rtcPager.onReceiveStateChange(rtcStateChangeEntity);
                }
                break;
            // Stores the roll-call result. A running highlight animation picks it up on its next
            // step.
            case 10137:
                long selectStuId = data.optLong("selectStuId");
                setRollUid(selectStuId);
                break;

            case 540:
                hideMonitor();
                break;

            default:
                break;
        }
    }

    /**
     * Only stores the id. getRollSpeechInfo and the animation read it later.
     */
    private void setRollUid(long selectStuId) {
        this.selectRollUid = selectStuId;
    }

    public long getSelectRollUid() {
        return selectRollUid;
    }

    /**
     * An empty id always counts as different, so a command without an id is never skipped as a
     * duplicate. The pager must exist.
     */
    public boolean isDifferentInteractId(String newInteractionId) {
        if (TextUtils.isEmpty(newInteractionId)) {
            return true;
        }
        return !newInteractionId.equals(rtcPager.getSpeechInteractionId());

    }

    /**
     * Applies a speech or idle state to the pager. A repeat of the current action type with the
     * same interaction id is ignored, so repeated snapshots and notices do not restart a running
     * speech.
     */
    private void handleIrcCommand(String interactionId, String type, int nonce, boolean mute, boolean isBroadcast) {
        if (rtcPager == null || TextUtils.isEmpty(type) || (type.equals(RTCControler.getActionType()) && !isDifferentInteractId(interactionId))) {
            return;
        }
        // Speech types start CPU, memory and FPS monitoring on the pager root, and any other type
        // ends it. Broadcast commands are logged as start or end events, and nonce 129 or 131
        // chooses the event type for an end event.
        if (type.equals("groupspeech") || type.equals("rollspeech")) {
            if (isBroadcast) {
                GroupSpeechLog.sno100_1(liveAndBackDebug, interactionId, getEventType(type));
            }
            monitor(true);
        } else {
            if (isBroadcast) {
                if (nonce == 129) {
                    GroupSpeechLog.sno102_1(liveAndBackDebug, interactionId, GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH);
                } else if (nonce == 131) {
                    GroupSpeechLog.sno102_1(liveAndBackDebug, interactionId, GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH);
                }
            }
            monitor(false);
        }
        rtcPager.changeState(type, interactionId, nonce, mute, isBroadcast);
    }

    /**
     * Only "rollspeech" maps to the pointed-speech event. Every other action, including null, maps
     * to group speech.
     */
    private String getEventType(String actionType) {
        return "rollspeech".equals(actionType) ? GroupSpeechLog.EVENT_TYPE_POINTED_SPEECH : GroupSpeechLog.EVENT_TYPE_GROUP_SPEECH;
    }

    private boolean isStartMonitor;

    /**
     * The recorded flag lets onDestroy end a monitor that is still open.
     */
    private void monitor(boolean isStart) {
        isStartMonitor = isStart;
        if (isStart) {
            XesMonitor.startMonitor("collectiveSpeech",
                    new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        } else {
            XesMonitor.endMonitor("collectiveSpeech",
                    new XesMonitorConfig().addCpu().addMem().addFps(rtcPager.getRootView()));
        }
    }

    /**
     * Ends the class on the half-screen group-speech video when the player is that fragment type,
     * then on the pager.
     */
    @Override
    public void classEnd() {
        BasePlayerFragment basePlayerFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (basePlayerFragment != null) {
            if (basePlayerFragment instanceof LiveBusinessGroupClassFragment.HalfPlayerFragment) {
                ((LiveBusinessGroupClassFragment.HalfPlayerFragment) basePlayerFragment).getGroupSpeechVideo()
                        .classEnd();
            }
        }
        if (rtcPager != null) {
            rtcPager.classEnd();
        }
    }

    public boolean isPermissionCheckOver() {
        return permissionCheckOver;
    }

    /**
     * Forwards the live info to the pager before starting the permission check.
     */
    @Override
    public void onLiveInited(LiveGetInfo data) {
        super.onLiveInited(data);
        if (rtcPager != null) {
            rtcPager.onLiveInited(data);
        }
        checkPermission();
    }

    /**
     * The callback always runs device detection and marks the check as done. The pager's
     * permission tips and the supervision tips are shown only when every permission was granted.
     */
    private void checkPermission() {
        InteractivePermissionCheck.getStatus((Activity) mContext, new InteractivePermissionCheck.OnPermissionFinish() {
            @Override
            public void onFinish(boolean allOk) {
                mLogtf.d("checkPermission allOk = " + allOk);
                deviceDetection();
                permissionCheckOver = true;
                if (allOk) {
                    if (rtcPager != null) {
                        rtcPager.checkPermissionTips();
                    }
                    showMonitorTips();
                }
            }
        });
    }

    /**
     * Shows the supervision tip dialog at most once per plan id. It is skipped when the student's
     * own video switch is stored as 0, when the enableSupervision property of plugin 245 is not
     * "1", or when "no more" was chosen. The plan id is stored before the dialog opens.
     */
    private void showMonitorTips() {

        int videoState = ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1,
                1);
        if (videoState == 0) {
            return;
        }

        String plugin_property = mGetInfo.getProperties(245, "enableSupervision");
        boolean enableSupervision = plugin_property != null && plugin_property.equals("1") ? true : false;
        boolean noMore = ShareDataManager.getInstance().getBoolean(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, false,
                1);
        String lastId = ShareDataManager.getInstance().getString(ShareDataConfig.GROUP3V3_MONITOR_TIPS, "", 1);
        if (enableSupervision && !noMore && mGetInfo != null && !mGetInfo.getId().equals(lastId)) {
            ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS, mGetInfo.getId(), 1);
            new MonitorTipDialog(mContext, ContextManager.getApplication(), mGetInfo).showDialog(false, false);
        }
    }

    /**
     * 设备检测
     */
    private void deviceDetection() {
        // Logs camera and mic permission state. A device with an SDK below 23, or with less total
        // RAM than FLUENT_BASIS_RAM, switches to smooth mode, sets the video rate mode to 2 and
        // shows the device dialog. Other devices only log the standard mode.
        boolean videoPermission = XesPermission.checkPermissionHave(mContext, 201);
        boolean audioPermission = XesPermission.checkPermissionHave(mContext, 202);
        MainClassThreeLog.logVideoPermission(liveAndBackDebug, videoPermission);
        MainClassThreeLog.logAudioPermission(liveAndBackDebug, audioPermission);
        // 流畅度检测
        if (DeviceUtils.getSDKVersion() < 23 || DeviceUtils.getTotalRam(mContext) < GroupClassConfig
                .FLUENT_BASIS_RAM) {
            // 低端机，使用流畅模式

            if (mGetInfo != null) {
                mGetInfo.setSmoothMode(true);
            }
            if (liveAndBackDebug != null) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "fluency");
            }
            VideoRateBll.changeMode(mContext, 2, "init");
            BusinessWidgetUtil.showDeviceDetectionDialog(mContext, (Activity) mContext);
        } else {
            if (liveAndBackDebug != null) {
                MainClassThreeLog.logFluencyMode(liveAndBackDebug, "standard");
            }
        }

    }

    /**
     * Tears down in order: the pager, any open monitor and the PK event, then the shared RTC
     * controller and camera control, the video size subscription and the group data. The sound
     * pool is released only if it was created.
     */
    @Override
    public void onDestroy() {
        mLogtf.d("MainClassBll onActivityDestroy");
        if (rtcPager != null) {
            rtcPager.onDestroy();
        }
        if (this.isStartMonitor) {
            monitor(false);
        }
        if (pkEvent != null) {
            pkEvent.destory();
            pkEvent = null;
        }

        RTCControler.getInstance(mContext).destroy();
        CameraControl.getInstance().destroy();
        LiveVideoPoint.getInstance().removeVideoSizeChange(mContext, videoSizeChange);
        mGroupsInfo = null;
        if (soundPoolHelper != null) {
            soundPoolHelper.release();
        }
    }

    /**
     * Switches off local capture while paused, then pauses the pager.
     */
    @Override
    public void onPause() {
        mLogtf.d("MainClassBll onPause");
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(false);
            rtcEngine.enableLocalAudio(false);
        }
        if (rtcPager != null) {
            rtcPager.onPause();
        }
    }

    /**
     * Switches local capture back on, and resumes the pager and any running gesture session.
     */
    @Override
    public void onResume() {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(true);
            rtcEngine.enableLocalAudio(true);
        }
        mLogtf.d("MainClassBll onResume");
        if (rtcPager != null) {
            rtcPager.onResume();
        }
        if (process != null) {
            process.onResume();
        }
    }

    /**
     * Reads the cache only while mGroupsInfo is null. Reading it sets the refresh flag, which
     * stays set until the next successful honor parse. A parse error is logged and leaves
     * mGroupsInfo null.
     */
    @Override
    public GroupHonorGroups3v3 getGroupHonorData() {
        if (mGroupsInfo == null && mGetInfo != null) {
            isNeedRefresh = true;
            String json = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + this.mGetInfo.getId(), "",
                    1);
            try {
                mGroupsInfo = mMainClassParser.parseHonorGroups(json, mGetInfo, mGroupsInfo, isNeedRefresh);
                mLogtf.d("读取缓存[" + this.mGetInfo.getId() + "]小组信息：" + json);
            } catch (Exception e) {
                mLogtf.d("读取缓存小组信息失败：" + e.getMessage());
            }
        }
        return mGroupsInfo;
    }

    /**
     * Returns null when no LiveBll is present.
     */
    public String getMainTeacherStr() {
        if (mLiveBll != null) {
            return mLiveBll.getMainTeacherStr();
        }
        return null;
    }

    /**
     * Goes through getClassInfo so the cache is loaded before the field is read.
     */
    @Override
    public String getRtcToken() {
        return getClassInfo().getRtcToken();
    }

    @Override
    public String getTokenInPlan() {
        return getClassInfo().getTokenInPlan();
    }

    @Override
    public long getPkId() {
        return getClassInfo().getPkId();
    }

    @Override
    public long getGroupId() {
        return getClassInfo().getGroupId();
    }

    @Override
    public int getTotalEnergy() {
        return 0;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {

    }

    @Override
    public void showExpandToggle(boolean isShow) {

    }

    @Override
    public void setVisibility(int visibility) {

    }

    @Override
    public void initToggleButtonState() {

    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void hideInteractivePager() {

    }

    @Override
    public void showInteractivePager(List<Integer> list, boolean isShow) {

    }

    @Override
    public void toggleInteractivePager(boolean isShow) {

    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    /**
     * Loads classInfo from the class cache on first use. An empty cache gives a new default
     * GroupClassInfo, so the ids and tokens then hold that object's initial values.
     */
    public GroupClassInfo getClassInfo() {
        if (classInfo == null) {
            String rtcJson = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE
                            + mGetInfo.getId(), "",
                    1);
            if (TextUtils.isEmpty(rtcJson)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(rtcJson, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    @Override
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    @Override
    public boolean isInteractiving() {
        return isInteractiving;
    }

    private void setEnergyTotal() {
        int myGroupEnery = mGroupsInfo.getMyGroupEnergy();
        if (myGroupEnery == 0) {
            List<GroupHonorStudent> groupInfoList = mGroupsInfo.getSelfList();
            if (groupInfoList != null) {
                int energyTotal = 0;
                for (GroupHonorStudent stuInfo : groupInfoList) {
                    energyTotal += stuInfo.getEnergy();
                }
                mGroupsInfo.setMyGroupEnergy(energyTotal);
            }
        }
        int rivalGroupEnery = mGroupsInfo.getOtherGroupEnergy();
        if (rivalGroupEnery == 0) {
            List<GroupHonorStudent> rivalInfoList = mGroupsInfo.getRivalList();
            if (rivalInfoList != null) {
                int energyTotal = 0;
                for (GroupHonorStudent stuInfo : rivalInfoList) {
                    energyTotal += stuInfo.getEnergy();
                }
                mGroupsInfo.setOtherGroupEnergy(energyTotal);
            }
        }
    }

    /**
     * Adds local energy to the student's own entry and to their group total, then refreshes the
     * pager for the current interaction. In class with an open interaction, it also updates the PK
     * energy view. updateEneryByTcp skips the student's own increments so they are not counted
     * twice.
     */
    @Override
    public void updateEnergy(int pluginId, int energy) {
        if (mGroupsInfo != null) {
            GroupHonorStudent selfInfo = mGroupsInfo.getSelfInfo();
            if (selfInfo != null) {
                mLogtf.d("updateMyEnergy before currentEnergy=" + selfInfo.getEnergy() + ",groupEnery=" + this
                        .mGroupsInfo.getMyGroupEnergy() + ",newAddEnergy=" + energy + ",pluginId=" + pluginId);
                selfInfo.setEnergy((selfInfo.getEnergy() + energy));
                this.mGroupsInfo.setMyGroupEnergy(this.mGroupsInfo.getMyGroupEnergy() + energy);
            }
        }
        if (rtcPager != null) {
            rtcPager.setInteractionId(mInteractId);
            rtcPager.updateEnergy(pluginId, energy);
            if (this.mGroupsInfo != null && this.mGroupsInfo.getSelfInfo() != null) {
                rtcPager.updateTitleByTcp(this.mGroupsInfo.getSelfInfo().getStuId(), this.mGroupsInfo.getSelfInfo()
                        .getContinueName());
            }
        }
        if ("in-class".equals(mGetInfo.getMode())) {
            if (quePkEnergy != null) {
                if (!TextUtils.isEmpty(mInteractId)) {
                    quePkEnergy.createEnery(mInteractId, mGroupsInfo);
                }
            }
        }
    }

    /**
     * Forwards to the pager for display only. mGroupsInfo is not changed.
     */
    @Override
    public void displayEnergy(int pluginId, int energy) {
        if (rtcPager != null) {
            rtcPager.displayEnergy(pluginId, energy);
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getEnergyAnchorViews();
        }
        return null;
    }

    /**
     * Adds the gold increment to the student's own entry, then forwards the request to the pager.
     */
    @Override
    public void update(UpdateRequest request) {
        if (mGroupsInfo != null && request != null) {
            GroupHonorStudent selfInfo = mGroupsInfo.getSelfInfo();
            if (selfInfo != null) {
                mLogtf.d("update mygold before currentGold =" + selfInfo.getGold() + ",increate=" + request
                        .getGoldNum());
                selfInfo.setGold(selfInfo.getGold() + request.getGoldNum());
            }
        }
        if (rtcPager != null) {
            rtcPager.update(request);
        }
    }

    private void sendTcpMessage(int addGoldCount) {
/*        {
            "data": {
            "id": 自己的id
            "type": 3 能量
            "goldcount": 金币数量
        },
            "live_id": 直播id
            "team_mate": 队友ids
        }*/
        if (addGoldCount <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("live_id", mGetInfo.getId());
            JSONArray jsonArray = new JSONArray();
            List<GroupHonorStudent> allstudentList = getStudents();
            for (int i = 0; i < allstudentList.size(); i++) {
                GroupHonorStudent groupHonorStudent = allstudentList.get(i);
                //排除自己
                if (groupHonorStudent.getStuId() != Integer.valueOf(mGetInfo.getStuId())) {
                    jsonArray.put(String.valueOf(groupHonorStudent.getStuId()));
                }
            }
            jsonObject.put("team_mate", jsonArray);
            JSONObject dataObject = new JSONObject();
            dataObject.put("id", mGetInfo.getStuId());
            dataObject.put("type", 3);
            dataObject.put("goldcount", addGoldCount);
            jsonObject.put("data", dataObject);
            TcpMessageReg tcpMessageReg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
            if (tcpMessageReg != null) {
                tcpMessageReg.send((short) 11, 16, jsonObject.toString());
            } else {
                mLogtf.d("sync gold sendTcpMessage error tcpMessageReg is null");
            }
            mLogtf.d("sync gold sendTcpMessage : " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.d("sync gold sendTcpMessage erro : e = " + e.getMessage());
        }
    }

    private int getStudentGold(int stuId) {
        if (mGroupsInfo != null) {
            return mGroupsInfo.getStudentGold(stuId);
        }
        return 0;
    }

    private List<GroupHonorStudent> getStudents() {
        List<GroupHonorStudent> list = new ArrayList<>();
        GroupHonorGroups3v3 groupHonorData = getGroupHonorData();
        if (groupHonorData != null) {
            List<GroupHonorStudent> rivalList = groupHonorData.getRivalList();
            if (rivalList != null) {
                list.addAll(rivalList);
            }
            List<GroupHonorStudent> selfList = groupHonorData.getSelfList();
            if (selfList != null) {
                list.addAll(selfList);
            }
        }
        return list;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        if (rtcPager != null) {
            return rtcPager.getAnchorViews();
        }
        return null;
    }

    @Override
    public AchievementEntity getAchieveState() {
        if (rtcPager != null) {
            return rtcPager.getAchieveState();
        }
        return null;
    }

    /**
     * Applies an energy increment broadcast over TCP. Another student's increment updates that
     * student and the matching group total. The student's own increment changes only the rival
     * total when it is for the other team, since updateEnergy already counted it. For example, a
     * teammate's +5 raises their energy and the group total by 5, while the student's own +5
     * changes neither.
     */
    @Override
    public void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity) {
        int stuId = motivateTcpEntity.getStuId();
        int energyType = motivateTcpEntity.getEnergyType();
        int incrEnergy = motivateTcpEntity.getIncrEnergy();
        String continueName = motivateTcpEntity.getContinueName();
        if (mGroupsInfo != null) {
            boolean myTeam = BusinessDataUtil.isMyTeam(mGroupsInfo, motivateTcpEntity.getGroupId());
            mLogtf.d("updateEneryByTcp before update=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity
                    .getGroupId()) + ",energyType=" + energyType + ",increEnery=" + incrEnergy);
            GroupHonorStudent groupHonorStudent = mGroupsInfo.getStudentInfo(motivateTcpEntity.getStuId());
            boolean me = BusinessDataUtil.isMe(mGetInfo, stuId);
            if (groupHonorStudent != null) {
                groupHonorStudent.setContinueName(continueName);
                if (!me) {
                    groupHonorStudent.setEnergy((groupHonorStudent.getEnergy() + incrEnergy));
                }
            }
            if (myTeam) {
                if (!me) {
                    mGroupsInfo.setMyGroupEnergy(mGroupsInfo.getMyGroupEnergy() + incrEnergy);
                }
            } else {
                // The rival group's total is raised for every increment from that team.
                mGroupsInfo.setOtherGroupEnergy(mGroupsInfo.getOtherGroupEnergy() + incrEnergy);
            }
        }
        if (rtcPager != null) {
            // The pager gets the current interaction and showComplete, so it knows whether to mark
            // completion.
            rtcPager.updateEneryByTcp(stuId, incrEnergy, motivateTcpEntity.getEnergyType(),
                    motivateTcpEntity.getGroupId(), mInteractId, showComplete);
            rtcPager.updateTitleByTcp(stuId, continueName);
        }
        // Makes sure the PK view exists before pushing the new totals to it.
        ensurePk();
        if (quePkEnergy != null) {
            if (!TextUtils.isEmpty(mInteractId)) {
                quePkEnergy.updateEnery(mInteractId, mGroupsInfo);
            }
        }
    }

    /**
     * Requires the pager to exist.
     */
    @Override
    public void updateTitle(MotivateTcpEntity motivateTcpEntity) {
        rtcPager.updateTitleByTcp(motivateTcpEntity.getStuId(), motivateTcpEntity.getContinueName());
    }

    /**
     * The TCP gold count is a total, not an increment, so the pager gets the difference. For
     * example, a stored 10 and a received 15 give 5. An unknown student gives 0.
     */
    @Override
    public void updateGoldByTcp(int goldcount, int stuId) {
        int changeValue = 0;
        if (mGroupsInfo != null) {
            GroupHonorStudent studentInfo = mGroupsInfo.getStudentInfo(stuId);
            if (studentInfo != null) {
                mLogtf.d("updateGoldByTcp before stuId=" + stuId + ",currentGoldcount=" + studentInfo.getGold() + ",tcpgoldcount=" + goldcount);
                changeValue = goldcount - studentInfo.getGold();
                studentInfo.setGold(goldcount);
            }
        }
        if (rtcPager != null) {
            rtcPager.updateGoldByTcp(changeValue, stuId);
        }
    }

    @Override
    public void updateStuView(int stuId) {
        if(rtcPager != null){
            rtcPager.updateStuView(stuId);
        }
    }

    @Override
    public void startScan(int scanType, boolean isShow) {
        if (rtcPager != null) {
            rtcPager.startScan(scanType, isShow);
        }
    }

    /**
     * Builds a log string with the student's energy and the group total before an update is
     * applied.
     */
    private String getLogInfo(int stuId, long groupId) {
        int studentEnergy = mGroupsInfo.getStudentEnergy(stuId);

        int teamTotalEnergy = mGroupsInfo.getTeamTotalEnergy(groupId);

        return "stuId=" + stuId + ",groupId=" + groupId +
                ",studentEnery=" + studentEnergy +
                ",teamTotalEnergy=" + teamTotalEnergy;
    }

    /**
     * Fetches the answer status of every student in both groups for an interaction. Nothing is
     * requested until group data exists. A response is dropped when the interaction has changed
     * since the request.
     */
    private void getAnswerStatusInfo(final String interactionId, final boolean isShowAll) {
        if (mGetInfo == null || mMainClassHttpManager == null || mGroupsInfo == null) {
            return;
        }
        XesLog.dt(TAG, "getAnswerStatusInfo:interactId=" + interactionId + ",showCom=" + isShowAll);
        AnswerStatusRequestParams params = new AnswerStatusRequestParams();
        params.setBizId(mGetInfo.getBizId());
        params.setPlanId(Integer.parseInt(mGetInfo.getId()));
        params.setInteractionId(interactionId);
        params.setSourceId(1);
        params.setStuIds(mGroupsInfo.getAllIds());
        mMainClassHttpManager.getAnswerStatus(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (!interactionId.equals(mInteractId)) {
                    return;
                }
                if (rtcPager == null) {
                    return;
                }
                AnswerStatusEntity answerStatusEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(),
                        AnswerStatusEntity.class);
                List<AnswerStatusEntity.AnswerStatusBean> stuList = answerStatusEntity.getStuList();
                // The completed view is shown before the null check, so it also receives a null
                // list.
                if (isShowAll) {
                    rtcPager.showAllCompletedView(stuList);
                }
                if (stuList == null) {
                    return;
                }
                for (int i = 0; i < stuList.size(); i++) {
                    AnswerStatusEntity.AnswerStatusBean answerStatusBean = stuList.get(i);
                    // Only the student's own entry matters here. A completed answer (status 1) in
                    // class creates the PK energy view, and the loop stops at that entry either
                    // way.
                    if (answerStatusBean.getStuId().equals(mGetInfo.getStuId())) {
                        if (answerStatusBean.getAnswerStatus() == 1 && "in-class".equals(mGetInfo
                                .getMode())) {
                            if (quePkEnergy != null) {
                                quePkEnergy.createEnery(mInteractId,
                                        mGroupsInfo);
                            }
                        }
                        return;
                    }
                }
            }
        });
    }

    /**
     * Training mode is read from LiveBll. Without a LiveBll it counts as not training.
     */
    protected boolean isInTraningMode() {
        String mode = mLiveBll != null ? mLiveBll.getMode() : "";
        return "in-training".equals(mode);
    }

    /**
     * 是否绘制bottom权限悬浮框
     */
    public boolean isShowPermissionWindow() {
        // Returns false only while the last h5Type is 4.
        return h5Type != 4;
    }

    /**
     * When the camera is taken elsewhere, local capture switches off, all video tiles hide, and
     * the audit status becomes "camerataken". When it is released, capture switches on and the
     * audit becomes "rtcready". The tiles reappear only in class.
     */
    @Override
    public void onUsingStateChange(String type, boolean isUsing) {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(!isUsing);
            rtcEngine.enableLocalAudio(!isUsing);
        }
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, isUsing ? "camerataken" : "rtcready");
        if (isUsing) {
            if (rtcPager != null) {
                rtcPager.setAllVideoViewVisibility(false);
            }
        } else {
            if (mGetInfo != null && "in-class".equals(mGetInfo.getMode()) && rtcPager != null) {
                rtcPager.setAllVideoViewVisibility(true);
            }
        }
    }

    /**
     * Applies the students disabled by the tutor, taking smooth mode into account, then refreshes
     * the pager.
     */
    @Override
    public void onTutorMonitor(JSONArray array) {
        UserRTCStatusHelper.disableUserByTeacher(mContext, mGroupsInfo, array, mGetInfo.isSmoothMode());
        if (rtcPager != null) {
            rtcPager.disableUserByTeacher();
        }
    }

    /**
     * Called by most notices, so any new interaction closes the monitor tips.
     */
    @Override
    public void hideMonitor() {
        if (rtcPager != null) {
            rtcPager.hideMonitorTips();
        }
    }

}
