/*
 * Routes incoming navigation requests for in-class practice, English word tests and study notes to
 * the right screen. dispatch is the entry point: it sends study-note requests to another route,
 * checks permission code 205 and re-enters itself once that permission is granted. It then either
 * builds a launch Bundle from the JSON in extrakey_jsonparam or, when that key is absent, picks a
 * helper by aimPath. For practice, the homework state parsed from dataInfo chooses between the
 * answer screen, the submitted screen, the corrected screen or a toast. When dataInfo is absent,
 * it is fetched from the server and dispatch runs again. The fields bundle, mContext and
 * homeWorkStatus are overwritten on each dispatch and shared with the private helpers.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.string.MD5Utils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.module.browser.activity.OtherProcessBrowserActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.AlreadySubmitActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.CorrectFinishActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordPassTestResultActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.EnglishWordTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.ExternalBizResultActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.EnglishWordResultEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.ui.dataload.DataLoadDialog;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkInterceptor extends AbsDispatcher {

    /**
     * Holds the state of the last parsed homework. It is written just before each status switch,
     * so both launch paths branch on the current entry.
     */
    private int homeWorkStatus;
    /**
     * Launch extras under construction. Each path replaces this with a new Bundle, so no key
     * carries over from an earlier dispatch.
     */
    private Bundle bundle;
    private String jsonParam;
    /**
     * Context used to start every screen. dispatch sets it to the source activity, and
     * openHomeWorkQuestionActivity falls back to the application context when it is still null.
     */
    private Context mContext;
    private DataLoadEntity dataLoadEntity;
    private DataLoadDialog dataLoadDialog;

    /**
     * Shared across all instances and created lazily by getRunningMap. checkIsRunning treats any
     * value equal to a plan ID as an open session of that plan.
     */
    private static Map<String, String> runningMap;

    /**
     * Opens a practice screen from a bundle that already carries the homework JSON under the
     * homework key, so no request is made here.
     */
    private void openHomeWorkQuestionActivity(final Bundle bundles) {
        // Once the permission is granted, the method calls itself with the same bundle, so the
        // flow restarts from the permission check. Denial does nothing beyond the toast below.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int status) {
                openHomeWorkQuestionActivity(bundles);
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }
        };
        if (mContext == null) {
            mContext = ContextManager.getApplication();
        }
        //动态权限获取
        if (!XesPermission.checkPermissionNoAlert(mContext, permissionCallback,
                new int[]{205})) {
            XesToastUtils.showToast("请检查存储权限");
            return;
        }

        bundle = new Bundle();
        // Source keys differ from launch keys: catalogId is passed on as outlineId and chapterId
        // as planId, while courseId and stuCourseId keep their names. planName is read but not put
        // into the bundle.
        String stuCouId = bundles.getString("courseId");
        String stuCourseId = bundles.getString("stuCourseId");
        String outlineId = bundles.getString("catalogId");
        String planId = bundles.getString("chapterId");
        String planName = bundles.getString("planName");
        int isTest = bundles.getInt("isTest");
        JSONObject dataInfo = null;
        // On a JSONException the trace is printed and dataInfo stays null when it is handed to the
        // parser.
        try {
            dataInfo = new JSONObject(bundles.getString("homework"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HomeWorkObjectiveHttpResponseParser parser = new HomeWorkObjectiveHttpResponseParser();
        HomeWorkPaperTestEntity homeWorkPaperTestEntity = parser.homeworkPaperParser(dataInfo);
        homeWorkStatus = homeWorkPaperTestEntity.getHomeworkState();
        bundle.putString("stuCourseId", stuCourseId);
        bundle.putString("courseId", stuCouId);
        bundle.putString("outlineId", outlineId);
        bundle.putString("planId", planId);
        bundle.putString("commitId", homeWorkPaperTestEntity.getCommitID());
        bundle.putString("homeworkId", homeWorkPaperTestEntity.getHomeworkID());
        bundle.putString("homeWorkName", homeWorkPaperTestEntity.getHomeworkName());
        bundle.putInt("homeworkStatus", homeWorkStatus);
        bundle.putInt("isTest", isTest);
        bundle.putString("tokenId", homeWorkPaperTestEntity.getToken());
        bundle.putString("teacherName", homeWorkPaperTestEntity.getTeacherName());
        bundle.putString("teacherImage", homeWorkPaperTestEntity.getTeacherImgUrl());
        // States 1 and 2 share the submitted path and states 3 through 7 share the corrected path.
        // State 100 and any other value only toast and log a failed entry. For example, state 4
        // adds objective_status, isView, goldNum and resetCommit before the corrected screen
        // opens.
        switch (homeWorkStatus) {
            case 0://去答题
                bundle.putBoolean("commitFlag", true);
                bundle.putString("source", "uncommit");
                snoTraceEnteringHomework(bundle, true, "");
                HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mContext, bundle);
                break;
            case 1://已提交
            case 2:
                bundle.putInt("objective_status", homeWorkPaperTestEntity.getObjective_status());
                bundle.putString("resetCommit", homeWorkPaperTestEntity.getResetCommitText());
                snoTraceEnteringHomework(bundle, true, "");
                if ("1".equals(bundle.getString("planType"))) {
                    ExternalBizResultActivity.startActivity(mContext, bundle);
                } else {
                    AlreadySubmitActivity.startActivity(mContext, bundle);
                }
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                bundle.putInt("objective_status", homeWorkPaperTestEntity.getObjective_status());
                bundle.putInt("isView", homeWorkPaperTestEntity.getIsView());
                bundle.putInt("goldNum", homeWorkPaperTestEntity.getGoldNum());
                bundle.putString("resetCommit", homeWorkPaperTestEntity.getResetCommitText());
                snoTraceEnteringHomework(bundle, true, "");
                if ("1".equals(bundle.getString("planType"))) {
                    ExternalBizResultActivity.startActivity(mContext, bundle);
                } else {
                    CorrectFinishActivity.startActivity(mContext, bundle);
                }
                break;
            case 100://老师已取消
                XesToastUtils.showToast("老师已取消了随堂练习");
                snoTraceEnteringHomework(bundle, false, "unknown homework status :" + homeWorkStatus);
                break;
            default:
                XesToastUtils.showToast("当前随堂练习不存在");
                snoTraceEnteringHomework(bundle, false, "unknown homework status :" + homeWorkStatus);
                break;
        }
        // The finished bundle is logged for debugging in every case, including the toast-only
        // ones.
        UmsAgentManager.umsAgentDebug(mContext, "post_server_enter_params", bundle.toString());
    }

    /**
     * Opens the saved result page when a cached result exists for this chapter, course and mission
     * paper. Otherwise it opens the word test itself, with false as the last argument.
     */
    private void openEnglishWordActivity(Bundle bundles) {
        String stuCouId = bundles.getString("stuCourseId");
        String courseId = bundles.getString("courseId");
        String chapterId = bundles.getString("chapterId");
        String chapterName = bundles.getString("chapterName");
        String voicePaperId = bundles.getString("voicePaperId");
        String missionPaperId = bundles.getString("missionPaperId");
        if (getEnglishWordResultEntity(chapterId, courseId, missionPaperId) != null) {
            EnglishWordResultEntity resultEntity = getEnglishWordResultEntity(chapterId, courseId, missionPaperId);
            EnglishWordPassTestResultActivity.openEnglishWordResultActivity(mContext, stuCouId,
                    voicePaperId, missionPaperId, courseId, chapterId, chapterName, resultEntity.getShareUrl(),
                    resultEntity.getShareTitle(), resultEntity.getShareDescribe(), resultEntity.getStudyDays(), resultEntity.getStudyWordNum(), resultEntity.getQuestionEntityList());
        } else {
            EnglishWordTestAnswerActivity.openEnglishWordAnswerActivity(mContext, stuCouId,
                    voicePaperId, missionPaperId, courseId, chapterId, chapterName, false);
        }

    }

    /**
     * 取得英语单词详情
     *
     * @param chapterId
     * @param courseId
     * @return
     */
    private EnglishWordResultEntity getEnglishWordResultEntity(String chapterId, String courseId, String paperId) {
        EnglishWordResultEntity resultEntity = null;
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // The cache key joins result_page_entity with chapterId, courseId and paperId, with no
        // separator. A null from the cache means no result is saved, and null is returned.
        String json = shareDataManager.getCacheEntitya(EnglishWordResultEntity.class, "result_page_entity" + chapterId + courseId + paperId, 1);
        if (json != null) {
            resultEntity = new Gson().fromJson(json, EnglishWordResultEntity.class);
        }
        return resultEntity;
    }

    /**
     * Fetches dataInfo for one plan and reports progress through DataLoadEntity events. It posts
     * beginLoading before the request, webDataSuccess after the callback has run, and webDataError
     * with the message on failure or error. The callback is invoked only on success.
     */
    private void requestDataInfo(final String planId, final String stuCouId,
                                 final AbstractBusinessDataCallBack callBack) {
        final DataLoadEntity loadEntity = new DataLoadEntity(mContext);
        BaseBll.postDataLoadEvent(loadEntity.beginLoading());
        HomeWorkApis.getInstance(ContextManager.getApplication()).getDataInfo(planId, stuCouId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObj = (JSONObject) responseEntity.getJsonObject();
                // The response nests the plan's data under the student course ID and then the plan
                // ID, as in {stuCouId: {planId: {...}}}. Only the inner object reaches the
                // callback.
                jsonObj = jsonObj.optJSONObject(stuCouId).optJSONObject(planId);
                callBack.onDataSucess(jsonObj);
                BaseBll.postDataLoadEvent(loadEntity.webDataSuccess());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BaseBll.postDataLoadEvent(loadEntity.webDataError(msg));
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                BaseBll.postDataLoadEvent(loadEntity.webDataError(responseEntity.getErrorMsg()));
            }
        });
    }

    /**
     * Logs an enterQuiz event for the bundle's traceId, homeworkId and planId. The two calls
     * differ only in the flag, 1 for success and 0 for failure, and result carries the failure
     * text.
     */
    private void snoTraceEnteringHomework(Bundle data, boolean isSucupper, String result) {
        String traceID = data.getString("traceId");
        String homeWorkID = data.getString("homeworkId");
        String homeWorkType = data.getString("planId");
        Map<String, String> extentInfo = new HashMap<>();
        extentInfo.put("logtype", "enterQuiz");
        if (isSucupper) {
            SnoUtils.homeworkLog(traceID, homeWorkID, homeWorkType, "1", "QuizMainThread",
                    "", "", "1", result, extentInfo);
        } else {
            SnoUtils.homeworkLog(traceID, homeWorkID, homeWorkType, "1", "QuizMainThread",
                    "", "", "0", result, extentInfo);
        }
    }

    @Override
    public void dispatch(final Activity srcActivity, final Bundle mBundle, final int requestCode) {
        if (null == mBundle) {
            return;
        }
        // A studynote module request skips the permission check and goes straight to the studynote
        // route. If EXTRAKEYMODUL is not valid JSON or lacks moduleName, dispatch stops without
        // opening anything. Any other module name continues below.
        if (mBundle.containsKey("EXTRAKEYMODUL")) {
            String modul = mBundle.getString("EXTRAKEYMODUL");
            try {
                JSONObject modulJe = new JSONObject(modul);
                String moduleName = modulJe.getString("moduleName");
                if ("studynote".equals(moduleName)) {
                    EvriRexRouter.startModule(srcActivity, "/homework/studynote", mBundle);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        }
        // Granting the permission re-runs dispatch with the same arguments. Denial does nothing,
        // so the toast below is the only feedback.
        PermissionCallback permissionCallback = new PermissionCallback() {
            @Override
            public void onGuarantee(String permission, int status) {
                dispatch(srcActivity, mBundle, requestCode);
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onFinish() {

            }
        };
        //动态权限获取
        if (!XesPermission.checkPermissionNoAlert(srcActivity, permissionCallback, new int[]{205})) {
            XesToastUtils.showToast("请检查存储权限");
            return;
        }

        if (mBundle.containsKey("extrakey_jsonparam")) {
            jsonParam = mBundle.getString("extrakey_jsonparam");// 随堂测试参数
            // mContext is set before the empty check, so later helpers and the finish check use
            // this activity even when the parameter turns out to be empty.
            mContext = srcActivity;
            bundle = new Bundle();
            if (TextUtils.isEmpty(jsonParam)) {
                XesToastUtils.showToast("数据异常");
                return;
            }

            try {
                final JSONObject jsonObject = new JSONObject(jsonParam);
                String stuCouId = jsonObject.optString("stuCouId");
                String courseId = jsonObject.optString("courseId");
                String planId = jsonObject.optString("planId");
                String sourcePlanId = jsonObject.optString("originPlanId");
                // Sessions are keyed by the origin plan. With planId A and originPlanId B, the
                // bundle gets planId B and nowPlanId A. With no originPlanId, both are A and
                // originPlanId is stored as an empty string, since optString returns "" for
                // missing keys.
                String originPlanId = planId;
                if (!TextUtils.isEmpty(sourcePlanId)) {
                    originPlanId = sourcePlanId;
                }
                String classId = jsonObject.optString("classId");
                String planName = jsonObject.optString("planName");
                String outlineId = jsonObject.optString("outline");
                String subjectId = jsonObject.optString("subjectId");
                // Only a type of 2 gives planType 1. A missing type defaults to 0, which, like any
                // other value, gives planType 0.
                String planType = "2".equals(jsonObject.optString("type", "0")) ? "1" : "0";
                String catalogId = jsonObject.optString("catalog");
                String termId = jsonObject.optString("termId");
                String gradeId = jsonObject.optString("gradeId");
                String from = jsonObject.optString("from");
                // When opened from live, the answer, submitted and corrected screens receive
                // FinishRouterPreActivity as true. The external result screen never gets this
                // flag.
                boolean isRouterLiveActivity = "live".equals(from);

                int status = jsonObject.optInt("status");//提交状态
                int isTest = jsonObject.optInt("isTest");
                int imgCompression = jsonObject.optInt("imgCompression", 0);
                // A plan whose ID is already a value in runningMap is not opened twice, and the
                // toast asks the user to switch to the running app.
                if (checkIsRunning(originPlanId)) {
                    XesToastUtils.showToast("网校APP正在后台运行并打开了同一场次随堂练习，如果没自动切换请手动切换到APP~");
                    return;
                }
                // Without embedded dataInfo, the data is fetched, written back into the JSON
                // parameter and dispatch runs again. The second pass finds dataInfo and takes the
                // normal path. This return also skips the finish check at the end of the method
                // until that second pass.
                if (!jsonObject.has("dataInfo")) {
                    requestDataInfo(originPlanId, stuCouId, new AbstractBusinessDataCallBack() {
                        @Override
                        public void onDataSucess(Object... objects) {
                            try {
                                jsonObject.put("dataInfo", objects[0].toString());
                                mBundle.putString("extrakey_jsonparam", jsonObject.toString());
                                dispatch(srcActivity, mBundle, requestCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    return;
                }
                JSONObject data;
                try {
                    // An unparsable dataInfo string is replaced by an empty object, so the parser
                    // still runs instead of the entry aborting.
                    data = new JSONObject(jsonObject.optString("dataInfo"));
                } catch (Exception e) {
                    e.printStackTrace();
                    data = new JSONObject();
                }

                bundle = new Bundle();
                HomeWorkObjectiveHttpResponseParser parser = new HomeWorkObjectiveHttpResponseParser();
                HomeWorkPaperTestEntity homeWorkPaperTestEntity = parser.homeworkPaperParser(data);
                homeWorkStatus = homeWorkPaperTestEntity.getHomeworkState();
                bundle.putString("planType", planType);
                bundle.putString("stuCourseId", stuCouId);
                bundle.putString("classId", classId);
                bundle.putString("courseId", courseId);
                bundle.putString("outlineId", outlineId);
                bundle.putString("nowPlanId", planId);
                bundle.putString("planId", originPlanId);
                bundle.putString("planName", planName);
                bundle.putString("originPlanId", sourcePlanId);
                bundle.putString("commitId", homeWorkPaperTestEntity.getCommitID());
                bundle.putString("homeworkId", homeWorkPaperTestEntity.getHomeworkID());
                bundle.putString("homeWorkName", homeWorkPaperTestEntity.getHomeworkName());
                bundle.putInt("homeworkStatus", homeWorkStatus);
                bundle.putInt("isTest", isTest);
                bundle.putString("tokenId", homeWorkPaperTestEntity.getToken());
                bundle.putString("teacherName", homeWorkPaperTestEntity.getTeacherName());
                bundle.putString("teacherImage", homeWorkPaperTestEntity.getTeacherImgUrl());
                bundle.putString("originParam", jsonParam);
                bundle.putInt("imgCompression", imgCompression);
                bundle.putString("subjectId", subjectId);
                bundle.putString("catalogId", catalogId);
                bundle.putString("termId", termId);
                bundle.putString("gradeId", gradeId);
                bundle.putString("from", from);

                // A fresh random trace ID per entry ties together the enterQuiz logs below and
                // travels to the opened screen in the bundle.
                String traceId = MD5Utils.md5(UUID.randomUUID().toString());
                bundle.putString("traceId", traceId);
                // 学科 26 打开网页
                if ("26".equals(subjectId)) {
                    // For this subject, the homework URL opens in the browser activity instead.
                    // The status switch, the entry log and the debug log are all skipped.
                    Intent intent2Web = new Intent(srcActivity, OtherProcessBrowserActivity.class);
                    intent2Web.putExtra("url", homeWorkPaperTestEntity.getUrl());
                    intent2Web.putExtra("isH5Land", true);
                    intent2Web.putExtra("isFromHomework", true);
                    mContext.startActivity(intent2Web);
                    return;
                }
                // This uses the same state mapping as openHomeWorkQuestionActivity. Here planType
                // comes from the JSON, so a value of 1 sends submitted and corrected states to the
                // external result screen.
                switch (homeWorkStatus) {
                    case 0://去答题
                        bundle.putBoolean("commitFlag", true);
                        bundle.putString("source", "uncommit");
                        snoTraceEnteringHomework(bundle, true, "");
                        bundle.putBoolean("FinishRouterPreActivity", isRouterLiveActivity);
                        HomeWorkPaperTestAnswerActivity.openHomeWorkPaperTestAnswerActivity(mContext, bundle);
                        break;
                    case 1://已提交
                    case 2:
                        bundle.putInt("objective_status", homeWorkPaperTestEntity.getObjective_status());
                        bundle.putString("resetCommit", homeWorkPaperTestEntity.getResetCommitText());
                        snoTraceEnteringHomework(bundle, true, "");
                        if (!"1".equals(bundle.getString("planType"))) {
                            bundle.putBoolean("FinishRouterPreActivity", isRouterLiveActivity);
                            AlreadySubmitActivity.startActivity(mContext, bundle);
                        } else {
                            ExternalBizResultActivity.startActivity(mContext, bundle);
                        }
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        bundle.putInt("objective_status", homeWorkPaperTestEntity.getObjective_status());
                        bundle.putInt("isView", homeWorkPaperTestEntity.getIsView());
                        bundle.putInt("goldNum", homeWorkPaperTestEntity.getGoldNum());
                        bundle.putString("resetCommit", homeWorkPaperTestEntity.getResetCommitText());
                        snoTraceEnteringHomework(bundle, true, "");
                        if (!"1".equals(bundle.getString("planType"))) {
                            bundle.putBoolean("FinishRouterPreActivity", isRouterLiveActivity);
                            CorrectFinishActivity.startActivity(mContext, bundle);
                        } else {
                            ExternalBizResultActivity.startActivity(mContext, bundle);
                        }
                        break;
                    case 100://老师已取消
                        XesToastUtils.showToast("老师已取消了随堂练习");
                        snoTraceEnteringHomework(bundle, false, "unknown homework status :" + homeWorkStatus);
                        break;
                    default:
                        XesToastUtils.showToast("当前随堂练习不存在");
                        snoTraceEnteringHomework(bundle, false, "unknown homework status :" + homeWorkStatus);
                        break;
                }
                UmsAgentManager.umsAgentDebug(mContext, "post_server_enter_params", bundle.toString());
            } catch (Exception e) {
                XesToastUtils.showToast("数据异常");
            }
        } else {
            // Without a JSON parameter, the target is chosen by aimPath. An unrecognised or
            // missing path opens nothing.
            String aimPath = mBundle.getString("aimPath");
            Bundle bundles = mBundle;
            mContext = srcActivity;
            if ("/homework/HomeWorkPaperTestAnswerActivity".equals(aimPath)) {
                openHomeWorkQuestionActivity(bundles);
            } else if ("/homework/EnglishWordTestAnswerActivity".equals(aimPath)) {//单词本测试页
                openEnglishWordActivity(bundles);
            }
        }
        // When dispatch is called from an open answer screen, that screen closes after the new one
        // is launched. The early returns above skip this.
        if (mContext instanceof HomeWorkPaperTestAnswerActivity) {
            ((HomeWorkPaperTestAnswerActivity) mContext).finish();
        }
    }

    /**
     * Creates the shared map on first use and returns the same instance afterwards, so entries
     * added through it are seen by checkIsRunning.
     */
    public static Map<String, String> getRunningMap() {
        if (runningMap == null) {
            runningMap = new HashMap<>();
        }
        return runningMap;
    }

    /**
     * 校验是否已经进入该场次
     *
     * @param planId 场次id
     * @return 是否已经进入
     */
    private boolean checkIsRunning(String planId) {
        Map<String, String> running = getRunningMap();
        // Only values are compared and keys are ignored. An empty map gives false, and
        // TextUtils.equals also treats two nulls as equal.
        Iterator<Map.Entry<String, String>> iterator = running.entrySet().iterator();
        boolean isRunning = false;
        Map.Entry<String, String> next;
        while (iterator.hasNext()) {
            next = iterator.next();
            // 同一个planId 判定是否执行中
            if (TextUtils.equals(planId, next.getValue())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
}
