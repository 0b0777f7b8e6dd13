/*
 * Holds a LiveGetInfo shared across the live screens and passes string reads and writes to
 * ShareDataManager, always with 1 as the third argument. It can be obtained per Context, cached
 * through ProxUtil, or as a lazily created process-wide singleton. The Context lookup builds its
 * own new object instead of reusing the singleton, so a LiveGetInfo set on one is not seen through
 * the other.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import android.content.Context;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

public class LiveShareDataManager {
    private static LiveShareDataManager mInstance;

    /**
     * On a miss, creates an instance and stores it under this Context, so later calls with the
     * same Context return the same object.
     */
    public static LiveShareDataManager getInstance(Context context) {
        LiveShareDataManager shareDataManager = ProxUtil.getProxUtil().get(context, LiveShareDataManager.class);
        if(shareDataManager==null){
            shareDataManager = new LiveShareDataManager();
            ProxUtil.getProxUtil().put(context, LiveShareDataManager.class,shareDataManager);
        }
        return shareDataManager;
    }


    /**
     * Null until setLiveGetInfo is called; stored and returned as given.
     */
    private LiveGetInfo liveGetInfo;

    public LiveGetInfo getLiveGetInfo() {
        return liveGetInfo;
    }

    public void setLiveGetInfo(LiveGetInfo liveGetInfo) {
        this.liveGetInfo = liveGetInfo;
    }

    /**
     * Double-checked lazy creation under the class lock, so racing first calls still end with a
     * single instance.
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
     * Uses the same third argument as put, so values written through this class are read back from
     * the same place.
     */
    public String getString(String key, String defultString) {
        return ShareDataManager.getInstance().getString(key, defultString, 1);
    }

    public void put(String key, String value) {
        ShareDataManager.getInstance().put(key, value, 1);
    }
}
