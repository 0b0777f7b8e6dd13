/*
 * Decides whether a playback message is active at the player's current position. The message JSON
 * must parse and contain a "properties" object, and its top-level beginTime and endTime must
 * bracket the current playtime after it is divided by 1000.
 */
package com.evrirex.base.live.framework.utils;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPlayBackTimeUtils {
    /**
     * 通用的回播数据判断
     * @param provider
     * @param json
     * @return
     */
    public static boolean isPlayBackMessageStart(ILiveRoomProvider provider,String json) {
        if (provider!=null&&!TextUtils.isEmpty(json)) {
            try {
                JSONObject messageObj = new JSONObject(json);
                // Only checks that the object is present; if it is missing, JSONException is
                // thrown and the method returns false.
                messageObj.getJSONObject("properties");
                // optLong gives 0 for a missing key, so a message without endTime never matches a
                // non-negative time.
                long beginTime = messageObj.optLong("beginTime");
                long endTime = messageObj.optLong("endTime");
                // Integer division truncates, so for example 65999 becomes 65, which lies in [60,
                // 66) and returns true.
                long currentTime = provider.getPlaybackProvider().getCurrentPlaytime()/1000;
                // The interval is half-open: a time equal to endTime counts as outside it.
                if (currentTime >= beginTime && currentTime < endTime) {
                    return true;
                } else if (currentTime < beginTime || currentTime >= endTime) {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
