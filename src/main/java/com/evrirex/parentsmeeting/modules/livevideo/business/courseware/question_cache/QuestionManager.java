/*
 * Keeps a local cache of courseware question packages and self-test packages for a live class, and
 * hands them out as JSON so a question can be shown without calling the question API.
 * coursewareGet and selfCoursewareGet fetch a plan's packages over HTTP. On a pool thread they
 * write each package to the database, to the ShareDataManager key-value store and to an in-memory
 * ordered map, all under a test id built from the plan, courseware and package ids. The
 * getQuestion overloads and getSelfCourseWare read that id back, falling back from the database to
 * the key-value store, keep only the pages asked for and attach the answered flag from the
 * answer-state table; they return null until setOpenQuestionGet(true) is called. Answer states
 * that were never submitted are resent by submitUnAnswer, and its callbacks either mark each row
 * submitted or count an error against it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business.courseware.question_cache;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpManager;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.xutils.DbManager;
import org.xutils.xutils.db.sqlite.WhereBuilder;
import org.xutils.xutils.ex.DbException;

/**
 * 习题预生成，拉取并缓存课件题目
 */
public class QuestionManager {
    /**
     * 获取课件（平台）地址
     */
    private static final String COURSEWARE_GET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/plan/courseware/get";
    /**
     * 获取自测地址
     */
    private static final String SELF_COURSEWARE_GET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/plan/test/get";
    /**
     * 单例
     */
    private static QuestionManager instance = null;
    //通用问题缓存表
    private LinkedHashMap<String, CoursewareQuestionEntity> coursewareQuestionEntityHashMap = new LinkedHashMap<>();
    /**
     * TAG is the logger name, the LogToFile tag and the tag on every LiveException posted to the
     * crash report.
     */
    private String TAG = "QuestionManager";
    private Logger logger = LoggerFactory.getLogger(TAG);
    private Context mContext;
    /**
     * Set through setCoursewareId, and also overwritten from a pool thread by coursewareGet with
     * the id parsed from each response, so getCoursewareId returns whichever value was written
     * last.
     */
    private String coursewareId;
    /**
     * Exists only between setContext and destory; log and loge skip writing while it is null, so
     * log lines produced before setContext are dropped.
     */
    private LogToFile logToFile;

    /**
     * 课件version
     */
    public static final String COURSEWARE = "courseware";
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * SimpleDateFormat keeps internal state during format, so access is locked on the instance;
     * the pool threads in the fetch methods and saveAnswerState can all reach it at the same time.
     */
    private String formatDate(Date date) {
        synchronized (sdf) {
            return sdf.format(date);
        }
    }

    private QuestionManager() {

    }

    /**
     * Lazily builds the single instance and checks again inside the class lock, so two threads
     * racing on the first call do not each create one. Because destory sets instance back to null,
     * the next call builds a fresh manager whose open flag is false and whose in-memory map is
     * empty.
     */
    public static QuestionManager getInstance() {
        if (instance == null) {
            synchronized (QuestionManager.class) {
                if (instance == null) {
                    instance = new QuestionManager();
                }
            }
        }
        return instance;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    /**
     * Each call replaces the file logger. The context is later compared by identity in destory and
     * used by retrySno to look up LiveAndBackDebug.
     */
    public void setContext(Context context) {
        this.mContext = context;
        logToFile = new LogToFile(context, TAG);

    }

    /**
     * Only the context that was last passed to setContext can tear the manager down; any other
     * context leaves it in place. Dropping instance discards the in-memory preload map and the
     * open flag along with the context.
     */
    public void destory(Context context) {
        if (mContext == context) {
            mContext = null;
            logToFile = null;
            instance = null;
        }
    }

    /**
     * Every database method calls this again and null-checks the result, treating a null manager
     * as "database unavailable" and returning quietly instead of throwing.
     */
    private DbManager getDbManager() {
        return DBManager.getInstance().getDbUtils();
    }

    private void log(String postion) {
        if (logToFile != null && !TextUtils.isEmpty(postion)) {
            logToFile.d(postion);
        }
    }

    private void loge(String postion, Throwable e) {
        if (logToFile != null && !TextUtils.isEmpty(postion)) {
            logToFile.e(postion, e);
        }
    }

    private void getQuestionLog(String planId, String coursewareId, String packageId, String pageIds, String action) {
        getQuestionLog(planId, coursewareId, packageId, pageIds, action, "");
    }

    private void getQuestionLog(String planId, String coursewareId, String packageId, String pageIds, String action, String data) {
        log("get_local_question planId = " + planId + " coursewareId = " + coursewareId + " packageId = " + packageId +
                " pageIds = " + pageIds + " action = " + action + " data = " + data);
    }

    /**
     * Writes the same line as the six-argument overload; renderId is accepted but does not appear
     * in the message.
     */
    private void getQuestionLog(String planId, String coursewareId, String packageId, String pageIds, int renderId, String action, String data) {
        log("get_local_question planId = " + planId + " coursewareId = " + coursewareId + " packageId = " + packageId +
                " pageIds = " + pageIds + " action = " + action + " data = " + data);
    }

    /**
     * 是否开启生成习题
     */
    private boolean isOpenQuestionGet = false;

    /**
     * Gate read by both getQuestion overloads and getSelfCourseWare; while false they log a
     * "closed" action and return null. getProLoadQuestion does not read it.
     */
    public void setOpenQuestionGet(boolean openQuestionGet) {
        isOpenQuestionGet = openQuestionGet;
    }

    /**
     * testId is the key later passed to findById, so entities without one are skipped.
     * saveOrUpdate replaces the row with the same id, so fetching a plan again overwrites its
     * packages. A DbException is reported and logged but not rethrown.
     */
    public void saveQuestion(CoursewareQuestionEntity coursewareQuestionEntity) {
        try {
            if (getDbManager() != null && coursewareQuestionEntity != null && coursewareQuestionEntity.getTestId() != null) {
                getDbManager().saveOrUpdate(coursewareQuestionEntity);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            log(" save_question_fail（maybe database init error）" + e.toString() + " entity = " + coursewareQuestionEntity);
        }
    }

    /**
     * * 拉取课件test
     */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String interactionId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "preload_question_closed");
            return null;
        }
        Exception exception = null;
        getQuestionLog(planId, coursewareId, packageId, pageIds, "start", interactionId);
        // The ids are joined with underscores; for example plan "123", courseware "45" and package
        // "6" give the key "123_45_6", the same key coursewareGet stores under.
        CoursewareQuestionEntity coursewareQuestionEntity = getQuestion(planId, coursewareId, packageId);
        if (coursewareQuestionEntity != null && !TextUtils.isEmpty(coursewareQuestionEntity.getTestMsg())) {
            try {
                getQuestionLog(planId, coursewareId, packageId, pageIds, "info", coursewareQuestionEntity.getTestMsg());
                JSONObject jsonObject = new JSONObject(coursewareQuestionEntity.getTestMsg());
                String pkgId = jsonObject.optString("name", "");
                JSONArray jsonArray = jsonObject.optJSONArray("pageList");
                if (jsonArray != null) {

                    String[] mpageIds;
                    // pageIds is comma-separated: "p1,p2" becomes two ids, and a value with no
                    // comma becomes a one-element array. A null pageIds throws here and ends up in
                    // the catch below, so the method returns null.
                    if (pageIds.contains(",")) {
                        mpageIds = pageIds.split(",");
                    } else {
                        mpageIds = new String[]{pageIds};
                    }

                    // The output follows the order of the requested ids, not the cached order. An
                    // id listed twice in pageIds adds its page twice, and ids with no matching
                    // cached page are dropped.
                    JSONArray newPageObj = new JSONArray();
                    for (int i = 0, len1 = mpageIds.length; i < len1; i++) {
                        String pageId = mpageIds[i];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonPage = jsonArray.optJSONObject(j);
                            String id = jsonPage.optString("id", "");
                            if (pageId.equals(id)) {
                                newPageObj.put(jsonPage);
                            }
                        }
                    }
                    // Only this freshly parsed object is changed; the cached testMsg string keeps
                    // every page.
                    jsonObject.put("pageList", newPageObj);
                    // isAnswer is copied from the answer-state row keyed by interactionId; when
                    // there is no such row the key is left out of the result.
                    if (!TextUtils.isEmpty(interactionId)) {
                        AnswerStateEntity answerStateEntity = getAnswerState(interactionId);
                        if (answerStateEntity != null) {
                            jsonObject.put("isAnswer", answerStateEntity.getIsAnswer());
                        }
                    }
                    String json = jsonObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pageIds, "success", json);
                    return json;
                } else {
                    // A package without pageList falls through to the null return, so the caller
                    // fetches the question from the network instead.
                    logger.d("pageArray 为空" + pageIds + "interactionId" + interactionId + "题目信息" + jsonObject.toString());
                }


            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                exception = e;
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "no local question");
        }
        if (exception != null) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "fail", "error: " + exception.getMessage());
            logger.d(String.format(" get local question error: %s, planId=%s, coursewareId=%s, packageId=%s, pageIds=%s", exception.getMessage(), planId, coursewareId, packageId, pageIds));
        }
        // Every path that reaches this point returns null: the gate is closed, nothing is cached,
        // there is no pageList, or parsing failed.
        logger.d("该题无本地缓存，走拉题接口" + pageIds + "interactionId" + interactionId);
        return null;
    }

    /**
     * Works like the five-argument overload, but inside each selected page it also moves the
     * interactions whose id equals renderId to the front of interactList.
     */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String interactionId, int renderId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "preload_question_closed");
            return null;
        }
        Exception exception = null;
        getQuestionLog(planId, coursewareId, packageId, pageIds, renderId, "start", interactionId);
        CoursewareQuestionEntity coursewareQuestionEntity = getQuestion(planId, coursewareId, packageId);
        if (coursewareQuestionEntity != null && !TextUtils.isEmpty(coursewareQuestionEntity.getTestMsg())) {
            try {
                getQuestionLog(planId, coursewareId, packageId, pageIds, renderId, "info", coursewareQuestionEntity.getTestMsg());
                JSONObject jsonObject = new JSONObject(coursewareQuestionEntity.getTestMsg());
                String pkgId = jsonObject.optString("name", "");
                JSONArray jsonArray = jsonObject.optJSONArray("pageList");
                if (jsonArray != null) {

                    String[] mpageIds;
                    if (pageIds.contains(",")) {
                        mpageIds = pageIds.split(",");
                    } else {
                        mpageIds = new String[]{pageIds};
                    }

                    JSONArray newPageObj = new JSONArray();
                    for (int i = 0, len1 = mpageIds.length; i < len1; i++) {
                        String pageId = mpageIds[i];
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonPage = jsonArray.optJSONObject(j);
                            String id = jsonPage.optString("id", "");
                            //题型过滤
                            if (pageId.equals(id)) {
                                JSONArray interactList = jsonPage.optJSONArray("interactList");
                                if (interactList != null) {
                                    JSONArray interJsonArray = new JSONArray();
                                    for (int k = 0; k < interactList.length(); k++) {
                                        JSONObject interObj = interactList.optJSONObject(k);
                                        String intrId = interObj.optString("id", "0");
                                        // renderId is compared as a string, and an interaction
                                        // with no id counts as "0", so a renderId of 0 matches
                                        // interactions that lack an id.
                                        boolean equals = intrId.equals(String.valueOf(renderId));
                                        if (equals) {
                                            // Shifts every collected element one slot right, then
                                            // writes the match at index 0. For example, with [A,B]
                                            // collected and a match C, the array becomes [A,B,B],
                                            // then [A,A,B], then [C,A,B]. When there are several
                                            // matches, later ones end up ahead of earlier ones.
                                            for (int m = interJsonArray.length(); m > 0; m--) {
                                                interJsonArray.put(m, interJsonArray.opt(m - 1));
                                            }
                                            interJsonArray.put(0, interObj);
                                        } else {
                                            interJsonArray.put(interObj);
                                        }
                                    }
                                    // jsonPage is the object held inside jsonArray, so the
                                    // reordered list replaces the original on that same parsed
                                    // object before it is added to the output.
                                    jsonPage.put("interactList", interJsonArray);
                                }
                                newPageObj.put(jsonPage);
                            }
                        }
                    }
                    jsonObject.put("pageList", newPageObj);
                    if (!TextUtils.isEmpty(interactionId)) {
                        AnswerStateEntity answerStateEntity = getAnswerState(interactionId);
                        if (answerStateEntity != null) {
                            jsonObject.put("isAnswer", answerStateEntity.getIsAnswer());
                        }
                    }


                    String json = jsonObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pageIds, "success", json);
                    return json;
                } else {
                    logger.d("pageArray 为空" + pageIds + "interactionId" + interactionId + "题目信息" + jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                exception = e;
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "no local question");
        }
        if (exception != null) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "fail", "error: " + exception.getMessage());
            logger.d(String.format(" get local question error: %s, planId=%s, coursewareId=%s, packageId=%s, pageIds=%s", exception.getMessage(), planId, coursewareId, packageId, pageIds));
        }

        logger.d("该题无本地缓存，走拉题接口" + pageIds + "interactionId" + interactionId);
        return null;
    }

    /**
     * The resend runs on the live thread pool and holds the class lock only while it reads the
     * pending rows and queues the requests. Results arrive later in MyHttpCallBack, outside the
     * lock.
     */
    public void submitUnAnswer(final LiveHttpManager mHttpManager, final String interactionId) {
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (QuestionManager.class) {
                    List<AnswerStateEntity> unAnswerList = getUnAnswerList();
                    int reCount = 0;
                    if (unAnswerList != null) {
                        for (AnswerStateEntity answerEntity : unAnswerList) {
                            // A row is resent only if it has a submit URL, answer data, and an
                            // interaction id that is neither empty nor the literal string "null".
                            // The row whose id equals the interactionId argument is skipped.
                            if (!TextUtils.isEmpty(answerEntity.getSubmitUrl()) && !TextUtils.isEmpty(answerEntity.getAnswerData()) && !TextUtils.isEmpty(answerEntity.getInterectionId()) && answerEntity.getInterectionId() != null && !"null".equals(answerEntity.getInterectionId())) {
                                if (!answerEntity.getInterectionId().equals(interactionId)) {
                                    reCount++;
                                    HttpRequestParams answerEntityParams = new HttpRequestParams();
                                    // Each request gets its own callback holding that row's
                                    // entity, so the response updates the matching row.
                                    MyHttpCallBack myHttpCallBack = new MyHttpCallBack(answerEntity);
                                    myHttpCallBack.url = answerEntity.getSubmitUrl();
                                    answerEntityParams.setJson(answerEntity.getAnswerData());
                                    if (mHttpManager != null) {
                                        // The stored answer data is posted as the JSON body to the
                                        // stored URL. When mHttpManager is null nothing is sent,
                                        // but reCount still counts the row.
                                        mHttpManager.sendJsonPostDefault(myHttpCallBack.url, answerEntityParams, myHttpCallBack);
                                    } else {
                                        log("submitUnAnswer() LiveHttpManager null");
                                    }
                                }
                            }
                        }
                        logger.d("start_submit_no_answer_question：" + reCount);
                    }
                }
            }
        });

    }

    /**
     * Deletes rows whose plan_date compares <= dayValue from both tables and returns the combined
     * count. If the first delete throws, the second still runs, and only the rows actually deleted
     * are counted.
     */
    public int clearData(final int dayValue) {
        int effectedCount = 0;
        try {
            if (getDbManager() != null) {
                effectedCount = getDbManager().delete(CoursewareQuestionEntity.class, WhereBuilder.b("plan_date", "<=", dayValue));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        try {
            if (getDbManager() != null) {
                effectedCount += getDbManager().delete(AnswerStateEntity.class, WhereBuilder.b("plan_date", "<=", dayValue));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }

        log("clearData_dayValue : " + dayValue);
        return effectedCount;
    }

    /**
     * 使用mmkv兜底预生成的getQuestion
     */
    private CoursewareQuestionEntity getQuestion(String planId, String coursewareId, String packageId) {
        // Uses the same planId_coursewareId_packageId format as the keys written by coursewareGet.
        String testId = planId + "_" + coursewareId + "_" + packageId;
        return getQuestion(testId);
    }

    /**
     * Taken from the application when the instance is built. Question JSON is stored and read here
     * with mode 1, while coursewareGet stores the versions list through
     * ShareDataManager.getInstance() with mode 2.
     */
    protected ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();

    /**
     * 使用mmkv兜底预生成的getQuestion
     */
    private CoursewareQuestionEntity getQuestion(String testId) {
        // Lookup order: first a database row with a non-empty testMsg. Otherwise, including when
        // the manager is null or any exception is thrown, the key-value copy that the fetch
        // methods saved under the same test id.
        try {
            if (getDbManager() != null) {
                CoursewareQuestionEntity questionEntity = getDbManager().findById(CoursewareQuestionEntity.class, testId);
                if (questionEntity != null && !TextUtils.isEmpty(questionEntity.getTestMsg())) {
                    log("getDbManager_return_question" + testId + questionEntity.getTestMsg() + "end");
                    return questionEntity;
                } else {
                    log("getDbManager()_entity_null go_MMKV" + testId);
                    return getQuestionWithMMKV(testId);
                }
            } else {
                log("init_getDbManager()_null go_MMKV" + testId);
                return getQuestionWithMMKV(testId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception_getCourse" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return getQuestionWithMMKV(testId);
        }
    }

    /**
     * 从mmkv获取courseware
     */
    private CoursewareQuestionEntity getQuestionWithMMKV(String testId) {
        log("from_MMKV_start" + testId);
        // An empty default means "not found". The rebuilt entity carries only testMsg and testId,
        // with no planId, plan date or render id.
        String courseMessage = mShareDataManager.getString(testId, "", 1);
        if (!courseMessage.isEmpty()) {
            CoursewareQuestionEntity courseware = new CoursewareQuestionEntity();
            courseware.setTestMsg(courseMessage);
            courseware.setTestId(testId);
            log("from_MMKV_courseMessage" + courseMessage);
            return courseware;
        } else {
            log("from_MMKV_error" + testId);
            return null;
        }
    }

    /**
     * The self-test key is planId_packageId, matching the planId_testId key written by
     * selfCoursewareGet. Unlike getQuestion, this returns "" rather than null when nothing is
     * cached or parsing fails, and it returns the whole test JSON without page filtering.
     */
    public String getSelfCourseWare(String planId, String packageId, String interactionId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, planId, packageId, "self_preload_question_closed");
            return null;
        }
        String id = planId + "_" + packageId;
        CoursewareQuestionEntity coursewareQuestionEntity = getQuestion(id);
        String jsonStr = "";
        if (coursewareQuestionEntity != null && !TextUtils.isEmpty(coursewareQuestionEntity.getTestMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(coursewareQuestionEntity.getTestMsg());
                if (!TextUtils.isEmpty(interactionId)) {
                    AnswerStateEntity answerStateEntity = getAnswerState(interactionId);
                    if (answerStateEntity != null) {
                        jsonObject.put("isAnswer", answerStateEntity.getIsAnswer());
                    }
                }
                // If parsing throws, jsonStr is still "" and that empty string is what gets logged
                // and returned.
                jsonStr = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                log("get_local_self_question_error_planId = " + id +
                        " jsonStr = " + jsonStr);
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
        log("get_local_self_question planId = " + id +
                " jsonStr = " + jsonStr);
        return jsonStr;
    }

    /**
     * The argument is matched against the row id, which the other paths fill with a test id such
     * as "123_45_6". The method returns true whether or not a row matched, and false only for a
     * null manager or a DbException. The key-value copy is not removed, so getQuestion can still
     * find the package there.
     */
    public boolean deleteQuestion(String planId) {
        boolean isDelete = false;
        try {
            if (getDbManager() != null) {
                getDbManager().deleteById(CoursewareQuestionEntity.class, planId);
                isDelete = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("deleteQuestion_erroe" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return false;
        }
        return isDelete;
    }

    /**
     * 获取未填写的答题信息
     */
    public List<AnswerStateEntity> getUnAnswerList() {
        try {
            if (getDbManager() != null) {
                // A row is pending while is_submit is not "1" and error_count is below 5. Only
                // resends that end in onPmError raise error_count, so such a row is tried at most
                // five times; network failures in onPmFailure do not count.
                return getDbManager().selector(AnswerStateEntity.class).where("is_submit", "!=", "1").and("error_count", "<", 5).findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("getUnAnswerList" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return null;
        }
        // Reached only when the manager is null, so callers must handle null as well as an empty
        // list.
        return null;
    }

    /**
     * The existing row is looked up by interaction id only to decide which timestamp to stamp:
     * updateTime when the row exists, createTime when it is new. A null entity throws inside the
     * try and is only logged.
     */
    public void saveAnswerState(AnswerStateEntity answerStateEntity) {
        try {
            if (getDbManager() != null && answerStateEntity.getInterectionId() != null) {
                AnswerStateEntity entity = getDbManager().findById(AnswerStateEntity.class, answerStateEntity.getInterectionId());
                if (entity != null) {
                    answerStateEntity.setUpdateTime(formatDate(new Date(System.currentTimeMillis())));
                } else {
                    answerStateEntity.setCreateTime(formatDate(new Date(System.currentTimeMillis())));
                }
                getDbManager().saveOrUpdate(answerStateEntity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("saveAnswerState_error" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * 获取答题信息的答题状态信息
     * 目前是根据interactionId 查询唯一性的数据
     */
    public AnswerStateEntity getAnswerState(String interactionId) {
        try {
            if (getDbManager() != null && interactionId != null) {
                // findById yields null when no row has this interaction id, and that null is
                // logged and returned unchanged.
                AnswerStateEntity answerStateEntity = getDbManager().findById(AnswerStateEntity.class, interactionId);
                log("getAnswerState_interactionId: " + interactionId + "entity" + answerStateEntity);
                return answerStateEntity;
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("getAnswerStateErroe" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return null;
        }
        return null;
    }


    /**
     * 删除题目表与答题状态表
     */
    public boolean dropTable() {
        // Drops both tables outright. It returns true even when the manager is null, so true does
        // not prove anything was dropped.
        try {
            if (getDbManager() != null) {
                getDbManager().dropTable(CoursewareQuestionEntity.class);
                getDbManager().dropTable(AnswerStateEntity.class);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return false;
        }
        return true;
    }

    public boolean clearQuestionTable() {
        try {
            if (getDbManager() != null) {
                // Removes question rows with a delete on test_id instead of dropping the table, so
                // the table stays; answer states are not touched. It also returns true when the
                // manager is null.
                getDbManager().delete(CoursewareQuestionEntity.class, WhereBuilder.b("test_id", "!=", null));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return false;
        }
        return true;
    }

    /**
     * Unlike dropTable, this returns false when the manager is null.
     */
    public boolean dropAnswerStateTable() {
        try {
            if (getDbManager() != null) {
                getDbManager().dropTable(AnswerStateEntity.class);
                return true;
            } else {
                return false;
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return false;
    }

    public void coursewareGet(final LiveHttpManager mHttpManager, String planId) {
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        log("start_plan_courseware_get：planId=" + planId);
        XesLog.d("start_plan_courseware_get：planId=" + planId);
        // planId must parse as an int; a non-numeric id throws NumberFormatException here, before
        // any request is made.
        mHttpManager.newCoursewareGet(COURSEWARE_GET_URL, Integer.parseInt(planId), true, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Parsing and storage are handed to the light thread pool instead of running on
                // the HTTP callback thread.
                if (responseEntity.getJsonObject() != null && responseEntity.getJsonObject() instanceof JSONObject) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            QuestionManager.this.logger.d(responseEntity.getJsonObject().toString());
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            // Keys are built from the planId in the response body, not from the
                            // method argument.
                            String planId = jsonObject.optString("planId");
                            long stime = jsonObject.optLong("stime");
                            String name = jsonObject.optString("name");
                            coursewareId = jsonObject.optString("coursewareId");
                            JSONArray versionsArray = jsonObject.optJSONArray("versions");
                            StringBuilder stringBuilder = new StringBuilder();
                            // Versions are joined with commas, so ["a","b","c"] becomes "a,b,c"; a
                            // missing or empty array stores "". This value is saved under planId +
                            // "courseware" even when coursewareId turns out to be empty.
                            if (versionsArray != null && versionsArray.length() > 0) {
                                for (int j = 0; j < versionsArray.length(); j++) {
                                    String version = versionsArray.optString(j);
                                    if (j == versionsArray.length() - 1) {
                                        stringBuilder.append(version);
                                    } else {
                                        stringBuilder.append(version);
                                        stringBuilder.append(",");
                                    }
                                }
                            }
                            ShareDataManager.getInstance().put(planId + COURSEWARE, stringBuilder.toString(), 2, true);
                            // Without a coursewareId no package key can be built, so processing
                            // stops after the versions are saved.
                            if (TextUtils.isEmpty(coursewareId)) {
                                QuestionManager.this.log("plan_courseware_get_no_coursewareId = " + planId);
                                return;
                            }
                            if (jsonObject.has("packageList")) {
                                JSONArray packageList = jsonObject.optJSONArray("packageList");
                                if (packageList != null) {
                                    for (int i = 0; i < packageList.length(); i++) {
                                        JSONObject packageJson = packageList.optJSONObject(i);
                                        // Each package is stored three ways under
                                        // planId_coursewareId_packageId: in the in-memory map read
                                        // by proLoadQuestion, as a database row, and as the
                                        // key-value copy used as the read fallback. isPreShow
                                        // becomes renderId, which proLoadQuestion reads to decide
                                        // what to preload.
                                        String packageId = packageJson.optString("packageId");
                                        int isPreShow = packageJson.optInt("isPreShow");
                                        CoursewareQuestionEntity coursewareQuestionEntity = new CoursewareQuestionEntity();
                                        coursewareQuestionEntity.setTestId(planId + "_" + coursewareId + "_" + packageId);
                                        coursewareQuestionEntity.setPlanId(planId);
                                        // stime is in seconds and Date takes milliseconds, hence
                                        // the multiplication by 1000 before formatting.
                                        coursewareQuestionEntity.setPlanDate(formatDate(new Date(stime * 1000l)));
                                        coursewareQuestionEntity.setTestMsg(packageJson.toString());
                                        coursewareQuestionEntity.setRenderId(isPreShow);
                                        // The map keeps insertion order, so preload order follows
                                        // packageList; putting an existing key again replaces the
                                        // value but keeps its original position.
                                        coursewareQuestionEntityHashMap.put(coursewareQuestionEntity.getTestId(), coursewareQuestionEntity);
                                        QuestionManager.getInstance().saveQuestion(coursewareQuestionEntity);
                                        mShareDataManager.put(planId + "_" + coursewareId + "_" + packageId, packageJson.toString(), 1);
                                    }
                                    QuestionManager.this.log("plan_courseware_get_success：number = " + packageList.length());
                                    XesLog.d("plan_courseware_get_success：number = " + packageList.length());
                                }
                            }
                        }
                    };
                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(runnable);

                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                QuestionManager.this.log("plan_courseware_get_error = " + msg);
            }
        });
    }


    public void selfCoursewareGet(LiveHttpManager mHttpManager, String planId) {
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        log("start_self_courseware_get：planId=" + planId);
        // Follows the same path as coursewareGet, but reads the "tests" array, keys each entry as
        // planId_testId and sets renderId to 0. Those entries also enter the in-memory map, where
        // proLoadQuestion stops its search when it reaches one of them.
        mHttpManager.newCoursewareGet(SELF_COURSEWARE_GET_URL, Integer.parseInt(planId), false, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) {

                if (responseEntity.getJsonObject() != null && responseEntity.getJsonObject() instanceof JSONObject) {

                    QuestionManager.this.logger.d(responseEntity.getJsonObject().toString());
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                            String planId = jsonObject.optString("planId");
                            long stime = jsonObject.optLong("stime");
                            if (jsonObject.has("tests")) {
                                JSONArray packageList = jsonObject.optJSONArray("tests");
                                if (packageList != null) {
                                    for (int i = 0; i < packageList.length(); i++) {
                                        JSONObject jsonTest = packageList.optJSONObject(i);
                                        String testId = jsonTest.optString("testId");
                                        CoursewareQuestionEntity coursewareQuestionEntity = new CoursewareQuestionEntity();
                                        coursewareQuestionEntity.setTestId(planId + "_" + testId);
                                        coursewareQuestionEntity.setPlanId(planId);
                                        coursewareQuestionEntity.setPlanDate(formatDate(new Date(stime * 1000l)));
                                        coursewareQuestionEntity.setTestMsg(jsonTest.toString());
                                        coursewareQuestionEntity.setRenderId(0);
                                        QuestionManager.getInstance().saveQuestion(coursewareQuestionEntity);
                                        coursewareQuestionEntityHashMap.put(coursewareQuestionEntity.getTestId(), coursewareQuestionEntity);
                                        mShareDataManager.put(planId + "_" + testId, jsonTest.toString(), 1);
                                    }
                                    QuestionManager.this.log("self_courseware_get_success：number = " + packageList.length());
                                    XesLog.e("self_courseware_get_success：number = " + packageList.length());
                                }
                            }
                        }
                    };

                    ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(runnable);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                QuestionManager.this.log("self_plan_courseware_get_error = " + msg);
            }
        });
    }

    /**
     * Handles the response for one resent answer row. Success, or a reply that reports a duplicate
     * submission, marks the row submitted; other error replies raise its error count.
     */
    private class MyHttpCallBack extends HttpCallBack {
        private AnswerStateEntity stateEntity;

        public MyHttpCallBack(AnswerStateEntity answerStateEntity) {
            super(false);
            this.stateEntity = answerStateEntity;
        }

        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            // Marking the row submitted before saving removes it from getUnAnswerList, so later
            // submitUnAnswer calls stop resending it.
            stateEntity.setIsSubmit(1);
            retrySno();
            saveAnswerState(stateEntity);
            QuestionManager.this.log("again_submit_success: " + stateEntity + "responseEntity : " + responseEntity);
        }

        @Override
        public void onPmError(ResponseEntity responseEntity) {
            super.onPmError(responseEntity);
            //重复提交的处理
            if (responseEntity != null && (60902 == responseEntity.getBusinessCode()
                    || responseEntity.getErrorMsg().contains("重复提交"))) {
                retrySno();
                stateEntity.setIsSubmit(1);
                saveAnswerState(stateEntity);
            } else {
                // Any other error reply adds one to the count that getUnAnswerList compares
                // against 5.
                stateEntity.setErrorCount(stateEntity.getErrorCount() + 1);
                saveAnswerState(stateEntity);
                QuestionManager.this.log("again_submit_fail: " + stateEntity + "responseEntity : " + responseEntity);
            }

        }

        @Override
        public void onPmFailure(Throwable error, String msg) {
            super.onPmFailure(error, msg);
            //其他提交失败重复提交
            if (msg.contains("重复提交")) {
                retrySno();
                stateEntity.setIsSubmit(1);
                saveAnswerState(stateEntity);
            }
        }

        /**
         * @description 上报重传提交日志
         */
        private void retrySno() {
            // If the stored retry log parses to a non-empty map, its fields are reported as they
            // are; otherwise a default entry is built from the row's interaction id, update time,
            // error count and event type. Nothing is reported when no LiveAndBackDebug is found
            // for mContext, as after destory.
            String logString = stateEntity.getRetrySno();
            LiveAndBackDebug liveAndBackDebug = ProxUtil.getProxUtil().get(QuestionManager.this.mContext, LiveAndBackDebug.class);
            if (liveAndBackDebug != null) {
                Map<String, String> logMap = JSON.parseObject(logString, HashMap.class);
                StableLogHashMap stableLog = new StableLogHashMap();
                if (logMap != null && !logString.isEmpty()) {
                    stableLog.getData().putAll(logMap);
                } else {
                    stableLog.addSno("100.3").addStable("1").addUseMemMb();
                    stableLog.addInteractionId(stateEntity.getInterectionId());
                    stableLog.addEx("Y");
                    stableLog.put("reqTime", stateEntity.getUpdateTime());
                    stableLog.put("isResubmit", "1");
                    stableLog.put("errMsg", "失败重传次数" + stateEntity.getErrorCount() + stateEntity.getEventType());
                }
                liveAndBackDebug.umsAgentDebugInter(stateEntity.getEventType(), stableLog);
            }

        }
    }

    /**
     * 根据planId 获取proload 的习题
     */
    public String getProLoadQuestion() {
        // With empty ids the key becomes "__", which proLoadQuestion treats as a request for the
        // first cached entry.
        return getProLoadQuestion("", "", "");

    }

    /**
     * 查找指定题目之后的预加载题目
     */
    private CoursewareQuestionEntity proLoadQuestion(String testID) {
        // Walks the map in insertion order. After passing the entry for testID, which is marked
        // renderId 2, it returns the next entry with renderId 1, returns null at the first entry
        // with renderId 0, and skips any other value. For example, with [A(1), B(1), C(0)], asking
        // for A marks A and returns B, and asking for B then marks B and returns null at C. An
        // empty map or an unknown id returns null.
        boolean isFind = false;
        for (Map.Entry<String, CoursewareQuestionEntity> entry : coursewareQuestionEntityHashMap.entrySet()) {
            if (testID.equals("__")) {
                return entry.getValue();
            }
            if (isFind) {
                //renderId 为 1 的题目作为预加载返回
                if (entry.getValue().getRenderId() == 1) {
                    return entry.getValue();
                }
                //renderId 为 0 时不预加载
                if (entry.getValue().getRenderId() == 0) {
                    return null;
                }

            }
            if (entry.getKey().equals(testID)) {
                isFind = true;
                entry.getValue().setRenderId(2);
            }
        }
        return null;
    }

    /**
     * 根据planId 获取proload 的习题
     */
    public String getProLoadQuestion(String planId, String coursewareId, String packageId) {
        // Returns the whole cached package JSON only if it contains a pageList, and "" otherwise.
        // This method is not gated by isOpenQuestionGet. The packageId read from the JSON goes
        // into the pageIds slot of the log line.
        CoursewareQuestionEntity coursewareQuestionEntity = proLoadQuestion(planId + "_" + coursewareId + "_" + packageId);
        if (coursewareQuestionEntity != null && !TextUtils.isEmpty(coursewareQuestionEntity.getTestMsg())) {
            String pkgId = "";
            try {
                JSONObject proLoadObject = new JSONObject(coursewareQuestionEntity.getTestMsg());
                String name = proLoadObject.optString("name", "");
                JSONArray pageArray = proLoadObject.optJSONArray("pageList");
                pkgId = proLoadObject.optString("packageId");
                if (pageArray != null) {
                    String json = proLoadObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pkgId, "success");
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                getQuestionLog(planId, coursewareId, packageId, pkgId, "error: " + e.getMessage());
                logger.d(String.format("get local question error: %s, planId=%s, coursewareId=%s, packageId=%s, pageIds=%s", e.getMessage(), planId, coursewareId, packageId, pkgId));
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, "", "no local question");
        }
        return "";
    }
}
