/*
 * Turns chat-related calls into PluginEventBus events. Every method gets a data object from
 * obtainData, tagged with the caller's class and an action key from IMessageKey, adds its
 * arguments under payload keys, and posts it on MESSAGE or MESSAGE_PROVIDER. In most methods the
 * action key doubles as the key of its single value, so a listener reads the value under the same
 * string it switched on.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;

public class MessageActionBridge {
    public static void sendMessage(@NonNull Class targetClass, String msg){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.send_message);
        data.putString(IMessageKey.send_message, msg);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    /**
     * status is passed through as an int with no range check; its meaning is up to the listener on
     * MESSAGE.
     */
    public static void noticeChatStatus(@NonNull Class targetClass, int status){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.notice_chat_status);
        data.putInt(IMessageKey.notice_chat_status, status);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    /**
     * Posts on MESSAGE like noticeChatStatus, so a listener only on MESSAGE_PROVIDER does not see
     * it.
     */
    public static void showChatVideo(@NonNull Class targetClass, int status){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.notice_chat_show_video);
        data.putInt(IMessageKey.notice_chat_show_video, status);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    /**
     * Carries no payload; receiving the mark_unknow_click action on MESSAGE is the whole signal.
     */
    public static void markUnknownClick(@NonNull Class targetClass){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.mark_unknow_click);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    /**
     * layoutId is any int the caller passes; it is stored under the addView key and posted on
     * MESSAGE_PROVIDER.
     */
    public static void layoutPKView(@NonNull Class targetClass, int layoutId){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.addView);
        data.putInt(IMessageKey.addView, layoutId);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * This overload stores the whole text under addMessage itself, while the other two overloads
     * use the same action but put the text under msg, so a listener must check both keys to handle
     * every form.
     */
    public static void showMsgInChat(@NonNull Class targetClass, String msg){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.addMessage);
        data.putString(IMessageKey.addMessage, msg);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * Adds sender name and roleType next to the text; isSelf and energy are not set in this form.
     */
    public static void showMsgInChat(@NonNull Class targetClass, String name, String msg, int roleType){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.addMessage);
        data.putString(IMessageKey.name, name);
        data.putString(IMessageKey.msg, msg);
        data.putInt(IMessageKey.roleType, roleType);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * Full form: also marks whether the sender is the local user and passes energy as a string,
     * all under the addMessage action.
     */
    public static void showMsgInChat(@NonNull Class targetClass, String name, String msg, int roleType, boolean isMySelf, String energy){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.addMessage);
        data.putString(IMessageKey.name, name);
        data.putString(IMessageKey.msg, msg);
        data.putInt(IMessageKey.roleType, roleType);
        data.putBoolean(IMessageKey.isSelf, isMySelf);
        data.putString(IMessageKey.energy, energy);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    public static void showUnknown(@NonNull Class targetClass, Boolean showUnknown){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.show_unknown);
        data.putBoolean(IMessageKey.show_unknown, showUnknown);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    @Deprecated
    public static void updateRightLabel(@NonNull Class targetClass, int type){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.right_label);
        data.putInt(IMessageKey.right_label, type);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * The role type goes under filter_msg; the int is not checked against any set of roles here.
     */
    public static void filterMsg(@NonNull Class targetClass, int roleType){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.filter_msg);
        data.putInt(IMessageKey.filter_msg, roleType);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * Sends only the status, with no hint text, unlike the three-argument overload below, which
     * adds chat_input_hint_text.
     */
    public static void questionShow(@NonNull Class targetClass, int status){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.question_status);
        data.putInt(IMessageKey.question_status, status);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * Same question_status action as the two-argument form, plus the hint stored under its own
     * chat_input_hint_text key.
     */
    public static void questionShow(@NonNull Class targetClass, int status, String hint){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.question_status);
        data.putInt(IMessageKey.question_status, status);
        data.putString(IMessageKey.chat_input_hint_text, hint);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * teamId is a string here, whereas updateGroupId takes a long and converts it before sending.
     */
    public static void updateTeamId(@NonNull Class targetClass, String teamId){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.update_teamId);
        data.putString(IMessageKey.update_teamId, teamId);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * visible is an int rather than a boolean, so the listener decides which values mean shown or
     * hidden.
     */
    public static void showChatInput(@NonNull Class targetClass, int visible){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.show_chat_input);
        data.putInt(IMessageKey.show_chat_input, visible);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    public static void sendHotWord(@NonNull Class targetClass, String hotWord){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.send_hot_word);
        data.putString(IMessageKey.send_hot_word, hotWord);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * Unlike most methods, the action key move_msg_layout carries no value itself; direction and
     * distance go under their own two keys, both ints passed without checks.
     */
    public static void moveMsgLayout(@NonNull Class targetClass, int direct, int distance){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.move_msg_layout);
        data.putInt(IMessageKey.move_msg_distance, distance);
        data.putInt(IMessageKey.move_msg_direction, direct);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    public static void showVideoTab(@NonNull Class targetClass, boolean showVideoTab){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.show_video_tab);
        data.putBoolean(IMessageKey.show_video_tab, showVideoTab);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    /**
     * The three voice methods post bare actions on MESSAGE with no payload, so the action key
     * alone tells start, success and error apart.
     */
    public static void voiceStart(@NonNull Class targetClass){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.voice_start);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    public static void voiceSuccess(@NonNull Class targetClass){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.voice_success);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    public static void voiceError(@NonNull Class targetClass){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.voice_error);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    /**
     * The id is sent as a decimal string, e.g. 123456L becomes "123456", so a listener reads it as
     * a string and must parse it to get a number back.
     */
    public static void updateGroupId(@NonNull Class targetClass, long groupId){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.update_groupId);
        data.putString(IMessageKey.update_groupId, String.valueOf(groupId));
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

    public static void danmuStatus(@NonNull Class targetClass, int status){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.danmu_status);
        data.putInt(IMessageKey.danmu_status, status);
        PluginEventBus.onEvent(IMessageKey.MESSAGE, data);
    }

    public static void showHistoryMsg(@NonNull Class targetClass, boolean show){
        PluginEventData data = PluginEventData.obtainData(targetClass, IMessageKey.show_history_msg);
        data.putBoolean(IMessageKey.show_history_msg, show);
        PluginEventBus.onEvent(IMessageKey.MESSAGE_PROVIDER, data);
    }

}
