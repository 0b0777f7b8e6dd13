package com.garrora.speechonline.config;

/**
 * 在线语音识别 配置
 */
public class SpeechOnlineConfig {

    /**=====================在线语音识别 start======================*/
    /**
     * 中文语音识别-传入的业务id
     */
    public static final String EXTRA_PID_CHINESE_POETRY = "82";

    /**
     * 是否重采样，1：重采样，0:不重采样
     */
    public static final String PARAM_ISRCT = "0";

    /**
     * 无声检测
     */
    public static final String PARAM_VOICELESS = "0";


    /**
     * 多人录音
     */
    public static final String PARAM_MULTIPCLE = "0";

    /**
     * 学段
     */
    public static final String PARAM_LEARNING_STAGE = "-1";
    /**
     * 最大检测时间（0正无穷）
     */
    public static final String PARAM_VAD_MAX_SEC = "30";
    /**
     * 连续音频静止后端点检测时间
     */
    public static final String PARAM_VAD_PAUSE_SEC = "5";
    /**
     * 提前返回秒数
     */
    public static final String PARAM_EARLY_RETURN_SEC = "5";
    /**=====================在线语音识别 end======================*/

    /**=====================启动在线语音识别 打分核心类型======================*/
    /**
     * 语音评测核心类型-句子
     */
    public static final String SPEECH_CHINESE_EVALUATOR_CORE_TYPE_SNT = "1";
    /**
     * 语音评测核心类型-单词
     */
    public static final String SPEECH_CHINESE_EVALUATOR_CORE_TYPE_WORD= "2";

    /**
     * 语音评测核心类型-识别
     */
    public static final String SPEECH_CHINESE_EVALUATOR_CORE_TYPE_REC = "3";

    /**
     * 语音评测核心类型-预测
     */
    public static final String SPEECH_CHINESE_EVALUATOR_CORE_TYPE_PRED = "4";

    /**
     * 语音评测核心类型-多重识别
     */
    public static final String SPEECH_CHINESE_EVALUATOR_CORE_TYPE_MULTI_REC = "5";


    /**
     * 语音评测核心类型-句子
     */
    public static final String SPEECH_ENGLISH_EVALUATOR_CORE_TYPE_SNT = "1";

    /**
     * 语音评测核心类型-单词
     */
    public static final String SPEECH_ENGLISH_EVALUATOR_CORE_TYPE_WORD = "2";

    /**
     * 语音评测核心类型-识别
     */
    public static final String SPEECH_ENGLISH_EVALUATOR_CORE_TYPE_REC = "3";

    /**
     * 语音评测核心类型-预测
     */
    public static final String SPEECH_ENGLISH_EVALUATOR_CORE_TYPE_PRED = "4";

    /**
     * 语音评测核心类型-多重识别
     */
    public static final String SPEECH_ENGLISH_EVALUATOR_CORE_TYPE_MULTI_REC = "5";

    /*----------------------------------类型定义end-----------------------------------*/

    /*----------------------------------client type定义-----------------------------------*/
    /**
     * 在线-中文
     */
    public static final int SPEECH_CHINESE_EVALUATOR_ONLINE = 1;

    /**
     * 在线-英文
     */
    public static final int SPEECH_ENGLISH_EVALUATOR_ONLINE = 2;


    /**
     * 在线识别
     */
    public static final int SPEECH_RECOGNIZER_ONLINE = 3;

    /**
     * 离线评测
     */
    public static final int SPEECH_CHINESE_EVALUATOR_OFFLINE = 4;

    /**
     * 口语评测在线
     */
    public static final int SPEECH_CHINESE_ORAL_EVALUATOR_ONLINE = 4;

    /**
     * 离线评测
     */
    public static final int SPEECH_ENGLISH_EVALUATOR_OFFLINE = 5;

    /**
     * 口语评测在线
     */
    public static final int SPEECH_ENGLISH_ORAL_EVALUATOR_ONLINE = 5;

    /*----------------------------------client type定义-----------------------------------*/

}
