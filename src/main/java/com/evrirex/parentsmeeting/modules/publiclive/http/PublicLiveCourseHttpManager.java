/*
 * Builds POST requests for the public lecture endpoints, all under AppConfig.HTTP_HOST_LEC, and
 * hands them with the caller's callback to the inherited sendPost. Two private helpers build the
 * shared bodies: liveParams for the endpoints keyed by a single liveId, and listParams for the
 * paged list endpoints. Responses go straight to the callback; nothing is parsed or kept here.
 */
package com.evrirex.parentsmeeting.modules.publiclive.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 公开课的网络请求：筛选标签、公开课列表、系列讲座列表
 */
public class PublicLiveCourseHttpManager extends BaseHttpBusiness {

    /** 公开课筛选标签(年级及其学科) */
    public static final String URL_PUBLIC_LIVE_COURSE_SIFT = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getFilterTags";
    /** 公开课列表 */
    public static final String URL_PUBLIC_LIVE_COURSE_LIST = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getLectureList";
    /** 系列讲座列表 */
    public static final String URL_PUBLIC_LIVE_SERIES_LECTURE = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getSeriesLectureList";

    /** 系列讲座详情 */
    public static final String URL_PUBLIC_LIVE_SERIES_DETAIL = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getSeriesLectureDetail";
    /** 一讲讲座的详情 */
    public static final String URL_PUBLIC_LIVE_LECTURE_INFO = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getLectureInfo";
    /** 讲座创作者的信息 */
    public static final String URL_PUBLIC_LIVE_CREATOR_INFO = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/getCreatorInfo";
    /** 预约一讲 */
    public static final String URL_PUBLIC_LIVE_COURSE_RESERVE = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/reserveLecture";
    /** 预约整个系列 */
    public static final String URL_PUBLIC_LIVE_SERIES_RESERVE = AppConfig.HTTP_HOST_LEC + "/LecturePie/App/reserveSeriesLecture";

    /**
     * The context goes to BaseHttpBusiness, which owns the actual sending of every request below.
     */
    public PublicLiveCourseHttpManager(Context context) {
        super(context);
    }

    /**
     * Only the student id is sent; the grade and subject tags come back in the response for the
     * caller's callback to parse.
     */
    public void publicLiveCourseSift(String enstuId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        sendPost(URL_PUBLIC_LIVE_COURSE_SIFT, params, httpCallBack);
    }

    /**
     * This and getSeriesLecture send an identical body and differ only by URL, so a change to
     * listParams changes paging and filtering for both lists.
     */
    public void getPublicLiveCourseList(String enstuId, String gradeId, String subjectId, int curPage, String liveType, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_COURSE_LIST, listParams(enstuId, gradeId, subjectId, curPage, liveType), httpCallBack);
    }

    public void getSeriesLecture(String enstuId, String gradeId, String subjectId, int curPage, String liveType, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_SERIES_LECTURE, listParams(enstuId, gradeId, subjectId, curPage, liveType), httpCallBack);
    }

    /**
     * Detail, info and both reserve calls share liveParams, so the id is always sent under the key
     * liveId, whether it names one lecture or a whole series.
     */
    public void seriesLectureDetail(String liveId, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_SERIES_DETAIL, liveParams(liveId), httpCallBack);
    }

    public void liveLectureInfo(String liveId, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_LECTURE_INFO, liveParams(liveId), httpCallBack);
    }

    /**
     * The creator endpoint takes creatorId rather than liveId, so it builds its own body instead
     * of using liveParams.
     */
    public void getCreatorInfo(String creatorId, HttpCallBack httpCallBack) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("creatorId", creatorId);
        sendPost(URL_PUBLIC_LIVE_CREATOR_INFO, params, httpCallBack);
    }

    public void publicLiveCourseReserve(String liveId, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_COURSE_RESERVE, liveParams(liveId), httpCallBack);
    }

    /**
     * Same body as publicLiveCourseReserve; only the URL decides whether one lecture or the whole
     * series is reserved.
     */
    public void publicLiveSeriesCourseReserve(String liveId, HttpCallBack httpCallBack) {
        sendPost(URL_PUBLIC_LIVE_SERIES_RESERVE, liveParams(liveId), httpCallBack);
    }

    /**
     * A fresh params object per call keeps concurrent requests from sharing body state.
     */
    private HttpRequestParams liveParams(String liveId) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("liveId", liveId);
        return params;
    }

    /**
     * All ids and liveType are added as given; only curPage needs conversion, e.g. page 2 is sent
     * as the string "2".
     */
    private HttpRequestParams listParams(String enstuId, String gradeId, String subjectId, int curPage, String liveType) {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("enstuId", enstuId);
        params.addBodyParam("gradeId", gradeId);
        params.addBodyParam("subjectId", subjectId);
        params.addBodyParam("curPage", String.valueOf(curPage));
        params.addBodyParam("liveType", liveType);
        return params;
    }
}
