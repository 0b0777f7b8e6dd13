/*
 * Starts and stops the chat SDK as a process-wide singleton. initPassWay gathers the app id and
 * client key from the logged-in user, which stay empty strings otherwise. It also picks config and
 * log endpoints according to whether the profiler reports a debug login. initTMSDK then makes sure
 * a working directory exists, hands both endpoint sets to TMSdkManager and, for a logged-in user,
 * opens the message channel through XesChannelManager keyed by the student id. The mIsSdkStarted
 * flag ties the two halves together, so unInit only calls into the SDK after init has actually
 * been reached.
 */
package com.evrirex.common.irc;

import android.os.Build;
import android.text.TextUtils;

import com.ixlatra.chatsdk.PMDefs;
import com.ixlatra.chatsdk.TMSdkManager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.irc.cn.XesChannelManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;

import java.io.File;

public class XesPassWay {
    private static final String TAG = "XesPassWay";
    private static XesPassWay instance;
    /**
     * Set once initTMSDK gets past the directory check and calls the SDK's init, whatever result
     * that call returns; cleared by unInit. Volatile so a stop on another thread sees the latest
     * value.
     */
    private volatile boolean mIsSdkStarted = false;

    private XesPassWay() {
    }

    /**
     * Lazily creates the instance, taking the class lock only while no instance exists yet.
     */
    public static XesPassWay getInstance() {
        if (null == instance) {
            synchronized (XesPassWay.class) {
                if (null == instance) {
                    instance = new XesPassWay();
                }
            }
        }
        return instance;
    }

    public void unInit() {
        // Skips the SDK call when init was never reached, for example when the working directory
        // could not be created. A second unInit in a row is therefore a no-op.
        if (mIsSdkStarted) {
            int result = TMSdkManager.getInstance().unInit();
            XesLog.d(TAG, "unInit:result: " + result);
            mIsSdkStarted = false;
        }
    }

    /**
     * 初始化通道
     */
    public void initPassWay() {
        // Both credentials default to empty strings and are replaced only when the user is logged
        // in, the entity is non-null and the matching field is non-empty.
        String clientKey = "";
        String appId = "";
        MyUserInfoEntity userEntity = UserBll.getInstance().getMyUserInfoEntity();
        String tmConfUrl = AppHostInfo.getHostPsChatConfigUrl();
        String tmChatLogHost = AppHostInfo.getHostPsChatLog();
        String tmLogUrl = AppHostInfo.getHostPsChatLogUrl();
        String tmConfHost;
        String confBackUpIP;
        // A debug login switches to the debug config host and its own backup IP. The log host, the
        // log URL and the config URL are the same in both modes.
        if (AsProfilerManager.getInstance().isDebugLogin()) {
            tmConfHost = AppHostInfo.getHostPsChatConfigDebug();
            confBackUpIP = "203.0.113.10";
        } else {
            tmConfHost = AppHostInfo.getHostPsChatConfig();
            confBackUpIP = "203.0.113.11";
        }
        String logBackUpIP = "203.0.113.12";
        if (AppBll.getInstance().isAlreadyLogin() && userEntity != null) {
            if (!TextUtils.isEmpty(userEntity.getPsAppId())) {
                appId = userEntity.getPsAppId();
            }
            if (!TextUtils.isEmpty(userEntity.getPsAppClientKey())) {
                clientKey = userEntity.getPsAppClientKey();
            }
        }
        initTMSDK(appId, clientKey, confBackUpIP, logBackUpIP, tmConfHost, tmConfUrl, tmChatLogHost, tmLogUrl);
    }

    private void initTMSDK(String appId, String appClientKey, String confBackUpIP, String logBackUpIP,
            String tmConfHost, String tmConfUrl, String tmChatLogHost, String tmLogUrl) {
        // The SDK's files live under the internal cache path (see getInternalAppCacheDirPath) in
        // the FileConfig.ircPassWayDir subfolder.
        File superPassWayPath = XesFileUtils.createOrExistsDirForFile(getInternalAppCacheDirPath() + File.separator + FileConfig.ircPassWayDir);
        if(!XesFileUtils.isFileExists(superPassWayPath)){
            XesLog.dt(TAG, "xes pass way create dir fail");
            // Returning here leaves mIsSdkStarted false and opens no channel, so a later unInit
            // does nothing.
            return;
        }else {
            XesLog.dt(TAG, "xes pass way create dir success" + superPassWayPath.getAbsolutePath());
        }
        // The log and config endpoints are built the same way: https on port 443, each with its
        // own host, URL and fixed backup IP.
        PMDefs.SdkPropertyEntity logParams = new PMDefs.SdkPropertyEntity();
        logParams.hostname = tmChatLogHost;
        logParams.backupIp = logBackUpIP;
        logParams.protocol = "https";
        logParams.url = tmLogUrl;//日志上传地址
        logParams.port = 443;
        PMDefs.SdkPropertyEntity confParams = new PMDefs.SdkPropertyEntity();
        confParams.hostname = tmConfHost;
        confParams.backupIp = confBackUpIP;
        confParams.protocol = "https";
        confParams.url = tmConfUrl;
        confParams.port = 443;
        // The region string "China" is passed to the SDK as is. The returned code is only logged
        // and does not gate the steps below.
        int result = TMSdkManager.getInstance().init(ContextManager.getContext(), appId, appClientKey,
                superPassWayPath.getPath(), "China", logParams, confParams);
        mIsSdkStarted = true;
        // Logged-in users also get the message channel, with their student id as the token. Any
        // exception here, including one from a missing user entity, is printed and swallowed so
        // SDK start-up still completes.
        try {
            if (AppBll.getInstance().isAlreadyLogin()) {
                XesChannelManager.getInstance().init(UserBll.getInstance().getMyUserInfoEntity().getStuId());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        XesLog.dt(TAG, "initIrcPassWay result = "+result);
    }

    private String getInternalAppCacheDirPath() {
        // Below API 24 (N) the app's data directory is used; from N on, the app cache directory is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return ContextManager.getApplication().getApplicationInfo().dataDir;
        }
        return ContextManager.getApplication().getCacheDir().getAbsolutePath();
    }
}
