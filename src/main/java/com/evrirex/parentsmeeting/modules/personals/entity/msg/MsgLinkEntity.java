/*
 * Holds a link message: the address, the title, icon and text parsed from it, an int status, and a
 * public parsing flag that the display reads. Only the address and the content have setters.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 链接消息：地址、解析出的标题、图标和内容，status 3 为解析完成
 */
public class MsgLinkEntity {
    private String url;
    private String title;
    private String favicon;
    private String content;
    /**
     * Reads as 0 until filled, which is not the finished code 3.
     */
    private int status;
    /**
     * 正在解析链接，界面显示解析中
     */
    public boolean isParsing;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }
}
