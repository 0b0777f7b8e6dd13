/*
 * Creates and configures NewCommonH5Pager instances from a JSON properties object.
 * loadSimpleH5Pager only sets the data and starts loading, and returns nothing. getCommonH5Pager
 * also attaches a sub-bll, background colour, display level and the load-complete and
 * timeout-reload flags, then calls loadUrl last so every setting is in place before the page
 * loads. Missing keys fall back to defaults in the private getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.business.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONObject;

/**
 * h5工厂
 */
public class NewCommonH5Factory {

    public static void loadSimpleH5Pager(Context context,
                                         LiveViewAction liveViewAction,
                                         LiveGetInfo liveGetInfo,
                                         boolean isLiveBack,
                                         JSONObject properties) {
        // optString yields "" when "h5Url" is absent, so that empty string is what gets loaded.
        String h5Url = properties.optString("h5Url");
        NewCommonH5Pager h5CommonPager = new NewCommonH5Pager(context,
                liveViewAction,
                liveGetInfo,
                isLiveBack);
        h5CommonPager.setData(properties);
        // The pager is neither returned nor stored here, so the caller keeps no handle to it.
        h5CommonPager.loadUrl(h5Url);
    }

    public static NewCommonH5Pager getCommonH5Pager(Context context,
                                                    LiveViewAction liveViewAction,
                                                    LiveGetInfo liveGetInfo,
                                                    boolean isLiveBack,
                                                    JSONObject properties) {
        // optInt yields 0 when "h5Type" is missing; createSubBll ignores the value anyway.
        int h5Type = properties.optInt("h5Type");
        String h5Url = properties.optString("h5Url");
        NewCommonH5Pager h5CommonPager = new NewCommonH5Pager(context,
                liveViewAction,
                liveGetInfo,
                isLiveBack);
        h5CommonPager.setBaseSubBll(createSubBll(h5Type, context, h5CommonPager, liveViewAction, liveGetInfo));
        h5CommonPager.setWebBackgroundColor(getBackgroundColor(properties));
        h5CommonPager.setData(properties);
        h5CommonPager.setLevel(getLevel(properties));
        h5CommonPager.setHasLoadComplete(getHasLoadComplete(properties));
        h5CommonPager.setTimeoutReload(getIsTimeoutReload(properties));
        // Loading is started only after all the setters above have run.
        h5CommonPager.loadUrl(h5Url);
        return h5CommonPager;
    }

    private static String getBackgroundColor(JSONObject properties) {
        // An absent key gives "", and a present non-string value is turned into its string form by
        // optString.
        return properties.has("backgroundColor") ? properties.optString("backgroundColor") : "";
    }

    private static boolean getHasLoadComplete(JSONObject properties) {
        // A missing key defaults to true; a present value that is neither a boolean nor a
        // "true"/"false" string makes optBoolean return false.
        return properties.has("hasLoadComplete") ? properties.optBoolean("hasLoadComplete") : true;
    }

    private static boolean getIsTimeoutReload(JSONObject properties) {
        // Same rule as hasLoadComplete: missing means true, and an unreadable value means false.
        return properties.has("timeoutReload") ? properties.optBoolean("timeoutReload") : true;
    }

    private static LiveVideoLevel getLevel(JSONObject properties) {
        // Only a positive level is used: level 5 gives new LiveVideoLevel(5), while 0, a negative
        // value or a missing key gives LEVEL_COMMON_H5.
        if (properties.has("level")) {
            int level = properties.optInt("level");
            if (level > 0) {
                return new LiveVideoLevel(level);
            }
        }
        //默认等级
        return LiveVideoLevel.LEVEL_COMMON_H5;
    }

    /**
     * h5Type is not read, so every pager gets its own new NewBaseSubBll built from the same
     * arguments.
     */
    public static NewBaseSubBll createSubBll(int h5Type,
                                             Context context,
                                             NewCommonH5Pager h5CommonPager,
                                             LiveViewAction liveViewAction,
                                             LiveGetInfo liveGetInfo) {
        //所有h5Type共用同一个bll
        return new NewBaseSubBll(context, h5CommonPager, liveViewAction, liveGetInfo);
    }
}
