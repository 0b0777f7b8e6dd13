/*
 * Opens the home screen and its tabs by calling static methods on home activity classes that are
 * looked up by name through reflection, so no compile-time reference to them exists. Every
 * reflective failure, such as a missing class, a renamed method or a wrong return type, is
 * reported to XrsCrashReport and swallowed. The caller then gets no navigation, or null from the
 * Intent builders. The tab helpers differ only in the tab key they pass, so gotoHomeStudyTab and
 * openHomeStudyTab behave the same, as do the two course-tab methods.
 */
package com.evrirex.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evrirex.common.base.XrsCrashReport;

/**
 * 打开首页的某个 tab。首页在 app 模块里，按类名调用它
 */
public class MainEnter {
    private static final String HOME_ACTIVITY = "com.evrirex.parentsmeeting.module.home.HomeActivity";
    private static final String HOME_V2_ACTIVITY = "com.evrirex.parentsmeeting.module.home.HomeV2Activity";
    private static final String TAB_SEL_COURSE = "sel_course";
    private static final String TAB_STUDY = "study";

    private static void openHomeActivity(Context context, String tabTip) {
        try {
            // The null receiver requires openHomeActivity(Context, String) to be static on the
            // target class. A changed signature shows up only at run time, as a
            // NoSuchMethodException that is then reported.
            Class.forName(HOME_ACTIVITY).getMethod("openHomeActivity", Context.class, String.class)
                    .invoke(null, context, tabTip);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    /**
     * 构建打开首页某个 tab 的 Intent(新任务栈)，由调用方启动
     */
    private static Intent openNewTaskHomeActivity(Context context, String tabTip) {
        try {
            // If the target returns something other than an Intent, the ClassCastException is
            // caught here as well, and the method falls through to return null.
            return (Intent) Class.forName(HOME_ACTIVITY).getMethod("openNewTaskHomeActivity", Context.class, String.class)
                    .invoke(null, context, tabTip);
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return null;
    }

    public static void openHome(Context context) {
        try {
            if (context instanceof Activity) {
                // Activity contexts call the first home class directly; other contexts get an
                // Intent from the second class and start it themselves.
                Class.forName(HOME_ACTIVITY).getMethod("openActivity", Context.class).invoke(null, context);
            } else {
                // Outside an activity (the login flow hands in the application) a new task is needed.
                context.startActivity((Intent) Class.forName(HOME_V2_ACTIVITY).getMethod("gotoHomeActivity", Context.class).invoke(null, context));
            }
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
    }

    public static void gotoHomeStudyTab(Context context) {
        openHomeActivity(context, TAB_STUDY);
    }

    public static void openHomeStudyTab(Context context) {
        openHomeActivity(context, TAB_STUDY);
    }

    public static void gotoHomeCourseTab(Context context) {
        openHomeActivity(context, TAB_SEL_COURSE);
    }

    public static void gotoHomeSelectCourseTab(Context context) {
        openHomeActivity(context, TAB_SEL_COURSE);
    }

    /**
     * Callers must check for null and start the Intent themselves.
     */
    public static Intent gotoNewTaskHomeCourseTab(Context context) {
        return openNewTaskHomeActivity(context, TAB_SEL_COURSE);
    }

    public static Intent gotoNewTaskHomeStudyTab(Context context) {
        return openNewTaskHomeActivity(context, TAB_STUDY);
    }
}
