/*
 * Serializable holder of a card's jump type and URL, so it can be put into an Intent or Bundle;
 * ItemJumpMgr reads only the URL.
 */
package com.evrirex.parentsmeeting.modules.creative.common.entity;

import java.io.Serializable;

/**
 * 卡片的跳转信息：jumpUrl 由 ItemJumpMgr 打开
 */
public class CtJumpMessage implements Serializable {
    private int jumpType;
    private String jumpUrl;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
