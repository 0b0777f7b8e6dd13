/*
 * Keeps the login state in memory fields and mirrors each change into SharedPreferences under four
 * keys, with numbers stored as strings. initStorage must run before the getters return anything
 * saved earlier. saveLogin, saveIdentityMode, setModifiedToken and logout each change the fields
 * first, then write all four values through save. initBroadCast registers a heartbeat receiver
 * that calls logout when a notice arrives while logged in.
 */
package com.garrora.user.fusion.manager;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.garrora.user.fusion.config.TalAccConstant;
import com.garrora.user.fusion.http.TalHttpCallBack;
import com.garrora.user.fusion.http.TalHttpManager;
import com.garrora.user.fusion.http.TalHttpRequestParams;
import com.garrora.user.fusion.util.TalAccLoggerFactory;
import com.garrora.user.fusion.util.TalAccStoreUtil;

/**
 * 登录态：token、登录状态、token类型、身份，保存在SDK存储中。
 * 退出登录时清除登录态、通知服务端，并发送退出登录广播（getLogoutAction）。
 */
public class TalAccSessionApiImp implements ITalAccSessionApi {
    /**
     * Storage keys; renaming any of them leaves state saved under the old name unread.
     */
    private static final String SP_TOKEN = "sp_tal_acc_token";
    private static final String SP_LOGIN_STATUS = "sp_tal_acc_login_status";
    private static final String SP_TOKEN_TYPE = "sp_tal_acc_token_type";
    private static final String SP_IDENTITY_MODE = "sp_tal_acc_identity_mode";
    /**
     * volatile lets the double-checked getInstance hand every thread a fully constructed instance.
     */
    private static volatile TalAccSessionApiImp instance;

    /**
     * Starts as "" rather than null, so getToken returns "" before initStorage runs.
     */
    private String token = "";
    /**
     * Read by the heartbeat receiver to decide whether a notice triggers logout.
     */
    private int loginStatus;
    private int tokenType;
    private int identityMode;

    private TalAccSessionApiImp() {
    }

    public static TalAccSessionApiImp getInstance() {
        if (instance == null) {
            synchronized (TalAccSessionApiImp.class) {
                if (instance == null) {
                    instance = new TalAccSessionApiImp();
                }
            }
        }
        return instance;
    }

    /**
     * 读取已保存的登录态
     */
    void initStorage() {
        TalAccStoreUtil store = store();
        token = store.getValue(SP_TOKEN, "");
        // parseInt turns an unparsable stored value into 0, e.g. "x" reads as logged out.
        loginStatus = parseInt(store.getValue(SP_LOGIN_STATUS, "0"));
        tokenType = parseInt(store.getValue(SP_TOKEN_TYPE, "0"));
        identityMode = parseInt(store.getValue(SP_IDENTITY_MODE, "0"));
    }

    /**
     * 心跳广播：账号在别处登录或被下线时退出登录，type 为下线类型
     */
    void initBroadCast() {
        Application application = TalAccSdk.getInstance().getApplication();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Notices are ignored while logged out, so a notice that arrives after logout does
                // not send a second logout broadcast.
                if (loginStatus == 1) {
                    // A notice without a type extra is treated as type 1.
                    logout(intent.getIntExtra("type", 1));
                }
            }
        };
        IntentFilter filter = new IntentFilter(TalAccSdk.getInstance().getHeartAction());
        // From API 33 the flagged form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts from
        // other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    /**
     * 账号登录成功后保存登录态
     */
    void saveLogin(String talToken, int talMode) {
        // A null token is stored as "".
        token = talToken == null ? "" : talToken;
        // Login status follows the token: tal_token "" gives loginStatus 0 and tokenType 0 even
        // after a successful login call.
        loginStatus = TextUtils.isEmpty(token) ? 0 : 1;
        tokenType = loginStatus;
        identityMode = talMode;
        save();
    }

    void saveIdentityMode(int mode) {
        identityMode = mode;
        // save writes all four keys, not only the mode.
        save();
    }

    /**
     * Each setValue applies its own edit, so the four writes are separate asynchronous commits.
     */
    private void save() {
        TalAccStoreUtil store = store();
        store.setValue(SP_TOKEN, token);
        store.setValue(SP_LOGIN_STATUS, String.valueOf(loginStatus));
        store.setValue(SP_TOKEN_TYPE, String.valueOf(tokenType));
        store.setValue(SP_IDENTITY_MODE, String.valueOf(identityMode));
    }

    @Override
    public int getLoginStatus() {
        return loginStatus;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public int getTokenType() {
        return tokenType;
    }

    @Override
    public int getIdentityMode() {
        return identityMode;
    }

    /**
     * 业务方换取登录态后回传的 token，空 token 不接受
     */
    @Override
    public boolean setModifiedToken(String modifiedToken) {
        // An empty token returns false and leaves the state unchanged.
        if (TextUtils.isEmpty(modifiedToken)) {
            return false;
        }
        token = modifiedToken;
        loginStatus = 1;
        // A tokenType of 0 is raised to 1, while a nonzero type from an earlier login is kept.
        if (tokenType == 0) {
            tokenType = 1;
        }
        save();
        return true;
    }

    @Override
    public void logout(int snsOffline) {
        logout(snsOffline, "");
    }

    @Override
    public void logout(int snsOffline, String from) {
        // The old token is captured before the fields are cleared, so the server can be told which
        // token ended.
        String oldToken = token;
        token = "";
        loginStatus = 0;
        tokenType = 0;
        identityMode = 0;
        // Local state is cleared and saved first, so the getters report logged out even if the
        // server call below fails or never answers.
        save();
        // With no token there is nothing to end on the server, and only the local broadcast goes
        // out.
        if (!TextUtils.isEmpty(oldToken)) {
            TalHttpRequestParams params = new TalHttpRequestParams();
            params.addBodyParam("tal_token", oldToken);
            // The callback ignores the result; logout neither waits for the server nor depends on
            // its answer.
            TalHttpManager.getInstance().postWithDefaultParam(TalAccConstant.GET_TAL_URL_LOGOUT(), params, new TalHttpCallBack() {
                @Override
                public void onSuccess(Object obj) {
                }
            });
        }
        TalAccLoggerFactory.getLogger(TalAccSdk.TAG).i("logout " + snsOffline + " " + from);
        Application application = TalAccSdk.getInstance().getApplication();
        Intent intent = new Intent(TalAccSdk.getInstance().getLogoutAction());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(application.getPackageName());
        // type carries the offline reason passed in, and from carries the caller's tag, which is
        // "" when the one-argument logout is used.
        intent.putExtra("type", snsOffline);
        intent.putExtra("from", from);
        application.sendBroadcast(intent);
    }

    private TalAccStoreUtil store() {
        // The store is bound to the SDK's application, so every read or write here needs TalAccSdk
        // to hold the application already.
        return TalAccStoreUtil.getSharedPrefUtil(TalAccSdk.getInstance().getApplication());
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
