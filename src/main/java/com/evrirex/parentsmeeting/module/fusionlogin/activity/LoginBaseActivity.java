package com.evrirex.parentsmeeting.module.fusionlogin.activity;

import android.text.TextUtils;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.R;

/**
 * Base of the pages that follow login (grade, city, password, invite, identity check): a light
 * status bar in the page colour, and the toast for a failed account request.
 */
public class LoginBaseActivity extends XesBaseActivity {

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }

    /**
     * The SDK error message, else the first default message, else the fixed failure text.
     */
    protected void showFailedToast(TalAccErrorMsg errorMsg, String... defMessage) {
        String message = "修改失败";
        if (null != errorMsg && !TextUtils.isEmpty(errorMsg.getMsg())) {
            message = errorMsg.getMsg();
        } else if (null != defMessage && defMessage.length > 0 && !TextUtils.isEmpty(defMessage[0])) {
            message = defMessage[0];
        }
        XesToastUtils.showToast(message);
    }
}
