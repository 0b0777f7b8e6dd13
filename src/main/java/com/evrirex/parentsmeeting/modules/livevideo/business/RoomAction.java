package com.evrirex.parentsmeeting.modules.livevideo.business;

import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

/**
 * 直播间聊天连接（IRC）上发生的事：连接、进出、消息、私聊，以及老师的开关聊天、禁言、弹幕、模式切换等通知
 */
public interface RoomAction {

    void onStartConnect();

    void onConnect();

    void onRegister();

    void onDisconnect();

    void onUserList(String channel, User[] users);

    void onUserList(String channel, int userCount);

    void onMessage(String channel, String sender, String login, String hostname, String message, String levelUrl);

    void onPrivateMessage(boolean isVideo, String sender, String login, String hostname, String target, String message);

    void onJoin(String channel, String sender, String login, String hostname);

    void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason);

    void onKick(String channel, String sourceNick, String sourceLogin, String sourceHostname, String reason, String targetNick);

    void onopenchat(boolean open, String mode, boolean notice);

    void onDisable(boolean disable, boolean notice);

    void onOtherDisable(String name, String id, boolean disable);

    void onTeacherModeChange(String mode, String teacherId, boolean isHalf, boolean isInit, boolean fromNotice);

    void onOpenbarrage(boolean flag, boolean fromNotice);

    void onFDOpenbarrage(boolean flag, boolean fromNotice);

    void onOpenVoicebarrage(boolean flag, boolean fromNotice);

    void onOpenVoiceNotic(boolean isVoiceNotic, String mode);

    void onSystemNotice(JSONObject data);

    void setAtList(String atListStr);
}
