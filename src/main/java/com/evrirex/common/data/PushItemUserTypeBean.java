/*
 * Read-only: userType has no setter and stays null unless written directly.
 */
package com.evrirex.common.data;

/**
 * 设置用户类型的业务消息
 */
public class PushItemUserTypeBean {
    private String userType;

    public String getUserType() {
        return userType;
    }
}
