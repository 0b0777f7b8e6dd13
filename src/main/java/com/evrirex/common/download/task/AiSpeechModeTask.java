/*
 * Downloads an offline speech model zip into a directory named after the current offline SDK
 * version and unpacks it in that same directory. downloaded() counts the model as present when
 * that directory's recorded version equals the zip md5 and fileHasLost finds nothing missing.
 * onComplete unpacks and builds the file list first and records the md5 only if both succeed, so
 * an unpack that fails is retried on the next start.
 */
package com.evrirex.common.download.task;

import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.util.AiModelVersionUtil;

import java.io.File;

/**
 * 离线测评模型包：下到 speech_ai_sdk/AiSpeechModel_版本/zipName.zip，解压在同一目录
 * （AiSpeechModelUtil 从那里读 cfg_cn.json / cfg_en.json）
 */
public class AiSpeechModeTask extends DownloadTask {
    private final String[] cdns;
    private final String zipName;
    private final String zipPath;
    private final String zipMd5;

    public AiSpeechModeTask(String[] cdns, String zipName, String zipPath, String zipMd5) {
        this.cdns = cdns;
        this.zipName = zipName;
        this.zipPath = zipPath;
        this.zipMd5 = zipMd5;
    }

    private String getSdkName() {
        // Read on every call, so when the SDK version changes every path moves to a new directory
        // and downloaded() reports false there.
        return "AiSpeechModel_" + AiModelVersionUtil.getAiOfflineSdkVersion();
    }

    @Override
    public String getTaskName() {
        return "courseware";
    }

    @Override
    public int getTaskOrder() {
        return ORDER_COURSE_START + 40;
    }

    @Override
    public String getFileUrl() {
        if (zipPath.startsWith("http")) {
            return zipPath;
        }
        // A relative zipPath rotates over cdns by getUrlIndex, e.g. with 3 hosts and index 4 it
        // uses cdns[1]; cdns must be non-empty for relative paths.
        return cdns[getUrlIndex() % cdns.length] + zipPath;
    }

    @Override
    public String getFileMd5() {
        return zipMd5;
    }

    @Override
    public long getFileSize() {
        // No size is given, so addTask2Download reports 0 received for an already present model.
        return 0;
    }

    @Override
    public File getDownFile() {
        return new File(DownloadFiler.getAiModelDownloadFilePath(getSdkName(), zipName));
    }

    @Override
    public boolean downloaded() {
        File dir = new File(DownloadFiler.getAiModelDownloadFileDir(getSdkName()));
        return zipMd5.equals(getVersion(dir)) && !fileHasLost(dir);
    }

    @Override
    public boolean onComplete() {
        File dir = new File(DownloadFiler.getAiModelDownloadFileDir(getSdkName()));
        boolean result = uncompress(dir) && buildConfig(dir);
        if (result) {
            setVersion(dir, zipMd5);
        }
        return result;
    }
}
