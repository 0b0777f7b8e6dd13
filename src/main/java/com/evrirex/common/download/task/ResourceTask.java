/*
 * Installs a project's resource package by downloading an archive, unpacking it and verifying its
 * files. downloaded() compares the app version with the version recorded for the project. On a
 * mismatch it looks for the Upgrade entry that matches the installed version. It then either
 * accepts the existing files or stores that entry in toUpgrade, which switches getFileSize,
 * getFileUrl and getFileMd5 to the upgrade archive. downloaded() therefore has to run before those
 * three are read. onComplete() unpacks the archive, checks the files with ModuleChecker, records
 * the version and clears toUpgrade.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.resources.ResourcesDetail;
import com.evrirex.common.resources.ResourcesPrinter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ResourceTask extends DownloadTask {
    final String project;
    final String baseurl;
    final String xes_url;
    final String basemd5;
    final long baselen;
    /**
     * Null means the full base archive. It is set only in downloaded() and cleared in
     * onComplete().
     */
    private Upgrade toUpgrade;
    final Upgrade[] upgrades;
    final String[] subfiles;
    final String[] md5Array;
    /**
     * With hour precision, the ?t= stamp that getFileUrl adds changes at most once an hour.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHH", Locale.getDefault());
    private File downFile;

    public ResourceTask(String project, String baseurl, String xes_url, String basemd5, long baselen, Upgrade[] upgrades, String[] subfiles, String[] md5Array) {
        this.project = project;
        this.baseurl = baseurl;
        this.xes_url = xes_url;
        this.basemd5 = basemd5;
        this.baselen = baselen;
        this.upgrades = upgrades;
        this.subfiles = subfiles;
        this.md5Array = md5Array;
    }

    @Override
    public long getFileSize() {
        if (toUpgrade == null) {
            return baselen;
        } else {
            return toUpgrade.filelen;
        }
    }

    @Override
    public int getTaskOrder() {
        String resourceName = getTaskName();
        if ("livepublic".equals(resourceName)) {//大班资源加载优先
            return 10;
        } else if ("groupclass".equals(resourceName)) {
            return 11;
        } else if ("livebusiness".equals(resourceName)) {
            return 12;
        } else if ("livevideo".equals(resourceName)) {
            return 13;
        }
        return 14;
    }

    @Override
    public String getTaskName() {
        return project;
    }

    @Override
    public String getFileUrl() {
        // Even url indexes use the primary URL and odd ones use xes_url. Index 0 gives baseurl, 1
        // gives xes_url and 2 gives baseurl again, or the upgrade's pair when one is selected.
        int index = getUrlIndex();
        String url = "";
        if (toUpgrade != null) {
            if (index % 2 == 0) {
                url = toUpgrade.fileurl;
            } else {
                url = toUpgrade.xes_url;
            }
        } else {
            if (index % 2 == 0) {
                url = baseurl;
            } else {
                url = xes_url;
            }
        }
        Date currentDate = new Date(System.currentTimeMillis());
        return url + "?t=" + simpleDateFormat.format(currentDate);
    }

    @Override
    public String getFileMd5() {
        String returnFileMd5 = "";
        if (toUpgrade != null) {
            returnFileMd5 = toUpgrade.filemd5;
        } else {
            returnFileMd5 = basemd5;
        }
        return returnFileMd5;
    }

    @Override
    public File getDownFile() {
        // The path is built once from the md5 in force at the first call and reused afterwards,
        // even if toUpgrade changes later.
        if (downFile == null) {
            String path = DownloadFiler.downloadPath(getFileMd5());
            downFile = new File(path);
        }
        return downFile;
    }

    @Override
    public boolean downloaded() {
        String destDirStr = DownloadFiler.getResourceDir(project);
        File destDir = new File(destDirStr);
        boolean result = false;
        // In a non-publish build with a debug module, the resource directory is passed to
        // deleteFile. The task then reports done with no version check and no subFileReady call.
        if (!AppConfig.isPulish && DownloadFiler.debugModule(project)) { //开发环境
            deleteFile(destDir);
            result = true;
        } else {
            if (!destDir.exists()) {
                result = false;
            } else {
                String currentVesion = DownloadFiler.getAppVersion();
                String installedVersion = DownloadFiler.getVersionText(project);
                // If no entry matches, or an isequal entry fails the file check, result stays
                // false and toUpgrade stays null, so the base archive is fetched.
                if (!currentVesion.equals(installedVersion)) {
                    // the first upgrade entry matching the installed version decides
                    for (Upgrade upgrade : upgrades) {
                        if (upgrade.version.equals(installedVersion)) {
                            // When isequal is set, a passing file check only updates the recorded
                            // version and the task counts as downloaded.
                            if (upgrade.isequal) {
                                ModuleChecker mc = new ModuleChecker(project, subfiles, md5Array);
                                mc.setDebugId(debugId);
                                if (mc.checkFiles()) {
                                    ResourcesPrinter.print("toUpgrade isequal and right");
                                    DownloadFiler.setVersionText(project, currentVesion);
                                    result = true;
                                }
                            } else {
                                toUpgrade = upgrade;
                            }
                            break;
                        }
                    }
                } else {
                    result = ResourcesDetail.checkSubFiles(project, "downloaded");
                }
            }
            if (result) {
                ResourcesDetail.subFileReady(project);
            }
        }
        return result;
    }

    @Override
    public boolean onComplete() {
        // The recorded version is reset to "NULL" first. If unpacking or checking then fails, it
        // no longer matches the app version, so a later downloaded() call skips the same-version
        // path.
        DownloadFiler.setVersionText(project, "NULL");
        String destDirStr = DownloadFiler.getResourceDir(getTaskName());
        File destDir = new File(destDirStr);
        // The archive is unpacked into the parent of the project's resource directory.
        boolean result = uncompress(destDir.getParentFile());
        if (result) {
            ModuleChecker mc = new ModuleChecker(project, subfiles, md5Array);
            mc.setDebugId(debugId);
            result = mc.checkFiles();
        }
        if (result) {
            String currentVesion = DownloadFiler.getAppVersion();
            DownloadFiler.setVersionText(project, currentVesion);
        }
        // toUpgrade is cleared whether or not the install succeeded.
        if (toUpgrade != null) {
            toUpgrade = null;
        }
        if (result) {
            ResourcesDetail.subFileReady(project);
        }
        return result;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + getFileUrl();
    }

    @Override
    public String getTaskType() {
        return "Resource";
    }

    /**
     * An upgrade option keyed by the installed version it applies to. isequal marks a version
     * whose files can be kept; otherwise the fields give the archive URLs, md5 and length to
     * fetch.
     */
    public static class Upgrade {
        final String version;
        final boolean isequal;
        final String fileurl;
        final String filemd5;
        final long filelen;
        final String xes_url;

        public Upgrade(String version, boolean isequal, String fileurl, String xes_url, String filemd5, long filelen) {
            this.version = version;
            this.isequal = isequal;
            this.fileurl = fileurl;
            this.xes_url = xes_url;
            this.filemd5 = filemd5;
            this.filelen = filelen;
        }
    }
}
