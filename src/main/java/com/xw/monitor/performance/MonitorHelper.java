/*
 * Links the Activity lifecycle to Matrix frame tracing. Each created Activity gets one
 * FrameTraceListener keyed by its simple class name. The resumed Activity's name selects which
 * listener trackScrollFrame attaches to the FrameTracer on state 1 and detaches on state 0. On
 * destroy, that listener's FPS list is committed and the listener dropped. All listeners run their
 * frame callbacks on one shared background handler thread.
 */
package com.xw.monitor.performance;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.xw.monitor.performance.startup.StartPathHelper;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class MonitorHelper {

    /**
     * Keyed by simple class name, so two live instances of the same Activity class share one
     * listener, and destroying either commits and removes it.
     */
    private HashMap<String, FrameTraceListener> frameTraceListenerMap = new HashMap<>();
    /**
     * Updated on every resume; empty until the first resume.
     */
    private String mCurrentTopActivityName = "";

    private static class SingletonInstance {
        private static final MonitorHelper INSTANCE = new MonitorHelper();
    }

    public static MonitorHelper getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * Started in the static block, which runs before the singleton is built, so getLooper() below
     * waits on an already started thread.
     */
    private static final HandlerThread sHandlerThread = new HandlerThread("xPerformance");

    static {
        sHandlerThread.start();
    }

    private Handler handlerThread = new Handler(sHandlerThread.getLooper());

    private MonitorHelper() {
    }

    //可能存在需要同时监控两个及以上Activity时候的情况，所以采用多个监听存储并动态添加监听
    private FrameTraceListener getFrameListener() {
        // Frame callbacks are posted to the shared handler thread, so doFrameAsync runs off the
        // main thread.
        return new FrameTraceListener(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                handlerThread.post(runnable);
            }
        });
    }

    public void trackScrollFrame(int scrollState) {
        FrameTraceListener frameTraceListener = frameTraceListenerMap.get(mCurrentTopActivityName);
        // Only states 0 and 1 act; any other value leaves the listener's attachment unchanged.
        if (scrollState == 0) {
            Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().removeListener(frameTraceListener);
        } else if (scrollState == 1) {
            Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().addListener(frameTraceListener);
        }
    }

    public void initStartPath(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                StartPathHelper.getInstance().addActivityRecord(activity);
                //为Activity准备帧率监听，用于滑动帧率统计
                injectListener(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // This name decides which listener later scroll events control.
                mCurrentTopActivityName = getActivityName(activity);

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                String activityName = getActivityName(activity);
                FrameTraceListener listener = frameTraceListenerMap.get(activityName);
                // Data is committed first, then the entry removed, so a later Activity of the same
                // class gets a fresh listener.
                if (listener != null) {
                    listener.commitPerformanceData(activityName);
                }
                frameTraceListenerMap.remove(activityName);
            }
        });
    }

    /**
     * 为Activity创建帧率监听，每个Activity只创建一次
     */
    private void injectListener(Activity activity) {
        String activityName = getActivityName(activity);
        // A repeated create of the same class keeps the existing listener and its collected
        // samples.
        if (frameTraceListenerMap.containsKey(activityName)) {
            return;
        }
        frameTraceListenerMap.put(activityName, getFrameListener());
    }

    private String getActivityName(Activity activity) {
        if (activity == null) {
            return "";
        } else {
            return activity.getClass().getSimpleName();
        }
    }

    //开启帧率追踪，并为Lifecycle注册卡顿数据上报
    public void installMatrix(Lifecycle lifecycle) {
        // Starts Matrix frame tracing, then registers a destroy observer for junk reporting on the
        // given lifecycle.
        Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().onStartTrace();

        JunkCollectionHelper.getInstance().injectPageInfo(this.getClass().getSimpleName(), lifecycle);
    }

    public void uninstallMatrix() {
        Matrix.with().getPluginByClass(TracePlugin.class).getFrameTracer().onCloseTrace();
    }

}
