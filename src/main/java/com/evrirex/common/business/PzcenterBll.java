/*
 * Fetches remote configuration through an HTTP manager, writes the parsed values into
 * ShareDataManager, and serves lookups through a per-key in-memory cache that sits in front of
 * that store. The browser-config response stores host lists and a preload flag, then decides from
 * an app version range whether to trigger resource caching by reflection. The app-config response
 * is flattened into string entries, which a background thread writes. Stored values feed two
 * gray-release matchers. Each matcher tests the current student ID, login state, a user-ID-modulo
 * range and a sub-version range, in that order. The cache fills on first read and nothing here
 * refreshes it when later writes land.
 */
package com.evrirex.common.business;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.pzcenterentity.GrayBaseEntity;
import com.evrirex.common.business.pzcenterentity.GraySettingEntity;
import com.evrirex.common.business.sharebusiness.http.AppHttpManager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.ExecutorUtil;
import com.evrirex.common.util.GsonUtils;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.xesrouter.route.ReflexCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置中心启动初始化
 */
public class PzcenterBll {
    public final static String TAG = "Pzcenter";
    /**
     * Per-key memo shared by getConfigure and getObjectConfigure. It holds raw strings and parsed
     * objects under one key space, so whichever form is cached first for a key is what both
     * methods see afterwards.
     */
    private Map<String, Object> mCacheMap = new HashMap<>();

    /**
     * The JVM initializes this holder on the first getInstance call, which builds the single
     * instance exactly once without explicit locking.
     */
    private static class Intance {
        private static PzcenterBll student = new PzcenterBll();
    }

    public static PzcenterBll getInstance() {
        return PzcenterBll.Intance.student;
    }

    protected ShareDataManager mShareDataManager = ShareDataManager.getInstance();

    /**
     * Package-private, so code outside this package reaches the class only through getInstance.
     */
    PzcenterBll() {
    }

    private AppHttpManager appHttpManager;

    /**
     * Synchronized so concurrent first callers share one AppHttpManager, which is built on the
     * application context.
     */
    private synchronized AppHttpManager getAppHttpManager() {
        if (null == appHttpManager) {
            appHttpManager = new AppHttpManager(ContextManager.getContext());
        }
        return appHttpManager;
    }

    /**
     * 获取Webview 拦截规则
     */
    public void getBrowseConfig() {
        getAppHttpManager().getBrowserConfig(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                try {
                    // The path data.config.configdata.data holds a JSON string rather than an
                    // object, so it is parsed a second time below. If any level is missing,
                    // optJSONObject yields null, and the resulting exception lands in the catch,
                    // which falls back to test().
                    JSONObject object = (JSONObject) responseEntity.getJsonObject();
                    //保存跟路径数组字符串
                    String data = object.optJSONObject("data")
                            .optJSONObject("config")
                            .optJSONObject("configdata")
                            .optString("data");
                    JSONObject dataObject = new JSONObject(data);
                    // optJSONArray returns null for an absent key. The toString calls below then
                    // throw, so writes stop at that point and the catch path runs.
                    JSONArray whostJarry = dataObject.optJSONArray("whost");
                    JSONArray jmpWhostJarry = dataObject.optJSONArray("jmpWhost");
                    boolean enablePreLoad = dataObject.optBoolean("enablePreLoad");

                    mShareDataManager.put("xes_common_browser_w_host_key", whostJarry.toString(), 2, true);
                    mShareDataManager.put("xes_common_browser_call_center_w_host_key", jmpWhostJarry.toString(), 2, true);
                    mShareDataManager.put("future_course_pre_load", enablePreLoad, 2, true);

                    int versionCode = AppUtils.getAppVersionCode(ContextManager.getApplication());
                    int minVer = dataObject.optInt("minVersion");
                    int maxVer = dataObject.optInt("maxVersion");
                    // Example: with minVersion 100, maxVersion 120 and versionCode 110, the
                    // version is in range. If both keys are missing, optInt gives 0 for each, so
                    // only debug builds end up with the cache enabled.
                    boolean inRange = versionCode >= minVer && versionCode <= maxVer;
                    boolean enableCache = inRange || AppConfig.DEBUG;
                    // Written on every successful response, so a later response whose range
                    // excludes this version turns the flag back off in release builds.
                    mShareDataManager.put("sp_browser_enable_cache_key", enableCache, 2, false);
                    if (enableCache) {
                        // Reached by class and method name at runtime, so this class has no
                        // compile-time dependency on the browser module.
                        ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil", "cacheResource");
                    }
                } catch (Exception e) {
                    test();
                    Loger.e(e.getMessage());
                }
            }

            @Override
            public void onPmFailure(Throwable error, String content) {
                super.onPmFailure(error, content);
                test();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                test();
            }
        });
    }

    /**
     * Fallback for every failure path of getBrowseConfig. Debug builds force the cache flag on and
     * start caching. Release builds do nothing and keep whatever flag was stored before.
     */
    private void test() {
        if (AppConfig.DEBUG) {
            mShareDataManager.put("sp_browser_enable_cache_key", true, 2, false);
            ReflexCenter.invokeMethod("com.evrirex.parentsmeeting.module.browser.Utils.BrowserCacheUtil", "cacheResource");
        }
    }

    //设置app 动态配置字段
    public void getAppConfig() {
        getAppHttpManager().getAppConfig(new HttpCallBack(false) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                XesLog.dt("getAppConfig", responseEntity.getJsonObject().toString());
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                try {
                    // Same nested layout as the browser config, but under the configv2 node.
                    String data = object.optJSONObject("data")
                            .optJSONObject("configv2")
                            .optJSONObject("configdata")
                            .optString("data");
                    JSONObject dataObject = new JSONObject(data);
                    XesLog.dt(TAG, dataObject.toString());
                    // An empty object queues no background task at all.
                    if (dataObject.length() > 0) {
                        saveConfigureMaps(dataObject);
                    }
                } catch (Exception e) {
                    Loger.e(e.getMessage());
                }
            }

        });
    }

    /**
     * The writes run on a pool thread, so a getConfigure call made right after this returns may
     * still read old values. mCacheMap is not updated here either.
     */
    private void saveConfigureMaps(@NonNull final JSONObject jsonData) {
        if (null != mShareDataManager) {
            ExecutorUtil.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Every value is stored as a string. Nested objects and arrays become
                        // their JSON text, which getObjectConfigure and the gray matchers parse
                        // later.
                        HashMap<String, String> maps = parseJsonObjectToHashMap(jsonData);
                        for (Map.Entry<String, String> mapEntry : maps.entrySet()) {
                            mShareDataManager.put(mapEntry.getKey(), mapEntry.getValue(), 2, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 将json对象转换为Map
     *
     * @param data 将json格式数据转换为map
     * @return Map
     * @throws JSONException
     */
    private HashMap<String, String> parseJsonObjectToHashMap(JSONObject data) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        @SuppressWarnings("unchecked")
        Iterator<String> iterator = data.keys();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next().toString());
            // A JSON null becomes the text "null", which is why the matchers treat "null" the same
            // as a missing setting.
            String value = data.get(key).toString();
            XesLog.dt(TAG, "key :" + key + " value :" + value);
            map.put(key, value);
        }
        return map;
    }

    /**
     * 根据key获取配置的值
     *
     * @param key
     * @return
     */
    public String getConfigure(String key) {
        Object object;

        // On a hit the value is passed through String.valueOf, so an object cached by
        // getObjectConfigure comes back as its toString form.
        if (null != (object = mCacheMap.get(key))) {
            return String.valueOf(object);
        }

        if (null != mShareDataManager) {
            // A missing key yields "" and that empty value is cached, so later reads of the key
            // skip the store until the process restarts.
            String value = mShareDataManager.getString(key, "", 2);
            mCacheMap.put(key, value);
            return value;
        } else {
            return "";
        }
    }

    /**
     * 根据key获取配置的值
     *
     * @param key
     * @return
     */
    public <T> T getObjectConfigure(String key, Class<T> class1) {
        Object object;

        // A null parse result is stored but still counts as a miss here, so that key is looked up
        // and parsed again on every call.
        if (null != (object = mCacheMap.get(key))) {
            return (T) object;
        }

        if (null != mShareDataManager) {
            String value = mShareDataManager.getString(key, "", 2);
            // The cached entry is the parsed object, not the source string.
            T val = JsonUtil.jsonToObject(value, class1);
            mCacheMap.put(key, val);
            return val;
        } else {
            return null;
        }
    }

    /**
     * 搜索APP配置的所有键 查找是否有灰度的匹配对象
     *
     * @param class1
     * @param <T>
     * @return
     */
    @Nullable
    public <T> T matchedForAppSettingWithKey(String key, @NonNull Class<T> class1) {
        // The stored value holds default values plus a list of gray entries. The first entry that
        // matches wins. An entry matches on an exact student ID, then "nologin" for logged-out
        // users, then the user-ID modulo range, then the version range. If nothing matches, the
        // defaults are returned.
        T t = null;
        GrayBaseEntity<T> basePayModel = null;
        try {
            String grayStr = getConfigure(key);
            if (TextUtils.isEmpty(grayStr) || "null".equals(grayStr)) {//没有找到对应的灰度设置强制走正式
                return null;
            }
            // "-1" stands for logged-out users or missing user info. matchedUserRange never
            // matches it, but an explicit "-1" in a setting list does match through contains.
            String mUserId = "-1";
            boolean isLogin = AppBll.getInstance().getAppInfoEntity().isAlreadyLogin();
            //当前已登录
            if (isLogin && UserBll.getInstance().getMyUserInfoEntity() != null) {
                mUserId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            }

            try {
                // T is erased at runtime, so this TypeToken carries no concrete type for the
                // values. The typed result is produced later by the getters that receive class1.
                basePayModel = GsonUtils.fromJson(grayStr, new TypeToken<GrayBaseEntity<T>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
                XrsCrashReport.postCatchedException(e);
                return null;
            }

            if (basePayModel == null) {//没有找到对应的灰度设置强制走正式
                return null;
            }

            /**
             * 灰度列表
             */
            ArrayList<GraySettingEntity<T>> grayList = basePayModel.getGrayValues();

            /**
             * 灰度列表是空的,返回默认的配置
             */
            if (grayList == null || grayList.size() == 0) {
                // An empty or absent gray list means every user gets the defaults.
                return basePayModel.getDefaultValues(class1);
            }
            for (int i = 0; i < grayList.size(); i++) {
                GraySettingEntity<T> grayModel = grayList.get(i);
                if (grayModel == null) {
                    continue;
                }
                // A null setting list throws at contains. The outer catch reports it and returns
                // the defaults.
                ArrayList<String> settingList = grayModel.getGraySetting();
                /**
                 * 如果配置里面包含当前的ID,则走同该灰度的配置
                 */
                if (settingList.contains(mUserId)) {
                    return getEntity(basePayModel, grayModel, class1);
                }

                /**
                 * 表示是否适配未登录的用户
                 */
                boolean isNoLogin = false;
                // A "nologin" entry matches logged-out users at once. Logged-in users continue to
                // the next checks, and the flag relaxes the login requirement in
                // matchedVersionRange.
                if (getGrayValueIndex(settingList, "nologin") != -1) {
                    if (!isLogin) {
                        return getEntity(basePayModel, grayModel, class1);
                    }
                    isNoLogin = true;
                }

                /**
                 * 该ID在用户区间范围内，则走相同灰度的配置
                 */
                if (matchedUserRange(mUserId, settingList)) {
                    return getEntity(basePayModel, grayModel, class1);
                }

                /**
                 * 版本号范围内且匹配当前用户状态（登录或未登录），则走相同灰度的配置
                 */
                if (matchedVersionRange(settingList, isNoLogin)) {
                    return getEntity(basePayModel, grayModel, class1);
                }
            }
            /**
             * 不包含以上的情况
             */
            return basePayModel.getDefaultValues(class1);

        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(e);
        }
        // 解析成功后出错时返回默认的配置
        return basePayModel != null ? basePayModel.getDefaultValues(class1) : t;
    }

    /**
     * 返回对应的配置值
     *
     * @param basePayModel
     * @param grayModel
     * @param class1
     * @param <T>
     * @return
     */
    private <T> T getEntity(GrayBaseEntity<T> basePayModel, GraySettingEntity<T> grayModel, @NonNull Class<T> class1) {
        // An entry with no values of its own falls back to the defaults, so a gray entry can
        // select users without overriding anything.
        if (grayModel.getConfigValues(class1) == null) {
            return basePayModel.getDefaultValues(class1);
        } else {
            return grayModel.getConfigValues(class1);
        }
    }

    /**
     * 返回匹配开关类型的对象
     *
     * @param key
     * @return
     */
    public boolean matchedForAppSwitchWithKey(String key) {
        // Switch variant: the stored value is a plain JSON array of strings and no defaults
        // object. It runs the same rule order as the setting matcher, and both no-match and any
        // exception yield false.
        boolean isSwitch = false;
        try {
            String grayStr = getConfigure(key);
            if (TextUtils.isEmpty(grayStr) || "null".equals(grayStr)) {//没有找到对应的灰度设置强制走正式
                return false;
            }
            String mUserId = "-1";
            boolean isLogin = AppBll.getInstance().getAppInfoEntity().isAlreadyLogin();
            //当前已登录
            if (isLogin && UserBll.getInstance().getMyUserInfoEntity() != null) {
                mUserId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
            }
            /**
             * 灰度列表
             */
            List<String> grayList = GsonUtils.fromJson(grayStr, new TypeToken<List<String>>() {
            }.getType());

            /**
             * 灰度列表是空的,返回默认的配置
             */
            if (grayList == null || grayList.size() == 0) {
                return false;
            }

            /**
             * 包含当前用户ID
             */
            if (grayList.contains(mUserId)) {
                return true;
            }

            /**
             * 表示是否适配未登录的用户
             */
            boolean isNoLogin = false;
            if (getGrayValueIndex(grayList, "nologin") != -1) {
                if (!isLogin) {
                    return true;
                }
                isNoLogin = true;
            }

            /**
             * 该ID在用户区间范围内，则走相同灰度的配置
             */
            if (matchedUserRange(mUserId, grayList)) {
                return true;
            }
            /**
             * 版本号范围内且匹配当前用户状态（登录或未登录），则打开开关
             */
            if (matchedVersionRange(grayList, isNoLogin)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            XrsCrashReport.postCatchedException(e);
        }
        return isSwitch;
    }

    /**
     * 比对版本号是否在范围内
     *
     * @param grayList
     * @return
     */
    private boolean matchedVersionRange(List<String> grayList, boolean isNoLogin) {

        /**
         * 适配已登录的用户灰度
         */
        if (!isNoLogin && !AppBll.getInstance().getAppInfoEntity().isAlreadyLogin()) {
            return false;
        }
        // Collects entries that contain both "-" and a "v" or "V", such as "v100-v120".
        List<String> list = getVersionGrayList(grayList, "-");
        if (list != null && list.size() != 0) {
            for (String range : list) {
                String rangeStr[] = range.split("-");
                if (rangeStr.length != 2) {
                    continue;
                }
                try {
                    // The v letters are stripped before parsing. An unparsable start becomes
                    // MAX_VALUE and an unparsable end becomes -1, so end < start skips the entry.
                    // Example: "v100-v120" with a sub-version code of "110" matches.
                    int start = XesConvertUtils.tryParseInt(rangeStr[0].replace("v", "").replace("V", ""), Integer.MAX_VALUE);
                    int end = XesConvertUtils.tryParseInt(rangeStr[1].replace("v", "").replace("V", ""), -1);
                    if (end < start) {
                        continue;
                    }
                    // The sub-version code is a string. If it cannot be parsed it reads as 0,
                    // which matches only ranges that start at 0.
                    int curUserV = XesConvertUtils.tryParseInt(AppConfig.APP_SUB_VERSION_CODE, 0);
                    if (curUserV >= start && curUserV <= end) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    XrsCrashReport.postCatchedException(e);
                }

            }
        }
        return false;
    }

    /**
     * 比对用户区间
     *
     * @param mUserId
     * @param grayList
     * @return
     */
    private boolean matchedUserRange(String mUserId, List<String> grayList) {
        // Only the first dash entry without a "v" is used as the user range, so any further ranges
        // are ignored. Splitting "1-2-3" gives three parts, which is not a match.
        int index = getGrayValueIndex(grayList, "-");
        if (index != -1) {
            String userRange = grayList.get(index);
            String[] rangeStr = userRange.split("-");
            if (rangeStr.length != 2) {
                return false;
            }

            int start = XesConvertUtils.tryParseInt(rangeStr[0], Integer.MAX_VALUE);
            int end = XesConvertUtils.tryParseInt(rangeStr[1], -1);
            if (end < start) {
                return false;
            }

            int curUserId = XesConvertUtils.tryParseInt(mUserId, -1);
            if (curUserId == -1) {
                return false;
            }

            // Only the last two digits of the student ID are compared, so useful ranges lie within
            // 0..99.
            int uselessParam = curUserId % 100;
            if (uselessParam >= start && uselessParam <= end) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index of the first non-null entry that contains key and has no "v" or "V", or -1
     * if none does. Version entries therefore never count as user ranges or as "nologin".
     */
    private int getGrayValueIndex(List<String> list, String key) {
        for (int index = 0; index < list.size(); index++) {
            String str = list.get(index);
            if (str != null && str.contains(key)) {
                if (!str.contains("v") && !str.contains("V")) {
                    return index;
                }
            }
        }
        return -1;
    }

    /**
     * Returns null rather than an empty list when no version entry exists, which is why
     * matchedVersionRange checks for both.
     */
    private List<String> getVersionGrayList(List<String> list, String key) {
        List<String> listRet = null;
        for (int index = 0; index < list.size(); index++) {
            String str = list.get(index);
            if (str != null && str.contains(key)) {
                if (str.contains("v") || str.contains("V")) {
                    if (listRet == null) {
                        listRet = new ArrayList<>();
                    }
                    listRet.add(str);
                }
            }
        }
        return listRet;
    }

}
