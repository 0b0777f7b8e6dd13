/*
 * Static page state shared in-process. The home activity is held weakly, so storing it does not
 * keep it alive, and the getter returns null once it is collected or cleared.
 */
package com.evrirex.common.data;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * 进程内的页面状态：录播课列表当前选中的小节与 tab，以及首页（弱引用，页面销毁后为 null）
 */
public class AppCacheData {
    /** 录播课列表里当前选中的小节 */
    public static View mCurrentSection;
    /** 录播课列表当前的 tab */
    public static String mCurrentVideoCourseTab;

    private static WeakReference<Activity> homeActivity;

    public static void setHomeActivity(Activity activity) {
        homeActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public static Activity getHomeActivity() {
        return homeActivity == null ? null : homeActivity.get();
    }
}
