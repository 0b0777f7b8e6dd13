/*
 * Copies an account-sharing reply from the account SDK into app-side types. It keeps the remind
 * flag, the message, and a list of AppInfo built from each app's icon and name.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.entity;

import com.garrora.user.fusion.entity.TalAccResp;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号在其他应用中共享的提示：是否提醒、提示文案、共享的应用列表
 */
public class LoginAccountShareEntity {
    public int shouldRemind;
    private String message;
    private List<AppInfo> applist;

    /**
     * resp is dereferenced at once, so it must not be null. applist stays null when the reply has
     * no list, and becomes an empty list when the reply's list is empty.
     */
    public LoginAccountShareEntity(TalAccResp.AccountSharedInfoResp resp) {
        shouldRemind = resp.should_remind;
        message = resp.message;
        if (resp.applist != null) {
            applist = new ArrayList<>();
            for (TalAccResp.AccountSharedInfoResp.AppInfo info : resp.applist) {
                applist.add(new AppInfo(info.icon, info.name));
            }
        }
    }

    public String getMessage() {
        return message;
    }

    public List<AppInfo> getApplist() {
        return applist;
    }

    public static class AppInfo {
        private final String icon;
        private final String name;

        public AppInfo(String icon, String name) {
            this.icon = icon;
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getName() {
            return name;
        }
    }
}
