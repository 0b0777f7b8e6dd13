/*
 * Fixed labels for live-room log records, with one constant for each kind of event.
 */
package com.evrirex.parentsmeeting.modules.livevideo.config;

/**
 * 直播间日志的标签：按标签能挑出聊天、老师进出、答题等关键日志
 */
public enum SysLogLable {
    connectIRCSuccess,
    receivedMessageOfTopic,
    receivedMessageOfNotic,
    teacherJoin,
    teacherQuit,
    fetchAnswerStart,
    xesWebLog
}
