package com.garrora.speech.speechrecognizer;

/**
 * Integer parameter slots. Numbers repeat across groups, so a key means something only within its
 * own group. For example, ASSESS_PARAM_LANGUAGE and RECOG_PARAM_PAUSE_SEC are both 1, and
 * ASSESS_PARAM_DECODER_NUM and RECOG_PARAM_MAX_SEC are both 0.
 */
public class Constants {
    /**
     * Values for ASSESS_PARAM_LANGUAGE, not slots.
     */
    public static final int ASSESS_PARAM_LANGUAGE_CH = 0;
    public static final int ASSESS_PARAM_LANGUAGE_EN = 1;

    public static final int ASSESS_PARAM_LANGUAGE = 1;//语言

    public static final int ASSESS_PARAM_HANZI_FILE = 2;//汉字字典


    public static final int ASSESS_PARAM_DECODER_NUM = 0;

    public static final int ASSESS_PARAM_VAD_MAX_SEC = 3;//最大录音时间设置 0: not use该参数；   >0: govern 断句；  < 0: be used for compulsory 断句(maybe to appear 误差).单位sec
    public static final int ASSESS_PARAM_VAD_PAUSE_SEC = 4;

    public static final int ASSESS_PARAM_NO_PRON_FILE = 5;//语法规则

    public static final int ASSESS_PARAM_F1_SYN_FILE = 6;

    public static final int ASSESS_PARAM_LEARNING_STAGE = 7;//learning stage

    public static final int ASSESS_PARAM_EARLY_RETURN_SEC = 8;

    public static final int ASSESS_PARAM_RECITE_MODE = 9;//0: not in recite mode  1: in recite mode

    public static final int ASSESS_PARAM_MULTIPLE = 15;

    public static final int ASSESS_PARAM_VOICELESS_PENAL = 13;

    public static final int RECOG_PARAM_MAX_SEC = 0;//最大录音时长
    public static final int RECOG_PARAM_PAUSE_SEC = 1;//静音多长 结束录音

    public static final String TAL_ASSESS_LIB = "TalAssess_4_4";//中文评测库
}
