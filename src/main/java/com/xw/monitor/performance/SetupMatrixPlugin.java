/*
 * Builds and starts the Matrix performance monitor from the app's performance config. initMatrix
 * reads PerfTrackManager's config and copies its FPS, block and Matrix switches into an
 * XDynamicConfig. It also pushes the startup target activity and expected path into
 * StartPathHelper. Only when Matrix is enabled does it build a Matrix instance with an
 * XPluginListener and one TracePlugin, then start startup-path tracking. configureTracePlugin
 * turns the config's flags into a TraceConfig whose output files live under the app's files
 * directory.
 */
package com.xw.monitor.performance;

import android.app.Application;
import android.content.Context;

import com.tencent.matrix.Matrix;
import com.tencent.matrix.trace.TracePlugin;
import com.tencent.matrix.trace.config.TraceConfig;
import com.tencent.matrix.util.MatrixLog;
import com.xw.monitor.entity.performance.PerformanceConfigEntity;
import com.xw.monitor.performance.startup.StartPathHelper;

import java.io.File;

public class SetupMatrixPlugin {

    private static class SingletonInstance {
        private static final SetupMatrixPlugin INSTANCE = new SetupMatrixPlugin();
    }

    public static SetupMatrixPlugin getInstance() {
        return SetupMatrixPlugin.SingletonInstance.INSTANCE;
    }


    private SetupMatrixPlugin() {
    }

    public void initMatrix(Application application) {
        PerformanceConfigEntity perfConfig = PerfTrackManager.getInstance().getPerfConfig();
        XDynamicConfig dynamicConfig = new XDynamicConfig();
        dynamicConfig.setFps(perfConfig.isFpsEnable);
        dynamicConfig.setTrace(perfConfig.isBlockEnable);
        dynamicConfig.setMatrixEnable(perfConfig.isMatrixEnable);
        // Target and path are updated before the Matrix check, so StartPathHelper receives them
        // even when Matrix stays off; null or empty values leave its defaults in place.
        StartPathHelper.getInstance().updateTarget(perfConfig.targetActivity);
        StartPathHelper.getInstance().updateTargetPathList(perfConfig.targetList);
        if (dynamicConfig.isMatrixEnable()) {
            Matrix.Builder builder = new Matrix.Builder(application);
            builder.pluginListener(new XPluginListener(application.getApplicationContext())); //设置插件监听器，回调结果，处理自己的操作
            //TracePlugin
            builder.plugin(configureTracePlugin(dynamicConfig, application.getApplicationContext()));
            Matrix.init(builder.build());
            MonitorHelper.getInstance().initStartPath(application);
        }
    }


    private TracePlugin configureTracePlugin(XDynamicConfig dConfig, Context context) {
        boolean isFpsEnable = dConfig.isFPSEnable();
        boolean isTraceEnable = dConfig.isTraceEnable();
        boolean isSignalAnrTraceEnable = dConfig.isSignalAnrTraceEnable();

        // A failure to create the directory is only logged; the file paths below are still built
        // and handed to the trace config.
        File dir = new File(context.getFilesDir(), "matrix_trace");
        if (!dir.exists() && !dir.mkdirs()) {
            MatrixLog.e("TracePlugin", "failed to create traceFileDir");
        }
        File traceFile = new File(dir, "anr_trace");
        File printTraceFile = new File(dir, "print_trace");

        // The block switch alone turns evil-method, ANR, startup and idle-handler tracing on or
        // off together, while main-thread priority tracing is always enabled.
        TraceConfig config = new TraceConfig.Builder()
                .dynamicConfig(dConfig)
                .enableFPS(isFpsEnable)
                .enableEvilMethodTrace(isTraceEnable)
                .enableAnrTrace(isTraceEnable)
                .enableStartup(isTraceEnable)
                .enableIdleHandlerTrace(isTraceEnable)
                .enableMainThreadPriorityTrace(true)
                .enableSignalAnrTrace(isSignalAnrTraceEnable)
                .anrTracePath(traceFile.getAbsolutePath())
                .printTracePath(printTraceFile.getAbsolutePath())
                .splashActivities("com.xiwangxue.home.splash.activity.SplashActivity;")
                .isDebug(true)
                .isDevEnv(false)
                .build();

        return new TracePlugin(config);
    }
}
