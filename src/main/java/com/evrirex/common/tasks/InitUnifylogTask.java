/*
 * Sets up three logging layers at launch: Bury event logging, the UmsAgent analytics session, and
 * UnifyLog's public parameters. It runs on the main thread, after the running-environment, MMKV
 * and Xes log tasks. run takes one of two paths: the full path calls initBury, initSession and
 * initLog in that order, and the justUpdateDeviceInfo path only reapplies updateDeviceInfo to the
 * SysLog that UnifyLog already holds. initSession writes the session id to the tray preference
 * before initLog reads it back into the SysLog. updateDeviceInfo is shared by both paths and uses
 * a stored privacy flag and the process kind to decide which device fields are overwritten.
 */
package com.evrirex.common.tasks;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.synevex.bury.Bury;
import com.synevex.bury.BuryConfig;
import com.synevex.bury.BuryManager;
import com.synevex.bury.xrsbury.BuryPublicParam;
import com.synevex.bury.xrsbury.BuryUpdateParamInterface;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.base.EvriRexRunningEnvironment;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.BizPushDataManager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ProcessUtils;
import com.evrirex.lib.analytics.umsagent.CommonUtil;
import com.evrirex.lib.analytics.umsagent.DeviceInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.framework.launchTask.task.Task;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.unifylog.UnifyLog;
import com.evrirex.lib.unifylog.UnifyLogEntity;
import com.evrirex.lib.unifylog.UnifyLogNetWork;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class InitUnifylogTask extends Task {
    /**
     * When true, run skips all setup and only refreshes device fields on UnifyLog's existing
     * SysLog; only the one-argument constructor sets it.
     */
    private boolean justUpdateDeviceInfo = false;

    public InitUnifylogTask() {

    }

    public InitUnifylogTask(boolean justUpdateDeviceInfo) {
        this.justUpdateDeviceInfo = justUpdateDeviceInfo;
    }

    /**
     * The launch framework runs this task only after these three tasks have finished.
     */
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependsOnTasks = new ArrayList<>();
        dependsOnTasks.add(InitEvriRexRunningTask.class);
        dependsOnTasks.add(InitMMkvTask.class);
        dependsOnTasks.add(InitXesLogTask.class);
        return dependsOnTasks;
    }

    @Override
    public void run() {
        // This path builds no new SysLog and works on whatever UnifyLog.getSyslog() returns, so it
        // relies on an earlier full run.
        if (justUpdateDeviceInfo) {
            updateDeviceInfo(UnifyLog.getSyslog());
        } else {
            // Order matters: initSession stores the session id that initLog later reads into
            // session_id.
            initBury();
            initSession();
            initLog(mContext);
        }
    }

    /**
     * The three stored ids are joined with commas, and a missing id becomes empty: source "a", no
     * adsite, site "c" gives "a,,c".
     */
    private BuryPublicParam createBuryPublicParam() {
        BuryPublicParam buryPublicParam = new BuryPublicParam();
        buryPublicParam.userType = UserBll.getInstance().getMyUserInfoEntity().getUserTypeExt();
        buryPublicParam.userRole = UserBll.getInstance().getMyUserInfoEntity().getRole();
        buryPublicParam.log = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "") + "," +
                UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, "") + "," +
                UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SITE_ID, "");
        return buryPublicParam;
    }

    private void initBury() {
        // The cache root is files/LogCache/<process name>/, so each process writes its own Bury
        // files, with tempcache and upcache beneath it.
        String cachePath = EvriRexRunningEnvironment.sAppContext.getFilesDir().getAbsolutePath() + File.separator + "LogCache" + File.separator + ProcessUtils.getCurProcessName(mContext) + File.separator;
        String path = cachePath + "tempcache" + File.separator;
        String upPath = cachePath + "upcache" + File.separator;
        BuryConfig buryConfig = new BuryConfig.Builder().
                        setCachePath(cachePath).
                        setPath(path).
                // 加密密钥 加密初始向量
                        setEncryptKey16("0123456789012345".getBytes()).setEncryptIV16("0123456789012345".getBytes()).
                // 保存5天内的日志
                        setDay(5L).
                // 最多保存10个文件
                        setMaxFile(10L).
                        setMinSDCard(10L).
                        build();
        Bury.init((Application) mContext, buryConfig, AppConfig.DEBUG);
        BuryUpdateParamInterface paramInterface = new BuryUpdateParamInterface() {
            // Cached across calls; if creation throws it stays null and the next call tries again.
            private BuryPublicParam buryPublicParam = null;

            @Nullable
            @Override
            public BuryPublicParam getBuryPublicParam() {
                // Creation is deferred until the first caller asks, and a failure is logged and
                // returned as null instead of propagating.
                if (buryPublicParam == null) {
                    try {
                        buryPublicParam = createBuryPublicParam();
                    } catch (Exception e) {
                        Loger.d("Bury公参创建失败", e);
                    }
                }
                return buryPublicParam;
            }
        };

        // Push data handling and BuryManager get the same instance, and so share one cached
        // parameter object.
        BizPushDataManager.setUpParamInterface(paramInterface);
        BuryManager.setUpParamInterface(paramInterface);
    }

    private void initSession() {
        String appsession = null;
        // The main process always starts a fresh session, while other processes reuse the stored
        // one and create it only when none is stored, so all processes log under one session id.
        if (mIsMainProcess) {
            appsession = AppBll.getInstance().createSession();
            UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, appsession);
        } else {
            appsession = UmsAgentTrayPreference.getInstance().getString(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, "");
            if (TextUtils.isEmpty(appsession)) {
                appsession = AppBll.getInstance().createSession();
                UmsAgentTrayPreference.getInstance().put(UmsAgentTrayPreference.UMSAGENT_APP_SESSID, appsession);
            }
        }
        // The session is placed in the launcher's param store; appUID is read from that same
        // store.
        setParams("appsession", appsession);
        UmsAgent.init((Application) mContext, getParams("appUID"), appsession, AppConfig.APP_SUB_VERSION_CODE, AppConfig.TINKER_ID, AppConfig.privacyOk);
    }

    private void initLog(Context context) {
        UnifyLogEntity.SysLog syslog = new UnifyLogEntity.SysLog();
        // The return value is discarded; the call only ensures the AppBll singleton exists before
        // the static getAppChannel below.
        AppBll.getInstance();
        if (AppConfig.DEBUG) {
            // Debug builds turn off payload encryption; otherwise the static flag keeps its
            // current value.
            UnifyLogNetWork.encrypt = false;
        }
        syslog.ch = AppBll.getAppChannel();
        // getString without a default throws when no session was stored; the exception is printed
        // and session_id keeps its default.
        try {
            syslog.session_id = UmsAgentTrayPreference.getInstance().getString(UmsAgentTrayPreference.UMSAGENT_APP_SESSID);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        syslog.vn = "" + AppUtils.getAppVersionCode(EvriRexRunningEnvironment.sAppContext);
        syslog.lt = "" + System.currentTimeMillis();
        syslog.ver = AppUtils.getAppVersionName(EvriRexRunningEnvironment.sAppContext);
        syslog.devid = "8";
        syslog.app_clientid = "xesApp";
        syslog.user_id = CommonUtil.getUserIdentifier(EvriRexRunningEnvironment.sAppContext);
        syslog.usertype = "student";
        syslog.r = DeviceInfo.getReasolution();
        syslog.sn = "android";
        syslog.cr = AppConfig.APP_SUB_VERSION_CODE;
        syslog.os = DeviceInfo.getOsVersion();
        syslog.lan = DeviceInfo.getLanguage();
        syslog.clientIdentifier = AppBll.getInstance().getAppInfoEntity().getAppUUID();
        // The network type is read only once the privacy agreement flag is set.
        if (AppConfig.privacyOk) {
            syslog.ac = DeviceInfo.getNetworkTypeWIFI2G3G();
        }
        syslog.deviceModel = DeviceInfo.getDeviceModel();
        syslog.access_subtype = CommonUtil.getNetworkType(EvriRexRunningEnvironment.sAppContext);
        syslog.br = DeviceInfo.getDeviceName();
        // Device fields are adjusted before setPublicParam and init, so the first logs already
        // carry the reduced values.
        updateDeviceInfo(syslog);
        UnifyLog.setPublicParam(syslog);
        UnifyLog.init(context, Utils.getCurProcessName(mContext), mIsMainProcess);
        // Each time the app goes to the background, a broadcast asks UnifyLog to flush buffered
        // logs.
        ActivityManager.getInstance().registerAppFrontCallback(new ActivityManager.ActivityFrontBackCallback() {
            @Override
            public void onChange(boolean isFront) {
                if (!isFront) {
                    mContext.sendBroadcast(new Intent(UnifyLog.broadFilterFlush));
                }
            }
        });
    }

    private void updateDeviceInfo(UnifyLogEntity.SysLog syslog) {
        // The flag defaults to 0. A value of 2, or any non-main process, clears the identifier
        // fields and sets the product name. In the main process with flag 0 the SysLog is left
        // untouched.
        int main_privacy_ok_suc = ShareDataManager.getInstance().getInt("sp_has_privacy_show_click_2", 0, 2);
        if (main_privacy_ok_suc == 2 || !mIsMainProcess) {
            syslog.imsi = "";
            syslog.dm = DeviceInfo.getDeviceProduct();
            syslog.gps = "";
            syslog.lbs = "";
            syslog.ci = "";
            syslog.imei = "";
        }
    }

    /**
     * Not limited to the main process, so every process the launcher starts sets up its own Bury
     * cache, session and UnifyLog.
     */
    @Override
    public boolean onlyInMainProcess() {
        return false;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

}
