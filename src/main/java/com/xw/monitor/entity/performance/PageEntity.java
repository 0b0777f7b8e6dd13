/*
 * Fixed pair of a page name and a page id, both set only in the constructor and exposed through
 * getters with no setters.
 */
package com.xw.monitor.entity.performance;

/**
 * 记录页面名和页面唯一标识
 */
public class PageEntity {
    /**
     * 正在进入的页面
     */
    private String pageName;

    /**
     * 页面唯一标识符
     */
    private String pageId;

    public PageEntity(String pageName, String pageId) {
        this.pageName = pageName;
        this.pageId = pageId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getPageId() {
        return pageId;
    }
}
