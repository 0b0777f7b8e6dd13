/*
 * Holds the image URL of a shareable business card, filled from JSON.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.mvp.share;

/**
 * 名片卡：分享用的名片图片地址
 */
public class ShareBusinessCardEntity {
    private String url;

    public String getUrl() {
        return url;
    }
}
