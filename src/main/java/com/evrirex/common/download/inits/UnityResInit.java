/*
 * Checks and refreshes two locally stored Unity zip archives, a bundle and a package, before use.
 * It downloads a small remote md5.json into a fixed local path and reads its first line as a JSON
 * object. For each archive, it compares the cloud MD5 with the MD5 of the local zip. If they
 * match, or the cloud value is empty, the local zip is unpacked in place. If they differ, the
 * stale zip is deleted and a download task carrying the expected MD5 is queued instead. Timing and
 * the compared MD5s are reported through the analytics debug channel.
 */
package com.evrirex.common.download.inits;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.download.task.UnityBundleTask;
import com.evrirex.common.download.task.UnityPackageTask;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.AbsTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityResInit extends DownloadInit {
    public static final String MD5_URL = "https://assets.example/Unity/Android/StudyRoom/md5.json";

    public UnityResInit(Context mContext) {
        super(mContext);
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void intialize() {
        // The manifest, the bundle zip and the package zip are resolved once here; the listener
        // below captures the last two, so it checks the same paths the downloads will later fill.
        File md5File = DownloadFiler.getUnityBundleFile("md5.json");
        File bundleFile = DownloadFiler.getUnityBundleFile("UnityBundle.zip");
        File packageFile = DownloadFiler.getUnityPackageFile("Packages.zip");
        // The manifest is written to this same path by setFilePath below, so any copy left from an
        // earlier run is removed first.
        XesFileUtils.deleteFile(md5File);
        final long startTime = SystemClock.elapsedRealtime();
        // Everything after the manifest download happens inside onTaskComplete; if that download
        // never completes, no archive is unpacked or queued.
        Downloader.creator(this)
                .load(MD5_URL)
                .addListener(new SimpleTaskListener() {
                    @Override
                    public void onTaskComplete(AbsTask task) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        // The elapsed time comes from elapsedRealtime, so wall-clock changes do
                        // not skew it; e.g. a start of 1000 ms and a completion at 1350 ms log
                        // 350.
                        long usedTime = elapsedRealtime - startTime;
                        log("下载 [md5.json] 耗时 = " + usedTime);
                        String filePath = task.getFilePath();
                        BufferedReader bufferedReader = null;
                        try {
                            bufferedReader = new BufferedReader(new FileReader(filePath));
                            // Only the first line is parsed, so the manifest must be single-line
                            // JSON; an empty file gives null, becomes "", and the JSONObject
                            // constructor throws, which is caught below.
                            String line = bufferedReader.readLine();
                            JSONObject jsonObject = new JSONObject(line == null ? "" : line);
                            // optString yields "" for a missing key, so a manifest without a key
                            // takes the unpack-local branch for that archive.
                            String unityBundleMD5 = jsonObject.optString("unityBundleMD5");
                            String unityPackageMD5 = jsonObject.optString("unityPackageMD5");
                            String localBundleMD5 = XesFileUtils.getFileMD5ToString(bundleFile);
                            String localPackageMD5 = XesFileUtils.getFileMD5ToString(packageFile);
                            List<DownloadTask> downloadTasks = new ArrayList<>();
                            // The comparison ignores case, so a cloud "AB12" matches a local
                            // "ab12"; the zip is extracted into its own parent directory.
                            if(TextUtils.isEmpty(unityBundleMD5) || unityBundleMD5.equalsIgnoreCase(localBundleMD5)){
                                File dstFile = bundleFile.getParentFile();
                                UnityUtil.unpackZip(bundleFile.getAbsolutePath(), dstFile.getAbsolutePath() + "/");
                            } else {
                                // The mismatched zip is deleted so it is not reused, and the task
                                // is given the cloud MD5 to check the new download against.
                                XesFileUtils.deleteFile(bundleFile);
                                downloadTasks.add(new UnityBundleTask(unityBundleMD5));
                            }
                            if(TextUtils.isEmpty(unityPackageMD5) || unityPackageMD5.equalsIgnoreCase(localPackageMD5)){
                                File dstFile = packageFile.getParentFile();
                                UnityUtil.unpackZip(packageFile.getAbsolutePath(), dstFile.getAbsolutePath() + "/");
                            } else {
                                XesFileUtils.deleteFile(packageFile);
                                downloadTasks.add(new UnityPackageTask(unityPackageMD5));
                            }
                            log("Unity资源预加载，云bundle MD5 = "+unityBundleMD5+" , 本地bundle MD5 = "+localBundleMD5+
                                    " , 云package MD5 = "+unityPackageMD5+" , 本地package MD5 = "+localPackageMD5);
                            // Both calls receive the same list, which may be empty when both
                            // archives are current.
                            setDownloads(downloadTasks);
                            addTask2Download(downloadTasks, "UnityRes");
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                            DownloadLogger.debugDownloads("UnityResInit init Failed! " + Log.getStackTraceString(e));
                        } finally {
                            // The reader is still null if opening the file failed, so closing
                            // happens here for both outcomes.
                            CloseUtils.closeIO(bufferedReader);
                        }
                    }
                })
                .setFilePath(md5File.getAbsolutePath())
                .start();
    }

    /**
     * Each message is sent as the "msg" parameter of a "MajorTeacherLog" debug event, using the
     * application context rather than the one passed to the constructor.
     */
    private void log(String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "MajorTeacherLog", params);
    }
}
