/*
 * Downloads a module's configuration archive and decides whether its unpacked contents are
 * current. The URL alternates between two mirrors by retry index. An hour-resolution timestamp is
 * added as a query. downloaded() accepts the module only if its resource directory exists, its
 * recorded version equals the expected MD5, and every file named in its filelist.config listing is
 * present. onComplete() unpacks the archive, reloads that listing, and verifies each file's MD5
 * with ModuleChecker. It records the version only after all of these pass. The listing is parsed
 * into two parallel arrays that both methods share through initSubFiles().
 */
package com.evrirex.common.download.task;

import androidx.annotation.WorkerThread;

import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.lib.framework.utils.CloseUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigureTask extends DownloadTask {

    /**
     * The JSON listing is read from the module's resource directory; each entry names a file ("f")
     * and its MD5 ("m").
     */
    static final String LIST_NAME = "filelist.config";
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
    final String xesUrl;
    final String ossUrl;
    final String fileMd5;
    final String module;
    final long filelen;
    /**
     * subfiles and md5Array are filled together by initSubFiles and share indexes; both are null
     * after a failed parse.
     */
    private String[] subfiles;
    private String[] md5Array;

    public ConfigureTask(String module, String ossUrl, String xesUrl, String fileMd5, long filelen) {
        this.module = module;
        this.ossUrl = ossUrl;
        this.xesUrl = xesUrl;
        this.fileMd5 = fileMd5;
        this.filelen = filelen;
    }

    @Override public long getFileSize() {
        return this.filelen;
    }


    @Override public String getTaskName() {
        return module;
    }

    @Override public String getFileUrl() {
        Date date = new Date(System.currentTimeMillis());
        // An even retry index picks ossUrl and an odd one xesUrl, so indexes 0, 1, 2 give oss,
        // xes, oss; the stamp only changes each hour, so requests within one hour share a URL.
        return (getUrlIndex() % 2 == 0 ? ossUrl : xesUrl) + "?t=" + simpleDateFormat.format(date);
    }


    @Override public String getFileMd5() {
        return fileMd5;
    }

    @Override public File getDownFile() {
        // The archive is stored under a path derived from the expected MD5, not from the module
        // name.
        return new File(DownloadFiler.downloadPath(fileMd5));
    }

    @WorkerThread
    @Override public boolean downloaded() {
        String resDir = DownloadFiler.getResourceDir(module);
        File resFolder = new File(resDir);
        if (!resFolder.exists()) {
            return false;
        }
        // The recorded version text must equal the expected MD5 exactly; any other recorded value
        // forces a new unpack.
        String fileMd5 = DownloadFiler.getVersionText(module);
        if (!fileMd5.equals(this.fileMd5)) {
            return false;
        }
        // This reloads the listing from disk, so subfiles reflects what is currently unpacked.
        if (!this.initSubFiles()) {
            return false;
        }
        // Only existence is checked here; file contents are hashed only in onComplete. An empty
        // listing passes.
        for (String file : subfiles) {
            String filepath = resDir + File.separator + file;
            File f = new File(filepath);
            if (!f.exists()) {
                return false;
            }
        }
        return true;
    }

    @Override public boolean onComplete() {
        // If the module already checks out, the archive is not unpacked again.
        boolean check = downloaded();
        if (check) {
            return true;
        }
        // The version is set to "NULL" before unpacking, so an interrupted unpack fails the
        // version check in downloaded() on the next run.
        DownloadFiler.setVersionText(module, "NULL");
        String dstFile = DownloadFiler.getResourceDir(getTaskName());
        File dd = new File(dstFile);
        // The archive is unpacked into the parent of the module's resource directory, where the
        // listing read next is expected to appear.
        File dst = dd.getParentFile();
        check = uncompress(dst);
        if (check) {
            check = this.initSubFiles();
        }
        if (check) {
            // Names and MD5s are passed in the same order, so entry i of one matches entry i of
            // the other.
            ModuleChecker moduleChecker = new ModuleChecker(module, subfiles, md5Array);
            moduleChecker.setDebugId(debugId);
            check = moduleChecker.checkFiles();
        }
        if (check) {
            // Writing the expected MD5 last is what lets later downloaded() calls succeed.
            DownloadFiler.setVersionText(module, fileMd5);
        }
        return check;
    }

    /**
     * Any exception, including one caused by a missing or unreadable listing, clears both arrays
     * and returns false.
     */
    private boolean initSubFiles() {
        String resDir = DownloadFiler.getResourceDir(module);
        String filePath = resDir + File.separator + LIST_NAME;
        String jsonstr = this.getFileString(filePath);

        try {
            JSONArray jsonArray = new JSONArray(jsonstr);
            int arr_len = jsonArray.length();
            subfiles = new String[arr_len];
            md5Array = new String[arr_len];
            for (int idx = 0; idx < arr_len; idx++) {

                JSONObject obj = jsonArray.getJSONObject(idx);

                subfiles[idx] = obj.getString("f");
                md5Array[idx] = obj.getString("m");
            }

            return true;
        } catch (Exception e) {
            // When a debugId is set, the failure is logged against that debug session; otherwise
            // it goes to the plain debug log.
            if (debugId != null) {
                DownloadLogger.appAttach_initSubFile(debugId, getTaskName(), e);
            } else {
                DownloadLogger.appDebug_initSubFile(getTaskName(), e);
            }
        }
        md5Array = subfiles = null;
        return false;
    }

    /**
     * 获得整个文件的字符串数据
     */
    private String getFileString(String fileName) {
        // Lines are appended without separators, so the listing is parsed as one joined string; on
        // a read failure, null is returned.
        BufferedReader reader = null;
        String content = null;
        try {
            InputStream inputStream = new FileInputStream(fileName);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            content = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(reader);
        }

        return content;
    }

    @Override public int getTaskOrder() {
        return 15;
    }

    @Override public String getTaskType() {
        return "Configure";
    }


}
