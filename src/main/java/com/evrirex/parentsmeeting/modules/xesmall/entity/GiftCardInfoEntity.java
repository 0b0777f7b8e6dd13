/*
 * Holds one gift-card entry as a content string plus an int type code. The type reads 0 until set
 * and is not checked against any range here.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class GiftCardInfoEntity implements Serializable {
    private String content;
    private int type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
