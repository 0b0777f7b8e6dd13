package com.evrirex.lib.framework.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.evrirex.lib.framework.are.ContextManager;

/**
 * What differs between the apps built from this code: the app type from the business line, the
 * web user agent, the agreement pages and the ids of the log services. Hosts come from
 * {@link AppHostInfo}, so they follow its local-server setting.
 */
public class AppBaseInfo {
    /** The version of the privacy text; a change asks the user to agree again. */
    private static final int PRIVACY_VER = 1;

    public static boolean isWxAPP() {
        return APPInfoConfig.WX_APPID.equals(SDKInfo.businessLineId);
    }

    public static boolean isHighSchoolApp() {
        return APPInfoConfig.HIGH_SCHOOL_APPID.equals(SDKInfo.businessLineId);
    }

    public static boolean isSubjectApp() {
        return APPInfoConfig.SUBJECT_APPID.equals(SDKInfo.businessLineId);
    }

    public static String getAppName() {
        return SDKInfo.appName;
    }

    /**
     * The text added to a web view's user agent: app id, version and business line, so pages can
     * tell they run in the app. With space the text starts with a blank.
     */
    public static String getWebUa(boolean space) {
        String version = "";
        Context context = ContextManager.getContext();
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                version = info.versionName;
            } catch (Exception e) {
                version = "";
            }
        }
        String ua = "xesApp/" + version + " businessLineId/" + SDKInfo.businessLineId;
        return space ? " " + ua : ua;
    }

    /** Marks a page url of the app's hosts as opened from the app. Other urls stay as they are. */
    public static String uaCheck(String url) {
        if (TextUtils.isEmpty(url) || url.contains("xesApp=1")) {
            return url;
        }
        String main = AppHostInfo.getHostMainStandard();
        if (main == null || !url.startsWith(main)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "xesApp=1";
    }

    private static String page(String path, boolean withVersion) {
        String url = AppHostInfo.getHostMainStandard() + path;
        return withVersion ? url + "?ver=" + PRIVACY_VER : url;
    }

    public static String getPrivacyHtml(boolean withVersion) {
        return page("/h5/agreement/privacy.html", withVersion);
    }

    public static String getUserAgreement(boolean withVersion) {
        return page("/h5/agreement/user.html", withVersion);
    }

    public static String getChildrenAgreement(boolean withVersion) {
        return page("/h5/agreement/children.html", withVersion);
    }

    public static int getPrivacyVer() {
        return PRIVACY_VER;
    }

    /** The key under which the agreed privacy version is stored. */
    public static String getPrivacyKey() {
        return "privacy_version_" + SDKInfo.businessLineId;
    }

    public static String getSecretKey() {
        return "secret_" + SDKInfo.businessLineId;
    }

    public static String getShareUrl() {
        return AppHostInfo.getHostSharePrefix() + "/share/logo.png";
    }

    public static String getMonitorHost() {
        return AppHostInfo.getHost("monitor");
    }

    public static String getMonitorAppIdId() {
        return "monitor_" + SDKInfo.businessLineId;
    }

    public static String getMonitorAppKey() {
        return "monitor_key_" + SDKInfo.businessLineId;
    }

    public static String getUnifyHost() {
        return AppHostInfo.getHost("unifyLog");
    }

    public static String getUnifyAppId() {
        return "unify_" + SDKInfo.businessLineId;
    }

    public static String getUnifyAppKey() {
        return "unify_key_" + SDKInfo.businessLineId;
    }

    public static String getLiveApmHost() {
        return AppHostInfo.getHost("liveApm");
    }

    public static String getLiveApmAppId() {
        return "liveapm_" + SDKInfo.businessLineId;
    }

    public static String getLiveApmAppKey() {
        return "liveapm_key_" + SDKInfo.businessLineId;
    }

    public static String getPerformHost() {
        return AppHostInfo.getHost("perform");
    }

    public static String getPerformAppId() {
        return "perform_" + SDKInfo.businessLineId;
    }

    public static String getPerformAppKey() {
        return "perform_key_" + SDKInfo.businessLineId;
    }
}
