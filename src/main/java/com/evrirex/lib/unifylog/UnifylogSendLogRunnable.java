/*
 * Uploads a log file with app id and key headers, deleting it after the server accepts it or
 * rejects a line as too large. When a temp directory is set, files already in it are retried
 * first. The new file is then renamed into that directory before its upload, and the original is
 * uploaded in place if the rename fails.
 */
package com.evrirex.lib.unifylog;

import com.evrirex.xslog.SendLogRunnable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 上传一天的统一日志文件：先移到临时目录(日志可继续写入新文件)，上传成功后删除；
 * 上传失败的留在临时目录，下次上传时重试
 */
public class UnifylogSendLogRunnable extends SendLogRunnable {

    private String tmpLogPath;
    private boolean openHttp = true;

    public void setTmpLogPath(String tmpLogPath) {
        this.tmpLogPath = tmpLogPath;
    }

    /**
     * @param openHttp false时不上传，日志留在本地
     */
    public void setOpenHttp(boolean openHttp) {
        this.openHttp = openHttp;
    }

    @Override
    public void sendLog(File logFile) {
        if (!openHttp || logFile == null || !logFile.exists()) {
            return;
        }
        File upload = logFile;
        if (tmpLogPath != null) {
            File tmpDir = new File(tmpLogPath);
            tmpDir.mkdirs();
            File[] leftovers = tmpDir.listFiles();
            if (leftovers != null) {
                for (File leftover : leftovers) {
                    upload(leftover);
                }
            }
            // The millisecond suffix keeps names apart, so "app.log" moved twice becomes two files
            // such as "app.log_<millis>".
            File moved = new File(tmpDir, logFile.getName() + "_" + System.currentTimeMillis());
            if (logFile.renameTo(moved)) {
                upload = moved;
            }
        }
        upload(upload);
    }

    private void upload(File file) {
        Map<String, String> headers = new HashMap<>();
        headers.put("appid", UnifyLogConstants.unifyAppid);
        headers.put("appkey", UnifyLogConstants.unifyAppkey);
        int result = UnifyLogNetWork.doXrsPostRequest(UnifyLogConstants.URL_UNIFY, file, headers, true);
        // A positive result is recorded as a count. Integer.MIN_VALUE also deletes the file. Any
        // other result keeps it, and a file in the temp directory is retried on the next call.
        if (result > 0) {
            UnifyLog.recordLogCount(UnifyLogConstants.APPID_TYPE_SYS, 3, result);
            file.delete();
        } else if (result == Integer.MIN_VALUE) {
            // 一行就超过请求上限，无法上传
            UnifyLog.recordLogCount(-1, 1, 1);
            file.delete();
        }
    }
}
