/*
 * Turns requests into PluginEventData records and posts them on PluginEventBus, which connects the
 * H5 side to the pager side. Load, destroy, load-complete and action requests go out under
 * DATA_BUS_KEY_COMMON_H5, and dialog loads go out under COMMON_H5_DIALOG. Each static method gets
 * a data object tagged with the caller class and an ICommonH5Event event type, fills in its
 * payload keys, and fires it right away. Receivers tell the requests apart by that event type. The
 * class holds no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.commonh5.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

import org.json.JSONObject;

/**
 * desc: commonH5 xe sdk -> pager 桥
 */
public class CommonH5EventBridge {

    /**
     * 加载
     * @param caller caller
     * @param message message
     */
    public static void loadCommonH5(@NonNull Class caller, JSONObject message) {
        // message must not be null. Any field that is missing falls back to its opt default:
        // strings become "", ints become 0, and booleans take the default given on each line.
        PluginEventData data = PluginEventData.obtainData(caller, ICommonH5Event.COMMON_H5_TO_LOAD);
        // pub defaults to true, so a message without "pub" is treated as public.
        data.putBoolean(ICommonH5Event.COMMON_H5_PUB, message.optBoolean("pub", true));
        data.putString(ICommonH5Event.COMMON_H5_INTERACT_ID, message.optString("interactId"));
        data.putString(ICommonH5Event.COMMON_H5_URL, message.optString("h5Url"));
        data.putInt(ICommonH5Event.COMMON_H5_TYPE, message.optInt("h5Type"));
        data.putInt(ICommonH5Event.COMMON_H5_RATIO, message.optInt("ratio"));
        data.putInt(ICommonH5Event.COMMON_H5_LEVEL, message.optInt("level"));
        data.putString(ICommonH5Event.COMMON_H5_TAG, message.optString("h5Tag"));
        // The flag defaults differ: forceClose, hideBack and hideRefresh default to false, while
        // showBack, showLoad and timeoutReload default to true.
        data.putBoolean(ICommonH5Event.COMMON_H5_SHOW_FORCE_CLOSE, message.optBoolean("forceClose", false));
        data.putBoolean(ICommonH5Event.COMMON_H5_SHOW_BACK, message.optBoolean("showBack", true));
        data.putBoolean(ICommonH5Event.COMMON_H5_HIDE_BACK, message.optBoolean("hideBack", false));
        data.putBoolean(ICommonH5Event.COMMON_H5_HIDE_REFRESH, message.optBoolean("hideRefresh", false));
        data.putBoolean(ICommonH5Event.COMMON_H5_SHOW_LOAD, message.optBoolean("showLoad", true));
        data.putBoolean(ICommonH5Event.COMMON_H5_TIMEOUT_RELOAD, message.optBoolean("timeoutReload", true));

        // The JSON key is read exactly as "urlparmas". A sender that spells it any other way gets
        // "".
        data.putString(ICommonH5Event.COMMON_H5_URL_PARAMS, message.optString("urlparmas"));
        // The extraUrlArgs object is sent as its JSON text, for example {"a":1} becomes "{"a":1}".
        // It becomes "" when the key is missing or is not an object.
        data.putString(ICommonH5Event.COMMON_H5_URL_EXTRA,
                message.optJSONObject("extraUrlArgs") == null ? "" : message.optJSONObject("extraUrlArgs").toString());

        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);
    }

    /**
     * Posts on the separate COMMON_H5_DIALOG bus key and carries only the h5 type.
     */
    public static void loadCommonH5Dialog(@NonNull Class caller, int type) {
        PluginEventData data = PluginEventData.obtainData(caller, ICommonH5Event.COMMON_H5_DIALOG_LOAD);
        data.putInt(ICommonH5Event.COMMON_H5_TYPE, type);
        PluginEventBus.onEvent(ICommonH5Event.COMMON_H5_DIALOG, data);
    }

    /**
     * Carries the url, interaction id, tag and click flag so a receiver can find the pager to tear
     * down.
     */
    public static void destroyCommonH5(@NonNull Class caller, String interactUrl, String interactId, String tag, Boolean isClick) {
        PluginEventData data = PluginEventData.obtainData(caller, ICommonH5Event.COMMON_H5_DESTROY);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_URL, interactUrl);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_INTERACT_ID, interactId);
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_TAG, tag);
        data.putBoolean(ICommonH5Event.COMMON_H5_DESTROY_IS_CLICK, isClick);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);
    }

    /**
     * Puts only the url, interaction id and tag into the payload. isClick is not added.
     */
    public static void loadCompleteCommonH5(@NonNull Class caller, String interactUrl, String interactId, String tag, Boolean isClick) {
        PluginEventData data = PluginEventData.obtainData(caller, ICommonH5Event.COMMON_H5_LOAD_COMPLETE);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_URL, interactUrl);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_INTERACT_ID, interactId);
        data.putString(ICommonH5Event.COMMON_H5_COMPLETE_TAG, tag);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);
    }

    public static void sendCommonH5Action(@NonNull Class caller, String typeKey, String actionKey, String actionData) {
        PluginEventData data = PluginEventData.obtainData(caller, ICommonH5Event.COMMON_H5_ACTION);
        // typeKey is stored under the COMMON_H5_DESTROY_URL key, so a receiver of COMMON_H5_ACTION
        // must read it from that key.
        data.putString(ICommonH5Event.COMMON_H5_DESTROY_URL, typeKey);
        data.putString(ICommonH5Event.COMMON_H5_ACTION_KEY, actionKey);
        data.putString(ICommonH5Event.COMMON_H5_ACTION_DATA, actionData);
        PluginEventBus.onEvent(ICommonH5Event.DATA_BUS_KEY_COMMON_H5, data);
    }
}
