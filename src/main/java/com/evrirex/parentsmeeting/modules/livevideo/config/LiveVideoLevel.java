/*
 * Holds a fixed set of named layer levels for the live-video page as shared static instances, each
 * wrapping a single int that callers read through getLevel. Many levels are computed from another
 * field's value, and Java runs static initializers in the order they appear, so each base field
 * must be declared before the fields derived from it. Several fields share the same number, but
 * each is a separate object, and the class does not override equals.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * 页面层级
 */
public class LiveVideoLevel {

    /**
     * At 100 this is the largest value in the class. The fields are public static and not final,
     * so any code may replace them; derived levels are computed once at class load and do not
     * follow later changes to their base field.
     */
    public static LiveVideoLevel LEVEL_SHARE = new LiveVideoLevel(100);//分享提示

    public static LiveVideoLevel LEVEL_H5 = new LiveVideoLevel(8);//学分页面

    public static LiveVideoLevel LEVEL_VIDEO_POSTER = new LiveVideoLevel(11);//视频插件封面

    /**
     * These three fields all hold 90 but are distinct instances, so comparing them with == is
     * false even though their getLevel results are equal.
     */
    public static LiveVideoLevel LEVEL_CTRl = new LiveVideoLevel(90);//关闭按钮
    public static LiveVideoLevel LEVEL_CTRl_VOICE = new LiveVideoLevel(90);//语音按钮
    public static LiveVideoLevel LEVEL_MSG_INPUT = new LiveVideoLevel(90);//发送消息

    public static LiveVideoLevel LEVEL_FOLLOW_CLASS_REMIND = new LiveVideoLevel(83);//上课提醒
    /**
     * Derived from the remind level: 83 - 1 = 82, just below it and above the danmu level of 80.
     */
    public static LiveVideoLevel LEVEL_THUMP_UP_COMMON = new LiveVideoLevel(LEVEL_FOLLOW_CLASS_REMIND.level - 1);//普通点赞
    public static LiveVideoLevel LEVEL_DANMU = new LiveVideoLevel(80);//弹幕

    public static LiveVideoLevel LEVEL_LIVE_VIDEO_RATE = new LiveVideoLevel(72);//服务评分
    public static LiveVideoLevel LEVEL_LIVE_MARK_LIST = new LiveVideoLevel(71);//老师课评完整打分表
    public static LiveVideoLevel LEVEL_HONOUR_RANK = new LiveVideoLevel(70);//英雄榜
    public static LiveVideoLevel LEVEL_BACK_TIP = new LiveVideoLevel(65);//返回按钮
    /**
     * Both this field and the next resolve to 65 + 4 = 69, which is above the back-tip level of 65
     * and below the honour rank at 70.
     */
    public static LiveVideoLevel LEVEL_COMMON_H5_LIGHT_ENVALUTE = new LiveVideoLevel(LEVEL_BACK_TIP.level + 4);//上课前轻评测
    public static LiveVideoLevel LEVEL_COMMON_H5_GROUP_1V6 = new LiveVideoLevel(LEVEL_BACK_TIP.level + 4);//组大小组
    /**
     * 69 - 1 = 68. This depends on the light-evaluate level having been initialized on the line
     * above.
     */
    public static LiveVideoLevel LEVEL_COMMON_H5_NPS = new LiveVideoLevel(LEVEL_COMMON_H5_LIGHT_ENVALUTE.level - 1);
    /**
     * 65 + 2 = 67. The next two fields copy this result, so all three share 67, one above the
     * praise level of 66.
     */
    public static LiveVideoLevel LEVEL_COMMON_H5_LIVE_BACK_ENTITY = new LiveVideoLevel(LEVEL_BACK_TIP.level + 2);//线下加进班级
    public static LiveVideoLevel LEVEL_COMMON_H5_LIVE_OPEN_CLASS = new LiveVideoLevel(LEVEL_COMMON_H5_LIVE_BACK_ENTITY.level);//线下加进公开课
    public static LiveVideoLevel LEVEL_COMMON_H5_LIVE_CLASSSUMMARY = new LiveVideoLevel(LEVEL_COMMON_H5_LIVE_BACK_ENTITY.level);//线下加进课堂总结
    public static LiveVideoLevel LEVEL_COMMON_H5_LIVE_PRAISE = new LiveVideoLevel(66);//线下课表扬
    /**
     * Both PK fields resolve to 65 - 2 = 63, the same value as the literal 63 in
     * LEVEL_CLASS_PK_PKEND_LOW.
     */
    public static LiveVideoLevel LEVEL_CLASS_PK_IN = new LiveVideoLevel(LEVEL_BACK_TIP.level - 2);
    public static LiveVideoLevel LEVEL_CLASS_PK_PKEND = new LiveVideoLevel(LEVEL_BACK_TIP.level - 2);
    public static LiveVideoLevel LEVEL_CLASS_PK_PKEND_LOW = new LiveVideoLevel(63);
    /**
     * 65 - 3 = 62, which places it below both of the 63 PK levels.
     */
    public static LiveVideoLevel LEVEL_CLASS_PK_START_RESULT = new LiveVideoLevel(LEVEL_BACK_TIP.level - 3);
    public static LiveVideoLevel LEVEL_TEAM_PK = new LiveVideoLevel(60);//pk榜
    public static LiveVideoLevel LEVEL_SIGN = new LiveVideoLevel(60);//签到榜
    public static LiveVideoLevel LEVEL_LIVE_ENTITY_CLASS = new LiveVideoLevel(55);//线下课表情控制
    /**
     * Derived through getLevel rather than the field directly: 55 + 2 = 57. The tutor link-mic
     * level on the next line is 55 - 2 = 53.
     */
    public static LiveVideoLevel LEVEL_LIVE_ENTITY_CLASS_SP = new LiveVideoLevel(LEVEL_LIVE_ENTITY_CLASS.getLevel() + 2);
    public static LiveVideoLevel LEVEL_LIVE_TUTOR_VIDEO_LINK_MIC = new LiveVideoLevel(LEVEL_LIVE_ENTITY_CLASS.level - 2);//辅导老师连麦
    public static LiveVideoLevel LEVEL_GROUP_PHOTO = new LiveVideoLevel(52);//视频连麦和大合照
    public static LiveVideoLevel LEVEL_CLASS_PK_BOX = new LiveVideoLevel(59);
    public static LiveVideoLevel LEVEL_REDPACKAGE = new LiveVideoLevel(50);//红包
    public static LiveVideoLevel LEVEL_GOLD_ENERGY_TOAST = new LiveVideoLevel(41);//气泡
    public static LiveVideoLevel LEVEL_RANKING_LIST = new LiveVideoLevel(40);//排行榜
    public static LiveVideoLevel LEVEL_ENGLISH_1V2_RESULT_PAGER = new LiveVideoLevel(40);//每节回顾

    public static LiveVideoLevel LEVEL_LIVE_3V3_MAIN_CLASS = new LiveVideoLevel(30);//main层级标签

    public static LiveVideoLevel LEVEL_COMMON_H5 = new LiveVideoLevel(28);//中大h5页面
    public static LiveVideoLevel LEVEL_3V3_ENERGY_STRIP = new LiveVideoLevel(26);//PK进度条
    public static LiveVideoLevel LEVEL_PHOTO_WALL = new LiveVideoLevel(25);//大合照
    public static LiveVideoLevel LEVEL_QUES_ROLE_PLAY = new LiveVideoLevel(24);//角色扮演题目区域
    public static LiveVideoLevel LEVEL_SPEECH_ASSESS = new LiveVideoLevel(23);//评测试题区域
    public static LiveVideoLevel LEVEL_QUES = new LiveVideoLevel(22);//小题目区域
    /**
     * Shares the value 1 with LEVEL_1V6_MAIN and LEVEL_VIDEO_PLUGIN even though it is declared far
     * from them.
     */
    public static LiveVideoLevel LEVEL_1V6_FRAME = new LiveVideoLevel(1);
    public static LiveVideoLevel LEVEL_QUES_BIG = new LiveVideoLevel(20);//大题目区域
    public static LiveVideoLevel LEVEL_COLLECTIVE_SPEECH = new LiveVideoLevel(14);//个人/宿舍语音评测区域
    public static LiveVideoLevel LEVEL_1V6_3V3_SPEECH = new LiveVideoLevel(14);
    public static LiveVideoLevel LEVEL_1V6_ROLL_SPEECH = new LiveVideoLevel(14);//滚动题语音评测区域
    public static LiveVideoLevel LEVEL_GROUP_1V1 = new LiveVideoLevel(51);
    public static LiveVideoLevel LEVEL_AUDIO_CHAT = new LiveVideoLevel(13);//语音聊天（结业页面）
    public static LiveVideoLevel LEVEL_VOICE_BARRAGE = new LiveVideoLevel(12);//语音弹幕
    public static LiveVideoLevel LEVEL_VOTE = new LiveVideoLevel(12);
    public static LiveVideoLevel LEVEL_VIDEO_CALL = new LiveVideoLevel(7);
    public static LiveVideoLevel LEVEL_FOLLOW = new LiveVideoLevel(7);//跟读
    public static LiveVideoLevel LEVEL_VIDEO_PLATFORM = new LiveVideoLevel(5);//Video播放器插件
    public static LiveVideoLevel LEVEL_MES_GROUPCLASS = new LiveVideoLevel(2);
    /**
     * 1V6
     **/
    public static LiveVideoLevel LEVEL_1V6_MAIN = new LiveVideoLevel(1);
    public static LiveVideoLevel LEVEL_1V6_GESTURE = new LiveVideoLevel(2);
    public static LiveVideoLevel LEVEL_1V6_SPEECH_GESTURE = new LiveVideoLevel(15);//我的手势
    /**
     * 90 + 1 = 91, which puts it above all three of the 90 control levels and below the share
     * level of 100.
     */
    public static LiveVideoLevel LEVEL_HALF_GESTURE = new LiveVideoLevel(LEVEL_CTRl.level + 1);//半屏手势
    public static LiveVideoLevel LEVEL_1V6_PK = new LiveVideoLevel(26);
    public static LiveVideoLevel LEVEL_1V6_SPEECH_TIP = new LiveVideoLevel(27);//语音评测提示技术

    public static LiveVideoLevel LEVEL_VIDEO_PLUGIN = new LiveVideoLevel(1);//视频插件renderView层级
    /**
     * At 0 this is the smallest value in the class.
     */
    public static LiveVideoLevel LEVEL_MES = new LiveVideoLevel(0);//留言
    public static LiveVideoLevel LEVEL_SIGN_IN = new LiveVideoLevel(81); //签到
    /**
     * 81 + 2 = 83, the same value as LEVEL_FOLLOW_CLASS_REMIND.
     */
    public static LiveVideoLevel LEVEL_ENTITY_CLASS_PK_CEREMAONY = new LiveVideoLevel(LEVEL_SIGN_IN.level + 2); //PK仪式提示
    public static LiveVideoLevel LEVEL_YWMARK_CUSTOMIZE = new LiveVideoLevel(16); // 云舞实时打分
    public static LiveVideoLevel LEVEL_MES_RECORD_REWARD = new LiveVideoLevel(2);//留言


    /***
     * 层级值
     */
    private int level;

    /**
     * Accepts any int with no range check, including negative values.
     */
    public LiveVideoLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        // Produces text such as "level=65" and includes only the number, not the field name.
        return "level=" + level;
    }
}
