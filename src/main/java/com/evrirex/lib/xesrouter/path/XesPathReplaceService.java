/*
 * Rewrites route paths for ARouter before navigation, as the path-replace service registered under
 * CommonRoute.XES_PATH_REPLACE_SERVICE. init builds a table of old-to-new paths, and forString
 * swaps in the new path when one is found. Calls made before init find a null map, so those paths
 * pass through unchanged. forUri returns every Uri unchanged.
 */
package com.evrirex.lib.xesrouter.path;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.PathReplaceService;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.path.business.StudyCenterRoute;

import java.util.HashMap;
import java.util.Map;

/**
 * 替换UI层URL：表示 URL 替换 （路由）
 * <p>
 * 用于URL地址替换
 */
@Route(path = CommonRoute.XES_PATH_REPLACE_SERVICE)
public class XesPathReplaceService implements PathReplaceService {

    /***
     * key:路径跳转路由 ，value : 新的路径跳转路由
     * */
    private Map<String, String> pathReleaseMap;

    @Override
    public String forString(String path) {
        // The lookup happens once, with no chaining, and an empty replacement counts as no entry.
        // For example, "/mall/shoppingCartList/xrsmodule" becomes "/shoppingCart/List/xrsmodule"
        // and is not looked up again.
        if (pathReleaseMap != null && pathReleaseMap.containsKey(path)) {
            String newPath = pathReleaseMap.get(path);
            if (!TextUtils.isEmpty(newPath)) {
                return newPath;
            }
        }
        return path;
    }

    @Override
    public Uri forUri(Uri uri) {
        return uri;
    }

    @Override
    public void init(Context context) {
        XesLog.d("XesPathReplaceService","XesPathReplaceService");
        // A fresh map is built on each init call. The four shoppingCart promotion paths below all
        // map to the same target.
        pathReleaseMap = new HashMap<>();
        // StudyCenterRoute.CHANGE_COURSE is "/studycenter/changeCourse/xrsmodule", so navigating
        // to that constant through this service lands on the xesmall path instead.
        pathReleaseMap.put(StudyCenterRoute.CHANGE_COURSE, "/xesmall/changeCourse/xrsmodule");
        pathReleaseMap.put("/mall/shoppingCartList/xrsmodule", "/shoppingCart/List/xrsmodule");
        pathReleaseMap.put("/shoppingCart/multiSubject/xrsmodule", "/mall/shoppingCartPromotion/xrsmodule");
        pathReleaseMap.put("/shoppingCart/fullReduction/xrsmodule", "/mall/shoppingCartPromotion/xrsmodule");
        pathReleaseMap.put("/shoppingCart/exchange/xrsmodule", "/mall/shoppingCartPromotion/xrsmodule");
        pathReleaseMap.put("/shoppingCart/similarCourse/xrsmodule", "/mall/shoppingCartPromotion/xrsmodule");

    }
}
