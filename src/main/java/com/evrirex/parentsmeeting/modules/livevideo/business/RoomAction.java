/*
 * Callbacks that a chat-room client makes on its listener: the connection steps, room and private
 * text, the member list and member changes, then the teacher-controlled switches and mode changes.
 * Most of the switches carry a flag telling whether the change came from a notice.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * 聊天室（IRC）的事件：连接、注册、断开、房间和私聊消息、用户列表、进出、被踢，
 * 以及老师通过通知控制的开关（聊天、禁言、鲜花、弹幕、语音）和模式变化
 */
public interface RoomAction {

    void onStartConnect();

    void onConnect();

    void onRegister();

    void onDisconnect();

    void onMessage(String channel, String sender, String login, String hostname, String message, String levelUrl);

    void onPrivateMessage(boolean isVideo, String sender, String login, String hostname, String target, String message);

    /**
     * There are two overloads of the member list: one passes the members themselves and the other
     * passes only their count.
     */
    void onUserList(String channel, User[] users);

    void onUserList(String channel, int userCount);

    void onJoin(String channel, String sender, String login, String hostname);

    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason);

    void onKick(String channel, String sourceNick, String sourceLogin, String sourceHostname, String reason, String targetNick);

    /**
     * 老师开关聊天
     */
    void onopenchat(boolean open, String mode, boolean notice);

    /**
     * 自己被禁言或解除
     */
    void onDisable(boolean disable, boolean notice);

    /**
     * 辅导老师开关献花
     */
    void onFDOpenbarrage(boolean flag, boolean fromNotice);

    void onOpenbarrage(boolean flag, boolean fromNotice);

    void onOpenVoicebarrage(boolean flag, boolean fromNotice);

    void onOpenVoiceNotic(boolean isVoiceNotic, String mode);

    void onTeacherModeChange(String mode, String teacherId, boolean isHalf, boolean isInit, boolean fromNotice);

    /**
     * 别的学生被禁言或解除
     */
    void onOtherDisable(String name, String id, boolean disable);

    void onSystemNotice(JSONObject data);

    void setAtList(String atListStr);
}
