package com.kwai.koom.javaoom.report;

import java.io.File;

/**
 * Stand-in for KOOM 1.x's HprofUploader (not served): hands a heap dump file to the app.
 */
public interface HprofUploader {
    void upload(File file);

    boolean deleteWhenUploaded();
}
