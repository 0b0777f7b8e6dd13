/*
 * Singleton hub that gathers app telemetry and turns it into JSON records for
 * UnifyLog.writeMonitor. init must run first: it records the foreground activity, fills the shared
 * public parameters, loads the stored monitor property JSON and derives log levels from it, then
 * starts KOOM heap dumping, xCrash crash capture and, at low enough levels, Sensors Data event
 * capture. The write methods drop every record until init has finished, then attach the shared
 * parameter object as "pp". Some write on the caller's thread and others on ThreadPool workers, so
 * that one parameter object is read and refreshed from several threads.
 */
package com.evrirex.lib.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.kwai.koom.javaoom.KOOM;
import com.kwai.koom.javaoom.KOOMProgressListener;
import com.kwai.koom.javaoom.common.KConfig;
import com.kwai.koom.javaoom.common.KLog;
import com.kwai.koom.javaoom.common.KUtils;
import com.kwai.koom.javaoom.report.HprofUploader;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SALogWriteInterface;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.evrirex.lib.frameutils.os.XesDeviceInfoUtils;
import com.evrirex.lib.frameutils.os.XesDeviceYearClass;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.monitor.entity.AppCrashEntity;
import com.evrirex.lib.monitor.entity.AppMonitorNetEntity;
import com.evrirex.lib.monitor.entity.AppMonitorNetworkEntity;
import com.evrirex.lib.monitor.entity.AppMonitorTraceEntity;
import com.evrirex.lib.monitor.entity.MonitorPropertyEntity;
import com.evrirex.lib.monitor.xcrash.CrashInfo;
import com.evrirex.lib.monitor.xcrash.CrashMonitorCallback;
import com.evrirex.lib.monitor.xcrash.XCrashModule;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogUtil;
import com.evrirex.lib.xesmonitor.BaseMonitorTask;
import com.evrirex.lib.xesmonitor.GlobalSampleTask;
import com.evrirex.lib.xesmonitor.SlowMethodMonitor;
import com.evrirex.lib.xesmonitor.XesMonitorUtils;
import com.evrirex.lib.xesmonitor.crash.CrashMonitorTask;

import java.io.File;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc :   数据监控总入口
 */

public class AppMonitor {
    private static final boolean SHOW_LOG = true;

    /**
     * Returns the instance that is created eagerly when the class loads, so every caller shares
     * one monitor and its state.
     */
    public static AppMonitor getInstance() {
        return ourInstance;
    }

    private static final AppMonitor ourInstance = new AppMonitor();

    /**
     * One parameter object shared by all records; buildPublicParams and the fluent setters fill
     * it, and prepareTempParameter refreshes its time and network fields before a write.
     */
    public XrsLogPublicParam mXesLogPublicParams = new XrsLogPublicParam();
    private Context mContext;

    private MonitorConfig mConfig;

    private MonitorCallBack mCallback;

    private MonitorPropertyEntity monitorPropertyEntity;

    /**
     * Class name of the most recently resumed activity, set by the lifecycle callback; it stays
     * null until the first resume and is stamped as the scene on crash and network records.
     */
    private String mCurrentScene;

    private MonitorStatusChangeListener monitorStatusChangeListener;
    private XCrashCallback mCrashCallback;
    private MonitorLogUpdateCallback mUpdateLogCallback;
    /**
     * Log levels default to 3; values from the property file replace them. Which of the two
     * applies depends on isChannel: level 4 turns off network logging and level 2 or lower starts
     * Sensors Data.
     */
    private boolean isMainProcess = false;
    //渠道日志
    private int channellv = 3;
    //不是渠道
    private int disablelv = 3;

    /**
     * True only when the property's channel list contains the channel passed to init.
     */
    private boolean isChannel = false;

    /**
     * Gates wirteNet; init clears it when the applicable level is 4.
     */
    private boolean isEnableNet = true;

    /**
     * Read by init and buildPublicParams, so it only has an effect when set before init.
     */
    private boolean mOpenHttp = false;

    private AppMonitor() {
    }

    /**
     * Call before init: in the main process it decides whether the property is refreshed, and
     * whether the local IPv4 address and device level are collected.
     */
    public void setXLogHttpLogOpen(boolean open) {
        mOpenHttp = open;
    }

    public void setMonitorLogUpdateCallback(MonitorLogUpdateCallback updateCallback) {
        mUpdateLogCallback = updateCallback;
    }

    /**
     * Runs the setup steps in a fixed order: lifecycle hook, public parameters, property load,
     * level derivation, slow-method, KOOM and xCrash setup, then optional Sensors Data. Sets
     * isInit last so that writes are accepted only once everything is in place.
     */
    public AppMonitor init(Application context, MonitorConfig monitorConfig, boolean isMainProcess, String processName, String channel,
                           String vn, OkHttpClient client, MonitorLogUpdateCallback updateCallback) {
        mUpdateLogCallback = updateCallback;
        mContext = context;
        mConfig = monitorConfig;
        this.isMainProcess = isMainProcess;
        MonitorProperty.setHttpClient(client);
        MonitorDebugLog.d("monitor init start");
        // Keeps only the suffix after the last colon. For example "com.app:push" becomes "push",
        // while "com.app" or a name starting with ":" becomes "". A null or empty name is left
        // unchanged.
        if (!TextUtils.isEmpty(processName)) {

            int i = processName.lastIndexOf(":");
            if (i > 0) {
                processName = processName.substring(i + 1);
            } else {
                processName = "";
            }
        }
        // Registered first so that mCurrentScene can be filled before any crash or network record
        // reads it.
        registActivityLifecycleCallbacks(context);
        buildPublicParams(channel, vn, processName);
        String monitorProperty;
        //监控对象属性文件
        if (isMainProcess) {
            if (mOpenHttp) {
                MonitorProperty.getMonitorProperty(mContext, vn);
                monitorProperty = MonitorSpUtils.getInstance().getString2Sp("property_sp_key");
            } else {
                monitorProperty = MonitorSpUtils.getInstance().getString2Sp("property_sp_key");
            }
        } else {
            MonitorProperty.getMonitorProperty(mContext, vn);
            monitorProperty = MonitorSpUtils.getInstance().getString2Sp("property_sp_key");
        }
        if (!TextUtils.isEmpty(monitorProperty)) {
            Log.i("AppMonitor", monitorProperty);
            monitorPropertyEntity = new Gson().fromJson(monitorProperty, MonitorPropertyEntity.class);
            if (monitorPropertyEntity != null) {
                // The loop time is scaled by 1000; for example a value of 5 becomes 5000.
                GlobalSampleTask.internal = monitorPropertyEntity.getSampleLoopTime() * 1000;
                if (monitorPropertyEntity != null) {
                    // A zero from the property means unset, so the default of 3 is kept.
                    if (monitorPropertyEntity.getChannellv() != 0) {
                        channellv = monitorPropertyEntity.getChannellv();
                    }
                    if (monitorPropertyEntity.getDisablelv() != 0) {
                        disablelv = monitorPropertyEntity.getDisablelv();
                    }
                    if (monitorPropertyEntity.getChannels() != null && !monitorPropertyEntity.getChannels().isEmpty()) {
                        if (monitorPropertyEntity.getChannels().contains(channel)) {
                            isChannel = true;
                        }
                    }
                }
            }
        }
        // Falls back to an empty entity so that later getters, initKoom and
        // getMonitorPropertyEntity never see null.
        if (monitorPropertyEntity == null) {
            monitorPropertyEntity = new MonitorPropertyEntity();
        }
        // Stack-based slow-method monitoring starts only in non-publish builds or when
        // BaseMonitorTask.hitDebugUser() matches.
        if (!mConfig.isPublish() || BaseMonitorTask.hitDebugUser()) {
            SlowMethodMonitor slowMethodMonitor = new SlowMethodMonitor();
            slowMethodMonitor.monitorStack();
        }
        MonitorDebugLog.d("monitor init initkoom");
        initKoom(context);
        // xCrash setup is posted to the main looper. When init itself runs on the main thread,
        // this setup happens after init returns.
        initXCrash(context, mConfig.isPublish());
        String data = "channellv :" + channellv + " disablelv :" + disablelv;
        if (mUpdateLogCallback != null) {
            mUpdateLogCallback.onLog("AppMonitor_channellv", data);
        }
        // Example: a listed channel with channellv 4, or an unlisted one with disablelv 4, makes
        // wirteNet drop every record.
        if ((isChannel && channellv == 4) || (!isChannel && disablelv == 4)) {
            isEnableNet = false;
        }
        //初始化神策
        if ((isChannel && channellv <= 2) || (!isChannel && disablelv <= 2)) {
            initSensorsDataAPI();
        }
        // Volatile, so write calls on pool threads see the flag as soon as init completes.
        isInit = true;
        MonitorDebugLog.d("monitor init success");
        return AppMonitor.this;
    }

    /**
     * Does nothing unless the property enables hprof dumps. In that case it initializes KOOM and,
     * outside a process whose name ends in "heap_analysis", applies a config, logger and uploader.
     * Any exception is caught and logged.
     */
    private void initKoom(Application application) {
        MonitorDebugLog.d("monitor init init koom start");
        if (monitorPropertyEntity != null && monitorPropertyEntity.isOpenDumpHprof()) {
            try {
                String processName = KUtils.getProcessName();
                KOOM.init(application);
                // Default heap ratio. A parsed heapRatio is kept only when it lies within 0 to
                // 100: "90" gives 90, "120" keeps 85, and "abc" throws, which is logged and also
                // keeps 85.
                float ratio = 85f;
                if (monitorPropertyEntity != null) {
                    try {
                        float koomRatio = Float.parseFloat(monitorPropertyEntity.getHeapRatio());
                        if (koomRatio >= 0.0f && koomRatio <= 100.0f) {
                            ratio = koomRatio;
                        }
                    } catch (Exception e) {
                        MonitorDebugLog.d(e.getMessage());
                    }
                }
                MonitorDebugLog.d("koom heapRatio :" + ratio);
                if (processName.endsWith("heap_analysis")) {
                } else {
                    KConfig kConfig = new KConfig.KConfigBuilder()
                            .heapRatio(ratio)
                            .rootDir(application.getExternalCacheDir().getAbsolutePath() + File.separator + "xesoom/")
                            .processName(processName)
                            .build();
                    KOOM.getInstance().setKConfig(kConfig);
                    // Routes KOOM's log output into XesLog under the "KOOM" tag at the matching
                    // level.
                    KOOM.getInstance().setLogger(new KLog.KLogger() {
                        @Override
                        public void i(String tag, String msg) {
                            XesLog.it("KOOM", tag + " : " + msg);
                        }

                        @Override
                        public void d(String tag, String msg) {
                            XesLog.dt("KOOM", tag + " : " + msg);
                        }

                        @Override
                        public void e(String tag, String msg) {
                            XesLog.et("KOOM", tag + " : " + msg);
                        }

                    });
                    MonitorDebugLog.d("koom :initKoom :" + processName);
                    // Reads mHprofUploader at upload time, so setHprofUploader can be called after
                    // init. Returning false asks KOOM to keep the dump file after upload.
                    KOOM.getInstance().setHprofUploader(new HprofUploader() {
                        @Override
                        public void upload(File file) {
                            MonitorDebugLog.d("koom  upload " + file.getAbsolutePath());
                            if (mHprofUploader != null) {
                                mHprofUploader.upload(file);
                            }
                        }

                        @Override
                        public boolean deleteWhenUploaded() {
                            return false;
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
                MonitorDebugLog.d("koom init  error " + e.getMessage());
            }
            MonitorDebugLog.d("koom init success");
        }
    }


    /**
     * Starts a KOOM dump on demand and logs each progress state by name.
     */
    public void testKoom() {
        KOOM.getInstance().manualTrigger();
        KOOM.getInstance().setProgressListener(new KOOMProgressListener() {
            @Override
            public void onProgress(Progress status) {
                Log.e("AppMonirot", status.name());
            }

        });

    }

    /**
     * Equivalent to !isPublish || isOpenDumpHprof(): debug builds always install the OOM handler,
     * and publish builds install it only when the property allows dumps. It relies on
     * monitorPropertyEntity being non-null, which init guarantees.
     */
    private void initOOM() {
        if ((mConfig.isPublish() && monitorPropertyEntity.isOpenDumpHprof()) || !mConfig.isPublish()) {
            OOMExceptionhandler.init();
        }
    }

    /**
     * The callback copies each CrashInfo into a fresh object, taking the native fields only when
     * crashType is "native", and writes it as an AppCrashEntity of type 4. An exception inside the
     * loop stops the remaining items and is only logged.
     */
    private void initXCrash(Application context, boolean isPublish) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.e("initXCrash", "initXCrash");
                XCrashModule.init(context, isPublish, new CrashMonitorCallback() {
                    @Override
                    public void onCrash(List<CrashInfo> infoList) {
                        if (infoList != null) {
                            try {
                                Log.e("handleCrash", "handleCrash run");
                                if (infoList != null) {
                                    for (CrashInfo crashInfo : infoList) {
                                        Log.e("handleCrash", "handleCrash:" + crashInfo);
                                        CrashInfo entityInfo = new CrashInfo();
                                        if ("native".equals(crashInfo.crashType)) {
                                            entityInfo.nativeCrashStack = crashInfo.nativeCrashStack;
                                            entityInfo.nativeCrashSignal = crashInfo.nativeCrashSignal;
                                            entityInfo.nativeCrashBacktrace = crashInfo.nativeCrashBacktrace;
                                            entityInfo.nativeCrashCode = crashInfo.nativeCrashCode;
                                            entityInfo.aboutMessage = crashInfo.aboutMessage;
                                        }
                                        entityInfo.crashMessage = crashInfo.crashMessage;
                                        entityInfo.javaCrashStacktrace = crashInfo.javaCrashStacktrace;
                                        entityInfo.crashType = crashInfo.crashType;
                                        entityInfo.processId = crashInfo.processId;
                                        entityInfo.processName = crashInfo.processName;
                                        entityInfo.threadId = crashInfo.threadId;
                                        entityInfo.threadName = crashInfo.threadName;
                                        entityInfo.startTime = crashInfo.startTime;
                                        entityInfo.crashTime = crashInfo.crashTime;
                                        writeCrash(new AppCrashEntity(4, entityInfo));
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("handleCrash", e.getMessage());
                            }

                        }
                    }

                    @Override
                    public String getActivityName() {
                        // Lets xCrash label the crash with the last resumed activity.
                        return mCurrentScene;
                    }

                    @Override
                    public void onRunningCrash() {
                        Log.e("handleCrash", "onRunningCrash");
                        if (mCrashCallback != null) {
                            mCrashCallback.onRunningCrash();
                        }
                    }
                });

            }
        });

    }

    /**
     * Fills the network-location fields of the shared parameters on a pool thread. The main
     * process tries a live lookup and caches the result. Otherwise, or in other processes, it uses
     * the cached copy, then IpAndDnsUtils as a last resort; that fallback copies its single
     * address string into cr, cit and pro.
     */
    private void getIpInfo(boolean isMainProcess) {

        ThreadPool.execute(new Runnable() {
                               @Override
                               public void run() {
                                   if (isMainProcess) {
                                       IpInfo ipInfo = IpUtils.getIpAndDnsBySync();
                                       if (mXesLogPublicParams != null) {
                                           if (ipInfo != null) {
                                               mXesLogPublicParams.ci = ipInfo.getIp();
                                               mXesLogPublicParams.cr = ipInfo.getIsp();
                                               mXesLogPublicParams.cit = ipInfo.getCity();
                                               mXesLogPublicParams.pro = ipInfo.getRegion();
                                               saveIpInfo(ipInfo);
                                           } else {
                                               //本地获取
                                               IpInfo info = getIpInfo2sp();
                                               if (info != null) {
                                                   mXesLogPublicParams.ci = info.getIp();
                                                   mXesLogPublicParams.cit = info.getCity();
                                                   mXesLogPublicParams.pro = info.getRegion();
                                                   mXesLogPublicParams.cr = info.getIsp();
                                               } else {
                                                   IpAndDnsUtils.AddressDndInfo ipAndDnsBySync = IpAndDnsUtils.getIpAndDnsBySync();
                                                   if (ipAndDnsBySync != null) {
                                                       mXesLogPublicParams.ci = ipAndDnsBySync.ip;
                                                       mXesLogPublicParams.cr = ipAndDnsBySync.address;
                                                       mXesLogPublicParams.cit = ipAndDnsBySync.address;
                                                       mXesLogPublicParams.pro = ipAndDnsBySync.address;
                                                   }
                                               }
                                           }
                                       }
                                   } else {
                                       IpInfo info = getIpInfo2sp();
                                       if (mXesLogPublicParams != null) {
                                           if (info != null) {
                                               mXesLogPublicParams.ci = info.getIp();
                                               mXesLogPublicParams.cr = info.getIsp();
                                               mXesLogPublicParams.cit = info.getCity();
                                               mXesLogPublicParams.pro = info.getRegion();
                                           } else {
                                               IpAndDnsUtils.AddressDndInfo ipAndDnsBySync = IpAndDnsUtils.getIpAndDnsBySync();
                                               if (ipAndDnsBySync != null) {
                                                   mXesLogPublicParams.ci = ipAndDnsBySync.ip;
                                                   mXesLogPublicParams.cr = ipAndDnsBySync.address;
                                                   mXesLogPublicParams.cit = ipAndDnsBySync.address;
                                                   mXesLogPublicParams.pro = ipAndDnsBySync.address;
                                               }
                                           }
                                       }
                                   }
                               }
                           }

        );
    }

    /**
     * Reads the copy written by saveIpInfo. It returns null when nothing is stored or the JSON is
     * malformed; missing keys come back as empty strings through optString.
     */
    private IpInfo getIpInfo2sp() {
        String content = MonitorSpUtils.getInstance().getString2Sp("ipInfo");
        if (!TextUtils.isEmpty(content)) {
            IpInfo ipInfo = new IpInfo();
            try {
                JSONObject jsonObject = new JSONObject(content);
                ipInfo.setIp(jsonObject.optString("ip"));
                ipInfo.setIsp(jsonObject.optString("isp"));
                ipInfo.setCity(jsonObject.optString("city"));
                ipInfo.setRegion(jsonObject.optString("region"));
                return ipInfo;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the four fields under the same keys that getIpInfo2sp reads, so other processes can
     * reuse the main process's lookup.
     */
    private void saveIpInfo(IpInfo ipInfo) {
        if (ipInfo != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("ip", ipInfo.getIp());
                jsonObject.put("isp", ipInfo.getIsp());
                jsonObject.put("city", ipInfo.getCity());
                jsonObject.put("region", ipInfo.getRegion());
                MonitorSpUtils.getInstance().saveString("ipInfo", jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 监听应用程序当前前台Activity
     *
     * @param context
     */
    private void registActivityLifecycleCallbacks(Application context) {
        context.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Resume is the only event recorded, so the scene is the activity that most
                // recently came to the foreground, even after it pauses.
                mCurrentScene = activity.getClass().getName();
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

    public AppMonitor setMonitorStatusChangeListener(
            MonitorStatusChangeListener monitorStatusChangeListener) {
        this.monitorStatusChangeListener = monitorStatusChangeListener;
        return this;
    }

    protected volatile boolean isInit = false;

    /**
     * The message callback reshapes each Sensors Data event before logging it. It adds
     * monitorLogType 3 and "pp", and moves "event", "lib" and "properties" under
     * "footAndCrashInfo". Example: {"event":"X","lib":{},"properties":{},"distinct_id":"d"}
     * becomes
     * {"distinct_id":"d","monitorLogType":3,"pp":{},"footAndCrashInfo":{"event":"X","lib":{},"properties":{}}}.
     */
    private void initSensorsDataAPI() {
        SAConfigOptions analysisConfigOptions = new SAConfigOptions();
        analysisConfigOptions.setAutoTrackEventType(15);
        analysisConfigOptions.enableLog(false);
        SensorsDataAPI sensorsDataAPI = SensorsDataAPI.sharedInstance(mContext, analysisConfigOptions);
        sensorsDataAPI.messageCallback(new SALogWriteInterface() {
            @Override
            public void onMessage(String s, JSONObject jsonObject) {
                //将收集上来的日志的内容,通过 SDK 返回给调用者,调用者自己实现数据写入或者发送给服务端的逻辑
                try {
                    jsonObject.put("monitorLogType", 3);
                    // fastjson serializes the parameter object to text, which is then parsed into
                    // an org.json object so it nests as JSON rather than as a quoted string.
                    String writeJson = JSON.toJSONString(mXesLogPublicParams);
                    jsonObject.put("pp", new JSONObject(writeJson));
                    // optJSONObject returns null for a missing key, and putting null into an
                    // org.json object removes the key, so an absent lib or properties is simply
                    // left out of footAndCrashInfo.
                    JSONObject lib = jsonObject.optJSONObject("lib");
                    JSONObject properties = jsonObject.optJSONObject("properties");
                    String event = jsonObject.optString("event");
                    jsonObject.remove("lib");
                    jsonObject.remove("properties");
                    jsonObject.remove("event");
                    JSONObject footAndCrashInfo = new JSONObject();
                    footAndCrashInfo.put("event", event);
                    footAndCrashInfo.put("lib", lib);
                    footAndCrashInfo.put("properties", properties);
                    jsonObject.put("footAndCrashInfo", footAndCrashInfo);
                    String data = jsonObject.toString();
                    String APP_CRASHED = "AppCrashed";
                    // Crash events go through wirteSAN, which passes true to UnifyLog; all other
                    // events go through wirteSA, which passes false.
                    if (APP_CRASHED.equals(event)) {
                        wirteSAN(data);
                    } else {
                        wirteSA(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On malformed data the record is dropped and the debug log below is skipped.
                    return;
                }
                MonitorDebugLog.d(jsonObject.toString());
            }
        });

    }

    /**
     * 构建日志公共参数
     *
     * @param channel
     * @param versionName
     */
    public void buildPublicParams(String channel, String versionName, String pricessName) {
        mXesLogPublicParams.app_clientid = "xesApp";
        mXesLogPublicParams.devid = "8";
        mXesLogPublicParams.sn = "android";
        mXesLogPublicParams.ch = channel;
        mXesLogPublicParams.vn = versionName;
        mXesLogPublicParams.pricessName = pricessName;
        mXesLogPublicParams.androidId = MonitorDeviceInfo.getInstance(mContext).getAndroidId();
        mXesLogPublicParams.lt = XesDeviceInfoUtils.getDeviceTime();
        // st and lbs start empty; nothing in this class fills them later.
        mXesLogPublicParams.st = "";
        mXesLogPublicParams.br = MonitorDeviceInfo.getInstance(mContext).getBuildBrand();
        mXesLogPublicParams.dm = MonitorDeviceInfo.getInstance(mContext).getMod();
        mXesLogPublicParams.os = MonitorDeviceInfo.getInstance(mContext).getOSVersion();
        mXesLogPublicParams.lbs = "";
        mXesLogPublicParams.lan = MonitorDeviceInfo.getInstance(mContext).getLanguage();
        if (mOpenHttp || !isMainProcess) {
            mXesLogPublicParams.lip = MonitorDeviceInfo.getInstance(mContext).getIPv4Address();
        }
        mXesLogPublicParams.isRoot = String.valueOf(MonitorDeviceInfo.getInstance(mContext).isRoot());
        mXesLogPublicParams.r = MonitorDeviceInfo.getInstance(mContext).getResolution();
        mXesLogPublicParams.cpuCount = "" + XesMonitorUtils.getNumberOfCPUCores();
        mXesLogPublicParams.allMemory = "" + XesMonitorUtils.getAllMemory();
        if (mOpenHttp) {
            mXesLogPublicParams.devLevel = getDeviceLevel();
        }
    }

    /**
     * Maps the device year class to a tier: 2016 or earlier gives "3", 2017 to 2018 gives "2", and
     * later years give "1". For example, 2017 yields "2".
     */
    private String getDeviceLevel() {
        int year = XesDeviceYearClass.getYear(ContextManager.getApplication());
        String res;
        if (year <= 2016) {
            res = "3";
        } else if (year <= 2018) {
            res = "2";

        } else {
            res = "1";
        }
        return res;
    }


    /**
     * Sends the "com.evrirex.monitor.sendMonitor" broadcast; any exception is swallowed, so a
     * failure leaves no trace.
     */
    private void checkSendUp() {
        try {
            mContext.sendBroadcast(new Intent("com.evrirex.monitor.sendMonitor"));
        } catch (Exception e) {

        }
    }

    /**
     * 标准日志
     */
    public void wirteSA(String log) {
        if (mContext == null || !isInit) {
            return;
        }
        realWriteLog(log, false);
    }

    /**
     * 堵塞日志
     */
    public void wirteSAN(String log) {
        if (mContext == null || !isInit) {
            return;
        }
        realWriteLog(log, true);
    }

    /**
     * An OutOfMemoryError message is recorded through CrashMonitorTask before the init gate, so it
     * is written even in a process that never finished init. Other crash records need init. Unlike
     * writeMonitor, this runs synchronously on the calling thread.
     */
    public void writeCrash(AppCrashEntity crashEntity) {
        Log.e("handleCrash", crashEntity.toString());
        if(crashEntity!=null&&crashEntity.crashInfo!=null&&crashEntity.crashInfo.crashMessage!=null&&crashEntity.crashInfo.crashMessage.contains("OutOfMemoryError")){
            new CrashMonitorTask("common", null).writeLog("2", mCurrentScene, "",
                    "",  UnifyLogUtil.buildMap("stack",  crashEntity.crashInfo.javaCrashStacktrace));
        }
        if (mContext == null || !isInit) {
            return;
        }
        prepareTempParameter();
        // The shared parameter object is attached by reference after refreshing its time and
        // network fields.
        crashEntity.pp = mXesLogPublicParams;
        if (crashEntity.crashInfo != null) {
            crashEntity.crashInfo.scene = mCurrentScene;
        }
        // Disabling circular-reference detection makes fastjson write repeated objects in full
        // instead of as "$ref" placeholders, which keeps the record readable outside fastjson.
        String writeJson = JSON.toJSONString(crashEntity, new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
        MonitorDebugLog.d(writeJson);
        realWriteLog(writeJson, false);
    }

    /**
     * Queued through ThreadPool.execSingle. The entity is mutated on the worker thread, so callers
     * should not reuse it after this call.
     */
    public void writeMonitor(final AppMonitorTraceEntity monitorTraceEntity) {
        if (mContext == null || !isInit) {
            return;
        }
        ThreadPool.execSingle(new Runnable() {
            @Override
            public void run() {
                // Only info types 10, 12 and 9 get refreshed public parameters; other types keep
                // whatever pp they already carry.
                if (monitorTraceEntity.infoType == 10 || monitorTraceEntity.infoType == 12 || monitorTraceEntity.infoType == 9) {
                    // 网络类型是实时获取的
                    prepareTempParameter();
                    monitorTraceEntity.pp = mXesLogPublicParams;
                }
                monitorTraceEntity.time = System.currentTimeMillis();
                monitorTraceEntity.androidId = MonitorDeviceInfo.getInstance(mContext).getAndroidId();
                // The version is copied from the shared parameters, so it reflects the vn given to
                // init.
                monitorTraceEntity.vn = mXesLogPublicParams.vn;
                String writeJson = MonitorUtils.toJson(monitorTraceEntity);
                MonitorDebugLog.d(writeJson);
                realWriteLog(writeJson, false);
            }
        });

    }

    /**
     * Has one more gate than the other writers: when the property level turned network logging
     * off, records are dropped before being queued.
     */
    public void wirteNet(final AppMonitorNetworkEntity traceEntity) {
        if (mContext == null || !isInit || !isEnableNet) {
            return;
        }
        ThreadPool.execSingle(new Runnable() {
            @Override
            public void run() {
                prepareTempParameter();
                if (traceEntity != null) {
                    traceEntity.scene = mCurrentScene;
                    // The host is derived from the request URL, so records can be grouped by
                    // domain; the scene shows the foreground activity.
                    traceEntity.host = CommonUtil.getHost(traceEntity.requestUrl);
                }
                String writeJson = MonitorUtils.toJson(new AppMonitorNetEntity(1, mXesLogPublicParams, traceEntity));
                MonitorDebugLog.d(writeJson);
                realWriteLog(writeJson, false);
            }
        });
    }

    /**
     * h5msg must be the text of a JSON object. It is tagged with monitorLogType 5 and the public
     * parameters. Malformed input is only printed and dropped. Unlike the other writers it uses
     * ThreadPool.execute.
     */
    public void writeH5Monitor(final String h5msg) {
        if (mContext == null || !isInit) {
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                prepareTempParameter();
                try {
                    JSONObject jsonObject = new JSONObject(h5msg);
                    jsonObject.put("monitorLogType", 5);
                    String writeJson = JSON.toJSONString(mXesLogPublicParams);
                    jsonObject.put("pp", new JSONObject(writeJson));
                    realWriteLog(jsonObject.toString(), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Refreshes the network type, subtype and timestamp on each call. While user_id is still empty
     * or null, it asks the registered MonitorCallBack to fill the parameters; once a user_id is
     * present the callback is no longer invoked.
     */
    private void prepareTempParameter() {
        mXesLogPublicParams.access_subtype = CommonUtil.getNetworkType(mContext);
        mXesLogPublicParams.access = MonitorDeviceInfo.getInstance(mContext).getNetworkType();
        mXesLogPublicParams.time = System.currentTimeMillis();
        if (TextUtils.isEmpty(mXesLogPublicParams.user_id) || mXesLogPublicParams.user_id == null) {
            if (mCallback != null) {
                mCallback.onPublishParam(mXesLogPublicParams);
                Log.i("AppMonitor", "user_id :" + mXesLogPublicParams.user_id + " vn:" + mXesLogPublicParams.vn);
            }
        }
    }

    /**
     * The fluent setters write straight into the shared parameters, so each value appears on every
     * later record until it is replaced.
     */
    public AppMonitor appVer(String ver) {
        mXesLogPublicParams.ver = ver;
        Log.i("AppMonitor", "appVer:" + ver);
        return this;
    }

    public AppMonitor subVersion(String sub_version) {
        mXesLogPublicParams.sub_version = sub_version;
        return this;
    }

    public AppMonitor clientIdentifie(String clientIdentifier) {
        mXesLogPublicParams.clientIdentifier = clientIdentifier;
        return this;
    }

    public AppMonitor appSessionId(String session_id) {
        mXesLogPublicParams.session_id = session_id;
        return this;
    }

    public AppMonitor userId(String user_id) {
        Log.i("AppMonitor", "user_id:" + user_id);
        mXesLogPublicParams.user_id = user_id;
        return this;
    }

    /**
     * Supplies the hook that prepareTempParameter calls to fill user_id and related fields lazily.
     */
    public AppMonitor callBack(MonitorCallBack callBack) {
        mCallback = callBack;
        return this;
    }

    public MonitorConfig getMonitorConfig() {
        return mConfig;
    }

    /**
     * Passes key/value diagnostics to the update callback given to init or
     * setMonitorLogUpdateCallback; without one they are discarded.
     */
    public void onLog(String key, String data) {
        if (mUpdateLogCallback != null) {
            mUpdateLogCallback.onLog(key, data);
        }
    }

    public MonitorPropertyEntity getMonitorPropertyEntity() {
        return monitorPropertyEntity;
    }

    /**
     * Every record produced by this class reaches storage through this single call; the flag comes
     * from the caller.
     */
    private void realWriteLog(String json, boolean sa) {
        UnifyLog.writeMonitor(json, sa);
    }

    /**
     * Runs the manual KOOM dump on the IO executor so that the caller's thread is not blocked.
     */
    public void dumpHprof() {
        ThreadPoolExecutorUtil.getIOThreadPoolExecutor().submit(new Runnable() {
            @Override
            public void run() {
                dumpByRunThread();
            }
        });
    }

    /**
     * Runs the same dump on the caller's thread.
     */
    public void dumpByRunThread() {
        testKoom();
    }

    public interface MonitorCallBack {
        void onPublishParam(XrsLogPublicParam publicParam);
    }

    /**
     * Looked up by the KOOM uploader each time a dump is ready; while it is null, dumps are not
     * uploaded.
     */
    private IHprofUploader mHprofUploader;

    public void setHprofUploader(IHprofUploader hprofUploader) {
        mHprofUploader = hprofUploader;
    }

    /**
     * Read each time xCrash reports a running crash, so it can be set before or after init.
     */
    public void setCrashCallback(XCrashCallback crashCallback) {
        mCrashCallback = crashCallback;
    }
}
