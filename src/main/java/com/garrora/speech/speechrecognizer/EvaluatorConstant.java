/*
 * String keys the online evaluator passes to the speech engine's setParameter, plus string values
 * for some of those keys. REAL_TIME_FEEDBACK_SPEECH_TIME is the only int.
 */
package com.garrora.speech.speechrecognizer;

public class EvaluatorConstant {

    public static final String EXTRA_PID = "pid";
    public static final String EXTRA_COURSE_ID = "course_id";
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_IS_LONGSPEECH = "is_long_speech";
    public static final String EXTRA_VAD_MAX_SEC = "vad_max_sec";
    public static final String EXTRA_ASSESS_REF = "assess_ref";
    public static final String EXTRA_IS_NEED_RECORD = "is_need_record"; //是否需要录音
    public static final String EXTRA_IS_PAUSE = "is_pause";
    /**
     * The key text equals the multi_sent_loop field that HttpCallable writes into its JSON header.
     * It is unrelated to the int ASSESS_PARAM_MULTIPLE of the same name in Constants.
     */
    public static final String ASSESS_PARAM_MULTIPLE = "multi_sent_loop";
    public static final String EXTRA_VAD_PAUSE_SEC = "vad_pause_sec";
    public static final String EXTRA_EARLY_RETURN_SEC = "early_return_sec";
    public static final String EXTRA_LONG_SPEECH = "long_speech";
    public static final String EXTRA_HEAD_COMPRESS = "head_compress";
    public static final String EXTRA_LEARN_STAGE = "learning_stage";
    public static final String EXTRA_MULT_REF = "multiple_ref";
    //speak & listen
    public static final String EXTRA_RECOG = "recog";
    public static final String EXTRA_POST_PROCESS = "post_process";
    public static final String EXTRA_USER_ID = "uid";
    /**
     * Values for the head_compress setting. HttpCallable uses "2", the same as HEAD_COMPRESS_2,
     * when it is given a null or empty compress value.
     */
    public static final String HEAD_COMPRESS_0 = "0";
    public static final String HEAD_COMPRESS_4 = "4";
    public static final String HEAD_COMPRESS_2 = "2";

    public static final String REAL_TIME_FEEDBACK = "1";// 前端实时结果返回,所有分值为最后一个标点的累积分数
    public static final String REAL_TIME_FEEDBACK_SPEECH = "2";// 前端计算分值返回,所有分值为最后一个标点的累积分数
    public static final int REAL_TIME_FEEDBACK_SPEECH_TIME = 4;// 前端计算分值返回,最大等待时长
    /**
     * Key under which SpeechEvaluatorOnline passes the entity's real-time setting in recognition
     * mode.
     */
    public static final String IS_REAL_TIME = "real_time";
    public static final String FRAME_COUNT = "frame_count";

}
