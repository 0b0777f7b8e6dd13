/*
 * Serializable segment of explanation text, either text content or an image url as told by type.
 * Its width and height arrive as strings under num_width and num_height and are parsed to int on
 * every read. OratorOrationRecord passes a list of these to OratorPlanScore to build mixed text
 * and image display data.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * 解析文字中的一段：文字或图片（type）及其尺寸
 */
public class OrationTextValue implements Serializable {
    private String type;
    private String content;
    private String url;
    @SerializedName("num_width")
    private String numWidth;
    @SerializedName("num_height")
    private String numHeight;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @throws NumberFormatException 宽度不是整数时
     */
    public int getNumWidth() {
        // A missing width throws too, because parseInt rejects null; "120" gives 120.
        return Integer.parseInt(numWidth);
    }

    public void setNumWidth(String numWidth) {
        this.numWidth = numWidth;
    }

    /**
     * @throws NumberFormatException 高度不是整数时
     */
    public int getNumHeight() {
        return Integer.parseInt(numHeight);
    }

    public void setNumHeight(String numHeight) {
        this.numHeight = numHeight;
    }
}
