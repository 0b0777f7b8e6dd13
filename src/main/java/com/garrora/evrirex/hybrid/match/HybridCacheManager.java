/*
 * Process-wide entry point for offline H5 packages, wrapping a HybridLocalCache. setup() loads the
 * cache on the thread pool and sets mInitFinished when that finishes. Until then, the public query
 * methods return empty results and incoming requests are dropped. Requests that the local cache
 * cannot satisfy are passed to HybridActionDelegate, which calls back into this class to queue or
 * apply updates. A web-view state observer refreshes the cache as pages open and close. Path
 * helpers build on-disk paths of the form local root, separator, appId, separator, version folder,
 * separator, file.
 */
package com.garrora.evrirex.hybrid.match;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.garrora.evrirex.hybrid.bean.HybridActionBean;
import com.garrora.evrirex.hybrid.bean.HybridAppsParamBean;
import com.garrora.evrirex.hybrid.bean.HybridLocalBean;
import com.garrora.evrirex.hybrid.bean.HybridMatchBean;
import com.garrora.evrirex.hybrid.bean.HybridReqBean;
import com.garrora.evrirex.hybrid.log.HybridLogManager;
import com.garrora.evrirex.hybrid.utils.HybridThreadPool;
import com.garrora.evrirex.hybrid.webkit.HybridWebState;
import com.garrora.evrirex.hybrid.webkit.HybridWebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Describle: h5资源处理类(管理类)
 */
public class HybridCacheManager {

    static final String UPDATE = "update";
    static final String DELETE = "delete";

    private HybridLocalCache mDataCache;
    /**
     * Set only in setup's completion callback; every guard below reads it.
     */
    private boolean mInitFinished = false;

    private HybridCacheManager() {
        mDataCache = new HybridLocalCache();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class MappingTableInnerClass {
        private static final HybridCacheManager INSTANCE = new HybridCacheManager();
    }

    public static HybridCacheManager getInstance() {
        return MappingTableInnerClass.INSTANCE;
    }

    /**
     * callback may be null; its initFinish fires after the async load and after mInitFinished is
     * set.
     */
    public void setup(final IHybridInitCallback callback) {
        HybridThreadPool.execute(new HybridThreadPool.AsyncRun<String>() {
            @Override
            public String call() {
                HybridLogManager.d("HybridCacheManager asyncInit start");
                mDataCache.asyncInit();
                HybridLogManager.d("HybridCacheManager asyncInit end");
                return null;
            }
        }, new HybridThreadPool.Fun<String>() {
            @Override
            public void call(String s) {
                HybridLogManager.i("HybridCacheManager asyncInit finish");
                mInitFinished = true;
                if (callback != null) {
                    callback.initFinish();
                }
            }
        });
        // The observer is registered right away rather than after init, so state events can reach
        // the cache while asyncInit is still running.
        initEventObserver();
    }

    private void initEventObserver() {
        HybridWebViewManager.get().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                HybridWebState stateEvent = (HybridWebState) arg;
                String appId = stateEvent.appId;
                switch (stateEvent.state) {
                    // OPEN_APP has no break: it refreshes, then also runs the OPEN_WEB check, so
                    // with exactly one delegate it refreshes twice.
                    case OPEN_APP:
                        updateLocalCache();
                    case OPEN_WEB:
                        // A size of 1 means this is the first open web view.
                        if (HybridWebViewManager.get().delegateSize() == 1) {
                            updateLocalCache();
                        }
                        break;
                    case CLOSE_WEB:
                        // A size of 0 means the last web view has just closed, which is the point
                        // where no page is left to be affected by a refresh.
                        if (HybridWebViewManager.get().delegateSize() == 0) {
                            updateLocalCache();
                        }
                        break;
                    // Here the refresh is scoped to the event's appId at normal priority, while
                    // APPID_CHANGED below uses high priority.
                    case WEB_FINISH:
                        // 页面初始化完成，刷新离开部分对应的缓存
                        updateLocalCache(appId, false);
                        break;
                    case APPID_CHANGED:
                        // 刷新新加载appId的缓存
                        updateLocalCache(appId, true);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取离线包列表
     */
    public List<HybridAppsParamBean> getAppsStr() {
        // Before init completes a fresh empty list is returned instead of null, and a null from
        // the cache is normalised the same way.
        if (!mInitFinished) {
            return new ArrayList<>();
        }
        List<HybridAppsParamBean> appsStr = mDataCache.getAppsStr();
        if (appsStr == null) {
            appsStr = new ArrayList<>();
        }
        return appsStr;
    }

    public String getH5HashStr(String urlSuffix) {
        if (!mInitFinished) {
            return "";
        }
        HybridLocalBean bean = mDataCache.getMatchedPrefixBean(urlSuffix);
        // An empty string means either no prefix match or init not yet finished; the caller cannot
        // tell which.
        return bean != null ? bean.getHash() : "";
    }

    /**
     * Batch requests go out at normal priority, while the single-request overload below marks its
     * request high.
     */
    public void dealReqData(@NonNull List<HybridReqBean> reqs) {
        if (!mInitFinished) {
            return;
        }
        for (HybridReqBean req : reqs) {
            doAction(req, false);
        }
    }

    public void dealReqData(@NonNull HybridReqBean req) {
        if (!mInitFinished) {
            return;
        }
        doAction(req, true);
    }

    private void doAction(HybridReqBean req, boolean isHigh) {
        // When checkLocalRes returns true the request needs no work and no delegate is created.
        if (mDataCache.checkLocalRes(req)) {
            return;
        }
        HybridActionDelegate.doAction(req, isHigh);
    }

    /**
     * 根据传入的url获取appId
     *
     * @param matchRes 资源名
     */
    HybridMatchBean getMatchAppId(String matchRes) {
        // Returns null before init, unlike the list and string getters, so callers must
        // null-check.
        return !mInitFinished ? null : mDataCache.getMatchAppId(matchRes);
    }

    /**
     * 获取资源Map
     */
    Map<String, String> getResourceInfo(String versionStr) {
        return !mInitFinished ? null : mDataCache.getResourceInfo(versionStr);
    }

    /**
     * 存储到本地更新列表
     */
    void putLocalUpdateMap(String appId, HybridActionBean actionBean) {
        mDataCache.putLocalUpdateMap(appId, actionBean);
    }

    /**
     * 获取对应的appId（版本）
     */
    String getAppIdName(String appId) {
        return mDataCache.getAppIdName(appId);
    }

    String getLocalPath() {
        return mDataCache.getLocalPath();
    }

    /**
     * Returns an empty string when the app has no recorded version. For example, root R, appId A,
     * version V and "js/a.js" give R/A/V/js/a.js.
     */
    String getStaticAbsolutePath(String appId, String relativePath) {
        String appIdName = mDataCache.getAppIdName(appId);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(appIdName)) {
            sb.append(mDataCache.getLocalPath());
            sb.append(File.separator);
            sb.append(appId);
            sb.append(File.separator);
            sb.append(appIdName);
            sb.append(File.separator);
            sb.append(relativePath);
        }
        return sb.toString();
    }

    /**
     * Same layout as getStaticAbsolutePath, with appName as the final segment.
     */
    String getHtmlAbsolutePath(String appId, String appName) {
        String appIdName = mDataCache.getAppIdName(appId);
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(appIdName)) {
            sb.append(mDataCache.getLocalPath());
            sb.append(File.separator);
            sb.append(appId);
            sb.append(File.separator);
            sb.append(appIdName);
            sb.append(File.separator);
            sb.append(appName);
        }
        return sb.toString();
    }

    // 更新本地缓存
    void updateLocalCache() {
        // A null appId is passed as the no-specific-app form used by the web-view open and close
        // events.
        updateLocalCache(null, false);
    }

    // 更新本地映射表里的缓存数据
    void updateLocalCache(String appId, boolean isHigh) {
        mDataCache.updateLocalCache(appId, isHigh);
    }

    void updateWithAppId(String appId, HybridActionBean actionBean) {
        mDataCache.updateWithAppId(appId, actionBean);
    }

    /**
     * 获取H5缓存地址信息map的路径
     */
    public String getH5InfoMapPath() {
        String cachePath = mDataCache.getH5InfoMapPath();
        // Null or empty is normalised to "" so callers never receive null.
        if (TextUtils.isEmpty(cachePath)) {
            cachePath = "";
        }
        return cachePath;
    }

    public void asyncClearCache() {
        mDataCache.asyncClearCache();
    }

}
