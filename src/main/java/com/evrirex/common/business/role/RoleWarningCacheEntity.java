/*
 * Mutable bean with no checks. All three fields are null until set, and the tab index is kept as
 * an unparsed string.
 */
package com.evrirex.common.business.role;

import android.net.Uri;

/**
 * 等待切换身份后跳转的目标：目标页、目标身份和首页tab
 */
public class RoleWarningCacheEntity {
    private Uri targetUri;
    /**
     * Any string is accepted; no role value is checked here.
     */
    private String targetRole;
    private String tabIndex;

    public Uri getTargetUri() {
        return targetUri;
    }

    public void setTargetUri(Uri targetUri) {
        this.targetUri = targetUri;
    }

    public String getTargetRole() {
        return targetRole;
    }

    public void setTargetRole(String targetRole) {
        this.targetRole = targetRole;
    }

    public String getTabIndex() {
        return tabIndex;
    }

    public void setTabIndex(String tabIndex) {
        this.tabIndex = tabIndex;
    }
}
