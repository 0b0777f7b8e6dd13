/*
 * Shared integer codes for chat messages: local sender roles used for echoes, message type values
 * and mute flags.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup;

public interface IMContents {
    int MESSAGE_IS_TEACHER = 1001;//以老师角色发送的消息
    int MESSAGE_IS_STUDENT = 1003;//学生角色
    int MESSAGE_IS_SYSTEM = 1002;//系统提示
    int MESSAGE_IS_IMAGE = 1004;//图片消息
    int MESSAGE_TYPE_130 = 130;//普通文本消息
    int MESSAGE_TYPE_2001 = 2001;
    int MESSAGE_TYPE_2002 = 2002;
    int MESSAGE_TYPE_181 = 181;
    int MESSAGE_FLAG_Forbidden = 1;//禁言状态
    int MESSAGE_FLAG_Relieve = 0;//解禁状态
}
