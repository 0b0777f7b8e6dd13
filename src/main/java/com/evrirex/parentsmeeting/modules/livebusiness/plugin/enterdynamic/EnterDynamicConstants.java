/*
 * Holds the string keys shared by the entrance-animation driver and its listeners: two plugin
 * config switch names, a data key, and the PluginEventBus event names.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.enterdynamic;

public final class EnterDynamicConstants {

    /***
     * switchOn 子插件总开关
     * preloadSwitchOn 预加载开关
     */
    public static final String PLUGIN_KEY_SWITCH_ON = "switchOn";
    /**
     * Both switch keys are read from the plugin's init JSON, and only the exact value "1" turns a
     * switch on.
     */
    public static final String PLUGIN_KEY_PRELOAD_SWITCH_ON = "preloadSwitchOn";

    /**
     * Key of the boolean put into the AI-gesture end event's data.
     */
    public static final String KEY_PRELOAD_SWITCH_ON = "preloadSwitchOn";

    /**
     * KEY_ENTER_DYNAMIC_START triggers the animation. The END events are sent after it finishes or
     * is skipped.
     */
    public static final class Event {
        public static final String KEY_ENTER_DYNAMIC_START = "key_enter_dynamic_start";
        public static final String KEY_ENTER_DYNAMIC_END_BARRAGE = "key_enter_dynamic_end_barrage";
        public static final String KEY_ENTER_DYNAMIC_END_PAY_ROOM = "key_enter_dynamic_end_pay_room";
        public static final String KEY_ENTER_DYNAMIC_END_AI_GESTURE = "key_enter_dynamic_end_ai_gesture";
        //ai手势识别停止发送手势展示
        public static final String KEY_AI_GESTURE_STOP_SEND_SHOW = "key_ai_gesture_stop_send_show";
    }
}
