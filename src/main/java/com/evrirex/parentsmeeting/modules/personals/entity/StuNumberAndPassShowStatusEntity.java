/*
 * Two independent display flags with a getter and setter each; a new instance reports both as
 * false until the setters run, and setting one leaves the other unchanged.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 学号、通行证是否显示
 */
public class StuNumberAndPassShowStatusEntity implements Serializable {

    private boolean showStuid;
    private boolean showPass;

    public boolean isShowStuid() {
        return showStuid;
    }

    public void setShowStuid(boolean showStuid) {
        this.showStuid = showStuid;
    }

    public boolean isShowPass() {
        return showPass;
    }

    public void setShowPass(boolean showPass) {
        this.showPass = showPass;
    }
}
