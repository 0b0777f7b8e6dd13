/*
 * Integer codes for classroom live and recorded-playback patterns, plus static predicates that
 * group those codes into overlapping families: RTC, group tutoring, half-body, triple-screen,
 * lecture and record. The predicates are pure and stateless. isRTCLive combines isIPadLive,
 * isMajorTeacherLive and isTogetherLive, and isTripleScreenLive reuses isTogetherLive, so one code
 * can belong to several families at once. Codes not listed here return false from every predicate.
 */
package com.evrirex.base.live.framework.live.constant;

/**
 * @description Describe all class+pattern+modeType
 */
public class LivePatterns {

    /**
     * 三分屏直播
     */
    public static final int LIVE_PATTERN_TRIPLE = 1;

    /**
     * PPT直播
     */
    public static final int LIVE_PATTERN_2 = 2;

    /**
     * 三分屏录播
     */
    public static final int LIVE_PATTERN_TRIPLE_RECORD = 7;


    /**
     * 半身直播
     */
    public static final int LIVE_PATTERN_HALFBODY = 6;

    /**
     * 1v2多人辅导直播
     */
    public static final int LIVE_PATTERN_1V2_GROUP = 8;

    /**
     * 3v3多人辅导直播
     */
    public static final int LIVE_PATTERN_3V3_GROUP = 11;

    /**
     * 6人互动辅导直播
     */
    public static final int LIVE_PATTERN_1V6_GROUP = 14;


    /**
     * 半身直播
     */
    public static final int LIVE_PATTERN_HALFBODY_GROUP = 9;

    /**
     * 半身直播录播
     */
    public static final int LIVE_PATTERN_HALFBODY_RECORD = 10;

    /**
     * 音频直播
     */
    public static final int LIVE_PATTERN_RTC = 13;

    /**
     * 录播类型：3v3录播
     */
    public static final int RECORD_LIVE_TYPE_3v3 = 15;
    /**
     * 录播类型：1v6录播
     */
    public static final int RECORD_LIVE_TYPE_1v6 = 16;
    /**
     * 录播PPT+教室类型:新的辅导课直播 sfpBody
     */
    public static final int NEW_RECORD_SFP_BACK_TYPE = 17;
    /**
     * 录播半身+PPT+教室类型：新的辅导课直播 halfBody
     */
    public static final int NEW_RECORD_HALFBODY_BACK_TYPE = 18;

    /**
     * 录播半身高清数据义务型：新的辅导课直播 halfBody
     */
    public static final int RECORD_LIVE_TYPE_HALF_HIGH = 19;

    //*********************************并养直播模式********************************//

    /**
     * 并养直播rtc
     */
    public static final int LIVE_PATTERN_ACCOMPANY_RTC = 25;

    /**
     * 并养直播三分屏有视云
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG = 28;
    //*********************************新录播********************************//
    public static final int NEWRECORD_LIVE_TYPE_HALF = 22;
    public static final int NEWRECORD_LIVE_TYPE_3DIV = 23;
    public static final int NEWRECORD_LIVE_TYPE_YW = 24;

    //*********************************并养直播模式********************************//

    /**
     * 并养直播三分屏oneplus
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE = 43;

    /**
     * 并养直播三分屏录播
     */
    public static final int LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD = 44;

    /**
     * 三分屏公开课
     */
    public static final int LIVE_PATTERN_TRIPLE_LEC = 51;

    /**
     * 垂直公开课直播
     */
    public static final int LIVE_PATTERN_VERTICAL = 50;

    /**
     * 公开课直播
     */
    public static final int LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2 = 53;

    /**
     * 一起学直播
     */
    public static final int LIVE_PATTERN_STUDY_TOGETHER = 54;

    /**
     * 是否是RTC直播
     */
    public static boolean isRTCLive(int pattern) {
        // Pattern 13 or 25 passes through isIPadLive, 53 through isMajorTeacherLive and 54 through
        // isTogetherLive, and 14 and 11 match directly; for example, 11 is true here and also in
        // isGroupLive and isHalfBodyLive.
        return isIPadLive(pattern) || isMajorTeacherLive(pattern) || isTogetherLive(pattern) || pattern == LIVE_PATTERN_1V6_GROUP || pattern == LIVE_PATTERN_3V3_GROUP;
    }

    /**
     * 是否是辅导课直播
     */
    public static boolean isGroupLive(int pattern) {
        // Exactly the two codes 14 and 11; both also count as RTC, so every group pattern is an
        // RTC pattern.
        return pattern == LIVE_PATTERN_1V6_GROUP || pattern == LIVE_PATTERN_3V3_GROUP;
    }

    public static boolean isHalfBodyLive(int pattern) {
        // Matches 6, 11, 9 and 10, which mixes live, group and record codes; 11 overlaps with
        // isGroupLive, while the other group code 14 is not half-body.
        return LIVE_PATTERN_HALFBODY == pattern || LIVE_PATTERN_3V3_GROUP == pattern || LIVE_PATTERN_HALFBODY_GROUP == pattern || LIVE_PATTERN_HALFBODY_RECORD == pattern;
    }

    public static boolean isIPadLive(int pattern) {
        // Codes 13 and 25; both also return true from isTripleScreenLive.
        return pattern == LIVE_PATTERN_RTC || pattern == LIVE_PATTERN_ACCOMPANY_RTC;
    }

    public static boolean isMajorTeacherLive(int pattern) {
        return pattern == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2;
    }

    public static boolean isTogetherLive(int pattern) {
        return pattern == LIVE_PATTERN_STUDY_TOGETHER;
    }
    /**
     * 是否是三分屏直播
     */
    public static boolean isTripleScreenLive(int pattern) {
        // Accepts eleven codes: 1, 51, 13, 7, 25, 43, 28, 44, 14, 53 and 54, the last through
        // isTogetherLive. The group code 11 is not among them, so isRTCLive(11) is true while this
        // returns false.
        return pattern == LIVE_PATTERN_TRIPLE || pattern == LIVE_PATTERN_TRIPLE_LEC || pattern == LIVE_PATTERN_RTC ||
                pattern == LIVE_PATTERN_TRIPLE_RECORD || pattern == LIVE_PATTERN_ACCOMPANY_RTC || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE
                ||pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_YOUWANG || pattern == LIVE_PATTERN_ACCOMPANY_TRIPLE_RECORD
                || pattern == LIVE_PATTERN_1V6_GROUP || pattern == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2
                || isTogetherLive(pattern);
    }

    public static boolean isLecture(int patten) {
        // Codes 50, 51, 53 and 54; 50 is the only one of these that is not also triple-screen.
        return patten == LIVE_PATTERN_VERTICAL || patten == LIVE_PATTERN_TRIPLE_LEC || patten == LIVE_PATTERN_VIDEO_MANY_PEOPLE_CLASS2|| patten == LIVE_PATTERN_STUDY_TOGETHER;
    }

    public static boolean isRecord(int pattern) {
        // Only 22, 23 and 24 count. Other record codes such as 7, 10 and 15 to 19 return false,
        // and 19 is matched by isRecordDanmu instead.
        return pattern == NEWRECORD_LIVE_TYPE_3DIV || pattern == NEWRECORD_LIVE_TYPE_HALF || pattern == NEWRECORD_LIVE_TYPE_YW;
    }

    public static boolean isRecordDanmu(int pattern) {
        return pattern == RECORD_LIVE_TYPE_HALF_HIGH;
    }

    public static boolean isVerticalLive(int pattern) {
        // Code 50 only, which isLecture also accepts.
        return pattern == LIVE_PATTERN_VERTICAL;
    }
}
