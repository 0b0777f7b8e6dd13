/*
 * Drives process start-up as a delegate built with the host Application, start times and tinker
 * result data, all passed to BaseApplication. The constructor copies build constants into the
 * shared SDKInfo and AppConfig fields, so they are set before onCreate and before any launch task
 * runs. onCreate starts launch timing and monitoring, lets the base class set up, and stops early
 * in the push process. In other processes it prepares thread pools, queues the launch tasks with
 * TaskDispatcher and starts them, then logs the process. Two EventBus handlers report subscriber
 * failures to Bugly and pass login changes to activityLife.
 */
package com.evrirex.parentsmeeting;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garrora.speechonline.offline.TalAssessClientInitTask;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.tasks.InitAppBllTask;
import com.evrirex.common.tasks.InitDataBaseTask;
import com.evrirex.common.tasks.InitDebugToolsTask;
import com.evrirex.common.tasks.InitDeviceinfoTask;
import com.evrirex.common.tasks.InitDownLoadModuleTask;
import com.evrirex.common.tasks.InitEventBusTask;
import com.evrirex.common.tasks.InitEyeProtectTask;
import com.evrirex.common.tasks.InitHttpDnsTask;
import com.evrirex.common.tasks.InitLottieTask;
import com.evrirex.common.tasks.InitMMkvTask;
import com.evrirex.common.tasks.InitMonitorTask;
import com.evrirex.common.tasks.InitRomCheckTask;
import com.evrirex.common.tasks.InitShareTask;
import com.evrirex.common.tasks.InitTalDownTask;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.tasks.InitUnifylogTask;
import com.evrirex.common.tasks.InitUserInfoTask;
import com.evrirex.common.tasks.InitX5WebViewTask;
import com.evrirex.common.tasks.InitXesLogTask;
import com.evrirex.common.tasks.InitXrsCrashReportTask;
import com.evrirex.common.tasks.InitXrsRouterTask;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.InitXutilsTask;
import com.evrirex.common.tasks.RewardTask;
import com.evrirex.common.util.MonitorTrackHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerConfig;
import com.evrirex.lib.xesmonitor.XesMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorConfig;
import com.evrirex.parentsmeeting.LaunchTasks.InitAppOpenBusiTask;
import com.evrirex.parentsmeeting.LaunchTasks.UploadCrashLogTask;
import com.evrirex.parentsmeeting.LaunchTasks.WrapperPullLogTask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

public class XesApplicationLike extends BaseApplication {
    /**
     * isTestOn is set to true on every build, while the other fields follow BuildConfig; with
     * DEBUG false, both logging switches are turned off here.
     */
    public XesApplicationLike(Application application, int i, boolean tinkerResultIfNoNeed, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, i, tinkerResultIfNoNeed, applicationStartElapsedTime,  applicationStartMillisTime,  tinkerResultIntent);
        SDKInfo.isDebug = BuildConfig.DEBUG;
        SDKInfo.businessLineId = BuildConfig.bl_id;
        SDKInfo.appName = BuildConfig.appname;
        AppConfig.APK_TYPE = BuildConfig.apkType;
        AppConfig.DEBUG = BuildConfig.DEBUG;
        AppConfig.APPLICATION_ID = BuildConfig.APPLICATION_ID;
        AppConfig.APP_NO_UPDATE = BuildConfig.APP_NO_UPDATE;
        AppConfig.APP_SUB_VERSION_CODE = BuildConfig.XES_SUB_VERSION_CODE;
        AppConfig.isPulish = BuildConfig.isPulish;
        AppConfig.isTestOn = true;
        AppConfig.buildTime = BuildConfig.buildTime;
        AppConfig.PLATFORM = BuildConfig.PLATFORM;
        AppConfig.TINKER_ID = BuildConfig.TINKER_ID;
        Loger.setDebug(BuildConfig.DEBUG);
        LoggerConfig.setEnable(BuildConfig.DEBUG);

    }


    /**
     * Called from onCreate after TaskDispatcher.init and before the launch tasks are queued,
     * passing whether the current process is the main one.
     */
    private void initThreadPool() {
        ThreadPoolExecutorUtil.init(getContext(),isMainProcess(getContext()));
        // allowCoreThreadTimeOut lets idle core threads of the shared AsyncTask pool end instead
        // of staying alive. The cast assumes that executor is a ThreadPoolExecutor, and any
        // Throwable, such as a ClassCastException, is ignored so start-up continues.
        try {
            ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
        } catch (Throwable e) {
        }
    }

    @Override
    public void onCreate() {
        // Timing and monitoring start before super.onCreate, so the base class setup falls inside
        // the launch record.
        LaunchTimer.startRecord();
        XesMonitor.startMonitor("common",new XesMonitorConfig().addLaunch());
        super.onCreate();
        // In the push process only the create flag is set, and none of the launch tasks, process
        // logging or debug tooling below runs there.
        if (isPushProcess) {
            create = true;
            return;
        } else {
            create = true;
            LaunchTimer.endRecord("XesApplication onCreate start");
            TaskDispatcher.init(getApplication());
            Log.d("XesApplication_config", AppBaseInfo.getMonitorAppIdId());
            initThreadPool();
            // Tasks are added in the listed order and handed over by start(). The last one takes
            // mApplication and the monitor info from MonitorTrackHelper.
            TaskDispatcher.createInstance()
                    .addTask(new InitHttpDnsTask())
                    .addTask(new InitLottieTask())
                    .addTask(new InitMonitorTask())
                    .addTask(new InitXrsRouterTask())
                    .addTask(new InitEvriRexRunningTask())
                    .addTask(new InitXutilsTask())
                    .addTask(new InitUserInfoTask())
                    .addTask(new InitAppBllTask())
                    .addTask(new InitDeviceinfoTask())
                    .addTask(new InitEventBusTask(this))
                    .addTask(new InitTallaccSdkTask(false))
                    .addTask(new InitTalDownTask())
                    .addTask(new InitDebugToolsTask())
                    .addTask(new InitDownLoadModuleTask())
                    .addTask(new InitX5WebViewTask())
                    .addTask(new InitXrsCrashReportTask())
                    .addTask(new InitAppOpenBusiTask())
                    .addTask(new UploadCrashLogTask())
                    .addTask(new InitDataBaseTask())
                    .addTask(new InitXesLogTask())
                    .addTask(new InitMMkvTask())
                    .addTask(new InitUnifylogTask())
                    .addTask(new InitShareTask())
                    .addTask(new InitEyeProtectTask())
                    .addTask(new InitRomCheckTask())
                    .addTask(new WrapperPullLogTask())
                    .addTask(new TalAssessClientInitTask())
                    .addTask(new RewardTask())
                    .addTask(new InitMonitorTask.XTraceCheckTask(mApplication,MonitorTrackHelper.Lazy.INSTANCE.getMonitorInfo()))
                    .start();
        }

        // Only the process whose name equals the package name, the main process, sends this system
        // log.
        if (TextUtils.equals(getCurProcessName(getApplication()), getApplication().getPackageName())) {
            UmsAgentManager.systemLog(getApplication(), "tacaccinit", "application_oncreate");
        }
        // Logs the process name and pid. Any failure is printed and ignored, so onCreate still
        // finishes.
        try {
            String processName = getCurProcessName(getApplication());
            UmsAgentManager.umsAgentDebug(getApplication(), LogerTag.DEBUG_APPLICATION,
                    "进程启动，当前进程名=" + processName + "，当前进程号=" + android.os.Process.myPid());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LaunchTimer.endRecord("XesApplication onCreate end");

        // The constructor copies AppConfig.DEBUG from BuildConfig.DEBUG, which is false here, so
        // leak watching is skipped in this build.
        if (AppConfig.DEBUG) {
            initleakcanary();
        }
    }


    /**
     * Installs LeakCanary's internal watcher by reflection, so there is no compile-time
     * dependency. It builds an instance from the first declared constructor and calls its install
     * method with this object. A missing class or any reflective Exception is only logged, and
     * start-up goes on without it.
     */
    private void initleakcanary() {
        try {
            Class InternalAppWatcher = Class.forName("leakcanary.internal.InternalAppWatcher");
            Constructor[] methods = InternalAppWatcher.getDeclaredConstructors();
            final Constructor constructor = methods[0];
            Log.d("XesApplication", "InternalAppWatcher:constructor=" + constructor);
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            Method method = InternalAppWatcher.getDeclaredMethod("install", Application.class);
            Log.d("XesApplication", "InternalAppWatcher:method=" + method);
            method.setAccessible(true);
            method.invoke(object, this);

            Log.d("XesApplication", "InternalAppWatcher:ok");

        } catch (Exception e) {
            Log.d("XesApplication", "InternalAppWatcher:e=" + e);
        }
    }


    /**
     * Despite its name, this runs on the posting thread. EventBus posts SubscriberExceptionEvent
     * when a subscriber throws, and the failure is logged and sent to Bugly as a caught exception
     * whose message joins the event and subscriber with &&.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(SubscriberExceptionEvent e) {
        logger.d("onEventMainThread:SubscriberExceptionEvent=" + e.causingEvent + "," +
                "Subscriber=" + e.causingSubscriber, e.throwable);
        CrashReport.postCatchedException(new Exception(e.causingEvent + "&&" +
                e.causingSubscriber, e.throwable));
    }

    /**
     * Runs on the main thread and forwards the login state and logout type, with the current
     * process name, to activityLife.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent event) {
        activityLife.onEventMainThread(event.isAlreadyLogin(), event.getLogoutType(), mCurrentProcessName);
    }

}
