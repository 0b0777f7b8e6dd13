/*
 * Caches the courseware questions of a live lesson plan and returns them as trimmed JSON. It also
 * keeps answer-submission state so that unsent answers can be resent. coursewareGet and
 * selfCoursewareGet fetch a plan's packages or tests, then on a light pool thread write each one
 * to the database, to the share-data store and to an ordered in-memory map, all under the same
 * composite key. The getQuestion and getSelfCourseWare lookups read the database first and fall
 * back to the share-data store. They filter or reorder the stored JSON and add the answered flag
 * from the answer-state table, but return nothing until setOpenQuestionGet(true) is called.
 * getProLoadQuestion walks the in-memory map to pick the next package to preload, while
 * submitUnAnswer resends stored answers that were never confirmed and MyHttpCallBack writes each
 * outcome back to the answer-state table.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.question;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.http.LiveHttpManager;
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
import com.evrirex.parentsmeeting.modules.livebusiness.util.LiveThreadPoolExecutor;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginHttpConfig;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * One shared instance is obtained through getInstance. The database helpers below catch database
 * errors themselves and answer with null, false, zero or an early return rather than throwing to
 * the caller.
 */
public class QuestionManager {
    /**
     * Suffix appended to the plan id from the courseware response to form the share-data key for
     * the comma-joined version list, so plan "123" stores its versions under "123courseware".
     */
    public static final String COURSEWARE = "courseware";
    private static final String TAG = "QuestionManager";
    /**
     * Endpoint for whole-plan courseware packages, requested by coursewareGet; the self-test
     * endpoint below is requested by selfCoursewareGet through the same call with a false flag.
     */
    private static final String COURSEWARE_GET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/plan/courseware/get";
    private static final String SELF_COURSEWARE_GET_URL = LivePluginHttpConfig.baseUrl + "/v1/student/plan/test/get";
    /**
     * Reset to null by destory, so the next getInstance builds a fresh manager with an empty
     * memory cache and preloading switched off again.
     */
    private static QuestionManager instance = null;
    /**
     * Second store for question JSON: the fetchers write each package or test here in mode 1, and
     * getQuestionWithMMKV reads it back with the same mode when the database has no usable row.
     */
    protected ShareDataManager mShareDataManager = BaseApplication.getInstance().getShareDataManager();
    /**
     * Held weakly and used only by destory, to check that the caller tearing down is the context
     * that was registered.
     */
    private WeakReference<Context> mContextWeakReference;
    /**
     * In-memory copy of fetched questions, keyed like the database rows. The LinkedHashMap keeps
     * the order in which packages arrived, which proLoadQuestion relies on to find the package
     * after a given one; putting an existing key again keeps its original position. It is locked
     * on itself because the fetch runnables write it from pool threads.
     */
    private LinkedHashMap<String, CoursewareQuestionEntity> coursewareQuestionEntityHashMap = new LinkedHashMap<>();
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * SimpleDateFormat is not thread-safe, so it is only touched through formatDate, which locks
     * on it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Called from the fetch runnables on pool threads and from saveAnswerState on caller threads,
     * hence the lock around the shared formatter.
     */
    private String formatDate(Date date) {
        synchronized (sdf) {
            return sdf.format(date);
        }
    }

    /**
     * Set by setCoursewareId and overwritten by every courseware response inside coursewareGet,
     * with an empty string when the response carries none.
     */
    private String coursewareId;
    /**
     * 默认不打开预读题
     */
    private boolean isOpenQuestionGet = false;

    private QuestionManager() {

    }

    /**
     * Lazily creates the shared manager; the second null check inside the class lock stops two
     * threads that both saw null from each building an instance.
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

    public void setCoursewareId(String courseId) {
        this.coursewareId = courseId;
    }

    public void setContext(Context context) {
        // Replaces any earlier registration; only this context can later reset the singleton
        // through destory.
        mContextWeakReference = new WeakReference<Context>(context);
    }

    /**
     * Ignores calls made before setContext and calls from any other context, so an older screen
     * finishing after a newer one registered does not reset the manager. A match clears the
     * reference and drops the singleton, discarding the memory cache and the preload switch.
     */
    public void destory(Context context) {
        if (mContextWeakReference == null) {
            return;
        }
        if (mContextWeakReference.get() == context) {
            mContextWeakReference.clear();
            instance = null;
        }
    }

    /**
     * Fetched fresh on every use. Callers treat a null result as no database and either skip the
     * write or fall back to the share-data store.
     */
    private DbManager getDbManager() {
        DBManager dbManager = DBManager.getInstance();
        return dbManager.getDbUtils();
    }

    private void getQuestionLog(String planId, String coursewareId,
                                String packageId, String pageIds, String action) {
        // Delegates to the full overload with an empty data field.
        getQuestionLog(planId, coursewareId, packageId, pageIds, action, "");
    }

    private void log(String printMsg) {
    }

    private void loge(String printMsg, Throwable throwable) {
    }

    /**
     * Joins the lookup keys, the step name and any payload into one trace line handed to log.
     */
    private void getQuestionLog(final String planId, final String coursewareId,
                                final String packageId, final String pageIds, final String action,
                                final String data) {
        log("get_local_question planId = " + planId + " coursewareId = " + coursewareId + " packageId = " + packageId
                + " pageIds = " + pageIds + " action = " + action + " data = " + data);
    }

    /**
     * Overload used by the interaction-aware getQuestion; it builds the same message fields as the
     * overload above.
     */
    private void getQuestionLog(final String planId, final String coursewareId,
                                final String packageId, final String pageIds, final int interactId, final String action,
                                final String data) {
        log("get_local_question planId = " + planId + " coursewareId = " + coursewareId + " packageId = " + packageId
                + " pageIds = " + pageIds + " action = " + action + " data = " + data);
    }

    /**
     * 是否打开预读题
     */
    public void setOpenQuestionGet(boolean openQuestionGet) {
        isOpenQuestionGet = openQuestionGet;
    }

    /**
     * Rows without a test id are skipped because that id is the row key, as getQuestion(String)
     * and deleteQuestion show. saveOrUpdate replaces an existing row with the same id instead of
     * adding a second one. A null entity or a missing database means nothing is written.
     */
    public void saveQuestion(CoursewareQuestionEntity entity) {
        try {
            if (getDbManager() != null && entity != null) {
                if (entity.getTestId() == null) {
                    return;
                } else {
                    getDbManager().saveOrUpdate(entity);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            log(" save_question_fail（maybe database init error）" + e.toString() + " entity = " + entity);
        }
    }

    /**
     * Returns the stored package JSON cut down to the requested pages, with callers expected to
     * fetch from the server when it returns null. It returns null when preloading is off, nothing
     * is stored, the package has no pageList, or parsing fails. pageIds is comma-separated and
     * pages come back in that list's order: stored pages 1, 2, 3 with pageIds "3,1" give pageList
     * [page 3, page 1], and an id not present is dropped.
     */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String tempPackageId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "preload_question_closed");
            return null;
        }
        String s = "";
        getQuestionLog(planId, coursewareId, packageId, pageIds, "start", tempPackageId);
        // Looks up by the composite key planId_coursewareId_packageId, the same key coursewareGet
        // writes.
        CoursewareQuestionEntity entity = getQuestion(planId, coursewareId, packageId);
        if (entity != null && !TextUtils.isEmpty(entity.getTestMsg())) {
            try {
                getQuestionLog(planId, coursewareId, packageId, pageIds,
                        "info", entity.getTestMsg());
                JSONObject jsonObject = new JSONObject(entity.getTestMsg());
                String name = jsonObject.optString("name", "");
                JSONArray pageArray = jsonObject.optJSONArray("pageList");
                if (pageArray != null) {
                    String[] pageIdsArray;
                    // A null pageIds throws here and lands in the catch below, so the method
                    // returns null.
                    if (pageIds.contains(",")) {
                        pageIdsArray = pageIds.split(",");
                    } else {
                        pageIdsArray = new String[]{pageIds};
                    }
                    JSONArray newPageArray = new JSONArray();
                    // The outer loop runs over the requested ids and the inner loop over the
                    // stored pages, so output order follows pageIds and a repeated id adds its
                    // page twice.
                    for (String pageId : pageIdsArray) {
                        for (int j = 0; j < pageArray.length(); j++) {
                            JSONObject object = pageArray.optJSONObject(j);
                            String id = object.optString("id", "");
                            if (pageId.equals(id)) {
                                newPageArray.put(object);
                            }
                        }
                    }

                    // Replaces the page list only in this parsed copy; the cached JSON string is
                    // left unchanged.
                    jsonObject.put("pageList", newPageArray);
                    // tempPackageId is the answer-state key. When a state row exists, its isAnswer
                    // value is added so the caller can tell the question was already answered.
                    if (!TextUtils.isEmpty(tempPackageId)) {
                        AnswerStateEntity stateEntity = getAnswerState(tempPackageId);
                        if (stateEntity != null) {
                            jsonObject.put("isAnswer", stateEntity.getIsAnswer());
                        }
                    }
                    s = jsonObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pageIds, "success", s);
                    return s;
                } else {
                    // Falls through to the shared null return below.
                    logger.d("pageArray 为空" + pageIds + "interactionId" + tempPackageId + "题目信息" + jsonObject.toString());
                }
            } catch (Exception e) {
                // Any parse or lookup error is reported and then treated as a cache miss.
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                getQuestionLog(planId, coursewareId, packageId, pageIds,
                        "fail", "error: " + e.getMessage());
                logger.d(String.format(" get local question error: %s, planId=%s, coursewareId=%s," +
                                " packageId=%s, pageIds=%s",
                        e.getMessage(), planId, coursewareId, packageId,
                        pageIds));
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, pageIds,
                    "no local question");
        }
        logger.d("该题无本地缓存，走拉题接口" + pageIds + "interactionId" + tempPackageId);
        return null;
    }


    /**
     * Performs the same lookup and page filtering as the overload above, but rewrites each
     * selected page's interactList so that the interaction whose id equals interactId comes first.
     * Pages without an interactList are copied as they are, and an interaction without an id is
     * compared as "0".
     */
    public String getQuestion(String planId, String coursewareId, String packageId, String pageIds, String tempPackageId, int interactId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, packageId, pageIds, "preload_question_closed");
            return null;
        }
        String s = "";
        getQuestionLog(planId, coursewareId, packageId, pageIds, interactId, "start", tempPackageId);
        CoursewareQuestionEntity entity = getQuestion(planId, coursewareId, packageId);
        if (entity != null && !TextUtils.isEmpty(entity.getTestMsg())) {
            try {
                getQuestionLog(planId, coursewareId, packageId, pageIds, interactId, "info", entity.getTestMsg());
                JSONObject jsonObject = new JSONObject(entity.getTestMsg());
                String name = jsonObject.optString("name", "");
                JSONArray pageArray = jsonObject.optJSONArray("pageList");
                if (pageArray != null) {
                    String[] pageIdsArray;
                    if (pageIds.contains(",")) {
                        pageIdsArray = pageIds.split(",");
                    } else {
                        pageIdsArray = new String[]{pageIds};
                    }
                    JSONArray newPageArray = new JSONArray();
                    for (String pageId : pageIdsArray) {
                        for (int j = 0; j < pageArray.length(); j++) {
                            JSONObject pageObject = pageArray.optJSONObject(j);
                            String id = pageObject.optString("id", "");
                            if (pageId.equals(id)) {
                                //判断是否包含 interactList
                                JSONArray interactListArray = pageObject.optJSONArray("interactList");
                                if (interactListArray == null) {
                                    newPageArray.put(pageObject);
                                } else {
                                    JSONArray newInteractList = new JSONArray();
                                    //遍历 interactList 列表
                                    for (int i = 0; i < interactListArray.length(); i++) {
                                        JSONObject interact = interactListArray.optJSONObject(i);
                                        //判断 与 interactId 相同
                                        boolean hasRealInteractId = interact.optString("id", "0").equals(String.valueOf(interactId));
                                        // A match is moved to the front by shifting every
                                        // collected entry one slot right and writing it at index
                                        // 0. For example, after a and b, a match X gives [a, b,
                                        // b], then [a, a, b], then [X, a, b], and a later c is
                                        // appended as [X, a, b, c]. With several matches the last
                                        // one ends up first.
                                        if (hasRealInteractId) {
                                            //将相同的放到 interactList  第一位
                                            for (int k = newInteractList.length(); k > 0; k--) {
                                                newInteractList.put(k, newInteractList.opt(k - 1));
                                            }
                                            newInteractList.put(0, interact);
                                        } else {
                                            newInteractList.put(interact);
                                        }
                                    }
                                    // The rebuilt list goes into the parsed page object only, so
                                    // the cached string stays as fetched.
                                    pageObject.put("interactList", newInteractList);
                                    newPageArray.put(pageObject);
                                }
                            }
                        }
                    }

                    jsonObject.put("pageList", newPageArray);

                    if (!TextUtils.isEmpty(tempPackageId)) {
                        AnswerStateEntity stateEntity = getAnswerState(tempPackageId);
                        if (stateEntity != null) {
                            jsonObject.put("isAnswer", stateEntity.getIsAnswer());
                        }
                    }
                    s = jsonObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pageIds, "success", s);
                    return s;
                } else {
                    logger.d("pageArray 为空" + pageIds + "interactionId" + tempPackageId + "题目信息" + jsonObject.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                getQuestionLog(planId, coursewareId, packageId, pageIds,
                        "fail", "error: " + e.getMessage());
                logger.d(String.format(" get local question error: %s, planId=%s, coursewareId=%s," +
                                " packageId=%s, pageIds=%s",
                        e.getMessage(), planId, coursewareId, packageId,
                        pageIds));
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, pageIds,
                    "no local question");
        }
        logger.d("该题无本地缓存，走拉题接口" + pageIds + "interactionId" + tempPackageId);
        return null;
    }

    /**
     * On a pool thread, resends every stored answer that has not been confirmed, skipping the
     * answer whose interaction id equals packageId.
     */
    public void submitUnAnswer(final LiveHttpManager mHttpManager, final String packageId) {
        LiveThreadPoolExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The class lock stops two calls from running the unsent-row query and the
                // dispatch loop at the same time.
                synchronized (QuestionManager.class) {
                    List<AnswerStateEntity> answerStateEntityList = getUnAnswerList();
                    if (answerStateEntityList != null) {
                        int coun = 0;
                        // A row qualifies only with a submit URL, answer JSON and an interaction
                        // id that is neither empty nor the literal string "null", and the row for
                        // the current packageId is left alone.
                        for (AnswerStateEntity stateEntity : answerStateEntityList) {
                            //不是当前题目的未提交答案重新提交
                            if (!TextUtils.isEmpty(stateEntity.getSubmitUrl())
                                    && !TextUtils.isEmpty(stateEntity.getAnswerData())
                                    && !TextUtils.isEmpty(stateEntity.getInterectionId())
                                    && stateEntity.getInterectionId() != null
                                    && !"null".equals(stateEntity.getInterectionId())
                                    && !stateEntity.getInterectionId().equals(packageId)) {
                                coun++;
                                HttpRequestParams requestParams = new HttpRequestParams();
                                // Each request gets its own callback holding its row, so the
                                // outcome is written back to that row.
                                MyHttpCallBack myHttpCallBack = new MyHttpCallBack(stateEntity);
                                myHttpCallBack.url = stateEntity.getSubmitUrl();
                                requestParams.setJson(stateEntity.getAnswerData());
                                mHttpManager.sendJsonPostDefault(myHttpCallBack.url, requestParams, myHttpCallBack);
                            }
                        }
                        logger.d("start_submit_no_answer_question：" + coun);
                    }
                }
            }
        });
    }

    /**
     * 清除题目内容和答题状态
     */
    public int clearData(int dayValue) {
        // Deletes rows whose plan_date is at or before dayValue from both the question table and
        // the answer-state table, and returns the total number removed. The two deletes run
        // independently: a failure in the first still lets the second run, and the failed one
        // counts as 0.
        int sw = 0, sum2 = 0;
        try {
            if (getDbManager() != null) {
                sw = getDbManager().delete(CoursewareQuestionEntity.class, WhereBuilder.b("plan_date", "<=", dayValue));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }

        try {
            if (getDbManager() != null) {
                sum2 = getDbManager().delete(AnswerStateEntity.class, WhereBuilder.b("plan_date", "<=", dayValue));
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        log("clearData_dayValue : " + dayValue);
        return sw + sum2;
    }

    /**
     * Builds the composite key planId_coursewareId_packageId; for example, plan 10, courseware 20
     * and package 30 give "10_20_30".
     */
    private CoursewareQuestionEntity getQuestion(String planId, String coursewareId, String packageId) {
        return getQuestion(planId + "_" + coursewareId + "_" + packageId);
    }

    /**
     * Tries the database first. A missing row, an empty testMsg, no database or any exception all
     * fall back to the share-data copy, so either store alone can serve a question.
     */
    private CoursewareQuestionEntity getQuestion(String id) {
        try {
            if (getDbManager() != null) {
                CoursewareQuestionEntity entity = getDbManager().findById(CoursewareQuestionEntity.class, id);
                if (entity != null && !TextUtils.isEmpty(entity.getTestMsg())) {
                    log("getDbManager_return_question" + id + entity.getTestMsg() + "end");
                    return entity;
                } else {
                    log("getDbManager()_entity_null go_MMKV" + id);
                    return getQuestionWithMMKV(id);
                }
            } else {
                log("init_getDbManager()_null go_MMKV" + id);
                return getQuestionWithMMKV(id);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("Exception_getCourse" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            return getQuestionWithMMKV(id);
        }
    }

    /**
     * Rebuilds a minimal entity holding only the JSON and the key; plan id, date and render id
     * stay unset. An empty stored string counts as not found and gives null.
     */
    private CoursewareQuestionEntity getQuestionWithMMKV(String id) {
        log("from_MMKV_start" + id);
        String courseMessage = mShareDataManager.getString(id, "", 1);
        if (!courseMessage.isEmpty()) {
            CoursewareQuestionEntity entity = new CoursewareQuestionEntity();
            entity.setTestMsg(courseMessage);
            entity.setTestId(id);
            log("from_MMKV_courseMessage" + courseMessage);
            return entity;
        }
        log("from_MMKV_error" + id);
        return null;
    }

    /**
     * Unlike getQuestion, returns the whole stored test JSON keyed planId_testId, without page
     * filtering. It returns null only when preloading is off, and an empty string when nothing is
     * stored or the JSON cannot be parsed.
     */
    public String getSelfCourseWare(String planId, String testId, String tempPackageId) {
        if (!isOpenQuestionGet) {
            getQuestionLog(planId, coursewareId, planId, testId, "self_preload_question_closed");
            return null;
        }
        String s = "";
        String id = planId + "_" + testId;
        CoursewareQuestionEntity entity = getQuestion(id);

        if (entity != null && !TextUtils.isEmpty(entity.getTestMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(entity.getTestMsg());
                if (!TextUtils.isEmpty(tempPackageId)) {
                    AnswerStateEntity stateEntity = getAnswerState(tempPackageId);
                    if (stateEntity != null) {
                        jsonObject.put("isAnswer", stateEntity.getIsAnswer());
                    }
                }
                s = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                log("get_local_self_question_error_planId = " + id + " jsonStr = ");
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
            }
        }
        log("get_local_self_question planId = " + id + " jsonStr = " + s);
        return s;
    }

    /**
     * Returns true when the delete call completes without a DbException, and false when there is
     * no database or the delete fails.
     */
    public boolean deleteQuestion(String id) {
        boolean result = false;
        try {
            if (getDbManager() != null) {
                getDbManager().deleteById(CoursewareQuestionEntity.class, id);
                result = true;
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("deleteQuestion_erroe" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return result;
    }

    /**
     * Unconfirmed answers are rows whose is_submit is not "1" and which have fewer than five
     * failed attempts. MyHttpCallBack raises error_count on each failure, so a row drops out after
     * its fifth failure, when the count goes from 4 to 5. Returns null when there is no database
     * or the query fails.
     */
    public List<AnswerStateEntity> getUnAnswerList() {
        try {
            if (getDbManager() != null) {
                return getDbManager().selector(AnswerStateEntity.class)
                        .where("is_submit", "!=", "1")
                        .and("error_count", "<", 5)
                        .findAll();
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("getUnAnswerList" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return null;
    }

    /**
     * The interaction id is the row key, so an entity without one is ignored. An existing row gets
     * a fresh updateTime and a new one gets a createTime, both in "yyyy-MM-dd HH:mm:ss" form,
     * before saveOrUpdate writes the entity. A null entity throws inside the try and is only
     * reported.
     */
    public void saveAnswerState(AnswerStateEntity entity) {
        try {
            if (getDbManager() != null) {
                if (entity.getInterectionId() == null) {
                    return;
                }
                AnswerStateEntity answerStateEntity = getDbManager().findById(AnswerStateEntity.class, entity.getInterectionId());
                if (answerStateEntity != null) {
                    entity.setUpdateTime(formatDate(new Date(System.currentTimeMillis())));
                } else {
                    entity.setCreateTime(formatDate(new Date(System.currentTimeMillis())));
                }
                getDbManager().saveOrUpdate(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log("saveAnswerState_error" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
    }

    /**
     * Looks up the answer state by its row key, the interaction id. Returns null for a null key, a
     * missing row, no database or a database error.
     */
    public AnswerStateEntity getAnswerState(String packageId) {
        try {
            if (getDbManager() != null) {
                if (packageId == null) {
                    return null;
                }
                AnswerStateEntity entity = getDbManager().findById(AnswerStateEntity.class, packageId);
                log("getAnswerState_interactionId: " + packageId + "entity" + entity);
                return entity;
            }
        } catch (DbException e) {
            e.printStackTrace();
            log("getAnswerStateErroe" + e.getMessage());
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return null;
    }

    /**
     * Drops both tables and returns false only when a drop throws.
     */
    public boolean dropTable() {
        try {
            if (getDbManager() != null) {
                getDbManager().dropTable(CoursewareQuestionEntity.class);
                getDbManager().dropTable(AnswerStateEntity.class);
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return false;
    }

    /**
     * Deletes question rows by a condition on test_id while keeping the table itself, unlike
     * dropTable; answer states are untouched.
     */
    public boolean clearQuestionTable() {
        try {
            if (getDbManager() != null) {
                getDbManager().delete(CoursewareQuestionEntity.class, WhereBuilder.b("test_id", "!=", null));
            }
            return true;
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return false;
    }

    /**
     * Returns true only after the answer-state table was dropped; with no database it returns
     * false.
     */
    public boolean dropAnswerStateTable() {
        try {
            if (getDbManager() != null) {
                getDbManager().dropTable(AnswerStateEntity.class);
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
        }
        return false;
    }

    /**
     * 获取课件接口
     *
     * @param mHttpManager
     * @param planId
     */
    public void coursewareGet(final LiveHttpManager mHttpManager, final String planId) {
        // An empty plan id sends nothing. The plan id must be numeric, because Integer.parseInt
        // throws NumberFormatException to the caller for anything else.
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        log("start_plan_courseware_get：planId=" + planId);
        XesLog.d("start_plan_courseware_get：planId=" + planId);
        mHttpManager.newCoursewareGet(COURSEWARE_GET_URL, Integer.parseInt(planId), true,
                new HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                        // A body that is not a JSON object is ignored, and the caches stay as they
                        // were.
                        if (responseEntity.getJsonObject() == null ||
                                !(responseEntity.getJsonObject() instanceof JSONObject)) {
                            return;
                        }
                        // Parsing and all cache writes run on the light thread pool rather than on
                        // the thread that delivers the callback.
                        Runnable coursewareRunnable = new Runnable() {

                            @Override
                            public void run() {
                                logger.d(responseEntity.getJsonObject().toString());
                                JSONObject onlineSchedule = (JSONObject) responseEntity.getJsonObject();
                                JSONArray packageList;
                                // This plan id comes from the response and shadows the parameter;
                                // every key below is built from it.
                                String planId = onlineSchedule.optString("planId");
                                long stime = onlineSchedule.optLong("stime");
                                String name = onlineSchedule.optString("name");
                                // Overwrites the shared coursewareId field that getCoursewareId
                                // returns.
                                coursewareId = onlineSchedule.optString("coursewareId");
                                JSONArray jsonArray = onlineSchedule.optJSONArray("versions");
                                StringBuilder builder = new StringBuilder();
                                // Joins the versions with commas and no trailing separator, so
                                // ["a", "b", "c"] becomes "a,b,c"; missing or empty versions store
                                // an empty string.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String version = jsonArray.optString(i);
                                        if (i == (jsonArray.length() - 1)) {
                                            builder.append(version);
                                        } else {
                                            builder.append(version).append(",");
                                        }
                                    }
                                }
                                ShareDataManager.getInstance().put(planId + COURSEWARE, builder.toString(), 2, true);
                                // Without a courseware id no package key can be formed, so the
                                // version list is the only thing stored.
                                if (TextUtils.isEmpty(coursewareId)) {
                                    log("plan_courseware_get_no_coursewareId = " + planId);
                                    return;
                                }
                                if (onlineSchedule.has("packageList")) {
                                    packageList = onlineSchedule.optJSONArray("packageList");
                                    if (packageList != null) {
                                        for (int i = 0; i < packageList.length(); i++) {
                                            JSONObject packageObject = packageList.optJSONObject(i);
                                            CoursewareQuestionEntity entity = new CoursewareQuestionEntity();
                                            String packageId = packageObject.optString("packageId");
                                            int isPreShow = packageObject.optInt("isPreShow");
                                            // The key layout matches getQuestion(planId,
                                            // coursewareId, packageId), so a later lookup finds
                                            // this row.
                                            entity.setTestId(planId + "_" + coursewareId + "_" + packageId);
                                            entity.setPlanId(planId);
                                            // stime is in seconds and is turned into milliseconds
                                            // for Date, so 90 becomes 90000. The formatted string
                                            // is what clearData compares plan_date against.
                                            entity.setPlanDate(formatDate(new Date(stime * 1000L)));
                                            entity.setTestMsg(packageObject.toString());
                                            // isPreShow becomes the render id that proLoadQuestion
                                            // reads: 1 marks a package it may hand out next, and 0
                                            // ends its search.
                                            entity.setRenderId(isPreShow);
                                            synchronized (coursewareQuestionEntityHashMap) {
                                                coursewareQuestionEntityHashMap.put(entity.getTestId(), entity);
                                            }
                                            // Each package is written under the same key to the
                                            // memory map, the database and the share-data store in
                                            // mode 1, so any of them can serve it later.
                                            QuestionManager.getInstance().saveQuestion(entity);
                                            mShareDataManager.put(planId + "_" + coursewareId + "_" + packageId, packageObject.toString(), 1);
                                        }
                                        log("plan_courseware_get_success：number = " + packageList.length());
                                        XesLog.d("plan_courseware_get_success：number = " + packageList.length());
                                    }
                                }
                            }
                        };
                        //用轻量级线程池
                        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(coursewareRunnable);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        log("plan_courseware_get_error = " + msg);
                    }
                });
    }

    /**
     * Follows the same flow as coursewareGet, but for self tests. Each entry of tests is cached
     * under planId_testId with render id 0, and no courseware id or version list is involved. The
     * plan id must again be numeric for Integer.parseInt.
     */
    public void selfCoursewareGet(final LiveHttpManager mHttpManager, final String planId) {
        if (TextUtils.isEmpty(planId)) {
            return;
        }
        log("start_self_courseware_get：planId=" + planId);
        mHttpManager.newCoursewareGet(SELF_COURSEWARE_GET_URL, Integer.parseInt(planId), false, new
                HttpCallBack(false) {
                    @Override
                    public void onPmSuccess(final ResponseEntity responseEntity) {
                        if (responseEntity.getJsonObject() == null ||
                                !(responseEntity.getJsonObject() instanceof JSONObject)) {
                            return;
                        }
                        logger.d(responseEntity.getJsonObject().toString());
                        Runnable selfCoursewareRunnable = new Runnable() {

                            @Override
                            public void run() {
                                JSONObject onlineSchedule = (JSONObject) responseEntity.getJsonObject();
                                final String planId = onlineSchedule.optString("planId");
                                long stime = onlineSchedule.optLong("stime");
                                if (onlineSchedule.has("tests")) {
                                    JSONArray tests = onlineSchedule.optJSONArray("tests");
                                    if (tests != null) {
                                        for (int i = 0; i < tests.length(); i++) {
                                            JSONObject test = tests.optJSONObject(i);
                                            CoursewareQuestionEntity entity = new CoursewareQuestionEntity();
                                            String testId = test.optString("testId");
                                            // The key layout matches the one getSelfCourseWare
                                            // looks up.
                                            entity.setTestId(planId + "_" + testId);
                                            entity.setPlanId(planId);
                                            entity.setPlanDate(formatDate(new Date(stime * 1000)));
                                            entity.setTestMsg(test.toString());
                                            // Render id 0 makes proLoadQuestion stop when it
                                            // reaches a self test.
                                            entity.setRenderId(0);
                                            //本地数据库缓存题目
                                            QuestionManager.getInstance().saveQuestion(entity);
                                            //内存缓存
                                            synchronized (coursewareQuestionEntityHashMap) {
                                                coursewareQuestionEntityHashMap.put(entity.getTestId(), entity);
                                            }
                                            mShareDataManager.put(planId + "_" + testId, test.toString(), 1);
                                        }

                                        log("self_courseware_get_success：number = " + tests.length());
                                        XesLog.e("self_courseware_get_success：number = " + tests.length());
                                    }
                                }
                            }
                        };
                        ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(selfCoursewareRunnable);
                    }

                    @Override
                    public void onPmFailure(Throwable error, String msg) {
                        super.onPmFailure(error, msg);
                        log("self_plan_courseware_get_error = " + msg);
                    }
                });
    }

    /**
     * With all three parts empty the key is "__", and proLoadQuestion answers that key with the
     * first cached entry.
     */
    public String getProLoadQuestion() {
        return getProLoadQuestion("", "", "");
    }

    /**
     * Walks the map in insertion order, and the special key "__" returns the first entry, or null
     * on an empty map. Otherwise the matching entry is marked with render id 2 and the search
     * moves on. The first later entry with render id 1 is returned, the first with 0 ends the
     * search with null, and others, such as one already marked 2, are skipped. Example: with A(1),
     * B(2), C(1), asking for A marks A and returns C; if C were 0 the result would be null.
     */
    private CoursewareQuestionEntity proLoadQuestion(String id) {
        boolean isBreak = false;
        synchronized (coursewareQuestionEntityHashMap) {
            for (Map.Entry<String, CoursewareQuestionEntity> entry : coursewareQuestionEntityHashMap.entrySet()) {
                if (id.equals("__")) {
                    return entry.getValue();
                }
                if (isBreak) {
                    if (entry.getValue().getRenderId() == 1) {
                        return entry.getValue();
                    }
                    if (entry.getValue().getRenderId() == 0) {
                        return null;
                    }
                }
                // This check comes after the isBreak test, so the requested entry itself is only
                // marked, never returned.
                if (entry.getKey().equals(id)) {
                    entry.getValue().setRenderId(2);
                    isBreak = true;
                }
            }
        }
        return null;
    }

    /**
     * Returns the unfiltered JSON of the package that follows planId_coursewareId_packageId in
     * fetch order. It returns an empty string when there is none, when that package has no
     * pageList, or when it cannot be parsed. It reads only the memory map, so after the singleton
     * is reset it finds nothing until a fetch runs again.
     */
    public String getProLoadQuestion(String planId, String coursewareId, String packageId) {
        String id = planId + "_" + coursewareId + "_" + packageId;
        CoursewareQuestionEntity entity = proLoadQuestion(id);
        String s = "";
        String pid = "";
        if (entity != null && !TextUtils.isEmpty(entity.getTestMsg())) {
            try {
                JSONObject jsonObject = new JSONObject(entity.getTestMsg());
                String name = jsonObject.optString("name", "");
                JSONArray pageArray = jsonObject.optJSONArray("pageList");
                // pid is read only for the trace lines.
                pid = jsonObject.optString("packageId");
                if (pageArray != null) {
                    s = jsonObject.toString();
                    getQuestionLog(planId, coursewareId, packageId, pid, "success");
                    return s;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                getQuestionLog(planId, coursewareId, packageId, pid, "error: " + e.getMessage());
                logger.d(String.format("get local question error: %s, planId=%s, coursewareId=%s," +
                                " packageId=%s, pageIds=%s",
                        e.getMessage(), planId, coursewareId, packageId,
                        pid));
            }
        } else {
            getQuestionLog(planId, coursewareId, packageId, pid, "no local question");
        }
        return "";
    }


    /**
     * Callback for one resent answer; it keeps the row it was built with and writes each outcome
     * back through saveAnswerState.
     */
    private class MyHttpCallBack extends HttpCallBack {
        private AnswerStateEntity stateEntity;

        public MyHttpCallBack(AnswerStateEntity stateEntity) {
            super(false);
            this.stateEntity = stateEntity;
        }

        /**
         * Success marks the row submitted, so getUnAnswerList no longer returns it.
         */
        @Override
        public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
            stateEntity.setIsSubmit(1);
            retrySno();
            QuestionManager.this.saveAnswerState(stateEntity);
            log("again_submit_success" + ": " + stateEntity + "responseEntity : " + responseEntity);
        }

        /**
         * Business code 60902 is handled the same as success. Any other error increments
         * error_count, so the row is tried again until it reaches five failures.
         */
        @Override
        public void onPmError(ResponseEntity responseEntity) {
            super.onPmError(responseEntity);
            if (responseEntity != null && 60902 == responseEntity.getBusinessCode()) {
                retrySno();
                stateEntity.setIsSubmit(1);
                QuestionManager.this.saveAnswerState(stateEntity);
            } else {
                stateEntity.setErrorCount(stateEntity.getErrorCount() + 1);
                QuestionManager.this.saveAnswerState(stateEntity);
                log("again_submit_fail" + ": " + stateEntity + "responseEntity : " + responseEntity);
            }
        }

        private void retrySno() {
            stateEntity.getRetrySno();
        }

    }
}
