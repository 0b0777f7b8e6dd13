/*
 * Holds app-wide state: device id and channel, account names, login, notification, eye-protect and
 * database flags, and a nested startup config. The constructor reads the two login names, child
 * account type, child name and the from-open flag from ShareDataManager; every other field starts
 * at Java's default (null, false or 0) until a setter runs. Several fields have setters only.
 */
package com.evrirex.common.entity;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * app 级的信息与设置：设备 id、登录账号、通知与护眼开关、启动配置。创建时从 app 共享参数读出上次保存的账号
 */
public class AppInfoEntity {
    private String appUUID;
    private String appChannel;
    private String userName;
    private String loginUserName;
    private String password;
    private int childAccountType;
    private String childUserName;
    private boolean alreadyLogin;
    private boolean fromOpen;
    private boolean notificationOnlyWIFI;
    private boolean notificationMobileAlert;
    private boolean openPushNotice;
    private boolean eyeProtectEnable;
    private boolean newDBVersion;
    /**
     * Final and created with the entity, so callers fill it through getAppInitConfigEntity and
     * never replace it.
     */
    private final AppInitConfigEntity appInitConfigEntity = new AppInitConfigEntity();

    public AppInfoEntity(ShareDataManager shareDataManager) {
        // A missing key gives an empty name here and in the two reads below; a missing account
        // type gives 0 and a missing from-open flag gives false.
        userName = shareDataManager.getString("user_login_name", "", 2);
        loginUserName = shareDataManager.getString("user_new_login_name", "", 2);
        childAccountType = shareDataManager.getInt("user_account_type", 0, 2);
        childUserName = shareDataManager.getString("user_child_name", "", 2);
        fromOpen = shareDataManager.getBoolean("isFromOpen", false, 2);
    }

    public String getAppUUID() {
        return appUUID;
    }

    public void setAppUUID(String appUUID) {
        this.appUUID = appUUID;
    }

    public void setAppChannel(String appChannel) {
        this.appChannel = appChannel;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setChildAccountType(int childAccountType) {
        this.childAccountType = childAccountType;
    }

    /**
     * Returns childUserName; the getter's name differs from the field's.
     */
    public String getChildName() {
        return childUserName;
    }

    public void setChildUserName(String childUserName) {
        this.childUserName = childUserName;
    }

    /**
     * Not loaded in the constructor, so it stays false until setAlreadyLogin runs.
     */
    public boolean isAlreadyLogin() {
        return alreadyLogin;
    }

    public void setAlreadyLogin(boolean alreadyLogin) {
        this.alreadyLogin = alreadyLogin;
    }

    public void setFromOpen(boolean fromOpen) {
        this.fromOpen = fromOpen;
    }

    /**
     * All four notification and eye-protect flags start false and are never read from storage
     * here.
     */
    public boolean isNotificationOnlyWIFI() {
        return notificationOnlyWIFI;
    }

    public void setNotificationOnlyWIFI(boolean notificationOnlyWIFI) {
        this.notificationOnlyWIFI = notificationOnlyWIFI;
    }

    public boolean isNotificationMobileAlert() {
        return notificationMobileAlert;
    }

    public void setNotificationMobileAlert(boolean notificationMobileAlert) {
        this.notificationMobileAlert = notificationMobileAlert;
    }

    public boolean isOpenPushNotice() {
        return openPushNotice;
    }

    public void setOpenPushNotice(boolean openPushNotice) {
        this.openPushNotice = openPushNotice;
    }

    public boolean isEyeProtectEnable() {
        return eyeProtectEnable;
    }

    public void setEyeProtectEnable(boolean eyeProtectEnable) {
        this.eyeProtectEnable = eyeProtectEnable;
    }

    public void setNewDBVersion(boolean newDBVersion) {
        this.newDBVersion = newDBVersion;
    }

    public AppInitConfigEntity getAppInitConfigEntity() {
        return appInitConfigEntity;
    }

    /**
     * 启动时从共享参数读出的 app 配置
     */
    public static class AppInitConfigEntity {
        private int buyCourseDetailPageDurSec;
        private boolean userBehaviorTrackEnabled;
        private String inviteFriendsUrl;
        /**
         * Kept as a String, not a boolean, and stored exactly as the caller passes it.
         */
        private String settingActivityRedPointIsRead;
        private int exchangeCourseEnabled;

        public void setBuyCourseDetailPageDurSec(int buyCourseDetailPageDurSec) {
            this.buyCourseDetailPageDurSec = buyCourseDetailPageDurSec;
        }

        public void setUserBehaviorTrackEnabled(boolean userBehaviorTrackEnabled) {
            this.userBehaviorTrackEnabled = userBehaviorTrackEnabled;
        }

        public void setInviteFriendsUrl(String inviteFriendsUrl) {
            this.inviteFriendsUrl = inviteFriendsUrl;
        }

        public void setSettingActivityRedPointIsRead(String settingActivityRedPointIsRead) {
            this.settingActivityRedPointIsRead = settingActivityRedPointIsRead;
        }

        public void setExchangeCourseEnabled(int exchangeCourseEnabled) {
            this.exchangeCourseEnabled = exchangeCourseEnabled;
        }
    }
}
