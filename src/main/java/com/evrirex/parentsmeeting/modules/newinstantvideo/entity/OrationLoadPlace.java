/*
 * Wraps one prompt string fixed by the constructor; with no setter, changing the text needs a new
 * instance.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

/**
 * 列表中的占位项：加载中、无视频或失败的提示文字
 */
public class OrationLoadPlace {
    private String text;

    public OrationLoadPlace(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
