/*
 * Turns media control bar actions and visibility changes into plugin bus events, all sent on one
 * channel, "media_control_bar". Each method builds a PluginEventData from the caller's class and
 * an event key. It stores at most one or two values, usually under that same key, and posts the
 * data right away. Subscribers tell events apart by key alone. The methods hold no state and need
 * no call order.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.event;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MediaControllerEventBridge {
    /**
     * Each event name is also the key its main value is stored under.
     * MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE is the one exception: no method here posts it as an
     * event; it only ever holds the int type in the two close-chat events.
     */
    public static class keys {
        /**
         * Every method in this class posts on this one channel, so a subscriber listening here
         * receives all of them and must switch on the event key.
         */
        public static final String DATA_BUS_KEY = "media_control_bar";

        public static final String MEDIA_CONTROL_VIEW_SHOW = "media_control_view_show";
        public static final String MEDIA_CONTROL_VIEW_SHOW_LISTENER="media_control_view_show_listener";
        public static final String MEDIA_CONTROL_VIEW_SHOW_LONG = "media_control_view_show_long";
        public static final String VIDEO_RATE_BUTTON_SHOW = "video_rate_button_show";
        public static final String VIDEO_RATE_BUTTON_CLICK = "video_rate_button_click";
        public static final String LIVE_MARK_BUTTON_SHOW = "live_mark_button_show";
        public static final String LIVE_MARK_BUTTON_ENABLE = "live_mark_button_enable";
        public static final String LIVE_MARK_LIST_BUTTON_SHOW = "live_mark_list_button_show";
        public static final String LIVE_MARK_LIST_CLICK = "live_mark_list_click";
        public static final String MARK_SWITCH_BUTTON_SHOW = "mark_switch_button_show";
        public static final String MARK_UNKNOW_BUTTON_SHOW = "mark_unknow_button_show";
        public static final String MARK_UNKNOW_BUTTON_CLICK = "mark_unknow_button_click";
        public static final String ENTITY_CLASS_BUTTON_SHOW = "entity_class_button_show";
        public static final String VIDEO_NEXT_BUTTON_CLICK = "video_next_button_click";
        public static final String VIDEO_FORWARD_BUTTON_CLICK = "video_forward_button_click";

        public static final String MEDIA_CONTROL_SW_FLOW_VISIBLE = "media_control_sw_flow_visible";
        public static final String MEDIA_CONTROL_SELECT_FLOW_VISIBLE = "media_control_select_flow_visible";

        public static final String MEDIA_CONTROL_CLOSE_CHAT_STATE = "media_control_close_chat_state";
        public static final String MEDIA_CONTROL_CLOSE_CHAT_SHOW = "media_control_close_chat_show";
        public static final String MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE = "media_control_close_chat_show_state";
        public static final String MEDIA_CONTROL_CLOSE_CHAT_CLICK = "media_control_close_chat_click";
    }

    /**
     * The boolean is stored under the click key itself, so a subscriber reads it with the same key
     * it matched the event on. The parameter name does not change which key is used.
     */
    public static void closeChatClick(@NonNull Class mainClass, boolean visible) {
        PluginEventData d = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_CLOSE_CHAT_CLICK);
        d.putBoolean(keys.MEDIA_CONTROL_CLOSE_CHAT_CLICK, visible);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, d);
    }

    /**
     * Carries two values: the boolean under the state key and the int type under the shared
     * CLOSE_CHAT_SHOW_STATE key. A receiver handling this event and closeChatVisible reads type
     * from that same field for both.
     */
    public static void closeChatState(@NonNull Class mainClass, boolean isOpen, int type) {
        PluginEventData d = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_CLOSE_CHAT_STATE);
        d.putBoolean(keys.MEDIA_CONTROL_CLOSE_CHAT_STATE, isOpen);
        // This key is shared with closeChatVisible on purpose, so the type field has one name
        // whichever close-chat event arrives. Renaming it in only one place would break
        // subscribers that read both.
        d.putInt(keys.MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE, type);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, d);

    }

    /**
     * Has the same shape as closeChatState but a different event key, so a subscriber separates
     * "shown" from "open" only by key. For example, visible=true with type=2 arrives as the key
     * MEDIA_CONTROL_CLOSE_CHAT_SHOW holding true, plus the int 2 under
     * MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE.
     */
    public static void closeChatVisible(@NonNull Class mainClass, boolean visible, int type) {
        PluginEventData d = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_CLOSE_CHAT_SHOW);
        d.putBoolean(keys.MEDIA_CONTROL_CLOSE_CHAT_SHOW, visible);
        d.putInt(keys.MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE, type);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, d);
    }

    public static void selectFlowVisible(@NonNull Class mainClass, boolean visible) {
        PluginEventData d = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_SELECT_FLOW_VISIBLE);
        d.putBoolean(keys.MEDIA_CONTROL_SELECT_FLOW_VISIBLE, visible);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, d);
    }

    public static void swFlowVisible(@NonNull Class mainClass, boolean visible) {
        PluginEventData d = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_SW_FLOW_VISIBLE);
        d.putBoolean(keys.MEDIA_CONTROL_SW_FLOW_VISIBLE, visible);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, d);
    }

    /**
     * Sends no payload; the event key alone is the message.
     */
    public static void showLong(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_VIEW_SHOW_LONG));
    }

    /**
     * Sent under MEDIA_CONTROL_VIEW_SHOW. This is a different key from mediaControlShowListener,
     * so the two reach different subscriber branches even with the same boolean.
     */
    public static void mediaControlShow(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_VIEW_SHOW);
        pluginEventData.putBoolean(keys.MEDIA_CONTROL_VIEW_SHOW, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }
    /**
     * Carries the same boolean shape as mediaControlShow but under its own key, letting listeners
     * react to show changes apart from the handlers that actually show the bar.
     */
    public static void mediaControlShowListener(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.MEDIA_CONTROL_VIEW_SHOW_LISTENER);
        pluginEventData.putBoolean(keys.MEDIA_CONTROL_VIEW_SHOW_LISTENER, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    /**
     * This is the only method that sends an int flag instead of a boolean. Receivers must read it
     * with the int getter, because a boolean read under this key would not find the value.
     */
    public static void videoRateShow(@NonNull Class mainClass, int visibility) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.VIDEO_RATE_BUTTON_SHOW);
        pluginEventData.putInt(keys.VIDEO_RATE_BUTTON_SHOW, visibility);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    /**
     * Sends no payload. The click methods (rate, mark list, mark unknow, next, forward) send only
     * a key, so they cannot say which view or position fired them.
     */
    public static void videoRateClick(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.VIDEO_RATE_BUTTON_CLICK));
    }

    public static void liveMarkShow(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.LIVE_MARK_BUTTON_SHOW);
        pluginEventData.putBoolean(keys.LIVE_MARK_BUTTON_SHOW, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    /**
     * Enabling is a separate event from liveMarkShow, so a button can be visible yet disabled;
     * each flag needs its own call.
     */
    public static void liveMarkEnable(@NonNull Class mainClass, boolean enable) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.LIVE_MARK_BUTTON_ENABLE);
        pluginEventData.putBoolean(keys.LIVE_MARK_BUTTON_ENABLE, enable);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    public static void markListVisible(@NonNull Class mainClass, boolean visible) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.LIVE_MARK_LIST_BUTTON_SHOW);
        pluginEventData.putBoolean(keys.LIVE_MARK_LIST_BUTTON_SHOW, visible);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    public static void liveMarkListClick(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.LIVE_MARK_LIST_CLICK));
    }

    /**
     * This method and the other show methods that take a boolean follow one pattern: obtain the
     * event, put the flag under the event key, and post it. To add a flag, copy this shape and add
     * a key in keys.
     */
    public static void markSwitchShow(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.MARK_SWITCH_BUTTON_SHOW);
        pluginEventData.putBoolean(keys.MARK_SWITCH_BUTTON_SHOW, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    public static void markUnknowShow(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.MARK_UNKNOW_BUTTON_SHOW);
        pluginEventData.putBoolean(keys.MARK_UNKNOW_BUTTON_SHOW, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    public static void markUnknowClick(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.MARK_UNKNOW_BUTTON_CLICK));
    }

    public static void entityClassShow(@NonNull Class mainClass, boolean isShow) {
        PluginEventData pluginEventData = PluginEventData.obtainData(mainClass, keys.ENTITY_CLASS_BUTTON_SHOW);
        pluginEventData.putBoolean(keys.ENTITY_CLASS_BUTTON_SHOW, isShow);
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, pluginEventData);
    }

    public static void videoNextClick(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.VIDEO_NEXT_BUTTON_CLICK));
    }

    public static void videoForwardClick(@NonNull Class mainClass) {
        PluginEventBus.onEvent(keys.DATA_BUS_KEY, PluginEventData.obtainData(mainClass, keys.VIDEO_FORWARD_BUTTON_CLICK));
    }

}
