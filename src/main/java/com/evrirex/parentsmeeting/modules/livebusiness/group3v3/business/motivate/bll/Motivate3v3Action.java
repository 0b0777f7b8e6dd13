package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * @describe: 获取专注能量激励需要的接口 3v3专用
 */
public interface Motivate3v3Action extends BaseMotivateAction {

    /**
     * 主topic 和讨论topic
     */
    void onTopic(LiveTopic liveTopic, JSONObject dataObj, boolean isPlayBack);

    /**
     * 直播间订阅消息
     */
    void onNotice(final String channel, final String msg, final JSONObject data, int business);

    /**
     * 处理私信数据
     *
     * @param isMe       是否是自己
     * @param dataSrc    数据来源
     * @param isBroadcast          单发还是广播
     * @param receiverId 接受人的id
     * @param touid      接受人的id
     * @param content    私信数据
     */
    void onPrivateMessage(boolean isMe, String dataSrc, String isBroadcast, String receiverId, String touid, String content);

    /**
     * Mode changes come as old, then new. The four-argument showEnergyTip below takes paddingLeft
     * before parentBottom, which is the reverse of the inherited three-argument one.
     */
    void onModeChange(String modeOld, String modeNew, boolean isPlayBack);

    void onDestroy();

    void onPause();

    /**
     * 能量提示弹窗使用的接口
     *
     * @param anchorView    锚点view
     * @param paddingLeft   左移的padding 值
     * @param parentBottom  底部base 值
     * @param showMode      展示模式
     */
    void showEnergyTip(View anchorView, int paddingLeft, int parentBottom,int showMode);
}
