/*
 * Two string values whose fields and accessors keep their snake_case names. is_show is kept as
 * text, not a boolean, and Serializable lets the object go into an Intent or Bundle.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.entity;

import java.io.Serializable;

/**
 * 点赞证书
 */
public class ThumpUpCertificate implements Serializable {
    private String is_show;
    private String stu_name;

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public String getStu_name() {
        return stu_name;
    }

    public void setStu_name(String stu_name) {
        this.stu_name = stu_name;
    }
}
