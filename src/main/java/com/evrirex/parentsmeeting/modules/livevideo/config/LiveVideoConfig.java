/*
 * Static helpers and globals for the live room. The pattern predicates map an int pattern to a
 * kind of class, mostly by delegating to LivePatterns. The class also holds log event names and
 * mutable static fields that carry question and playback data from one room to the next. These
 * fields are process-wide, so a value written by one room stays until something overwrites it.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

import com.evrirex.base.live.framework.live.constant.LivePatterns;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.EnglishH5Entity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.util.HashMap;

/**
 * 直播间的配置：直播类型（pattern）的判断、日志事件名、直播间之间传递的数据
 */
public class LiveVideoConfig {
    /** 回放页面的 Bundle 里回放信息的键 */
    public static final String videoliveplayback = "videoliveplayback";
    /** 上次退出直播间的状态 */
    public static final String SP_LIVE_LAST_QUIT_STATUS = "sp_live_last_quit_status";
    /** 宽高比大于它的屏幕按手机排版，否则按平板 */
    public static final float VIDEO_RATIO_CRITICAL = 1.5f;
    /** 调试时强制平板排版 */
    public static boolean DEBUG_FORCE_PAD = false;
    /** 文科接口地址 */
    public static String APP_ARTS_HTTP_HOST = AppConfig.HOST_ARTS;

    /** 日志事件 */
    public static final String LIVE_VOICE_CHAT = "live_voice_chat";
    public static final String LIVE_VOICE_VOLUME = "live_voice_volume";
    public static final String LIVE_WEBVIEW_JS_ALERT = "live_webview_js_alert";
    public static final String LIVE_LISTEN = "live_listen";
    public static final String LIVE_FORUM_INTERACTION = "live_forum_interaction";
    public static final String LIVE_ENGLISH_COURSEWARE = "live_english_courseware";
    public static final String LIVE_RECORD_COMMENT = "live_record_comment";
    public static final String LIVE_RECORD_DANMU = "live_record_danmu";
    public static final String LIVE_LINK_MIRCO = "live_link_mirco";
    public static final String LIVE_VIDEO_PLAYBACK_SPEED = "live_video_playback_speed";
    public static final String LIVE_GSLB = "live_gslb";

    /** 直播间之间传递的当前试题和答案 */
    public static EnglishH5Entity englishH5Entity;
    /**
     * These start empty, and nothing in this class resets them, so readers must expect values left
     * by an earlier room.
     */
    public static String userAnswer = "";
    public static String answer = "";
    /** 回放试题的地址、学员课程、班级、小组、学段、题型 */
    public static String LIVEPLAYBACKINFOS = "";
    public static String LIVEPLAYBACKSTUID = "";
    public static String LIVEPLAYBACKCLASSID = "";
    public static String LIVEPLAYBACKTEAMID = "";
    public static String LIVEPLAYBACKSTAGE = "";
    public static String LIVEPLAYBACKTYPE = "";
    /** 是否轻直播 */
    public static boolean isLightLive = false;

    /** 1v6 小组课（含录播） */
    public static boolean is1v6(int pattern) {
        // Only the live 1v6 group pattern and the recorded 1v6 pattern match.
        return pattern == LivePatterns.LIVE_PATTERN_1V6_GROUP || pattern == LivePatterns.RECORD_LIVE_TYPE_1v6;
    }

    /** 3v3 小组课（含录播） */
    public static boolean is3v3(int pattern) {
        return pattern == LivePatterns.LIVE_PATTERN_3V3_GROUP || pattern == LivePatterns.RECORD_LIVE_TYPE_3v3;
    }

    /** 3v3 的伴学课 */
    public static boolean is3v3Accompany(LiveGetInfo getInfo) {
        // Both the info and its live status are null-checked, so a missing one gives false instead
        // of throwing. A 3v3 pattern alone is not enough; the status must also say accompany.
        return getInfo != null && is3v3(getInfo.getPattern()) && getInfo.getLiveStatus() != null
                && getInfo.getLiveStatus().isAccompany();
    }

    /** 普通三分屏 */
    public static boolean isCommonPattern(int pattern) {
        // Only the single plain triple pattern matches, unlike isTriple, which asks LivePatterns
        // about any triple-screen kind.
        return pattern == LivePatterns.LIVE_PATTERN_TRIPLE;
    }

    /** 三分屏 */
    public static boolean isTriple(int pattern) {
        return LivePatterns.isTripleScreenLive(pattern);
    }

    /** 新录播 */
    public static boolean isRecord(int pattern) {
        return LivePatterns.isRecord(pattern);
    }

    /** 带弹幕的录播 */
    public static boolean isRecordDanmu(int pattern) {
        return LivePatterns.isRecordDanmu(pattern);
    }

    /** 高中录播（带弹幕） */
    public static boolean isDDRecord(int pattern) {
        return pattern == LivePatterns.RECORD_LIVE_TYPE_HALF_HIGH;
    }

    /** 新录播的回放 */
    public static boolean isNewRecordBack(int pattern) {
        return pattern == LivePatterns.NEW_RECORD_SFP_BACK_TYPE || pattern == LivePatterns.NEW_RECORD_HALFBODY_BACK_TYPE;
    }

    /** 平板的 RTC 课 */
    public static boolean isRtcClass(int pattern) {
        return LivePatterns.isIPadLive(pattern);
    }

    /** RTC 直播 */
    public static boolean isRtcLive(int pattern) {
        return LivePatterns.isRTCLive(pattern);
    }

    /** 录播标记点里加载未知类型的标记 */
    public static boolean isloadUnknow(int pattern) {
        // True when either of the two recorded checks holds.
        return isRecord(pattern) || isRecordDanmu(pattern);
    }

    /**
     * 把配置登记给 1v6 的各直播类型与模式（键为 pattern_mode，见 LivePluginUtil.getPropertyByModeId）
     */
    public static void put1v6PatternMap(HashMap<String, HashMap<String, Integer>> plugConfig, HashMap<String, Integer> config) {
        // Writes 4 keys, one for each pattern and mode pair. Each key is the pattern's int value,
        // an underscore, then "in-class" or "in-training". All 4 keys point to the same config
        // map, so a later change to that map shows under every key. Any earlier entry under these
        // keys is replaced.
        int[] patterns = {LivePatterns.LIVE_PATTERN_1V6_GROUP, LivePatterns.RECORD_LIVE_TYPE_1v6};
        String[] modes = {"in-class", "in-training"};
        for (int pattern : patterns) {
            for (String mode : modes) {
                plugConfig.put(pattern + "_" + mode, config);
            }
        }
    }
}
