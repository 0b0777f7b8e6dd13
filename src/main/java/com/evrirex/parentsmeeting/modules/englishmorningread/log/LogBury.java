/*
 * Defines analytics ids as string constants and forwards them to XrsBury. click and
 * clickPlayListen report clicks and pv reports page views, each tagged with the course and plan
 * ids.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.log;

import com.synevex.bury.xrsbury.XrsBury;

/**
 * 英语晨读的点击与页面埋点
 */
public class LogBury {
    public static final String FIST_PAGE_PV = "englishmorningread_first_page_pv";
    public static final String FIST_PAGE_CLICK_LISTENER = "englishmorningread_first_page_click_listener";
    public static final String FIST_PAGE_CLICK_FOLLOW_READ = "englishmorningread_first_page_click_follow_read";
    public static final String FIST_PAGE_CLICK_HIGH_RECORD = "englishmorningread_first_page_click_high_record";
    public static final String LISTENER_PAGE_PV = "englishmorningread_listener_page_pv";
    public static final String LISTENER_PAGE_CLICK_PALY = "englishmorningread_listener_page_click_play";
    public static final String LISTENER_PAGE_CLICK_SPEED = "englishmorningread_listener_page_click_speed";
    public static final String RESULT_PAGE_PV = "englishmorningread_result_page_pv";
    public static final String RESULT_PAGE_CLICK_EXERCISE_AGAIN = "englishmorningread_result_page_click_exercise_again";

    /**
     * The argument order differs from XrsBury's: the event id goes first, then courseId and
     * planId.
     */
    public static void click(String courseId, String planId, String eventId) {
        XrsBury.clickBury(eventId, courseId, planId);
    }

    /**
     * Same reordering as click, with the page id first, sent as a view event instead of a click.
     */
    public static void pv(String courseId, String planId, String pageId) {
        XrsBury.showBury(pageId, courseId, planId);
    }

    /** state：1 播放，2 暂停 */
    public static void clickPlayListen(String courseId, String planId, String eventId, String state) {
        // The play state string goes as a fourth argument, for example "1" when playback starts
        // and "2" on pause.
        XrsBury.clickBury(eventId, courseId, planId, state);
    }
}
