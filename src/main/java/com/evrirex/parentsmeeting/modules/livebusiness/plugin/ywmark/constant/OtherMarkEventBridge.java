/*
 * Posts a general screenshot result on the shared screenshot bus key, tagged with the calling
 * class, carrying the success flag and an optional failure description.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywmark.constant;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class OtherMarkEventBridge {


    public static void endScreenShot(@NonNull Class clazz, boolean isSuccess, String failureDesc) {
        PluginEventData eventData = PluginEventData.obtainData(clazz, IYwScreenShotEvent.BaseCourseWare.RESULT_SCREENSHOT);
        eventData.putBoolean(IYwScreenShotEvent.KEY_RESULT, isSuccess);
        // A null or empty description is left out, so listeners must handle a missing
        // KEY_FAILURE_DESC.
        if (!TextUtils.isEmpty(failureDesc)) {
            eventData.putString(IYwScreenShotEvent.KEY_FAILURE_DESC, failureDesc);
        }
        PluginEventBus.onEvent(IYwScreenShotEvent.DATA_BUS_KEY_YW_SCREEN_SHOT, eventData);
    }
}
