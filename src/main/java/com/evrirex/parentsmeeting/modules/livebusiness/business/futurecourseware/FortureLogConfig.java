/*
 * Holds string keys for courseware and web view begin and complete stages, plus info and notice
 * entries; each constant's value is its own name.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware;

public class FortureLogConfig {

    public static final String forture_begin = "forture_begin";
    public static final String forture_complete = "forture_complete";
    public static final String webview_begin = "webview_begin";
    public static final String webview_complete = "webview_complete";
    public static final String forture_info = "forture_info";
    public static final String forture_notice = "forture_notice";

}
