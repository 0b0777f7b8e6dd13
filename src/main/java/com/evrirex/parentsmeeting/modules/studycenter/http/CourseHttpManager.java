/*
 * Builds the study center's POST requests and passes each one, with the caller's callback, to the
 * inherited sendPost; nothing is parsed here, so results reach the caller only through that
 * callback. Most methods put their arguments into a fresh HttpRequestParams as body fields,
 * turning numbers into text with String.valueOf and booleans into "1" or "0". Two methods post an
 * empty body to an address the caller passes in. Map-based calls go through the private post
 * helper, and three methods share the video-duration push URL with different fields.
 */
package com.evrirex.parentsmeeting.modules.studycenter.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.module.videoplayer.entity.VideoCourseEntity;
import com.evrirex.parentsmeeting.modules.studycenter.config.StudyCenterConfig;

import java.util.Map;

/**
 * 学习中心课程的请求
 */
public class CourseHttpManager extends BaseHttpBusiness {

    public CourseHttpManager(Context context) {
        super(context);
    }

    /**
     * Copies every map entry into the body and converts each value with String.valueOf, so an
     * Integer 3 is sent as "3" and a null value as the text "null". Fields are added in the map's
     * own iteration order.
     */
    private void post(String url, Map<String, ?> map, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            params.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
        }
        sendPost(url, params, callBack);
    }

    /**
     * 课程能否跨难度调整：acrossCourseStatus（1 可以）与 ruleId
     */
    public void checkAcrossStuCourse(Map<String, String> map, HttpCallBack callBack) {
        // The map is sent as given, so the caller must already hold every field the check needs.
        post(StudyCenterConfig.URL_CHECK_ACROSSSTU_COURSE, map, callBack);
    }

    /**
     * 录播课一章的各节
     */
    public void getRecordCourseSectionList(String chapterId, String courseId, String source, String stuCouId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("courseId", courseId);
        params.addBodyParam("source", source);
        params.addBodyParam("stuCouId", stuCouId);
        sendPost(StudyCenterConfig.URL_SC_GET_RECORD_CHAPTER_SECTION_LIST, params, callBack);
    }

    /**
     * 课程的章节视频列表；isAdditional 取赠送的章
     */
    public void getVideoCourseList(String enstuId, String stuCouId, boolean isAdditional, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("stuCouId", stuCouId);
        // Sends "1" for the gifted chapters and "0" for the regular ones, both to the same
        // chapter-list URL that getRecordVideoCourseList uses.
        params.addBodyParam("isAdditional", isAdditional ? "1" : "0");
        sendPost(StudyCenterConfig.URL_SC_GET_RECORD_CHAPTER_LIST, params, callBack);
    }

    /**
     * 录播课的章节视频列表；isQuality 为精品课
     */
    public void getRecordVideoCourseList(String enstuId, String stuCouId, boolean isQuality, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("isQuality", isQuality ? "1" : "0");
        // Uses the same URL as getVideoCourseList and differs only in the third field, isQuality
        // here instead of isAdditional.
        sendPost(StudyCenterConfig.URL_SC_GET_RECORD_CHAPTER_LIST, params, callBack);
    }

    /**
     * 上报看视频的时长
     */
    public void updatePlayProgress(long progress, long duration, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        // Both longs are sent as decimal text, so 90000 becomes "90000".
        params.addBodyParam("playProgress", String.valueOf(progress));
        params.addBodyParam("duration", String.valueOf(duration));
        // 不关心结果的上报（callBack 为空）
        sendPost(StudyCenterConfig.URL_VIDEO_DURATION_PUSH, params, callBack != null ? callBack : new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
            }
        });
    }

    /**
     * 一节视频的播放地址（小节的 studyUrl）
     */
    public void getM3u8Url(String studyUrl, HttpCallBack callBack) {
        // The address comes from the caller and the body is empty, so any data the server needs
        // must already be in that URL.
        sendPost(studyUrl, new HttpRequestParams(), callBack);
    }

    /**
     * 一节视频的随堂题目
     */
    public void getVideoQuestionList(String enstuId, String stuCouId, String chapterId, String sectionId, String sign,
                                     boolean isAdditional, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("sectionId", sectionId);
        // sign is forwarded unchanged; this class neither builds nor checks it.
        params.addBodyParam("sign", sign);
        params.addBodyParam("isAdditional", isAdditional ? "1" : "0");
        sendPost(StudyCenterConfig.URL_SECTION_QUESTION_LIST, params, callBack);
    }

    /**
     * 提交随堂题的答案
     */
    public void submitQuestion(String enstuId, String questionId, String answer, String key, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("questionId", questionId);
        params.addBodyParam("answer", answer);
        params.addBodyParam("key", key);
        sendPost(StudyCenterConfig.URL_STUDY_COURSE_QUESTION, params, callBack);
    }

    /**
     * 看完一节视频的记录（小节的 studyOperateUrl）
     */
    public void studyFinishLog(String studyOperateUrl, HttpCallBack callBack) {
        // Like getM3u8Url, this posts an empty body to an address the caller supplies.
        sendPost(studyOperateUrl, new HttpRequestParams(), callBack);
    }

    /**
     * 课程的直播回放列表
     */
    public void getLivePlayBackVideoList(String enstuId, String stuCouId, String courseId, int page, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("courseId", courseId);
        // This method keeps no paging state, so the caller tracks which page comes next and passes
        // it in.
        params.addBodyParam("page", String.valueOf(page));
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_LIVE_INFO, params, callBack);
    }

    /**
     * 看回放扣金币（flag 0，tradeIds 为要买的回放），其他 flag 取回放的随堂测信息
     */
    public void deductStuGold(String enstuId, String stuCouId, String tradeIds, int flag, String sectionId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        String url;
        // flag 0 selects the gold deduction URL and sends tradeIds. Any other value, for example
        // 1, selects the playback test-info URL and sends sectionId as liveId, leaving tradeIds
        // out.
        if (flag == 0) {
            params.addBodyParam("tradeIds", tradeIds);
            url = ShareBusinessConfig.URL_STUDY_DEDUCT_STU_GOLD;
        } else {
            params.addBodyParam("liveId", sectionId);
            url = ShareBusinessConfig.URL_STUDY_GET_LIVE_COURSE_TEST_INFO_FOR_PLAYBACK;
        }
        // Both URLs get these three fields, and sessid is read from the current user's session
        // each time the method is called.
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        sendPost(url, params, callBack);
    }

    /**
     * 学生信息
     */
    public void requestUserInfo(String enstuId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        sendPost(StudyCenterConfig.URL_SC_GET_USERINFO, params, callBack);
    }

    /**
     * 按年级、科目、课程类型与状态的正课服务列表
     */
    public void requestStudyServiceList(String enstuId, int gradeId, int subjectId, int couType, int couStatus, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        // The four ints are sent as decimal text without any checks, so 0 or negative values reach
        // the server unchanged.
        params.addBodyParam("gradeId", String.valueOf(gradeId));
        params.addBodyParam("subjectId", String.valueOf(subjectId));
        params.addBodyParam("couType", String.valueOf(couType));
        params.addBodyParam("couStatus", String.valueOf(couStatus));
        sendPost(StudyCenterConfig.URL_SC_GET_SERVICE_LIST, params, callBack);
    }

    /**
     * 课程延期
     */
    public void requestDelayCourse(String enstuId, String stuCouId, String delayReason, String delayDay, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("stuCouId", stuCouId);
        params.addBodyParam("delayReason", delayReason);
        // delayDay is already a string, so the caller decides its format.
        params.addBodyParam("delayDay", delayDay);
        sendPost(StudyCenterConfig.URL_STUDY_CENTER_DELAY_COURSE, params, callBack);
    }

    /**
     * 学习中心首页（课程、任务、体验课、电子卡）
     */
    public void requesStudyCenterMainData(String enstuId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        sendPost(StudyCenterConfig.URL_SC_GET_SC_MAIN_DATA, params, callBack);
    }

    /**
     * 按状态与分类分页的课程列表；couEndTime 为上一页最后一门的结课时间
     */
    public void requestCourseList(String enstuId, String statusNum, String titleId, long couEndTime, String first, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("statusNum", statusNum);
        params.addBodyParam("titleId", titleId);
        // This class keeps no paging position, so the caller must pass the previous page's
        // couEndTime and the first flag on every call.
        params.addBodyParam("couEndTime", String.valueOf(couEndTime));
        params.addBodyParam("first", first);
        sendPost(StudyCenterConfig.URL_SC_GET_MY_COURSE_LIST, params, callBack);
    }

    /**
     * 课程筛选的年级、科目与状态
     */
    public void getCourseSelectSubjectGradeFilter(String enstuId, HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        sendPost(StudyCenterConfig.URL_SC_GET_GRADE_SUBJECT_DATA, params, callBack);
    }

    /**
     * 上报录播课看到的章节，返回可开的宝箱金币（goldNum）
     */
    public void uploadProgressAndRequestBaoxiang(String stuId, String chapterId, String sectionId, VideoCourseEntity courseEntity,
                                                 HttpCallBack callBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", stuId);
        params.addBodyParam("chapterId", chapterId);
        params.addBodyParam("sectionId", sectionId);
        // stuCouId and courseId are read from courseEntity, so the entity must be non-null and
        // already hold both ids.
        params.addBodyParam("stuCouId", courseEntity.getvStuCourseID());
        params.addBodyParam("courseId", courseEntity.getvCourseID());
        // Shares the duration push URL with updatePlayProgress and uploadVideoProgress but sends
        // chapter and section ids instead of times.
        sendPost(StudyCenterConfig.URL_VIDEO_DURATION_PUSH, params, callBack);
    }

    /**
     * 上报视频的播放进度
     */
    public void uploadVideoProgress(Map<String, Object> map, HttpCallBack callBack) {
        // Values may be any objects, because post turns each one into text with String.valueOf.
        post(StudyCenterConfig.URL_VIDEO_DURATION_PUSH, map, callBack);
    }
}
