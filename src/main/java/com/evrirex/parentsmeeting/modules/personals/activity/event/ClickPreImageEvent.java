/*
 * Event carrying an image message's id and its on-screen Rect, both fixed at construction. buryId
 * and buryParams are optional extras set afterwards and stay null until they are set.
 */
package com.evrirex.parentsmeeting.modules.personals.activity.event;

import android.graphics.Rect;

import java.util.HashMap;

/**
 * 私信图片点击查看大图：图片消息的id和它在屏幕上的位置
 */
public class ClickPreImageEvent {
    private final String msgId;
    private final Rect rect;
    private String buryId;
    /**
     * Raw HashMap, so readers must cast keys and values themselves.
     */
    private HashMap buryParams;

    public ClickPreImageEvent(String msgId, Rect rect) {
        this.msgId = msgId;
        this.rect = rect;
    }

    public String getMsgId() {
        return msgId;
    }

    public Rect getRect() {
        return rect;
    }

    public String getBuryId() {
        return buryId;
    }

    public void setBuryId(String buryId) {
        this.buryId = buryId;
    }

    public HashMap getBuryParams() {
        return buryParams;
    }

    public void setBuryParams(HashMap buryParams) {
        this.buryParams = buryParams;
    }
}
