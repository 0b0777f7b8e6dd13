/*
 * Builds the study record root once, at class load, from external storage.
 */
package com.evrirex.common.business.sharebusiness.config;

import android.os.Environment;

import java.io.File;

/**
 * 本地课程的保存位置：学习记录在 STUDY_RECORD_FILEPATH 下按学生分目录
 */
public class LocalCourseConfig {
    /**
     * Ends with a separator, so a student folder name can be appended directly.
     */
    public static final String STUDY_RECORD_FILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "parentsmeeting" + File.separator + "studyrecord" + File.separator;
}
