/*
 * Help-center notice text with an integer display switch; this class only stores both and leaves
 * checking display to callers.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;

/**
 * 帮助中心公告，display 为 1 时显示
 */
public class HelpCenterNotificationsEntity implements Serializable {

    /**
     * Reads 0 when unset.
     */
    private int display;
    private String notification;

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }
}
