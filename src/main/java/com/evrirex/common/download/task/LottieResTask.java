/*
 * Downloads an animation zip for one type and unpacks it into that type's directory under the
 * lottie directory. Each type owns one directory, and the md5 recorded there decides whether
 * downloaded() asks for the package again. The temporary zip is deleted only after unpacking,
 * building the file list and writing the version all succeed.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;

import java.io.File;

/**
 * 动效包：解压到 lottie/type（表扬、鼓励等，YWPraisePager 按类型目录随机取一个）
 */
public class LottieResTask extends DownloadTask {
    private final String[] cdns;
    private final String type;
    private final String zipName;
    private final String zipPath;
    private final String zipMd5;

    public LottieResTask(String[] cdns, String type, String zipName, String zipPath, String zipUrl, String zipMd5) {
        this.cdns = cdns;
        this.type = type;
        this.zipName = zipName;
        this.zipPath = zipPath;
        this.zipMd5 = zipMd5;
    }

    /**
     * Same task name as the other courseware tasks, so all of them are looked up under courseware.
     */
    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        // Offset +35, after VirtualVideoTask's +30 and before AiSpeechModeTask's +40, always from
        // ORDER_COURSE_START.
        return ORDER_COURSE_START + 35;
    }

    @Override
    public String getFileUrl() {
        if (zipPath.startsWith("http")) {
            return zipPath;
        }
        // Relative paths rotate over cdns by getUrlIndex; cdns must be non-empty then.
        return cdns[getUrlIndex() % cdns.length] + zipPath;
    }

    @Override
    public String getFileMd5() {
        return zipMd5;
    }

    @Override
    public long getFileSize() {
        return 0;
    }

    @Override
    public File getDownFile() {
        // The type prefix keeps equal zip names of different types from sharing a temporary file.
        return new File(DownloadFiler.getLottieDownloading(type + "_" + zipName));
    }

    public File getSaveDir() {
        return new File(DownloadFiler.getLottieDir(), type);
    }

    @Override
    public boolean downloaded() {
        File dir = getSaveDir();
        return zipMd5.equals(getVersion(dir)) && !fileHasLost(dir);
    }

    @Override
    public boolean onComplete() {
        File dir = getSaveDir();
        boolean result = uncompress(dir) && buildConfig(dir);
        if (result) {
            setVersion(dir, zipMd5);
            getDownFile().delete();
        }
        return result;
    }
}
