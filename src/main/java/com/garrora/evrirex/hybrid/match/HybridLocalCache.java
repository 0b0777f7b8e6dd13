/*
 * Keeps the on-device state for offline web packages: which URL prefix maps to which app package,
 * which folder currently holds each app's files, which update or delete actions are still pending,
 * and a memory cache of per-app resource maps. The router, folder-name and pending-action maps are
 * stored as JSON files under one root directory, and asyncInit must run first to load them and to
 * create the router and resource maps, or most lookups return null or empty. Each mutator changes
 * a map under the object lock, serializes a snapshot and hands the file write to an IO thread.
 * Pending actions stored by putLocalUpdateMap are applied by updateLocalCache through
 * updateWithAppId, which rewrites routers and folder names and deletes stale folders, while
 * lookups go from a URL to its longest matching prefix, then to a route regex and a page path.
 */
package com.garrora.evrirex.hybrid.match;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.garrora.evrirex.hybrid.bean.HybridActionBean;
import com.garrora.evrirex.hybrid.bean.HybridAppsParamBean;
import com.garrora.evrirex.hybrid.bean.HybridLocalBean;
import com.garrora.evrirex.hybrid.bean.HybridMatchBean;
import com.garrora.evrirex.hybrid.bean.HybridPageBean;
import com.garrora.evrirex.hybrid.bean.HybridReqBean;
import com.garrora.evrirex.hybrid.bean.HybridRoutesBean;
import com.garrora.evrirex.hybrid.config.HybridGlobalData;
import com.garrora.evrirex.hybrid.log.HybridLogManager;
import com.garrora.evrirex.hybrid.utils.HybridFileUtil;
import com.garrora.evrirex.hybrid.utils.HybridGsonUtils;
import com.garrora.evrirex.hybrid.utils.HybridThreadPool;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * describe: 本地缓存信息管理
 */
class HybridLocalCache {
    /**
     * Passed to LruCache below without a sizeOf override, so each entry counts as 1 and this is an
     * entry limit of 8,388,608, not a byte count.
     */
    private static final int MAX_SIZE = 8 * 1024 * 1024;

    /**
     * 静态资源映射表
     */
    private LruCache<String, Map<String, String>> mResourceMap;

    /**
     * appId:folderName
     */
    private Map<String, String> mAppIdNameMap;
    /**
     * 资源更新信息
     * key(appId)--value(HybridActionBean)
     */
    private Map<String, HybridActionBean> mUpdateMap;


    /**
     * key(prefixUrl)--value(HybridLocalBean)
     */
    private TreeMap<String, HybridLocalBean> mRoutersMap;

    /**
     * hybrid 存储根目录
     */
    private String mLocalPath;

    /**
     * appId映射表路径
     */
    private String mLocalAppIdMapPath;
    /**
     * App Mapping
     */
    private String mH5InfoMapPath;
    /**
     * 离线包更新映射表路径
     */
    private String mLocalUpdateMapPath;

    /**
     * Derives the root and the three JSON file paths from the app context; without a context all
     * four stay empty and the getters below retry later.
     */
    HybridLocalCache() {
        if (HybridGlobalData.get().getAppContext() == null) {
            mLocalPath = "";
            mLocalAppIdMapPath = "";
            mH5InfoMapPath = "";
            mLocalUpdateMapPath = "";
        } else {
            mLocalPath = HybridFileUtil.getExternalFilePath(HybridGlobalData.get().getAppContext(), "talHybrid");
            mLocalAppIdMapPath = mLocalPath + File.separator + "hybridAppIdMap";
            mH5InfoMapPath = mLocalPath + File.separator + "hybridLocalInfo";
            mLocalUpdateMapPath = mLocalPath + File.separator + "hybridUpdateMap";
        }
    }

    /**
     * 异步初始化本地缓存信息
     */
    public synchronized void asyncInit() {
        mRoutersMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if (TextUtils.isEmpty(o1) || TextUtils.isEmpty(o2)) {
                    return 1;
                }
                if (o1.length() > o2.length()) {
                    return -1;
                } else if (o1.length() < o2.length()) {
                    return 1;
                } else {
                    //长度相同的按照字典顺序排列
                    return o1.compareTo(o2);
                }
            }
        });
        // Runs on the calling thread despite the method name; if the file is empty the router map
        // stays empty but is no longer null.
        String value = HybridFileUtil.readFile(getH5InfoMapPath());
        if (!TextUtils.isEmpty(value)) {
            TreeMap<String, HybridLocalBean> map = HybridGsonUtils.fromJson(value, new TypeToken<TreeMap<String, HybridLocalBean>>() {
            }.getType());
            if (map != null && !map.isEmpty()) {
                // Gson builds a TreeMap with natural ordering, so its entries are re-inserted here
                // to take the length-first ordering.
                mRoutersMap.putAll(map);
            }
        }
        mResourceMap = new LruCache<>(MAX_SIZE);

        String value2 = HybridFileUtil.readFile(getLocalUpdateMapPath());
        if (!TextUtils.isEmpty(value2)) {
            Map<String, HybridActionBean> map = HybridGsonUtils.fromJson(value2, new TypeToken<LinkedHashMap<String, HybridActionBean>>() {
            }.getType());
            if (map != null && !map.isEmpty()) {
                // The parsed map replaces the field only when it has entries; otherwise the field
                // stays as it was and put methods create it later.
                mUpdateMap = map;
            }
        }
        String value3 = HybridFileUtil.readFile(getLocalAppIdMapPath());
        if (!TextUtils.isEmpty(value3)) {
            Map<String, String> map = HybridGsonUtils.toMap(value3);
            if (map != null && !map.isEmpty()) {
                // Same rule as above: an empty or unreadable file leaves mAppIdNameMap unchanged.
                mAppIdNameMap = map;
            }
        }
    }

    /**
     * 获取当前 HybridWeb 的预加载应用集合
     *
     * @return 应用列表
     */
    synchronized List<HybridAppsParamBean> getAppsStr() {
        // Always returns a list, empty when the router map is missing, empty or fails to iterate.
        List<HybridAppsParamBean> list = new ArrayList<>();
        if (mRoutersMap == null || mRoutersMap.isEmpty()) {
            return list;
        }
        try {
            Iterator<Map.Entry<String, HybridLocalBean>> iterator = mRoutersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HybridLocalBean> entry = iterator.next();
                HybridLocalBean localBean = entry.getValue();
                // Only routers whose preload flag is exactly "1" are reported, paired with their
                // appId and hash.
                if (TextUtils.equals("1", localBean.getIs_preload())) {
                    list.add(new HybridAppsParamBean(localBean.getAppId(), localBean.getHash()));
                }
            }
        } catch (Exception e) {
            HybridLogManager.i("getAppsStr error:" + e.getMessage());
        }
        return list;
    }

    /**
     * 保存应用信息，存至本地
     *
     * @param prefixUrl 应用 URL 前缀
     * @param reqBean   应用资源信息
     */
    synchronized void putAppRouter(String prefixUrl, HybridReqBean reqBean) {
        // Returns early before asyncInit has run, so nothing is stored or written.
        if (TextUtils.isEmpty(prefixUrl) || mRoutersMap == null) {
            return;
        }
        mRoutersMap.put(prefixUrl, reqToLocal(reqBean));
        // The snapshot is serialized while the lock is held, so the file gets the map as it was
        // right after this put, even if it changes before the IO thread runs.
        final String value = HybridGsonUtils.toJson(mRoutersMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getH5InfoMapPath(), value);
            }
        });
    }

    /**
     * 删除应用资源信息，删除本地缓存
     *
     * @param prefixUrl 应用 URL 前缀
     */
    synchronized void removeAppRouter(String prefixUrl) {
        // An empty map also returns early, so nothing is rewritten to disk.
        if (mRoutersMap == null || mRoutersMap.isEmpty()) {
            return;
        }
        mRoutersMap.remove(prefixUrl);
        final String value = HybridGsonUtils.toJson(mRoutersMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getH5InfoMapPath(), value);
            }
        });
    }

    /**
     * 获取当前应用资源离线包信息
     *
     * @param prefixUrl URL 前缀
     * @return 应用资源离线包信息
     */
    @Nullable
    synchronized HybridLocalBean getAppRouter(String prefixUrl) {
        // The instanceof test also rejects a null value, so a missing key and a null entry both
        // give null.
        if (mRoutersMap != null && mRoutersMap.get(prefixUrl) instanceof HybridLocalBean) {
            return mRoutersMap.get(prefixUrl);
        }
        return null;
    }

    synchronized Set<String> getAppRouterKeySet() {
        // The result is TreeMap's live key view, in longest-first order, not a copy.
        return mRoutersMap == null ? null : mRoutersMap.keySet();
    }

    /**
     * 获取 AppId 对应的文件夹名
     *
     * @param appId AppId
     * @return 文件夹名
     */
    @Nullable
    synchronized String getAppIdName(String appId) {
        // Null for an empty id, before asyncInit loads a map, or when no folder is recorded.
        if (TextUtils.isEmpty(appId) || mAppIdNameMap == null || mAppIdNameMap.isEmpty()) {
            return null;
        }
        return mAppIdNameMap.get(appId);
    }

    synchronized void putAppIdName(String appId, String folderName) {
        // Created lazily because asyncInit leaves this map null when the file is empty or missing.
        if (mAppIdNameMap == null) {
            mAppIdNameMap = new HashMap<>();
        }
        mAppIdNameMap.put(appId, folderName);
        final String value = HybridGsonUtils.toJson(mAppIdNameMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getLocalAppIdMapPath(), value);
            }
        });
    }

    synchronized void removeAppIdName(String appId) {
        if (mAppIdNameMap != null) {
            mAppIdNameMap.remove(appId);
            final String value = HybridGsonUtils.toJson(mAppIdNameMap);
            HybridThreadPool.postIoThread(new Runnable() {
                @Override
                public void run() {
                    HybridFileUtil.writeFile(getLocalAppIdMapPath(), value);
                }
            });
        }
    }

    /**
     * Null before asyncInit, for an empty id, or when the entry was never parsed or was evicted.
     */
    synchronized Map<String, String> getResourceMap(String appId) {
        if (TextUtils.isEmpty(appId) || mResourceMap == null) {
            return null;
        }
        return mResourceMap.get(appId);
    }

    synchronized void putResourceMap(String appId, Map<String, String> resourceMap) {
        // Null maps are refused, so a null result from getResourceMap always means not cached.
        if (TextUtils.isEmpty(appId) || resourceMap == null || mResourceMap == null) {
            return;
        }
        mResourceMap.put(appId, resourceMap);
    }

    synchronized void removeResourceMap(String appId) {
        if (TextUtils.isEmpty(appId) || mResourceMap == null) {
            return;
        }
        mResourceMap.remove(appId);
    }

    /**
     * 获取当前应用静态资源路径映射表
     *
     * @param appId AppId
     * @return 离线包资源映射表
     */
    synchronized Map<String, String> getResourceInfo(String appId) {
        // With no routers there is no resource-map file name to read, so null is returned without
        // touching the cache.
        if (mRoutersMap == null || mRoutersMap.isEmpty()) {
            return null;
        }
        Map<String, String> resourceMap = getResourceMap(appId);
        if (resourceMap != null) {
            return resourceMap;
        } else {
            return parseLocalStaticResource(appId);
        }
    }

    private synchronized Map<String, String> parseLocalStaticResource(String appId) {
        // The cache is checked again because this method is also reached directly, not only
        // through getResourceInfo.
        Map<String, String> resourceMap = getResourceMap(appId);
        if (resourceMap != null) {
            return resourceMap;
        }
        if (mRoutersMap == null || mRoutersMap.isEmpty()) {
            return null;
        }
        HybridLocalBean matchedBean = null;
        try {
            Iterator<Map.Entry<String, HybridLocalBean>> iterator = mRoutersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HybridLocalBean> entry = iterator.next();
                // There is no break, so when several prefixes share one appId the last match in
                // longest-first order, the shortest prefix, wins.
                if (entry.getValue() != null && TextUtils.equals(entry.getValue().getAppId(), appId)) {
                    matchedBean = entry.getValue();
                }
            }
        } catch (Exception e) {
            HybridLogManager.i("parseLocalStaticResource error:" + e.getMessage());
        }
        // Without a resource-map file name on the router entry there is nothing to read from disk.
        if (matchedBean == null || TextUtils.isEmpty(matchedBean.getResourceMapFile())) {
            return null;
        }
        if (mAppIdNameMap == null || mAppIdNameMap.isEmpty()) {
            return null;
        }
        String folderName = mAppIdNameMap.get(appId);
        // Builds root/appId/folder/file, e.g. root "/x/talHybrid", appId "a1", folder "v2" and
        // file "res.json" give "/x/talHybrid/a1/v2/res.json".
        String rootPath = getLocalPath() + "/" + appId + "/" + folderName;
        String jsonPath = rootPath + "/" + matchedBean.getResourceMapFile();
        String json = HybridFileUtil.readFile(jsonPath);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Map<String, String> map = HybridGsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
        if (map != null && !map.isEmpty()) {
            // Only a non-empty parse is cached, so an empty or unreadable file is read again on
            // the next call.
            putResourceMap(appId, map);
            return map;
        }
        return null;
    }

    /**
     * 保存离线包更新信息，存至本地
     *
     * @param appId   AppId
     * @param bean    信息
     */
    synchronized void putLocalUpdateMap(String appId, HybridActionBean bean) {
        // A null bean is ignored; the appId itself is not checked.
        if (bean == null) {
            return;
        }
        if (mUpdateMap == null) {
            mUpdateMap = new LinkedHashMap<>();
        }
        mUpdateMap.put(appId, bean);
        // Serialized under the lock and written later on the IO thread, as in putAppRouter.
        final String value = HybridGsonUtils.toJson(mUpdateMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getLocalUpdateMapPath(), value);
            }
        });
    }

    /**
     * 删除离线包更新信息
     *
     * @param appId AppId
     */
    synchronized void removeLocalUpdateMap(String appId) {
        // Nothing to remove or rewrite when no pending map has been loaded or created.
        if (mUpdateMap == null) {
            return;
        }
        mUpdateMap.remove(appId);
        final String value = HybridGsonUtils.toJson(mUpdateMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getLocalUpdateMapPath(), value);
            }
        });
    }

    /**
     * 获取离线包更新信息
     *
     * @return 离线包更新信息
     */
    @Nullable
    Map<String, HybridActionBean> getLocalUpdateMap() {
        // Not synchronized; returns the live map, not a copy, and null until an action is loaded
        // or stored.
        return mUpdateMap;
    }

    /**
     * Returns true only when the pending action for this appId carries the same hash and the same
     * action as the request and that action is "load" or "patch".
     */
    synchronized boolean checkLocalRes(HybridReqBean reqBean) {
        if (reqBean == null || mUpdateMap == null || mUpdateMap.isEmpty()) {
            return false;
        }
        String appId = reqBean.getAppId();
        HybridActionBean actionBean = mUpdateMap.get(appId);
        // A pending entry with no request bean is dropped and the file rewritten, so it is not
        // looked at again.
        if (actionBean == null || actionBean.reqBean == null) {
            removeLocalUpdateMap(appId);
            return false;
        }
        HybridReqBean matchedBean = actionBean.reqBean;
        if (matchedBean != null && TextUtils.equals(matchedBean.getHash(), reqBean.getHash())) {
            // E.g. pending {hash "h1", action "load"} and request {hash "h1", action "load"} give
            // true; a request with action "patch" gives false.
            if ((TextUtils.equals(matchedBean.getAction(), "load") ||
                    TextUtils.equals(matchedBean.getAction(), "patch")) &&
                    TextUtils.equals(matchedBean.getAction(), reqBean.getAction())) {
                HybridLogManager.i("doAction intercept ：local resource exist，appId：" + reqBean.getAppId());
                return true;
            }
        }
        return false;
    }

    synchronized HybridLocalBean getMatchedPrefixBean(String strUrl) {
        if (TextUtils.isEmpty(strUrl)) {
            return null;
        }
        String prefix = "";
        Set<String> set = getAppRouterKeySet();
        if (set == null || set.size() == 0) {
            return null;
        }
        //prefix是set中最长的一个url与strUrl匹配的前缀key
        for (String s : set) {
            if (!TextUtils.isEmpty(s) && strUrl.startsWith(s)) {
                prefix = s;
                break;
            }
        }
        // When nothing matched, prefix stays "" and the comparator returns 1 for an empty key at
        // every step, so the lookup finds nothing and null is returned.
        return getAppRouter(prefix);
    }

    synchronized HybridMatchBean getMatchAppId(String url) {
        HybridLocalBean localBean = getMatchedPrefixBean(url);
        if (localBean == null) {
            return null;
        }
        // With no route table the result is null even though a prefix matched.
        Map<String, HybridPageBean> routers = localBean.getRoutes();
        if (routers != null && routers.size() > 0) {
            String urlPath = getUrlPath(url, localBean.getMode());
            // An empty path, from a malformed URL or a missing fragment in hash mode, stops
            // matching with null.
            if (TextUtils.isEmpty(urlPath)) {
                return null;
            }
            // The first route key that HybridPathRegex matches wins, so its result depends on the
            // iteration order of the routes map.
            for (Map.Entry<String, HybridPageBean> entry : routers.entrySet()) { //从routers中进行遍历
                //判断routers的Key对urlPath是否正则匹配，
                // 举例routers有两个keys分别为："/a/b/c/index.html" 和 "/a/b/c/[d|e]/index.html",
                // urlPath是"/a/b/c/e/index.html"，那么第二个key正则匹配到了urlPath，那么我们使用第二个key所对应的value "pageD"
                // 这样处理后就可以将c/a/b url映射到c/d/index.html 或者c/e/index.html， 他们共用一个部分页面folder.
                // folder.html(hybrid_url_prefix)
                // - c
                // -- a
                // --- b
                // ---- index.html
                // -- d
                // --- index.html
                // -- e
                // --- index.html
                if (HybridPathRegex.match(entry.getKey(), urlPath)) {
                    HybridMatchBean matchedBean = new HybridMatchBean();
                    // Callers get a clone of the cached bean instead of the instance held in
                    // mRoutersMap.
                    matchedBean.localBean = localBean.clone();
                    matchedBean.matchedPath = entry.getValue().getPage();
                    return matchedBean;
                }
            }
            // No route matched, so the result still carries the bean but its matchedPath is left
            // unset.
            HybridMatchBean matchedBean = new HybridMatchBean();
            matchedBean.localBean = localBean.clone();
            return matchedBean;
        }
        return null;
    }


    /**
     * 获取H5中的URL
     *
     * @param url       url -> 为嵌在手机app中的url
     * @param routeMode Router 类型
     * @return URL
     */
    private String getUrlPath(String url, String routeMode) {
        String h5RouteStr = "";
        try {
            URL mUrl = new URL(url);
            if (!TextUtils.isEmpty(routeMode) && TextUtils.equals(routeMode, "hash")) {
                h5RouteStr = getFragmentStr(mUrl.getRef());
            } else {
                h5RouteStr = mUrl.getPath();
            }
        } catch (Exception mE) {
            // A malformed URL makes the URL constructor throw; the path then becomes "" and
            // matching stops.
            HybridLogManager.e("getH5HashStr error: " + mE.getLocalizedMessage());
            h5RouteStr = "";
        }
        return h5RouteStr;
    }

    /**
     * 获取hash字段
     *
     * @param hashStr hashStr -> url.getRef() （以#标识的后面段）
     * @return hashStr中？标识前的部分
     */
    private String getFragmentStr(String hashStr) {
        String h5RouteStr = "";
        // A null or empty fragment yields "", which getMatchAppId treats as no match.
        if (!TextUtils.isEmpty(hashStr)) {
            h5RouteStr = hashStr;
            if (h5RouteStr.contains("?")) {
                //去掉？之后的参数
                h5RouteStr = h5RouteStr.substring(0, h5RouteStr.indexOf("?"));
            }
        }
        return h5RouteStr;
    }

    synchronized void updateWithAppId(String appId, HybridActionBean actionBean) {
        // Without a request bean there is no prefix or folder information to apply.
        if (actionBean == null || actionBean.reqBean == null) {
            return;
        }
        //prefixUrl变化，删除旧appId信息
        checkPrefixUrl(actionBean.reqBean);
        // The cached resource map may point into a folder that is about to change, so it is
        // dropped and later re-parsed from disk.
        removeResourceMap(appId);
        String appDir = getLocalPath() + File.separator + appId;
        HybridReqBean reqBean = actionBean.reqBean;
        if (reqBean == null) {
            return;
        }

        String prefixUrl = reqBean.getPrefixUrl();
        HybridLogManager.i("update action:" + reqBean.getAction() + ";appId:" + reqBean.getAppId());
        // Actions other than "update" and "delete" only get the prefix check and the cache removal
        // above.
        if (TextUtils.equals(actionBean.action, "update")) {
            //先去判断更新包名是否等于原包名，如果原包名已经失效，需删除本地旧文件
            if (!TextUtils.equals(getAppIdName(appId), actionBean.folderName)) {
                putAppIdName(appId, actionBean.folderName);
                //删除非此次更新外的所有缓存数据
                if (TextUtils.isEmpty(appDir)) {
                    return;
                }
                File file = new File(appDir);
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        // Every child other than the new folder is deleted in the background, e.g.
                        // children "v1" and "v2" with new folder "v2" delete only "v1".
                        for (File f : files) {
                            String folderName = f.getName();
                            if (!TextUtils.equals(folderName, actionBean.folderName)) {
                                asyncDeleteFolder(appDir + "/" + folderName);
                            }
                        }
                    }
                }
            }
            // Stores the router under the new prefix, replacing any entry already kept under that
            // key.
            putAppRouter(prefixUrl, reqBean);
        } else if (TextUtils.equals(actionBean.action, "delete")) {
            //先删除本地缓存信息
            removeAppRouter(prefixUrl);
            removeAppIdName(appId);
            asyncDeleteFolder(appDir);
        }
    }

    private synchronized void checkPrefixUrl(HybridReqBean reqBean) {
        String appId = reqBean.getAppId();
        String newPrefix = reqBean.getPrefixUrl();
        if (TextUtils.isEmpty(appId) || mRoutersMap == null || mRoutersMap.isEmpty()) {
            return;
        }
        String oldPrefix = "";
        try {
            Iterator<Map.Entry<String, HybridLocalBean>> iterator = mRoutersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HybridLocalBean> entry = iterator.next();
                HybridLocalBean value = entry.getValue();
                if (value != null && TextUtils.equals(value.getAppId(), appId)) {
                    oldPrefix = entry.getKey();
                    break;
                }
            }
        } catch (Exception e) {
            HybridLogManager.i("checkPrefixUrl error:" + e.getMessage());
        }
        // An empty oldPrefix means the app had no router yet, so there is nothing to remove.
        if (!TextUtils.isEmpty(oldPrefix) && !TextUtils.equals(oldPrefix, newPrefix)) {
            HybridLogManager.i("checkPrefixUrl old:" + oldPrefix + ";new " + newPrefix);
            //prefix不一致时，删除原有缓存
            removeAppRouter(oldPrefix);
        }
    }

    synchronized void updateLocalCache(String appId, boolean clearAll) {
        // With nothing pending there is nothing to apply or rewrite.
        if (mUpdateMap == null || mUpdateMap.isEmpty()) {
            return;
        }
        // An appId that is empty or not pending falls into the branch that applies every pending
        // action.
        if (!TextUtils.isEmpty(appId) && mUpdateMap.containsKey(appId)) {
            //根据appId更新缓存信息,如果清除所有缓存，先遍历删除非当前修改的缓存
            if (clearAll) {
                // With clearAll, every other pending action is applied and removed first, then the
                // requested one; without it the others stay pending.
                Iterator<Map.Entry<String, HybridActionBean>> iterator = mUpdateMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, HybridActionBean> entry = iterator.next();
                    String key = entry.getKey();
                    if (!TextUtils.equals(appId, key)) {
                        if (entry != null) {
                            // updateWithAppId never touches mUpdateMap, so removing through the
                            // iterator afterwards is the only change made to this map during the
                            // loop.
                            updateWithAppId(entry.getKey(), entry.getValue());
                        }
                        iterator.remove();
                    }
                }
            }
            // Applied last so that its router and folder state are the final ones written.
            updateWithAppId(appId, mUpdateMap.get(appId));
            mUpdateMap.remove(appId);
        } else {
            //update all
            Iterator<Map.Entry<String, HybridActionBean>> iterator = mUpdateMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HybridActionBean> entry = iterator.next();
                if (entry != null) {
                    updateWithAppId(entry.getKey(), entry.getValue());
                }
                iterator.remove();
            }
        }
        // Persists whatever is still pending, which is an empty map after the apply-everything
        // branch.
        final String value = HybridGsonUtils.toJson(mUpdateMap);
        HybridThreadPool.postIoThread(new Runnable() {
            @Override
            public void run() {
                HybridFileUtil.writeFile(getLocalUpdateMapPath(), value);
            }
        });
    }


    String getLocalPath() {
        // Not synchronized; retries resolving the root when the constructor ran without a context.
        if (TextUtils.isEmpty(mLocalPath) && HybridGlobalData.get().getAppContext() != null) {
            mLocalPath = HybridFileUtil.getExternalFilePath(HybridGlobalData.get().getAppContext(), "talHybrid");
        }
        return mLocalPath;
    }

    String getLocalAppIdMapPath() {
        // Same lazy retry as getLocalPath, building the path from the root.
        if (TextUtils.isEmpty(mLocalAppIdMapPath) && HybridGlobalData.get().getAppContext() != null) {
            mLocalAppIdMapPath = getLocalPath() + File.separator + "hybridAppIdMap";
        }
        return mLocalAppIdMapPath;
    }

    String getH5InfoMapPath() {
        // Same lazy retry, for the router JSON file read in asyncInit and written by the router
        // mutators.
        if (TextUtils.isEmpty(mH5InfoMapPath) && HybridGlobalData.get().getAppContext() != null) {
            mH5InfoMapPath = getLocalPath() + File.separator + "hybridLocalInfo";
        }
        return mH5InfoMapPath;
    }

    String getLocalUpdateMapPath() {
        // Same lazy retry, for the pending-action JSON file.
        if (TextUtils.isEmpty(mLocalUpdateMapPath) && HybridGlobalData.get().getAppContext() != null) {
            mLocalUpdateMapPath = getLocalPath() + File.separator + "hybridUpdateMap";
        }
        return mLocalUpdateMapPath;
    }

    /**
     * Copies the request fields into the form kept in mRoutersMap; routes and mode are set only
     * when the request has an app config, otherwise they keep the bean's defaults.
     */
    private HybridLocalBean reqToLocal(HybridReqBean reqBean) {
        HybridLocalBean localBean = new HybridLocalBean();
        localBean.setAppId(reqBean.getAppId());
        localBean.setAction(reqBean.getAction());
        localBean.setHash(reqBean.getHash());
        localBean.setPackageUrl(reqBean.getPackageUrl());
        localBean.setRouteMapFile(reqBean.getRouteMapFile());
        localBean.setResourceMapFile(reqBean.getResourceMapFile());
        localBean.setIs_preload(reqBean.getIs_preload());
        HybridRoutesBean routesBean = reqBean.getAppConfig();
        if (routesBean != null) {
            localBean.setRoutes(routesBean.getRoutes());
            localBean.setMode(routesBean.getMode());
        }
        return localBean;
    }

    private void asyncDeleteFolder(final String path) {
        // Uses HybridThreadPool.execute rather than postIoThread, and catches and logs any failure
        // so it does not escape into the pool.
        HybridThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HybridFileUtil.deleteFolderFile(path, true);
                } catch (Exception e) {
                    HybridLogManager.e("HybridLocalCache asyncDeleteFolder error：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Runs on the calling thread despite its name; the JSON files live under the root, so deleting
     * it also removes what was persisted.
     */
    synchronized void asyncClearCache() {
        HybridLogManager.i("asyncClearCache start");
        try {
            // When this deletion throws, the maps below are not cleared and only the error is
            // logged.
            HybridFileUtil.deleteFolderFile(getLocalPath(), true);
            if (mRoutersMap != null) {
                mRoutersMap.clear();
            }
            if (mUpdateMap != null) {
                mUpdateMap.clear();
            }
            if (mAppIdNameMap != null) {
                mAppIdNameMap.clear();
            }
            HybridLogManager.i("asyncClearCache success");
        } catch (Exception mE) {
            HybridLogManager.e("asyncClearCache 清除缓存失败：" + mE.getLocalizedMessage());
        }
    }

}
