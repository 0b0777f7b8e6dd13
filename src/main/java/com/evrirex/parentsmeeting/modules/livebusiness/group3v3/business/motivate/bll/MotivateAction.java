package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.motivate.bll;

import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import org.json.JSONObject;

/**
 * @describe: 获取专注能量激励需要的接口
 */
public interface MotivateAction extends BaseMotivateAction {

    /**
     * 主topic 和讨论topic
     */
    void onTopic(LiveTopic liveTopic, JSONObject dataObj, boolean isPlayBack);

    /**
     * 直播间订阅消息
     */
    void onNotice(final String channel, final String msg, final JSONObject data, int business);


    /**
     * 处理消息
     *
     * @param isBroadcast          单发还是广播
     * @param receiverIds 接收人
     * @param content     消息内容
     */
    void onMessage(short isBroadcast, int receiverIds, String content);

    /**
     * Mode changes come as old, then new. In the four-argument showEnergyTip below, paddingLeft
     * comes before parentBottom, unlike the inherited version.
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
