/*
 * Shared string names for the control bar's events and display states: button visibility, clicks,
 * chat shielding, playback rate and bar display. Senders and listeners match on these values, so
 * both sides must use the same constant.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.constants;

/**
 * Fields of an interface are implicitly public static final, so these can be read without
 * implementing it. Some names differ from their values: MARK_LIST_BUTTON_SHOW's value starts with
 * live_, and MEDIA_CONTROL_CLASS_PK_FLOW_VISIBLE's value spells classpk. Refer to the constant
 * instead of retyping a string built from its name.
 */
public interface IMediaControlEvent {

    /**
     * This is the only constant without a comment of its own; its value names the control bar as a
     * whole rather than one button or state.
     */
    String DATA_BUS_KEY_MEDIA_CONTROL = "media_control_bar";
    //是否可以打开扩展标记按钮
    String LIVE_MARK_BUTTON_SHOW = "live_mark_button_show";
    //是否可以标记
    String LIVE_MARK_BUTTON_ENABLE = "live_mark_button_enable";
    //打开标记列表
    String LIVE_MARK_LIST_CLICK = "live_mark_list_click";
    //扩展标记列表按钮显示
    String MARK_LIST_BUTTON_SHOW = "live_mark_list_button_show";
    //标记开关按钮显示
    String MARK_SWITCH_BUTTON_SHOW = "mark_switch_button_show";
    //选择流按钮是否显示
    String MEDIA_CONTROL_SELECT_FLOW_VISIBLE = "media_control_select_flow_visible";
    //切换线路按钮是否显示
    String MEDIA_CONTROL_SW_FLOW_VISIBLE = "media_control_sw_flow_visible";
    //课程信息按钮显示
    String ENTITY_CLASS_BUTTON_SHOW = "entity_class_button_show";
    //切换消息按钮
    String MEDIA_CONTROL_CHAT_BUTTON = "media_control_chat_button";
    //切换消息开关
    String MEDIA_CONTROL_CHAT_BUTTON_IS_OPEN = "media_control_chat_button_is_open";
    //屏蔽区域点击
    String MEDIA_CONTROL_CLOSE_CHAT_CLICK = "media_control_close_chat_click";
    //屏蔽区域状态
    String MEDIA_CONTROL_CLOSE_CHAT_STATE = "media_control_close_chat_state";
    //屏蔽区域显示状态
    String MEDIA_CONTROL_CLOSE_CHAT_SHOW_STATE = "media_control_close_chat_show_state";
    //是否可以显示屏蔽区域
    String MEDIA_CONTROL_CLOSE_CHAT_SHOW = "media_control_close_chat_show";
    //视频倍速按钮显示
    String VIDEO_RATE_BUTTON_SHOW = "video_rate_button_show";
    //视频倍速按钮点击事件
    String VIDEO_RATE_BUTTON_CLICK = "video_rate_button_click";
    //视频下一个按钮点击事件
    String VIDEO_NEXT_BUTTON_CLICK = "video_next_button_click";
    //视频快进按钮点击事件
    String VIDEO_FORWARD_BUTTON_CLICK = "video_forward_button_click";
    //课中PK按钮是否显示
    String MEDIA_CONTROL_CLASS_PK_FLOW_VISIBLE = "media_control_classpk_flow_visible";
    //控制栏显示
    String MEDIA_CONTROL_VIEW_SHOW = "media_control_view_show";
    //控制栏长时间显示
    String MEDIA_CONTROL_VIEW_SHOW_LONG = "media_control_view_show_long";
    //unknow标记按钮显示状态
    String MARK_UNKNOW_BUTTON_SHOW = "mark_unknow_button_show";
    //unknow标记按钮点击事件
    String MARK_UNKNOW_BUTTON_CLICK = "mark_unknow_button_click";
    //底部view显示状态监听
    String MEDIA_CONTROL_VIEW_SHOW_LISTENER = "media_control_view_show_listener";
}
