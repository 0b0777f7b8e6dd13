/*
 * Collects the tag strings that identify each RTC use. Many constants share one value: every 1v6
 * constant is "1v6_main_class" and every 3v3 constant is "3v3_main_class". Comparing tags by value
 * therefore cannot tell, for example, the 1v6 photo tag from the 1v6 main video tag. The
 * deprecated nested RtcGroupConfig keeps two concurrent maps keyed by string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.configs;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 所有rtc使用的tag
 */
public class RtcBusinessTags {
    /**
     * 视频通话
     */
    public static final String VIDEO_CALL = "video_call";
    /**
     * 音频通话
     */
    public static final String AUDIO_CALL = "audio_call";
    /**
     * 答疑老师的视频和语音
     */
    public static final String TUTOR_VIDEO_AUDIO = "tutor_video_audio";

    /**
     * 学伴有声代问
     */
    public static final String TUTOR_ACCOMPANY = "tutor_accompany";
    /**
     * yiwave 播放器
     */
    public static final String YW_PLAYER = "yw_player";
    /**
     * demo
     */
    public static final String RTC_DEMO = "demo";

    /**
     * 自学室RTC
     */
    public static final String STUDY_ROOM = "study_room";

    /**
     * 角色扮演RTC
     */
    public static final String ROLEPLAY_ROOM = "roleplay_room";

    /**
     * 准直播间，不需要强制指定
     */
    public static final String AUDIT_ROOM = "audit";
    /**
     * 审核视频的标识
     */
    public static final String AUDIT = "audit_student";
    // -------------------------  角色扮演 start
    /**
     * 1v6 课上角色扮演
     */
    public static final String GROUP_CLASS_ROLEPLAY_1V6 = "1v6_main_class";
    /**
     * 3v3  课上角色扮演
     */
    public static final String GROUP_CLASS_ROLEPLAY_3V3 = "3v3_main_class";
    // -------------------------  角色扮演 end

    // ------------------------   1V1 start
    /**
     * 小班课RTC
     */
    public static final String GROUP_1V1_1v6 = "1v6_main_class";
    /**
     * 1对3课上
     */
    public static final String GROUP_1V1_3v3 = "3v3_main_class";
    // ------------------------   1V1 end

    // -------------------------  1V6 start
    /**
     * 1v6大班主视频
     */
    public static final String GROUPCLASS_1V6_MAIN_CLASS = "1v6_main_class";
    /**
     * 1v6大班会弹，获取轮流发言
     */
    public static final String GROUPCLASS_1V6_ROLL_SPEECH = "1v6_main_class";
    /**
     * 1v6大班拍照
     */
    public static final String GROUPCLASS_1V6_GROUP_PHOTO = "1v6_main_class";
    /**
     * 1v6大班语音-暂无
     */
    public static final String GROUPCLASS_1V6_GROUP_SPEECH = "1v6_main_class";
    /**
     * 1v6大班排麦语音-暂无
     */
    public static final String GROUPCLASS_1V6_ORDER_SPEECH = "1v6_main_class";
    // -------------------------  3V3 start
    /**
     * 3v3小班主视频
     */
    public static final String GROUPCLASS_3V3_MAIN_CLASS = "3v3_main_class";
    /**
     * 3v3小班会弹，获取轮流发言
     */
    public static final String GROUPCLASS_3V3_ROLL_SPEECH = "3v3_main_class";
    /**
     * 3v3小班互动
     */
    public static final String GROUPCLASS_3V3_INTERACTIVE = "3v3_main_class";
    /**
     * 3v3小班语音
     */
    public static final String GROUPCLASS_3V3_GROUP_AUDIO = "3v3_main_class";

    /**
     * 3v3小班拍照
     */
    public static final String GROUPCLASS_3V3_GROUP_VIDEO = "3v3_main_class";
    // -------------------------  3V3 end

    @Deprecated
    public class RtcGroupConfig {

        /**
         * Maps a tag to its group name. The field is package-private, so only code in the same
         * package can fill it directly.
         */
        Map<String, String> groupMap = new ConcurrentHashMap<>();
        Map<String, List<String>> groupTags = new ConcurrentHashMap<>();

        /**
         * get group
         *
         * @param tags
         * @return
         */
        public String getGroup(String tags) {
            // Looks up the exact tag string. An unknown tag returns null, and a null tag makes
            // ConcurrentHashMap throw NullPointerException.
            return groupMap.get(tags);
        }

        /**
         * Reads groupMap with the same key as getGroup, so both methods return the same single
         * string.
         */
        public String getGroupList(String tags) {
            return groupMap.get(tags);
        }
    }

}
