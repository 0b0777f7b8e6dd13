/*
 * Holds the string keys and fixed values that callers put into the argument maps and intents read
 * by the speech recognizers and encoders, along with integer status codes, language codes and
 * event names. PcmDataEncodeThread reads two of these keys from its `Map<String, String>`
 * arguments: `EXTRA_AUDIO_PATH` and `IS_SAVE_PCM_FILE`. Other classes look up the remaining keys
 * by these names.
 */
package com.garrora.speechonline.recognizer2;

/**
 * Only holds constants, so these string keys can be shared without callers hard-coding the
 * literals. Values stored under these keys are strings, and flags are compared as text, such as
 * "0" or "1".
 */
public class EvaluatorConstant {
    /**  音频保存路径 */
    public static final String EXTRA_AUDIO_PATH = "audio_path";
    /** 评测参考文本 */
    public static final String EXTRA_ASSESS_REF = "assess_ref";
    /** 提早返回 */
    public static final String EXTRA_EARLY_RETURN_SCORE = "early_return_score";
    /** 提早返回 过滤时间的 */
    public static final String EXTRA_EARLY_RETURN_SEC = "early_return_sec";
    /** 引擎指定是否需要音频文件 */
    public static final String EXTRA_IS_NEED_RECORD = "is_need_record";
    /** 任意题使用的数据，开启vad后，vad的最大时长 */
    public static final String EXTRA_VAD_MAX_SEC = "vad_max_sec";
    /** 任意题需要传，结尾的静音时长 */
    public static final String EXTRA_VAD_PAUSE_SEC = "vad_pause_sec";
    /** 任意题需要传，开始的静音时长 */
    public static final String EXTRA_VAD_ST_SIL_SEC = "vad_st_sil_sec";
    /** 是否是英文识别 */
    public static final String isEnglish = "isEnglish";
    public static final String EXTRA_HEAD_COMPRESS = "head_compress";
    /** 是否是长时 */
    public static final String EXTRA_IS_LONGSPEECH = "is_long_speech";
    public static final String AUTO_CUT = "auto_cut";
    /** 是否需要后台计算强制截取时间 */
    public static final String FRAME_COUNT = "frame_count";
    /** 拆句评测 */
    public static final String ASSESS_PARAM_MULTIPLE = "multi_sent_loop";
    /** 疑问词抑制 */
    public static final String SUFFIX_PENAL_QUICK = "suffix_penal_quick";

    /**
     * 评测事件ID
     */
    public static final String EVALUATION_EVENT_ID = "ai_evaluation";
    /**
     * 语音识别id
     */
    public static final String RECOGNITION_EVENT_ID = "ai_recognition";

    /**
     * 中文汉字模式
     */
    public static final String SPEECH_IS_PINYIN = "is_pinyin";
    /**
     * 用户信息
     */
    public static final String SPEECH_USER_INFO = "user_info";

    public static final String SPEECH_EVALUATOR_CORE_TYPE = "evaluator_core_type";

    public static final String VoiceEvaluationEventType = "VoiceEvaluation";

    public static final String BUSINESS_TYPE = "business_type";
    public static final String GRADE_TIGHT = "grade_tight";

    /* oral evaluation params */
    public static final String ORAL_EVALUATION_KEYWORD = "keyword";

    public static final String ORAL_EVALUATION_GRADE = "grade";

    public static final String ORAL_EVALUATION_TYPE = "type";

    public static final String ORAL_EVALUATION_QUESTION = "question";

    public static final String ORAL_EVALUATION_SUBJECT = "subject";
    public static final String RECORD_TYPE = "recordType";
    /**
     * 是否开启实时返回,1 分句返回，2整句返回
     */
    public static final String IS_REAL_TIME = "real_time";
    /**
     * Value stored under `IS_REAL_TIME` to ask for per-sentence real-time results.
     */
    public static final String REAL_TIME_FEEDBACK = "1";
    /**
     * Value stored under `IS_REAL_TIME` to ask for whole-sentence results.
     */
    public static final String REAL_TIME_FEEDBACK_SPEECH = "2";
    /**
     * 整句返回的时间
     */
    public static final int REAL_TIME_FEEDBACK_SPEECH_TIME = 4;

    /**
     * PcmDataEncodeThread writes a `.pcm` copy next to the audio file only when this key maps to
     * exactly the text "0". Any other value, or a missing key, gives MP3 output only.
     */
    public static final String IS_SAVE_PCM_FILE = "is_save_pcm_file";

    public static final int SPEECH_INIT_BEGIN = 100;

    public static final int SPEECH_ASSESS_INIT_BEGIN = 201;

    public static final int SPEECH_ASSESS_INIT_SUCCESS = 202;

    public static final int SPEECH_ASSESS_INIT_FAIL = 203;

    public static final int AI_SOCKET_ERROR_CODE = 100010001;
    /** 语言中文**/
    public static final int ASSESS_PARAM_LANGUAGE_CH = 0;
    /** 语言英文*/
    public static final int ASSESS_PARAM_LANGUAGE_EN = 1;

}
