/*
 * Tracks the app's live activities and whether any of them is visible, using one lifecycle
 * listener registered with the Application. The inner callback adds a weak reference each time an
 * activity is created and removes it when that activity is destroyed. The list therefore runs from
 * oldest to newest created, and getTopActivity reads its last element. A start/stop counter drives
 * the front flag, and each switch between front and back is pushed to every registered callback.
 * Nothing here changes until init has registered the listener, and all state lives in the single
 * instance created eagerly.
 */
package com.evrirex.common.activitymanager;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * @desc 应用Activity管理
 */
public class ActivityManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static ActivityManager single = new ActivityManager();
    /**
     * Holds weak references so that the list does not keep activities from being garbage
     * collected; an entry's get() may therefore return null.
     */
    private ArrayList<WeakReference<Activity>> mActivityRefs = new ArrayList<>();
    private ArrayList<ActivityFrontBackCallback> mFrontBackCallbacks = new ArrayList<>();
    /**
     * Counts activities that have started but not yet stopped. front becomes true when the count
     * rises above zero and false when it falls to zero or below.
     */
    private int mActivityStartCount = 0;
    private boolean front = false;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return single;
    }

    public void init(Application application) {
        application.registerActivityLifecycleCallbacks(new InnerActivityLifecycleCallback());
    }

    public void registerAppFrontCallback(ActivityFrontBackCallback callback) {
        mFrontBackCallbacks.add(callback);
    }

    public void unRegisterAppFrontCallback(ActivityFrontBackCallback callback) {
        mFrontBackCallbacks.remove(callback);
    }

    /**
     * Runs only on a front/back transition, not on every start or stop.
     */
    private void onFrontBackChange(boolean isFront) {
        for (ActivityFrontBackCallback callback : mFrontBackCallbacks) {
            callback.onChange(isFront);
        }
    }

    /**
     * @param removeDestroy 是否去掉已经 destroyed 的Activity
     */
    public Activity getTopActivity(boolean removeDestroy) {
        // With removeDestroy true, the top entry is dropped and the method recurses if its
        // activity was collected, is finishing, or is destroyed (isDestroyed exists only from API
        // 17). For example, [A, B finishing] removes B and returns A, and an all-dead list ends as
        // empty and returns null. With removeDestroy false, the top entry is returned as it is,
        // possibly null.
        if (mActivityRefs.size() <= 0) {
            return null;
        }
        WeakReference<Activity> activityRef = mActivityRefs.get(mActivityRefs.size() - 1);
        Activity activity = null;
        if (activityRef != null) {
            activity = activityRef.get();
            if (removeDestroy) {
                if (activity == null || activity.isFinishing()
                        || ((Build.VERSION.SDK_INT >= 17) && activity.isDestroyed())) {
                    mActivityRefs.remove(activityRef);
                    return getTopActivity(removeDestroy);
                }
            }
        }
        return activity;
    }

    public boolean isFront() {
        return front;
    }

    class InnerActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            mActivityRefs.add(new WeakReference<Activity>(activity));
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Counting starts rather than resumes keeps the count at one or more while moving
            // between two of the app's activities. The next activity starts before the previous
            // one stops, so this produces no back/front flip.
            mActivityStartCount++;
            if (!front) {
                if (mActivityStartCount > 0) {
                    front = true;
                    onFrontBackChange(front);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Mirrors onActivityStarted. For example, the count drops from 1 to 0 when the last
            // visible activity stops, and the app is marked as in the back.
            mActivityStartCount--;
            if (mActivityStartCount <= 0) {
                if (front) {
                    front = false;
                    onFrontBackChange(front);
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Compares by identity and removes only the first match. Returning right after remove
            // avoids continuing a for-each over a list it has just modified.
            for (WeakReference activityRef : mActivityRefs) {
                if (activityRef != null && activityRef.get() == activity) {
                    mActivityRefs.remove(activityRef);
                    return;
                }
            }
        }
    }

    /**
     * Called with true when the app comes to the front and false when it goes to the back.
     */
    public interface ActivityFrontBackCallback {
        void onChange(boolean front);
    }

    /**
     * Finishes every activity still referenced, empties the list, then ends the process with
     * status 0, so nothing after this call runs.
     */
    public void exitApp() {
        for (WeakReference<Activity> activityref : mActivityRefs) {
            if (null != activityref && null != activityref.get()) {
                activityref.get().finish();
            }
        }
        mActivityRefs.clear();
        System.exit(0);
    }
}
