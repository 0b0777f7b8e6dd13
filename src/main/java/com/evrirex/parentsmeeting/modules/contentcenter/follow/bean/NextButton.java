/*
 * Holds a single scheme string, readable through a getter and with no setter.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.bean;

/**
 * 学习卡片上的“下一个”按钮：点击打开其跳转地址
 */
public class NextButton {
    private String scheme;

    public String getScheme() {
        return scheme;
    }
}
