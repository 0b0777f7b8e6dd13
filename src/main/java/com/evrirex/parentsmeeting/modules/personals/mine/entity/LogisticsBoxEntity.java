/*
 * Serializable pair of a boolean flag and an h5_url string, exposed only through plain accessors
 * with no checks; until they are set they hold false and null.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;

/**
 * @Description 物流入口
 */
public class LogisticsBoxEntity implements Serializable{
    private boolean					exists;
    private String                  h5_url;

    public boolean isExists() {
        return exists;
    }

    public void setExists(boolean exists) {
        this.exists = exists;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }
}
