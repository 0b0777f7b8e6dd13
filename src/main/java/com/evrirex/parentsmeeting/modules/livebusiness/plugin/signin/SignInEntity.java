/*
 * Holds a sign-in's ids and PK type as plain data. stuCouId is its only String field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.signin;

public class SignInEntity {
    /**
     * These fields are package-private, so code in this package can set them directly, bypassing
     * the setters. Unset ints stay 0 and stuCouId stays null.
     */
    int planId;
    int stuId;
    int bizId;
    int pkType;
    String stuCouId;

    public String getStuCouId() {
        return stuCouId;
    }

    public void setStuCouId(String stuCouId) {
        this.stuCouId = stuCouId;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }
}
