/*
 * Holds live-session data: a LiveGetInfo kept on a manager instance, plus string values read and
 * written through ShareDataManager. Instances come from two getInstance overloads that obtain
 * their object in different ways.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveShareDataManager {
    /**
     * Null until setLiveGetInfo is called on this same instance.
     */
    private LiveGetInfo liveGetInfo;

    public LiveGetInfo getLiveGetInfo() {
        return liveGetInfo;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    private static LiveShareDataManager mInstance;
    /**
     * Looks up an instance stored under this context and class, and creates and stores one when
     * none is found, so later calls with that context get it back.
     */
    public static LiveShareDataManager getInstance(Context context) {
        LiveShareDataManager liveShareDataManager = ProxUtil.getProxUtil().get(context,LiveShareDataManager.class);
        if (liveShareDataManager==null){
            liveShareDataManager =new LiveShareDataManager();
            ProxUtil.getProxUtil().put(context,LiveShareDataManager.class,liveShareDataManager);
        }
        return liveShareDataManager;
    }

    /**
     * Lazily creates one static instance and never uses ProxUtil, so the object it returns need
     * not be the one getInstance(context) returns.
     */
    public static LiveShareDataManager getInstance() {
        if (mInstance == null) {
            synchronized (LiveShareDataManager.class) {
                if (mInstance == null) {
                    mInstance = new LiveShareDataManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Passes the same third argument, 1, as put does; keep the two matched.
     */
    public String getString(String key, String defaultValue) {
        return ShareDataManager.getInstance().getString(key, defaultValue,
                1);

    }

    public void put(String key, String value) {
        ShareDataManager.getInstance().put(key, value,
                1);
    }
}
