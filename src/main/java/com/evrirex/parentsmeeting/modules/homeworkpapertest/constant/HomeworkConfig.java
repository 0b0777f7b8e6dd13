/*
 * Gathers the shared constants of the homework paper test module: bundle and intent extra keys,
 * event names, upload size and count limits, request URLs, device lists for status-bar handling
 * and a few layout heights. Every field of an interface is implicitly public static final. The URL
 * fields join a host taken from AppHostInfo or AppConfig with a fixed path. Because those host
 * calls are not compile-time constants, they run once when the interface is first initialised, and
 * the resulting URLs then stay fixed for the rest of the process.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.constant;

import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.config.AppHostInfo;

public interface HomeworkConfig {
    /*是否是移动模式的状态栏*/
    String STATUSBAR_SPECIAL_MOBILE = "statusbar_special_mobile";
    /** 课中人工批改作业界面 */
    String HOMEWORK_AREADY_SUBMIT_PAPERTESTCTIVITYRETRY = "HomeWorkAreadySubmitPaperTestctivityRetry";
    /**
     * Both values are activity class simple names, used here as string keys.
     */
    String SUBMIT_PAPERTESTCTIVITY = "AlreadySubmitActivity";
    String HOMEWORK_CORRECTFINI_SHPAPERTESTCTIVITY = "CorrectFinishActivity";

    /**
     * 课后主观题无网络，暂存到本地，传值
     */
    String LargeBundleData = "LargeBundleData";

    /**
     * Key under which a speech recognition error is passed along.
     */
    String SPEECH_RESULT_ERROR = "speech_result_error";
    /** 特殊章节-答案 */
    String MYANSWERACTIVITY = "MyAnswerActivity";

    /** 典型问题图片，云上无法找到此图片 */
    String POST_SERVER_UNCOMMON_PICTHRE = "post_server_uncommon_picthre";
    /** 提交云上（直接返回值）,参数 */
    String POST_SERVER_ARGS = "post_server_args";

    /** 提交云上（直接返回值）,题目类型参数 */
    String POST_SERVER_QUESTION_TYPE = "homework_post_server_question_type";

    /** 提交云上（直接返回值）,主观作业参数 */
    String POST_SERVER_SUBJECTIVE_WORK_ARGS = "post_server_subjective_work_args";
    /** 提交云上成功 */
    String POST_UPLOAD_CLOUD_SUCCESS = "post_upload_cloud_success";
    /** 提交云上失败 */
    String POST_Ali_FAILURE = "homeworkpapertest_post_ali_failure";
    /** 提交到controller服务，成功，来自自己实现的服务器 */
    String POST_SERVER_CONTROLLER_PARAMS = "homeworkpapertest_post_server_params";
    /** 提交到controller服务，失败，来自自己实现的服务器 */
    String POST_SERVER_CONTROLLER_PARAMS_REJECT = "homeworkpapertest_post_server_params_reject";
    /** 拍照未完成 */
    String TAKE_PHOTO_UNFINISHED = "homeworkpapertest_take_photo_unfinished";
    /** 提交到controller服务，失败，来自自己实现的服务器 */
    String POST_SERVER_FAILURE = "homeworkpapertest_post_server_failure";
    /** 跳转到作业批改界面所需要的参数 */
    String POST_SERVER_ENTER_PARAMS = "post_server_enter_params";
    /** 我的答案界面的参数 */
    String POST_SERVER_TOMYANSWER_PARAMS = "post_server_tomyanswer_params";

    /** 提交到controller服务，压缩文件位置 */
    String POST_BREAKEN_FILE = "post_breaken_file";
    /** 提交到controller服务，压缩文件大小 */
    String POST_FILE_SIZE = "homeworkpapertest_post_file_size";

    /** 总语音提交到云测阿里成功之后，访问云测地址（总语音）返回的原始问题语音地址（来自自己实现的服务） */
    String HOMEWORKPAPERTEST_VOICE_URL_ORIGINAL = "homeworkpapertest_voice_url_original";
    /** 图片压缩文件夹 */
    String COMPRESS_IMG_DIR = "/parentsmeeting/compressed_img";
    /** 是否压缩的标志 */
    String imgCompression = "imgCompression";
    /** 上传图片最大尺寸 */
    long POST_IMG_SIZE_MAX = 1000 * 1000;
    /** 最小图片尺寸，过小则为无效图片 */
    long POST_IMG_SIZE_MIN = 1000;
    /** 最小图片尺寸，过小则为无效多媒体资源 */
    long POST_MEDIA_SIZE_MIN = 500;
    /** 上传的图片数量 */
    int POST_IMG_NUMBER_MAX = 10;
    /**
     * commitFlag and commitId are extra keys, and each value repeats its constant's name, as most
     * keys below do.
     */
    String commitFlag = "commitFlag";
    String commitId = "commitId";
    /** 作业实体类 */
    String homeworkEntity = "homeworkEntity";
    /** 知识点ID */
    String outlineId = "outlineId";
    /** 是否回顾模式 */
    String isReCommit = "isReCommit";
    /**
     * Key for a reset-commit value, kept apart from the isReCommit key above.
     */
    String resetCommit = "resetCommit";
    /** 学生Id */
    String tokenId = "tokenId";
    /** 作业ID */
    String homeworkId = "homeworkId";
    /** 主客观状态*/
    String objectiveStatus = "objective_status";
    /** 大题状态 */
    String homeworkStatus = "homeworkStatus";
    /** 是否是一点一测进入 */
    String fromId = "from";
    /** 一点一测作业提示 */
    String UNCOMMIT = "uncommit";
    /** 是否一点一测进入 */
    String isTest = "isTest";
    /** 是否可回顾答案的标志位 */
    String isView = "isView";

    /** 是否是视频直播的作业 */
    String source = "source";
    /** 学科ID */
    String subjectId = "subjectId";
    /** 编程课程id */
    String codeCourseId = "26";
    /** 是否是同学们的风采 */
    String multidimensional = "multidimensional";
    /** 直播作业标志位 */
    String isRecord = "isRecord";

    /** 计划id */
    String planId = "planId";
    /** 计划名称*/
    String planName = "planName";
    /** 计划类型 */
    String planType = "planType";
    /** 课程ID */
    String courseId = "courseId";
    /**
     * Key for the term id passed with the course and grade keys.
     */
    String termId = "termId";
    /** 初、高中 */
    String gradeId = "gradeId";
    /** 计划Id*/
    String originPlanId = "originPlanId";
    /**
     * originParam, originQuestionSize and nowPlanId go with originPlanId above, carrying an
     * original plan's parameters and question count alongside the plan now in use.
     */
    String originParam = "originParam";
    String originQuestionSize = "originQuestionSize";
    String nowPlanId = "nowPlanId";
    /** 班级ID */
    String classId = "classId";
    /**
     * stuCourseId, teacherImage, teacherName and traceId are plain extra keys whose values equal
     * their names.
     */
    String stuCourseId = "stuCourseId";
    String teacherImage = "teacherImage";
    String teacherName = "teacherName";
    String traceId = "traceId";

    /** 作业名*/
    String homeWorkName = "homeWorkName";

    /** 章节名 */
    String chapterName = "chapterName";
    /** 章节ID */
    String chapterId = "chapterId";
    /** 目录ID */
    String catalogId = "catalogId";

    /**
     * 奖励返回的金币数,判断是否有奖励
     */
    String goldNum = "goldNum";

    /**
     * 是否能重做的标志位
     */
    String type = "type";
    /**
     * The allowed values are the array elements themselves, 0 and 1, like the other int arrays
     * below; the final field fixes only the array reference, not its elements.
     */
    int[] TYPE_HOMEWORKTEST = {0, 1};
    /**
     * 是否是一点一测
     * 分支：0表示从classFragment进入
     * 1表示从主界面评测入口进入
     * 2表示从history进入
     */
    int[] TYPE_TEST = {0, 1, 2};
    /** 是否是正式作业 */
    int[] IS_CORRECT_TYPE = {0, 1};
    /** 从答案卡来 */
    String FROM_RESUT_ANSWER_CARD = "FROM_RESULT_ANSWER_CARD";
    /** 文理 */
    int[] HOMEWORK_TYPE = {1, 2, 3, 4};

    /**
     * 主观题的状态 0未作答 1已识别 2已提交 3已批改 4被打回 5主观题批改完成
     */
    int[] HOMEWORK_STATUS = {-1, 0, 1, 2, 3, 4, 5, 6, 7, 100, 101};
    /** 请求作业ip地址 */
    String IP_ADDRESS = "ip_address";
    /**
     * An absolute plain-HTTP address, unlike the other URLs, which are built from host settings.
     */
    String URL_TEST_IP_ADDRESS = "http://pv.sohu.com/cityjson";
    /** 作业数据 */
    String XES_API_HOST = AppHostInfo.getXueHostMainStandard() + "/quize";
    /** Icenter 域名  OEM */
    String XES_ICENTER_HOST = AppHostInfo.getHostStudyCenter();
    /** 笔记 */
    String STUDY_NOTE_HOST = XES_ICENTER_HOST + "/icenter-go";
    /** 我的答案 */
    String URL_STUDENT_HOMEWORK_OBJECTIVE_INFO = XES_API_HOST
            + "/stuhomework/objecttestinfo";
    /** 上传作业 */
    String URL_STUDENT_UPLOAD_HOMEWORK_OBJECTIVE = XES_API_HOST
            + "/stuhomework/objectcommithomework";
    /**
     * Revise-upload endpoint, sitting beside the upload and my-answer endpoints on the same
     * XES_API_HOST.
     */
    String URL_STUDENT_REDUCE_UPLOAD_HOMEWORK_OBJECTIVE = XES_API_HOST
            + "/stuhomework/objectrevisehomework";
    /**
     * Fetches corrected objective work from XES_API_HOST.
     */
    String URL_STUDENT_CORRECTED_UPLOAD_HOMEWORK_OBJECTIVE = XES_API_HOST
            + "/stuhomework/objectcorrectedinfo";
    /**
     * Built on AppConfig.HTTP_HOST rather than XES_API_HOST, so it follows a different host
     * setting.
     */
    String URL_HOMEWORK_OBJECTIVE_UPLOAD_EXERCISING_EVALUATION = AppConfig.HTTP_HOST
            + "/StudentHomeworkLive/addEvaluation";
    /**
     * Reward record endpoint; the rule endpoint follows on the same host.
     */
    String URL_REWARD_HISTORY_HOMEWORK = XES_API_HOST
            + "/stuhomework/awardrecord";
    /**
     * Reward rule endpoint under /stuhomework.
     */
    String URL_REWARD_RULE_HOMEWORK = XES_API_HOST
            + "/stuhomework/awardrule";
    /** 回到倒计时界面接口 */
    String URL_BACKLIVEINFO = XES_API_HOST
            + "/stuhomework/backLiveInfo";

    /**
     * Uses a third host, AppConfig.HOMEOWORKPAPERTEST_HOST, although its path shares the
     * /stuhomework prefix.
     */
    String URL_REWARD_RULE_Muti_HOMEWORK = AppConfig.HOMEOWORKPAPERTEST_HOST
            + "/stuhomework/multidimensionalrule";

    /**
     * Class info lookup on XES_API_HOST.
     */
    String URL_GET_CLASS_ID = XES_API_HOST + "/stuhomework/getinfoforapp";

    /**
     * 请求作业数据
     */
    String URL_GET_DATA_INFO = XES_API_HOST
            + "/StuHomework/getHomeworkInfo";

    /**
     * The only URL built on AppConfig.HTTP_HOST_GROWTH.
     */
    String URL_ONLINE_TEST = AppConfig.HTTP_HOST_GROWTH
            + "/api/ac/exam/activityurl";

    /**
     * This and the next three exam URLs pair with the four objective stuhomework endpoints above
     * (info, upload, revise upload, corrected), but are served from AppConfig.HTTP_HOST.
     */
    String URL_STUDENT_HOMEWORK_OBJECTIVE_EXAMINFO = AppConfig.HTTP_HOST
            + "/StudentExamLive/objectiveInfo";
    /**
     * Exam counterpart of the objective upload.
     */
    String URL_STUDENT_UPLOAD_HOMEWORK_EXAMOBJECTIVE = AppConfig.HTTP_HOST
            + "/StudentExamLive/objectiveUpload";
    /**
     * Exam counterpart of the revise upload.
     */
    String URL_STUDENT_REDUCE_UPLOAD_HOMEWORK_EXAMOBJECTIVE = AppConfig.HTTP_HOST
            + "/StudentExamLive/objectiveReviseUpload";
    /**
     * Exam counterpart of the corrected-info request.
     */
    String URL_STUDENT_CORRECTED_UPLOAD_HOMEWORK_EXAMOBJECTIVE = AppConfig.HTTP_HOST
            + "/StudentExamLive/showObjectCorrectedExam";
    /** 英语听力 */
    String URL_ENGLISH_WORD_TEST = XES_ICENTER_HOST + "/libarts/App/Word/getWordPaperInfo";
    /** 英语听力成绩 */
    String URL_ENGLISH_WORD_TEST_RECORD = XES_ICENTER_HOST + "/libarts/App/Word/wordStudyRecord";
    /** 英语错词本 */
    String URL_ENGLISH_WORD_ERROR_BOOK = AppConfig.HTTP_HOST + "/FreeStudy/errorWordList";
    /** 笔记本 */
    String URL_GET_STUDY_NOTE = STUDY_NOTE_HOST + "/StudyNote/getStudyNote";
    /**
     * Resolves to XES_ICENTER_HOST + "/icenter-go/StudyNote/commit", through STUDY_NOTE_HOST.
     */
    String URL_COMMIT_STUDY_NOTE = STUDY_NOTE_HOST + "/StudyNote/commit";
    /** 行为习惯 */
    String URL_COMMIT_CLOCK_STUDY = STUDY_NOTE_HOST + "/habit/submit";
    /** 笔记分享二维码 */
    String STUDY_NOTE_PATH = "/homework/studynote";
    /** 分享文件夹 */
    String STUDY_NOTE_SHARE_PATH = "StudyNoteShareImage";
    /** 需要特殊处理的手机型号-状态栏*/
    String[] SPECIAL_MOBILE_MODE_STATUSBAR = {
            "PRO 7-S" //魅族-pro7-s
    };
    /** 需要特殊处理的手机品牌是-状态栏*/
    String[] SPECIAL_DEVICE_BRAND_STATUSBAR = {
            "Meizu" //魅族
    };
    /** 需要特殊处理的手机系统版本号的手机-状态栏*/
    String[] SPECIAL_SYSTEM_VERSION_STATUSBAR = {
    };
    /**
     * Entries are bare host names with no scheme or path.
     */
    String[] Support_Special_Pic_Domain = {"hw.xesimg.com", "oo.xesimg.com", "mr.xesimg.com", "ek.xesimg.com", "hwt.xesimg.com", "oot.xesimg.com", "mrt.xesimg.com", "ekt.xesimg.com"};
    /**
     * Event name for a submit.
     */
    String EVENT_SUBMIT = "submit";
    /**
     * Click event name for playing the total voice recording.
     */
    String CLICK_EVENT_PLAYTOTALVOICE = "playTotalVoice";
    /**
     * The text area height of 66 sits below the collapsed height of 85.
     */
    int COLLAPSE_HEIGHT = 85;
    int COLLAPSE_TEXT_AREA_HTGHT = 66;
    /**
     * The hidden height of 80 sits between the text area and collapsed heights, far below the
     * expanded 400, in the same unstated unit.
     */
    int HIDDEN_HEIGHT = 80;
    int EXPAND_HEIGHT = 400;
}
