/*
 * Builds a NewCommonH5Pager from a JSON payload. It creates the pager and attaches a sub-business
 * handler chosen by h5Type. It then applies the background colour, the raw data, the level, the
 * load-complete setting and the timeout-reload setting, and only after that starts loading h5Url.
 * Because of this order, every setting is in place when loading begins. Small getters read each
 * optional key and supply a default when the key is missing.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.config.LCH5Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.BackCloseBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBackEntityH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBackH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewBaseSubBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.NewExerciseH5Bll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.newCommonH5.subbll.Pkh5Bll;

import org.json.JSONObject;

public class NewCommonH5Factory {

    public static NewCommonH5Pager getCommonH5Pager(Context context,
                                                    ILiveRoomProvider liveRoomProvider,
                                                    BaseLivePluginDriver pluginDriver, boolean isTechPost, JSONObject data) {
        // optInt gives 0 when h5Type is missing. Since 0 matches no handled type, the default
        // NewBaseSubBll is used. A missing h5Url becomes "".
        int h5Type = data.optInt("h5Type");
        String h5Url = data.optString("h5Url");
        NewCommonH5Pager commonH5Pager = new NewCommonH5Pager(context, liveRoomProvider, pluginDriver, isTechPost);

        // The handler is attached before loadUrl so it exists for everything the page does during
        // loading.
        NewBaseSubBll newBaseSubBll = createSubBll(h5Type, context, commonH5Pager, liveRoomProvider);
        commonH5Pager.setBaseSubBll(newBaseSubBll);

        String backgroundColor = getBackgroundColor(data);
        commonH5Pager.setWebBackgroundColor(backgroundColor);

        commonH5Pager.setData(data);

        int level = getLevel(data);
        commonH5Pager.setLevel(level);

        boolean hasLoadComplete = getHasLoadComplete(data);
        commonH5Pager.setHasLoadComplete(hasLoadComplete);

        boolean isTimeoutReload = getIsTimeoutReload(data);
        commonH5Pager.setTimeoutReload(isTimeoutReload);

        // loadUrl is called last so the pager already has its handler, data and flags when the
        // page starts loading.
        commonH5Pager.loadUrl(h5Url);

        return commonH5Pager;
    }

    /**
     * Returns "" when backgroundColor is missing.
     */
    private static String getBackgroundColor(JSONObject data) {
        String backgroundColor = "";
        if (data.has("backgroundColor")) {
            backgroundColor = data.optString("backgroundColor");
        }
        return backgroundColor;
    }

    /**
     * Defaults to true when the key is missing. If the key is present but holds a value that is
     * not a boolean, optBoolean gives false.
     */
    private static boolean getHasLoadComplete(JSONObject data) {
        boolean hasLoadComplete = true;
        if (data.has("hasLoadComplete")) {
            hasLoadComplete = data.optBoolean("hasLoadComplete");
        }
        return hasLoadComplete;
    }

    /**
     * Defaults to true when the key is missing. If the key is present but not a boolean, the
     * result is false.
     */
    private static boolean getIsTimeoutReload(JSONObject data) {
        boolean isTimeoutReload = true;
        if (data.has("timeoutReload")) {
            isTimeoutReload = data.optBoolean("timeoutReload");
        }
        return isTimeoutReload;
    }

    /**
     * Keeps only positive levels: 3 gives 3, while -2, 0, a non-number or a missing key all give
     * 0.
     */
    private static int getLevel(JSONObject data) {
        int level = 0;
        if (data.has("level")) {
            int dataLevel = data.optInt("level");
            if (dataLevel > 0) {
                level = dataLevel;
            }
        }
        return level;
    }


    /**
     * Maps h5Type to a handler: 4 gives NewExerciseH5Bll with the camera on, 1000 and 1001 give
     * NewBackH5Bll, 1002 gives NewBackEntityH5Bll, 10 gives Pkh5Bll, and 12 gives BackCloseBll.
     * Every other value gives NewBaseSubBll.
     */
    public static NewBaseSubBll createSubBll(int h5Type, Context context, NewCommonH5Pager pager, ILiveRoomProvider liveRoomProvider) {
        NewBaseSubBll newBaseSubBll;
        //巅峰
        if (h5Type == LCH5Config.PROGRAMMING) {
            newBaseSubBll = new NewExerciseH5Bll(context, pager, liveRoomProvider);
            // Only the PROGRAMMING handler turns on camera use.
            newBaseSubBll.setUseCamera(true);
            //课中评价
        } else if (h5Type == LCH5Config.NPS || h5Type == LCH5Config.LIGHT_ENVALUTE) {
            newBaseSubBll = new NewBackH5Bll(context, pager, liveRoomProvider);
            //课后评价
        } else if (h5Type == LCH5Config.LIVE_BACK_ENTITY) {
            newBaseSubBll = new NewBackEntityH5Bll(context, pager, liveRoomProvider);
        } else if (h5Type == LCH5Config.GROUP_1V6_FINAL) {
            newBaseSubBll = new Pkh5Bll(context, pager, liveRoomProvider);
        } else if (h5Type == LCH5Config.GROUP_ENTITY_CLASS_GG) {
            newBaseSubBll = new BackCloseBll(context, pager, liveRoomProvider);
        } else {
            newBaseSubBll = new NewBaseSubBll(context, pager, liveRoomProvider);
        }
        return newBaseSubBll;
    }

}
