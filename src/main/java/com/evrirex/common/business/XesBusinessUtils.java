/*
 * Static helpers for business code. They pick a ShareDataManager flag from the login state, make
 * the status bar transparent, shorten display names and manage the funnel source id used by
 * analytics. The source id flows from a URL query into both ShareDataManager (flag 2) and UmsAgent
 * common data. updateUmsLog then copies the app source, ad-site and site ids from the UmsAgent
 * tray preference into BuryManager's upload parameters. Clearing reverses this, and callers that
 * clear should refresh the log afterwards, as clearSubjectSourceId does.
 */
package com.evrirex.common.business;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.synevex.bury.BuryManager;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgent;
import com.evrirex.lib.analytics.umsagent.UmsAgentTrayPreference;
import com.evrirex.lib.analytics.umsagent.UmsConstants;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.XesLog;

import java.util.regex.Pattern;

import net.grandcentrix.tray.core.ItemNotFoundException;

public class XesBusinessUtils {
    public static final String XES_MALL_FUNNEL_SOURCE_ID = "xes_mall_funnel_source_id";
    /**
     * 根据登录状态返回 ShareDataManager 的存储标识
     */
    public static int getShareDataFlag() {
        // Returns 1 when logged in and 3 otherwise. The login state is read fresh on each call, so
        // the flag follows login changes.
        return AppBll.getInstance().isAlreadyLogin() ? 1 : 3;
    }

    public static final String XES_COMMON_APP_OTHER_FILE_EXISTS = "xes_common_app_other_file_exists";

    /**
     * 设置沉浸式状态栏
     *
     * @param isDeep   true  深色  false 浅色
     */
    public static void setSteep(Activity activity, boolean isDeep) {
        // API 21+ lays content under a transparent status bar, and isDeep adds dark status bar
        // icons only above API 23, so it has no effect on API 21–23. API 19–20 fall back to the
        // translucent flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | (isDeep && Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
            // 设置状态栏颜色
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //一般的手机的状态栏透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 名字截取，如果全是字母或数字，截取前7个字符，否则截取前3个字符，给后面加上"…"
     */
    public static String subName(String name, boolean force) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        // Without force, names shorter than 9 characters are kept as they are.
        if (!force && name.length() < 9) {
            return name;
        }

        int length = 3;
        // Names made only of ASCII letters and digits keep 7 characters, and any other name keeps
        // 3. For example, "abcdefghij" gives "abcdefg…" and a 9-character Chinese name gives its
        // first 3 characters plus "…".
        if (Pattern.matches("^[a-zA-Z0-9]+$", name)) {
            length = 7;
        }

        // A cut happens only when at least two characters would be dropped. With force, the
        // 8-letter "abcdefgh" is returned whole rather than trading one letter for an ellipsis.
        return name.length() > length + 1 ? name.substring(0, length) + "…" : name;
    }

    /**
     * 老师名字截取，长度（中文计2）超过8时截取并加上"…"；isShowChinese 为 true 时在末尾加上"等"
     */
    public static String getTeacherName(String name, boolean isShowChinese) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // The weighted length decides whether to cut, but the cut itself counts characters. A
        // weighted length above 8 implies at least 5 characters, so the 3- and 4-character
        // substrings below are in range. For example, six Chinese characters weigh 12 and become
        // the first four plus "…", or the first three plus "…等" when isShowChinese is set.
        int length = stringLength(name);
        if (isShowChinese) {

            if (length > 8) {
                name = name.substring(0, 3) + "…";
                name += "等";
            } else {
                name += "等";
            }
        } else {
            if (length > 8) {
                name = name.substring(0, 4) + "…";
            }
        }

        return name;
    }

    // 计算字符串长度，中文字符计2，其他字符计1
    public static int stringLength(String value) {
        int valueLength = 0;
        // Only U+4E00–U+9FA5 counts as 2; other CJK characters, full-width punctuation and each
        // half of a surrogate pair count as 1. A null value throws NullPointerException.
        String chinese = "[\u4e00-\u9fa5]";
        // 获取字段值的长度，如果含中文字符，则每个中文字符长度为2，否则为1
        for (int i = 0; i < value.length(); i++) {
            // 获取一个字符
            String temp = value.substring(i, i + 1);
            // 判断是否为中文字符
            if (temp.matches(chinese)) {
                // 中文字符长度为2
                valueLength += 2;
            } else {
                // 其他字符长度为1
                valueLength += 1;
            }
        }
        return valueLength;
    }

    public static void setXesFunnelSourceID(String sourceid) {
        XesLog.d("202020202020202" + "setXesFunnelSourceID:" + sourceid +
                " appsourceid:" + sourceid);
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        // An empty id clears the stored value but leaves UmsAgent common data as it was.
        if (TextUtils.isEmpty(sourceid)) {
            if (shareDataManager != null) {
                shareDataManager.put(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
            }
            return;
        }

        // The id is handed to UmsAgent before being stored, with the other common fields passed as
        // empty strings.
        UmsAgent.setCommonData(ContextManager.getContext(), sourceid, "", "", "");
        if (shareDataManager != null) {
            shareDataManager.put(XES_MALL_FUNNEL_SOURCE_ID, sourceid, 2);
        }
    }

    public static void clearXesFunnelSourceID( boolean isDebug) {

        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        String souceid = "";
        if (shareDataManager != null) {
            souceid = shareDataManager.getString(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
        }
        String appsourceid = "";
        // A missing tray entry is caught, which leaves appsourceid empty.
        try {
            appsourceid = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID);
        } catch (ItemNotFoundException e) {
            e.printStackTrace();
        }
        // In debug mode the two ids are only logged, and nothing is cleared.
        if (isDebug) {
            XesLog.d("202020202020202" + "souceid:" + souceid + " appsourceid:" + appsourceid);
        } else {
            // UmsAgent common data is reinitialized only when the tray id matches the stored id.
            // When neither is set, both are empty and still match. The stored id is cleared either
            // way.
            if (TextUtils.equals(souceid, appsourceid)) {
                UmsAgent.initCommonData(ContextManager.getContext());
            }
            if (shareDataManager != null) {
                shareDataManager.put(XES_MALL_FUNNEL_SOURCE_ID, "", 2);
            }

            XesLog.d("202020202020202" + "clear:" + souceid + " appsourceid:" + appsourceid);
        }
    }

    public static void setUmsLog(String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            Uri uri = Uri.parse(url);
            // Only a URL with a non-empty xeswx_sourceid query parameter changes anything; for
            // example, xeswx_sourceid=42 stores "42" and refreshes the log. Parse errors are
            // caught and printed.
            String xeswx_sourceid = uri.getQueryParameter("xeswx_sourceid");
            if (TextUtils.isEmpty(xeswx_sourceid)) {
                return;
            }
            XesBusinessUtils.setXesFunnelSourceID(xeswx_sourceid);
            updateUmsLog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateUmsLog() {
        // Skipped when no upload-parameter object is registered. Missing entries become empty
        // segments, so with nothing set the log is ",,".
        if (BuryManager.getUpParamInterface() != null) {
            BuryManager.getUpParamInterface().log = UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SOURCE_ID, "") + ","
                    + UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_ADSITE_ID, "") + ","
                    + UmsAgentTrayPreference.getInstance().getString(UmsConstants.UMSAGENT_XES_APP_SITE_ID, "");
        }
    }

    public static void clearSubjectSourceId()
    {
        // Clearing must come first so that the refreshed log reads the tray values after any
        // reinitialization.
        XesBusinessUtils.clearXesFunnelSourceID(false);
        XesBusinessUtils.updateUmsLog();
    }
}
