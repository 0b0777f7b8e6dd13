/*
 * Sets up the lecture room's chat. It builds a message view over the shared message list and an
 * input view, links the two, and hands both to the chat provider to place in the room.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageLecView;

/**
 * The lecture room's chat: the message list with its rotating over-chat line, and the input.
 */
public class ChatMessageLecBll extends BaseChatMessageBll {

    public ChatMessageLecBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        // The filter type is set to 0 before any view exists, so both views start under that
        // filter.
        mChatProvider.getChatStatus().updateFilterType(0);
        mChatMessageView = new LiveMessageLecView(mContext, mChatProvider, liveMessageEntities);
        mInputView = new ChatMessageInputView(mContext, mChatProvider);
        mInputView.setmRegion("all");
        mChatMessageView.setMode(mMode);
        // This runs after mInputView is assigned, so the message view is linked to this new input
        // view and not an earlier one.
        mChatMessageView.setInputAction(mInputView);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }
}
