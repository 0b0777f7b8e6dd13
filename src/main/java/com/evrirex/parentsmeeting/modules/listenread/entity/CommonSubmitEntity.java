/*
 * Holds the message text of a generic submit response. toString prints it quoted.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

/**
 * Desc:通用提交返回json数据
 */

public class CommonSubmitEntity {
    public String msg;
    @Override
    public String toString() {
        return "CommonSubmitEntity{" +
                "msg='" + msg + '\'' +
                '}';
    }
}
