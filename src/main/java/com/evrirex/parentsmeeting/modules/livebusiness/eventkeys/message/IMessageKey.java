/*
 * String keys shared by MessageActionBridge and its listeners: MESSAGE and MESSAGE_PROVIDER name
 * the two bus channels, while the rest serve as action keys, payload keys, or both. A listener
 * must match these exact values, so changing one breaks delivery between sender and receiver
 * without any error.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.message;

public interface IMessageKey {
    String show_video_tab = "chat_show_video_tab";
    String msg = "chat_msg";
    String send_message = "chat_send_message";
    String notice_chat_status = "chat_notice_status";
    String mark_unknow_click = "chat_mark_unknow_click";
    String notice_chat_show_video = "chat_notice_show_video";
    String addView = "chat_addview";
    String addMessage = "chat_addMessage";
    /**
     * name through energy, like msg above, are only payload fields of the detailed showMsgInChat
     * messages and never action keys in MessageActionBridge.
     */
    String name = "chat_name";
    String roleType = "chat_role_type";
    String isSelf = "chat_self";
    String energy = "chat_energy";
    String show_unknown = "chat_show_unknown";
    String right_label = "chat_right_label";
    String filter_msg = "chat_filter_msg";
    String question_status = "chat_question_status";
    String chat_input_hint_text = "chat_input_hint_text";
    String update_teamId = "chat_update_teamId";
    String show_chat_input = "chat_show_input";
    String send_hot_word = "chat_send_hot_word";
    String move_msg_direction = "chat_move_direction";
    String move_msg_distance = "chat_move_distance";
    String move_msg_layout = "chat_move_msg";
    String voice_start = "voice_start";
    String voice_error = "voice_error";
    String voice_success = "voice_success";
    String update_groupId = "chat_update_groupId";
    String danmu_status = "danmu_status";
    String show_history_msg = "show_history_msg";
    String MESSAGE = "chat_message";
    String MESSAGE_PROVIDER = "chat_message_provider";
}
