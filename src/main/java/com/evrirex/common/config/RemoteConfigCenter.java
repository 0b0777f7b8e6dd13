/*
 * Keeps the downloadable-file list in memory and as Gson JSON in ShareDataManager scope 2. The
 * getter restores it from storage on first use, and the setter replaces both copies. The two
 * lookups scan the list for the first entry whose fileName or fileId matches. Getter and setter
 * are synchronized, so a lazy load and a replace do not interleave.
 */
package com.evrirex.common.config;

import android.text.TextUtils;

import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.AppDownLoadFileInfo;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GsonUtils;

/**
 * 远程下发的资源文件配置，保存在 app 共享参数里
 */
public class RemoteConfigCenter {
    private static final String SP_APP_DOWNLOAD_FILE_INFO = "app_download_file_info";

    private static AppDownLoadFileInfo appDownLoadFileInfo;

    public static synchronized AppDownLoadFileInfo getAppDownLoadFileInfo() {
        // Reloads only while the field is null, so an empty or unreadable store is read again on
        // each call.
        if (appDownLoadFileInfo == null) {
            String json = ShareDataManager.getInstance().getString(SP_APP_DOWNLOAD_FILE_INFO, "", 2);
            if (!TextUtils.isEmpty(json)) {
                try {
                    appDownLoadFileInfo = GsonUtils.fromJson(json, AppDownLoadFileInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return appDownLoadFileInfo;
    }

    public static synchronized void setAppDownLoadFileInfo(AppDownLoadFileInfo info) {
        appDownLoadFileInfo = info;
        // A null list is stored as an empty string, which the getter treats as nothing saved.
        ShareDataManager.getInstance().put(SP_APP_DOWNLOAD_FILE_INFO, info == null ? "" : GsonUtils.toJson(info), 2);
    }

    public static DownLoadFileInfo getDownLoadFileByFileName(String fileName) {
        AppDownLoadFileInfo info = getAppDownLoadFileInfo();
        if (info != null && info.files != null) {
            for (DownLoadFileInfo file : info.files) {
                // TextUtils.equals treats two nulls as equal, so a null name matches the first
                // entry without a fileName; with duplicates, the first entry wins.
                if (file != null && TextUtils.equals(fileName, file.fileName)) {
                    return file;
                }
            }
        }
        return null;
    }

    public static DownLoadFileInfo getDownLoadFileByFileID(String fileId) {
        AppDownLoadFileInfo info = getAppDownLoadFileInfo();
        if (info != null && info.files != null) {
            for (DownLoadFileInfo file : info.files) {
                if (file != null && TextUtils.equals(fileId, file.fileId)) {
                    return file;
                }
            }
        }
        return null;
    }
}
