/*
 * Builds the network requests behind offline course download and playback: video paths, course and
 * lesson lists, m3u8 links and keys, expiry checks, question data, gold deduction, course
 * completion and live-replay metadata. Each public method assembles its own parameters as form
 * fields, a JSON string, a serialisable object or headers. It then hands them with the caller's
 * callback to the inherited sendPost, sendGet or sendJsonPost. Results reach the caller only
 * through that callback. The instance holds no request state of its own. Several methods read the
 * session id from the UserBll singleton at call time, so a logged-in user must already be set.
 */
package com.evrirex.parentsmeeting.modules.downLoad.http;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.config.ShareBusinessConfig;
import com.evrirex.common.graffitdownload.core.GraffitiDownloadManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.lib.framework.config.APPInfoConfig;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.downLoad.config.DownloadConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.xutils.common.util.MD5;

/**
 * Is a stateless request builder over BaseHttpBusiness; the Context is only passed up to the base
 * class.
 */
public class DownLoadHttpManager extends BaseHttpBusiness {

    public DownLoadHttpManager(Context mContext) {
        super(mContext);
    }

    /**
     * 获取大班 视频路径
     *
     */

    public void getVideoPathForLarge(int bizId, List<Integer> planIds, int acceptPlanVersion, HttpCallBack httpCallBack) {
        String url = DownloadConfig.URL_GET_VIDEO_PATH;
        // A plain object, not HttpRequestParams, is handed to sendJsonPost here, so its public
        // fields make up the JSON body.
        VideoPathRequest videoPathRequest = new VideoPathRequest();
        videoPathRequest.bizId = bizId;
        videoPathRequest.planIds = planIds;
        videoPathRequest.acceptPlanVersion = acceptPlanVersion;
        sendJsonPost(url, videoPathRequest, httpCallBack);
    }

    /**
     * 获取大班 视频路径请求
     */
    static class VideoPathRequest {
        public int bizId;
        public List<Integer> planIds;
        public int acceptPlanVersion;
    }

    /**
     * 下载 记录页 课程列表
     *
     * @param requestCouId
     * @param requestusercourseId
     * @param httpCallBack
     */
    public void getDownLoadList(boolean isVideo, String requestCouId, String requestusercourseId, boolean allowUseVideo, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("userCourseId", requestusercourseId);
        String usercourseId;
        // The "type" field encodes three cases. Video lists send "2", overriding allowUseVideo.
        // Otherwise, allowUseVideo true sends "1" and false sends "0".
        if (isVideo) {
            httpRequestParams.addBodyParam("userCourseId", requestCouId);
            usercourseId = "2";
        } else {
            usercourseId = allowUseVideo ? "1" : "0";
        }
        httpRequestParams.addBodyParam("type", usercourseId);
        sendPost(DownloadConfig.URL_STUDY_DOWNLOAD_RECORD_COURSE_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * 是下载 短视频点播列表
     */
    public void getVideoCourseList(int positoin, final String couId, String userCourseId, boolean showGiveVideo, HttpCallBack httpCallBack) {
        String methodType;
        // showGiveVideo is checked first, so it wins over any position. Otherwise, position 0
        // selects the record-info endpoint, and any other position (including negatives) selects
        // the course-study endpoint.
        if (showGiveVideo) {
            methodType = ShareBusinessConfig.URL_STUDY_CENTER_COURSE_GIVEVIDEO_LIST;
        } else if (positoin == 0) {
            methodType = ShareBusinessConfig.URL_STUDY_CENTER_RECORD_INFO;
        } else {
            methodType = ShareBusinessConfig.URL_STUDY_RECOD_COURSE_STUDY;
        }

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The id goes out under a field name that depends on the endpoint chosen above. The first
        // two branches use "stuCourseId" and the last uses "stuCouId", so these two ladders must
        // be kept in step.
        if (showGiveVideo) {
            httpRequestParams.addBodyParam("stuCourseId", userCourseId);
        } else if (positoin == 0) {
            httpRequestParams.addBodyParam("stuCourseId", userCourseId);
        } else {
            httpRequestParams.addBodyParam("stuCouId", userCourseId);
        }
        // getMyUserInfoEntity() is dereferenced directly, so calling this without a loaded user
        // entity fails before any request is sent.
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        sendPost(methodType, httpRequestParams, httpCallBack);
    }

    /**
     * 下载 扫描页-- 选择学习科目
     *
     * @param sessionId
     */
    public void getStuLearnCourses(String sessionId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        sendPost(DownloadConfig.URL_STUDY_LEARN_COURSE, httpRequestParams, httpCallBack);
    }


    /**
     * 下载-- 直播回放 获取视频列表
     *
     * @param sessionId
     * @param stuCouId
     * @param courseId
     * @param type
     * @param httpCallBack
     */
    public void getLivePlayBackVideoList(String sessionId, String stuCouId, String courseId, int type, HttpCallBack httpCallBack) {
        String methodUrl = ShareBusinessConfig.URL_STUDY_LIVE_PLAYBACK_VIDEL_LIST;
        // Only type 1 switches to the course-list endpoint; every other value, including 0, gets
        // the video-list endpoint.
        if (1 == type) {
            methodUrl = ShareBusinessConfig.URL_STUDY_LIVE_PLAYBACK_COURSE_LIST;
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("courseId", courseId);
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        sendPost(methodUrl, httpRequestParams, httpCallBack);
    }

    /**
     * 获取m3u8文件链接
     */
    public void getM3u8File(int type, String sourceCode, String chapterId, String sectionId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // type is sent as its decimal string, e.g. 2 becomes "2". These parameters go out with a
        // GET rather than a POST.
        httpRequestParams.addBodyParam("sourceType", String.valueOf(type));
        httpRequestParams.addBodyParam("sourceCode", sourceCode);
        httpRequestParams.addBodyParam("chapterId", chapterId);
        httpRequestParams.addBodyParam("sectionId", sectionId);
        sendGet(DownloadConfig.URL_DOWNLOAD_M3U8, httpRequestParams, httpCallBack);
    }

    /**
     * 获取m3u8加密密钥
     */
    public void getM3u8Key(String m3u8Url, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // m3u8Url is used as the full request address with an empty parameter set, so it must
        // already contain any query data the key server needs.
        sendPost(m3u8Url, httpRequestParams, httpCallBack);
    }

    /**
     * 离线缓存视频扣金币（current type == 0）
     *
     * @param sessionId
     * @param stuCouId
     * @param chapterId
     * @param sectionId
     * @param httpCallBack
     */

    public void deductStuGold(String sessionId, String stuCouId, String chapterId, int currentType, String sectionId,HttpCallBack httpCallBack){
        String url;
        HttpRequestParams httpRequestParams;
        // currentType 0 sends chapterId as "tradeIds" to the gold-deduction endpoint. Any other
        // value sends sectionId as "liveId" to the playback test-info endpoint. Both branches then
        // share the stuCouId, sessid and timeout settings below.
        if (currentType == 0){
            httpRequestParams = new HttpRequestParams();
            httpRequestParams.addBodyParam("tradeIds", chapterId);
            url = ShareBusinessConfig.URL_STUDY_DEDUCT_STU_GOLD;
        }else
        {
            httpRequestParams = new HttpRequestParams();
            httpRequestParams.addBodyParam("liveId", sectionId);
            url = ShareBusinessConfig.URL_STUDY_GET_LIVE_COURSE_TEST_INFO_FOR_PLAYBACK;
        }
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        // This raises the read/write timeout to 20 for this call only; the units are whatever
        // HttpRequestParams defines.
        httpRequestParams.setWriteAndreadTimeOut(20);
        sendPost(url, httpRequestParams, httpCallBack);
    }

    /**
     * 完课操作(包含回放中页面中的完课操作和下载中的完课操作)
     *
     * @param sessionId
     * @param stuCouId
     * @param isGiveChapter
     * @param httpCallBack
     */
    public void finishCourseVideo(String sessionId, String stuCouId, boolean isGiveChapter, final HttpCallBack httpCallBack) {
        String stuCouOutId = stuCouId;
        // Null or empty ids are sent unchanged. Otherwise every "ac" substring is removed, not
        // just a prefix; for example "ac1024" becomes "1024" and "1ac2ac" becomes "12".
        if (!TextUtils.isEmpty(stuCouId)) {
            stuCouOutId = stuCouId.replace("ac", "");
        }
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("appStudyKey", stuCouOutId);
        httpRequestParams.addBodyParam("isGiveChapter", isGiveChapter ? "1" : "0");
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        String inter = ShareBusinessConfig.URL_STUDY_COURSE_FINISH;
        // The endpoint depends on the process-wide business line: when SDKInfo.businessLineId
        // equals the subject app id, the _SUB completion URL is used instead.
        if (APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId)) {
            inter = ShareBusinessConfig.URL_STUDY_COURSE_FINISH_SUB;
        }
        sendPost(inter, httpRequestParams, httpCallBack);
    }

    /**
     * 获取视频连听问答信息
     *
     * @param sessionId
     * @param stuCouId
     * @param chapterId
     * @param sectionId
     * @param keyStr
     * @param isGiveChapter
     * @param httpCallBack
     */
    public void getVideoQuestionList(String sessionId, String stuCouId, String chapterId, String sectionId, String keyStr, boolean isGiveChapter, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuCouId", stuCouId);
        httpRequestParams.addBodyParam("chapterId", chapterId);
        httpRequestParams.addBodyParam("sectionId", sectionId);
        httpRequestParams.addBodyParam("keyStr", keyStr);
        // The boolean is flattened to "1" or "0", matching the encoding finishCourseVideo uses for
        // the same field.
        httpRequestParams.addBodyParam("isGiveChapter", isGiveChapter ? "1" : "0");
        httpRequestParams.addBodyParam("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
        sendPost(ShareBusinessConfig.URL_STUDY_COURSE_QUESTION_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * chapterId is sent under the key "chapterIdStr", so the caller may pass a joined string of
     * several ids.
     */
    public void checkCourseOutOfDate(int type, String sourceCode, String chapterId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sourceType", String.valueOf(type));
        httpRequestParams.addBodyParam("sourceCode", sourceCode);
        httpRequestParams.addBodyParam("chapterIdStr", chapterId);
        sendGet(DownloadConfig.URL_CHECK_COURSE_OUT_DATE, httpRequestParams, httpCallBack);
    }

    public void getDownloadQuestionInfo(int type, String sourceCode, String courseId, String chapterId, String sectionId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("sourceType", String.valueOf(type));
        httpRequestParams.addBodyParam("sourceCode", sourceCode);
        httpRequestParams.addBodyParam("courseId", courseId);
        httpRequestParams.addBodyParam("chapterId", chapterId);
        httpRequestParams.addBodyParam("sectionId", sectionId);
        sendGet(DownloadConfig.URL_DOWNLOAD_QUESTION_INFO, httpRequestParams, httpCallBack);
    }

    public void postEnter(int planId, int busId, String stuCouId, int acceptPlanVersion, HttpCallBack httpCallBack) {
        BigLiveEnterParam bigLiveEnterParam = new BigLiveEnterParam();
        bigLiveEnterParam.setBizId(3);
        bigLiveEnterParam.setPlanId(planId);
        // Long.parseLong throws NumberFormatException on a null, empty or non-numeric stuCouId,
        // before any request is made.
        bigLiveEnterParam.setStuCouId(Long.parseLong(stuCouId));
        bigLiveEnterParam.setAcceptPlanVersion(acceptPlanVersion);
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.setJson(JsonUtil.toJson(bigLiveEnterParam));
        // planId and busId also travel as headers. busId picks the enter URL through
        // DownloadConfig.getLiveBackEnter, while the JSON body's bizId is the fixed value set
        // above.
        httpRequestParams.getHeaderParams().put("planId", planId + "");
        httpRequestParams.getHeaderParams().put("bizId", busId + "");

        sendJsonPost(DownloadConfig.getLiveBackEnter(busId), httpRequestParams, httpCallBack);

    }

    public void postMeteData(String stuCouId, int planId, int busId,HttpCallBack httpCallBack) {
        BackEventsDataParams params = new BackEventsDataParams();
        params.setBizId(busId);
        params.setPlanId(planId);
        // stuCouId is passed as the request URL, so callers must supply a complete address in that
        // argument.
        sendJsonPost(stuCouId,params,httpCallBack);
    }

    /**
     * 获取二级数据详细数据
     */
    public void postHisBinaryMsg(String appId, final String liveId, final int businessId, final HttpCallBack httpCallBack) {
        String urlString = GraffitiDownloadManager.HB_HOST_PROD + GraffitiDownloadManager.HISTORY_BINARY_MESSAGE_BY_LIVE_ID;
        // A single millisecond timestamp serves as both nonce and timestamp. The signature below
        // is the MD5 of appId, that value twice and the secret key, each followed by "\n"; the
        // server must rebuild it from the same query fields.
        long timeStamp = System.currentTimeMillis();
        StringBuilder curl = new StringBuilder(urlString + "?");
        // appId and liveId are appended to the query without URL-encoding, so values containing
        // '&', '=' or spaces would change the query.
        curl.append("appId=").append(appId).append("&liveId=").append(liveId).append("&businessId=").append(businessId)
                .append("&nonce=").append(timeStamp)
                .append("&timestamp=").append(timeStamp)
                .append("&signature=")
                .append(MD5.md5(
                        appId + "\n" +
                                timeStamp + "\n" +
                                timeStamp + "\n" +
                                AppBaseInfo.getSecretKey() + "\n")
                );
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("appId", appId);
        httpRequestParams.addBodyParam("liveId", liveId);
        httpRequestParams.addBodyParam("businessId", String.valueOf(businessId));
        // This accept header asks the server for the message format this client parses.
        httpRequestParams.addHeaderParam("accept", "application/vnd.msg.legacy+json");

        sendJsonPost((curl.toString()), httpRequestParams, httpCallBack);


    }

    public void postCourseWareInfo(int classId, int planId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The callback's url field is set before sending, so the callback can later tell which
        // request it served.
        httpCallBack.url = DownloadConfig.LIVE_PLAY_BACK_COURSE_WARE;
        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("stuId",classId);
            // planId values of 0 or below are left out entirely; for example classId 7 with planId
            // 0 produces the body {"stuId":7}.
            if (planId > 0) {
                jsonObject.put("planId",planId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpRequestParams.setJson(jsonObject.toString());
        sendJsonPost(httpCallBack.url, httpRequestParams, httpCallBack);
    }
}
