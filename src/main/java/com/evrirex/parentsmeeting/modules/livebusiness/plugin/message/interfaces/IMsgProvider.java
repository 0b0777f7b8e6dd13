/*
 * Chat context contract that gives the message module its ways to add incoming messages, send text
 * to a group, and query the group id, anchor view bounds, module JSON, chat status and logger.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces;

import android.graphics.Rect;

import com.evrirex.base.live.framework.live.bean.LiveRegionType;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.viewmodel.ChatStatusViewModel;

import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天上下文
 */
public interface IMsgProvider {
    void addMessage(LiveMsgEntity msgEntity);

    void addMessage(String groupId, int channel, JSONObject object);

    void addMessage(JSONObject object);

    boolean sendMessage(String groupId, String message);

    /**
     * Same as the two-argument send, with extra key-value pairs passed along with the message.
     */
    boolean sendMessage(String groupId, String message, Map<String, String> msgMap);

    String getGroupId();

    /**
     * The annotation limits anchorPoint to the LiveRegionType string constants.
     */
    Rect getAnchorPointViewRect(@LiveRegionType String anchorPoint);

    /**
     * 获取上课模块的json
     */
    String getModuleJsonStr(String moduleId);

    ChatStatusViewModel getChatStatus();

    DLLogger getDLogger();
}
