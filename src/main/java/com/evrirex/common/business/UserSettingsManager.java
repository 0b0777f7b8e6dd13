/*
 * Eager singleton that saves the chosen province under ShareDataManager scope 1 and reads it back.
 * It returns the caller's default when nothing non-empty is stored.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import com.evrirex.common.sharedata.ShareDataManager;

/**
 * 登录用户在 app 里手动选的设置（目前是地区），存在用户共享参数里
 */
public class UserSettingsManager {
    private static final String SP_USER_SETTINGS_PROVINCE = "sp_user_settings_province";

    private static final UserSettingsManager INSTANCE = new UserSettingsManager();

    private UserSettingsManager() {
    }

    public static UserSettingsManager getInstance() {
        return INSTANCE;
    }

    public void saveUserSettingsProvince(String provinceId) {
        // Saving an empty id brings back the default on the next read.
        ShareDataManager.getInstance().put(SP_USER_SETTINGS_PROVINCE, provinceId, 1);
    }

    /**
     * 用户选过地区时用所选的，否则用账号资料里的地区
     */
    public String getUserSettingsProvince(String defaultProvinceId) {
        String provinceId = ShareDataManager.getInstance().getString(SP_USER_SETTINGS_PROVINCE, "", 1);
        // With nothing saved and default 110, this returns 110; after saving 31, it returns 31.
        return TextUtils.isEmpty(provinceId) ? defaultProvinceId : provinceId;
    }
}
