/*
 * Integer codes naming in-class question types, such as the voice, balloon, cleanup and group
 * on-stage answer kinds, plus one category id for voice test questions. Each is public, static and
 * final, so it is read without an instance.
 */
package com.evrirex.parentsmeeting.modules.groupclass.config;

public class QuestionConfig {
    /**
     * 吹炮得礼物
     */
    public static final int TYPE_VOICE_CANNON = 14;
    /**
     * 热气球
     */
    public static final int TYPE_HOT_AIR_BALLOON = 15;
    /**
     * 大扫除
     */
    public static final int TYPE_CLEANNING_UP = 16;
    /**
     * 语音打分
     */
    public static final int TYPE_SPEECH_EVALUATION = 7;
    /**
     * 小组上台单人回答
     */
    public static final int TYPE_SHOW_UP_SINGLE = 29;
    /**
     * 小组上台多人回答
     */
    public static final int TYPE_SHOW_UP_MANY = 30;
    /**
     * 声音测评弹题分类id
     */
    public static final int CATEGORY_VOICE_TEST=112;


}
