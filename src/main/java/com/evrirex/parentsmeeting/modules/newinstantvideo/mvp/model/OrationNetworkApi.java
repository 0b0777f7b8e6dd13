/*
 * Builds form-body POST requests for the speech module's server endpoints and hands each one to
 * the inherited sendPost together with the caller's callback. Every method follows the same path:
 * it fills a new HttpRequestParams with named body fields, picks an endpoint constant from
 * OrationNetworkUrl, and returns without waiting. Results reach the caller only through the
 * callback. No method keeps state between calls. The only decision inside this class is which
 * fields or endpoint to use, made in getCourseVideos and submitVideoAddr.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.model;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;

import java.util.Map;

/**
 * Each request builds its own HttpRequestParams, so instances hold nothing beyond what
 * BaseHttpBusiness keeps for the context.
 */
public final class OrationNetworkApi extends BaseHttpBusiness {

    /**
     * Despite the name, this is not a singleton: each call builds a fresh instance bound to the
     * given context.
     */
    public static OrationNetworkApi getInstance(Context context) {

        return new OrationNetworkApi(context);
    }

    public OrationNetworkApi(Context context) {
        super(context);
    }


    /*********************************************** 口语部分网络请求***************************************************************/

    public void getPlanVideos(String courseId, String stuCourseId, String planId, int cur_page, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // String.valueOf on a String turns a null planId into the text "null"; the other fields
        // are passed through as given.
        httpRequestParams.addBodyParam("plan_id", String.valueOf(planId));
        httpRequestParams.addBodyParam("cur_page", String.valueOf(cur_page));
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        // Paged list of videos for one plan; cur_page is sent as its decimal text, so page 2
        // becomes "2".
        sendPost(OrationNetworkUrl.PLAN_VIDEOS, httpRequestParams, httpCallBack);
    }


    /**
     * Lists videos for a whole course, or for one plan inside it when planId is given.
     */
    public void getCourseVideos(String courseId, String classId, String planId, int cur_page, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // course_id is sent in both branches; plan_id is added only when planId is neither null
        // nor empty, so an empty id widens the query to the whole course.
        if (TextUtils.isEmpty(planId)) {
            httpRequestParams.addBodyParam("course_id", courseId);
        } else {
            httpRequestParams.addBodyParam("course_id", courseId);
            httpRequestParams.addBodyParam("plan_id", planId);
        }
        httpRequestParams.addBodyParam("cur_page", String.valueOf(cur_page));
        httpRequestParams.addBodyParam("stu_id", stuId);
        sendPost(OrationNetworkUrl.COURSE_VIDEOS, httpRequestParams, httpCallBack);
    }


    /**
     * isMe is forwarded unchanged as is_me; this method does not check or convert its value.
     */
    public void getVideoScoreInfo(String stuId, String isMe, String courseId, String planId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("is_me", isMe);
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("plan_id", planId);
        sendPost(OrationNetworkUrl.VIDEO_SCORE_INFO, httpRequestParams, httpCallBack);
    }

    public void getVideoShareInfo(int arry, int level, int plan_num, int category, HttpCallBack httpCallBack) {
    }


    /**
     * Asks for the recording status of the plan tasks for one student's course, keyed by
     * stu_course_id and course_id.
     */
    public void getPlanTasks(String stuCourseId, String courseId, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        sendPost(OrationNetworkUrl.PLAN_TASKS_INFO, httpRequestParams, httpCallBack);
    }


    /**
     * Sends caller-built fields as the body, so the map's keys must already be the server's field
     * names.
     */
    public void submitVideoAddr(boolean isCache, Map<String, String> data, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Every map entry becomes one body field in iteration order; a null map fails here before
        // any request is sent.
        for (Map.Entry<String, String> next : data.entrySet()) {
            httpRequestParams.addBodyParam(next.getKey(), next.getValue());
        }
        // 为 true 时提交到新接口
        String SUBMINT_VIDEO_ADDR = OrationNetworkUrl.SUBMINT_VIDEO_ADDR;
        // isCache selects SUBMINT_VIDEO_ADDR_NEW, which lives under a different path on
        // COMMON_HOST rather than under HOST.
        if (isCache) {
            SUBMINT_VIDEO_ADDR = OrationNetworkUrl.SUBMINT_VIDEO_ADDR_NEW;
        }
        sendPost(SUBMINT_VIDEO_ADDR, httpRequestParams, httpCallBack);
    }


    /**
     * Posts to RECORD_PROP; maxPlanNum arrives as text and is sent unchanged.
     */
    public void getPropNdBg(String courseId, String stuCourseId, String stuId, String maxPlanNum, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("max_plan_num", maxPlanNum);
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        sendPost(OrationNetworkUrl.RECORD_PROP, httpRequestParams, httpCallBack);
    }


    /**
     * The body carries stu_id, plan_id and course_id; videoId is accepted but not added to it.
     */
    public void deleteVideo(String stuId, String planId, String videoId, String courseId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("course_id", courseId);
        sendPost(OrationNetworkUrl.DELETE_VIDEO, httpRequestParams, httpCallBack);
    }


    public void getPlanTopic(String courseId, String taskId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        // A null taskId is sent as the text "null" because of String.valueOf.
        httpRequestParams.addBodyParam("task_id", String.valueOf(taskId));
        sendPost(OrationNetworkUrl.PLAN_RECORD_TOPIC, httpRequestParams, httpCallBack);
    }


    /**
     * Two student ids travel together: thumbupStuId is the one giving the thumb and videoStuId
     * owns the video; id is sent as the record identifier.
     */
    public void giveThumb(String thumbupStuId, String videoStuId, String id, String planId, String courseId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("thumbup_stu_id", thumbupStuId);
        httpRequestParams.addBodyParam("video_stu_id", videoStuId);
        httpRequestParams.addBodyParam("id", id);
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("course_id", courseId);
        sendPost(OrationNetworkUrl.GIVE_THUMB, httpRequestParams, httpCallBack);
    }


    /**
     * Field names differ from the parameter names: recordId goes out as id, stuId as video_stu_id
     * and tipOff as tip_off_string.
     */
    public void informVideo(String stuId, String planId, String recordId, String tipOff, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("id", recordId);
        httpRequestParams.addBodyParam("tip_off_string", tipOff);
        httpRequestParams.addBodyParam("video_stu_id", stuId);
        httpRequestParams.addBodyParam("plan_id", planId);
        sendPost(OrationNetworkUrl.INFORM_VIDEO, httpRequestParams, httpCallBack);
    }


    /**
     * maxPlanNum is an int here and is converted to its decimal text, so 5 is sent as "5".
     */
    public void getTreasureInfo(String courseId, String stuId, int maxPlanNum, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("max_plan_num", String.valueOf(maxPlanNum));
        sendPost(OrationNetworkUrl.TREASURE_INFO, httpRequestParams, httpCallBack);
    }


    /**
     * Every argument except the callback is a String; planNum and boxLevel pick which box is
     * opened.
     */
    public void openTreasure(String courseId, String stuCourseId, String stuId, String planNum, String boxLevel, String maxPlanNum, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("plan_num", planNum);
        httpRequestParams.addBodyParam("box_level", boxLevel);
        // maxPlanNum is already a String, so String.valueOf changes only a null into "null".
        httpRequestParams.addBodyParam("max_plan_num", String.valueOf(maxPlanNum));
        sendPost(OrationNetworkUrl.OPEN_TREASURE, httpRequestParams, httpCallBack);
    }


    /**
     * Marked deprecated together with the CERTIFICATE endpoint it posts to.
     */
    @Deprecated
    public void getCertificateInfo(String courseId, String stuId, String gradeId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("grade_id", gradeId);
        sendPost(OrationNetworkUrl.CERTIFICATE, httpRequestParams, httpCallBack);
    }


    /**
     * Sends the student and course ids to read the current state that addAqiuBehavior writes.
     */
    public void getAqiuBehaviorInfo(String courseId, String stuCousId, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("stu_course_id", stuCousId);
        sendPost(OrationNetworkUrl.AQIU_BEHAVIORINFO, httpRequestParams, httpCallBack);
    }

    /**
     * behaviorId names the behavior and flag is forwarded unchanged; neither is checked here.
     */
    public void addAqiuBehavior(String courseId, String stuCousId, String stuId, String behaviorId, String flag, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_course_id", stuCousId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("behavior_id", behaviorId);
        httpRequestParams.addBodyParam("flag", flag);
        sendPost(OrationNetworkUrl.ADD_AQIU_BEHAVIOR, httpRequestParams, httpCallBack);
    }

    /**
     * Same three identifying fields as getAqiuBehaviorInfo, posted to GROWTH_ARCHIVE.
     */
    public void getGrowthArchive(String courseId, String stuCousId, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("stu_course_id", stuCousId);
        sendPost(OrationNetworkUrl.GROWTH_ARCHIVE, httpRequestParams, httpCallBack);
    }


    public void shareGrowthArchive(String source, String course_id, HttpCallBack httpCallBack) {
    }


    public void submitAiRejudge(String planId, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Concatenating with "" means a null planId or stuId is sent as the text "null" rather
        // than as a missing value.
        httpRequestParams.addBodyParam("plan_id", "" + planId);
        httpRequestParams.addBodyParam("stu_id", "" + stuId);
        sendPost(OrationNetworkUrl.AI_REJUDGE, httpRequestParams, httpCallBack);
    }


    /**
     * id identifies the video whose thumb-up count is requested, and stuId is sent alongside it.
     */
    public void getVideoLikeNum(String courseId, String planId, String id, String stuId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("id", id);
        httpRequestParams.addBodyParam("stu_id", stuId);
        sendPost(OrationNetworkUrl.VIDEO_LIKE_NUM, httpRequestParams, httpCallBack);
    }

    /**
     * 获取视频信息
     *
     * @param courseId
     * @param planId
     * @param recordId
     * @param stuId
     * @param httpCallback
     */
    public void getVideoDetail(String courseId, String planId, String recordId, String stuId, HttpCallback httpCallback) {
        // The body carries course_id, plan_id and stu_id; recordId is accepted but not added to
        // it.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        sendPost(OrationNetworkUrl.VIDEO_DETAIL, httpRequestParams, httpCallback);
    }

    /**
     * 获取预加载信息
     *
     * @param courseId
     * @param stuId
     * @param stuCourseId
     * @param httpCallback
     */
    public void getPreloadInfo(String courseId, String stuId, String stuCourseId, HttpCallback httpCallback) {
        // The three course and student keys go to ORATOR_PRELOAD; the caller's callback receives
        // the reply.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        sendPost(OrationNetworkUrl.ORATOR_PRELOAD, httpRequestParams, httpCallback);
    }

    /************************* 关卡任务  ******************************************/

    /**
     * 关卡任务状态
     *
     * @param planId
     * @param stuId
     * @param courseId
     * @param stuCourseId
     * @param taskId
     * @param httpCallback
     */
    public void getPlanData(String planId, String stuId, String courseId, String stuCourseId, String taskId, HttpCallback<OrationPlanEntity> httpCallback) {
        // The callback is typed to OrationPlanEntity, so the reply is delivered as a parsed plan
        // entity rather than as raw text.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        httpRequestParams.addBodyParam("stu_course_id", stuCourseId);
        httpRequestParams.addBodyParam("course_id", courseId);
        httpRequestParams.addBodyParam("task_id", taskId);
        sendPost(OrationNetworkUrl.ORATOR_PLAN_TASK_STATUS, httpRequestParams, httpCallback);
    }

    /**
     * 获取分享黄金值数据
     *
     * @param planId
     * @param stuId
     * @param httpCallback
     */
    public void getShareGoldenData(String planId, String stuId, HttpCallback<String> httpCallback) {
        // Only plan_id and stu_id are sent, and the reply reaches the callback as a String.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("plan_id", planId);
        httpRequestParams.addBodyParam("stu_id", stuId);
        sendPost(OrationNetworkUrl.ORATOR_SHARE_GOLDEN_DATA, httpRequestParams, httpCallback);
    }

}
