/*
 * Carries two strings handed to a browser page, a creation time and a parameter. It has plain
 * getters and setters with no checks, and both values stay null until set.
 */
package com.evrirex.parentsmeeting.module.browser.provider;

/**
 * 打开页面时带来的业务参数,H5 通过 getInfo 取回
 */
public class WxBusinessEntity {
    private String createTime;
    private String param;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
