/*
 * Keeps the home tab configuration in a process-wide singleton that reads the last saved tab JSON
 * into tabEntity. It then fetches fresh tabs and saves them for later; initTabData does both, in
 * that order. The fetched result only updates storage, not tabEntity, so new tabs take effect on
 * the next cache load.
 */
package com.evrirex.parentsmeeting.module.business;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.ThreadPoolExecutorUtil;
import com.evrirex.parentsmeeting.module.entity.HomeTabResultEntity;
import com.evrirex.parentsmeeting.module.manager.HomeTabHttpManager;

public class TabBll extends BaseBll {


    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile TabBll sInstance;

    public static TabBll getInstance() {
        if (sInstance == null) {
            synchronized (TabBll.class) {
                if (null == sInstance) {
                    // Built from BaseApplication's context, so no caller's context is captured.
                    sInstance = new TabBll(BaseApplication.getContext());
                }
            }
        }

        return sInstance;
    }



    private HomeTabResultEntity tabEntity;
    private TabBll(Context context) {
        super(context);
    }

    /**
     * Null until a non-empty cached string has parsed; a parse error leaves the previous value.
     */
    public HomeTabResultEntity getTabEntity() {
        return tabEntity;
    }

    public void initTabData() {
        loadTabEntityFromCache();
        loadTabs();
    }

    private void loadTabEntityFromCache() {
        try {
            // The empty default means nothing is saved yet, in which case tabEntity stays as it
            // was.
            String gsonStr = ShareDataManager.getInstance().getString("sp_home_tab_cache", "", 2);
            if (!TextUtils.isEmpty(gsonStr)) {
                tabEntity = GSONUtil.GsonToBean(gsonStr, HomeTabResultEntity.class);
            }
        } catch (Exception e) {
            logger.e(e);
        }
    }

    public void loadTabs() {
        new HomeTabHttpManager(mContext).getTabsInfo(new HttpCallBack() {

            @Override
            public void onPmSuccess(final ResponseEntity responseEntity) throws Exception {
                // Parsing and saving run on a pooled background thread, off the callback's thread.
                ThreadPoolExecutorUtil.getCacheThreadPoolExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String json = responseEntity.getJsonObject().toString();
                            HomeTabResultEntity tabResultEntity = GSONUtil.GsonToBean(json, HomeTabResultEntity.class);
                            // An empty list clears the cache and a list of 3 to 5 tabs is saved.
                            // Other sizes, for example 2 or 6, leave the saved JSON unchanged.
                            if (XesEmptyUtils.isEmpty(tabResultEntity.getList())) {
                                mShareDataManager.put("sp_home_tab_cache", "", 2);
                                logger.d("saved: clear");
                            } else if (tabResultEntity.getList().size() >= 3 && tabResultEntity.getList().size() <= 5) {
                                mShareDataManager.put("sp_home_tab_cache", json, 2);
                                logger.d("saved: " + json);
                            }
                        } catch (Exception e) {
                            // Any parse or storage error is only logged, and the existing cache is
                            // kept.
                            logger.e(e);
                        }
                    }
                });
            }

        });
    }
}
