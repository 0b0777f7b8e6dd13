/*
 * Works out the user's selected province as a ProvinceEntity or an id, and stores selections in
 * ShareDataManager under separate login and tourist keys chosen by AppBll's login state. Reads try
 * the current JSON key, then an older key that is copied forward when found, then a default built
 * from the user profile, and finally the built-in DEFAULT_ProvinceStr. Ids and JSON entities live
 * in separate keys. The id readers return "" for the login state they do not serve.
 */
package com.evrirex.common.business.province;

import android.text.TextUtils;

import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.framework.utils.JsonUtil;

public class XesProvinceUtils {
    /**
     * Its id "100" is also the value getSelectProvinceId falls back to, so both paths agree on the
     * unset province.
     */
    public static final String DEFAULT_ProvinceStr = "{\"alias\":\"未定位\",\"id\":\"100\",\"name\":\"未定位\",\"pronunciation\":\"quanguo\",\"province_id\":\"000000\"}";

    public static String getSelectProvinceId() {
        String provinceId = null;
        ProvinceEntity provinceEntity = getSelectProvinceEntity();
        if (provinceEntity != null) {
            provinceId = provinceEntity.getId();
        } else {
            // The profile area code is used only when no entity came back and the user is logged
            // in.
            if (AppBll.getInstance().isAlreadyLogin()) {
                provinceId = UserBll.getInstance().getMyUserInfoEntity().getAreaCode();
            }
        }
        // An empty value and "0" both count as unset and become "100".
        if (TextUtils.isEmpty(provinceId) || TextUtils.equals("0", provinceId)) {
            provinceId = "100";
        }
        return provinceId;
    }

    public static ProvinceEntity getSelectProvinceEntity() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            getDefaultProvinceEntity();
        }
        // The current key is read first; if it is empty, the older key for the same login state is
        // read and copied into the current key so later calls skip this step.
        String provinceEntityString = getMostNewProvinceEntityString();
        if (TextUtils.isEmpty(provinceEntityString)) {
            provinceEntityString = getHistoryProvinceEntityString();
            if (!TextUtils.isEmpty(provinceEntityString)) {
                saveXesSelectProvinceEntity(provinceEntityString);
            }
        }

        ProvinceEntity currentProvinceEntity = JsonUtil.getEntityFromJson(provinceEntityString, ProvinceEntity.class);
        // JSON that is missing or cannot be parsed falls back to getDefaultProvinceEntity.
        if (currentProvinceEntity == null) {
            currentProvinceEntity = getDefaultProvinceEntity();
        }

        return currentProvinceEntity;
    }

    public static ProvinceEntity getDefaultProvinceEntity() {
        MyUserInfoEntity myUserInfo = UserBll.getInstance().getMyUserInfoEntity();
        ProvinceEntity entity = new ProvinceEntity();
        entity.setId(myUserInfo.getAreaCode());
        String areaName = myUserInfo.getAreaName();
        //去掉后缀，只保留前两个字
        if (!TextUtils.isEmpty(areaName) && areaName.length() >= 2) {
            // Names of zero or one character skip the cut, which keeps substring from throwing on
            // short input.
            areaName = areaName.substring(0, 2);
        }
        entity.setName(areaName);
        // Without a usable profile area code, the whole entity, including the shortened name, is
        // replaced by DEFAULT_ProvinceStr.
        if (TextUtils.isEmpty(entity.getId()) || "0".equals(entity.getId())) {
            entity = JsonUtil.getEntityFromJson(DEFAULT_ProvinceStr, ProvinceEntity.class);
        }
        return entity;
    }

    /**
     * 保存省份id
     *
     * @param provinceId
     */
    public static void saveXesSelectProvinceId(String provinceId) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // getSelectProvinceId takes its id from the JSON entity, not from these keys, so its
        // result changes only when saveXesSelectProvinceEntity is also called.
        if (AppBll.getInstance().isAlreadyLogin()) {
            shareDataManager.put("xes_province_select_key_id_v910", provinceId, 1, true);
        } else {
            shareDataManager.put("xes_tourist_province_tourist_select_key_id_v910", provinceId, 3, true);
        }
    }

    /**
     * 获取登录后的省份id
     *
     * @return
     */
    public static String getLoginProvinceId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return "";
        }
        // Returns "" in tourist mode even when a login id is stored, so this method never exposes
        // the other mode's value.
        if (AppBll.getInstance().isAlreadyLogin()) {
            return shareDataManager.getString("xes_province_select_key_id_v910", "", 1);
        } else {
            return "";
        }
    }

    /**
     * 获取游客的省份id
     *
     * @return
     */
    public static String getTouristProvinceId() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return "";
        }
        if (!AppBll.getInstance().isAlreadyLogin()) {
            return shareDataManager.getString("xes_tourist_province_tourist_select_key_id_v910", "", 3);
        } else {
            return "";
        }
    }

    /**
     * 保存省份对象
     *
     * @param provinceJsonString
     */
    public static void saveXesSelectProvinceEntity(String provinceJsonString) {  //provinceJsonString：省份的json数据
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // getSelectProvinceEntity and getMostNewProvinceEntityString read the JSON written here
        // first.
        if (AppBll.getInstance().isAlreadyLogin()) {
            shareDataManager.put("xes_province_select_key_json_v910", provinceJsonString, 1, true);
        } else {
            shareDataManager.put("xes_tourist_province_select_key_tourist_v910", provinceJsonString, 3, true);
        }
    }

    /**
     * 清理用户选择的省份
     */
    public static void clearLoginProvinceData() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return;
        }
        // Both login keys get empty strings while the tourist keys are untouched, so a tourist
        // selection survives this call.
        shareDataManager.put("xes_province_select_key_json_v910", "", 1, true);
        shareDataManager.put("xes_province_select_key_id_v910", "", 1, true);
    }

    public static String getMostNewProvinceEntityString() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        String provinceEntityString;
        if (AppBll.getInstance().isAlreadyLogin()) {
            provinceEntityString = shareDataManager.getString("xes_province_select_key_json_v910", "", 1);
        } else {
            provinceEntityString = shareDataManager.getString("xes_tourist_province_select_key_tourist_v910", "", 3);
        }
        return provinceEntityString;
    }

    private static String getHistoryProvinceEntityString() {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        if (shareDataManager == null) {
            return null;
        }
        String provinceEntityString;
        // These older keys serve only as the migration source for getSelectProvinceEntity; nothing
        // in this class writes them.
        if (AppBll.getInstance().isAlreadyLogin()) {
            provinceEntityString = shareDataManager.getString("province_select_key", "", 1);
        } else {
            provinceEntityString = shareDataManager.getString("province_select_key_tourist", "", 3);
        }
        return provinceEntityString;
    }
}
