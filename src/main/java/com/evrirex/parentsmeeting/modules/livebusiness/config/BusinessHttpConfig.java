/*
 * Holds the endpoint URLs and key names used by live-lesson business requests, all as string
 * constants. Each URL is built once, when the class is initialised, by joining HOST with a fixed
 * path, so later changes to HOST's source do not reach them. The key strings are plain names with
 * no HOST prefix. Most fields are public, static and not final, so other code can reassign them,
 * and reassigning one field never updates another.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.config;

import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;

/**
 * 直播公共业务的url
 */
public class BusinessHttpConfig {
    /**
     * 接口主机地址
     */
    public static final String HOST = "" + LiveIntegratedCfg
            .HTTP_HOST;

    /**
     * 获取签到状态
     */
    public static String SIGN_STATE_URL =  HOST + "/v1/student/signtask/status/get";
    /**
     * 获取签到状态的key
     */
    public static String SIGN_STATE_URL_KEY = "getSignStatusURL";
    /**
     * 执行签到
     */
    public static String SIGN_IN_URL = HOST +
            "/v1/student/signtask/execute";
    /**
     * 执行签到的key
     */
    public static String SIGN_IN_URL_KEY = "signExecuteURL";

    /**
     * 学生签到后返回同学名单的key
     */
    public static String ENTITY_CLASS_URL_KEY = "signedStudentsGetList";

    /**
     * 回放网关
     */
    public static final String URL_BACK_METADATA_GET = HOST +
            "/v1/student/playback/metadata/get";


    /**
     * 发送投票
     */
    public static String VOTE_SEND = HOST + "/v1/student/vote/commit";
    /**
     * Name paired with VOTE_SEND. It holds the same text as AIGESTURE_COMMIT, so a lookup by that
     * text cannot tell the two apart.
     */
    public static String VOTE_SEND_KEY = "commitVote";

    /***
     * 提交角色表情打分结果
     */
    public static String AIGESTURE_COMMIT = "commitVote";
    /**
     * 倒计时停止秒数
     */
    public static String AIGESTURE_AUTOSTOP = "autoStopSec";

    /***
     * 投票结果下载
     */
    public static String GET_VOTE_RESULT = HOST + "/v1/student/vote/getStatistics";
    /**
     * Name paired with GET_VOTE_RESULT; like the other keys, it is not prefixed with HOST.
     */
    public static String GET_VOTE_RESULT_KEY = "getVoteStatistics";

    /**
     * 获取语音交互题
     */
    public static String QUESTION_GET =  HOST + "/v1/student/suquestion/test/get";;
    /**
     * 获取语音交互题的key
     */
    public static String QUESTION_GET_KEY = "suQuestionGetTestInfoURL";
    /**
     * 提交答案
     */
    public static String QUESTION_SUBMIT =  HOST + "/v1/student/suquestion/submit";
    /**
     * 提交答案的key
     */
    public static String QUESTION_SUBMIT_KEY =  "suQuestionSubmitURL";
    /**
     * 提交答案的key
     */
    public static String QUESTION_SUBMIT_KEY_V2 =  "suQuestionSubmitURLV2";

    /**获取大蛋题*/
    public static String BIG_QUESTION_GET = HOST +"/v1/student/courseWarePage/get";
    /**提交大蛋题答案*/
    public static String BIG_QUESTION_SUBMIT = HOST +"/v1/student/courseware/submit";

    /**直播获取荣誉信息*/
    public static String URL_HONOUR = HOST + "/v1/student/honour/get";

    /**回放加载聊天数据**/
    public static String GET_LIVEBACK_MESSAGE_URL = HOST + "/v1/student/playback/chatrecord/mget";


    /**
     * Endpoint for pushing one study-duration record. URL_STUDENT_BATCH_PUSH below is the batch
     * form of the same service.
     */
    public static String URL_STUDENT_DURATION = HOST + "/v1/student/duration/push";
    public static String URL_STUDENT_BATCH_PUSH = HOST + "/v1/student/duration/batchPush";
    /**
     * Name for URL_STUDENT_DURATION, while STUDENT_DURATION_BATCH_KEY is the name for the batch
     * URL.
     */
    public static String STUDENT_DURATION_KEY = "durationPushUrl";
    public static String STUDENT_DURATION_BATCH_KEY = "durationBatchPushUrl";
    /**
     * Name of the push interval setting. The code here gives no unit or default for it.
     */
    public static String STUDENT_DURATION_INTERVAL_KEY = "interval";

    /**
     * Name for the honour request, whose URL is URL_HONOUR. The two skin names that follow are the
     * live and playback variants.
     */
    public static String HONOUR_GET_URL_KEY = "honourGet";
    public static String HONOUR_LIVESKIN_KEY = "liveSkin";
    public static String HONOUR_PLAYBACKSKIN_KEY = "playBackSkin";

    /**
     * Endpoint for applying to join the microphone link. The name that goes with it is on the next
     * line.
     */
    public static String LINK_MICRO_APPLY = HOST + "/v1/student/linkMic/apply";
    public static String LINK_MICRO_GET_KEY = "applyLinkMic";//申请连麦

    // 未来课程课件
    public static String FUTURE_COURSE_WARE_GET = HOST + "/v1/student/courseWarePage/get";
    /**
     * Path matches BIG_QUESTION_SUBMIT and is built from the same HOST, so the two strings are
     * equal. They are still separate fields, and changing one leaves the other as it was.
     */
    public static String FUTURE_COURSE_WARE_SUBMIT = HOST + "/v1/student/courseware/submit";

    // 团队pk组队信息
    public static String TEAM_PK_IS_GROUPED = HOST + "/v1/student/grouping/pkIsGrouped";

    // 团队pk上报学生信息
    public static String TEAM_PK_REPORT_STU_INFO = HOST + "/v1/student/grouping/pkReport";

    // 团队pk强制分组
    public static String TEAM_PK_FORCE_GROUP = HOST + "/v1/student/grouping/pkForceGroup";

    /**
     * 语音互动上传本地问题记录
     */
    public static String URL_UPLOAD_STUDENT_VOICE_LOG = HOST + "/v1/student/barrage/stuUploadVoiceLog";

    /**
     * 语音弹幕上传
     */
    public static String URL_UPLOAD_VOICE_BARRAGE = HOST + "/v1/student/barrage/upload";
    /**
     * Name paired with URL_UPLOAD_VOICE_BARRAGE.
     */
    public static String BARRAGE_UPLOAD = "barrageUpload";

    /**
     * 获取语音互动历史弹幕
     */
    public static String URL_GET_VOICE_BARRAGE_HISTORY = HOST + "/v1/student/barrage/history";
    /**
     * Name paired with URL_GET_VOICE_BARRAGE_HISTORY.
     */
    public static String BARRAGE_HISTORY = "barrageHistory";

    /***
     * 获取审计直播的动态参数
     */
    public static String URL_GET_AUDIT_TEXT_LIVE_CONFIG = HOST + "/v1/student/eventcenter/startSession";

    /***
     * 获取直播预备阶段事件
     */
    public static String URL_GET_AUDIT_TEXT_LIVE_LIST = HOST + "/v1/student/eventcenter/timeline/list";

    /***
     * 获取学生学习表现信息
     */
    public static String URL_GET_AUDIT_STUDENT_STUDY_INFO = HOST + "/v1/student/eventcenter/stuPerformance";

    /***
     * 上报学生行为数据
     */
    public static String URL_PUSH_AUDIT_STUDENT_EVENT = HOST + "/v1/student/eventcenter/appevent/report";

}
