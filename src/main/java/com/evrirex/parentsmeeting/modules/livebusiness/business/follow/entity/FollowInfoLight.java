/*
 * Result of a follow request: stat is the status code and msg the message to show, each with a
 * getter and a setter.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.follow.entity;

/**
 * 关注老师的结果：stat 和提示
 */
public class FollowInfoLight {
    private int stat;
    private String msg;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
