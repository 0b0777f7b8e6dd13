/*
 * Abstract base for live room chat pagers on top of LiveBasePager. It holds the sender name other
 * features use for system tips and the callback type for links tapped in the chat.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 直播间聊天区的界面基类；其他业务往聊天区加系统提示时用 SYSTEM_TIP_STATIC 作发送人
 */
public abstract class BaseLiveMessagePager extends LiveBasePager {
    public static String SYSTEM_TIP_STATIC = "系统通知";

    /** 聊天区里的链接被点了 */
    public interface OnMsgUrlClick {
        void onMsgUrlClick(String url);
    }

    public BaseLiveMessagePager(Context context) {
        super(context);
    }
}
