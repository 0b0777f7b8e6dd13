/*
 * Public static String constants that act as string keys, with no methods and no state. Each value
 * is spelled exactly like its field name except AQiuPracticePinyin, so code can compare against
 * either the constant or the literal name.
 */
package com.garrora.speechonline.config;

/**
 * 业务类型配置
 */
public class BusinessTypeConfig {

    /**
     * 热气球游戏
     */
    public static final String HotAirBalloonPager = "HotAirBalloonPager";

    /**
     * These are compile-time String constants, so classes that use them copy the value into their
     * own bytecode; changing a value here needs those classes rebuilt.
     */
    public static final String VoiceEvaluation = "VoiceEvaluation";

    public static final String VoiceTestTopicPager = "VoiceTestTopicPager";

    /**
     * VoiceCannonPager 炮弹游戏
     */
    public static final String VoiceCannonPager = "VoiceCannonPager";
    /**
     * 语音炮弹游戏 多人版
     */
    public static final String MultiVoiceCannonPager= "MultiVoiceCannonPager";
    public static final String MultiCleaningUpPager= "MultiCleaningUpPager";

    /**
     * 角色扮演
     */
    public static final String Roleplay="Roleplay";

    public static final String VoiceAnswer="VoiceAnswer";
    public static final String AnswerTestHelper="AnswerTestHelper";

    public static final String PraRecPager = "PraRecPager";
    public static final String BrownerH5 = "BrownerH5";

    public static final String QuestionRecitalTopic="QuestionRecitalTopic";
    public static final String BaseInteractionNativePager="BaseInteractionNativePager";
    public static final String EnMorRctMain="EnMorRctMain";
    public static final String EnMorReadPageNew="EnMorReadPageNew";
    public static final String ChineseRecite="ChineseRecite";
    public static final String Picture_book="Picture_book";

    public static final String AQiuPractice="AQiuPractice";
    public static final String CleaningUpPager = "CleaningUpPager";
    public static final String EnglishWordVoicePager="EnglishWordVoicePager";
    public static final String RTCVideoPager="RTCVideoPager";

    public static final String ContentVoiceSearchView = "ContentVoiceSearchView";
    public static final String MallVoiceSearchView = "MallVoiceSearchView";

    /**
     * This is the only constant whose value differs from its field name: the value drops the AQiu
     * prefix, so comparing against the text "AQiuPracticePinyin" will not match it.
     */
    public static final String AQiuPracticePinyin = "PracticePinyin";

}
