/*
 * Carries the result of a promotion check: title, description, content text, a URL and two int
 * codes, type and isCanBuy. RepurchaseEntity.ReasonEntity holds the same text fields and type but
 * has no isCanBuy.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.list;

import java.io.Serializable;

public class PromotionCheckEntity implements Serializable {
    private String content;
    private String description;
    /**
     * An int code, not a boolean. It reads 0 when never set, so an unset value cannot be told
     * apart from a returned 0.
     */
    private int isCanBuy;
    private String title;
    private int type;
    private String url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsCanBuy() {
        return isCanBuy;
    }

    public void setIsCanBuy(int isCanBuy) {
        this.isCanBuy = isCanBuy;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
