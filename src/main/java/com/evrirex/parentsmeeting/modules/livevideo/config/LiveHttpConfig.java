package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;

/**
 * 直播接口地址与请求失败类型
 */
public class LiveHttpConfig {
    /** 服务器返回错误 */
    public static final int HTTP_ERROR_ERROR = HttpCallBack.HTTP_ERROR_ERROR;
    /** 请求失败 */
    public static final int HTTP_ERROR_FAIL = HttpCallBack.HTTP_ERROR_FAIL;
    /** 返回数据为空 */
    public static final int HTTP_ERROR_NULL = HttpCallBack.HTTP_ERROR_NULL;

    /** 直播接口地址 */
    public static String LIVE_HOST = AppConfig.HOST_LIVE;
    /** 英语(文科)接口地址 */
    public static String HTTP_APP_ENGLISH_HOST = AppConfig.HOST_ARTS;

    /** 文科课件页面 */
    public static String URL_ARTS_H5_URL = AppConfig.HOST_ARTS_H5_URL + "/h5/courseware/index.html";
    /** 文科新课件页面 */
    public static String URL_ARTS_COURSE_H5_URL = AppConfig.HOST_ARTS_H5_URL + "/h5/course/index.html";
    /** 文科新课件提交答案 */
    public static String URL_LIVE_SUBMIT_NEWARTSH5_ANSWER = HTTP_APP_ENGLISH_HOST + "/v2/Live/submitH5Answer";
    /** 文科新课件互动题提交答案 */
    public static String URL_LIVE_SUBMIT_NEWARTS_ANSWER = HTTP_APP_ENGLISH_HOST + "/v2/Live/submitAnswer";
    /** 文科语音评测提交 */
    public static String URL_LIVE_SEND_SPEECHEVALUATEARTS = HTTP_APP_ENGLISH_HOST + "/v2/Live/submitSpeechEval";
    /** 旁听课：学生在本场的学习情况（签到时间、在线时长、答题率、排名） */
    public static String URL_LIVE_STUDENT_LIVE_INFO = LIVE_HOST + "/v1/student/classroom/studentLiveInfo";
    /** 课后评价老师 */
    public static String URL_LIVE_COURSE_GETEVALUATE = LIVE_HOST + "/Live/getEvaluateInfo";
    /** 回放领红包 */
    public static String URL_STUDY_GET_RED_PACKET = LIVE_HOST + "/LiveCourse/receiveGold";
    /** 超级演讲秀提交 */
    public static String SUPER_SPEAKER_SUBMIT_SPEECH_SHOW = HTTP_APP_ENGLISH_HOST + "/v2/SuperSpeaker/submitSpeechShow";
    /** 语音弹幕消息 */
    public static String URL_ENGLISH_GET_VOICE_BARRAGE_MSG = HTTP_APP_ENGLISH_HOST + "/v2/VoiceBarrage/getMsg";
    /** 角色扮演试题 */
    public static String URL_ROLEPLAY_TESTINFOS = HTTP_APP_ENGLISH_HOST + "/v2/RolePlay/testInfos";
    /** 文科新课件角色扮演试题 */
    public static String URL_ROLEPLAY_NEWARTS_TESTINFOS = HTTP_APP_ENGLISH_HOST + "/v2/RolePlay/newArtsTestInfos";
    /** 角色扮演结果 */
    public static String URL_ROLEPLAY_RESULT = HTTP_APP_ENGLISH_HOST + "/v2/RolePlay/result";
    /** 文科新课件角色扮演结果 */
    public static String URL_ROLEPLAY_NEWARTS_RESULT = HTTP_APP_ENGLISH_HOST + "/v2/RolePlay/newArtsResult";
}
