/*
 * Publishes study-room events on one plugin event bus channel, so separate parts of the study room
 * can signal each other without holding references. Each helper builds an event with
 * PluginEventData.obtainData from the caller's class and a sub-key from Keys. It may then put
 * named int, boolean or string values into the event, and it hands the event to
 * PluginEventBus.onEvent under Keys.EVENT_ID. Receivers tell events apart by the sub-key and read
 * values by the same literal names used here, so renaming a constant or a payload name on one side
 * alone breaks the link. The class holds no state and every method is static.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.bridge;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

/**
 * 自习室-PluginEventBus-全局事件消息分发
 */
public class StudyRoomBridge {
    /**
     * Keys.EVENT_ID names the shared channel, and every other constant is a sub-key carried inside
     * the event data. Each value must stay distinct, because listeners on the channel tell events
     * apart by this string.
     */
    public static class Keys {
        /**
         * Channel id passed as the first argument of every PluginEventBus.onEvent call in this
         * class.
         */
        public static final String EVENT_ID = "event_study_room";
        public static final String EVENT_KEY_START_VIDEO = "start_video";
        public static final String EVENT_KEY_INIT_RTC = "study_room_init_rtc";
        public static final String EVENT_KEY_ENTER_DYNAMIC_END = "study_room_enter_dynamic_end";
        public static final String GET_MY_METAL = "study_room_get_my_metal";
        public static final String ENABLE_CONTROLLER_VOICE = "study_room_enable_controller_voice";
        public static final String OPEN_CONTROLLER_VOICE = "study_room_open_controller_voice";
        public static final String ENABLE_CONTROLLER_VIDEO = "study_room_enable_controller_video";
        public static final String OPEN_CONTROLLER_VIDEO = "study_room_open_controller_video";
        public static final String ENABLE_CONTROLLER_SWITCH = "study_room_enable_controller_switch";
        public static final String SWITCH_CAMERA = "study_room_switch_camera";
        public static final String CLICK_MIC = "study_room_click_mic";
        public static final String CLICK_CAMERA = "study_room_click_camera";
        public static final String MUTE_MIC = "study_room_mute_mic";
        public static final String PERMISSION_CHANGE = "study_room_permission_change";
        public static final String NOTIFY_VIDEO_MODE_REFRESH = "study_room_notify_video_mode_refresh";
        public static final String NEW_USER = "study_room_new_user";
        public static final String NOTIFY_SEAT_TIME = "study_room_seat_time";
        public static final String START_USER_ONLINE = "study_room_start_user_online";
        public static final String PAY_STUDY_ROOM = "study_room_pay_study_room";
        public static final String CLOSE_PAGER = "study_room_close_pager";
        public static final String REFRESH_ENERGY = "study_room_refresh_energy";
        public static final String UNITY_READY = "study_room_unity_ready";
        public static final String ROUND_START = "study_room_round_start";
        /**
         * GUIDE_CAMERA_TAKE_PHOTO and SHOW_SOFT_KEYBOARD, like EVENT_KEY_START_VIDEO, have no
         * study_room_ prefix, so any new key must be checked against these too.
         */
        public static final String GUIDE_CAMERA_TAKE_PHOTO = "guide_camera_take_photo";
        public static final String SHOW_SOFT_KEYBOARD = "show_soft_keyboard";
    }

    /**
     * 获取我的勋章
     */
    public static void getMyMetal(Class clazz, int metal) {
        // The int travels under the payload name "metal", which receivers must read by that exact
        // string.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.GET_MY_METAL);
        data.putInt("metal", metal);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 设置主持人可开口
     */
    public static void enableControllerVoice(Class clazz, boolean enable) {
        // The payload name "enable" is shared with ENABLE_CONTROLLER_VIDEO,
        // ENABLE_CONTROLLER_SWITCH and MUTE_MIC, so a listener must check the sub-key before
        // reading it.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.ENABLE_CONTROLLER_VOICE);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 同意发言
     */
    public static void openControllerVoice(Class clazz, boolean open) {
        // OPEN_CONTROLLER_VOICE and OPEN_CONTROLLER_VIDEO both use the payload name "open"; only
        // the sub-key tells them apart.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.OPEN_CONTROLLER_VOICE);
        data.putBoolean("open", open);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 设置主持人可开启视频
     */
    public static void enableControllerVideo(Class clazz, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.ENABLE_CONTROLLER_VIDEO);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 同意打开视频
     */
    public static void openControllerVideo(Class clazz, boolean open) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.OPEN_CONTROLLER_VIDEO);
        data.putBoolean("open", open);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 设置是否开启主持端
     */
    public static void enableControllerSwitch(Class clazz, boolean enable) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.ENABLE_CONTROLLER_SWITCH);
        data.putBoolean("enable", enable);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 静音（主持人）
     */
    public static void onMuteMic(Class clazz, boolean enable, boolean select) {
        // Both flags go into one event, so a receiver of MUTE_MIC finds "enable" and "select" set
        // by the same call.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.MUTE_MIC);
        data.putBoolean("enable", enable);
        data.putBoolean("select", select);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 权限变化通知
     */
    public static void onPermissionChange(Class clazz, boolean hasPermission, boolean canSpeak) {
        // hasPermission and canSpeak travel together in one event rather than as two separate
        // notifications.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.PERMISSION_CHANGE);
        data.putBoolean("hasPermission", hasPermission);
        data.putBoolean("canSpeak", canSpeak);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 切换相机
     */
    public static void onClickSwitchCamera(Class clazz) {
        // This event has no payload: the sub-key alone is the message, so the event is built and
        // posted in one expression.
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.SWITCH_CAMERA));
    }

    /**
     * 点击麦克风
     */
    public static void onClickMic(Class clazz, boolean mute) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.CLICK_MIC);
        data.putBoolean("mute", mute);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 点击视频
     */
    public static void onClickVideo(Class clazz, boolean mute) {
        // The flag is stored under "mute" here and in CLICK_MIC events, so the sub-key decides
        // whether it refers to the camera or the microphone.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.CLICK_CAMERA);
        data.putBoolean("mute", mute);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 刷新视频列表
     */
    public static void notifyVideoModeViewRefresh(Class clazz) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.NOTIFY_VIDEO_MODE_REFRESH));
    }

    /**
     * 新用户
     */
    public static void notifyNewUser(Class clazz, boolean newUser) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.NEW_USER);
        data.putBoolean("newUser", newUser);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 通知占座时间
     */
    public static void notifySeatTime(Class clazz, String seatTime) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.NOTIFY_SEAT_TIME);
        // seatTime is forwarded as the given string, with no parsing or null check in this method.
        data.putString("seatTime", seatTime);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 用户上线
     */
    public static void startUserOnline(Class clazz, boolean isStartTimer, boolean isNewUser) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.START_USER_ONLINE);
        data.putBoolean("isStartTimer", isStartTimer);
        data.putBoolean("isNewUser", isNewUser);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 支付自习室
     */
    public static void payStudyRoom(Class clazz, int type, boolean isOldUser, String startTime) {
        // The payload name "type" also appears in GUIDE_CAMERA_TAKE_PHOTO events, so receivers
        // must branch on the sub-key before reading it.
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.PAY_STUDY_ROOM);
        data.putInt("type", type);
        data.putBoolean("isOldUser", isOldUser);
        data.putString("startTime", startTime);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 关闭页面
     */
    public static void closePager(Class clazz) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.CLOSE_PAGER));
    }

    /**
     * 刷新能量
     */
    public static void refreshEnergy(Class clazz) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.REFRESH_ENERGY));
    }

    /**
     * 回合开始
     */
    public static void roundStart(Class clazz) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.ROUND_START));
    }

    /**
     * 推送拍照照片
     */
    public static void pushTakePhoto(Class clazz, String base64Data, int type) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.GUIDE_CAMERA_TAKE_PHOTO);
        data.putInt("type", type);
        // The photo is carried inside the event as a base64 string rather than as a file
        // reference, so the whole image passes through the bus.
        data.putString("base64Data", base64Data);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftKeyboard(Class clazz, String callback, int maxTextLength) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.SHOW_SOFT_KEYBOARD);
        data.putInt("maxTextLength", maxTextLength); //允许输入最大长度
        data.putString("callback", callback);//回调事件
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * unity界面预加载完成
     */
    public static void onUnityReady(Class clazz, boolean takeControl) {
        PluginEventData data = PluginEventData.obtainData(clazz, Keys.UNITY_READY);
        // takeControl is the only value this event carries.
        data.putBoolean("takeControl", takeControl);
        PluginEventBus.onEvent(Keys.EVENT_ID, data);
    }

    /**
     * 开始视频
     */
    public static void startVideo(Class clazz) {
        // EVENT_KEY_START_VIDEO and EVENT_KEY_INIT_RTC events carry no payload.
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.EVENT_KEY_START_VIDEO));
    }

    /**
     * 音视频初始化
     */
    public static void initRTC(Class clazz) {
        PluginEventBus.onEvent(Keys.EVENT_ID, PluginEventData.obtainData(clazz, Keys.EVENT_KEY_INIT_RTC));
    }
}
