/*
 * Writes download debug events through UmsAgentManager.umsAgentDebug under one tag. Each public
 * method forwards its varargs to log with a fixed event name equal to its own method name. Nothing
 * is returned or thrown back to callers, and no state is kept between calls.
 */
package com.evrirex.common.download;

import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;

import java.util.Arrays;

/**
 * 资源下载的调试日志：每个方法记一条，事件名为方法名，内容为参数
 */
public class DownloadLogger {
    /**
     * One tag for every event, so all download logs can be filtered together.
     */
    private static final String TAG = "xes_download";

    /**
     * The context comes from ContextManager, so callers pass only data. Output is
     * method:Arrays.toString(args). For example, log("appAttach_success", "url", 3) gives
     * appAttach_success:[url, 3], no arguments give appAttach_success:[], and a null array gives
     * appAttach_success:null.
     */
    private static void log(String method, Object... args) {
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), TAG, method + ":" + Arrays.toString(args));
    }

    /**
     * The event name comes from the string literal, not the Java method name, so renaming a method
     * alone leaves the logged output unchanged.
     */
    public static void appAttach_buildConfig(Object... args) {
        log("appAttach_buildConfig", args);
    }

    public static void appAttach_checkFatal(Object... args) {
        log("appAttach_checkFatal", args);
    }

    public static void appAttach_clientErr(Object... args) {
        log("appAttach_clientErr", args);
    }

    public static void appAttach_deleteFile(Object... args) {
        log("appAttach_deleteFile", args);
    }

    public static void appAttach_download(Object... args) {
        log("appAttach_download", args);
    }

    public static void appAttach_failure(Object... args) {
        log("appAttach_failure", args);
    }

    public static void appAttach_fileError(Object... args) {
        log("appAttach_fileError", args);
    }

    public static void appAttach_fileHasLost(Object... args) {
        log("appAttach_fileHasLost", args);
    }

    public static void appAttach_initSubFile(Object... args) {
        log("appAttach_initSubFile", args);
    }

    public static void appAttach_noconfig(Object... args) {
        log("appAttach_noconfig", args);
    }

    public static void appAttach_renameFile(Object... args) {
        log("appAttach_renameFile", args);
    }

    public static void appAttach_seriveDie(Object... args) {
        log("appAttach_seriveDie", args);
    }

    public static void appAttach_success(Object... args) {
        log("appAttach_success", args);
    }

    public static void appAttach_taldownload(Object... args) {
        log("appAttach_taldownload", args);
    }

    public static void appAttach_tooFrequent(Object... args) {
        log("appAttach_tooFrequent", args);
    }

    public static void appAttach_uncompress(Object... args) {
        log("appAttach_uncompress", args);
    }

    /**
     * The appDebug_ group mirrors several appAttach_ names and differs only in the literal prefix.
     */
    public static void appDebug_buildConfig(Object... args) {
        log("appDebug_buildConfig", args);
    }

    public static void appDebug_checkFatal(Object... args) {
        log("appDebug_checkFatal", args);
    }

    public static void appDebug_deleteFile(Object... args) {
        log("appDebug_deleteFile", args);
    }

    public static void appDebug_fileError(Object... args) {
        log("appDebug_fileError", args);
    }

    public static void appDebug_fileHasLost(Object... args) {
        log("appDebug_fileHasLost", args);
    }

    public static void appDebug_initSubFile(Object... args) {
        log("appDebug_initSubFile", args);
    }

    public static void appDebug_renameFile(Object... args) {
        log("appDebug_renameFile", args);
    }

    public static void appDebug_uncompress(Object... args) {
        log("appDebug_uncompress", args);
    }

    /**
     * CourseDefInit passes one preformatted message here, which logs as debugDownloads:[message].
     */
    public static void debugDownloads(Object... args) {
        log("debugDownloads", args);
    }

    public static void debug_courseInitError(Object... args) {
        log("debug_courseInitError", args);
    }

    public static void debug_courseInitFaliure(Object... args) {
        log("debug_courseInitFaliure", args);
    }

    public static void debug_courseInitFatal(Object... args) {
        log("debug_courseInitFatal", args);
    }

    public static void on_course_loading(Object... args) {
        log("on_course_loading", args);
    }

    public static void on_course_success(Object... args) {
        log("on_course_success", args);
    }

    public static void on_userdata_fatal(Object... args) {
        log("on_userdata_fatal", args);
    }

    public static void on_userdata_right(Object... args) {
        log("on_userdata_right", args);
    }
}
