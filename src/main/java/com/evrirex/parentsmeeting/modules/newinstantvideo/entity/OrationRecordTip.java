/*
 * Serializable bundle of three strings, name, content and postscript, each with a plain getter and
 * setter and no checks, so it can be passed whole through Java serialization; any field never set
 * stays null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.io.Serializable;

/**
 * 录制提示：名称、内容与附言
 */
public class OrationRecordTip implements Serializable {
    private String name;
    private String content;
    private String postscript;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPostscript() {
        return postscript;
    }

    public void setPostscript(String postscript) {
        this.postscript = postscript;
    }
}
