/*
 * Builds the URL of the customer-service chat H5 page and opens it through StartPath.
 * openCustomService converts a caller-side source constant into a key value that depends on the
 * app-type flags in AppBaseInfo. It then appends channelId and any extra map entries as query
 * parameters and starts the URL from the given Activity or the top one. pushOpenCustomService and
 * getCustomService2Key reuse the same base URL but pass the key through without mapping.
 */
package com.evrirex.lib.xesrouter.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.framework.utils.ActivityUtils;

import java.util.Map;
import java.util.Set;

/**
 * @describe 咨询 全局跳转
 * <p>
 */
public class CustomServiceProvider {
    /**
     * This is computed once, at class initialisation, from AppHostInfo, so a host value changed
     * later is not reflected here.
     */
    private static final String CustomServiceUrl = AppHostInfo.getHostAppCommentXue() + "/polymerh5/app/#/chat";


    /**
     * 我的页面-在线客服 渠道
     */
    public static final String CHANNEL_ID_1 = "1";
    /**
     * 超链接入口 渠道
     */
    public static final String CHANNEL_ID_28 = "28";
    /**
     * 在线客服 渠道
     */
    public static final String CHANNEL_ID_29 = "29";


    /**
     * 老高中
     * 主站调起客服聊天框
     */
    public static final String CUSTOM_SERVICE_FROM_7 = "7";

    /**
     * 主站-我要提分_挽单
     */
    public static final String CUSTOM_SERVICE_FROM_10 = "10";
    /**
     * 主站-我要提分_17届入口
     */
    public static final String CUSTOM_SERVICE_FROM_17 = "17";

    /**
     * 主站-我要提分_我要考清华
     */
    public static final String CUSTOM_SERVICE_FROM_11 = "11";

    /**
     * 首页顶部
     */

    public static final String CUSTOM_SERVICE_FROM_12 = "12";
    /**
     * 活动页底部
     */
    public static final String CUSTOM_SERVICE_FROM_13 = "13";

    /**
     * 升级插页
     */
    public static final String CUSTOM_SERVICE_FROM_14 = "14";

    /**
     * 直播列表
     */

    public static final String CUSTOM_SERVICE_FROM_15 = "15";


    /**
     * The class is used only through its static methods, so construction always throws.
     */
    private CustomServiceProvider() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Uses no channel and no extra parameters.
     */
    public static void openCustomService(Context context, String key) {
        openCustomService(context, key, null, null);
    }

    public static void openCustomService(Context context, String key, String channelId) {
        openCustomService(context, key, channelId, null);
    }

    /**
     * @param key   来源常量 CUSTOM_SERVICE_FROM_*，按应用类型换算为 key 参数
     * @param model 其他以Map形式传递
     *
     */
    public static void openCustomService(Context context, String key, String channelId, Map<String, String> model) {
        // from stays empty when key matches no case, or when the app-type check for that case
        // fails; no key parameter is then sent.
        String from = "";

        // A switch on a String throws NullPointerException for a null key, so key must be
        // non-null.
        switch (key) {
            case CUSTOM_SERVICE_FROM_7:
                // FROM_7 and FROM_17 yield a key only in the Wx app; in every other app type they
                // add nothing.
                if (AppBaseInfo.isWxAPP()) {
                    from = "7";
                }
                break;
            case CUSTOM_SERVICE_FROM_10:
                // The subject-app check comes first, so it wins if both flags are true. For
                // example, FROM_10 gives "202" in a subject app, "225" in a high-school app and
                // "1" otherwise.
                if (AppBaseInfo.isSubjectApp()) {
                    from = "202";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "225";
                    } else {
                        from = "1";
                    }
                }
                break;
            case CUSTOM_SERVICE_FROM_17:
                if (AppBaseInfo.isWxAPP()) {
                    from = "3";
                }
                break;
            case CUSTOM_SERVICE_FROM_11:
                if (AppBaseInfo.isSubjectApp()) {
                    from = "207";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "230";
                    } else {
                        from = "8";
                    }
                }
                break;
            case CUSTOM_SERVICE_FROM_12:
                // FROM_12 shares 202/225 with FROM_10 and differs only in its default, "41".
                if (AppBaseInfo.isSubjectApp()) {
                    from = "202";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "225";
                    } else {
                        from = "41";
                    }
                }
                break;
            case CUSTOM_SERVICE_FROM_13:
                if (AppBaseInfo.isSubjectApp()) {
                    from = "206";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "229";
                    } else {
                        from = "10";
                    }
                }
                break;
            case CUSTOM_SERVICE_FROM_14:
                if (AppBaseInfo.isSubjectApp()) {
                    from = "210";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "233";
                    } else {
                        from = "11";
                    }
                }
                break;
            case CUSTOM_SERVICE_FROM_15:
                if (AppBaseInfo.isSubjectApp()) {
                    from = "208";
                } else {
                    if (AppBaseInfo.isHighSchoolApp()) { //高中
                        from = "231";
                    } else {
                        from = "3";
                    }
                }
                break;
        }

        // Each parameter is prefixed with "&" only when text already precedes it, so the query
        // never starts with a separator. For example, from "202", channelId "29" and a model of
        // {a=b} give "key=202&channelId=29&a=b".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(from)) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("&");
            }
            builder.append("key=" + from);
        }

        if (!TextUtils.isEmpty(channelId)) {
            if (!TextUtils.isEmpty(builder)) {
                builder.append("&");
            }
            builder.append("channelId=" + channelId);
        }

        if (model != null) {
            Set<Map.Entry<String, String>> set = model.entrySet();
            if (set != null) {
                for (Map.Entry<String, String> item : set) {
                    if (item == null) continue;
                    if (!TextUtils.isEmpty(builder)) {
                        builder.append("&");
                    }
                    // Keys and values are appended as given, without URL encoding, and a null
                    // value becomes the text "null". Callers must pre-encode any special
                    // characters.
                    builder.append(item.getKey() + "=" + item.getValue());

                }
            }
        }

        String url = CustomServiceUrl;
        // With no parameters at all, the bare base URL is used, without a "?".
        if (!TextUtils.isEmpty(builder)) {
            url = String.format("%s?%s", url, builder.toString());
        }
        Activity topActivity;
        // A passed Activity is preferred. Otherwise the top activity is used, and if there is none
        // the call does nothing.
        if (context instanceof Activity) {
            topActivity = (Activity) context;
        } else {
            topActivity = ActivityUtils.getTopActivity();
        }
        if (topActivity != null) {
            StartPath.start(topActivity, url);
        }
    }

    /**
     * 消息推送打开
     * @param key     常量
     */
    public static Intent pushOpenCustomService(Context context, String key) {
        // If the class lookup fails, the Intent returned has no component, flags or data, because
        // those steps come after setClass.
        Intent intent = new Intent();
        try {
            // The target is resolved by name at run time, so this code has no compile-time
            // reference to that activity class.
            intent.setClass(context, Class.forName("com.evrirex.parentsmeeting.module.browser.activity.BrowserActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            StringBuilder builder = new StringBuilder(CustomServiceUrl);
            // The key is used raw here, with none of the app-type mapping done in
            // openCustomService.
            if (!TextUtils.isEmpty(key)) {
                builder.append("?");
                builder.append("key=" + key);
            }
            intent.setData(Uri.parse(builder.toString()));


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return intent;

    }


    /**
     * Returns the base URL with "?key=" plus the raw key. For example, "29" gives base+"?key=29",
     * and null or empty returns the base alone.
     */
    public static String getCustomService2Key(String key) {
        String keyParm = TextUtils.isEmpty(key) ? "" : "key=" + key;
        String url = CustomServiceUrl;
        if (!TextUtils.isEmpty(keyParm)) {
            return String.format("%s?%s", url, keyParm);
        }
        return url;
    }

}
