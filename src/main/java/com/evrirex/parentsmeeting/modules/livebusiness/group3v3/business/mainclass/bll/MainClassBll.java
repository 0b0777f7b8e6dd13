/*
 * Runs the 3v3 group-class screen. It loads the group honor data, either from a per-live cache or
 * from an HTTP request, and uses it to build and refresh three views: the class pager, the
 * energy-strip pager and the RTC interactive pager. A successful honor response either reuses a
 * cached RTC token or requests one through initRtcToken. onGetRtcTokenSuccess then builds the
 * interactive pager and joins the channel; a join error clears the token and handleRetry posts
 * initRtcToken again. The fields mGroupHonorGroups3v3, classInfo and mPkid/mGroupId are shared by
 * all paths, and isInteractiving decides which pager answers display and anchor queries. The
 * object registers with EventBus on construction and unregisters in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.bll;

import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.midatec.omni.RTCEngine;
import com.google.gson.Gson;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass.AuditHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.bll.ILiveMsgService;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.enter.LiveBusinessGroupClassFragment;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.bll.GroupSpeechAction;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity.GroupClassInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.TcpAudioStateChange;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.Item.UserRTCStatus;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GetGroupHonorParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorGroups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.GroupHonorStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcToken;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.entity.RtcTokenParams;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.http.MainClassParser;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3ClassPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3EnergyPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.Group3v3TestPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.pager.InteractivePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.util.UserRTCStatusHelper;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.MotivateTcpEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.CameraControl;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCWorkerThreadPool;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.listener.RTCListenerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util.BusinessDataUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.BaseLiveMessagePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.parentsmeeting.modules.livevideo.widget.BasePlayerFragment;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the CameraControl singleton, serves both the main-class and RTC action interfaces,
 * and subscribes to question events on EventBus. Incoming energy, gold and title changes update
 * the honor data held here and are then forwarded to every pager that exists.
 */
public class MainClassBll extends BusinessBaseBll implements MainClassAction, RtcAction, CameraControl.CameraUsingListener {
    /**
     * File logger under TAG; most state changes and request outcomes are written here so they can
     * be traced after a session.
     */
    private LogToFile mLogtf;

    public static final String TAG = "group3v3";

    /**
     * Host container; each pager's root view is added to it at a LiveVideoLevel, and that level
     * sets its stacking order.
     */
    private LiveViewAction mViewManager;

    /*** 课件组 */
    private Group3v3ClassPager group3v3ClassPager;
    /**
     * Built only once an RTC token is known, so it stays null until then, and every method that
     * touches it checks for null first.
     */
    private InteractivePager interactivePager;
    /**
     * Created on the first successful honor response and then only given new data.
     */
    private Group3v3EnergyPager group3v3EnergyPager;
    /** 数据 */
    private MainClassHttpManager mMainClassHttpManager;
    /**
     * parseHonorGroups receives the JSON, the previous honor object and the refresh flag, and
     * returns the object to keep.
     */
    private MainClassParser mMainClassParser;
    /*** 是否需要更新 */
    private boolean isNeedRefresh;
    /**
     * In-memory honor data, null until a request succeeds or getGroupHonorData rebuilds it from
     * cache; onDestroy sets it back to null.
     */
    private GroupHonorGroups3v3 mGroupHonorGroups3v3;

    /*-----------------数据区---------------*/
    //老师请求接口是,返回的pk和group id
    private long mPkid = -1;
    /**
     * Together with mPkid, -1 means unset; showGroupHonor refuses negative ids, and onModeChange
     * only rejoins RTC when both are zero or above.
     */
    private long mGroupId = -1;
    /**
     * Holds the RTC tokens plus pkId and groupId, and is persisted as JSON under
     * GROUP3V3_CLASS_INFO_CACHE plus the live id so a restart can reuse the token.
     */
    private GroupClassInfo classInfo;
    /**
     * Set on the first onJoinChannel callback, whatever its error code, and never reset in this
     * class; isCompleteFirstRTC reports it.
     */
    boolean rtcInited = false;
    /**
     * Raised by handleRetry and never reset, so the retry cap counts every join failure over this
     * object's lifetime, not per attempt.
     */
    private int rtcTokenRetryCount = 0; //RTCtoken重试次数
    private final LiveHttpAction mHttpAction;
    /**
     * Read only by isShowEnergyView, where playback suppresses the energy strip.
     */
    private boolean isPlayBack;
    /**
     * True while the interactive pager is shown instead of the class pager; displayEnergy,
     * getAnchorViews, getEnergyAnchorViews and getAchieveState use it to pick the pager.
     */
    private boolean isInteractiving = false;//是否从个体页面切换到小组页面
    /** 小组信息请求是否进行中 */
    boolean requesting = false;

    /**
     * Steps run in order: EventBus registration, HTTP and parser setup, registration as camera
     * listener, then loading classInfo from cache, so no network call happens during construction.
     */
    public MainClassBll(Context context, LiveViewAction liveViewAction, LiveGetInfo liveGetInfo, LiveHttpAction httpAction, boolean isPlayBack) {
        super(context, liveViewAction, liveGetInfo);
        mLogtf = new LogToFile(context, TAG);
        // Must be balanced by the unregister in onDestroy, or EventBus keeps delivering
        // QuestionResultEvent and QuestionPubEvent to this instance.
        EventBus.getDefault().register(this);
        mLogtf.d("MainClassBll create");
        this.mViewManager = liveViewAction;
        this.mHttpAction = httpAction;
        this.isPlayBack = isPlayBack;
        mMainClassHttpManager = new MainClassHttpManager(httpAction, mGetInfo);
        mMainClassParser = new MainClassParser(context);
        // After this, a camera taken by another feature reaches onUsingStateChange, which turns
        // local audio and video off.
        CameraControl.getInstance().setCameraListener(this);

        classInfo = getClassInfo();//加载缓存数据,不触发网络请求
        // 恢复音视频状态缓存
        recoverRTCStatus(mGroupHonorGroups3v3);
        addTestPager();
    }

    /**
     * 恢复本地音视频控制状态
     */
    private void recoverRTCStatus(GroupHonorGroups3v3 honorGroups) {
        // Needs the self student from the honor data; the audio and video control values read from
        // shared storage are written onto that student's UserRTCStatus, which onEngineCreate later
        // reads to decide muting.
        if (honorGroups != null) {
            GroupHonorStudent student = honorGroups.getSelfInfo();
            if (student != null) {
                UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(student.getStuId());
                userRTCStatus.setUserAudioState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_audio", -1, 1));
                userRTCStatus.setUserVideoState(ShareDataManager.getInstance().getInt("group3v3_rtc_local_ctrl_video", -1, 1));
            }
        }
    }

    /**
     * 调试环境下添加测试面板
     */
    private void addTestPager() {
        // Debug builds only; the test pager fills the whole host at level 999 so it sits above the
        // class views.
        if (AppConfig.DEBUG) {
            Group3v3TestPager testPager = new Group3v3TestPager(mContext, mGetInfo, mViewManager);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(new LiveVideoLevel(999), testPager.getRootView(), layoutParams);
        }
    }

    @Override
    public boolean showGroupHonor(long pkId, long groupId, final HttpCallBack httpCallBack) {
        // Checked before the ids are stored, so a rejected call keeps the previous mPkid/mGroupId;
        // false tells the caller nothing was sent and its callback will not run.
        if (pkId < 0 || groupId < 0) {
            mLogtf.d("MainClassBll 数据异常，拦截GroupHonor请求，pkId：" + pkId + "groupId" + groupId);
            return false;
        }
        // The ids are stored even when a request is already running, so a later refreshGroupHonor
        // uses the newest pair while this duplicate call returns false.
        mPkid = pkId;
        mGroupId = groupId;
        if (requesting) {
            return false;
        }

        GetGroupHonorParams groupHonorParams = new GetGroupHonorParams();
        groupHonorParams.setBizId(mGetInfo.getBizId());
        // The plan, student, class and team ids must be numeric strings; a parse failure here
        // throws out of the method before requesting is set.
        groupHonorParams.setPlanId(Integer.valueOf(mGetInfo.getId()));
        try {
            // A non-numeric stuCouId is only printed, and the parameter keeps its unset value.
            groupHonorParams.setStuCouId(Long.parseLong(mGetInfo.getStuCouId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        groupHonorParams.setStuId(Integer.valueOf(mGetInfo.getStuId()));
        // Class id falls back to 0 when the live info has no student section.
        groupHonorParams.setClassId(mGetInfo.getStudentLiveInfo() != null ? Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()) : 0);
        groupHonorParams.setTeamId(Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        groupHonorParams.setGroupId(groupId);
        groupHonorParams.setSourceId(1);
        groupHonorParams.setPkId(pkId);
        groupHonorParams.setIsPlayback(0);
        mLogtf.d("getGroupHonor start" + JsonUtil.toJson(groupHonorParams));
        // Set only after all parameters are built, just before the request is issued.
        requesting = true;

        mMainClassHttpManager.getGroupHonor(groupHonorParams, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                requesting = false;
                // The refresh flag is passed to the parser and then cleared, so a refresh request
                // set by refreshGroupHonor or by a cache read affects one response only.
                mGroupHonorGroups3v3 = mMainClassParser.parseHonorGroups(responseEntity.getJsonObject().toString(), mGetInfo, mGroupHonorGroups3v3, isNeedRefresh);
                isNeedRefresh = false;//是否需要刷新功能只有一次
                // The raw response JSON is cached per live id; getGroupHonorData rebuilds the
                // honor data from it when memory is empty.
                mShareDataManager.put(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + mGetInfo.getId(), responseEntity.getJsonObject().toString(), 1);

                /*刷新小组Pager*/
                if (group3v3ClassPager == null) {
                    group3v3ClassPager = new Group3v3ClassPager(mContext, mLogtf, mGroupHonorGroups3v3, mGetInfo, mViewManager);
                    mViewManager.addView(new LiveVideoLevel(1), group3v3ClassPager.getRootView());
                    group3v3ClassPager.show();
                } else {
                    group3v3ClassPager.updateData(mGroupHonorGroups3v3);
                    group3v3ClassPager.show();
                }

                // Only above SDK 29 is the pager's margin tied to the video area; the callback
                // runs at registration and on every later video size change.
                if (Build.VERSION.SDK_INT > 29) {
                    LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                        @Override
                        public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group3v3ClassPager.getRootView().getLayoutParams();
                            // Updates only when a margin differs, which avoids a layout pass on
                            // every callback. The root view's layout params must be RelativeLayout
                            // params for the cast to work.
                            if (layoutParams.leftMargin != liveVideoPoint.getLeftMargin() || layoutParams.rightMargin != liveVideoPoint.getRightMargin()) {
                                layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                                // The right margin copies the new left margin. Example: video left
                                // 80 and right 100 give the pager 80 on both sides.
                                layoutParams.rightMargin = layoutParams.leftMargin;
                                group3v3ClassPager.getRootView().setLayoutParams(layoutParams);
                            }
                        }
                    });
                }

                /*更新能量条Pager*/
                if (group3v3EnergyPager == null) {
                    // The strip is sized to its content and centred horizontally; it is added at
                    // the energy-strip level, not level 1.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    group3v3EnergyPager = new Group3v3EnergyPager(mContext, mLogtf, mGroupHonorGroups3v3);
                    mViewManager.addView(LiveVideoLevel.LEVEL_3V3_ENERGY_STRIP, group3v3EnergyPager.getRootView(), layoutParams);
                } else {
                    group3v3EnergyPager.updateData(mGroupHonorGroups3v3);
                }

                // Created when the cache held nothing, so the ids below always have a place to go.
                if (classInfo == null) {
                    classInfo = new GroupClassInfo();
                }
                classInfo.setGroupId(groupId);
                classInfo.setPkId(pkId);

                // A known token skips the token request. If the interactive pager already exists,
                // only its team view is refreshed, and only while it is visible; otherwise the
                // pager is built and joined with the cached token. With no token, one is
                // requested.
                if (classInfo != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
                    if (interactivePager != null) {
                        if (interactivePager.isShow()) {
                            interactivePager.updateTeam(mGroupHonorGroups3v3);
                        }
                    } else {
                        onGetRtcTokenSuccess(classInfo.getRtcToken());
                    }
                } else {
                    initRtcToken();
                }

                // The caller's callback runs only on success and only after the data, cache and
                // pagers are updated; the failure and error paths below do not forward to it.
                if (httpCallBack != null){
                    httpCallBack.onPmSuccess(responseEntity);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Clearing the flag lets the next showGroupHonor or refreshGroupHonor call send a
                // new request.
                requesting = false;
                mLogtf.d("getGroupHonor onPmFailure " + msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                requesting = false;
                super.onPmError(responseEntity);
                mLogtf.d("getGroupHonor onPmError " + (responseEntity != null ? responseEntity.getErrorMsg() : ""));
            }
        });
        return true;
    }

    @Override
    public boolean refreshGroupHonor(HttpCallBack httpCallBack, boolean hasRefresh) {
        // Re-sends with the last stored ids; while they are still -1, showGroupHonor refuses and
        // this returns false.
        mLogtf.d("refreshGroupHonor mPkid: " + mPkid + ", mGroupId: " + mGroupId);
        // Once set, the flag is consumed by the next successful parse; a false argument leaves any
        // pending flag as it is.
        if (hasRefresh) isNeedRefresh = true;
        return showGroupHonor(mPkid, mGroupId, httpCallBack);
    }

    /**
     * Fills a group total only when the stored total is 0, summing the members' energies. Example:
     * self energies 3, 5 and 0 give my-group energy 8. A null list leaves that total untouched.
     */
    private void setEnergyTotal() {
        if (mGroupHonorGroups3v3.getMyGroupEnergy() == 0) {
            List<GroupHonorStudent> myStudentList = mGroupHonorGroups3v3.getSelfList();
            if (myStudentList != null) {
                int myEnergy = 0;
                for (GroupHonorStudent student : myStudentList) {
                    myEnergy += student.getEnergy();
                }
                mGroupHonorGroups3v3.setMyGroupEnergy(myEnergy);
            }
        }

        if (mGroupHonorGroups3v3.getOtherGroupEnergy() == 0) {
            int otherEnergy = 0;
            List<GroupHonorStudent> otherStudentList = mGroupHonorGroups3v3.getRivalList();
            if (otherStudentList != null) {
                for (GroupHonorStudent student : otherStudentList) {
                    otherEnergy += student.getEnergy();
                }
                mGroupHonorGroups3v3.setOtherGroupEnergy(otherEnergy);
            }
        }
    }

    /**
     * 展示（加载）小组课信息
     */
    @Override
    public boolean showMainClassWithCache() {
        // getGroupHonorData may rebuild the data from cache. Returns true when a pager already
        // exists (it is not shown again) or when one was just built from cache. Returns false only
        // when there is no pager and no data.
        GroupHonorGroups3v3 honorGroups = getGroupHonorData();
        if (group3v3ClassPager == null) {
            if (honorGroups == null) {
                mLogtf.d("课堂结构互动态，没有展示，且也没有缓存数据");
                return false;
            }
            group3v3ClassPager = new Group3v3ClassPager(mContext, mLogtf, honorGroups, mGetInfo, mViewManager); //有缓存数据,且组件还没初始化,那么就初始化
            // The pager is added but not shown here; showMainClassPager or a later honor response
            // makes it visible.
            mViewManager.addView(new LiveVideoLevel(1), group3v3ClassPager.getRootView()); //添加一个小组课组件
            if (Build.VERSION.SDK_INT > 29) {
                LiveVideoPoint.getInstance().addVideoSizeChangeAndCall(mContext, new LiveVideoPoint.VideoSizeChange() {
                    @Override
                    public void videoSizeChange(LiveVideoPoint liveVideoPoint) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group3v3ClassPager.getRootView().getLayoutParams();
                        if (layoutParams.leftMargin != liveVideoPoint.getLeftMargin() || layoutParams.rightMargin != liveVideoPoint.getRightMargin()) {
                            layoutParams.leftMargin = liveVideoPoint.getLeftMargin();
                            layoutParams.rightMargin = layoutParams.leftMargin;
                            group3v3ClassPager.getRootView().setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        }
        return true;
    }

    @Override
    public void hideMainClassPager() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.hide();
        }
    }

    @Override
    public void showMainClassPager() {
        // Only in "in-class" mode; the show is posted to the main handler, so callers on any
        // thread are allowed.
        if (group3v3ClassPager == null || mGetInfo == null || !mGetInfo.getMode().equals("in-class")) {
            return;
        }
        LiveMainHandler.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                group3v3ClassPager.show();
            }
        });


    }

    /**
     * 初始化RTCtoken
     */
    private synchronized void initRtcToken() {
        // Synchronized so concurrent callers, such as the honor callback, a mode change and a
        // delayed retry, do not build parallel token requests from shared classInfo.
        if (mGetInfo == null || mMainClassHttpManager == null) {
            return;
        }
        // A token already in classInfo, in memory or from cache, is used directly with no request.
        if (classInfo != null && !TextUtils.isEmpty(classInfo.getRtcToken())) {
            onGetRtcTokenSuccess(classInfo.getRtcToken());
            return;
        }
        RtcTokenParams rtcTokenParams = new RtcTokenParams();
        rtcTokenParams.setBizId(mGetInfo.getBizId());
        rtcTokenParams.setPkId(mPkid);
        rtcTokenParams.setPlanId(XesConvertUtils.tryParseInt(mGetInfo.getId(), 0));
        rtcTokenParams.setAppVersionNumber(AppUtils.getAppVersionCode(mContext) + "");
        rtcTokenParams.setSystemName("android");
        rtcTokenParams.setPsId(LiveAppUserInfo.getInstance().getPsimId());


        // 轮询次数和间隔
        int maxCount = XesConvertUtils.tryParseInt(mGetInfo.getProperties(101, "maxPollTimes"), 0);
        int pullPeriod = XesConvertUtils.tryParseInt(mGetInfo.getProperties(101, "pullPeriod"), 0) / 1000;

        mMainClassHttpManager.getRtcToken(mGetInfo, rtcTokenParams, maxCount, pullPeriod, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The token and both extra tokens are copied into classInfo and persisted, so the
                // next session's getClassInfo finds them and skips this request.
                RtcToken rtcToken = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), RtcToken.class);
                if (classInfo != null) {
                    classInfo.setRtcToken(rtcToken.getToken());
                    classInfo.setTokenInPlan(rtcToken.getTokenInPlan());
                    classInfo.setTokenInCounselor(rtcToken.getTokenInCounselor());
                    mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), JsonUtil.toJson(classInfo), 1);
                }

                /** 语音条模块token赋值 */
                GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
                if (groupSpeechAction != null) {
                    groupSpeechAction.setRtcToken(rtcToken.getToken());
                }
                onGetRtcTokenSuccess(rtcToken.getToken());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                mLogtf.d("getRtcToken onPmError ");

                if (classInfo != null && TextUtils.isEmpty(classInfo.getRtcToken())) {
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Only logged; no retry is scheduled from a failed token request. Retries start
                // only from join errors in onGetRtcTokenSuccess.
                mLogtf.d("getRtcToken onPmFailure " + msg);
            }
        });
    }

    /**
     * 获取RTCtoken成功后处理逻辑
     *
     * @param rtcToken
     */
    private void onGetRtcTokenSuccess(String rtcToken) {
        // Builds the interactive pager once, hidden at first, with width taken from LiveVideoPoint
        // x4 and full height, at the main-class level. Later calls reuse it.
        if (interactivePager == null) {
            interactivePager = new InteractivePager(mContext, rtcToken, mLogtf, mGroupHonorGroups3v3, mGetInfo, mViewManager);
            interactivePager.hide();
            int props = LiveVideoPoint.getInstance().x4;//使用props设置布局
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(props, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewManager.addView(LiveVideoLevel.LEVEL_LIVE_3V3_MAIN_CLASS, interactivePager.getRootView(), layoutParams);
            if (interactivePager.isShow()) {
                interactivePager.updateTeam(mGroupHonorGroups3v3);
            }
        }
        // Every call pushes the current token and ids before joining, so a rejoin after a mode
        // change or retry uses fresh values.
        interactivePager.setRtcData(rtcToken, mPkid, mGroupId);
        interactivePager.joinChannel(false, new RTCListenerAdapter() {
            @Override
            public void onEngineCreate(RTCEngine engine, String token) {
                if (engine == null) return;
                if (mGetInfo != null) {
                    // The student id falls back to 0 when it cannot be parsed, which then looks up
                    // the status stored for uid 0.
                    UserRTCStatus userRTCStatus = RTCControler.getInstance(mContext).getUserRTCStatus(XesConvertUtils.tryParseInt(mGetInfo.getStuId(), 0));
                    // Local audio is muted when audio is disabled or the user audio state is 0.
                    // Video is always muted when the status is not a monitor; otherwise it is
                    // muted when the video state is 0. Example: enabled audio with state 1 leaves
                    // the microphone on.
                    boolean muteRemoteAudio = !userRTCStatus.isEnableAudio() || userRTCStatus.getUserAudioState() == 0;
                    boolean muteRemoteVideo = userRTCStatus.getUserVideoState() == 0;
                    getRTCEngine().muteLocalAudio(muteRemoteAudio);
                    if (!userRTCStatus.isMonitor()) {
                        getRTCEngine().muteLocalVideo(true);
                    } else {
                        getRTCEngine().muteLocalVideo(muteRemoteVideo);
                    }
                    // Attaching the shared observer lets an engine change notification open the
                    // reconnect dialog.
                    engine.setRtcEngineEventObserver(rtcEngineEventObserver);
                }
            }

            @Override
            public void onJoinChannel(int errorCode) {
                rtcInited = true;
                if (getRTCEngine() != null) {
                    // While the camera is held through CameraControl, local video stays disabled
                    // so the RTC engine does not compete for it.
                    boolean startCamera = CameraControl.getInstance().isStartCamera();
                    if (startCamera) {
                        getRTCEngine().enableLocalVideo(false);
                    } else {
                        getRTCEngine().enableLocalVideo(true);
                    }
                }

            }

            @Override
            public void onError(String errorInfo) {
                super.onError(errorInfo);
                // 去掉token,直接进入失败逻辑
                classInfo.setRtcToken(null);
                classInfo.setTokenInPlan(null);

                handleRetry();
            }

        });
    }

    /**
     * One observer instance is attached to each created engine and also returned by
     * getRtcEngineEventObserver.
     */
    private final RTCEngine.RtcEngineEventObserver rtcEngineEventObserver = new RTCEngine.RtcEngineEventObserver() {
        @Override
        public void onEngineChangeNotify() {
            super.onEngineChangeNotify();
            showChangeDialog();
        }
    };

    /**
     * The token is cleared, both in memory and in the persisted cache, before the dialog shows, so
     * a restart fetches a new token. The confirm button clears it again and finishes the activity,
     * which requires mContext to be an Activity.
     */
    public void showChangeDialog() {
        ConfirmAlertDialog confirmDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, 7);
        confirmDialog.initInfo("", "连接不小心断开了，退出重进才能看到老师同学哦！");
        confirmDialog.setVerifyShowText("好的");

        // The dark style applies unless the live info says primary-school big live.
        if (mGetInfo == null || !mGetInfo.isBigLivePrimarySchool()) {
            confirmDialog.setDarkStyle();
        }

        clearToken();
        confirmDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (classInfo != null) {
                    clearToken();
                }
                ((Activity) mContext).finish();
            }
        });
        confirmDialog.showDialog();
    }

    /**
     * Stores an empty string rather than a stripped object, so getClassInfo later builds a fresh
     * GroupClassInfo; the cached pkId and groupId are dropped along with the token.
     */
    private void clearToken() {
        if (classInfo != null) {
            classInfo.setRtcToken(null);
            classInfo.setTokenInPlan(null);
            mShareDataManager.put(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
        }
    }

    /**
     * RTCtoken失败后，按配置的次数重试
     */
    private void handleRetry() {
        // The cap defaults to 30 when the property is missing or not numeric. The delay is the raw
        // pullPeriod used as milliseconds, and 0 when not numeric. Example: maxPollTimes "5" and
        // pullPeriod "3000" allow five retries, each 3 seconds after a failure.
        int maxCount = 30;
        try {
            String maxPollTimes = mGetInfo.getProperties(101, "maxPollTimes");
            maxCount = Integer.parseInt(maxPollTimes);
        } catch (Exception e) {
            mLogtf.d("getRtcToken onPmFailure get maxPollTimes error");
        }
        // Once the cap is reached nothing more is scheduled, and the screen stays without RTC
        // until a mode change or honor response calls initRtcToken.
        if (rtcTokenRetryCount < maxCount) {
            rtcTokenRetryCount++;
            String pullPeriod = mGetInfo.getProperties(101, "pullPeriod");
            int delay = 0;
            try {
                delay = Integer.parseInt(pullPeriod);
            } catch (Exception e) {

            }
            LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    initRtcToken();
                }
            }, delay);
        }
    }

    @Override
    public void toggleInteractivePager(boolean isTeacherInterface) {
        // Requires the interactive pager and a self group with members. It swaps which pager is
        // visible; when opening, it passes the self group's student ids.
        if (interactivePager != null & mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfGroup() != null && mGroupHonorGroups3v3.getSelfGroup().getList() != null) {
            if (interactivePager.isShow()) {
                interactivePager.hide();
                isInteractiving = false;
                group3v3ClassPager.show();
            } else {
                group3v3ClassPager.hide();
                List<Integer> studentList = new ArrayList<>();
                for (GroupHonorStudent student : mGroupHonorGroups3v3.getSelfGroup().getList()) {
                    studentList.add(student.getStuId());
                }
                interactivePager.show(mGroupHonorGroups3v3, studentList, isTeacherInterface);
                isInteractiving = true;
            }
        }

    }

    @Override
    public void showInteractivePager(List<Integer> studentList, boolean isTeacherInterface) {
        // Acts only when the pager exists, data is loaded and it is hidden; the caller chooses
        // which student ids to show.
        if (interactivePager != null & mGroupHonorGroups3v3 != null && !interactivePager.isShow()) {
            group3v3ClassPager.hide();
            interactivePager.show(mGroupHonorGroups3v3, studentList, isTeacherInterface);
            isInteractiving = true;
        }
    }

    @Override
    public RTCEngine.RtcEngineEventObserver getRtcEngineEventObserver() {
        return rtcEngineEventObserver;
    }

    @Override
    public void hideInteractivePager() {
        // Acts only when visible, then brings back the class pager if one exists.
        if (interactivePager != null & mGroupHonorGroups3v3 != null && interactivePager.isShow()) {
            isInteractiving = false;
            interactivePager.hide();
            if (group3v3ClassPager != null) {
                group3v3ClassPager.show();
            }
        }
    }

    @Override
    public void onMessage(short module, int mode, String message) {
        // Only module 11 with mode 18 is handled; the JSON body goes straight to the interactive
        // pager.
        if (module == 11 && mode == 18) { // TCP消息回调
            Gson gson = new Gson();
            TcpAudioStateChange.AudioStateChangeData audioStateChangeData = gson.fromJson(message, TcpAudioStateChange.AudioStateChangeData.class);
            if (interactivePager != null) {
                interactivePager.onReceiveAudioStateChangeTcp(audioStateChangeData);
            }
        }
    }

    @Override
    public void onNotice(String who, String method, JSONObject data, int code) {
        // 上课下课
        if (code == 101) {
            mLogtf.d("onNotice type=" + code + ",data=" + data + ",groups=" + mGroupHonorGroups3v3);
            boolean isOpen = data.optBoolean("open", false);
            // Only an explicit open=false ends the class; a missing flag counts as false too.
            if (!isOpen) {
                classEnd();
            }
        } else if (code == 105 || code == 108 || code == 110 || code == 113 || code == 117 || code == 137 || code == 540
                || code == 162 || code == 163) {
            // This whole set of notice codes only hides the class pager's monitor tips.
            hideMonitor();
        } else if (code == 10150) { // 音频状态变化
            try {
                // The body is itself a JSON string and is parsed a second time; the pager update
                // is posted to the main thread. A missing body or bad JSON is logged and dropped.
                String json = data.getString("body");
                TcpAudioStateChange tcpAudioStateChange = JsonUtil.getEntityFromJson(json, TcpAudioStateChange.class);
                mLogtf.d("TcpAudioStateChange = " + tcpAudioStateChange);
                LiveMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactivePager != null) {
                            interactivePager.onReceiveAudioStateChangeTcp(tcpAudioStateChange.data);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("receiveTcoMessage : e = " + e.getMessage());
            }
        }
    }

    @Override
    public void onModeChange(String oldMode, String newMode, boolean isPlayback) {
        if (!TextUtils.isEmpty(newMode)) {
            // Entering "in-class" with valid ids leaves the room first and then rejoins through
            // initRtcToken, which reuses a cached token when present.
            if (newMode.equals("in-class")) {
                if (mPkid >= 0 && mGroupId >= 0) {
                    // 上课消息时候,直接离开rtc
                    RTCControler.getInstance(mContext).leaveRoom();
                    initRtcToken();
                }
            } else {
                // Any other non-empty mode leaves the room unless the live status is accompany.
                if (!mGetInfo.getLiveStatus().isAccompany()) {
                    RTCControler.getInstance(mContext).leaveRoom();
                }
            }
        }
        // The pagers are told about every mode change, including one with an empty new mode.
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onModeChange(oldMode, newMode, isPlayback);
        }
        if (interactivePager != null) {
            interactivePager.onModeChange(oldMode, newMode, isPlayback);
        }
    }

    @Override
    public void classEnd() {
        /*********************************语音条模块适配变量********************************/
        BasePlayerFragment mHalfVideoFragment;
        // When the hosted player fragment is the group-class half player, its speech-bar video is
        // told the class ended before the pagers are.
        mHalfVideoFragment = ProxUtil.getProxUtil().get(mContext, BasePlayerFragment.class);
        if (mHalfVideoFragment != null && mHalfVideoFragment instanceof LiveBusinessGroupClassFragment.HalfPlayerFragment) {
            // 调用主讲视频布局的classEnd，通知到语音条布局
            LiveBusinessGroupClassFragment.HalfPlayerFragment fragment = (LiveBusinessGroupClassFragment.HalfPlayerFragment) mHalfVideoFragment;
            fragment.getGroupSpeechVideo().classEnd();
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.classEnd();
        }
        if (interactivePager != null) {
            interactivePager.classEnd();
        }
    }

    @Override
    public void onLiveInited(LiveGetInfo data) {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onLiveInited(data);
        }
        if (interactivePager != null) {
            interactivePager.onLiveInited(data);
        }
    }

    @Override
    public void setGroupInfo(long pkId, long groupId) {
        this.mPkid = pkId;
        this.mGroupId = groupId;
    }


    /**
     * 判断能量展示是否展示
     *
     * @param noticeType
     * @return
     */
    public boolean isShowEnergyView(int noticeType) {
        // Returns false in training mode, in playback, and before the strip exists; otherwise only
        // notice types 112, 113, 110 and 115 pass.
        if ("in-training".equals(mGetInfo.getMode())) {
            return false;
        }
        if (isPlayBack) {
            return false;
        }
        if (group3v3EnergyPager == null) {
            return false;
        }
        return noticeType == 112 || noticeType == 113 || noticeType == 110 || noticeType == 115;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(QuestionResultEvent event) {
        mLogtf.d("QuestionResultEvent===" + event.toString());
        if (!isShowEnergyView(event.getNoticeType())) {
            return;
        }
        if (event.isCloseResultPager()) {
            if (event.isForce()) {
                showEnergyView(event.isCloseResultPager()); //展示一下能量条,event.isCloseResultPager()->true,就是关闭的
                return;
            }
            group3v3EnergyPager.showEnergyView(false);

        } else {//没有收到关闭的时候向后端请求能量数据更新能量条
            if (event.isForce()) {
                showEnergyView(event.isCloseResultPager());
                return;
            }
        }
    }


    /**
     * When not coming from a closed result page, a strip that is GONE stays hidden and no request
     * is made.
     */
    private void showEnergyView(final boolean isCloseResultPage) {
        if (!isCloseResultPage) {
            if (group3v3EnergyPager.getView().getVisibility() == View.GONE) {
                return;
            }
        }
        // With hasRefresh true, the next parse runs in refresh mode. Success shows the strip and
        // hides it 5000 ms later.
        boolean refresh = refreshGroupHonor(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                group3v3EnergyPager.showEnergyView(true);
                group3v3EnergyPager.hideEnergyView(5000);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                group3v3EnergyPager.showEnergyView(true);
                group3v3EnergyPager.hideEnergyView(5000);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                group3v3EnergyPager.showEnergyView(true);
                group3v3EnergyPager.hideEnergyView(5000);
            }
        }, true);
        // If no request went out, because the ids are invalid or a request is running, the strip
        // is still scheduled to hide after 5000 ms.
        if (!refresh) {
            group3v3EnergyPager.hideEnergyView(5000);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void questionPubEvent(QuestionPubEvent event) {
        mLogtf.d("questionPubEvent===" + event.toString());
        if (group3v3EnergyPager != null) {
            if (group3v3EnergyPager.getView().getVisibility() == View.VISIBLE) {
                group3v3EnergyPager.hideEnergyView(100);
            }
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();

    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
    }

    @Override
    public void onDestroy() {
        mLogtf.d("MainClassBll onActivityDestroy");

        if (group3v3ClassPager != null) {
            group3v3ClassPager.onDestroy();
        }
        if (interactivePager != null) {
            interactivePager.onDestroy();
        }

        mGroupHonorGroups3v3 = null;
        CameraControl.getInstance().destroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onPause() {
        // Pausing turns off local video and audio on the RTCControler engine, which may not be the
        // interactive pager's engine returned by getRTCEngine.
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(false);//暂停 清空几种处理(反正先清空)
            rtcEngine.enableLocalAudio(false);
        }

        mLogtf.d("MainClassBll onPause");

        if (group3v3ClassPager != null) {
            group3v3ClassPager.onPause();
        }
        if (interactivePager != null) {
            interactivePager.onPause();
        }

    }

    @Override
    public void onResume() {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        boolean startCamera = CameraControl.getInstance().isStartCamera();
        // Video comes back only if the camera is not held through CameraControl; audio always
        // comes back when an engine exists.
        if (!startCamera && rtcEngine != null) {
            rtcEngine.enableLocalVideo(true);//重新打开;
        }

        if (rtcEngine != null) {
            rtcEngine.enableLocalAudio(true);//重新打开;
        }

        mLogtf.d("MainClassBll onResume");
        if (group3v3ClassPager != null) {
            group3v3ClassPager.onResume();
        }
        if (interactivePager != null) {
            interactivePager.onResume();
        }
    }

    @Override
    public GroupHonorGroups3v3 getGroupHonorData() {
        // Runs only when memory is empty. It sets isNeedRefresh so the next successful request
        // parses in refresh mode. An empty or broken cache leaves the result null, and a parse
        // exception is logged rather than thrown.
        if (mGroupHonorGroups3v3 == null && mGetInfo != null) {//内存中没有数据时读取缓存
            isNeedRefresh = true;
            String cacheJson = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_HONOUR_CACHE + mGetInfo.getId(), "", 1);
            try {
                mGroupHonorGroups3v3 = mMainClassParser.parseHonorGroups(cacheJson, mGetInfo, mGroupHonorGroups3v3, isNeedRefresh);
                mLogtf.d("读取缓存[" + mGetInfo.getId() + "]小组信息：" + cacheJson);
                String pname = String.format("读取缓存时环境:%d", android.os.Process.myPid());
                mLogtf.d(pname);
            } catch (Exception e) {
                mLogtf.d("读取缓存小组信息失败：" + e.getMessage());
            }
        }
        return mGroupHonorGroups3v3;
    }

    public GroupClassInfo getClassInfo() {
        // An empty cache yields a new empty GroupClassInfo, so the result is not null unless JSON
        // parsing of a stored value returns null.
        if (classInfo == null) {
            String classInfoCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            if (TextUtils.isEmpty(classInfoCache)) {
                classInfo = new GroupClassInfo();
            } else {
                classInfo = JsonUtil.jsonToObject(classInfoCache, GroupClassInfo.class);
            }
        }
        return classInfo;
    }

    @Override
    public String getRtcToken() {
        // Unlike getClassInfo, an empty cache does not create a default object; the result depends
        // on what jsonToObject returns for an empty string, and null classInfo yields null.
        if (classInfo == null) {
            String classInfoCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            classInfo = JsonUtil.jsonToObject(classInfoCache, GroupClassInfo.class);
        }
        return classInfo != null ? classInfo.getRtcToken() : null;
    }

    @Override
    public String getTokenInPlan() {
        if (classInfo == null) {
            String classInfoCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            classInfo = JsonUtil.jsonToObject(classInfoCache, GroupClassInfo.class);
        }
        return classInfo != null ? classInfo.getTokenInPlan() : null;
    }

    @Override
    public long getPkId() {
        if (classInfo == null) {
            String classInfoCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            classInfo = JsonUtil.jsonToObject(classInfoCache, GroupClassInfo.class);
        }
        // -1 is returned when no class info could be loaded, the same unset marker used by mPkid.
        return classInfo != null ? classInfo.getPkId() : -1;
    }

    @Override
    public long getGroupId() {
        if (classInfo == null) {
            String classInfoCache = mShareDataManager.getString(ShareDataConfig.GROUP3V3_CLASS_INFO_CACHE + mGetInfo.getId(), "", 1);
            classInfo = JsonUtil.jsonToObject(classInfoCache, GroupClassInfo.class);
        }
        return classInfo != null ? classInfo.getGroupId() : -1;
    }

    public LiveViewAction getViewManager() {
        return mViewManager;
    }

    @Override
    public RTCWorkerThreadPool getWorkThread() {
        // Null until the interactive pager has been created after a token was obtained.
        if (interactivePager != null) {
            return interactivePager.getWorkThread();
        }
        return null;
    }

    @Override
    public RTCEngine getRTCEngine() {
        // The engine comes from the interactive pager's worker thread; onPause, onResume and
        // onUsingStateChange go through RTCControler instead.
        return getWorkThread() != null ? getWorkThread().getRtcEngine() : null;
    }

    @Override
    public int getTotalEnergy() {
        // Total energy is not tracked here; this always returns 0, and setTotalEnergy below
        // discards its argument.
        return 0;
    }

    @Override
    public boolean isCompleteFirstRTC() {
        return rtcInited;
    }

    @Override
    public void setTotalEnergy(int totalEnergy) {
    }

    @Override
    public void setVisibility(int visibility) {
    }

    @Override
    public boolean showContiRightAnim(UpdateRequest update, AnimatorListenerAdapter contiListener) {
        return false;
    }

    @Override
    public void startScan(int x, boolean shaky) {
    }

    /**
     * The four mute methods do nothing here; muting is applied in onEngineCreate from
     * UserRTCStatus.
     */
    @Override
    public void muteLocalAudio(boolean mute) {
    }

    @Override
    public void muteLocalVideo(boolean mute) {
    }

    @Override
    public void muteRemoteAudio(int uid, boolean mute) {
    }

    @Override
    public void muteRemoteVideo(int uid, boolean mute) {
    }

    @Override
    public void setRemoteVolume(int uid, int volume) {
        // Logged, then passed to the interactive pager when it exists; the call is lost if no
        // pager exists yet.
        mLogtf.d(String.format(Locale.getDefault(), "MainClassBll setRemoteVolume：uid[%d],volume[%d]", uid, volume));
        if (interactivePager != null) {
            interactivePager.setRemoteVolume(uid, volume);
        }
    }

    @Override
    public boolean isInteractiving() {
        return isInteractiving;
    }

    @Override
    public void updateEnergy(int stuId, int addEnergy) {
        // 自己能量
        Log.d("lsy", "updateEnergy");

        // The self student's energy and the my-group total both go up by addEnergy whatever stuId
        // is. Example: self 10 and group 40 with addEnergy 2 become 12 and 42.
        if (mGroupHonorGroups3v3 != null) {
            final GroupHonorStudent student = mGroupHonorGroups3v3.getSelfInfo();
            if (student != null) {
                mLogtf.d("updateMyEnergy before currentEnergy=" + student.getEnergy() + ",groupEnery=" + mGroupHonorGroups3v3.getMyGroupEnergy() + ",newAddEnergy=" + addEnergy);
                student.setEnergy(student.getEnergy() + addEnergy);
                mGroupHonorGroups3v3.setMyGroupEnergy(mGroupHonorGroups3v3.getMyGroupEnergy() + addEnergy);
                mLogtf.d("updateMyEnergy after currentEnergy=" + student.getEnergy() + ",groupEnery=" + mGroupHonorGroups3v3.getMyGroupEnergy() + ",newAddEnergy=" + addEnergy);
            }
        }

        // 更新互动课堂
        if (interactivePager != null) {
            // Each view then gets the per-student change and, where it shows titles, the self
            // student's current streak title.
            interactivePager.updateEnergy(stuId, addEnergy);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                interactivePager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }

        // 更新小组课堂
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateEnergy(stuId, addEnergy);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                group3v3ClassPager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }


        //更新能量条
        if (group3v3EnergyPager != null) {
            group3v3EnergyPager.updateMyEnergy(stuId, addEnergy, mGroupHonorGroups3v3);
        }

        // 语音条
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateEnergy(stuId, addEnergy);
        }

        // 消息区提示能量增加
        ILiveMsgService service = ProxUtil.getProvide(mContext, ILiveMsgService.class);
        // A message tip appears only for a positive gain and only when honor data is loaded,
        // naming the current student.
        if (service != null && addEnergy > 0) {
            if (mGroupHonorGroups3v3 != null) {
                String name = mGroupHonorGroups3v3.getStudentName(mGetInfo, Integer.valueOf(mGetInfo.getStuId()));
                name += "，参与互动，能量值+" + addEnergy;
                service.addMessage(BaseLiveMessagePager.SYSTEM_TIP_STATIC, 10, name);
            }
        }
    }

    @Override
    public void displayEnergy(int stuId, int addEnergy) {
        // Only the pager that is currently visible plays the energy display.
        if (isInteractiving && interactivePager != null) {
            interactivePager.displayEnergy(stuId, addEnergy);
        }
        if (!isInteractiving && group3v3ClassPager != null) {
            group3v3ClassPager.displayEnergy(stuId, addEnergy);
        }
    }

    @Override
    public List<AnchorViewInfo> getEnergyAnchorViews() {
        // 语音条
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        // The speech bar, when shown, takes priority over both pagers as the energy animation
        // target.
        if (groupSpeechAction != null && groupSpeechAction.isShow()) {
            return groupSpeechAction.getEnergyAnchorViews();
        }
        if (isInteractiving && interactivePager != null) {
            return interactivePager.getEnergyAnchorViews();
        }
        if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getEnergyAnchorViews();
        }
        return null;
    }


    @Override
    public void update(UpdateRequest update) {
        // The self student's gold goes up by the update's amount. Only a positive amount
        // broadcasts the new total, through IRC or TCP depending on ircReplaceTcp. Example: 20
        // gold plus 5 sends 25.
        if (mGroupHonorGroups3v3 != null) {
            if (update != null) {
                final GroupHonorStudent student = mGroupHonorGroups3v3.getSelfInfo();
                if (student != null) {
                    //设置本地的数据
                    mLogtf.d("update mygold before currentGold =" + student.getGold() + ",increate=" + update.getGoldNum());

                    student.setGold(student.getGold() + update.getGoldNum());//增加本地成员Gold数量
                    mLogtf.d("update mygold after currentGold =" + student.getGold() + ",increate=" + update.getGoldNum());

                    if (update.getGoldNum() > 0) {
                        if (mGetInfo.ircReplaceTcp()) {//IRC发送goldcount
                            sendIRCMessage(student.getGold());
                        } else {//TCP进行发送
                            sendTcpMessage(student.getGold());
                        }
                    }
                }
            }
        }

        // 更新互动课堂
        if (interactivePager != null) {
            // Pagers and the speech bar receive the update even when no honor data is loaded.
            interactivePager.update(update);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                interactivePager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }

        // 更新小组课堂
        if (group3v3ClassPager != null) {
            group3v3ClassPager.update(update);
            if (mGroupHonorGroups3v3 != null && mGroupHonorGroups3v3.getSelfInfo() != null) {
                group3v3ClassPager.updateTitle(mGroupHonorGroups3v3.getSelfInfo().getStuId(), mGroupHonorGroups3v3.getSelfInfo().getContinueName());
            }
        }

        // 语音条
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().update(update);
        }
    }

    private void sendIRCMessage(int gold) {
        try {
            GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
            // Sends through the speech-bar module with all ids from the honor data;
            // getGroupHonorData may read the cache. Any exception is logged and swallowed.
            if (groupSpeechAction != null) {
                groupSpeechAction.sendMicStateMessage(3, false, gold, getGroupHonorData().getAllIds());
            }
            mLogtf.d("sendIrcMessage : " + gold);
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d("sendIrcMessage : e = " + e.getMessage());
        }
    }

    private void sendTcpMessage(int gold) {

        // A zero or negative total is never sent.
        if (gold <= 0) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("live_id", mGetInfo.getId());

            JSONArray studentIds = new JSONArray();
            List<GroupHonorStudent> studentList = getStudents();
            // team_mate lists every student from both groups except the current student, as
            // strings, since getStudents merges rival and self lists.
            for (int i = 0; i < studentList.size(); i++) {
                GroupHonorStudent student = studentList.get(i);
                if (student.getStuId() != Integer.valueOf(mGetInfo.getStuId())) {
                    studentIds.put(String.valueOf(student.getStuId()));
                }
            }
            jsonObject.put("team_mate", studentIds);

            JSONObject data = new JSONObject();
            data.put("id", mGetInfo.getStuId());
            data.put("type", 3);
            data.put("goldcount", gold);
            jsonObject.put("data", data);

            TcpMessageReg tcpMessageReg = ProxUtil.getProxUtil().get(mContext, TcpMessageReg.class);
            if (tcpMessageReg != null) {
                // The payload is sent as module 11, mode 16; with no registered TcpMessageReg it
                // is only logged.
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

    /**
     * 根据学生id获取金币数量
     *
     * @param stuId
     * @return
     */
    private int getStudentGold(int stuId) {
        // Returns 0 when honor data is not loaded.
        int studentGold = 0;
        if (mGroupHonorGroups3v3 != null) {
            studentGold = mGroupHonorGroups3v3.getStudentGold(stuId);
        }
        return studentGold;
    }

    /**
     * 对手组和本组的所有成员
     *
     * @return
     */
    private List<GroupHonorStudent> getStudents() {
        // Always returns a new list, rival members first and then self members, and empty when no
        // data is available.
        ArrayList<GroupHonorStudent> studentList = new ArrayList<GroupHonorStudent>();
        GroupHonorGroups3v3 honorGroups = getGroupHonorData();
        if (honorGroups != null) {
            List<GroupHonorStudent> otherStudents = honorGroups.getRivalList();
            if (otherStudents != null) {
                studentList.addAll(otherStudents);
            }

            List<GroupHonorStudent> myStudents = honorGroups.getSelfList();
            if (myStudents != null) {
                studentList.addAll(myStudents);
            }
        }
        return studentList;
    }

    @Override
    public List<AnchorViewInfo> getAnchorViews() {
        // Routed to whichever pager is visible; null when that pager does not exist.
        if (isInteractiving && interactivePager != null) {
            return interactivePager.getAnchorViews();
        }
        if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getAnchorViews();
        }
        return null;
    }

    @Override
    public AchievementEntity getAchieveState() {
        if (isInteractiving && interactivePager != null) {
            return interactivePager.getAchieveState();
        }
        if (!isInteractiving && group3v3ClassPager != null) {
            return group3v3ClassPager.getAchieveState();
        }
        return null;
    }

    @Override
    public void updateTitle(MotivateTcpEntity motivateTcpEntity) {
        int stuId = motivateTcpEntity.getStuId();
        String continueName = motivateTcpEntity.getContinueName(); //当前连胜称号
        // Stores the new title on that student, then passes it on; pagers are only updated when
        // honor data is loaded.
        if (mGroupHonorGroups3v3 != null) {
            mGroupHonorGroups3v3.getStudentInfo(motivateTcpEntity.getStuId()).setContinueName(continueName);
            if (group3v3ClassPager != null) {
                group3v3ClassPager.updateTitle(stuId, continueName);
            }
            if (interactivePager != null) {
                interactivePager.updateTitle(stuId, continueName);
            }
        }
    }

    @Override
    public void updateEneryByTcp(MotivateTcpEntity motivateTcpEntity) {//老师开启的tcp消息，学生自己收到消息
        int stuId = motivateTcpEntity.getStuId();
        int energyType = motivateTcpEntity.getEnergyType();
        int increEnery = motivateTcpEntity.getIncrEnergy();
        String continueName = motivateTcpEntity.getContinueName();

        if (mGroupHonorGroups3v3 != null) {
            boolean isMyTeam = BusinessDataUtil.isMyTeam(mGroupHonorGroups3v3, motivateTcpEntity.getGroupId());
            mLogtf.d("updateEneryByTcp before update=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId()) + ",energyType=" + energyType + ",increEnery=" + increEnery);
            // Energy type 1 skips the per-student energy and title change but still adds to the
            // group total. Example: a my-team event with increment 3 moves my-group energy from 50
            // to 53.
            if (energyType != 1) {
                GroupHonorStudent studentInfo = mGroupHonorGroups3v3.getStudentInfo(motivateTcpEntity.getStuId());
                if (studentInfo != null) {
                    studentInfo.setContinueName(continueName); //设置连胜名字
                    studentInfo.setEnergy(studentInfo.getEnergy() + increEnery);//设置能量增加
                }
            }
            if (isMyTeam) {
                mGroupHonorGroups3v3.setMyGroupEnergy(mGroupHonorGroups3v3.getMyGroupEnergy() + increEnery);
            } else {
                mGroupHonorGroups3v3.setOtherGroupEnergy(mGroupHonorGroups3v3.getOtherGroupEnergy() + increEnery);
            }
            mLogtf.d("updateEneryByTcp after update=" + getLogInfo(motivateTcpEntity.getStuId(), motivateTcpEntity.getGroupId()) + ",energyType=" + energyType + ",increEnery=" + increEnery);
        }

        if (interactivePager != null) {
            // The interactive pager is skipped for energy type 1; the class pager and speech bar
            // receive every event with its type and group id.
            if (energyType != 1) {
                interactivePager.updateEneryByTcp(stuId, increEnery); //传递增加能量
                interactivePager.updateTitle(stuId, continueName); //传递连胜名字
            }
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateEneryByTcp(stuId, increEnery, motivateTcpEntity.getEnergyType(), motivateTcpEntity.getGroupId());
            group3v3ClassPager.updateTitle(stuId, continueName);
        }

        if (group3v3EnergyPager != null) {
            // The strip gets the increment plus the already-updated honor data.
            group3v3EnergyPager.updateEnergyByTcp(increEnery, mGroupHonorGroups3v3); //设置能量条的
        }

        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateEneryByTcp(stuId, increEnery, motivateTcpEntity.getEnergyType(), motivateTcpEntity.getGroupId());
        }
    }

    /** 测试使用toast */
    @Override
    public void testToast() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.displayMyContributeToast("测试toast!!");
        }
    }

    @Override
    public void updateGoldByTcp(int goldCount, int stuId) {
        // TCP carries the absolute gold total, so the change is derived: a stored 20 and a TCP
        // value of 26 give an increase of 6 and a stored 26. An unknown student passes 0 on to the
        // views.
        int increaseGold = 0; //增加值
        if (mGroupHonorGroups3v3 != null) {
            GroupHonorStudent student = mGroupHonorGroups3v3.getStudentInfo(stuId);
            if (student != null) {
                mLogtf.d("updateGoldByTcp before stuId=" + stuId + ",currentGoldcount=" + student.getGold() + ",tcpgoldcount=" + goldCount);
                increaseGold = goldCount - student.getGold();
                student.setGold(goldCount);
                mLogtf.d("updateGoldByTcp after stuId=" + stuId + ",currentGoldcount=" + student.getGold() + ",tcpgoldcount=" + goldCount);
            }
        }

        if (interactivePager != null) {
            interactivePager.updateGoldByTcp(increaseGold, stuId);
        }
        if (group3v3ClassPager != null) {
            group3v3ClassPager.updateGoldByTcp(increaseGold, stuId);
        }
        GroupSpeechAction groupSpeechAction = ProxUtil.getProxUtil().get(mContext, GroupSpeechAction.class);
        if (groupSpeechAction != null && groupSpeechAction.getGroupSpeechPager() != null) {
            groupSpeechAction.getGroupSpeechPager().updateGoldByTcp(increaseGold, stuId);
        }
    }

    /**
     * 获取日志信息
     *
     * @param stuId
     * @param groupId
     * @return
     */
    private String getLogInfo(int stuId, long groupId) {
        // Needs loaded honor data; its only callers are inside the null check in updateEneryByTcp.
        int groupEnergy = mGroupHonorGroups3v3.getTeamTotalEnergy(groupId);
        String info = "stuId=" + stuId + ",groupId=" + groupId + ",studentEnery=" + mGroupHonorGroups3v3.getStudentEnergy(stuId) + ",teamTotalEnergy=" + groupEnergy;
        return info;
    }

    @Override
    public void updateStuView(int stuId) {

    }

    @Override
    public void showExpandToggle(boolean isExpand) {
        // The expand and narrow controls below apply only to the class pager and are ignored
        // before it exists.
        if (group3v3ClassPager != null) {
            group3v3ClassPager.setExpandToggleVisible(isExpand);

        }
    }

    @Override
    public void initToggleButtonState() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.initToggleButtonState();
        }
    }

    @Override
    public void expand() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.expand();
        }
    }

    @Override
    public void narrow() {
        if (group3v3ClassPager != null) {
            group3v3ClassPager.narrow();
        }
    }

    @Override
    public void onUsingStateChange(String eventId, boolean using) {
        RTCEngine rtcEngine = RTCControler.getInstance(mContext).getRTCEngine();
        if (rtcEngine != null) {
            rtcEngine.enableLocalVideo(!using);//摄像头被占用时 关闭localVideo
            rtcEngine.enableLocalAudio(!using);//使用摄像头时,关闭音频
        }
        // 把状态变化消息通知给老师
        String msg = "";
        if (using == true) {
            msg = "camerataken";
        } else {
            msg = "rtcready";
        }
        AuditHelper.getInstance().auditStatusChange(mContext, false, mGetInfo, msg);
    }

    @Override
    public void onTutorMonitor(JSONArray students) {
        // Disables the listed students' RTC status using the honor data and smooth-mode flag, then
        // has the interactive pager re-apply it.
        UserRTCStatusHelper.disableUserByTeacher(mContext,mGroupHonorGroups3v3,students,mGetInfo.isSmoothMode());
        if (interactivePager != null){
            interactivePager.onTutorMonitor();
        }
    }

    @Override
    public void hideMonitor() {
        // Called directly and from onNotice for the listed notice codes.
        if (group3v3ClassPager != null) {
            group3v3ClassPager.hideMonitorTips();
        }
    }

    @Override
    public void onModeChange(String mode) {

    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject data, boolean isJump) {

    }


}
