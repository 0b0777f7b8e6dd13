/*
 * Static helpers for the login module: an 11-digit mobile-number check, debug logging and
 * analytics under one "fusionLogin" tag, a debug-only test switch and the consent sentence.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.config.SDKInfo;
import com.evrirex.lib.log.LoggerFactory;

public class OtherUtils {

    public static boolean isPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Needs length 11, a leading '1' and only digits; "13800000000" passes, "23800000000"
        // fails the prefix, "1380000000" fails the length.
        return phoneNumber.startsWith("1") && phoneNumber.length() == 11 && isNumeric(phoneNumber);
    }

    public static boolean isNumeric(String phoneNumber) {
        // Scans from the last character back, so an empty string returns true; isPhoneNumber
        // screens out empty input first.
        for (int i = phoneNumber.length(); --i >= 0; ) {
            if (!Character.isDigit(phoneNumber.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    public static void log(String message) {
        LoggerFactory.getLogger("fusionLogin").d(message);
    }

    public static void upLog(Context context, String message) {
        UmsAgentManager.umsAgentDebug(context, "fusionLogin", message);
    }

    public static boolean isAutoTest() {
        // The stored switch is read only in a debug build, because && short-circuits.
        return AppConfig.DEBUG && ShareDataManager.getInstance().getBoolean("auto_test_switch", false, 2);
    }

    public static String getPrivacyText() {
        return "我已阅读并同意《" + SDKInfo.appName
                + "用户协议》、《用户个人信息保护政策》和《儿童个人信息保护规则》 ";
    }
}
