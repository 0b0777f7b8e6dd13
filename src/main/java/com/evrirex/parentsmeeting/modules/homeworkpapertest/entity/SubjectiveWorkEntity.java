/*
 * Public-field record of the local answer files checked before an upload, used for logging. It
 * lists per-question file path, size and MD5, plus whether any file was found broken.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.util.List;

/**
 * 上传前检查的本地作答文件（日志用）
 */
public class SubjectiveWorkEntity {
    public String stuId;
    public String userName;
    public String workId;
    /**
     * Summary flag for the whole work, alongside each TestEntity's own isBrokenFile.
     */
    public boolean hasBroken;
    public List<TestEntity> testList;

    public static class TestEntity {
        public String testId;
        public String localFilePath;
        public String fileSize;
        public String fileMD5;
        public boolean isBrokenFile;
    }
}
