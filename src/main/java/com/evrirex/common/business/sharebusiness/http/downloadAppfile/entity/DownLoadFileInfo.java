/*
 * Public-field entry of the file list; toString prints all five fields on one line.
 */
package com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity;

/**
 * 一个可下载的资源文件（so 库、资源包等）：id、文件名、地址、md5 与类型（1 为 so 压缩包）
 */
public class DownLoadFileInfo {
    public String fileId;
    public String fileName;
    public String fileUrl;
    public String fileMD5;
    /**
     * Is 0 when the key is absent, which is not the so-archive type 1.
     */
    public int fileType;

    @Override
    public String toString() {
        return "DownLoadFileInfo{fileId=" + fileId + ", fileName=" + fileName + ", fileUrl=" + fileUrl
                + ", fileMD5=" + fileMD5 + ", fileType=" + fileType + "}";
    }
}
