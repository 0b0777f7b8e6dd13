/*
 * Serializable holder that pairs a comment show type with its matching time, plus a showAnim flag.
 * The constructor sets only the first two, so every new bean starts with showAnim true.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.lecchatinteract.entity;

import java.io.Serializable;

public class ChatInteractBean implements Serializable{
    /** 0-9 A-Z +*/
    public String commentShowType;
    /** 对应commentShowType的time*/
    public String commentShowTime;
    /**是否显示动画*/
    public boolean showAnim = true;

    public ChatInteractBean(String commentShowType, String commentShowTime) {
        this.commentShowType = commentShowType;
        this.commentShowTime = commentShowTime;
    }
}
