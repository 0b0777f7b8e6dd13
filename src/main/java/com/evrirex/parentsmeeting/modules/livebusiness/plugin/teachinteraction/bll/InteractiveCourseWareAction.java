/*
 * onMessage receives a message type with its JSON still as an unparsed string, so each
 * implementation parses the payload itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.teachinteraction.bll;

import java.util.List;

/**
 * 3v3 互动课件旁的小组视频：课件打开时显示在线的组员，课件的同步消息转给它，
 * 组员说话时更新音量，课件关闭时收起并释放
 */
public interface InteractiveCourseWareAction {

    void showInteractivePager(List<Integer> onlineUsers, boolean isUser);

    void hideInteractivePager();

    void setRemoteVolume(int uid, int volume);

    void onMessage(String type, String json);

    void destroy();
}
