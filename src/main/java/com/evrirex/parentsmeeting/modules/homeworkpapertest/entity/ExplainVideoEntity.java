/*
 * Serializable holder for one question's explanation video, pairing a display name with a path;
 * the getters and setters only read and write these two fields.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.io.Serializable;

/**
 * 题目的讲解视频
 */
public class ExplainVideoEntity implements Serializable {
    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
