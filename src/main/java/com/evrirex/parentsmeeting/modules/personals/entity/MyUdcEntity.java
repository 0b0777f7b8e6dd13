/*
 * Public show and url fields with setters only, so readers use the fields directly; show starts
 * false.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 知识地图入口：是否显示及跳转地址
 */
public class MyUdcEntity implements Serializable {

    public boolean show;

    public String url;

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
