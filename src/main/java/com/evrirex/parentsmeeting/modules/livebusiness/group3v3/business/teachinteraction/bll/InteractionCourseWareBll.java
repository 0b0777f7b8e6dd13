/*
 * Runs one teaching interaction in a 3v3 group live class or its playback. loadCourseWare reads
 * the cached group data and picks single or multi mode, then records whether this student has
 * already entered this interaction. It then gets the question package from QuestionManager or over
 * HTTP and adds a single or multi native pager at the question view level. In multi mode, a first
 * entry reports online presence after a delay and retries on failure until a timer or a success
 * sets isPushSuccess. closeCourseWare has the pager submit, then closes it or shows a result
 * pager, which takes pushed results or fetches them. h5CoursewarePager, closeDoing,
 * mMultResultEntity and the two result pagers are shared between these paths, and most UI steps
 * are posted through AppMainHandler or LiveMainHandler.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupInfo3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.GroupStudent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.dividegroup.entity.Groups3v3;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.pager.GroupSpeechBackPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.GameCourseWarePageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.entity.MultResultEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.http.TeachInteractionHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.BaseInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3MultResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.Group3v3SingleResultPager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.MultInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.ResultOnCloseListener;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.pager.SingleInteractionNativePager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.WebViewRequest;
import com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache.QuestionManager;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.core.LivePagerBack;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 互动题
 */
public class InteractionCourseWareBll extends BusinessBaseBll implements LivePagerBack, ResultOnCloseListener, InteractionCourseWareBack {

    /**
     * Question pager now on screen, or null when none is shown. closeView sets it back to null, so
     * each posted runnable checks it for null before using it.
     */
    BaseInteractionNativePager h5CoursewarePager;
    /**
     * 互动id
     */
    String interactId;
    /**
     * 题包
     */
    int packageId;
    /**
     * 页id
     */
    String pageids;
    /**
     * 课件id
     */
    int coursewareId;
    /**
     * 答题时长
     */
    int time;
    /**
     * 互动类型
     */
    String pageType;
    /**
     * Set by closeCourseWare so that repeat end signals do nothing until the current pager has
     * been closed.
     */
    private Boolean closeDoing = false;
    /**
     * Worked out by cacheFirstInData on each load and passed to the new pager. In multi mode it
     * also decides whether online presence is reported.
     */
    Boolean firstIn = true;
    private TeachInteractionHttpManager mTeachInteractionHttpManager;
    /**
     * 是否上报
     */
    Boolean isPushSuccess = false;
    /**
     * Shared close step used by many paths. Posting it more than once does no harm, because after
     * the first run closes the pager, later runs find it null and skip.
     */
    private Runnable closeViewRunnable = new Runnable() {
        @Override
        public void run() {
            if (h5CoursewarePager != null) {
                closeView();
                closeDoing = false;
            }
        }
    };
    /**
     * 单双人标记
     */
    private Boolean isSingle = false;
    /**
     * pk结束标记
     */
    private Boolean pkFinish = false;
    /**
     * Group data from getGroupData or updateGroups3v3data. When it is null, getGroupData forces
     * single mode, and the report and result requests send no group fields.
     */
    Groups3v3 groups3v3;

    public static final String TAG = "group3v3";
    private LogToFile mLogtf;
    LiveViewAction viewAction;
    private LiveHttpAction mHttpBusiness;
    LiveAndBackDebug mLiveAndBackDebug;
    /**
     * Playback always forces single mode, and it turns the speech video pager on and off along
     * with the question pager.
     */
    Boolean isPlayBack;
    /**
     * 开始结算时间
     */
    long releaseTime;
    /**
     * 开始互动的时间
     */
    long startInteractionTime;
    /**
     * 互动等待时间
     */
    long courseWareWaitTime;
    /**
     * 上报等待时间
     */
    long reportOnlineWaitTime;
    /**
     * Used only in playback: it is switched on when a question pager is built and off when one is
     * closed.
     */
    GroupSpeechBackPager mGroupSpeechBackPager;

    public InteractionCourseWareBll(Context context, LiveViewAction viewAction, LiveGetInfo liveGetInfo, LiveHttpAction httpBusiness, LiveAndBackDebug mLiveAndBackDebug, Boolean isPlayBack) {
        super(context, viewAction, liveGetInfo);
        mLogtf = new LogToFile(context, TAG);
        this.viewAction = viewAction;
        this.mHttpBusiness = httpBusiness;
        this.mLiveAndBackDebug = mLiveAndBackDebug;
        this.isPlayBack = isPlayBack;
        // Must run after the fields above are set, because it reads mHttpBusiness and mGetInfo.
        initData();
    }

    /**
     * Reads both wait times in milliseconds from property group 101. For example, "1500" is raised
     * to the 2000 ms floor and "5000" stays 5000. If either value fails to parse,
     * courseWareWaitTime falls back to 2000. reportOnlineWaitTime then keeps its value from before
     * the failure, which is 0 if it was never set, so the report is sent with no delay.
     */
    private void initData() {
        mTeachInteractionHttpManager = new TeachInteractionHttpManager(mHttpBusiness, mGetInfo);
        String coursewareWaitMS = mGetInfo.getProperties(101, "coursewareWaitMS");
        String reportOnlineWaitMS = mGetInfo.getProperties(101, "reportOnlineWaitMS");
        try {
            this.courseWareWaitTime = Long.parseLong(coursewareWaitMS);
            if (this.courseWareWaitTime < 2000) {
                this.courseWareWaitTime = 2000;
            }
            this.reportOnlineWaitTime = Long.parseLong(reportOnlineWaitMS);
        } catch (NumberFormatException e) {
            this.courseWareWaitTime = 2000;
            e.printStackTrace();
        }
    }

    /**
     * 加载本地互动题
     *
     * @param packageId
     * @param pageids
     * @param coursewareId
     * @param releaseTime
     * @param interactId
     * @param pageType
     */
    public void loadCourseWare(int packageId, String pageids, int coursewareId, long releaseTime, String interactId, String pageType) {
        // Must come first: it reloads groups3v3 from the cache and sets single mode when no group
        // data is cached.
        getGroupData();
        if (groups3v3 != null) {
            isSingle = groups3v3.isSinglePersonMode();
        }
        // Playback overrides the group setting, so replays always use the single pager.
        if (isPlayBack) {
            isSingle = true;
        }
        startInteractionTime = System.currentTimeMillis();
        this.releaseTime = releaseTime;
        this.interactId = interactId;
        this.packageId = packageId;
        this.pageids = pageids;
        this.coursewareId = coursewareId;
        this.pageType = pageType;
        // Runs after interactId is assigned, because the cache key includes it.
        cacheFirstInData();
        mLogtf.d("3v3互动-互动id=" + interactId + "模式isSingle=" + isSingle + "第一次" + firstIn);
        get3v3CourseWareTest();
        // Only the first entry into a multi-mode interaction reports presence. Reloading the same
        // interaction skips the report.
        if (!isSingle && firstIn) {
            // The first timer ends the retry window of pushOnlineInfo. For example, with
            // courseWareWaitTime 2000 and reportOnlineWaitTime 500, failed reports retry for about
            // 1.5 s. If the report delay is equal to or longer than the wait time, the flag is
            // already true when the report starts, so a failed first attempt is not retried.
            isPushSuccess = false;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //多人在线上报，上报成功后就不在上报
                    isPushSuccess = true;
                }
            }, courseWareWaitTime);
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLogtf.d("3v3互动-多人模式开始上报信息");
                    pushOnlineInfo();
                }
            }, reportOnlineWaitTime);
        }
    }

    /**
     * 设置回放的GroupSpeechBackPager
     *
     * @param mGroupSpeechBackPager
     */
    public void setGroupSpeechBackPager(GroupSpeechBackPager mGroupSpeechBackPager) {
        this.mGroupSpeechBackPager = mGroupSpeechBackPager;
    }

    /**
     * 判断是否互动缓存,学生ID+挂件ID
     */
    private void cacheFirstInData() {
        // Only one key is kept, made of plan id + student id + interaction id; for example "100",
        // "7" and "abc" give "1007abc". A match means the student has entered this interaction
        // before. Any other value is replaced by the new key, so going back to an older
        // interaction counts as a first entry again.
        String string = mShareDataManager.getString(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                "", 1);
        if (TextUtils.equals(string, mGetInfo.getId() + mGetInfo.getStuId() + interactId)) {
            firstIn = false;
        } else {
            firstIn = true;
            mShareDataManager.put(ShareDataConfig.GROUP3V3_INTERACTION_CACHE,
                    mGetInfo.getId() + mGetInfo.getStuId() + interactId,
                    1);
        }
    }

    /**
     * 只处理读取缓存，网络统一处理一份数据站拍组小组信息
     */
    private void getGroupData() {
        // Cached group JSON is stored per plan id. Integer.valueOf throws if the student id is not
        // numeric.
        String sp_content = mShareDataManager.getString(ShareDataConfig.GROUP3V3_GROUP_DRIVE_CACHE + mGetInfo.getId(), "",
                1);
        mLogtf.d("3v3互动-读取缓存小组信息getGroupData=" + sp_content);
        //自己的STUdENTid 判断groups实体中的list 是不是自己
        int stuId = Integer.valueOf(mGetInfo.getStuId());
        Groups3v3 groups3v3 = JsonUtil.jsonToObject(sp_content, Groups3v3.class);
        if (groups3v3 != null) {
            List<GroupInfo3v3> groups = groups3v3.getGroups();
            List<GroupStudent> temp = new ArrayList<>();
            if (groups != null && !groups.isEmpty()) {
                for (int i = 0; i < groups.size(); i++) {
                    GroupInfo3v3 info3v3 = groups.get(i);
                    List<GroupStudent> list = info3v3.getList();
                    if (list != null && !list.isEmpty()) {
                        temp.addAll(list);
                        // Marks this student inside their group and stops at the first match.
                        for (int i1 = 0; i1 < list.size(); i1++) {
                            GroupStudent groupStudent = list.get(i1);
                            if (stuId == groupStudent.getStuId()) {
                                groupStudent.setMe(true);
                                //赋值我的同学
                                info3v3.setMyGroupStudent(groupStudent);
                                break;
                            }
                        }
                    }
                    // The group whose id matches the top-level groupId is this student's group.
                    // Each other group is stored as the opponent, so with more than two groups the
                    // last one seen wins.
                    if (info3v3.getGroupId() == groups3v3.getGroupId()) {
                        info3v3.setMyGroup(true);
                        //赋值我的小组
                        groups3v3.setMyGroup(info3v3);
                    } else {
                        groups3v3.setOpponentGroup(info3v3);
                    }
                }
            }
            // Mode is taken from whether the raw JSON has a "groupId" key, not from the parsed
            // value. If the JSON cannot be parsed, the mode already on the parsed object is kept.
            try {
                JSONObject jsonObject = new JSONObject(sp_content);
                if (jsonObject.has("groupId")) {
                    groups3v3.setSinglePersonMode(false);
                } else {
                    groups3v3.setSinglePersonMode(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mLogtf.d("3v3互动-判断是否单人多人" + e);
            }
        }
        this.groups3v3 = groups3v3;
        if (this.groups3v3 == null) {
            isSingle = true;
        }
    }

    /**
     * 结束互动
     */
    public void closeCourseWare() {
        // Does nothing when no pager is shown, such as when the end signal arrives before the
        // question loaded.
        if (h5CoursewarePager != null) {
            if (closeDoing) {
                return;
            }
            // closeDoing blocks repeat close calls. It is cleared when closeViewRunnable runs
            // while the pager still exists, or when a new question set replaces the pager.
            closeDoing = true;
            TeachInteractionSnoLog.snoEnd(mLiveAndBackDebug, interactId);
            XesToastUtils.showToast(mContext, "老师已结束作答");
            // Single mode closes at once if the answers were already submitted. Otherwise it only
            // asks the pager to submit and leaves it open.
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
                // Multi mode submits any answers not yet sent, then goes to the result page
                // without waiting for the submit.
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
                // Uses results already pushed through setMultResultData if there are any.
                // Otherwise it fetches them after 3000 ms. showMultResultPager closes the question
                // pager itself.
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
     * pk同学发送的结果
     */
    MultResultEntity mMultResultEntity;

    /**
     * Keeps the pushed results until the multi result pager's close callback clears them or a
     * fetch replaces them.
     */
    public void setMultResultData(String json) {
        mMultResultEntity = new Gson().fromJson(json,
                MultResultEntity.class);
    }

    /**
     * Passes a message on to the current pager. Messages that arrive while no pager is shown are
     * dropped.
     */
    public void onMessage(final String msg) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.doTransmit(msg);
                }
            }
        });
    }

    /**
     * Cancels a pending result fetch first, so it cannot open a result page after teardown, and
     * then closes the pager.
     */
    public void onDestroy() {
        LiveMainHandler.removeCallbacks(getMultResultDataRunnable);
        //销毁页面
        LiveMainHandler.post(closeViewRunnable);
    }

    @Override
    public void onBack(LiveBasePager basePager) {
        if (h5CoursewarePager != null) {
            h5CoursewarePager.onBack();
        }
    }

    //单人结束后的关闭监听
    @Override
    public void OnCloseListener(int gold) {
        // Clearing this lets submitSuccess show a new single result page, because it returns early
        // while one exists.
        singleResultPager = null;
    }

    //多人结束后的关闭监听
    @Override
    public void OnCloseListener() {
        // Clearing this makes the next multi-mode close fetch fresh results instead of reusing old
        // ones.
        mMultResultEntity = null;
    }

    /**
     * 弹框
     */
    ConfirmAlertDialog alertDialog;

    /**
     * Needs h5CoursewarePager to be non-null, since it is used without a check; every caller
     * checks first. The root view is removed before the field is cleared, and the web view
     * requested when the pager was built is released here.
     */
    private void closeView() {
        if (alertDialog != null && alertDialog.isDialogShow()) {
            alertDialog.cancelDialog();
        }
        h5CoursewarePager.destroy();
        if (isPlayBack) {
            if (mGroupSpeechBackPager != null) {
                mGroupSpeechBackPager.off();
                mLogtf.d("3v3互动回放-关闭视频框");
            }
        }
        mViewManager.removeView(h5CoursewarePager.getRootView());
        h5CoursewarePager = null;
        mLogtf.d("3v3互动-销毁页面");
        WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
        if (webViewRequest != null) {
            webViewRequest.releaseWebView();
        }
        TeachInteractionSnoLog.snoEndShow(mLiveAndBackDebug, interactId);
    }

    /**
     * Kept as a field so that onDestroy can remove the same instance from LiveMainHandler.
     */
    private Runnable getMultResultDataRunnable = new Runnable() {
        @Override
        public void run() {
            getMultResultData();
        }
    };

    /**
     * 获取互动题资源包
     */
    private void get3v3CourseWareTest() {
        // Force-closes any result pages left from the last interaction before the new question
        // loads.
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
        // Looks in the local question cache by plan, courseware, package, page ids and
        // interaction. If pageids is null, String.valueOf gives "null".
        final String questionJson = QuestionManager.getInstance().getQuestion(mGetInfo.getId(), String.valueOf(coursewareId),
                String.valueOf(packageId), String.valueOf(pageids), interactId);
        // On a cache hit the result is handled in a posted task and the HTTP request is skipped.
        if (!TextUtils.isEmpty(questionJson)) {
            try {
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, true, true, "");
                        getQuestionInfoSuccessHandle(questionJson);
                    }
                });
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // On a cache miss the same ids are sent to the server, with isPlayback as 1 or 0.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("packageId", packageId);
        params.put("pageIds", pageids);
        params.put("courseWareId", coursewareId);
        params.put("interactionId", interactId);
        if (isPlayBack) {
            params.put("isPlayback", 1);
        } else {
            params.put("isPlayback", 0);
        }
        // Success goes to the same handler as a cache hit. Error and failure both log and offer
        // the retry dialog.
        mTeachInteractionHttpManager.get3v3CourseWareTest(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, true, "");
                getQuestionInfoSuccessHandle(jsonObject.toString());
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, false, responseEntity.getErrorMsg());
                showGetCourseDialog();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                TeachInteractionSnoLog.snoPopup(mLiveAndBackDebug, interactId, false, false, msg);
                showGetCourseDialog();
            }
        });
    }

    /**
     * 获取互动题资源包成功
     *
     * @param json
     */
    private void getQuestionInfoSuccessHandle(String json) {
        // Nothing happens if parsing gives null or no page list. An empty list only shows a toast
        // and keeps any current pager.
        GameCourseWarePageEntity questionEntity = new Gson().fromJson(json,
                GameCourseWarePageEntity.class);
        if (questionEntity != null && questionEntity.getPageList() != null) {
            if (questionEntity.getPageList().isEmpty()) {
                XesToastUtils.showToast(mContext, "没有获取到互动题");
                return;
            }
            // An older pager is replaced: it is closed first, and closeDoing is cleared so the new
            // pager can be ended.
            if (h5CoursewarePager != null) {
                closeView();
                closeDoing = false;
            }
            if (isPlayBack) {
                if (mGroupSpeechBackPager != null) {
                    mGroupSpeechBackPager.on();
                    mLogtf.d("3v3互动回放-开启视频框");
                }
            }
            if (h5CoursewarePager == null) {
                //新建页面
                //判断是单人还是多人模式
                if (isSingle) {
                    // Pager type follows isSingle as set at load time or by updateSingleModel.
                    // Only the multi pager gets releaseTime.
                    h5CoursewarePager = new SingleInteractionNativePager(mContext, mGetInfo, packageId,
                            pageids, coursewareId,
                            time, interactId, this, pageType, firstIn, isPlayBack, mLiveAndBackDebug);

                } else {
                    h5CoursewarePager = new MultInteractionNativePager(mContext, mGetInfo, packageId,
                            pageids, coursewareId,
                            time, interactId, this, pageType, firstIn, isPlayBack, mLiveAndBackDebug);
                    h5CoursewarePager.setReleaseTime(releaseTime);
                }
                h5CoursewarePager.setStartInteractionTime(startInteractionTime);
                h5CoursewarePager.setLiveHttpAction(mHttpBusiness);
                h5CoursewarePager.loadCourseWare(questionEntity);
                h5CoursewarePager.setLivePagerBack(this);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Added full screen at the question level, and the web view is requested to match
                // the release in closeView.
                mViewManager.addView(LiveVideoLevel.LEVEL_QUES, h5CoursewarePager.getRootView(), params);
                WebViewRequest webViewRequest = ProxUtil.getProxUtil().get(mContext, WebViewRequest.class);
                if (webViewRequest != null) {
                    webViewRequest.requestWebView();
                }
            }
        }
    }

    /**
     * 上报信息
     */
    private void pushOnlineInfo() {
        // Integer.valueOf on classId, teamId and pageType throws if any of them is not numeric.
        // Group fields are sent only when group data exists.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                //关联小组id
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.pushOnlineInfo(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                isPushSuccess = true;
                mLogtf.d("3v3互动-多人模式上报信息成功");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Retries at once with no delay. The loop stops when a report succeeds or when the
                // courseWareWaitTime timer sets the flag.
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
     * Passes the progress request on to the current pager in a posted task. It is dropped if no
     * pager is shown.
     */
    public void getProgressActive(final Boolean disConnectPkMsg) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (h5CoursewarePager != null) {
                    h5CoursewarePager.getProgressActive(disConnectPkMsg);
                }
            }
        });
    }

    /**
     * 弹框
     */
    private void showGetCourseDialog() {
        // The dialog is built once and reused, and its text and listeners are set again on each
        // call. Confirm runs the whole question fetch again. Cancel only hides the dialog, so no
        // question is shown.
        if (alertDialog == null) {
            alertDialog = new ConfirmAlertDialog(mContext,
                    (Application) mContext.getApplicationContext(),
                    false, 1);
            alertDialog.setDarkStyle();
        }
        alertDialog.initInfo("加载失败，是否确认再次加载试题，取消将退出答题");
        alertDialog.setVerifyShowText("确认");
        alertDialog.setCancelShowText("取消");
        alertDialog.showDialog();
        alertDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                get3v3CourseWareTest();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        alertDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                alertDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 获取多人互动结果页需要的数据
     */
    private void getMultResultData() {
        // Sends the same fields as pushOnlineInfo. On success the results are stored and shown. On
        // error or failure the question pager is closed with no result page.
        HashMap<String, Object> params = new HashMap<>();
        params.put("bizId", mGetInfo.getBizId());
        params.put("planId", Integer.valueOf(mGetInfo.getId()));
        params.put("classId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getClassId()));
        params.put("teamId", Integer.valueOf(mGetInfo.getStudentLiveInfo().getTeamId()));
        params.put("interactionId", interactId);
        if (groups3v3 != null) {
            params.put("groupId", groups3v3.getGroupId());
            if (groups3v3.getOpponentGroup() != null) {
                //关联小组id
                params.put("rivalGroupId", groups3v3.getOpponentGroup().getGroupId());
            }
            params.put("pkId", groups3v3.getPkId());
        }
        params.put("packageAttr", Integer.valueOf(pageType));
        mTeachInteractionHttpManager.getMultResultData(params, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                MultResultEntity multResultEntity = new Gson().fromJson(jsonObject.toString(),
                        MultResultEntity.class);
                mMultResultEntity = multResultEntity;
                showMultResultPager(multResultEntity);
                mLogtf.d("3v3互动-主动获取多人结果页数据成功");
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

    Group3v3SingleResultPager singleResultPager;
    Group3v3MultResultPager group3v3MultResultPager;

    //展示多人结果页
    private void showMultResultPager(MultResultEntity multResultEntity) {
        // Closes the question pager first. groupId stays 0 when no group data exists.
        LiveMainHandler.post(closeViewRunnable);
        mLogtf.d("3v3互动-展示多人结果页" + pkFinish);
        long groupId = 0;
        if (groups3v3 != null) {
            groupId = groups3v3.getGroupId();
        }
        TeachInteractionSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId, "1");
        // pkFinish is the value last set through updatePkFinish.
        group3v3MultResultPager = new Group3v3MultResultPager(mContext, viewAction, isEnglish(), pkFinish, this);
        group3v3MultResultPager.createView(multResultEntity, groupId, Integer.valueOf(mGetInfo.getStuId()));

    }

    /**
     * 判断是否英语
     *
     * @return
     */
    private boolean isEnglish() {
        // True only when the subject id list contains "3" or "24". A null list gives false.
        String[] subjectIds = mGetInfo.getSubjectIds();
        if (subjectIds != null) {
            List<String> asList = Arrays.asList(subjectIds);
            if (asList.contains("3") || asList.contains("24")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 互动结果页关闭
     */
    @Override
    public void onH5ResultClose() {
        // Closing the result page also closes the question pager.
        LiveMainHandler.post(closeViewRunnable);
    }

    /***
     * 单人提交成功,强制关闭
     */
    @Override
    public void submitSuccess(final JSONObject goldJsonObject, final int isForceClose) {
        // Used only in single mode, and ignored while a single result page is still open. When
        // isForceClose is 1, the question pager is closed as well. gold and finish are read with
        // optInt, so missing keys give 0; for example {"gold":5} shows 5 gold with finish 0.
        if (isSingle) {
            if (singleResultPager != null) {
                return;
            }
            if (isForceClose == 1) {
                LiveMainHandler.post(closeViewRunnable);
            }
            AppMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TeachInteractionSnoLog.snoReceiveResult(mLiveAndBackDebug, interactId, "0");
                    singleResultPager = new Group3v3SingleResultPager(mContext, viewAction, isForceClose, InteractionCourseWareBll.this);
                    singleResultPager.createView(goldJsonObject.optInt("gold"), goldJsonObject.optInt("finish"));
                }
            });
        }
    }

    /**
     * 重置单双人模式
     *
     * @param isSingle
     */
    @Override
    public void updateSingleModel(Boolean isSingle) {
        // Changes the next pager type and the branch closeCourseWare takes. loadCourseWare sets
        // the mode again when group data exists or in playback.
        this.isSingle = isSingle;
    }

    /**
     * pk状态更新
     *
     * @param pkFinish
     */
    @Override
    public void updatePkFinish(Boolean pkFinish) {
        // Read only when the next multi result page is built.
        this.pkFinish = pkFinish;
    }

    /**
     * @param groups3v3 更新小组信息
     */
    @Override
    public void updateGroups3v3data(Groups3v3 groups3v3) {
        // Lasts only until the next loadCourseWare, where getGroupData replaces it with the cached
        // data.
        this.groups3v3 = groups3v3;
    }
}
