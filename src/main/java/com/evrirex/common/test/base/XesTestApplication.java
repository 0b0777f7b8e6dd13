/*
 * Bootstraps the app process: it times startup, fans initialization out to the launch task
 * dispatcher, and in debug builds tries to install leak detection by reflection. In a push
 * process, onCreate stops after the base class setup, so it starts no tasks. The dispatcher must
 * be initialized with the application and the shared thread pool set up before the task chain is
 * built and started. The two subscriber methods send EventBus delivery failures to crash reporting
 * and login or logout events to the activity lifecycle tracker.
 */
package com.evrirex.common.test.base;

import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.tasks.InitAppBllTask;
import com.evrirex.common.tasks.InitDataBaseTask;
import com.evrirex.common.tasks.InitDebugToolsTask;
import com.evrirex.common.tasks.InitDeviceinfoTask;
import com.evrirex.common.tasks.InitEventBusTask;
import com.evrirex.common.tasks.InitEyeProtectTask;
import com.evrirex.common.tasks.InitHttpDnsTask;
import com.evrirex.common.tasks.InitLottieTask;
import com.evrirex.common.tasks.InitMMkvTask;
import com.evrirex.common.tasks.InitRomCheckTask;
import com.evrirex.common.tasks.InitShareTask;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.tasks.InitUserInfoTask;
import com.evrirex.common.tasks.InitXesLogTask;
import com.evrirex.common.tasks.InitEvriRexRunningTask;
import com.evrirex.common.tasks.InitXutilsTask;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.launchTask.TaskDispatcher;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.greenrobot.eventbus.ThreadMode;

public class XesTestApplication extends BaseApplication {
    /**
     * Sets up the shared thread pool with a flag for whether this is the main process. It then
     * lets AsyncTask's core threads time out when idle. Any Throwable from the cast or the call is
     * swallowed, so startup carries on even if the executor is not a ThreadPoolExecutor.
     */
    private void initThreadPool() {
        ThreadPoolExecutorUtil.init(getContext(), isMainProcess(getContext()));
        try {
            ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).allowCoreThreadTimeOut(true);
        } catch (Throwable e) {

        }
    }

    public XesTestApplication(Application application, int processId, boolean isPushProcess, long attachTime,
                              long attachEndTime, Intent curIntent) {
        super(application, processId, isPushProcess, attachTime, attachEndTime, curIntent);
    }


    @Override
    public void onCreate() {
        LaunchTimer.startRecord();
        super.onCreate();

        // create is set on both paths before returning, so the flag is true even though the push
        // process skips every init task.
        if(isPushProcess){
            create = true;
            return;
        }
        create = true;
        LaunchTimer.endRecord("XesApplication onCreate start");

        // init must run before createInstance; the task chain below depends on the dispatcher
        // already having the application.
        TaskDispatcher.init(getApplication());
        //采用dispatch方式多线程初始化
        initThreadPool();
        // Tasks are registered in this order and then started together. The threads and
        // dependencies they run with are decided by TaskDispatcher and each task, not by this
        // list.
        TaskDispatcher.createInstance()
                .addTask(new InitHttpDnsTask())
                .addTask(new InitLottieTask())
                .addTask(new InitEvriRexRunningTask())
                .addTask(new InitXutilsTask())
                .addTask(new InitUserInfoTask())
                .addTask(new InitAppBllTask())
                .addTask(new InitDeviceinfoTask())
                .addTask(new InitEventBusTask(this))
                .addTask(new InitTallaccSdkTask(true))
                .addTask(new InitDebugToolsTask())
                .addTask(new InitDataBaseTask())
                .addTask(new InitXesLogTask())
                .addTask(new InitMMkvTask())
                .addTask(new InitShareTask())
                .addTask(new InitEyeProtectTask())
                .addTask(new InitRomCheckTask())
                .start();

        if (TextUtils.equals(getCurProcessName(getApplication()),getApplication().getPackageName())){
            // 主进程记录 application oncreate 日志
            UmsAgentManager.systemLog(getApplication(),"tacaccinit","application_oncreate");
        }
        LaunchTimer.endRecord("XesApplication onCreate end");
        // LeakCanary is only attempted in debug builds; release builds skip the reflective lookup
        // entirely.
        if (AppConfig.DEBUG) {
            initleakcanary();
        }
    }

    /**
     * Reaches LeakCanary's internal watcher by reflection, so the app compiles without a direct
     * dependency on it. It takes the first declared constructor, forces it and
     * install(Application) accessible, and invokes install with this object. A missing class,
     * missing method, empty constructor array or failed invoke is caught and only logged.
     */
    private void initleakcanary(){
        try {
            Class<?> InternalAppWatcherclass = Class.forName("leakcanary.internal.InternalAppWatcher");
            Constructor constructor = InternalAppWatcherclass.getDeclaredConstructors()[0];
            Log.d("XesApplication","InternalAppWatcher:constructor="+constructor);
            constructor.setAccessible(true);
            Object obj = constructor.newInstance();
            Method method = InternalAppWatcherclass.getDeclaredMethod("install", new Class[]{Application.class});
            Log.d("XesApplication","InternalAppWatcher:method="+method);
            method.setAccessible(true);
            method.invoke(obj,this);
            Log.d("XesApplication","InternalAppWatcher:ok");
        }catch (Exception e){
            Log.d("XesApplication","InternalAppWatcher:e="+e);
        }
    }

    /**
     * The handler runs on the posting thread, despite its name. Each failure is reported as a
     * caught exception whose message joins the event and subscriber with "&&", and the original
     * throwable is kept as the cause.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEventMainThread(SubscriberExceptionEvent subscriberExceptionEvent ){
        logger.d("onEventMainThread:SubscriberExceptionEvent="+subscriberExceptionEvent.causingEvent+","
                +"Subscriber="+subscriberExceptionEvent.causingSubscriber,subscriberExceptionEvent.throwable);
        CrashReport.postCatchedException(new Exception(subscriberExceptionEvent.causingEvent + "&&" + subscriberExceptionEvent.causingSubscriber, subscriberExceptionEvent.throwable));
    }

    /**
     * Delivered on the main thread; it passes the login state, logout type and this process's name
     * to the lifecycle tracker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginActionEvent loginActionEvent) {
        activityLife.onEventMainThread(loginActionEvent.isAlreadyLogin(), loginActionEvent.getLogoutType(), mCurrentProcessName);
    }

}
