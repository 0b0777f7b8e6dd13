/*
 * Reacts to events that H5 pages send over the "operation_h5" plugin event channel. It handles two
 * event types: a soft-keyboard request, passed to the bridge with its callback and maximum length,
 * and a request to open the camera guide screen. Registration happens in the constructor and is
 * undone in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.h5msg;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.StudyRoomDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge.StudyRoomBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.camera.GuideCameraActivity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.AbsSubPlugin;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveH5MsgSubPlugin extends AbsSubPlugin implements Observer<PluginEventData> {
    /**
     * Values of the event's "type" field; other values are ignored.
     */
    private static final int SOFT_INPUT = 6;
    private static final int OPEN_CAMERA = 9;

    public ReceiveH5MsgSubPlugin(StudyRoomDriver driver) {
        super(driver);
        PluginEventBus.register(driver, "operation_h5", this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PluginEventBus.unregister("operation_h5", this);
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        // Other operations on the same channel are not for this plugin.
        if (!TextUtils.equals(pluginEventData.getOperation(), "operation_h5_event_from_h5"))
            return;
        if (mDriver == null) return;
        try {
            // Malformed JSON throws a JSONException, which is logged below.
            JSONObject rootJson = new JSONObject(pluginEventData.getString("event"));
            // A missing type reads as 0 and matches neither branch.
            int type = rootJson.optInt("type");
            if (type == SOFT_INPUT) {
                // If "property" is absent this is null, and the next line throws; the generic
                // catch logs that.
                JSONObject propertyJson = rootJson.optJSONObject("property");
                // Missing fields read as 0 and an empty string.
                int maxTextLength = propertyJson.optInt("maxTextLength");
                String callback = propertyJson.optString("callback");
                StudyRoomBridge.showSoftKeyboard(getClass(), callback, maxTextLength);
            } else if (type == OPEN_CAMERA) {     // 打开拍照
                // The context is held weakly; if it has been collected, the camera is simply not
                // opened.
                Context context = liveRoomProvider.getWeakRefContext().get();
                if (context != null) {
                    context.startActivity(new Intent(context, GuideCameraActivity.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
