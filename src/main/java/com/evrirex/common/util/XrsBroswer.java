/*
 * Sets up the X5 web engine through QbSdk and routes the engine's log output to an app-side
 * client. initX5Environment stops early if a core has already reported ready, or if the named
 * process has no activity. Otherwise it restricts identifier access, applies loader settings, then
 * runs either a full init or a pre-init depending on the installed core version. Last, it installs
 * XrsTbsLogClient, which mirrors engine messages to the app logger in debug builds and can append
 * them, timestamped, to a file. A static listener passes download and install events on to the
 * listeners held in tbsListeners.
 */
package com.evrirex.common.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.utils.TbsLogClient;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.logerhelper.LogerTag;
import com.evrirex.common.privacy.XesPrivacyUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.DefaultThreadFactory;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XrsBroswer {
    private static Logger logger = LoggerFactory.getLogger("XrsBroswer");
    /**
     * Listeners that staticTbsListener forwards engine events to; the list is emptied after each
     * install result, so every listener hears at most one install outcome.
     */
    private static ArrayList<TbsListener> tbsListeners = new ArrayList<>();
    /**
     * Becomes true only in onCoreInitFinished, so calls made before that callback fires run the
     * whole setup again.
     */
    private static volatile boolean isinit;
    /**
     * Last value reported by onViewInitFinished; it reads true until that callback reports
     * otherwise.
     */
    private static boolean onViewInitFinished = true;
    /**
     * Null until initX5Environment reaches its end, so writeLog does nothing before then; each
     * full call replaces it with a new client.
     */
    private static XrsTbsLogClient tbsLogClient;

    public static XrsTbsLogClient getTbsLogClient() {
        return tbsLogClient;
    }

    public static void writeLog(String s) {
        XrsTbsLogClient client = tbsLogClient;
        if (client != null) {
            // The "(I)-" prefix matches neither "(E)" nor "(W)", so the client logs these messages
            // at info level.
            client.writeLog("(I)-" + s);
        }
    }

    public static void initX5Environment(@NonNull final Context context, final String processName) {
        if (isinit) {
            return;
        }
        // A null processName skips the activity check, so initialization runs in any process.
        if (processName != null) {
            if (!ProcessUtils.hasActivityInProcess(processName)) {
                logger.d(" initX5Environment:processName=" + processName);
                return;
            }
        }
        // The callback and the log client keep the application context rather than the caller's
        // context.
        final Context appContext = context.getApplicationContext();
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean finished) {
                logger.d(" onViewInitFinished is " + finished);
                onViewInitFinished = finished;
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("finished", "" + finished);
                    map.put("processName", "" + processName);
                    UmsAgentManager.umsAgentDebug(appContext, "log_x5_result_proc", map);
                    logger.d(" onViewInitFinished:debug");
                    // Runs after the analytics call inside the same try, so if reporting throws,
                    // the data directory suffix is not set and the exception goes to the crash
                    // report instead.
                    WebView.setDataDirectorySuffix(processName);
                } catch (Exception e) {
                    logger.e(" onViewInitFinished:debug", e);
                    XrsCrashReport.postCatchedException(e);
                }
            }

            @Override
            public void onCoreInitFinished() {
                // The only place isinit is set; it is the signal that stops later
                // initX5Environment calls.
                isinit = true;
            }
        };
        boolean isAccepted = XesPrivacyUtils.hasConfirmedPrivacy();
        // Without privacy consent the engine's sensitive APIs are disabled; the three identifier
        // switches below are turned off whether or not consent was given.
        if (!isAccepted) {
            QbSdk.disableSensitiveApi();
        }
        QbSdk.canGetDeviceId(false);
        QbSdk.canGetAndroidId(false);
        QbSdk.canGetSubscriberId(false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        // The settings are applied before either init path, so both the full init and the pre-init
        // see them.
        QbSdk.initTbsSettings(map);

        int version = QbSdk.getTbsVersion(appContext);
        // The core version is also recorded in the crash log, which shows which init branch was
        // taken.
        XrsCrashReport.d("XrsBroswer", "ver=" + version);
        // Without an installed core, run the full X5 init; otherwise only pre-init
        if (version == 0) {
            QbSdk.initX5Environment(appContext, cb);
        } else {
            QbSdk.preInit(appContext, cb);
        }
        logger.setLogMethod(false);
        tbsLogClient = new XrsTbsLogClient(appContext);
        QbSdk.setTbsLogClient(tbsLogClient);
    }

    /**
     * TBS log client that prints engine messages to the app logger in debug builds and, once a
     * file is set, appends each message to that file.
     */
    public static class XrsTbsLogClient extends TbsLogClient {
        Logger logger = LoggerFactory.getLogger("XrsTbsLogClient");
        /**
         * One worker thread, so long messages are appended in the order they arrive; short
         * messages are written on the caller's thread and may land between them.
         */
        ExecutorService singleExecutor = Executors.newSingleThreadExecutor(new DefaultThreadFactory("BS"));
        /**
         * Length threshold in characters above which a message is written on the executor; it is
         * not the writer buffer size, which is 4096.
         */
        private final int BUFFER_SIZE = 8192;

        public XrsTbsLogClient(Context context) {
            super(context);
        }

        /**
         * Null until setLogFile is called; while null, messages go to the base client, and only in
         * debug builds.
         */
        File logFile;

        public void setLogFile(File logFile) {
            this.logFile = logFile;
        }

        @Override
        public void i(String s, String s1) {
            if (AppConfig.DEBUG) {
                logger.i("XrsTbsLogClient:" + s + ":" + s1);
            }
        }

        @Override
        public void d(String s, String s1) {
            if (AppConfig.DEBUG) {
                logger.d("XrsTbsLogClient:" + s + ":" + s1);
            }
        }

        @Override
        public void e(String s, String s1) {
            if (AppConfig.DEBUG) {
                logger.e("XrsTbsLogClient:" + s + ":" + s1);
            }
        }

        @Override
        public void writeLog(final String message) {
            if (message != null) {
                if (AppConfig.DEBUG) {
                    if (message.startsWith("(E)")) {
                        logger.e("writeLog:s=" + message);
                    } else if (message.startsWith("(W)")) {
                        logger.w("writeLog:s=" + message);
                    } else {
                        logger.i("writeLog:s=" + message);
                    }
                }
                if (this.logFile != null) {
                    // Long messages are written on the background executor
                    if (message.length() > BUFFER_SIZE) {
                        singleExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                appendToLogFile(message);
                            }
                        });
                    } else {
                        appendToLogFile(message);
                    }
                } else {
                    if (AppConfig.DEBUG) {
                        super.writeLog(message);
                    }
                }
            } else {
                // A null message is never written to the file; it is only sent to the debug
                // logger.
                logger.d("writeLog:s=" + message);
            }
        }

        /**
         * Opens the file in append mode for each message and writes one line such as "14:03:07
         * (I)-ready". Errors are printed and swallowed, so logging never throws to the engine.
         */
        private void appendToLogFile(String s) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            // The field is read once, so a concurrent setLogFile cannot change the target partway
            // through a write.
            File logFile = this.logFile;
            try {
                if (logFile == null) {
                    return;
                }
                try {
                    fileWriter = new FileWriter(logFile, true);
                    bufferedWriter = new BufferedWriter(fileWriter, 4096);
                    bufferedWriter.append(getDateFormatStringForHours().format(new Date())).append(" ").append(s).append("\n");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // The buffered writer is closed first so that its content is flushed into the file
                // writer before that writer is closed.
                CloseUtils.closeIO((Closeable) bufferedWriter);
                CloseUtils.closeIO((Closeable) fileWriter);
            }
        }
    }

    /**
     * Always returns true. It builds a temporary web view, reports whether the X5 extension is
     * present ("true" or "false" in the status field), and destroys the view.
     */
    public static boolean init(Context context, final TbsListener tbsListener) {
        try {
            XesWebView xesWebView = new XesWebView(context);
            IX5WebViewExtension x5WebViewExtension = xesWebView.getX5WebViewExtension();
            HashMap<String, String> map = new HashMap<>();
            map.put("logtype", "isx5web");
            map.put("context", context + "");
            map.put("status", (x5WebViewExtension != null) + "");
            UmsAgentManager.umsAgentDebug(ContextManager.getContext(), LogerTag.LIVE_X5_LOG, map);
            xesWebView.destroy();
        } catch (Exception e) {
            XrsCrashReport.postCatchedException(e);
        }
        return true;
    }

    /**
     * Makes a new formatter on each call, because SimpleDateFormat instances are not thread-safe
     * and both the executor and callers' threads format timestamps.
     */
    private static SimpleDateFormat getDateFormatStringForHours() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }

    /**
     * Fans each engine event out to tbsListeners in list order; only the install result clears the
     * list.
     */
    private static TbsListener staticTbsListener = new TbsListener() {
        @Override
        public void onDownloadFinish(int i) {
            logger.d("TbsListeneronDownloadFinish:i=" + i + ",size=" + tbsListeners.size());
            for (int j = 0; j < tbsListeners.size(); j++) {
                TbsListener tbsListener = tbsListeners.get(j);
                tbsListener.onDownloadFinish(i);
            }
        }

        @Override
        public void onInstallFinish(int i) {
            logger.d("onInstallFinish:i=" + i + ",size=" + tbsListeners.size());
            for (int j = 0; j < tbsListeners.size(); j++) {
                TbsListener tbsListener = tbsListeners.get(j);
                tbsListener.onInstallFinish(i);
            }
            tbsListeners.clear();
        }

        @Override
        public void onDownloadProgress(int i) {
            logger.d("onDownloadProgress:i=" + i + ",size=" + tbsListeners.size());
            for (int j = 0; j < tbsListeners.size(); j++) {
                TbsListener tbsListener = tbsListeners.get(j);
                tbsListener.onDownloadProgress(i);
            }
        }
    };
}
