/*
 * Mutable bean holding the student's irc id and password as strings, both null until set.
 */
package com.evrirex.base.live.framework.http.bean;

/**
 * 学生的 irc 身份（psId 和密码）
 */
public class Psim {
    private String psId;
    private String psPwd;

    public String getPsId() {
        return psId;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public String getPsPwd() {
        return psPwd;
    }

    public void setPsPwd(String psPwd) {
        this.psPwd = psPwd;
    }
}
