/*
 * Declares the callback contract through which the IM listeners report to class-group code. It
 * covers login and room-join outcomes, class chat info, kick-out, live and history messages,
 * network status, red packets, muting and the chat open switch. In the shown code,
 * ChatIMClientListener drives the login, kick-out and network callbacks. RoomIMChatListener drives
 * the join, message, history, red packet, forbid, open-chat and mute callbacks.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.listener;

import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupForbiddenEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;

import java.util.List;

import org.json.JSONObject;

/**
 * The two onForbiddenWordStudent overloads get different payloads. The JSONObject form receives a
 * raw disable object or a type-104 notice. The list form receives entries parsed from a type-2002
 * mute_list. onClassGroupHistoryMessage receives null, 0, 0 for an empty history; otherwise it
 * receives the kept entities, the last raw message's timestamp and size -1.
 */
public interface ClassGroupMessageListener {

    /**
     * 获取聊天授权成功
     * @param code 返回code。0 表示成功
     * @param info 描述信息
     */
    void onLoginSuccess(int code, String info);

    /**
     * 获取im授权信息失败
     */
    void onLoginFailed();

    /**
     * 获取聊天房间成功
     */
    void onJoinRoomSuccess();

    /**
     * 获取聊天房间失败
     */
    void onJoinRoomFailed();

    /**
     * 获取老师列表及聊天房间id成功
     */
    void onClassChatInfoSuccess(ClassGroupChatInfoEntity classGroupChatInfoEntity);

    /**
     * 获取老师列表及聊天房间id失败
     */
    void onClassChatInfoFailed();

    /**
     * 重复登录
     * @param code 返回code
     * @param info 描述信息
     */
    void onKickoutNotice(int code, String info);

    /**
     * 获取到聊天室内容
     */
    void onClassGroupMessage(ClassGroupMessageEntity classGroupMessageEntity);

    /**
     * 获取到聊天室内容
     */
    void onClassGroupHistoryMessage(List<ClassGroupMessageEntity> classGroupMessageEntity, long timestamp, int size);

    /**
     * 网络状态变化
     * @param netStatus 当前网络状态
     */
    void onNetStatusChanged(int netStatus);

    /**
     * 有红包
     */
    void onRedPackage(String interact_id, int isRob, String from);

    /**
     * 禁言学生
     */
    void onForbiddenWordStudent(JSONObject name);

    /**
     * 初始化，禁言学生
     */
    void onForbiddenWordStudent(List<ClassGroupForbiddenEntity> classGroupForbiddenEntities);

    /**
     * 禁言开关
     */
    void onOpenChat(boolean isOpenWord);

    /**
     * 发送聊天室内容是被禁止
     * @param flag 禁言状态
     */
    void onMuteRoomNotice(int flag);
}
