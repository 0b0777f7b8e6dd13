/*
 * Singleton entry point that sets up the account SDK and holds its shared state. init() stores the
 * client id and Application, then saves the SDK and tourist configs to shared preferences. It then
 * starts the device SDK, session and storage helpers, a network listener, and a server request for
 * the init configuration. The server reply is merged with the cached init config by comparing
 * pkg_md5, and is followed by a quick-login readiness check. Most other methods read mApplication
 * or the saved preferences, so init must run first. An activity lifecycle hook counts started
 * activities to tell whether the app is in the foreground.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.garrora.user.device.entity.TalDeviceSdkConfig;
import com.garrora.user.device.openapi.TalDeviceSdk;
import com.garrora.user.fusion.config.TalAccConstant;
import com.garrora.user.fusion.config.TalAccSdkConfig;
import com.garrora.user.fusion.config.TalAccTouristConfig;
import com.garrora.user.fusion.config.TalIdentityChangeConfig;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccInitEntity;
import com.garrora.user.fusion.entity.TalAccInitListEntity;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.http.TalHttpCallBack;
import com.garrora.user.fusion.http.TalHttpManager;
import com.garrora.user.fusion.http.TalHttpRequestParams;
import com.garrora.user.fusion.listener.TalAccQuickLoginInitListener;
import com.garrora.user.fusion.ums.TalAccUmsManager;
import com.garrora.user.fusion.util.MD5Utils;
import com.garrora.user.fusion.util.TalAccLanguageUtils;
import com.garrora.user.fusion.util.TalAccLoggerFactory;
import com.garrora.user.fusion.util.TalAccStoreUtil;
import com.garrora.user.fusion.util.TalDeviceUtils;

import java.util.Locale;

/**
 * 提供配置初始化、注册退出登录事件、获取初始化配置
 **/

public class TalAccSdk {
    public static final String ERROR = "TalError";
    /**
     * Log tag used by most of the logging calls in this class.
     */
    public static final String TAG = "TalFusion";
    /**
     * Set by init and, if still null, restored from preferences by gettConfig; volatile so a value
     * written on one thread is seen by others.
     */
    private volatile TalAccTouristConfig tConfig;
    /**
     * Overwritten by getConfig on each call with whatever is stored under sp_tal_acc_config.
     */
    private TalAccSdkConfig mConfig;
    private String clienId;
    private String packageName;
    private Application mApplication;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile TalAccSdk instance;
    /**
     * Becomes true only at the end of a successful init; later init calls return 0 without redoing
     * any setup.
     */
    private boolean isInited;
    /**
     * Starts as true; on API 24 and above it is updated from the ConnectivityManager callback
     * thread.
     */
    private boolean isNetAvailable = true;
    /**
     * In-memory copy of the server init config, persisted under sp_tal_acc_init_config and
     * replaced by each successful initSdk reply.
     */
    private TalAccInitEntity mInitEntity;
    /**
     * Holds either "language-COUNTRY" or "default", as written by setLocale.
     */
    private String localeStr;
    private Application.ActivityLifecycleCallbacks mLifecycleCallbacks;
    /**
     * Number of started activities minus stopped ones; above zero means something is visible.
     */
    private int startCount = 0;
    private TalAccQuickLoginInitListener talAccQuickLoginInitListener;
    private TalIdentityChangeConfig identityChangeConfig;
    /**
     * Defaults to SMS verification; this class only reads it, through getSendType.
     */
    private int sendType = TalAccReq.VerifyCode.SMS;

    private TalAccSdk() {
    }

    /**
     * The first null check skips the lock once the instance exists, and the second stops two
     * threads that both passed the first check from creating two instances.
     */
    public static TalAccSdk getInstance() {
        if (instance == null) {
            synchronized (TalAccSdk.class) {
                if (instance == null) {
                    instance = new TalAccSdk();
                }
            }
        }
        return instance;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Logs an error when called before init but still returns the flag.
     */
    public boolean isInited() {
        if (!isInited) {
            Log.e("TalFusion", "talaccsdk uninit");
        }
        return isInited;
    }

    /**
     * 配置context
     *
     * @param clientId        携带key
     * @param application     application上下文
     * @param talAccSdkConfig 配置，日志是否开启等
     */
    @Deprecated
    public int init(String clientId, Application application,
                    @Nullable TalAccSdkConfig talAccSdkConfig) {
        // Delegates with the default tourist config, so callers of this overload get the SDK's
        // default tourist behaviour.
        return init(clientId, application, talAccSdkConfig, TalAccTouristConfig.getDefault());
    }

    /**
     * 配置context
     *
     * @param clientId        携带key
     * @param application     application上下文
     * @param talAccSdkConfig 配置，日志是否开启等
     * @param tConfig         游客配置
     */
    public int init(String clientId, Application application,
                    @Nullable TalAccSdkConfig talAccSdkConfig,
                    @NonNull TalAccTouristConfig tConfig) {
        // Repeat calls succeed silently even when the arguments differ, so the first configuration
        // stays in effect.
        if (isInited) {
            return 0;
        }
        // Returns -1 and stores nothing when the client id is empty or the application is missing.
        if (TextUtils.isEmpty(clientId) || application == null) {
            return -1;
        }
        this.clienId = clientId;
        this.packageName = application.getPackageName();
        mApplication = application;
        // Activities already started before init are not counted, because Android only reports
        // lifecycle events that happen after registration.
        registerLifecycle(application);
        // A null config falls back to a default-constructed TalAccSdkConfig, so mConfig is
        // non-null from here on.
        if (talAccSdkConfig == null) {
            mConfig = new TalAccSdkConfig();
        } else {
            mConfig = talAccSdkConfig;
        }
        // The device SDK gets the debug flag and business type from the resolved config, not from
        // the possibly null argument.
        TalDeviceSdkConfig config = new TalDeviceSdkConfig();
        config.setDebug(mConfig.isDebug());
        config.setBusinessType(mConfig.getBusinessType());
        TalDeviceSdk.getInstance().initialize(application, config, clientId);
        //保存配置信息
        TalAccStoreUtil.getSharedPrefUtil(application).setValue("sp_tal_acc_config", JSON.toJSONString(mConfig));
        this.tConfig = tConfig;
        //保存游客信息
        TalAccStoreUtil.getSharedPrefUtil(application).setValue("sp_tal_acc_tourist_config", JSON.toJSONString(tConfig));
        //初始化广播
        TalAccSessionApiImp.getInstance().initBroadCast();
        //初始化数据库接口
        TalAccSessionApiImp.getInstance().initStorage();
        TalAccUmsManager.getInstance().onSystem(null, "SDKInit", "SDK初始化");
        // The flag is set before the steps below, which rely on mApplication and tConfig already
        // being assigned. getInitConfig in particular reads tConfig through gettConfig.
        isInited = true;
        // Runs the quick-login check with whatever init config is cached now; it runs again once
        // the server reply arrives.
        prePhoneNumberLogin();
        registerNetworkCallback(application);
        initSession(application);
        getInitConfig();
        initBroadcast();
        return 0;
    }

    /**
     * Only create and destroy events are forwarded to the optional external callbacks. Start and
     * stop events drive startCount; for example, A started (1), B started (2) and A stopped (1)
     * still counts as foreground.
     */
    private void registerLifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (mLifecycleCallbacks != null) {
                    mLifecycleCallbacks.onActivityCreated(activity, savedInstanceState);
                }
                // Wrapped so that a logging failure cannot break activity creation.
                try {
                    TalAccLoggerFactory.getLogger(TAG).i(activity.getClass().getName() + "create");
                } catch (Exception e) {
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startCount++;
                try {
                    TalAccLoggerFactory.getLogger(TAG).i(activity.getClass().getName() + "start");
                } catch (Exception e) {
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
                startCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (mLifecycleCallbacks != null) {
                    mLifecycleCallbacks.onActivityDestroyed(activity);
                }
                TalAccLoggerFactory.getLogger(TAG).i(activity.getClass().getName() + "destroy");
            }
        });
    }

    /**
     * If one-key login is already usable, this pre-fetches the number and calls onInitSuccess
     * right away. Otherwise the listener is only called later, from the success path in
     * prePhoneNumberLogin. The cast requires the factory to return a TalAccQuickLoginImp.
     */
    public void setTalAccQuickLoginInitListener(TalAccQuickLoginInitListener listener) {
        this.talAccQuickLoginInitListener = listener;
        if (((TalAccQuickLoginImp) TalAccApiFactory.getTalAccQuickLoginApi()).isOneKeyLoginUsable()) {
            ((TalAccQuickLoginImp) TalAccApiFactory.getTalAccQuickLoginApi()).autoPrePhoneNumberLogin(mApplication);
            if (listener != null) {
                listener.onInitSuccess();
            }
        }
    }

    /**
     * 判断当前程序是不是在前台，如果前台有activity返回true
     *
     * @return boolean
     */
    public boolean isFrontRunning() {
        return startCount > 0;
    }

    public String getClienId() {
        return clienId;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Rereads preferences on every call. A parse failure is logged and leaves the previous mConfig
     * in place. If mConfig is still null, a non-debug, no-log default is written back through
     * setConfig.
     */
    public TalAccSdkConfig getConfig() {
        try {
            String configJson = TalAccStoreUtil.getSharedPrefUtil(mApplication)
                    .getValue("sp_tal_acc_config", "");
            if (!TextUtils.isEmpty(configJson)) {
                mConfig = JSON.parseObject(configJson, TalAccSdkConfig.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "config = null", e);
        }
        if (mConfig == null) {
            Log.e(TAG, "config = null");
            setConfig(new TalAccSdkConfig().setDebug(false).setLog(false));
        }
        return mConfig;
    }

    /**
     * Besides saving the config, this starts another init-config request when running in the main
     * process.
     */
    private void setConfig(TalAccSdkConfig config) {
        mConfig = config;
        TalAccStoreUtil.getSharedPrefUtil(mApplication).setValue("sp_tal_acc_config", JSON.toJSONString(mConfig));
        getInitConfig();
    }

    /**
     * Loads lazily from preferences, defaulting to "{}", and falls back to an empty entity, so
     * callers never receive null.
     */
    public TalAccInitEntity getInitEntity() {
        if (null == mInitEntity) {
            String configJson = TalAccStoreUtil.getSharedPrefUtil(mApplication).getValue("sp_tal_acc_init_config", "{}");
            try {
                mInitEntity = JSON.parseObject(configJson, TalAccInitEntity.class);
            } catch (Exception e) {
                TalAccLoggerFactory.getLogger(TAG).i(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
            }
        }
        if (null == mInitEntity) {
            mInitEntity = new TalAccInitEntity();
        }
        return mInitEntity;
    }

    /**
     * 设置语言
     *
     * @param locale
     */
    public boolean setLocale(@Nullable Locale locale) {
        // Before init this returns false and changes neither the app language nor the stored
        // value.
        if (!isInited) {
            return false;
        }
        // The app language is set to the supported fallback even when the requested locale is
        // unsupported. In that case only the stored string becomes "default".
        Locale supportLanguage = TalAccLanguageUtils.getSupportLanguage(locale);
        if (mApplication != null) {
            TalAccLanguageUtils.setLanguage(mApplication, supportLanguage);
        }
        if (TalAccLanguageUtils.isSupportLanguage(locale)) {
            // For example, Locale("zh","CN") is stored as "zh-CN", and a locale with no country
            // gives a value such as "en-".
            localeStr = locale.getLanguage() + "-" + locale.getCountry();
            TalAccStoreUtil.getSharedPrefUtil(mApplication).setValue("sp_tal_acc_language", localeStr);
        } else {
            localeStr = "default";
            TalAccStoreUtil.getSharedPrefUtil(mApplication).setValue("sp_tal_acc_language", localeStr);
        }
        return true;
    }

    /**
     * @return 获取当前语言设置，未设置时读取已保存的值
     */
    public String getLocaleStr() {
        // The in-memory value wins unless it is empty or "default". Then the stored value is used,
        // and a read failure leaves "default".
        String lang = localeStr;
        if (TextUtils.isEmpty(lang) || lang.equals("default")) {
            lang = "default";
            try {
                lang = TalAccStoreUtil.getSharedPrefUtil(mApplication).getValue("sp_tal_acc_language", "default");
            } catch (Exception e) {
            }
        }
        return lang;
    }

    /**
     * 注册退出登录广播
     */
    public void registLogoutBroadcast(BroadcastReceiver receiver) {
        // The action is prefixed with the package name. On API 33 and above the receiver is not
        // exported, so only this app's broadcasts reach it. mApplication must be set, so init
        // must come first.
        IntentFilter filter = new IntentFilter(getLogoutAction());
        if (Build.VERSION.SDK_INT >= 33) {
            mApplication.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplication.registerReceiver(receiver, filter);
        }
    }

    public boolean isNetAvailable() {
        // 网络回调只在 API 24 及以上注册
        if (Build.VERSION.SDK_INT >= 24) {
            return isNetAvailable;
        } else {
            return TalDeviceUtils.isNetWorkAvailable(mApplication);
        }
    }

    /**
     * The action is built from the package name, for example "com.example.app.talacclogout". This
     * throws if mApplication has not been set by init.
     */
    public String getLogoutAction() {
        return mApplication.getPackageName() + ".talacclogout";
    }

    public String getHeartAction() {
        return mApplication.getPackageName() + ".talaccheart";
    }

    public String getUpdateAction() {
        return mApplication.getPackageName() + ".updateTalAcc";
    }

    private void registerNetworkCallback(Application application) {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // registerDefaultNetworkCallback needs API 24. A failure is swallowed so init
            // continues, and the flag then keeps its last known value.
            if (null != mConnectivityManager && Build.VERSION.SDK_INT >= 24) {
                // Seeds the flag with the current state, because callbacks only report later
                // changes.
                isNetAvailable = TalDeviceUtils.isNetWorkAvailable(application);
                mConnectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Log.i(TAG, "network available");
                        isNetAvailable = true;
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        Log.i(TAG, "network unavailable");
                        isNetAvailable = false;
                    }

                    @Override
                    public void onLost(Network network) {
                        super.onLost(network);
                        Log.i(TAG, "network lost");
                        isNetAvailable = false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only in the main process. Each init stores a fresh session, the MD5 of the device id
     * followed by the current milliseconds; for example, device id "abc" at time 123 hashes
     * "abc123".
     */
    private void initSession(Application application) {
        if (application.getPackageName().equals(TalDeviceUtils.getCurProcessName(application))) {
            String deviceId = TalDeviceUtils.getOnlyDeviceId();
            String session = deviceId+System.currentTimeMillis();
            session = MD5Utils.disgest(session);
            TalAccStoreUtil.getSharedPrefUtil(application).setValue("sp_tal_umsagemt_session", session);
        }
    }

    /**
     * Records when the latest init-config request started; it is also publicly settable.
     */
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Secondary processes skip the request, so only the main process fetches and caches the init
     * config.
     */
    private void getInitConfig() {
        if (!mApplication.getPackageName().equals(TalDeviceUtils.getCurProcessName(mApplication))) {
            return;
        }
        updateTime = System.currentTimeMillis();
        initSdk();
    }

    /**
     * Sends the tourist type and auto flag. A successful reply is merged with the cached entity,
     * and a request error leaves both the cache and mInitEntity unchanged.
     */
    private void initSdk() {
        TalHttpRequestParams params = new TalHttpRequestParams();
        params.addBodyParam("tourist_type", gettConfig().getTouristTypeString());
        params.addBodyParam("tourist_auto", gettConfig().getTouristAutoString());
        TalHttpManager
                .getInstance()
                .postWithDefaultParam(TalAccConstant.GET_TAL_URL_SDK_INIT(), params,
                        new TalHttpCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                // A null reply leaves mInitEntity and the cache untouched.
                                if (obj == null) {
                                    return;
                                }
                                // The cached entity is read straight from preferences, not from
                                // mInitEntity, so it reflects what was last saved.
                                TalAccInitEntity localEntity = null;
                                try {
                                    String configJson = TalAccStoreUtil.getSharedPrefUtil(mApplication)
                                            .getValue("sp_tal_acc_init_config", "");
                                    if (!TextUtils.isEmpty(configJson)) {
                                        localEntity = JSON.parseObject(configJson, TalAccInitEntity.class);
                                    }
                                } catch (Exception e) {
                                    TalAccLoggerFactory.getLogger(TAG).i("获取local entity异常: " + e);
                                }
                                TalAccInitEntity entity = null;
                                try {
                                    entity = JSON.parseObject(obj.toString(), TalAccInitEntity.class);
                                    TalAccSdk.getInstance().getConfig().isDebug();
                                } catch (Exception e) {
                                    TalAccLoggerFactory.getLogger(TAG).i(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
                                }
                                if (entity == null) {
                                    return;
                                }
                                // A one-element array lets the nested callback reach and update
                                // the fresh entity, because lambdas and anonymous classes can only
                                // capture effectively final locals.
                                TalAccInitEntity[] finalEntity = {entity, localEntity};
                                // A matching non-empty pkg_md5 means the package list is
                                // unchanged. The fresh entity keeps the cached clients and
                                // packages, and the list request is skipped.
                                if (localEntity != null && !TextUtils.isEmpty(localEntity.getPkg_md5())
                                        && localEntity.getPkg_md5().equals(entity.getPkg_md5())) {
                                    mInitEntity = entity;
                                    mInitEntity.setClients(localEntity.getClients());
                                    mInitEntity.setPackages(localEntity.getPackages());
                                    TalAccStoreUtil.getSharedPrefUtil(mApplication).setValue("sp_tal_acc_init_config", JSON.toJSONString(mInitEntity));
                                    prePhoneNumberLogin();
                                } else {
                                    // When the hashes differ or nothing is cached, the list is
                                    // fetched. Its md5 and packages are added to the fresh
                                    // entity's own package list.
                                    TalHttpRequestParams params = new TalHttpRequestParams();
                                    TalHttpManager.getInstance().postWithDefaultParam(TalAccConstant.GET_TAL_URL_SDK_LIST(), params, new TalHttpCallBack() {
                                        @Override
                                        public void onSuccess(Object obj) {
                                            try {
                                                TalAccInitListEntity listEntity = JSON.parseObject(obj.toString(), TalAccInitListEntity.class);
                                                finalEntity[0].setPkg_md5(listEntity.getMd5());
                                                finalEntity[0].getPackages().addAll(listEntity.getPackages());
                                            } catch (Exception e) {
                                                TalAccLoggerFactory.getLogger(TAG).i("获取init list异常: " + e);
                                                // Clearing the md5 after a failed list parse makes
                                                // the next comparison fail, so the list is fetched
                                                // again on the next init.
                                                finalEntity[0].setPkg_md5("");
                                            } finally {
                                                // Runs even after a parse failure, so the fresh
                                                // entity replaces the cache whether or not the list
                                                // was merged.
                                                mInitEntity = finalEntity[0];
                                                TalAccStoreUtil.getSharedPrefUtil(mApplication).setValue("sp_tal_acc_init_config", JSON.toJSONString(mInitEntity));
                                                prePhoneNumberLogin();
                                            }
                                        }

                                        @Override
                                        public void onError(int error, String msg) {
                                            super.onError(error, msg);
                                            TalAccLoggerFactory.getLogger(TAG).i("获取init list on error:" + msg);
                                            prePhoneNumberLogin();
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(int error, String msg) {
                                // A failed init request is only logged, and only in debug mode;
                                // the cached entity stays in use.
                                if (TalAccSdk.getInstance().getConfig().isDebug()) {
                                    Log.e(TAG, "onError: 初始化参数与服务端配置不一致");
                                }
                            }
                        });
    }

    /**
     * Main process only, and only when the auth-login switch is on. If one-key login is already
     * usable it returns without notifying the listener. Otherwise it checks the environment,
     * pre-fetches the number and calls the listener on success.
     */
    private void prePhoneNumberLogin() {
        if (!mApplication.getPackageName().equals(TalDeviceUtils.getCurProcessName(mApplication))) {
            return;
        }
        if (TalAccApiFactory.getTalAccQuickLoginApi().checkAuthLoginSwitch()) {
            if (((TalAccQuickLoginImp) TalAccApiFactory.getTalAccQuickLoginApi()).isOneKeyLoginUsable()) {
                return;
            }
            ((TalAccQuickLoginImp) TalAccApiFactory.getTalAccQuickLoginApi()).getCheckEnvAvailable(new TalAccApiCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    ((TalAccQuickLoginImp) TalAccApiFactory.getTalAccQuickLoginApi()).autoPrePhoneNumberLogin(mApplication);
                    TalAccLoggerFactory.getLogger("").i("一键登录初始化成功");
                    if (talAccQuickLoginInitListener != null) {
                        talAccQuickLoginInitListener.onInitSuccess();
                    }
                }

                @Override
                public void onError(TalAccErrorMsg error) {
                    super.onError(error);
                }
            });
        }
    }

    private void initBroadcast() {
        // The receiver is registered on the application context for the package-prefixed update
        // action.
        String updateAction = getUpdateAction();
        IntentFilter intentFilter = new IntentFilter(updateAction);
        mApplication.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }
        }, intentFilter);
    }

    /**
     * There is a single slot, so a later call replaces the earlier callbacks.
     */
    void registerActivityListener(Application.ActivityLifecycleCallbacks callbacks) {
        mLifecycleCallbacks = callbacks;
    }

    public String getDeviceId() {
        return TalDeviceUtils.getOnlyDeviceId();
    }

    /**
     * Throws IllegalStateException when no tourist config exists in memory or in preferences.
     */
    protected int getTouristType() {
        return gettConfig().getTouristType();
    }

    protected int getTouristAutoType() {
        return gettConfig().getTouristAuto();
    }

    /**
     * Restores from preferences when the field is null, logging any parse failure. If nothing can
     * be restored it throws instead of returning null.
     */
    @NonNull
    private TalAccTouristConfig gettConfig() {
        if (null == tConfig) {
            String configJson = TalAccStoreUtil.getSharedPrefUtil(mApplication).getValue("sp_tal_acc_tourist_config", "");
            try {
                tConfig = JSON.parseObject(configJson, TalAccTouristConfig.class);
            } catch (Exception e) {
                TalAccLoggerFactory.getLogger(TAG).i(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
            }
        }
        if (null == tConfig) {
            throw new IllegalStateException("必须先初始化");
        }
        return tConfig;
    }

    /**
     * Held only in memory; it is not saved and stays null until setIdentityChangeConfig is called.
     */
    public TalIdentityChangeConfig getIdentityChangeConfig() {
        return identityChangeConfig;
    }

    /**
     * 设置身份变更配置
     */
    public void setIdentityChangeConfig(TalIdentityChangeConfig config) {
        this.identityChangeConfig = config;
    }

    public int getSendType() {
        return sendType;
    }

    public String getSDKVersion() {
        return "1.21.01";
    }
}
