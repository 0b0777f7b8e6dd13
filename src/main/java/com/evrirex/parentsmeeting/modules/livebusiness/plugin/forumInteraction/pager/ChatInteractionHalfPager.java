/*
 * A ChatInteractionPager variant whose one change is the layout id it returns. The context and
 * IChatInteraction callback pass straight to the parent constructor, and every other behavior is
 * inherited unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;

/**
 * 平板上课时的聊天互动（半身布局，连乘贴着聊天区底部）
 */
public class ChatInteractionHalfPager extends ChatInteractionPager {

    public ChatInteractionHalfPager(Context context, IChatInteraction action) {
        super(context, action);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_plugin_chat_interaction_half_layout;
    }
}
