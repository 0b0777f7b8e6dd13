/*
 * Acts as the app's Application delegate under the Tinker patching entry, holding a static
 * instance that the other helpers reach. The context managers, MultiDex and, only after privacy
 * consent, Tinker are set up at attach time. onCreate starts the thread pool and the downloader,
 * then returns early in the push-service process. That early return skips screen sizing and
 * SingleActivityManager. The process name is cached and feeds the main-process and short-name
 * helpers. HTTP helpers are created on first use, and the activity list calls are delegated to
 * ActivityLife.
 */
package com.evrirex.common.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.multidex.MultiDex;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.shareutil.ShareUserPrivacyStateUtils;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.entity.AppRunningDescEntity;
import com.evrirex.common.entity.MethodTimeEntity;
import com.evrirex.common.entity.MethodTimeListEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.pad.PadAdaptionGlobalConfig;
import com.evrirex.common.resources.ReplaceResources;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.singleactivity.SingleActivityManager;
import com.evrirex.common.tinker.log.XesTinkerLogImp;
import com.evrirex.common.tinker.util.XesTinkerManager;
import com.evrirex.common.util.ImageLoaderExtUtil;
import com.evrirex.common.util.LaunchTimerUtil;
import com.evrirex.lib.frameutils.FrameUtilsContext;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.LaunchTimer;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.lib.framework.utils.ThreadMap;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.util.List;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseApplication extends DefaultApplicationLike {

    /**
     * Logger 对象
     */
    protected Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());
    /**
     * Set in onBaseContextAttached; getInstance and the static process-name helpers return or use
     * null before that.
     */
    private static BaseApplication instance;
    /**
     * 进程名字
     */
    protected String mCurrentProcessName;
    /**
     * Assigned in onCreate, so getContext returns null during attach.
     */
    protected static Application mApplication;
    /**
     * Shared through ThreadMap under the key "methodTimeListEntity" so other code can add startup
     * timing entries.
     */
    protected MethodTimeListEntity methodTimeListEntity = new MethodTimeListEntity();
    private BaseHttpBusiness mHttpManager;
    private HttpResponseParser mHttpResponseParser;
    /**
     * Defaults of 320x480 hold until refreshScreenWH runs, and in the push process they are never
     * replaced.
     */
    private int mDiaplayWidth = 320;
    private int mDiaplayHeight = 480;
    protected ActivityLife activityLife = new ActivityLife();
    public boolean create = false;
    protected boolean isPushProcess = false;
    /**
     * Created only in processes that get past the push-service check in onCreate.
     */
    private SingleActivityManager singleActivityManager = null;
    /** 程序启动时间 */
    private final long appStartTimeMs = System.currentTimeMillis();
    private AppRunningDescEntity appRunningDescEntity;

    public BaseApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    private ReplaceResources xesResources;

    @Override
    public Resources getResources(Resources theRes) {
        Resources resources = super.getResources(theRes);
        if (resources instanceof ReplaceResources) {
            return resources;
        }
        if (xesResources == null) {
            xesResources = new ReplaceResources(resources);
        }
        return xesResources;
    }

    @Override
    public void onBaseContextAttached(Context base) {
        // 初始化上下文
        ContextManager.initContext(getApplication());

        FrameUtilsContext.init(getApplication());

        ThreadMap.getInstance().addKey("methodTimeListEntity", methodTimeListEntity);
        methodTimeListEntity.add(new MethodTimeEntity("attachBaseContext1", true));
        super.onBaseContextAttached(base);
        instance = this;
        {
            // MultiDex is installed on the application and then again on the base context after
            // its resources are replaced.
            MultiDex.install(getApplication());
        }
        ResourcesHelper.replaceContextRes(base);
        MultiDex.install(base);
        // 判断隐私是否已经授权
        if (ShareUserPrivacyStateUtils.isPassPrivacy(getApplication(), "privacy_state", false)) {
            //tinker初始化配置
            XesTinkerManager.setTinkerApplicationLike(this);
            XesTinkerManager.initFastCrashProtect();
            XesTinkerManager.setUpgradeRetryEnable(true);
            TinkerInstaller.setLogIml(new XesTinkerLogImp());
            XesTinkerManager.installTinker(this);
            Tinker.with(getApplication());
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onCreate() {
        // getCurProcessShortName goes through getInstance, which relies on instance set during
        // attach.
        LaunchTimerUtil.getInstance().recordTime("startUp", "App onCreate :" + getCurProcessShortName(getApplication()));
        super.onCreate();
        LaunchTimer.endRecord("base start onCreate");
        mApplication = getApplication();
        /**
         * 需要请求io的子进程不需要启动线程池
         */
        ThreadPoolExecutorUtil.init(getApplication(), isMainProcess(getApplication()));
        DownloadFiler.intialize(getApplication());
        String processName = getCurProcessName(getApplication());
        // The push process is "<package>:pushservice"; it returns here, skipping screen sizing and
        // activity tracking.
        if ((getApplication().getPackageName() + ":pushservice").equals(processName)) {
            isPushProcess = true;
            return;
        }
        refreshScreenWH();
        singleActivityManager = new SingleActivityManager(getApplication());
        getApplication().registerActivityLifecycleCallbacks(singleActivityManager);
        LaunchTimer.endRecord("base end onCreate");
    }

    private void refreshScreenWH() {
        // Stores the shorter side as width: a 1920x1080 landscape screen gives width 1080 and
        // height 1920, the same as in portrait.
        int screenWidth = getApplication().getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getApplication().getResources().getDisplayMetrics().heightPixels;
        if (screenWidth > screenHeight) {
            setDiaplayWidth(screenHeight);
            setDiaplayHeight(screenWidth);
        } else {
            setDiaplayWidth(screenWidth);
            setDiaplayHeight(screenHeight);
        }
    }

    public void unregisterActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().unregisterActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshScreenWH();
        // The suggested pad landscape width is recalculated only on tablets with default pad
        // support.
        if ((DeviceUtils.isTablet(getApplication()))
                && PadAdaptionGlobalConfig.isDefaultSupportPad()) {
            XesScreenUtils.setPadLandscapeSuggestWidth(getContext());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static void setProcessName(String procname) {
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static String getCurProcessName(Context context) {
        return getInstance().getCurrentProcessName();
    }

    /**
     * Cached after the first non-empty result; a null or empty lookup is repeated on the next
     * call.
     */
    public String getCurrentProcessName() {
        if (!TextUtils.isEmpty(mCurrentProcessName)) {
            return mCurrentProcessName;
        }
        mCurrentProcessName = AppUtils.getProcessName();
        Log.i("getProcessName", String.valueOf(mCurrentProcessName));
        return mCurrentProcessName;
    }

    /**
     * 获取进程短名，如：main,pushservice…
     */
    public static String getCurProcessShortName(Context context) {
        String processName = getCurProcessName(context);
        String result = null;
        if (processName != null) {
            int index = processName.lastIndexOf(":");
            if (index == -1) {
                result = "main";
            } else {
                result = processName.substring(index + 1);
            }
        }
        return result;
    }

    /**
     * Sub-processes carry a ":suffix", so only the process named exactly as the package counts as
     * main.
     */
    public static boolean isMainProcess(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        return packageName.equals(getCurProcessName(context));
    }

    public static Context getContext() {
        return mApplication;
    }


    /**
     * 获取共享的静态数据管理
     *
     * @return
     */
    public ShareDataManager getShareDataManager() {
        return ShareDataManager.getInstance();
    }

    /**
     * Created on first call and then reused for the process.
     */
    public BaseHttpBusiness getHttpManager() {
        if (mHttpManager == null) {
            mHttpManager = new BaseHttpBusiness(getApplication());
        }
        return mHttpManager;
    }

    public HttpResponseParser getHttpResponseParser() {
        if (mHttpResponseParser == null) {
            mHttpResponseParser = new HttpResponseParser();
        }
        return mHttpResponseParser;
    }

    public int getDiaplayWidth() {
        return mDiaplayWidth;
    }

    public void setDiaplayWidth(int mDiaplayWidth) {
        this.mDiaplayWidth = mDiaplayWidth;
    }

    public int getDiaplayHeight() {
        return mDiaplayHeight;
    }

    public void setDiaplayHeight(int mDiaplayHeight) {
        this.mDiaplayHeight = mDiaplayHeight;
    }

    public void addActivty(Activity activity) {
        activityLife.addActivty(activity);
    }

    public void removeActivty(Activity activity) {
        activityLife.removeActivty(activity);
    }

    public List<Activity> getListActivity() {
        return activityLife.getListActivity();
    }

    public boolean isOpenedActivity(String className) {
        return activityLife.isOpenedActivity(className);
    }

    public Activity getOpenedActivity(String className) {
        return activityLife.getOpenedActivity(className);
    }

    /**
     * Runs on the main thread once this object is registered with EventBus, passing the
     * part-update message and URL to AppBll.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppEvent.PartUpdateEvent partUpdateEvent) {
        AppBll.getInstance(getContext()).checkPartUpdate(partUpdateEvent.getMessage(), partUpdateEvent.getUrl());
    }

    @Override
    public void onTrimMemory(int level) {
        // Memory pressure is passed on to the image loader so it can trim or clear its caches.
        super.onTrimMemory(level);
        ImageLoaderExtUtil.trimMemory(getApplication(), level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ImageLoaderExtUtil.clearMemory(getApplication());
    }

    /**
     * 获取activity管理器
     *
     * @return 获取activity管理器
     */
    @Nonnull
    public SingleActivityManager getSingleActivityManager() {
        return singleActivityManager;
    }

    @Nonnull
    public AppRunningDescEntity getAppRunningDescEntity() {
        appRunningDescEntity = new AppRunningDescEntity();
        appRunningDescEntity.setRunningDuration(System.currentTimeMillis() - appStartTimeMs);
        SingleActivityManager singleActivityManager = this.singleActivityManager;
        if (singleActivityManager != null) {
            singleActivityManager.fillRunningInfo(appRunningDescEntity);
        }
        return appRunningDescEntity;
    }
}
