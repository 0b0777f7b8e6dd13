/*
 * Holds a tool package's file path and its MD5 string as a Serializable bean. The two values are
 * stored side by side, and nothing here checks the file against the hash.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;

/**
 * 工具的安装包
 */
public class DownloadFileEntity implements Serializable {

    private String filePath;
    /**
     * Kept as given, so its letter case and format are whatever the source supplied.
     */
    private String fileMD5;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMD5() {
        return fileMD5;
    }

    public void setFileMD5(String fileMD5) {
        this.fileMD5 = fileMD5;
    }
}
