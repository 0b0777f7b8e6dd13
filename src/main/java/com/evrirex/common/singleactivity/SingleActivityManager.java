/*
 * Tracks every activity of the current process through the application lifecycle callbacks and
 * shares part of that state with other processes of the same app by broadcast. Activities
 * implementing ISingleActivity are kept to one live instance per unique key: a newer one finishes
 * the older one in this process, or asks other processes to finish theirs. Started and stopped
 * counts are broadcast per process id, and each process sums them to report whole-app foreground
 * or background through ACTION_RESULT. Both receivers are registered lazily from
 * onActivityCreated, so nothing is received before the first activity is created.
 */
package com.evrirex.common.singleactivity;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixlatra.chatsdk.TMSdkManager;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.entity.AppRunningDescEntity;
import com.evrirex.common.push.badge.HuWeiBadgeUtil;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.resident.ResidentNotificationManager;
import com.evrirex.common.util.AppLifecycleObserver;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Description:单进程所有的activity统计处理
 */
public class SingleActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "SingleActivityManager";
    /**
     * context
     */
    private final Application mApplication;

    /**
     * Maps each unique key to the latest activity created with it, used both for local replacement
     * and for answering close requests from other processes.
     */
    private final ActivityHistory activityHistory = new ActivityHistory();

    /**
     * 需要新建activity的广播，接受到此广播，则关闭与之相同的activity
     */
    private static final String ACTION = "com.evrirex.common.singleactivity.SingleActivityManager";
    /**
     * Broadcast with IS_FOREGROUND set to true when the summed started-activity count across
     * processes reaches 1 on a resume, and false when it drops to 0 on a stop.
     */
    public static final String ACTION_RESULT = "com.evrirex.common.singleactivity.SingleActivityManager.ACTION_RESULT";
    private static final String ACTION_FOR_ACTIVITY_STATE = "com.evrirex.common.singleactivity.SingleActivityManager.ACTION_FOR_ACTIVITY_STATE";
    private static final String KEY_PROCESS_ID = "key_process_id";
    private static final String KEY_ACTIVITY_COUNT = "key_activity_count";
    private static final String KEY_ACTIVITY_NAME = "key_activity_name";
    private static final String KEY_ACTIVITY_STATE = "key_activity_state";
    public static final String IS_FOREGROUND = "isForeground";

    /**
     * Activities currently between onStarted and onStopped in this process; 0 means this process
     * shows nothing.
     */
    private int appPageCount;
    /**
     * Created minus destroyed activities, so it counts activities still alive even while stopped.
     */
    private int appPageInTaskCount;
    /**
     * Only ever increases: one per onActivityStarted call.
     */
    private int appPageOpenTotalCount;
    private String lastActivityName;
    private String preActivityName;
    /**
     * 广播接受器
     */
    private BroadcastReceiver mBroadcastReceiver;
    private BroadcastReceiver mActivityStateBR;
    private final LinkedList<WeakReference<Activity>> destoryActivityList = new LinkedList<>();
    private final ReferenceQueue<Activity> activityFinizeQueue = new ReferenceQueue<>();
    private final List<AppLifecycleObserver> appLifecycleObservers = new ArrayList<>();

    /**
     * Last started-activity count reported by each other process, keyed by its pid; this process's
     * own count stays in appPageCount.
     */
    private final Map<Integer, Integer> countMap = new HashMap<>();

    public SingleActivityManager(Application application) {
        this.mApplication = application;
    }

    /**
     * 注册广播
     */
    private void registerBroadcastReceiver() {
        // Handles close requests: ignores its own broadcasts (same pid) and empty keys, then
        // finishes the local activity holding that key, if any is still alive.
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String uniqueKey = intent.getStringExtra("uniqueKey");
                    int pId = intent.getIntExtra("pid", -1);
                    if (pId == android.os.Process.myPid() || TextUtils.isEmpty(uniqueKey)) {
                        return;
                    }
                    Activity fatherActivity = activityHistory.get(uniqueKey);
                    if (fatherActivity != null) {
                        finishActivity(fatherActivity);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION);
        registerAppReceiver(mBroadcastReceiver, intentFilter);
    }

    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        // From API 33 a flag must be given; RECEIVER_NOT_EXPORTED limits delivery to broadcasts
        // from this app, which matches the package-scoped sends below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplication.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplication.registerReceiver(receiver, intentFilter);
        }
    }

    private void finishActivity(Activity fatherActivity) {
        if (fatherActivity != null) {
            fatherActivity.finish();
            // Passing 0 for both animations removes the exit transition, so the replaced activity
            // disappears without animation.
            fatherActivity.overridePendingTransition(0, 0);
        }
    }

    /**
     * 发送广播
     *
     * @param key
     */
    private void sendToOtherProcess(String key) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(SingleActivityManager.ACTION);
        // Scoping to the own package keeps the request inside this app while reaching all of its
        // processes.
        sendIntent.setPackage(mApplication.getPackageName());
        sendIntent.putExtra("pid", android.os.Process.myPid());
        sendIntent.putExtra("uniqueKey", key);
        mApplication.sendBroadcast(sendIntent);
    }

    /**
     * 初始化
     */
    private void registerActivityStateBR() {
        // Records each other process's page count; the name and state extras are read but only the
        // count is stored.
        mActivityStateBR = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    int processId = intent.getIntExtra(KEY_PROCESS_ID, -1);
                    int activityCount = intent.getIntExtra(KEY_ACTIVITY_COUNT, -1);
                    String activityName = intent.getStringExtra(KEY_ACTIVITY_NAME);
                    String activityState = intent.getStringExtra(KEY_ACTIVITY_STATE);
                    if (android.os.Process.myPid() == processId) {
                        return;
                    }
                    countMap.put(processId, activityCount);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_FOR_ACTIVITY_STATE);
        registerAppReceiver(mActivityStateBR, intentFilter);
    }

    private void sendActivityStateBR(Activity activity, String state) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(SingleActivityManager.ACTION_FOR_ACTIVITY_STATE);
        sendIntent.setPackage(mApplication.getPackageName());
        sendIntent.putExtra(KEY_PROCESS_ID, android.os.Process.myPid());
        // Sends the count after it was changed by the caller, e.g. 1 after the first start or 0
        // after the last stop.
        sendIntent.putExtra(KEY_ACTIVITY_COUNT, appPageCount);
        sendIntent.putExtra(KEY_ACTIVITY_NAME, activity.getClass().getSimpleName());
        sendIntent.putExtra(KEY_ACTIVITY_STATE, state);
        mApplication.sendBroadcast(sendIntent);
    }

    public void sendResultBR(boolean isForeground) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(SingleActivityManager.ACTION_RESULT);
        sendIntent.putExtra(IS_FOREGROUND, isForeground);
        mApplication.sendBroadcast(sendIntent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Counted for every activity, whether or not it is an ISingleActivity.
        appPageInTaskCount++;
        if (activity instanceof ISingleActivity) {
            if (mBroadcastReceiver == null) {
                registerBroadcastReceiver();
            }
            String uniqueKey = ((ISingleActivity) activity).uniqueKey();
            if (!TextUtils.isEmpty(uniqueKey)) {
                // Three cases: the key is held by another live instance (finish it), by this same
                // instance (keep it), or by nothing here (ask other processes to close theirs); in
                // every case this activity becomes the key's holder.
                Activity curActivity = activityHistory.get(uniqueKey);
                if (curActivity != null) {
                    if (!activity.equals(curActivity)) {
                        finishActivity(curActivity);
                    }
                } else {
                    // 本进程未存相关activity时，通知其他进程关闭相同的activity
                    sendToOtherProcess(uniqueKey);
                }
                activityHistory.put(uniqueKey, activity);
            }
        }
        if (mActivityStateBR == null) {
            registerActivityStateBR();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Pre-increment means the value is 1 exactly when the first visible activity of this
        // process starts, which is when the badge is cleared.
        ++appPageCount;
        ++appPageOpenTotalCount;
        if (appPageCount == 1) {
            HuWeiBadgeUtil.getInstance().setHwWeiBadgeNum(activity, 0);
            HuWeiBadgeUtil.getInstance().resetUserBadageNum();
        }
        sendActivityStateBR(activity, "Started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs before the LaunchActivity check, so the cross-process foreground result is reported
        // even for that screen.
        invokeForeground();
        if (activity != null) {
            lastActivityName = activity.getClass().getName();
            // The foreground work below is skipped for the activity whose simple name is
            // LaunchActivity.
            if (TextUtils.equals("LaunchActivity", activity.getClass().getSimpleName())) {
                return;
            }
        }
        // True on any resume while exactly one activity of this process is started, e.g. returning
        // from background (0 to 1 in onActivityStarted, then resumed here).
        if (appPageCount == 1) {
            notifyAppInForeground();
            // Errors from the chat SDK or the analytics log are caught and logged so the rest of
            // the foreground work still runs.
            try {
                TMSdkManager.getInstance().setForeground(true);
                Map<String, String> map = new HashMap<>();
                map.put("background", "0");
                map.put("s_t", "" + System.currentTimeMillis());
                if (activity != null) {
                    map.put("pageName", activity.getClass().getSimpleName());
                }
                UmsAgentManager.systemLog(BaseApplication.getContext(), "APP_F_B", map);
            } catch (Throwable throwable) {
                Loger.e(TAG, throwable);
            }
            if (activity != null && TextUtils.equals("HomeV2Activity", activity.getClass().getSimpleName())) {
                int oldIndex = -1;
                Field mField;
                try {
                    // Reads the private int field oldIndex by reflection; if the field is missing
                    // or unreadable, oldIndex stays -1 and the plain updateRequest branch is
                    // taken.
                    mField = activity.getClass().getDeclaredField("oldIndex");
                    mField.setAccessible(true);
                    oldIndex = mField.getInt(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (oldIndex == 3) {
                    DigitRedPointMsgManager.getInstance().updateRequest("1004");
                } else {
                    DigitRedPointMsgManager.getInstance().updateRequest();
                }
            } else {
                DigitRedPointMsgManager.getInstance().updateRequest();
            }
            // Updates the resident notification when it is already running, otherwise starts it.
            if (ResidentNotificationManager.getInstance().isRunning()) {
                ResidentNotificationManager.getInstance().updateResidentServer();
            } else {
                ResidentNotificationManager.getInstance().initResidentNotify();
            }

            AppBll.getInstance().updateMsgTurnSwitchByStart();
        }
    }

    private void invokeForeground() {
        // Example: this process has 1 started page and another process last reported 0, so the
        // total is 1 and true is sent; if the other reported 2, the total is 3 and nothing is
        // sent.
        int totalFrom = appPageCount;
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            totalFrom += entry.getValue();
        }
        if (totalFrom == 1) {
            sendResultBR(true);
        }
    }

    private void invokeBackground() {
        // Called after appPageCount was decremented, so a total of 0 means no process reported a
        // started page.
        int totalFrom = appPageCount;
        for (Map.Entry<Integer, Integer> entry : countMap.entrySet()) {
            totalFrom += entry.getValue();
        }
        if (totalFrom == 0) {
            sendResultBR(false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }


    @Override
    public void onActivityStopped(Activity activity) {
        // Decremented before the broadcast so other processes receive the new count.
        appPageCount--;
        sendActivityStateBR(activity, "Stopped");
        invokeBackground();

        // 0 here means this process has no visible activity, independent of what other processes
        // report.
        if (appPageCount == 0) {
            notifyAppInBackground();
            Map<String, String> map = new HashMap<>();
            map.put("background", "1");
            map.put("s_t", "" + System.currentTimeMillis());
            if (activity != null) {
                map.put("pageName", activity.getClass().getSimpleName());
            }
            UmsAgentManager.systemLog(BaseApplication.getContext(), "APP_F_B", map);
            // 应用进入后台时，置角标为0
            ThreadPoolExecutorUtil.getIOThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    HuWeiBadgeUtil.getInstance().setHwWeiBadgeNum(BaseApplication.getContext(), 0);
                }
            });

            HuWeiBadgeUtil.getInstance().resetUserBadageNum();
        }
        if (activity != null) {
            // Only the stopped activity's name is kept, so after moving from A to B this holds A
            // once A stops.
            preActivityName = activity.getClass().getName();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity instanceof ISingleActivity) {
            String uniqueKey = ((ISingleActivity) activity).uniqueKey();
            // Removes the entry only if it still holds this instance; when a newer activity with
            // the same key was created first, the key must stay mapped to that newer one.
            if (activityHistory.get(uniqueKey) == activity) {
                activityHistory.remove(uniqueKey);
            }
        }
        appPageInTaskCount--;
        recordDestroyActivity(activity);
    }

    private void recordDestroyActivity(Activity activity) {
        // The weak reference is registered with the queue, so once the destroyed activity is
        // garbage collected its reference is enqueued and removed below; the list therefore holds
        // destroyed activities that are still in memory.
        destoryActivityList.add(new WeakReference<>(activity, activityFinizeQueue));
        try {
            Reference<? extends Activity> poll;
            while ((poll = activityFinizeQueue.poll()) != null) {
                // WeakReference does not override equals, so remove finds the exact reference
                // object that was added.
                destoryActivityList.remove(poll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<WeakReference<Activity>> getDestroyActivityList() {
        // Returns the list itself, not a copy, so callers see later additions and removals.
        return destoryActivityList;
    }

    /**
     * Copies the current counters and the last resumed and stopped activity names into the
     * caller's entity.
     */
    public void fillRunningInfo(@Nonnull AppRunningDescEntity entity) {
        entity.setTopActivityName(lastActivityName);
        entity.setPreActivityName(preActivityName);
        entity.setActivityCountInTasks(appPageInTaskCount);
        entity.setActivityOpenCount(appPageOpenTotalCount);
    }

    public void addAppLifecycleObserver(@Nonnull final AppLifecycleObserver observer) {
        // The change is posted rather than applied directly, so it is queued as a later message
        // and never edits the list in the middle of a notify loop run by a lifecycle callback.
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                appLifecycleObservers.add(observer);
            }
        });
    }

    public void removeAppLifecycleObserver(@Nonnull final AppLifecycleObserver observer) {
        AppMainHandler.post(new Runnable() {
            @Override
            public void run() {
                appLifecycleObservers.remove(observer);
            }
        });
    }

    private void notifyAppInBackground() {
        // Each registered observer is called in order; null entries are skipped.
        for (AppLifecycleObserver observer : appLifecycleObservers) {
            if (observer != null) {
                observer.onAppInBackground();
            }
        }
    }

    private void notifyAppInForeground() {
        for (AppLifecycleObserver observer : appLifecycleObservers) {
            if (observer != null) {
                observer.onAppInForeground();
            }
        }
    }

    /**
     * Holds activities only weakly so keeping a key does not keep its activity alive; get returns
     * null both for unknown keys and for collected activities.
     */
    private static class ActivityHistory {
        private final Map<String, WeakReference<Activity>> activityRefMap = new HashMap<>();

        private Activity get(String key) {
            WeakReference<Activity> activityRefck = activityRefMap.get(key);
            if (null != activityRefck) {
                return activityRefck.get();
            }
            return null;
        }

        private void put(String key, Activity activity) {
            // Replaces any earlier reference stored under the same key.
            activityRefMap.put(key, new WeakReference<>(activity));
        }

        private void remove(String key) {
            activityRefMap.remove(key);
        }
    }
}
