/*
 * Two launch tasks that set up runtime monitoring once the running-state, MMKV and unified-log
 * tasks have finished. InitMonitorTask initialises the global monitor in every process it runs in.
 * Only in a process that hosts activities does it also configure the shared AppMonitor singleton
 * with identity fields, a log callback, a per-upload user id hook, a memory-status listener and an
 * hprof uploader. XTraceCheckTask takes its application and helper through its constructor. When
 * the helper's setConfigBury returns true, it registers two log-service clients and a tracking
 * plugin wired to that helper.
 */
package com.evrirex.common.tasks;

import android.app.Application;
import android.util.Log;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.config.AppMonitorConfig;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.common.ziplog.OOMUploadInstance;
import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.os.XesLeakMemoryUtil;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.framework.utils.network.OkHttpClientHelper;
import com.evrirex.lib.monitor.AppMonitor;
import com.evrirex.lib.monitor.IHprofUploader;
import com.evrirex.lib.monitor.MonitorConfig;
import com.evrirex.lib.monitor.MonitorLogUpdateCallback;
import com.evrirex.lib.monitor.MonitorStatusChangeListener;
import com.evrirex.lib.monitor.XrsLogPublicParam;
import com.evrirex.lib.xesmonitor.GlobalMonitor;
import com.xw.monitor.performance.Track2PluginImpl;
import com.xw.monitor.sls.ESlsClientType;
import com.xw.monitor.sls.SlsClientInstanceHolder;
import com.xw.monitor.track.MonitorHelperImpl;
import com.xw.monitor.track.XwxBizTrackConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class InitMonitorTask extends Task {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> list = new ArrayList<>();
        list.add(InitEvriRexRunningTask.class);
        list.add(InitMMkvTask.class);
        list.add(InitUnifylogTask.class);

        return list;
    }

    @Override
    public void run() {
        // This runs before the activity-process check, so processes without activities still get
        // the global monitor.
        GlobalMonitor.getsInstance(mContext).init();

        String processName = BaseApplication.getCurProcessName(mContext);
        //只在有activity的进程里初始化监控
        if (ProcessUtils.hasActivityInProcess(processName)) {
            // A process name with no activity skips AppMonitor entirely, leaving only the global
            // monitor set up above.
            initMontor();
        }
    }

    /**
     * Any exception in the chain below is caught and only its message logged, so launch continues.
     * Calls that completed before the exception keep their effect.
     */
    private void initMontor() {
        try {
            // The cache path and the file path point at the same folder under the app's internal
            // files directory, and the publish flag is taken from AppConfig.
            MonitorConfig config = new MonitorConfig.MonitorConfigBuild().AppAppid("YOUR_APP_ID").appkey("YOUR_APP_KEY")
                    .setPublish(AppConfig.isPulish)
                    .cachePath(mContext.getFilesDir().getAbsolutePath() + File.separator + "/axslog/")
                    .filePath(mContext.getFilesDir().getAbsolutePath() + File.separator + "/axslog/")
                    .uploadUrl(AppMonitorConfig.log_up_url)
                    .build();
            // init gets the main-process flag, process name, channel, version code as a string and
            // the shared OkHttp client. The returned object is then chained with the version name,
            // sub-version, user identifier, session id (empty string when none is stored) and
            // client UUID.
            AppMonitor.getInstance().
                    init((Application) mContext, config, mIsMainProcess, Utils.getCurProcessName(mContext), AppBll.getInstance().getAppChannel(), String.valueOf(AppUtils.getAppVersionCode(mContext)), OkHttpClientHelper.getOkHttpClient(), new MonitorLogUpdateCallback() {
                        @Override
                        public void onLog(String tag, String log) {
                            // Every monitor log line goes both to logcat at error level and to the
                            // analytics system log under the same tag.
                            Log.e(tag, log);
                            UmsAgentManager.systemLog(mContext, tag, log);
                        }
                    }).appVer(AppUtils.getAppVersionName(mContext)).subVersion(AppConfig.APP_SUB_VERSION_CODE).userId(CommonUtil.getUserIdentifier(mContext)).appSessionId(UmsAgentTrayPreference.getInstance().getString(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, "")).clientIdentifie(AppBll.getInstance().getAppInfoEntity().getAppUUID()).callBack(new AppMonitor.MonitorCallBack() {
                // This hook runs for each publish param, so a login or account switch after init
                // is reported with the student id current at that moment, not the one from
                // startup.
                @Override
                public void onPublishParam(XrsLogPublicParam publishParam) {
                    //用户 id 需要实时取值
                    publishParam.user_id = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                }
            }).setMonitorStatusChangeListener(new MonitorStatusChangeListener() {
                @Override
                public void onKoomStatusChanged(int battleStatus) {
                    // Leaked activities are freed on every status change, whatever the int value
                    // is.
                    XesLeakMemoryUtil.freeLeakActivities();
                }
            });

            //上传hprof文件
            AppMonitor.getInstance().setHprofUploader(new IHprofUploader() {
                @Override
                public void upload(File hprofFile) {
                    // The dump is handed over by absolute path to the OOM log uploader.
                    OOMUploadInstance.getInstance().uploadOOMLog(hprofFile.getAbsolutePath());
                }
            });
        } catch (Exception e) {
            // Only the message is logged, so the stack trace is lost.
            Log.e("InitMonitorTask", "InitMonitorTask exception:" + e.getMessage());
        }
    }


    @Override
    public boolean onlyInMainProcess() {
        // Returning false lets this task run in every process; run itself restricts the AppMonitor
        // setup to activity processes.
        return false;
    }

    public static class XTraceCheckTask extends Task {

        private Application mApplication;
        private MonitorHelperImpl mMonitorHelperImpl;

        @Override
        public List<Class<? extends Task>> dependsOn() {
            List<Class<? extends Task>> list = new ArrayList<>();
            list.add(InitEvriRexRunningTask.class);
            list.add(InitMMkvTask.class);
            list.add(InitUnifylogTask.class);
            return list;
        }

        /**
         * Both values come from the caller, and mMonitorHelperImpl must be non-null because run
         * calls it directly.
         */
        public XTraceCheckTask(Application application, MonitorHelperImpl monitorHelperImpl) {
            this.mApplication = application;
            this.mMonitorHelperImpl = monitorHelperImpl;
        }

        //初始化bury
        public void initTraceCheckTask() {
            // A new random UUID is made on each call, so this client's identifier is not stable
            // across launches.
            String checkBuryUserIdentifie = UUID.randomUUID().toString();
            XwxBizTrackConfig xwxBizTrackConfig = new XwxBizTrackConfig(
                    "https://cn-beijing.log.aliyuncs.com",
                    "xiwangxue-sls-mobile-client",
                    "sls-dw-log-android",
                    "YOUR_ACCESS_KEY_ID",
                    "YOUR_ACCESS_KEY_SECRET",
                    "",
                    checkBuryUserIdentifie,
                    mApplication);

            // Each field of the track config is copied into the log-service config, adding the
            // "check_bury" tag.
            com.xw.monitor.sls.MonitorConfig checkBuryMonitorConfig = new com.xw.monitor.sls.MonitorConfig(
                    xwxBizTrackConfig.getEndPoint(),
                    xwxBizTrackConfig.getLogProject(),
                    xwxBizTrackConfig.getLogStore(),
                    xwxBizTrackConfig.getAccessKeyId(),
                    xwxBizTrackConfig.getAccessKeySecret(),
                    xwxBizTrackConfig.getAccessKeyToken(),
                    checkBuryUserIdentifie,
                    mApplication,
                    "check_bury");

            Track2PluginImpl track2Plugin = new Track2PluginImpl();
            // The client is registered under CHECK_BURY before the plugin is initialised with the
            // same config.
            SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.CHECK_BURY, checkBuryMonitorConfig);
            track2Plugin.initPlugin(checkBuryMonitorConfig);


            // The second client repeats the pattern with its own UUID, store and tag, and is
            // registered as CHECK_LOG2. The plugin is not re-initialised with this config.
            String checkLog2UserIdentifie = UUID.randomUUID().toString();
            XwxBizTrackConfig xwxLog2TrackConfig = new XwxBizTrackConfig(
                    "https://cn-beijing.log.aliyuncs.com",
                    "xiwangxue-sls-mobile-client",
                    "sls-dw-log2-store",
                    "YOUR_ACCESS_KEY_ID",
                    "YOUR_ACCESS_KEY_SECRET",
                    "",
                    checkLog2UserIdentifie,
                    mApplication);

            com.xw.monitor.sls.MonitorConfig checkLog2MonitorConfig = new com.xw.monitor.sls.MonitorConfig(
                    xwxLog2TrackConfig.getEndPoint(),
                    xwxLog2TrackConfig.getLogProject(),
                    xwxLog2TrackConfig.getLogStore(),
                    xwxLog2TrackConfig.getAccessKeyId(),
                    xwxLog2TrackConfig.getAccessKeySecret(),
                    xwxLog2TrackConfig.getAccessKeyToken(),
                    checkLog2UserIdentifie,
                    mApplication,
                    "check_log2");

            SlsClientInstanceHolder.getInstance().initSlsClient(ESlsClientType.CHECK_LOG2, checkLog2MonitorConfig);

            // initTrack comes last, after both clients are registered, and links the plugin to the
            // helper.
            track2Plugin.initTrack(mMonitorHelperImpl);
        }

        @Override
        public void run() {
            // The boolean from setConfigBury gates everything; false leaves both clients and the
            // plugin untouched.
            if (mMonitorHelperImpl.setConfigBury()) {
                initTraceCheckTask();
            }
        }

        @Override
        public boolean onlyInMainProcess() {
            return false;
        }
    }
}
