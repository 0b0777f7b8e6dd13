/*
 * Wires the hybrid web-resource library into the app. isEnableCache reads a stored flag once and
 * keeps it in enable. cacheResource sets the library's log sink and builds its config with a
 * product id, an environment and a user-id provider. It then initialises the library with the
 * application context and forwards page-load statistics to the analytics agent under TAG.
 */
package com.evrirex.parentsmeeting.module.browser.Utils;

import com.garrora.evrirex.hybrid.api.TalHybrid;
import com.garrora.evrirex.hybrid.api.bean.TalHybridConfig;
import com.garrora.evrirex.hybrid.api.bean.TalHybridEnv;
import com.garrora.evrirex.hybrid.api.log.TalLogCallback;
import com.garrora.evrirex.hybrid.api.log.TalLogType;
import com.garrora.evrirex.hybrid.api.log.statistics.TalSTCallback;
import com.garrora.evrirex.hybrid.api.log.statistics.TalStatisticsWebPageLoadData;
import com.garrora.evrirex.hybrid.api.provider.TalUIdProvider;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.xesdebug.asprofiler.no.op.AsProfilerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class BrowserCacheUtil {
    public static AtomicBoolean enable;
    public static XesWebView webView;
    public static String TAG = "XesWebPerformance";

    public static boolean isEnableCache() {
        // The stored flag, default false, is read only on the first call; later changes to it are
        // not seen while enable is non-null.
        if (enable == null) {
            boolean aBoolean = ShareDataManager.getInstance().getBoolean("sp_browser_enable_cache_key", false, 2);
            enable = new AtomicBoolean(aBoolean);
        }
        return enable.get();
    }

    public static void cacheResource() {
        TalHybrid.setupLog(new TalLogCallback() {
            @Override
            public void printLog(TalLogType logType, String log) {
                LoggerFactory.getLogger("Hybrid").i(log);
            }
        });
        // Both conditions must hold to get the test product id and the debug environment;
        // otherwise "5" and the release environment are used.
        boolean isTest = AppConfig.DEBUG && AsProfilerManager.getInstance().isDebugLogin();
        String productId = isTest ? "10013" : "5";
        TalHybridConfig config = new TalHybridConfig();
        config.uid = new TalUIdProvider() {
            @Override
            public String getUid() {
                // Evaluated each time the library asks for it, returning "" while no user info is
                // loaded.
                return UserBll.getInstance().getMyUserInfoEntity() != null ? UserBll.getInstance().getMyUserInfoEntity().getStuId() : "";
            }
        };
        config.productId = productId;
        config.talHybridEnv = isTest ? TalHybridEnv.HybridEnvDebug : TalHybridEnv.HybridEnvRelease;
        TalHybrid.init(ContextManager.getApplication(), config);
        TalHybrid.setupST(new TalSTCallback() {
            @Override
            public void statisticsWebPageLoadData(TalStatisticsWebPageLoadData data) {
                super.statisticsWebPageLoadData(data);
                // Each statistics report becomes one analytics event under TAG, carrying url, hit
                // count, total count and load time. The load time is turned into a string with +
                // "".
                Map<String, String> map = new HashMap<>();
                map.put("url", data.chp_resource_url);
                map.put("hitCount", data.chp_hit_count);
                map.put("totalCount", data.chp_total_count);
                map.put("loadTime", data.chp_time_ms + "");
                UmsAgentManager.systemLog(ContextManager.getApplication(), BrowserCacheUtil.TAG, map);
            }
        });
    }
}
