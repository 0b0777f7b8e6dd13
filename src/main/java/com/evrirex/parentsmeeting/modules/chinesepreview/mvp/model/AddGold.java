/*
 * Server data holding the gold earned by sharing, as text.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

/**
 * 分享后得到的金币数
 */
public class AddGold {
    private String shareNum;

    public String getShareNum() {
        return shareNum;
    }
}
