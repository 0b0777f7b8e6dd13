/*
 * Shared constants for the listen-and-read pages: Intent extra keys that pages use to pass paper
 * data to each other, status codes for lock, expiry and usage, and the four question-type codes 1
 * to 4 that LisRuleDispatcher switches on to pick an answer page. The sender and the receiver must
 * use the same key constant. The value type noted above each key must also match on both sides,
 * because an Intent lookup made with the wrong type returns the default instead of the stored
 * value.
 */
package com.evrirex.parentsmeeting.modules.listenread.config;

/**
 * 听读模块页面间传递的变量
 */


public class LisReadConstant {
    /**
     * int 类型
     */
    public static final String PAPERTYPE = "paperType";

    /**
     * String 类型
     */
    public static final String PAPERID = "paperId";

    /**
     * String 类型
     */
    public static final String PAPERNAME = "paperName";
    /**
     * String 类型
     */
    public static final String PAPERIDX = "paperIdx";
    /**
     * String 类型
     */
    public static final String STUID = "stuId";
    /**
     * String 类型
     */
    public static final String H5URL = "h5Url";


    /**
     * 作答结果所属业务分类
     */
    public static final String RESULT_FROM = "fromType";

    /**
     * 试卷满分
     */
    public final static String TOTALSCORE = "totalScore";
    /**
     * 完成的数量
     */
    public final static String COMPLETECOUNT = "completeCount";

    /**
     * 学生得分
     */
    public final static String STUSCORE = "stuScore";

    /**
     * 做题完成状态
     */
    public final static String RES = "res";

    /**
     * 当前考试页面的下标
     */
    public final static String CUR_PAGE_INDEX = "cur_page_index";

    /**
     * 音频播放状态
     */
    public final static String AUDIO_URL_PLAY_STATUS_KEY = "audio_url_play_status_key";
    /**
     * 音频播放最大进度
     */
    public final static String AUDIO_URL_PLAY_MAX_KEY = "audio_url_play_max_key";

    /**
     * 音频播放位置
     */
    public final static String AUDIO_URL_POSITION_KEY = "audio_url_position_key";
    /**
     * 是否过期
     */
    public static final int IS_NOT_OVER_TIME = 0;
    /**
     * 是否过期
     */
    public static final int IS_OVER_TIME = 1;

    /**
     * 锁定-解锁状态
     */
    public static final int LOCK_STATUS = 0;
    /**
     * Paired with LOCK_STATUS, where 0 means locked and 1 means unlocked. These numbers overlap
     * IS_NOT_OVER_TIME and IS_OVER_TIME, so the meaning of a 0 or 1 depends on which field is
     * read, not on the number.
     */
    public static final int UNLOCK_SUCCESS_STATUS = 1;


    /**
     * 是否总是可以使用
     */
    public static final int ALWAYS_CAN_USE = 2;

    /**
     * 是否逾期
     */
    public static final int ISOVERTIME = 3;

    /**
     * 听后选择
     */
    public static final int LISTEN_CHOOSE = 1;

    /**
     * 听后回答类型
     */
    public static final int LISTEN_ANSWER = 2;
    /**
     * 听后抄写
     */
    public static final int LISTEN_WRITE = 3;
    /**
     * 听后朗读
     */
    public static final int LISTEN_READ = 4;

    /**
     * year grade
     */
    public static final String GRADEID = "graId";

    /**
     * 听后选择每页辅导提示
     */
    public static final String PER_LisCho_PAGE_HELP_ENTITY = "per_LisCho_page_help_entity";
    /**
     * This key carries no type note, so the page that puts the value decides its type. Readers
     * should use this constant rather than retyping the lowercase text.
     */
    public static final String ANSWERENTITY = "answerentity";


    /**
     * 语音服务地址
     */
    public static final String AUDULE_URL = "wss://speech-api.example/v1/api/speech/traffic/lispk/base?app_key=APP_KEY_PLACEHOLDER";

    /**
     * 没有录到声音 错误码
     */
    public static final int NO_SOUND = 1302;

    public static final String AI_TEACHER_PID = "1103814";


}
