/*
 * Static holder for event-tracking state. Public parameters are either set directly through
 * setParam or pulled from a registered BuryUpdateParamInterface on each read. Log IDs are hex
 * strings hashed from the current time plus a random number. They are kept per page, with a
 * current and a previous value, and per data name, in concurrent maps. The instance made by
 * instance(config) keeps no state of its own; creating it only validates the config once.
 */
package com.synevex.bury;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.BuryPublicParam;
import com.synevex.bury.xrsbury.BuryUpdateParamInterface;

import java.util.concurrent.ConcurrentHashMap;

public class BuryManager {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";

    public static final String CLIENT_ID = "9";
    public static final String DEV_ID = "8";

    private static BuryManager sBuryManager;
    /**
     * 更新事件参数的回调
     */
    public static BuryUpdateParamInterface updateInterface;
    /**
     * 事件统计参数
     */
    public static BuryPublicParam sBuryPublicParam;
    /**
     * These entities are shared across threads with no lock, and volatile makes each new
     * assignment visible to other threads.
     */
    public static volatile BuryEntity mPreBuryEntity;
    public static volatile BuryEntity mrPeActionBuryEntity;
    public static volatile BuryEntity mPrePageBuryEntity;
    public static volatile BuryEntity mCurrentPageBuryEntity;
    /**
     * Maps a page name to its LogIdData, which addLogIdByPageName updates in place.
     */
    public static ConcurrentHashMap<String, LogIdData> mapLogId = new ConcurrentHashMap<>();
    /**
     * Maps a data name to the latest ID from initBuryLogID; a repeated name overwrites the earlier
     * ID.
     */
    public static ConcurrentHashMap<String, String> mapDataLogId = new ConcurrentHashMap<>();
    public static boolean permission = true;


    public static class LogIdData {


        private String preLogID;
        private String curLogID;

        public LogIdData() {
            // The time plus a value in [0,1) is concatenated into a decimal string, hashed
            // unsigned, and rendered as lowercase hex.
            curLogID = MurmurHashBase64.hashUnsigned("" + (System.currentTimeMillis() + Math.random())).toBigInteger().toString(16);
        }

        /**
         * preLogID stays null until the first rotation; each call shifts the current ID to the
         * previous one and draws a fresh one.
         */
        public void addLogId() {
            preLogID = curLogID;
            curLogID = MurmurHashBase64.hashUnsigned("" + (System.currentTimeMillis() + Math.random())).toBigInteger().toString(16);
        }

        public String getPreLogID() {
            return preLogID;
        }

        public String getCurLogID() {
            return curLogID;
        }
    }

    public static void setUpParamInterface(BuryUpdateParamInterface updateInterface) {
        BuryManager.updateInterface = updateInterface;
    }


    @Nullable
    public static BuryPublicParam getUpParamInterface() {
        // With an interface registered, every call re-fetches and overwrites any value given to
        // setParam; without one, the last stored value is returned, possibly null.
        if (updateInterface != null) {
            sBuryPublicParam = updateInterface.getBuryPublicParam();
        }
        return sBuryPublicParam;
    }

    public static void setParam(BuryPublicParam buryPublicParam) {
        sBuryPublicParam = buryPublicParam;
    }

    /**
     * Only the first call's config is checked; once the instance exists, later configs are
     * ignored.
     */
    static BuryManager instance(BuryConfig config) {
        if (sBuryManager == null) {
            synchronized (BuryManager.class) {
                if (sBuryManager == null) {
                    sBuryManager = new BuryManager(config);
                }
            }
        }
        return sBuryManager;
    }

    private BuryManager(BuryConfig config) {
        // The throw leaves sBuryManager null, so a later call with a valid config can still create
        // the instance.
        if (!config.isValid()) {
            throw new NullPointerException("config's param is invalid");
        }
        init();
    }

    private void init() {
    }

    public static void addLogIdByPageName(String pageName) {
        // The first call for a page creates an entry with only a current ID; each later call
        // rotates it.
        if (mapLogId.containsKey(pageName)) {
            mapLogId.get(pageName).addLogId();
        } else {
            mapLogId.put(pageName, new LogIdData());
        }
    }

    public static LogIdData getLogIdByPageName(String pageName) {
        if (mapLogId.containsKey(pageName)) {
            return mapLogId.get(pageName);
        } else {
            return null;
        }
    }

    /**
     * A null or empty name returns "" and stores nothing in the map.
     */
    public static String initBuryLogID(String dataName) {
        String dLogID = "";
        if (!TextUtils.isEmpty(dataName)) {
            dLogID = MurmurHashBase64.hashUnsigned("" + (System.currentTimeMillis() + Math.random())).toBigInteger().toString(16);
            mapDataLogId.put(dataName, dLogID);
        }
        return dLogID;
    }

    public void buryNotice() {

    }
}
