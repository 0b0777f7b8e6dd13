package com.tencent.matrix.trace;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.matrix.plugin.Plugin;
import com.tencent.matrix.plugin.PluginListener;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.trace.core.UIThreadMonitor;
import com.tencent.matrix.trace.tracer.FrameTracer;

/**
 * Stand-in for Matrix's TracePlugin (Matrix 2.x API; only 0.6.0 is served): holds the frame
 * tracer and follows which activity is visible, the scene of each frame. The method, ANR,
 * startup and idle-handler tracers of the real plugin need its build-time instrumentation and
 * native signal hooks, so they are not stood in.
 */
public class TracePlugin extends Plugin {

    private final FrameTracer frameTracer;
    private volatile String visibleScene = "default";

    public TracePlugin(TraceConfig config) {
        frameTracer = new FrameTracer(this, config);
    }

    @Override
    public void init(Application application, PluginListener pluginListener) {
        super.init(application, pluginListener);
        UIThreadMonitor.getMonitor().init(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                visibleScene = activity.getClass().getName();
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
            }
        });
    }

    public FrameTracer getFrameTracer() {
        return frameTracer;
    }

    /** The class name of the last resumed activity. */
    public String getVisibleScene() {
        return visibleScene;
    }

    @Override
    public String getTag() {
        return "Trace";
    }
}
