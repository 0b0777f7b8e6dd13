/*
 * Event whose user type string is fixed when the event is created and is only read afterwards.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.event;

/**
 * 首页接口返回的用户身份（public.user_type），每次首页数据返回时发出
 */
public class UserTypeUpdateEvent {
    private final String userType;

    public UserTypeUpdateEvent(String userType) {
        this.userType = userType;
    }

    public String getUserType() {
        return userType;
    }
}
