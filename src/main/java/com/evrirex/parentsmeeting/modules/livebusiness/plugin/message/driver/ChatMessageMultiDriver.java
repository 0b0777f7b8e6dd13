/*
 * Multi-person room driver that keeps the lecture driver's IRC handling but builds a
 * ChatMessageMultiBll and handles one extra bus event.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;

import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll.ChatMessageMultiBll;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;

/**
 * 多人直播间消息驱动
 */
public class ChatMessageMultiDriver extends ChatMessageLecDriver {

    public ChatMessageMultiDriver (ILiveRoomProvider liveRoomProvider, Bundle extras) {
        super(liveRoomProvider, extras);
    }

    /**
     * Same setup sequence as the lecture driver, only with the multi-person Bll; it runs inside
     * the base constructor.
     */
    @Override
    void initChatBll() {
        mMessageBll = new ChatMessageMultiBll(mLiveRoomProvider.getWeakRefContext().get(), this);
        InitTypeEntity messageTypeEntity = new InitTypeEntity();
        messageTypeEntity.setMode("in-class");
        messageTypeEntity.setSkinType(mLiveRoomProvider.getDataStorage().getEnterConfig().getSkinType());
        mMessageBll.initData(messageTypeEntity);
        mMessageBll.setGradeIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getGradeIds());
        mMessageBll.setSubjectIds(mLiveRoomProvider.getDataStorage().getPlanInfo().getSubjectIds());
        mMessageBll.initView();
    }

    @Override
    public void onChanged(PluginEventData data) {
        // Shared operations are handled first. chat_show_video_tab then reaches the Bll only when
        // it is the multi-person type; the base switch ignores that operation.
        super.onChanged(data);
        switch (data.getOperation()) {
            //多人直播，同学视频模块的事件进行处理
            case "chat_show_video_tab":
                //多人直播显示视频tab
                if (mMessageBll instanceof ChatMessageMultiBll) {
                    ((ChatMessageMultiBll) mMessageBll).showVideoTab(data.getBoolean("chat_show_video_tab"));
                }
                break;
        }
    }

}
