/*
 * Plain holder of a download's url, folder, file name and expected md5; createFileInfo only fills
 * the four public fields.
 */
package com.evrirex.common.network.download;

/**
 * 一个下载：地址、保存目录、文件名与校验用的 md5（为空时不校验）
 */
public class DownLoadInfo {
    public String url;
    public String folderPath;
    public String fileName;
    public String md5;

    public static DownLoadInfo createFileInfo(String url, String folderPath, String fileName, String md5) {
        DownLoadInfo info = new DownLoadInfo();
        info.url = url;
        info.folderPath = folderPath;
        info.fileName = fileName;
        info.md5 = md5;
        return info;
    }
}
