/*
 * Keeps the user's privacy switch as "1" (on) or "0" (off), both in a local cache and on the
 * server through UserPrivacyManager. Cache reads are synchronous and default to "1". The online
 * fetch only reports the server's "recommend" value, while the online update writes the cache only
 * after the server answers "success". migrateOldStatus moves a legacy boolean preference into this
 * scheme and deletes it, and every network result goes to an optional PrivacyStatusCallback that
 * may be null.
 */
package com.evrirex.common.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.sharebusiness.http.UserPrivacyManager;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;

import org.json.JSONObject;

public class UserPrivacyBll extends BaseBll {

    public static final String USER_PRIVACY_ENABLED = "1";
    public static final String USER_PRIVACY_DISABLED = "0";

    /**
     * 本地缓存：用户隐私开关
     */
    private static final String USER_PRIVACY_STATUS = "xes_user_privacy_status";

    private final UserPrivacyManager manager;

    public UserPrivacyBll(Context context) {
        super(context);
        manager = new UserPrivacyManager(context);
    }

    /**
     * 读取本地缓存即可
     *
     * @return 用户隐私开关状态
     */
    public String getPrivacyStatusCache() {
        // 默认开启
        return mShareDataManager.getString(USER_PRIVACY_STATUS, USER_PRIVACY_ENABLED, 1);
    }

    /**
     * 从服务器获取用户隐私开关状态
     */
    public void getPrivacyStatusOnline(final PrivacyStatusCallback callback) {
        manager.getPrivacyStatus(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // The cast assumes the payload is a JSON object. A missing "recommend" field
                // reaches the callback as an empty string, and the cache is not touched here.
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                String recommend = object.optString("recommend", "");
                if (callback != null) {
                    callback.onSuccess(recommend);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 更新用户隐私开关状态，且更新本地缓存
     *
     * @param status 用户隐私开关状态
     */
    public void updatePrivacyStatusOnline(final String status, final PrivacyStatusCallback callback) {
        manager.updatePrivacyStatus(status, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Success means the payload's string form is exactly "success". Any other body,
                // even a well-formed object, is reported as failure and leaves the cache
                // unchanged.
                String body = responseEntity.getJsonObject().toString();
                if (TextUtils.equals("success", body)) {
                    // 上传成功后，更新本地缓存
                    updatePrivacyStatusCache(status);
                    if (callback != null) {
                        callback.onSuccess(status);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * 更新用户隐私开关状态的本地缓存
     *
     * @param status 用户隐私开关状态
     */
    public void updatePrivacyStatusCache(String status) {
        // Only the two known values are stored and anything else is ignored. So
        // updatePrivacyStatusOnline("2", ...) can succeed on the server while the cache keeps its
        // old value.
        if (USER_PRIVACY_ENABLED.equals(status)
                || USER_PRIVACY_DISABLED.equals(status)) {
            mShareDataManager.put(USER_PRIVACY_STATUS, status, 1);
        }
    }

    /**
     * 将旧的「SP_ABOUT_PRIVACY_SETTING_STATUS_NEW」中的数据，转交到新的本地此案车以及服务端
     */
    public void migrateOldStatus() {
        // There is nothing to migrate when the store for flag 1 is unavailable.
        if (mShareDataManager.getSelectSP(1) == null) {
            return;
        }
        String spKey = "sp_about_privacy_setting_status_new";
        if (mShareDataManager.hasKey(spKey, 1)) {
            // The legacy value is a boolean that defaults to true and is mapped to "1" or "0"; for
            // example, false becomes "0".
            boolean privacyEnabledBool = mShareDataManager.getBoolean(spKey, true, 1);
            String privacyEnabledString = privacyEnabledBool ? USER_PRIVACY_ENABLED : USER_PRIVACY_DISABLED;
            // 进行数据迁移
            updatePrivacyStatusCache(privacyEnabledString);
            // The cache is written first, and the upload then runs asynchronously with no
            // callback. The legacy key is removed right after, whether or not the upload succeeds,
            // so migration runs once per stored key.
            updatePrivacyStatusOnline(privacyEnabledString, null);
            // 删除老的SharedPreferences
            mShareDataManager.remove(1, spKey);
        }
    }

    /**
     * Receives the results of the online calls. onSuccess gets the server's recommendation for
     * fetches and the submitted status for updates.
     */
    public interface PrivacyStatusCallback {

        void onSuccess(String status);

        void onFailure();
    }
}
