/*
 * Manages the update package under the app's files directory. getApkFileDir creates the apk folder
 * on demand, and deleteOldApk removes the fixed-name package from it.
 */
package com.ixveza.zaixian.sdk.common.util.down_apk;

import com.evrirex.lib.framework.are.ContextManager;

import java.io.File;

/**
 * 安装包下载目录
 */
public class UpdateUtil {

    private static final String APK_DIR = "apk";
    private static final String APK_NAME = "xw_update.apk";

    /** 安装包所在目录，不存在时创建 */
    public static File getApkFileDir() {
        File dir = new File(ContextManager.getContext().getFilesDir(), APK_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 删除上次下载的安装包 */
    public static void deleteOldApk() {
        // Going through getApkFileDir also creates the folder when it is missing, before the
        // existence check.
        File apk = new File(getApkFileDir(), APK_NAME);
        if (apk.exists()) {
            apk.delete();
        }
    }
}
