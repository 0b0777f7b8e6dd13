/*
 * Base class for one downloadable resource: subclasses supply the URL, MD5, target file, order and
 * post-download step, and this class starts the transfer through Downloader. Its listener checks
 * the finished file's MD5 and reports to an optional Messenger with what codes 202 (progress), 203
 * (complete) and 204 (failed). urlIndex is the state shared with subclasses: switchUrl advances it
 * and each getFileUrl call reads it, which is how getBackupUrls collects mirror addresses. File
 * helpers used after download unpack zips, write a filelist.config of relative paths and later
 * check that those paths still exist, move and delete files, and keep a version.tag file.
 */
package com.evrirex.common.download.task;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.DownloadUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.parentsmeeting.taldownload.Downloader;
import com.evrirex.parentsmeeting.taldownload.entity.DownloadEntity;
import com.evrirex.parentsmeeting.taldownload.iInterface.annotation.TaskPriorityAnn;
import com.evrirex.parentsmeeting.taldownload.listener.SimpleTaskListener;
import com.evrirex.parentsmeeting.taldownload.task.TalDownloadTask;
import com.evrirex.parentsmeeting.taldownload.utils.CommonUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.json.JSONArray;

public abstract class DownloadTask {

    //课件entry 100
    public static final int ORDER_COURSE_ENTER = 100;
    //课间attach 10
    public static final int ORDER_ATTACH_START = 10;

    //课间normal 200
    public static final int ORDER_COURSE_START = 200;

    /**
     * Changed only through setReceived; nothing in this class fills it from the downloader.
     */
    private long received = 0;
    /**
     * Mirror rotation counter that is never reset, so it keeps growing across getBackupUrls calls;
     * subclasses map it onto their address list in getFileUrl.
     */
    private int urlIndex = 0;
    /**
     * Set from onComplete's result in the listener, and stays false when the MD5 check fails.
     */
    private boolean success = false;
    private boolean preload = true;
    /**
     * Assigned by startTask from the primary and backup URLs.
     */
    private String identifier;
    /**
     * When non-null, logging goes to the appAttach variants with this id, and it is sent as "task"
     * in every Messenger message; when null, the appDebug variants are used.
     */
    protected String debugId;
    protected TalDownloadListener taskListener;
    /**
     * Optional; when null, onTaskProgress and sendDownloadMsg return without sending anything.
     */
    private Messenger messenger;

    /**
     * Passed to the downloader in startTask, so setPriority only takes effect if it is called
     * before that.
     */
    @TaskPriorityAnn
    private int priority = 99;

    /**
     * 下载url切换
     */
    public void switchUrl() {
        // Only increments; the modulo over the mirror list is left to getFileUrl, so ExamInfoTask
        // with 3 mirrors maps indices 0, 1, 2, 3 to mirrors 0, 1, 2, 0.
        this.urlIndex++;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public long getReceived() {
        return received;
    }

    public void setReceived(long received) {
        this.received = received;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isPreload() {
        return preload;
    }

    public String getIdentifier() {
        // Null or empty is normalized to "" and stored, so callers never get null.
        if (TextUtils.isEmpty(identifier)) {
            return identifier = "";
        }
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 解压 下载完成的zip文件
     * 有可能是其它格式的zip资源文件
     */
    @WorkerThread
    public boolean uncompress(File unZipPath) {
        // Unpacks the subclass's downloaded file into the given directory.
        return uncompress(getDownFile(), unZipPath);
    }

    /**
     * 解压 下载完成的zip文件
     * 有可能是其它格式的zip资源文件
     */
    @WorkerThread
    public boolean uncompress(File unZipFile, File unZipPath) {
        // 当解压的目标路径不是目录时则先删除
        if (unZipPath.exists()) {
            // A plain file at the target path would block mkdirs, so it is removed before the
            // directory is created.
            if (!unZipPath.isDirectory()) {
                unZipPath.delete();
            }
        }

        if (!unZipPath.exists()) {
            unZipPath.mkdirs();
        }

        boolean result = false;
        Exception error = null;
        InputStream in = null;
        FileOutputStream out = null;
        ZipFile zipFile = null;

        try {
            // Entry names are decoded as GBK, so archives whose names are stored in that encoding
            // keep their names.
            zipFile = new ZipFile(unZipFile, "GBK");
            // Canonical base with a trailing separator, so the prefix test below cannot match a
            // sibling such as /data/out2 when the target is /data/out.
            String basePath = unZipPath.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            for (Enumeration<?> enums = zipFile.getEntries(); enums
                    .hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) enums.nextElement();
                // Directory entries are skipped because their folders are created from each file's
                // parent; entries reporting size 0 are skipped too, so empty files are not
                // written.
                if (!entry.isDirectory() && entry.getSize() != 0) {
                    String fileName = entry.getName();
                    File image = new File(unZipPath, fileName);
                    // Entries whose resolved path lands outside the target directory, for example
                    // names containing ../, are skipped rather than written.
                    if (!image.getCanonicalPath().startsWith(basePath)) {
                        continue;
                    }
                    // An existing file at the same path is replaced.
                    if (image.exists()) {
                        image.delete();
                    }
                    File fileDir = image.getParentFile();
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                    out = new FileOutputStream(image);
                    in = zipFile.getInputStream(entry);
                    int tempByte;
                    byte[] buffer = new byte[1024 * 100];
                    while ((tempByte = in.read(buffer)) != -1) {
                        out.write(buffer, 0, tempByte);
                    }
                    // Streams are closed per entry, so only one pair is open at a time.
                    out.flush();
                    CloseUtils.closeIO(in);
                    CloseUtils.closeIO(out);
                }
            }
            zipFile.close();
            // Reached only after every entry was processed; any exception leaves result false.
            result = true;
        } catch (Exception ex) {
            error = ex;
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception ignored) {
                }
            }
        }

        // A failure is logged with the task name, URL, both paths and the caught exception.
        if (!result) {
            if (debugId != null) {
                DownloadLogger.appAttach_uncompress(debugId, getTaskName(), getFileUrl(), unZipFile, unZipPath, error);
            } else {
                DownloadLogger.appDebug_uncompress(getTaskName(), getFileUrl(), unZipFile, unZipPath, error);
            }
        }
        // Releases streams left open when an exception skipped the per-entry close; after success
        // they are already closed.
        CloseUtils.closeIO(in, out);
        return result;
    }

    /**
     * 删除文件或者目录
     */
    @WorkerThread
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public boolean deleteFile(File file) {
        // A missing file counts as deleted.
        if (!file.exists()) {
            return true;
        }
        boolean success = false;
        // Children are removed depth first and their own results are ignored; only the final
        // delete of the given file decides the return value, so a directory with a child left
        // behind reports false.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int len = files != null ? files.length : 0;
            // 递归调用删除文件或目录
            for (int i = 0; i < len; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    deleteFile(f);
                } else {
                    f.delete();
                }
            }
        }
        try {
            success = file.delete();
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_deleteFile(debugId, file, e);
            } else {
                DownloadLogger.appDebug_deleteFile(file, e);
            }
        }
        return success;
    }

    /**
     * 移动文件
     *
     * @param source 原始文件
     * @param dest   目标文件
     */
    public boolean renameFile(File source, File dest) {
        boolean result = false;
        // A missing source is logged and returns false without touching dest.
        if (!source.exists()) {
            if (debugId != null) {
                DownloadLogger.appAttach_renameFile(debugId, source, dest);
            } else {
                DownloadLogger.appDebug_renameFile(source, dest);
            }
            return result;
        }
        if (dest.exists()) {
            // An existing destination, file or directory, is removed first so the rename can take
            // its place.
            deleteFile(dest);
        }

        File destParent = dest.getParentFile();
        // Parent folders are created so the rename has a folder to move into.
        if (!destParent.exists()) {
            destParent.mkdirs();
        }
        // A false result from File.renameTo is logged and returned.
        result = source.renameTo(dest);
        if (!result) {
            if (debugId != null) {
                DownloadLogger.appAttach_renameFile(debugId, source, dest);
            } else {
                DownloadLogger.appDebug_renameFile(source, dest);
            }
        }
        return result;
    }

    /**
     * 下载文件夹
     * 创建路径文件describe file
     */
    @WorkerThread
    public boolean buildConfig(File resourceDir) {
        //create filelist.config
        boolean result = false;
        // A missing path or a plain file returns false without writing anything.
        if (resourceDir.exists() && resourceDir.isDirectory()) {
            List<File> list = new ArrayList<>();
            listFiles(resourceDir, list);
            // Separators are normalized so the directory prefix can be stripped: with resourceDir
            // /data/x, the file /data/x/img/a.png is stored as "/img/a.png", which fileHasLost
            // later resolves against the same directory.
            String path = resourceDir.getAbsolutePath().replace("\\", "/");
            JSONArray jsonArray = new JSONArray();
            for (File file : list) {
                jsonArray.put(file.getAbsolutePath().replace("\\", "/").replace(path, ""));
            }
            FileOutputStream fileOutputStream = null;
            try {
                // The listing is taken before this file is written, so a first build does not
                // include filelist.config itself.
                File config = new File(resourceDir, getListName());
                fileOutputStream = new FileOutputStream(config);
                fileOutputStream.write(jsonArray.toString().getBytes());
                fileOutputStream.flush();
                result = true;
            } catch (Exception e) {
                if (debugId != null) {
                    DownloadLogger.appAttach_buildConfig(debugId, getTaskName(), resourceDir, e);
                } else {
                    DownloadLogger.appDebug_buildConfig(getTaskName(), resourceDir, e);
                }
                result = false;
            }
            // Closed whether or not the write succeeded.
            CloseUtils.closeIO(fileOutputStream);
        }
        return result;
    }

    public String getListName() {
        return "filelist.config";
    }

    /**
     * 解压后 文件丢失
     *
     * @return true文件夹不存在或丢失
     */
    public boolean fileHasLost(File unZipDir) {
        //put 可能不存在，删除的时候。增加一层保护。
        if (!unZipDir.exists()) {
            return true;
        }
        //不是目录 ， 直接走解压
        if (!unZipDir.isDirectory()) {
            return false;
        }
        // Starts true, so a failure to read or parse the config, including a missing config, falls
        // through to the final return and reports the files as lost.
        boolean result = true;
        File config = new File(unZipDir, getListName());
        try {
            String configContent = getFileString(config);
            JSONArray jsonArray = new JSONArray(configContent);
            // Returns at the first missing path; an empty list reports nothing lost.
            for (int i = 0; i < jsonArray.length(); i++) {
                String filePath = jsonArray.getString(i);
                File file = new File(unZipDir, filePath);
                result = file.exists();
                if (!result) {
                    if (debugId != null) {
                        DownloadLogger.appAttach_fileHasLost(debugId, getTaskName(), file.getAbsolutePath());
                    } else {
                        DownloadLogger.appDebug_fileHasLost(getTaskName(), file.getAbsolutePath());
                    }
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            if (debugId != null) {
                DownloadLogger.appAttach_fileHasLost(debugId, getTaskName(), e);
            } else {
                DownloadLogger.appDebug_fileHasLost(getTaskName(), e);
            }
        }
        //读取错误 ， 直接走解压
        return result;
    }

    public String getVersion(File parent) {
        String content = getFileString(getVersionFile(parent));
        // A missing or unreadable version.tag yields the literal "NULL", so callers never get
        // null.
        if (content == null) {
            content = "NULL";
        }
        return content;
    }

    public void setVersion(File parent, String newVersion) {
        File version = getVersionFile(parent);
        FileOutputStream fileOutputStream = null;
        try {
            // Overwrites version.tag with the new value in the platform default charset; errors
            // are only printed.
            fileOutputStream = new FileOutputStream(version);
            fileOutputStream.write(newVersion.getBytes());
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CloseUtils.closeIO(fileOutputStream);
    }

    public File getVersionFile(File parent) {
        return new File(parent, "version.tag");
    }

    /**
     * Joins all lines with no separators and returns null on any read failure, which getVersion
     * and fileHasLost each handle.
     */
    private String getFileString(File config) {
        //read describe file
        String configContent = null;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(config)));
            String line;
            StringBuilder sb = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            configContent = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bufferedReader);
        }
        return configContent;
    }

    /**
     * 递归收集目录下的文件
     */
    private void listFiles(File file, List<File> list) {
        // Directories are never added to the list; a plain-file argument is added as-is.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            int len = files != null ? files.length : 0;
            // 递归调用添加文件
            for (int i = 0; i < len; i++) {
                File f = files[i];
                if (f.isDirectory()) {
                    listFiles(f, list);
                } else {
                    list.add(f);
                }
            }
        } else {
            list.add(file);
        }
    }

    public void setDebugId(String debugId) {
        this.debugId = debugId;
    }

    public void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public void setPriority(@TaskPriorityAnn int priority) {
        this.priority = priority;
    }

    public abstract String getTaskName();

    /**
     * Subclasses build it from the ORDER_ constants; ExamInfoTask, for example, returns 105 or
     * 205.
     */
    public abstract int getTaskOrder();

    /**
     * 任务类型：针对套卷单独定制，用于区分高、中、低优先级队列非必要不覆写
     */
    public String getTaskType() {
        return null;
    }

    /**
     * 获取文件下载路径
     */
    public abstract String getFileUrl();

    /**
     * 获取文件的MD5验证
     */
    public abstract String getFileMd5();

    /**
     * 文件大小
     */
    public abstract long getFileSize();

    /**
     * Each startTask call registers a fresh listener from here, so subclasses can return their own
     * TalDownloadListener subclass.
     */
    public TalDownloadListener createListener() {
        return new TalDownloadListener();
    }

    /**
     * 是否verifyMD5
     *
     * @return true 是  否
     */
    public boolean verifyMD5() {
        return true;
    }

    /**
     * 目标文件
     */
    public abstract File getDownFile();

    /**
     * Inner rather than static, so callbacks reach the enclosing task's getDownFile, getFileMd5,
     * debugId and messenger.
     */
    class TalDownloadListener extends SimpleTaskListener<TalDownloadTask> {

        /**
         * 下载失败时记录日志
         */
        @Override
        public void onTaskFail(TalDownloadTask task, String error) {
            DownloadLogger.appAttach_taldownload(task.getUrl(), error);
        }

        @Override
        public void onTaskComplete(TalDownloadTask task) {
            // The entity's switchUrl flag, false when there is no entity, is passed to the MD5
            // check along with the task name and debug id.
            boolean switchUrl = false;
            DownloadEntity entity = task.getEntity();
            if (entity != null) {
                switchUrl = entity.isSwitchUrl();
            }
            // A mismatch deletes the downloaded file and returns without calling onComplete,
            // setting success or sending any message.
            if (!DownloadUtils.checkMd5(getDownFile(), getFileMd5(), getFileUrl(), getTaskName(), debugId, switchUrl)) {
                File downFile = getDownFile();
                if (downFile != null && downFile.exists()) {
                    downFile.delete();
                }
                return;
            }
            // Subclass post-processing decides success: on true, a final 202 progress message
            // precedes 203; on false, only 204 is sent.
            boolean complete = onComplete();
            setSuccess(complete);
            if (complete) {
                DownloadTask.this.onTaskProgress(task);
                sendDownloadMsg(true, task);
            } else {
                sendDownloadMsg(false, task);
            }
        }

        @Override
        public void onTaskRunning(TalDownloadTask task, String speed, long vsize) {
            // Each running callback becomes a 202 progress message when a Messenger is set.
            DownloadTask.this.onTaskProgress(task);
        }
    }

    public void startTask() {
        startTask(false, null);
    }

    /**
     * task type 任务类型不同优先级区分
     *
     * @param taskType 任务类型
     */
    public void startTask(String taskType) {
        startTask(false, taskType);
    }

    public void startTask(boolean wifiDownload, String taskType) {
        File filePath = getDownFile();
        // getDownFile must return a file with a parent path here, otherwise getParentFile returns
        // null and this throws NullPointerException.
        if (!filePath.getParentFile().exists()) {
            filePath.getParentFile().mkdirs();
        }
        String url = getFileUrl();
        // Computing backups advances urlIndex, so the primary address has to be read before this
        // call.
        String[] backups = getBackupUrls(url);
        // Derived by CommonUtil from the primary URL and the backup list.
        identifier = CommonUtil.getTaskName(url, backups);
        // Hands off to Downloader with the current priority, optional queue type, expected MD5,
        // backups and Wi-Fi flag; results come back through the listener.
        Downloader.creator()
                .load(url)
                .setFilePath(filePath.getPath())
                .addListener(createListener())
                .setPriority(priority)
                .setTaskType(taskType)
                .setFileMd5(getFileMd5())
                .setBackupsUrl(backups)
                .setWifiDownload(wifiDownload)
                .start();
    }

    /**
     * 提前获取备用url 放入下载任务
     */
    public String[] getBackupUrls(String url) {
        List<String> urls = new ArrayList<>();
        //更换url
        switchUrl();
        String backup = "";
        // Collection stops at an empty address, one containing "ts=", a return to the primary
        // address, or 20 entries. With three mirrors and urlIndex 0, indices 1 and 2 are added,
        // index 3 wraps back to the primary and stops, giving [mirror1, mirror2, primary].
        do {
            backup = getFileUrl();
            if (TextUtils.isEmpty(backup)) {
                break;
            }
            //预览链接过滤
            if (backup.contains("ts=")) {
                break;
            }
            //去掉相同链接
            if (backup.equals(url)) {
                break;
            }
            urls.add(backup);
            //更换url
            switchUrl();
        } while (urls.size() < 20);
        //把主地址放在最后面
        urls.add(url);
        if (urls != null && urls.size() > 0) {
            String[] strings = new String[urls.size()];
            return urls.toArray(strings);
        }
        return null;
    }

    @WorkerThread
    public abstract boolean downloaded();

    public abstract boolean onComplete();

    public void onTaskProgress(TalDownloadTask task) {
        if (messenger == null) {
            return;
        }
        if (task == null) {
            return;
        }
        // Percent is received/filesize scaled to 0–100 and truncated, so 512 of 2048 bytes gives
        // 25. A filesize of 0 makes the double division infinite or NaN, which the int cast turns
        // into Integer.MAX_VALUE or 0.
        long received = task.getCurrentProgress();
        long filesize = task.getFileSize();
        Message msg = Message.obtain();
        msg.what = 202;
        Bundle data = new Bundle();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        data.setClassLoader(cl);
        // "key" is the URL reported by the download task, and "task" is debugId, which may be
        // null.
        data.putString("key", task.getUrl());
        data.putString("task", debugId);
        data.putInt("percent", (int) (((double) received / (double) filesize) * 100));
        data.putLong("received", received);
        data.putLong("filesize", filesize);
        msg.setData(data);
        messageToRemote(messenger, msg, debugId);
    }

    private void sendDownloadMsg(boolean isComplete, TalDownloadTask task) {
        if (messenger == null) {
            return;
        }
        if (task == null) {
            return;
        }
        Bundle data = new Bundle();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        data.setClassLoader(cl);
        data.putString("task", debugId);
        data.putString("key", task.getUrl());
        Message message = Message.obtain();
        message.setData(data);
        message.what = isComplete ? 203 : 204;
        messageToRemote(messenger, message, debugId);
    }

    /**
     * A RemoteException, such as one from a receiver that has gone away, is logged with the
     * message code; any other exception is dropped so a messaging failure does not escape into the
     * download callbacks.
     */
    private void messageToRemote(Messenger messenger, Message message, String id) {
        try {
            messenger.send(message);
        } catch (RemoteException e) {
            DownloadLogger.appAttach_clientErr(id, message.what);
        } catch (Exception e) {
        }
    }
}
