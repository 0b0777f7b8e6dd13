/*
 * Holds voice-answer layout config keys and their display values; each constant's value is its own
 * name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voiceanswer;

/**
 * desc: 语签
 */
public class VoiceAnswerConfig {
    public static String speech_main_bottom = "speech_main_bottom";//老师主讲固定在左下角,
    public static String answer_hand_bottom = "answer_hand_bottom";//答题区间从状态栏下方开始
    public static String answer_hand_tip_bot = "answer_hand_tip_bot";//主讲老师号码牌右下角显示
    public static String answer_hand = "answer_hand";//语签布局配置段
    public static String answer_hand_left = "answer_hand_left";//主讲老师号码牌左上角显示
    public static String lineCount = "lineCount";//语签布局,每一行展示号码牌数量
    public static String answer_hand_width = "answer_hand_width";//单个语签号码牌的宽度占题目区的几分之几
    /**
     * disable and normal are values, not keys: they choose between hiding an item and showing it
     * normally.
     */
    public static String disable = "disable";//不展示
    public static String normal = "normal";//正常展示
}
