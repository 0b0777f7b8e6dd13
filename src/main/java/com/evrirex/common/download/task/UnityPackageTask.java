/*
 * Downloads Packages.zip from the folder of UnityResInit.MD5_URL and unpacks it beside itself. The
 * task is complete when the zip's own md5 matches the expected one ignoring case; the zip is never
 * deleted, so that check can pass again on later starts.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.inits.UnityResInit;
import com.evrirex.common.util.UnityUtil;
import com.evrirex.lib.frameutils.file.XesFileUtils;

import java.io.File;

/**
 * Unity 的 Packages 包：与 md5.json 同目录的 Packages.zip，md5 不符时由 UnityResInit 排队，下完在原地解压
 */
public class UnityPackageTask extends DownloadTask {
    private final String md5;

    public UnityPackageTask(String md5) {
        this.md5 = md5;
    }

    @Override
    public String getTaskName() {
        return "unityPackage";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START;
    }

    @Override
    public String getFileUrl() {
        // Swaps md5.json for Packages.zip in the same link, keeping host and folder.
        return UnityResInit.MD5_URL.replace("md5.json", "Packages.zip");
    }

    @Override
    public String getFileMd5() {
        return md5;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        // The zip path is also where downloaded() and onComplete look, so all three must agree.
        return DownloadFiler.getUnityPackageFile("Packages.zip");
    }

    @Override
    public boolean downloaded() {
        return md5.equalsIgnoreCase(XesFileUtils.getFileMD5ToString(getDownFile()));
    }

    @Override
    public boolean onComplete() {
        File zip = getDownFile();
        // Unpacks into the zip's own directory; the trailing slash marks it as a directory for
        // unpackZip.
        return UnityUtil.unpackZip(zip.getAbsolutePath(), zip.getParentFile().getAbsolutePath() + "/");
    }
}
