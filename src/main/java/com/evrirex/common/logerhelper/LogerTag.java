/*
 * Constants naming debug analytics events, kept in name order, where each value is its constant's
 * name in lower case. Only APP_ACTIVITY_EVENT, EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM and
 * LIVE_X5_LOG do not start with debug_. Not every event name is listed here: MobAgent and
 * UnknownHostReport pass theirs as literals.
 */
package com.evrirex.common.logerhelper;

/**
 * 调试日志（UmsAgentManager.umsAgentDebug）的事件名
 */
public class LogerTag {
    /**
     * A new name should keep the pattern: the value is the constant's name in lower case, placed
     * in alphabetical order.
     */
    public static final String APP_ACTIVITY_EVENT = "app_activity_event";
    public static final String DEBUG_APPLICATION = "debug_application";
    public static final String DEBUG_BROWSER = "debug_browser";
    public static final String DEBUG_CHAT_PATH_INFO = "debug_chat_path_info";
    public static final String DEBUG_CHAT_SESSION_EXCEPTION = "debug_chat_session_exception";
    public static final String DEBUG_COMMIT_CORRECT_AUDIO_COUNT = "debug_commit_correct_audio_count";
    public static final String DEBUG_COMMIT_RECORD_AUDIO_COUNT = "debug_commit_record_audio_count";
    public static final String DEBUG_HOMEWORK_QUESTION_AUDIO_DOWNLOAD_ERROR = "debug_homework_question_audio_download_error";
    public static final String DEBUG_HOMEWORK_QUESTION_AUDIO_PREPARE_TIME = "debug_homework_question_audio_prepare_time";
    /**
     * BUSSINESS is spelled the same way in name and value. The value is the event name that gets
     * sent, so changing its spelling changes that name.
     */
    public static final String DEBUG_HTTPRESPONSE_BUSSINESS = "debug_httpresponse_bussiness";
    public static final String DEBUG_HTTPRESPONSE_BUSSINESS_ERROR = "debug_httpresponse_bussiness_error";
    public static final String DEBUG_HTTPRESPONSE_LOG_V1 = "debug_httpresponse_log_v1";
    public static final String DEBUG_HTTPRESPONSE_NO_DATA = "debug_httpresponse_no_data";
    public static final String DEBUG_JS_WEB_FUNCTION = "debug_js_web_function";
    public static final String DEBUG_JUMP = "debug_jump";
    public static final String DEBUG_KNOWLEDGE_MARKER = "debug_knowledge_marker";
    public static final String DEBUG_LIVE_BUSINESS_CONTINUE_PLAY = "debug_live_business_continue_play";
    public static final String DEBUG_LIVE_BUSINESS_CONTINUE_PLAY_RECORD = "debug_live_business_continue_play_record";
    /**
     * LOCALCOURSE sorts before LOCAL_PAY because C comes before the underscore in character order.
     */
    public static final String DEBUG_LOCALCOURSE_DOWNLOAD = "debug_localcourse_download";
    public static final String DEBUG_LOCAL_PAY_SUCCESS = "debug_local_pay_success";
    public static final String DEBUG_REDUCE_CORRECT_AUDIO_COUNT = "debug_reduce_correct_audio_count";
    public static final String DEBUG_REDUCE_RECORD_AUDIO_COUNT = "debug_reduce_record_audio_count";
    public static final String DEBUG_SERVICE_PAY_SUCCESS = "debug_service_pay_success";
    public static final String DEBUG_SET_ORIENTATION = "debug_set_orientation";
    public static final String DEBUG_SHARE = "debug_share";
    public static final String DEBUG_SHAREDATA_USER_NAME_LOGIN = "debug_sharedata_user_name_login";
    public static final String DEBUG_SPEECH_OFFLINE = "debug_speech_offline";
    public static final String DEBUG_UPLOAD_OBJECTIVE_HOMEWORK_ANDROID = "debug_upload_objective_homework_android";
    public static final String DEBUG_UPLOAD_OBJECTIVE_REDUCE_HOMEWORK_ANDROID = "debug_upload_objective_reduce_homework_android";
    public static final String DEBUG_WEBVIEW_CONSOLE = "debug_webview_console";
    public static final String DEBUG_WEBVIEW_ERROR = "debug_webview_error";
    /**
     * The first name after the debug_ group, following the same alphabetical order.
     */
    public static final String EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM = "event_id_knowledge_marker_jump_class_room";
    public static final String LIVE_X5_LOG = "live_x5_log";
}
