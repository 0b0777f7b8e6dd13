/*
 * Runs a classroom interactive courseware session in solo or three-person group mode.
 * loadCourseWare reads the cached group data to choose the mode and records whether this user is
 * entering this interaction for the first time. It then takes the question JSON from the local
 * question cache or the server and mounts a single or multi native pager in the live room. In
 * multi mode on first entry it also reports the student's online info, retrying until it succeeds
 * or a timer flag stops it. When the teacher ends the interaction, closeCourseWare submits unsent
 * answers and then either closes the pager or shows a group result pager. Pagers, group data and
 * flags are shared fields that posted runnables and network callbacks both read and change, and
 * closeViewRunnable also releases the RTC audio preprocessor that feeds microphone audio to speech
 * recognition.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

import android.app.Application;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.midatec.omni.RTCEngine;
import com.google.gson.Gson;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speechonline.recognizer2.SpeechManager2;
import com.evrirex.base.live.framework.http.LiveHttpManager;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.base.live.rtc.core.room.IRtcRoom;
import com.evrirex.base.live.rtc.data.RTCDatePreprocessor;
import com.evrirex.base.live.rtc.listener.PreprocessorListener;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.bll.InteractiveH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.entity.InteractionEventBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.BaseInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.Group3v3MultResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.Group3v3SingleResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.MultInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.pager.SingleInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.question.QuestionManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the callback target for the pagers it creates, which receive this. It also serves both
 * result pagers through the two OnCloseListener overloads and the RTC preprocessor through
 * onDatePrepare.
 */
public class InteractionCourseWareBll implements LivePagerBack, ResultOnCloseListener, InteractionCourseWareBack, PreprocessorListener {
    /**
     * 三人组课件
     */
    public static final String TAG = "group3v3";
    /**
     * Read once from the room provider's weak reference at construction, then used for toasts, the
     * dialog, pagers and the speech managers.
     */
    private Context mContext;
    private BaseLivePluginDriver mBaseLivePluginDriver;
    ILiveLogger mDLLogger;
    private DLLoggerToDebug mDLLoggerToDebug;
    private LiveHttpManager mHttpBusiness;
    private TeachInteractionHttpManager mTeachInteractionHttpManager;
    /**
     * The single courseware pager currently shown, or null when none is open; closeView clears it
     * and most callers check for null before using it.
     */
    BaseInteractionNativePager h5CoursewarePager;
    /**
     * Passed only to the multi pager, never to the single one.
     */
    long releaseTime;
    /**
     * Stamped in loadCourseWare before the question fetch, so the pager gets the time the
     * interaction started rather than the time the questions arrived.
     */
    long startInteractionTime;
    /**
     * Playback forces single mode, sends isPlayback=1 on the question request and skips audio
     * preprocessing.
     */
    Boolean isPlayBack;
    String interactId;
    int packageId;
    String pageids;
    int coursewareId;
    String pageType;
    /**
     * While non-null, submitSuccess will not create another single result pager; the next question
     * load force-closes it.
     */
    Group3v3SingleResultPager singleResultPager;
    /**
     * Force-closed at the start of the next question load so a stale result page does not overlap
     * a new interaction.
     */
    Group3v3MultResultPager group3v3MultResultPager;
    /**
     * 此次布课time保持为0
     */
    int time = 0;
    /**
     * 正在关闭互动课件页,防止重复关闭
     */
    private Boolean closeDoing = false;
    /**
     * 第一次进入此互动标识
     */
    Boolean firstIn = true;
    /**
     * Created lazily by showGetCourseDialog and reused; closeView dismisses it if it is still
     * showing.
     */
    ConfirmAlertDialog alertDialog;
    private ILiveRoomProvider mILiveRoomProvider;
    /**
     * 3v3上报个人信息是否成功
     */
    Boolean isPushSuccess = false;
    /**
     * Rebuilt from the cached force-group JSON on every loadCourseWare and replaceable through
     * updateGroups3v3data; null means no group info, which forces single mode.
     */
    Groups3v3 groups3v3;
    /**
     * 是否为单人
     */
    private Boolean isSingle = false;
    /**
     * Multi-mode result data, either pushed through setMultResultData or fetched. If present at
     * close it is shown at once instead of being fetched after 3 seconds, and it is cleared when
     * the multi result pager closes.
     */
    MultResultEntity mMultResultEntity;
    /**
     * 课件延时等待
     */
    long courseWareWaitTime;
    /**
     * 上报用户信息延时等待
     */
    long reportOnlineWaitTime;

    private ShareDataManager mShareDataManager;

    public InteractionCourseWareBll(Context context, BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider
            iLiveRoomProvider, Boolean isPlayBack) {
        mBaseLivePluginDriver = baseLivePluginDriver;
        mILiveRoomProvider = iLiveRoomProvider;
        // The context is taken once here; a cleared weak reference would leave mContext null for
        // every later toast and pager.
        mContext = mILiveRoomProvider.getWeakRefContext().get();
        mHttpBusiness = mILiveRoomProvider.getHttpManager();
        mDLLogger = iLiveRoomProvider.getDLLogger();
        mDLLoggerToDebug = new DLLoggerToDebug(mDLLogger, TAG);
        this.isPlayBack = isPlayBack;
        mShareDataManager = ShareDataManager.getInstance();
        // initData needs the HTTP manager and plugin driver, so it must run after they are
        // assigned.
        initData();
    }

    private void initData() {
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mBaseLivePluginDriver);
        // Both waits come as strings from the plugin's init module JSON. The courseware wait is
        // clamped to at least 2000 ms: "1500" becomes 2000, while "5000" stays 5000.
        String waitMs = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "coursewareWaitMS");
        String waitMs1 = LivePluginConfigUtil.getStringValue(mBaseLivePluginDriver.getInitModuleJsonStr(), "reportOnlineWaitMS");
        try {
            courseWareWaitTime = Long.parseLong(waitMs);
            if (courseWareWaitTime < 2000) {
                courseWareWaitTime = 2000;
            }
            reportOnlineWaitTime = Long.parseLong(waitMs1);
        } catch (NumberFormatException e) {
            courseWareWaitTime = 2000;
            e.printStackTrace();
        }
    }


    /**
     * 加载课件,单人和多人都会用这个方法拉去布课信息及题目
     *
     * @param packageId
     * @param pageids
     * @param coursewareId
     * @param interactId
     */
    public void loadCourseWare(int packageId, String pageids, int coursewareId, long releaseTime,
                               String interactId, String pageType) {
        // Group data is reread on each load. getGroupData already sets isSingle true when nothing
        // parses, so the check below only covers parsed data, and playback then overrides both
        // cases to single.
        getGroupData();
        if (groups3v3 != null) {
            isSingle = groups3v3.isSinglePersonMode();
        }
        if (isPlayBack) {
            isSingle = Boolean.TRUE;
        }
        startInteractionTime = System.currentTimeMillis();
        this.releaseTime = releaseTime;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageids;
        this.coursewareId = coursewareId;
        this.pageType = pageType;
        // Needs interactId, so it must follow the assignments above; firstIn then goes to the
        // pager and gates the online report below.
        cacheFirstInData();
        mDLLoggerToDebug.d("3v3互动-互动id=" + interactId + "模式isSingle=" + isSingle + "第一次" + firstIn);
        get3v3CourseWareTest();
        // Two independent timers. The one after courseWareWaitTime sets isPushSuccess so
        // pushOnlineInfo stops retrying, and the one after reportOnlineWaitTime sends the first
        // report. With waits of 2000 and 500, failed reports retry from about 500 ms to 2000 ms;
        // if the report wait is longer than the courseware wait, the first report gets no retries.
        if (!isSingle && firstIn) {
            isPushSuccess = false;
            //延时后停止上报重试,并延时上报个人信息
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isPushSuccess = true;
                }
            }, courseWareWaitTime);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDLLoggerToDebug.d("3v3互动-多人模式开始上报信息");
                    pushOnlineInfo();
                }
            }, reportOnlineWaitTime);
        }
    }

    /**
     * 发送消息控制类
     */
    private InteractiveCourseWareAction interactiveCourseWareAction;

    /**
     * Injects the channel for messages to H5; if it is never set, showInteractivePager creates one
     * lazily.
     */
    public void setInteractiveH5Bll(InteractiveCourseWareAction interactiveH5Bll) {
        this.interactiveCourseWareAction = interactiveH5Bll;
    }

    /**
     * The key is plan id, user id and interactId concatenated as strings, so plan "100", user "7"
     * and interaction "abc" give "1007abc". Only one key is stored, so opening another interaction
     * in between overwrites it and the earlier interaction then counts as first again.
     */
    private void cacheFirstInData() {
        String s1 = mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, "", 1);
        if (TextUtils.equals(s1, mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider.getDataStorage().getUserInfo().getId() + interactId)) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE, mILiveRoomProvider.getDataStorage().getPlanInfo().getId() + mILiveRoomProvider.getDataStorage().getUserInfo().getId() + interactId, 1);
        }

    }

    /**
     * Parses the cached force-group JSON, marks the current student and their group, and records
     * the remaining group as opponent.
     */
    private void getGroupData() {
        String forceGroupStr = mILiveRoomProvider.getDataStorage().getGroupClassShareData().getForceGroupStr();
        mDLLoggerToDebug.d("3v3互动-读取缓存小组信息getGroupData=" + forceGroupStr);
        // The user id must be numeric, otherwise Integer.valueOf throws NumberFormatException.
        int myStuid = Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId());
        groups3v3 = JsonUtil.jsonToObject(forceGroupStr, Groups3v3.class);
        if (groups3v3 != null) {
            /**获取小组信息转化类*/
            List<GroupInfo3v3> groups = groups3v3.getGroups();
            ArrayList<GroupStudent> students = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 groupInfo3v3 = groups.get(i);
                    /**组员*/
                    List<GroupStudent> list = groupInfo3v3.getList();
                    if (list != null && !list.isEmpty()) {
                        students.addAll(list);
                        for (int j = 0; j < list.size(); j++) {
                            GroupStudent groupStudent = list.get(j);
                            // Stops at the first student with a matching id; that group still goes
                            // through the own-or-opponent check below.
                            if (myStuid == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                groupInfo3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    /**设置自己小组和对手小组*/
                    if (groupInfo3v3.getGroupId() == groups3v3.getGroupId()) {
                        groupInfo3v3.setMyGroup(true);
                        groups3v3.setMyGroup(groupInfo3v3);
                    } else {
                        groups3v3.setOpponentGroup(groupInfo3v3);
                    }
                }
            }
            // Mode is decided by whether the raw JSON has a top-level groupId key, not by the
            // parsed object; if this second parse fails, the flag keeps whatever the Gson parse
            // left.
            try {
                JSONObject jsonObject = new JSONObject(forceGroupStr);
                if (jsonObject.has("groupId")) {
                    groups3v3.setSinglePersonMode(false);
                } else {
                    groups3v3.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mDLLoggerToDebug.d("3v3互动-判断是否单人多人" + e);
            }
        }
        // With no parsable group data this forces single mode. loadCourseWare keeps that value
        // because it only reads the mode from a non-null groups3v3.
        if (groups3v3 == null) {
            isSingle = true;
        }
    }

    /**
     * 向h5发送消息
     *
     * @param msg
     */
    public void onSyncMessage(String eventType, String msg) {
        // The message is dropped silently when no interactive action has been set or created yet.
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.onMessage(eventType, msg);
        }
    }

    /**
     * 关闭互动课件页
     */
    public void closeCourseWare() {
        // closeDoing blocks repeat closes while one is in progress. closeViewRunnable clears it
        // after it actually closes a pager, and so does a new question set replacing the pager.
        if (h5CoursewarePager != null) {
            if (closeDoing) {
                return;
            }
            closeDoing = true;
            // The end log and the toast run once per close cycle because of the guard above.
            TeachInteractionSnoLog.snoEnd(mDLLogger, interactId);
            XesToastUtils.showToast(mContext, "老师已结束作答");
            // In single mode an already submitted pager is closed at once. Otherwise only a submit
            // is triggered, and this method posts no close for that case.
            if (isSingle) {
                if (h5CoursewarePager.isSubmit) {
                    LiveMainHandler.post(closeViewRunnable);
                } else {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {
                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
            } else {
                // In multi mode unsent answers are submitted and a result is shown either way. A
                // cached result goes straight to the main thread, otherwise a fetch is scheduled
                // 3000 ms later, and showMultResultPager posts the courseware close itself.
                if (!h5CoursewarePager.isSubmit) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (h5CoursewarePager != null) {
                                h5CoursewarePager.submitData();
                            }
                        }
                    });
                }
                if (mMultResultEntity != null) {
                    AppMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMultResultPager(mMultResultEntity);
                        }
                    });
                } else {
                    LiveMainHandler.postDelayed(getMultResultDataRunnable, 3000);
                }
            }
        }
    }

    /**
     * Stores pushed results without showing them; closeCourseWare shows them later. Malformed JSON
     * makes Gson throw to the caller.
     */
    public void setMultResultData(String results) {
        MultResultEntity resultEntity = new Gson().fromJson(results, MultResultEntity.class);
        mMultResultEntity = resultEntity;
    }

    /**
     * The pager is read when the runnable runs, so a message that arrives after close is dropped.
     */
    public void onMessage(final String message) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.doTransmit(message);
                }
            }
        });
    }

    /**
     * The pending result fetch is removed first so it cannot open a result pager after destroy.
     * The close itself is posted rather than run inline.
     */
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(getMultResultDataRunnable);
        //销毁页面
        LiveMainHandler.post(closeViewRunnable);
    }

    public void onBack() {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onBack();
        }
    }

    /**
     * Called when the single result pager closes; clearing it lets submitSuccess build a new one
     * for a later interaction.
     */
    @Override
    public void OnCloseListener(int score) {
        singleResultPager = null;
    }

    /**
     * Called when the multi result pager closes; clearing the entity makes the next multi close
     * fetch fresh results instead of reusing old ones.
     */
    @Override
    public void OnCloseListener() {
        mMultResultEntity = null;
    }

    /**
     * Dereferences h5CoursewarePager without a check, so callers must ensure it is non-null. The
     * dialog is dismissed and the pager destroyed before its view is removed and the field
     * cleared.
     */
    private void closeView() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        h5CoursewarePager.destroy();
        if (isPlayBack) {
            InteractionEventBridge.destroyCommonH5(this.getClass());
            mDLLoggerToDebug.d("3v3互动回放-关闭视频框");
        }
        mILiveRoomProvider.removeView(h5CoursewarePager);
        h5CoursewarePager = null;
        mDLLoggerToDebug.d("3v3互动-销毁页面");
        TeachInteractionSnoLog.snoEndShow(mDLLogger, interactId);
    }

    /**
     * Force-closes the previous interaction's result pagers on the main thread. It then looks up
     * the questions in QuestionManager's local cache, keyed by plan, courseware, package, page ids
     * and interaction, and calls the server only on a miss.
     */
    private void get3v3CourseWareTest() {
        //关闭上次的结果页
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (singleResultPager != null) {
                    singleResultPager.closeViewForce();
                }
                if (group3v3MultResultPager != null) {
                    group3v3MultResultPager.closeViewForce();
                }
            }
        });
        final String questionJson = QuestionManager.getInstance().getQuestion(mILiveRoomProvider.getDataStorage().getPlanInfo().getId(), String.valueOf(coursewareId), String.valueOf(packageId), String.valueOf(pageids), interactId);
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(questionJson);
                    }
                });
                // Returning here skips the network request; the cached JSON is parsed inside the
                // posted runnable after this method returns.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("packageId", packageId);
        params.put("pageIds", pageids);
        params.put("courseWareId", coursewareId);
        params.put("interactionId", interactId);
        if (isPlayBack) {
            params.put("isPlayback", 1);
        } else {
            params.put("isPlayback", 0);
        }

        // Success sends the response JSON through the same handler as the cache path. Error and
        // failure both log the message and show a retry dialog.
        mTeachInteractionHttpManager.get3v3CourseWareTest(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, true, "");
                getQuestionInfoSuccessHandle(responseEntity.getJsonObject().toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, false, responseEntity.getErrorMsg());
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                TeachInteractionSnoLog.snoPopup(mDLLogger, interactId, false, false, msg);
                showGetCourseDialog();
            }
        });

    }

    /**
     * A null body or page list is ignored silently, while an empty list shows a toast and leaves
     * any current pager in place.
     */
    private void getQuestionInfoSuccessHandle(String responseEntity) {
        GameCourseWarePageEntity warePageEntity = new Gson().fromJson(responseEntity, GameCourseWarePageEntity.class);
        if (warePageEntity == null || warePageEntity.getPageList() == null) {
            return;
        }
        if (warePageEntity.getPageList().isEmpty()) {
            XesToastUtils.showToast(mContext, "没有获取到互动题");
            return;
        }
        //避免没有做重入拦截
        if (h5CoursewarePager != null) {
            // closeView runs inline here rather than through closeViewRunnable, so the RTC
            // preprocessor is kept. closeDoing is reset so the new pager can be closed later.
            closeView();
            closeDoing = false;
        }
        // The single or multi pager is chosen from isSingle as it stands now, and both get this as
        // their callback.
        if (h5CoursewarePager == null) {
            if (isSingle) {
                h5CoursewarePager = new SingleInteractionNativePager(mContext,
                        mBaseLivePluginDriver, packageId, pageids, coursewareId, time, interactId, this, pageType, firstIn, isPlayBack, mILiveRoomProvider);
            } else {
                h5CoursewarePager = new MultInteractionNativePager(mContext,
                        mBaseLivePluginDriver, packageId, pageids, coursewareId, time, interactId, this, pageType, firstIn, isPlayBack, mILiveRoomProvider);
                h5CoursewarePager.setReleaseTime(releaseTime);
            }
            h5CoursewarePager.setStartInteractionTime(startInteractionTime);
            h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
            h5CoursewarePager.loadCourseWare(warePageEntity);
            // The pager covers the whole room region and sits at the view level configured for
            // InteractionCourseWare.
            LiveViewRegion viewRegion = new LiveViewRegion("all");
            String viewLevel = mBaseLivePluginDriver.getPluginConfData().getViewLevel("InteractionCourseWare");
            mILiveRoomProvider.addView(mBaseLivePluginDriver, h5CoursewarePager, viewLevel, viewRegion);
        }
    }

    /**
     * 上报用户信息
     */
    private void pushOnlineInfo() {
        // Group, rival and pk ids are sent only when group data exists. packageAttr is pageType
        // parsed as an integer, which throws if pageType is null or non-numeric.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        params.put("interactionId", interactId);
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.pushOnlineInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isPushSuccess = true;
                mDLLoggerToDebug.d("3v3互动-多人模式上报信息成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Retries at once with no delay until a success or the loadCourseWare timer sets
                // isPushSuccess; failure below follows the same rule.
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (!isPushSuccess) {
                    pushOnlineInfo();
                }
            }
        });
    }

    /**
     * Forwards the connection state to the pager on the main thread and does nothing if no pager
     * is open.
     */
    public void getProgressActive(final Boolean disconnect) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.getProgressActive(disconnect);
                }
            }
        });
    }

    /**
     * 获取互动题失败提示框
     */
    private void showGetCourseDialog() {
        // The dialog is built once and reused, and its text and both listeners are set again on
        // each show.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false,
                    1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm reruns the whole question load, including the cache lookup.
                get3v3CourseWareTest();

            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no pager is created and the load is not
                // retried.
                alertDialog.cancelDialog();
            }
        });
    }

    /**
     * 主动拉去多人结果
     */
    private void getMultResultData() {
        // Sends the same identity params as pushOnlineInfo. Success stores the entity and shows
        // the result pager, while any error closes the courseware with no result page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mILiveRoomProvider.getDataStorage().getPlanInfo().getBizId());
        params.put("planId", Integer.valueOf(mILiveRoomProvider.getDataStorage().getPlanInfo().getId()));
        params.put("classId", mILiveRoomProvider.getDataStorage().getCourseInfo().getClassId());
        params.put("teamId", mILiveRoomProvider.getDataStorage().getCourseInfo().getTeamId());
        params.put("interactionId", interactId);
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getMultResultData(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                MultResultEntity multResultEntity = new Gson().fromJson(responseEntity.getJsonObject().toString(), MultResultEntity.class);
                mMultResultEntity = multResultEntity;
                showMultResultPager(multResultEntity);
                mDLLoggerToDebug.d("3v3互动-主动获取多人结果页数据成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                LiveMainHandler.post(closeViewRunnable);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                LiveMainHandler.post(closeViewRunnable);
            }
        });
    }

    /**
     * Main teardown path, posted by onDestroy, result close, fetch errors and forced submits. The
     * null check makes a second post do nothing, and the preprocessor is released and the capture
     * listener detached only when a pager was open.
     */
    private Runnable closeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (h5CoursewarePager != null) {
                closeView();
                closeDoing = false;
                if (mRTCDatePreprocessor != null) {
                    mRTCDatePreprocessor.release();
                    mILiveRoomProvider.getRtcBridge().removeMediaAudioProcessListener(audioProcessListener);
                }
                mRTCDatePreprocessor = null;
            }
        }
    };

    /**
     * Kept as a field so onDestroy can remove the delayed post scheduled by closeCourseWare.
     */
    private Runnable getMultResultDataRunnable = new Runnable() {
        @Override
        public void run() {
            getMultResultData();
        }
    };

    /**
     * The courseware close is only posted, so it runs after the result pager below is built.
     * groupId stays 0 when there is no group data.
     */
    private void showMultResultPager(MultResultEntity resultEntity) {
        LiveMainHandler.post(closeViewRunnable);
        mDLLoggerToDebug.d("3v3互动-展示多人结果页" + pkFinish);
        long groupId = 0;
        if (groups3v3 != null) {
            groupId = groups3v3.getGroupId();
        }
        TeachInteractionSnoLog.snoReceiveResult(mDLLogger, interactId, "1");
        // pkFinish comes from the last updatePkFinish call and is false until one arrives.
        group3v3MultResultPager = new Group3v3MultResultPager(mBaseLivePluginDriver, mILiveRoomProvider, isEnglish(), pkFinish, this);
        group3v3MultResultPager.createView(resultEntity, groupId, Integer.valueOf(mILiveRoomProvider.getDataStorage().getUserInfo().getId()));
    }

    /**
     * Returns true when the plan's subject ids contain "3" or "24", and false for a null array.
     * For example, {"2","24"} gives true.
     */
    private boolean isEnglish() {
        String[] subjectIds = mILiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds();
        if (subjectIds != null) {
            List<String> subjectlist = Arrays.asList(subjectIds);
            if (subjectlist.contains("3") || subjectlist.contains("24")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onH5ResultClose() {
        LiveMainHandler.post(closeViewRunnable);
    }

    /**
     * Shows a result here only in single mode and only when no single result pager is open, so a
     * repeated submit callback does not stack pagers. A force of 1 also closes the courseware, and
     * gold and finish default to 0 when missing from the JSON.
     */
    @Override
    public void submitSuccess(final JSONObject jsonObject, final int force) {
        if (isSingle && singleResultPager == null) {
            if (1 == force) {
                //强关页面
                LiveMainHandler.post(closeViewRunnable);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TeachInteractionSnoLog.snoReceiveResult(mDLLogger, interactId, "0");
                    singleResultPager = new Group3v3SingleResultPager(mBaseLivePluginDriver, mILiveRoomProvider, force, InteractionCourseWareBll.this);
                    singleResultPager.createView(jsonObject.optInt("gold"), jsonObject.optInt("finish"));
                }
            });

        }

    }

    /**
     * Lets a pager switch the mode mid-interaction; the new value takes effect at the next close
     * or submit.
     */
    @Override
    public void updateSingleModel(Boolean isSingle) {
        this.isSingle = isSingle;
    }

    @Override
    public void updatePkFinish(Boolean finish) {
        this.pkFinish = finish;
    }

    /**
     * Replaces the group data built by getGroupData; pushOnlineInfo, getMultResultData and
     * showMultResultPager read the new value.
     */
    @Override
    public void updateGroups3v3data(Groups3v3 group3v3) {
        groups3v3 = group3v3;
    }

    private Boolean pkFinish = false;
    protected boolean isUseNewRecognizer = false;

    /**
     * Creates the H5 action only when none is injected, with a fixed channel name and type.
     */
    private InteractiveCourseWareAction createInteractiveAction() {
        if (interactiveCourseWareAction == null) {
            interactiveCourseWareAction = new InteractiveH5Bll(mBaseLivePluginDriver, "3v3_main_class", 11);
        }
        return interactiveCourseWareAction;
    }

    @Override
    public void showInteractivePager(List<Integer> list, boolean b) {
        // Ensures an action exists before showing, whether injected or created here.
        if (this.interactiveCourseWareAction == null) {
            interactiveCourseWareAction = createInteractiveAction();
        }
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.showInteractivePager(list, b);
        }
        // A new audio preprocessor is created on every show, replacing the last; the capture
        // listener is one instance. Playback skips both.
        initRtcAudioPre();
    }

    /**
     * The action is destroyed and dropped, so the next show builds a fresh one through
     * createInteractiveAction.
     */
    @Override
    public void hideInteractivePager() {
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.hideInteractivePager();
            interactiveCourseWareAction.destroy();
        }
        interactiveCourseWareAction = null;
    }

    /**
     * Volume updates are dropped when no interactive action exists.
     */
    @Override
    public void setRemoteVolume(int uid, int volume) {
        if (interactiveCourseWareAction != null) {
            interactiveCourseWareAction.setRemoteVolume(uid, volume);
        }
    }

    private RTCDatePreprocessor mRTCDatePreprocessor;

    /**
     * Gate for forwarding captured audio, changed only through setTransferSpeech.
     */
    private boolean transferDataAudio = false;

    /**
     * The flag changes only while an interactive action exists; a call made before show leaves it
     * unchanged.
     */
    @Override
    public void setTransferSpeech(boolean b) {
        if (interactiveCourseWareAction != null) {
            transferDataAudio = b;
        }
    }

    private IRtcRoom mRtcRoom;
    protected String rtcToken;


    /**
     * 初始化rtc音频处理
     */
    private void initRtcAudioPre() {
        // Playback never creates a preprocessor, so the capture listener is not added there.
        if (isPlayBack) {
            return;
        }
        // The previous preprocessor is released before it is replaced.
        if (mRTCDatePreprocessor != null) {
            mRTCDatePreprocessor.release();
        }
        mRTCDatePreprocessor = new RTCDatePreprocessor(mContext, this);
        //音频数据回调用来做语音识别
        mILiveRoomProvider.getRtcBridge().addMediaAudioProcessListener(audioProcessListener);
    }

    /**
     * A single listener instance, so closeViewRunnable can remove exactly what initRtcAudioPre
     * added.
     */
    private final RTCEngine.IRTCMediaAudioProcess audioProcessListener = new RTCEngine.IRTCMediaAudioProcess() {

            @Override
            public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {

                // Captured frames reach the preprocessor only while one exists and
                // transferDataAudio is on; rendered audio is ignored.
                if (mRTCDatePreprocessor != null && transferDataAudio) {
                    mRTCDatePreprocessor.handleData(rtcAudioData.buffer, rtcAudioData.bufferLength);
                }
            }

            @Override
            public void didRenderAudioData(long l, RTCEngine.RTCAudioData rtcAudioData) {
            }
    };

    /**
     * RTC 音频数据回调用来做语音识别
     *
     * @param data
     */
    @Override
    public void onDatePrepare(byte[] data, int length) {
        // Prepared audio goes to the new or old speech manager depending on isUseNewRecognizer,
        // which is false by default. A RemoteException is printed and that chunk is lost.
        try {
            if (isUseNewRecognizer) {
                SpeechManager2.getInstance(mContext.getApplicationContext()).transferData(data, length);
            } else {
                Loger.i("RolePlayerPagerThree", " onDatePrepare采集数据" + length);
                SpeechManagerDelegate.getInstance(mContext.getApplicationContext()).transferData(data, length);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
