/*
 * Constants shared by the study-room code: message status codes, layout sizes, display modes,
 * report URLs and string keys. Status codes are kept partly as strings and partly as ints.
 * StudyRoomDriver reads two of them: it parses STATUS_TEACHER_IN_ROOM with Integer.parseInt to
 * compare against a "528" message's numeric status, and it uses STATUS_INTERACTIVE_DYNAMIC_EFFECT
 * directly as a message key.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom;

import com.evrirex.common.config.AppConfig;

public class VideoManyPeopleConfig {

    /*视频多人直播常量*/
    public static final int OPERATION_TYPE_PAY_STUDY_ROOM = 11;
    public static final int LIVE_CLASS_TYPE_FOCUS_STUDY_ROOM = 4;

    public static final int ROUND_ANSWER_STATUS_SUCCESS = 1;
    public static final int ROUND_ANSWER_STATUS_ENCOURAGE = 3;

    public static final int VIEW_CORNER_SIZE = 8;
    public static final float RECYCLERVIEW_SPACE_SIZE = 0.5f;
    public static final String SHOW_ENERGY = "1";

    public static final String STATE_IS_OPEN_OPTIMIZE = "0";// 是否开启优化课件区视频区面积(功能开关)
    public static final String STATUS_SINGLE_MIC = "2";
    /**
     * Must stay a numeric string: the driver parses it with Integer.parseInt, so any other text
     * would throw a NumberFormatException while handling every "528" message.
     */
    public static final String STATUS_TEACHER_IN_ROOM = "6";
    public static final int STATUS_TEACHER_SELECTED_STUDENT = 4;
    public static final String STATUS_PRAISE_ALL = "8";
    public static final String STATUS_ROUND_OVER = "9";
    public static final String STATUS_ENERGY = "10";
    public static final String STATUS_ROUND_START = "12";
    public static final String STATUS_ROUND_ANSWER_QUESTIONS_STATUS = "13";
    public static final String STATUS_CLOSE_RANK_VIEW = "14";
    public static final String STATUS_SEND_QUICK_ANSWER = "15";
    public static final int STATUS_QUICK_ANSWER_COMPLETED = 16;
    public static final String STATUS_SHOW_QUICK_ANSWER_RESULT = "17";
    public static final String STATUS_CLOSE_QUICK_ANSWER_RESULT = "18";
    public static final String STATUS_PRAISE = "52";
    public static final String STATUS_TAKE_PHOTO_NEW = "48";
    public static final String STATUS_TAKE_PHOTO = "22";
    public static final String STATUS_GRANT_PERMISSION = "27";
    public static final String STATUS_LIGHT_REMIND = "29";
    public static final String STATUS_RECEIVE_ENERGY = "55";
    public static final String STATUS_AUTHENTICATE_YELLOW = "35"; //直播经典实名认证弹层
    public static final String STATUS_OTHER_GESTURE_RESULT = "53";
    /**
     * Not a number like its neighbours; onMessage compares it against the message key itself and
     * forwards under that key.
     */
    public static final String STATUS_INTERACTIVE_DYNAMIC_EFFECT = "interactive_dynamic_effect";

    /**
     * These int codes and the string codes above share one numbering, so a new code must not reuse
     * a value from either group.
     */
    public static final int STATUS_ALL_MIC = 1;
    public static final int STATUS_SEND_BOX = 11;
    public static final int STATUS_GRANT_PERMISSION_RESPONSE = 28;
    public static final int STATUS_LIGHT_REMIND_RESPONSE = 30;
    public static final String STATUS_START_PRIVATE_CALL = "24";//连麦
    public static final String STATUS_END_PRIVATE_CALL = "26";
    public static final int STATUS_PRIVATE_CALL_RESULT = 25;
    public static final String STATUS_GENERATE_POSTER = "23";//生成海报
    public static final int STATUS_PERMISSION_RESULT = 21;

    /**
     * Built once at class initialisation from AppConfig.HOST_GENTLYAPI, so the host in force when
     * this class first loads is the one kept.
     */
    public static final String URL_REPORT_REMIND_ACTION = AppConfig.HOST_GENTLYAPI + "/front/remind/acknowledge";
    public static final String URL_REPORT_USER_GUIDE = AppConfig.HOST_GENTLYAPI + "/user_guide/report/viewed/max_pages";

    /**
     * Two mutually distinct values for the main video area's display mode.
     */
    public static final int VIDEO_MODE_COURSE_WARE = 1; //主视频是课件模式
    public static final int VIDEO_MODE_VIDEO = 2; //主视频是宽视频模式

    public static final String VIDEO_MANY_PEOPLE_HAS_PERMISSION_KEY = "video_many_people_has_permission";//发送通知权限用的
    public static final String VIDEO_MANY_PEOPLE_LIVE_FIRST_ENTER_FLAG = "video_many_people_live_first_enter_flag";
    public static final String VIDEO_MANY_PEOPLE_ALL_MIC = "video_many_people_all_mic";
    public static final String VIDEO_MANY_PEOPLE_ME_LAST_MIC_STATE = "video_many_people_me_last_mic_state";//记录上一次老师开麦，自己是不是开的麦

}
