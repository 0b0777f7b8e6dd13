/*
 * Builds form POST requests for homework and exam data, reward records, word tests, study notes
 * and class info, and sends each one through a single BaseHttpBusiness. The instance is a lazily
 * created singleton tied to the application context taken from ContextManager. Paired methods
 * choose the exam URL when isTest equals HomeworkConfig.TYPE_TEST[1] and the practice URL for any
 * other value. Map-based methods copy every entry as a string body parameter. Both answer-upload
 * methods log a copy of their body through postLogController before sending; a logging exception
 * is reported and the upload still goes out.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.http.DownloadCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PostLogControllerImp;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.constant.HomeworkConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class HomeWorkApis implements PostLogControllerImp {

    /**
     * Always the application context, so the long-lived singleton never holds an Activity.
     */
    private Context mContext;
    private BaseHttpBusiness mHttpManager;
    private static HomeWorkApis mInstance;

    private HomeWorkApis(Context context) {
        super();
        // The context argument is not stored; the application context from ContextManager is used
        // for both this field and the HTTP manager.
        mContext = ContextManager.getApplication();
        mHttpManager = new BaseHttpBusiness(mContext);
    }

    public static HomeWorkApis getInstance(Context context) {
        // Created on the first call only; later calls return the same instance whatever context
        // they pass.
        if (mInstance == null) {
            mInstance = new HomeWorkApis(context);
        }
        return mInstance;
    }

    /**
     * 获取作业/考试 信息
     * @param courseId
     * @param commitId
     * @param workId
     * @param Status
     * @param isTest 是否考试
     * @param uniqueId
     * @param httpCallBack
     */
    public void getHomeWorkObjectiveInfo(String courseId, String commitId, String workId, int Status
            , int isTest, String uniqueId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("work_id",workId);
        // A null or empty commitId is sent as "0".
        if (TextUtils.isEmpty(commitId)){
            requestParams.addBodyParam("commit_id", "0");
        }else {
            requestParams.addBodyParam("commit_id", commitId);
        }
        requestParams.addBodyParam("status", String.valueOf(Status));
        requestParams.addBodyParam("unique_id", uniqueId);
        requestParams.addBodyParam("course_id", courseId);

        // TYPE_TEST[1] selects the exam endpoint; every other value goes to the practice endpoint.
        if( isTest == HomeworkConfig.TYPE_TEST[1]) {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_HOMEWORK_OBJECTIVE_EXAMINFO, requestParams, httpCallBack);
        }else {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_HOMEWORK_OBJECTIVE_INFO, requestParams, httpCallBack);
        }
    }


    /**
     * 提交作业/考试答案
     * @param stuCouId
     * @param courseId
     * @param outLineId
     * @param planId
     * @param commitId
     * @param workId
     * @param message
     * @param testinfo
     * @param isTest  是否考试
     * @param uniqueId
     * @param httpCallBack
     */
    public void uploadHomeWorkObjectiveInfo(String stuCouId, String courseId ,String outLineId, String planId, String commitId
            , String workId, String message, String testinfo, int isTest
            , String uniqueId, String isRecord , HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("unique_id", uniqueId);//	unique_id	string	否	用户唯一id
        requestParams.addBodyParam("stu_cou_id", stuCouId);//	stuCouId	string	否	班级课程id
        requestParams.addBodyParam("course_id", courseId);//	courseId	string	否	课程id
        requestParams.addBodyParam("outline_id", outLineId);//	outLineId	string	否	章课程大纲id
        requestParams.addBodyParam("plan_id", planId);//	planId	string	否	课程计划id
        if (TextUtils.isEmpty(commitId)) {
            requestParams.addBodyParam("commit_id", "0");
        }else {
            requestParams.addBodyParam("commit_id", commitId);
        }// 提交内容id,不传默认为0
        requestParams.addBodyParam("work_id", workId);//	work_id	string	否
        requestParams.addBodyParam("message", message);//	message	string	否	学生答案
        // Answer uploads get a longer write and read timeout of 120 than requests that do not set
        // one.
        requestParams.setWriteAndreadTimeOut(120);
        // answer_length is always sent as "0" whatever the input.
        requestParams.addBodyParam("answer_length", "0");//	answer_length	string	否	耗时
        requestParams.addBodyParam("test_info", testinfo);//	测试describe	string	是
        // The flag is sent only when isRecord is exactly "1"; null or any other value omits the
        // key.
        if ("1".equals(isRecord)) {
            requestParams.addBodyParam("isRecord", isRecord);//补录标识
        }

        try {
            // A HashMap copy of the body params is logged with type 1. The try block makes sure a
            // logging failure is only reported and never blocks the upload below.
            postLogController(1, new HashMap<>(requestParams.getBodyParams()));
        } catch (Exception exp) {
            XrsCrashReport.postCatchedException(exp);
        }

        if( isTest == HomeworkConfig.TYPE_TEST[1]) {
            // The chosen endpoint is stored on the callback before sending, so the callback can
            // tell which of the two URLs it answers.
            httpCallBack.url = HomeworkConfig.URL_STUDENT_UPLOAD_HOMEWORK_EXAMOBJECTIVE;
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_UPLOAD_HOMEWORK_EXAMOBJECTIVE, requestParams, httpCallBack);
        }else {
            httpCallBack.url = HomeworkConfig.URL_STUDENT_UPLOAD_HOMEWORK_OBJECTIVE;
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_UPLOAD_HOMEWORK_OBJECTIVE, requestParams, httpCallBack);
        }
    }

    /**
     * 重做提交成功
     * @param commitId
     * @param workId
     * @param testinfo
     * @param isTest
     * @param uniqueId
     * @param isRecord
     * @param httpCallBack
     */
    public void uploadReduceHomeWorkObjectiveInfo( String commitId , String workId
            , String testinfo, int isTest
            , String uniqueId, String isRecord , HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("unique_id", uniqueId);//	unique_id	string	否	用户唯一id
        // Unlike the other commit methods, commitId is sent unchanged, with no "0" fallback for
        // empty input.
        requestParams.addBodyParam("commit_id", commitId);
        requestParams.addBodyParam("work_id", workId);//	work_id	string	否
        requestParams.setWriteAndreadTimeOut(120);
        requestParams.addBodyParam("test_info", testinfo);//	测试describe	string	是
        if ("1".equals(isRecord)) {
            requestParams.addBodyParam("isRecord", isRecord);//补录标识
        }

        try {
            // Logged as type 2, which postLogController records under the reject event name.
            postLogController(2, new HashMap<>(requestParams.getBodyParams()));
        } catch (Exception exp) {
            XrsCrashReport.postCatchedException(exp);
        }

        if( isTest == HomeworkConfig.TYPE_TEST[1]) {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_REDUCE_UPLOAD_HOMEWORK_EXAMOBJECTIVE, requestParams, httpCallBack);
        }else {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_REDUCE_UPLOAD_HOMEWORK_OBJECTIVE, requestParams, httpCallBack);
        }
    }



    public void getHomeWorkObjectiveInfo(Map<String,Object> params, HttpCallBack httpCallBack) {
        // params must hold a non-null Integer under "isTest"; a missing value fails the unboxing,
        // and another type fails the cast.
        int isTest = (int)params.get("isTest"); //是否考试
        HttpRequestParams requestParams = new HttpRequestParams();
        // String.valueOf turns a missing map value into the text "null", which is then sent as is.
        requestParams.addBodyParam("unique_id", String.valueOf(params.get("tokenId")));
        requestParams.addBodyParam("commit_id", String.valueOf(params.get("commitId")));
        requestParams.addBodyParam("status", String.valueOf(params.get("homeworkStatus")));
        // planType is always sent under the isRecord key, unlike the upload methods, which send
        // that key only for "1".
        requestParams.addBodyParam("isRecord", String.valueOf(params.get("planType")));
        if( isTest == HomeworkConfig.TYPE_TEST[1]) {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_CORRECTED_UPLOAD_HOMEWORK_EXAMOBJECTIVE, requestParams, httpCallBack);
        }else {
            mHttpManager.sendPost(HomeworkConfig.URL_STUDENT_CORRECTED_UPLOAD_HOMEWORK_OBJECTIVE, requestParams, httpCallBack);
        }
    }

    /**
     * 获取奖励历史记录
     * @param param
     */
    public void getRewardHistory(Map<String, String> param, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // Every entry is copied unchanged, so the caller fully controls the body.
        for (String key : param.keySet()) {
            requestParams.addBodyParam(key, param.get(key));
        }
        mHttpManager.sendPost(HomeworkConfig.URL_REWARD_HISTORY_HOMEWORK
                , requestParams, httpCallBack);
    }

    /**
     *  获取奖励规则
     * @param gradeId
     * @param multidimen 是否多维
     * @param httpCallBack
     */
    public void getRewardRule(String gradeId,boolean multidimen, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("grade_id", gradeId);
        // multidimen picks the multidimensional rule URL; otherwise the standard rule URL is used.
        // gradeId is the only body field.
        mHttpManager.sendPost(multidimen ?HomeworkConfig.URL_REWARD_RULE_Muti_HOMEWORK: HomeworkConfig.URL_REWARD_RULE_HOMEWORK, requestParams, httpCallBack);
    }

    /**
     * 获取单词测试的信息
     * @param voicePaperId  语音播报试的试卷id
     * @param missionPaperId  上下课闯关试的试卷id
     * @param courseId
     * @param chapterId
     * @param httpCallBack
     */
    public void getEnglishWordTestInfo(String voicePaperId, String missionPaperId,String courseId,String chapterId, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // voicePaperId is added only when non-empty; the other three fields are always sent, even
        // if null.
        if(!TextUtils.isEmpty(voicePaperId)){
            requestParams.addBodyParam("voicePaperId", voicePaperId);
        }
        requestParams.addBodyParam("missionPaperId",missionPaperId);
        requestParams.addBodyParam("courseId",courseId);
        requestParams.addBodyParam("chapterId",chapterId);
        mHttpManager.sendPost(HomeworkConfig.URL_ENGLISH_WORD_TEST, requestParams, httpCallBack);
    }

    /**
     * 上传考试结果
     * @param type 考试类型 1测验 2模考
     * @param courseId
     * @param chapterId
     * @param stuCourseId
     * @param chapterName
     * @param questionCount
     * @param paperId
     * @param stuAnswer
     * @param paperScore
     * @param errorCount
     * @param httpCallBack
     */
    public void uploadEnglishWordTestInfo(int type,String courseId,
                                          String chapterId,String stuCourseId,String chapterName,String questionCount
                                          ,String paperId,String stuAnswer, String paperScore,int errorCount,
                                          HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("type", String.valueOf(type));
        // Type 1 adds paperScore; type 2 adds paperScore and errorCount; any other type sends
        // neither.
        switch (type){
            case 1:
                requestParams.addBodyParam("paperScore", paperScore);
                break;
            case 2:
                requestParams.addBodyParam("paperScore", paperScore);
                requestParams.addBodyParam("errorCount", String.valueOf(errorCount));
                break;
                default:break;
        }
        requestParams.addBodyParam("courseId",courseId);
        requestParams.addBodyParam("chapterId",chapterId);
        requestParams.addBodyParam("chapterName",chapterName);
        requestParams.addBodyParam("questionCount",questionCount);
        requestParams.addBodyParam("paperId",paperId);
        requestParams.addBodyParam("stuCourseId",stuCourseId);
        requestParams.addBodyParam("stuAnswer",stuAnswer);
        mHttpManager.sendPost(HomeworkConfig.URL_ENGLISH_WORD_TEST_RECORD, requestParams, httpCallBack);
    }

    public void getOnlineTestUrl(String planId ,HttpCallBack callBack){
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("plan_id",planId);
        mHttpManager.sendPost(HomeworkConfig.URL_ONLINE_TEST,requestParams,callBack);
    }

    public void getDataInfo(String planId, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        // stuId comes from the logged-in user. The indexed keys encode a one-element stuCouPlan
        // array holding the plan and class-course pair.
        requestParams.addBodyParam("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        requestParams.addBodyParam("stuCouPlan[0][planId]", planId);
        requestParams.addBodyParam("stuCouPlan[0][stuCouId]", stuCouId);
        mHttpManager.sendPost(HomeworkConfig.URL_GET_DATA_INFO, requestParams, callBack);
    }

    public Call download(String url, String loadFilePath, DownloadCallBack downloadCallBack) {
        // Returns the OkHttp Call so the caller can cancel the download.
        return mHttpManager.download(url, loadFilePath, downloadCallBack);
    }

    public void getClassId(Map<String, Object> map, HttpCallBack callBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        for (String key : map.keySet()) {
            // Values are converted with String.valueOf, so null entries become the text "null".
            requestParams.addBodyParam(key, String.valueOf(map.get(key)));
        }
        mHttpManager.sendPost(HomeworkConfig.URL_GET_CLASS_ID, requestParams, callBack);
    }

    /**
     * 获取课程学习笔记
     *
     * @param param       课程学习笔记请求参数
     * @param httpCallBack 回掉接口
     */
    public void getStudyNote(Map<String, Object> param, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        for (String key : param.keySet()) {
            requestParams.addBodyParam(key, String.valueOf(param.get(key)));
        }
        mHttpManager.sendPost(HomeworkConfig.URL_GET_STUDY_NOTE, requestParams, httpCallBack);
    }

    public void getBackLiveInfo(String planId, String stuCouId, AbstractBusinessDataCallBack requestCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        requestParams.addBodyParam("plan_id", planId);
        requestParams.addBodyParam("stu_cou_id", stuCouId);
        // Only success is adapted. The JSON body is parsed into a back-live info entity and passed
        // to requestCallBack when it is non-null; no other callback method is overridden here.
        HttpCallBack callBack = new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (requestCallBack != null) {
                    requestCallBack.onDataSucess(HomeWorkObjectiveHttpResponseParser.getInstance().parserBackLiveInfoEntity((JSONObject) responseEntity.getJsonObject()));
                }
            }
        };
        mHttpManager.sendPost(HomeworkConfig.URL_BACKLIVEINFO, requestParams, callBack);
    }

    /**
     * 提交学习笔记
     * @param param       提交学习笔记请求参数
     * @param httpCallBack 回掉接口
     */
    public void commitStudyNote(Map<String, Object> param, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        for (String key : param.keySet()) {
            requestParams.addBodyParam(key, String.valueOf(param.get(key)));
        }
        mHttpManager.sendPost(HomeworkConfig.URL_COMMIT_STUDY_NOTE, requestParams, httpCallBack);
    }

    /**
     * 提交打卡进度
     *
     * @param param       提交打卡进度参数
     * @param httpCallBack 回掉接口
     */
    public void commitClockStudy(Map<String, Object> param, HttpCallBack httpCallBack) {
        HttpRequestParams requestParams = new HttpRequestParams();
        for (String key : param.keySet()) {
            requestParams.addBodyParam(key, String.valueOf(param.get(key)));
        }
        mHttpManager.sendPost(HomeworkConfig.URL_COMMIT_CLOCK_STUDY, requestParams, httpCallBack);
    }

    public String getTakePhotoSaveDir() {
        // Android returns null here when external storage is unavailable; a failed mkdirs is
        // treated the same way, yielding null.
        File saveDir = mContext.getExternalFilesDir("homework");
        if (saveDir!=null&&!saveDir.exists() && !saveDir.isDirectory()) {
            if (!saveDir.mkdirs()) {
                saveDir = null;
            }
        }
        String savePath = null;
        if (saveDir != null) {
            // Keeps the part of the path from "/Android" onward; for example,
            // ".../0/Android/data/app/files/homework" becomes "/Android/data/app/files/homework".
            String sDir = "/Android"+saveDir.getAbsolutePath().split("/Android")[1];
            savePath = sDir;
        }else {
            // When no directory is available, a permission check is triggered and null is
            // returned.
            XesPermission.checkPermission(mContext, new int[]{205});
        }
        return savePath;
    }

    public String getTakePhotoSavePath(String fileName) {
        // Uses internal app storage, so "a.jpg" becomes the files directory path plus "/a.jpg".
        String saveDir = mContext.getFilesDir().getAbsolutePath();
        File saveDirFile = new File(saveDir);
        if (!saveDirFile.exists() && !saveDirFile.isDirectory()) {
            saveDirFile.mkdirs();
        }
        return saveDir + File.separator + fileName;
    }

    @Override
    public void postLogController(int type, Object object) {
        // Type 1 logs upload parameters and type 2 logs redo parameters under separate event
        // names. Any other type, or any object that is not a Map, is ignored.
        switch (type) {
            case 1:
                if (object instanceof Map) {
                    Map<String, String> values = (Map<String, String>) object;

                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_post_server_params", values);
                }
                break;
            case 2:
                if (object instanceof Map) {
                    Map<String, String> values = (Map<String, String>) object;

                    UmsAgentManager.umsAgentDebug(mContext, "homeworkpapertest_post_server_params_reject", values);
                }
                break;
            default:
                break;
        }
    }
}
