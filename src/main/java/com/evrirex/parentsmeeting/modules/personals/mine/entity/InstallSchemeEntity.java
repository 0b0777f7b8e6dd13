/*
 * Holds the Android way to open a tool as a single string field named android, with a plain getter
 * and setter.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;

/**
 * 工具的打开方式
 */
public class InstallSchemeEntity implements Serializable {

    private String android;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }
}
