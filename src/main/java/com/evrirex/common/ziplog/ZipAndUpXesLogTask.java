/*
 * A background thread that packages app log files into a zip and hands the archive on, in one of
 * two modes picked by the constructor. In crash mode it takes a .txt crash record from the
 * external cache's xeslog folder, parses it into a field map, moves it aside, zips the whole log
 * directory, uploads the zip and reports the returned url together with the crash fields. With no
 * crash record it does the same upload only in the main process and only for users listed in a
 * remote configuration. In recycle mode it extracts debug-log lines and irc logs for given dates
 * into a pulllog folder, zips it to dstPath and reports through ZipLogCallback. Calling start only
 * schedules the real thread start five seconds later on the main looper.
 */
package com.evrirex.common.ziplog;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.evrirex.common.business.PzcenterBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.FileConfig;
import com.evrirex.common.tasks.PullLogTask;
import com.evrirex.common.util.zip.ZipUtils;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.launchTask.utils.Utils;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.unifylog.UnifyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xcrash.TombstoneParser;

public class ZipAndUpXesLogTask extends Thread {
    public static final String TAG = "ZipAndUpXesLogTask";
    /**
     * Selects the branch taken in run; each constructor overwrites this default.
     */
    int type = 1;
    private final static int TASK_TYPE_CRASH = 1;
    private final static int TASK_TYPE_RECYCLE = 2;
    /**
     * Passed as the compression level to every ZipUtils.ZipFiles call in this class.
     */
    private static final int ZIP_COMPRESSLEVEL = 9;
    /**
     * 文件回调结果
     */
    private ZipLogCallback mCallback;
    /**
     * 压缩时间
     */
    private String[] dates;
    /**
     * 压缩完成路径
     */
    private String dstPath;

    /**
     * Crash-mode constructor: only uploadImpl is set, so mCallback, dates and dstPath stay null
     * and are never read on this path.
     */
    public ZipAndUpXesLogTask(IZipLogUpload uploadImpl) {
        this.uploadImpl = uploadImpl;
        type = TASK_TYPE_CRASH;
        setName("ZipAndUpXesLogTask");
    }

    /**
     * Recycle-mode constructor: dates must be non-null because copyLibArtsLog and copyIrcLog
     * iterate it; uploadImpl stays unset, and a null callback is tolerated.
     */
    public ZipAndUpXesLogTask(ZipLogCallback callback, String[] dates, String dstPath) {
        type = TASK_TYPE_RECYCLE;
        mCallback = callback;
        this.dates = dates;
        this.dstPath = dstPath;
        setName("ZipAndUpXesLogTask");
    }

    /**
     * Upload service used only by the crash branch; its Callback is only ever given onSuccess
     * here, so a failed upload produces no event.
     */
    private IZipLogUpload uploadImpl;

    @Override
    public void run() {
        // Both early returns exit silently, so in recycle mode the callback is never invoked when
        // there is no context or external cache directory.
        Context application = ContextManager.getContext();
        if (application == null) {
            return;
        }

        File cacheDir = application.getExternalCacheDir();
        if (cacheDir == null) {
            return;
        }
        String logPath;
        if (type == TASK_TYPE_CRASH) {
            logPath = cacheDir.getAbsolutePath() + "/xeslog/";

            // Any file ending in .txt directly inside xeslog is treated as a pending crash record.
            File unZipFile = checkHaveCrash(application, logPath);
            if (unZipFile != null && unZipFile.exists()) {
                XesLog.dt(TAG, "找到crash文件开始解析：" + unZipFile.getAbsolutePath());
                final Map<String, String> crashInfo = new HashMap<>();
                try {
                    // The parser returns the record as key/value strings; a parse failure leaves
                    // crashInfo empty but zipping and uploading still go ahead.
                    Map<String, String> myNativeCrash = TombstoneParser.parse(unZipFile.getAbsolutePath(), null);
                    if (myNativeCrash != null) {
                        String crashtype = myNativeCrash.get("Crash type");
                        // Native crashes keep signal, code, backtrace and abort message, while any
                        // other crash type keeps only the Java stack trace.
                        if ("native".equals(crashtype)) {
                            crashInfo.put("crashType", crashtype);
                            crashInfo.put("signal", myNativeCrash.get("signal"));
                            crashInfo.put("code", myNativeCrash.get("code"));
                            crashInfo.put("backtrace", myNativeCrash.get("backtrace"));
                            crashInfo.put("abortMessage", myNativeCrash.get("Abort message"));
                        } else {
                            crashInfo.put("crashType", crashtype);
                            crashInfo.put("javaStacktrace", myNativeCrash.get("java stacktrace"));
                        }
                        // These four fields become "" when absent and lose embedded newlines; the
                        // fields after them are copied raw and may be null.
                        crashInfo.put("planId", myNativeCrash.get("planId") == null ? "" : myNativeCrash.get("planId").replace("\n", ""));
                        crashInfo.put("pattern", myNativeCrash.get("pattern") == null ? "" : myNativeCrash.get("pattern").replace("\n", ""));
                        crashInfo.put("lastIrc", myNativeCrash.get("lastIrc") == null ? "" : myNativeCrash.get("lastIrc").replace("\n", ""));
                        crashInfo.put("lastLottieView", myNativeCrash.get("lastLottieView") == null ? "" : myNativeCrash.get("lastLottieView").replace("\n", ""));
                        crashInfo.put("pageName", myNativeCrash.get("ActivityName"));
                        crashInfo.put("crashTime", myNativeCrash.get("Crash time"));
                        crashInfo.put("xrsProcessName", myNativeCrash.get("pname"));
                        crashInfo.put("crashVersion", myNativeCrash.get("App version"));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Moving the record into xeslog/crash keeps the next run from reporting the same
                // crash again, since checkHaveCrash only scans the top level.
                backLog(unZipFile, logPath);
                logHaveCrash(application);
                File cacheDir2 = application.getExternalCacheDir();
                // The archive name is fixed, so the old zip is deleted first to avoid carrying
                // over a previous archive.
                final File zipFile = new File(cacheDir2, "/zipLog.zip");
                if (zipFile.exists()) {
                    zipFile.delete();
                }
                try {
                    // A zip failure aborts the run before upload, so no crashLogFile event is
                    // sent, although haveCrash was already reported.
                    ZipUtils.ZipFiles(new File(XesLog.getLogFilePath()), zipFile, ZIP_COMPRESSLEVEL);
                } catch (RuntimeException e) {
                    XesLog.et(TAG, e.getMessage());
                    return;
                }
                XesLog.dt(TAG, "日志文件压缩完成压缩完成");
                uploadImpl.upload(zipFile.getAbsolutePath(), new IZipLogUpload.Callback() {
                    @Override
                    public void onSuccess(String url) {
                        XesLog.dt(TAG, "压缩日志文件上传成功 url:" + url);
                        logs(application, url, crashInfo);
                    }
                });
            } else {
                // Log retrieval without a crash runs only in the main process.
                if (!Utils.isMainProcess(application)) {
                    return;
                }
                // The configuration is parsed as a JSON array of id strings, for example
                // ["123","456"]; a current stuId of "123" triggers the upload, and any parse or
                // user lookup failure is caught below and only logged.
                String uploadLogUserIds = PzcenterBll.getInstance().getConfigure("uploadLogUserIds");
                try {
                    List<String> list = JSONObject.parseArray(uploadLogUserIds, String.class);
                    String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
                    if (list != null && list.contains(stuId)) {
                        XesLog.dt(TAG, "当前用户id：" + stuId + "：需要上传文件");
                        File cacheDir2 = application.getExternalCacheDir();
                        final File zipFile = new File(cacheDir2, "/zipLog.zip");
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                        // Unlike the crash branch, a zip RuntimeException here is handled by the
                        // outer catch.
                        ZipUtils.ZipFiles(new File(XesLog.getLogFilePath()), zipFile, ZIP_COMPRESSLEVEL);
                        XesLog.dt(TAG, "日志文件压缩完成压缩完成");
                        uploadImpl.upload(zipFile.getAbsolutePath(), new IZipLogUpload.Callback() {
                            @Override
                            public void onSuccess(String url) {
                                XesLog.dt(TAG, "回捞日志文件上传成功 url:" + url);
                                uploadLogs(application, url);
                            }
                        });
                    }
                } catch (Exception e) {
                    XesLog.et(TAG, e.getMessage());
                }
            }
        } else if (type == TASK_TYPE_RECYCLE) {
            // Both copy steps write into the same pulllog folder, irc files going into its irc
            // subfolder.
            String copyLogPath = copyLibArtsLog(dates);
            File srcFile = new File(copyLogPath);
            copyIrcLog(srcFile, dates);
            // The folder counts as non-empty if it has any entry, including an irc subfolder that
            // copyIrcLog created even when no irc file matched.
            if (!srcFile.exists() || srcFile.list() == null || srcFile.list().length <= 0) {
                if (mCallback != null) {
                    mCallback.onError("no file");
                }
            } else {
                File dstFile = new File(dstPath);
                // Any previous archive at dstPath is replaced.
                XesFileUtils.createFileByDeleteOldFile(dstFile);
                try {
                    ZipUtils.ZipFiles(srcFile, dstFile, ZIP_COMPRESSLEVEL);
                } catch (RuntimeException e) {
                    if (mCallback != null) {
                        mCallback.onError(e.getMessage());
                    }
                    return;
                }
                //压缩完成删除源文件
                XesFileUtils.deleteDir(srcFile);
                // Reached only after zipping succeeds and the pulllog sources are removed; on a
                // zip failure the sources stay on disk.
                if (mCallback != null) {
                    mCallback.onZipSuccess(dstFile);
                }
            }
        }
    }

    /**
     * 把日志转换为正常文本
     */
    private String copyLibArtsLog(String[] dates) {
        Application application = ContextManager.getApplication();
        String copyLogPath = application.getExternalCacheDir() + "/pulllog/";
        // Each date produces its own text file built from every log file whose name contains that
        // date string.
        for (final String date : dates) {
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File pathName) {
                    String fileName = pathName.getName();
                    return fileName.contains(date);
                }
            };
            File srcFile = new File(XesLog.getLogFilePath());
            File[] srcFiles = srcFile.listFiles(filter);

            if (srcFiles == null || srcFiles.length <= 0) {
                continue;
            }
            String dstPath = copyLogPath + date + ".txt";
            // The output is recreated per run, so the appends below start from an empty file.
            XesFileUtils.createFileByDeleteOldFile(dstPath);
            File dstFile = new File(dstPath);
            for (File file : srcFiles) {
                XesLog.it(PullLogTask.TAG, String.format("copy %s %s", file.getPath(), dstFile.getPath()));
                try (RandomAccessFile randomAccessFile = new RandomAccessFile(dstFile, "rwd");
                     FileInputStream fis = new FileInputStream(file);
                     InputStreamReader inputReader = new InputStreamReader(fis, "UTF-8");
                     BufferedReader bufReader = new BufferedReader(inputReader);) {
                    String line;
                    // Seeking to the current length makes each source file append after the
                    // previous one instead of overwriting it.
                    randomAccessFile.seek(dstFile.length());
                    while ((line = bufReader.readLine()) != null) {
                        // This check must precede the plain UmsDebugLog one because such lines
                        // also contain that text; 11 is the length of ": content :", so "x:
                        // content :abc" yields "abc", and all other lines are dropped.
                        if (line.contains("UmsDebugLogContent")) {
                            randomAccessFile.write(line.substring(line.indexOf(": content :") + 11).getBytes("utf-8"));
                            randomAccessFile.writeByte('\n');
                        } else if (line.contains("UmsDebugLog")) {
                            randomAccessFile.write(line.getBytes("utf-8"));
                            randomAccessFile.writeByte('\n');
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return copyLogPath;
    }


    /**
     * Returns the first .txt entry in listing order, or null for a null context, empty path,
     * missing directory or no match.
     */
    private File checkHaveCrash(final Context context, String xrsPath) {
        if (context == null || TextUtils.isEmpty(xrsPath)) {
            return null;
        }
        File file = new File(xrsPath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    String name = file1.getName();
                    XesLog.dt(TAG, name);
                    if (name.endsWith(".txt")) {
                        return file1;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Moves the crash file into a crash subfolder of xrsPath, deleting the original after a
     * successful move; run ignores the boolean result.
     */
    private boolean backLog(File zipFile, String xrsPath) {
        String descFile = xrsPath + "/crash/" + zipFile.getName();
        if (XesFileUtils.moveFile(zipFile.getAbsolutePath(), descFile)) {
            zipFile.delete();
            return true;
        }
        return false;
    }

    /**
     * Sends the haveCrash event to both analytics channels before zipping, so it fires even if the
     * later upload fails.
     */
    private void logHaveCrash(final Context context) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("logtype", "crashLog");
        strMap.put("eventid", "crashLog");
        UmsAgentManager.umsAgentDebug(context, "haveCrash", strMap);
        UnifyLog.simpleSysLog("haveCrash", strMap);
    }


    /**
     * The crash fields are added last, so they would override the fixed keys if any name matched.
     */
    private void logs(final Context context, final String url, final Map<String, String> crashInfo) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("logtype", "crashLog");
        strMap.put("eventid", "crashLog");
        strMap.put("logFileUrl", url);
        strMap.put("isNewLive", "yes");
        strMap.putAll(crashInfo);
        UmsAgentManager.umsAgentDebug(context, "crashLogFile", strMap);
        UnifyLog.simpleSysLog("crashLogFile", strMap);
    }


    /**
     * Reports the uploaded retrieval log url to both analytics channels.
     */
    private void uploadLogs(final Context context, final String url) {
        Map<String, String> strMap = new HashMap<>();
        strMap.put("logtype", "uploadLog");
        strMap.put("eventid", "uploadLog");
        strMap.put("logFileUrl", url);
        UmsAgentManager.umsAgentDebug(context, "uploadLog", strMap);
        UnifyLog.simpleSysLog("uploadLog", strMap);
    }

    /**
     * Overriding start makes the call return at once; the real Thread.start runs on the main
     * looper after 5000 ms, so a second start call only fails later inside that posted task.
     */
    @Override
    public synchronized void start() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ZipAndUpXesLogTask.this.onStart();
            }
        }, 5000);
    }

    /**
     * Bridges the delayed Runnable to Thread.start.
     */
    private void onStart() {
        super.start();
    }

    /**
     * 拷贝irc日志
     */
    private void copyIrcLog(File srcFile, String[] dates) {
        // Without an existing, non-empty irc log directory nothing is copied.
        File ircLog = getIrcLog();
        if (ircLog == null) {
            return;
        }
        File ircLogPass = new File(srcFile + "/irc");
        try {
            XesFileUtils.createOrExistsDir(ircLogPass);
            String[] lists = ircLog.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    for (String date : dates) {
                        // Dashes are removed from each date, so "a-b" matches irc file names
                        // containing "ab".
                        if (name.contains(date.replace("-", ""))) {
                            return true;
                        }
                    }
                    return false;
                }
            });
            if (lists != null && lists.length > 0) {
                for (String zipEntry : lists) {
                    String zipEntryName = zipEntry;
                    // Each matching file is copied into the irc subfolder; any exception here is
                    // only logged.
                    XesFileUtils.copyFiletoDir(ircLog + "/" + zipEntryName, ircLogPass.getPath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            XesLog.it(PullLogTask.TAG, e.toString());
        }
    }

    private File getIrcLog() {
        // Below API level 24 the irc logs live under the app data directory, otherwise under the
        // internal cache directory.
        String ircpath = Build.VERSION.SDK_INT < 24 ? ContextManager.getApplication().getApplicationInfo().dataDir : ContextManager.getApplication().getCacheDir().getAbsolutePath();
        String sdkpath = ircpath + File.separator + FileConfig.ircPassWayDir + "/TalMsgSDKDir/TalMsgSDKLogDir";
        File file = new File(sdkpath);
        if (file.exists() && file.list() != null && file.list().length > 0) {
            return file;
        }
        return null;
    }
}
