/*
 * Tracks the front activity in one static field, which the lifecycle callbacks set on create and
 * resume and clear on destroy. getTopActivity returns that field. isForceShowActivity also reads
 * it and asks ActivityManager only when the field is empty.
 */
package com.evrirex.lib.framework.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.List;

/**
 * Knows the activity in front: ContextManager registers the lifecycle callbacks below with the
 * Application, and runActivity is the last resumed activity that is still alive.
 */
public class ActivityUtils {
    public static Activity runActivity;

    public static Activity getTopActivity() {
        return runActivity;
    }

    /** True when the named activity class is the top of the app's task. */
    public static boolean isForceShowActivity(Context context, String className) {
        // When an activity is tracked, its class name alone decides and the system is not asked.
        if (runActivity != null) {
            return runActivity.getClass().getName().equals(className);
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Asks for at most one task, the most recent, and compares the class name of its top
        // activity.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        return top != null && top.getClassName().equals(className);
    }

    public static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Set on create as well as on resume, so an activity counts as top even before its
            // first resume.
            runActivity = activity;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            runActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the tracked one: if B resumed after A,
            // destroying A leaves B tracked.
            if (runActivity == activity) {
                runActivity = null;
            }
        }
    };
}
