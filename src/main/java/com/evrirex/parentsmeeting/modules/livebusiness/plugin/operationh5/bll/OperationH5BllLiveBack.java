/*
 * Playback controller that pushes the shopping-package activity (message type 160) into the H5
 * page while playback stays inside the package's beginTime..endTime window. Entries are marked on
 * when the message arrives and off once playback leaves the window. A payload that comes before
 * the page loads is held and sent after load.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.operationh5.bll;

import android.content.Context;
import android.text.TextUtils;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.driver.ext.JsUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationH5BllLiveBack extends OperationH5BllLive implements PlayerTimeCallBack {

    /**
     * Last type-160 payload; while non-null, onPlaying checks the window.
     */
    private JSONObject mShoppingPackage;
    /**
     * Wrapped properties waiting for h5Loaded; a newer payload replaces it.
     */
    private String mPendingAction;

    public OperationH5BllLiveBack(Context context, BaseLivePluginDriver driver,
                                  DLLoggerToDebug logger) {
        super(context, driver, logger);
        driver.getLiveRoomProvider().getPlaybackProvider().registerPlayerTimeCallback(this);
    }

    @Override
    public void onMessage(String type, String content) {
        // This override does not call the parent, so all other types are ignored.
        if (TextUtils.equals(type, "160")) {
            try {
                mShoppingPackage = new JSONObject(content);
                handleShoppingPackage(mShoppingPackage, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status flags are written into properties, which belongs to runtimeJo, so the stored
     * mShoppingPackage changes too. The array may sit under properties.active.active or directly
     * at properties.active. A missing properties object throws and is only logged.
     */
    private void handleShoppingPackage(JSONObject runtimeJo, boolean enable) {
        try {
            JSONObject properties = runtimeJo.getJSONObject("properties");
            JSONObject active = properties.optJSONObject("active");
            JSONArray activeArray = null;
            if (active != null) {
                activeArray = active.optJSONArray("active");
            } else {
                activeArray = properties.optJSONArray("active");
            }
            if (activeArray != null) {
                for (int i = 0; i < activeArray.length(); i++) {
                    if (enable) {
                        ((JSONObject) activeArray.get(i)).put("status", "on");
                    } else {
                        ((JSONObject) activeArray.get(i)).put("status", "off");
                    }
                }
            }
            JSONObject jo = new JSONObject();
            jo.putOpt("activity_publish", properties);
            // Without a loaded page, an enable is kept pending and opens the page, while a disable
            // sends nothing.
            if (h5Loaded) {
                String jsCmd = JsUtils.generateTopicJsCmd(jo.toString());
                mOperationH5View.executeJsCmd(jsCmd);
            } else if (enable) {
                mPendingAction = jo.toString();
                AndroidSchedulers.mainThread().scheduleDirect(this::showPager);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears both fields after the off update, so this runs once per package.
     */
    @Override
    public void onSeekRangeOut() {
        if (mShoppingPackage == null) {
            return;
        }
        handleShoppingPackage(mShoppingPackage, false);
        mShoppingPackage = null;
        mPendingAction = null;
    }

    @Override
    public void h5Loaded() {
        // The base queue drains first, so the pending package follows any queued chat commands.
        super.h5Loaded();
        if (mPendingAction != null && mOperationH5View != null) {
            String jsCmd = JsUtils.generateTopicJsCmd(mPendingAction);
            mOperationH5View.executeJsCmd(jsCmd);
            mPendingAction = null;
        }
    }

    @Override
    protected LiveViewRegion getViewRegion() {
        return new LiveViewRegion("ppt");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mH5Driver.getLiveRoomProvider().getPlaybackProvider().unRegisterPlayerTimeCallback(this);
    }

    @Override
    public void onSeiCurrent(long currentTimeMs) {

    }

    @Override
    public void onPlaying(long currentPosition, long duration) {
        if (mShoppingPackage != null) {
            // Position is in milliseconds and the window in seconds. 125300 ms gives 125, which is
            // past endTime 120, so the package is switched off. A missing endTime reads as 0, so
            // the window closes at any position of a second or more.
            int current = (int) (currentPosition / 1000);
            int start = mShoppingPackage.optInt("beginTime");
            int end = mShoppingPackage.optInt("endTime");
            if (current > end || current < start) {
                onSeekRangeOut();
            }
        }
    }
}
