/*
 * Exposes only getters, so its values are filled by a reflection-based parser. Any key missing
 * from the JSON leaves its field null.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 拍照打卡参数，由 extrakey_jsonparam 的 JSON 解析而来
 */
public class CaptureParams {
    private String businessType;
    private String courseId;
    private String item_id;
    private String taskTitle;
    private String taskContent;
    /**
     * Kept as a string, so callers must parse it and handle null or non-numeric text.
     */
    private String maxImgNum;
    private String stuId;

    public String getBusinessType() {
        return businessType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getItem_id() {
        return item_id;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public String getMaxImgNum() {
        return maxImgNum;
    }

    public String getStuId() {
        return stuId;
    }
}
