/*
 * Client-side parameters for an advert slot request, held in plain fields with getters and
 * setters.
 */
package com.evrirex.parentsmeeting.module.advertmanager.entity;

import java.io.Serializable;

/**
 * 广告位客户端参数，请求时转为json放在client字段
 */
public class ClientEntity implements Serializable {
    /**
     * Free text, not checked or parsed here.
     */
    private String version;
    /**
     * 请求的广告条数，0为不限
     */
    private int advert_num;
    /**
     * Stored as an int flag that defaults to 0 when never set.
     */
    private int is_first_login;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Kept as an int, so a count that was never set reads as 0, which by the field's rule means no
     * limit.
     */
    public int getAdvert_num() {
        return advert_num;
    }

    public void setAdvert_num(int advert_num) {
        this.advert_num = advert_num;
    }

    public int getIs_first_login() {
        return is_first_login;
    }

    public void setIs_first_login(int is_first_login) {
        this.is_first_login = is_first_login;
    }
}
