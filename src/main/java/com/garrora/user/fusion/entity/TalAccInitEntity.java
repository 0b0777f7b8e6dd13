/*
 * Init result bean for the account SDK: an int switch for one-click login, a package digest, and
 * client and package lists. Both lists start as empty ArrayLists, so a fresh instance returns
 * empty lists rather than null, though the setters may still store null.
 */
package com.garrora.user.fusion.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK初始化配置：一键登录开关、可共享登录的应用列表及其摘要
 */
public class TalAccInitEntity {
    private int auth_login_switch;
    private String pkg_md5;
    private List<String> clients = new ArrayList<>();
    private List<String> packages = new ArrayList<>();

    public int getAuth_login_switch() {
        return auth_login_switch;
    }

    public void setAuth_login_switch(int auth_login_switch) {
        this.auth_login_switch = auth_login_switch;
    }

    public String getPkg_md5() {
        return pkg_md5;
    }

    public void setPkg_md5(String pkg_md5) {
        this.pkg_md5 = pkg_md5;
    }

    public List<String> getClients() {
        return clients;
    }

    public void setClients(List<String> clients) {
        this.clients = clients;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void setPackages(List<String> packages) {
        this.packages = packages;
    }
}
