/*
 * Sets up the chat list and input for a multi-view layout. initView creates a LiveMessageMultiView
 * over the shared message list and a ChatMessageMultiInputView that starts hidden, then links the
 * two and adds both to the provider. showVideoTab passes its flag through to that view.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageMultiInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageMultiView;

public class ChatMessageMultiBll extends BaseChatMessageBll {
    public ChatMessageMultiBll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        mChatMessageView = new LiveMessageMultiView(mContext, mChatProvider, liveMessageEntities);
        mInputView = new ChatMessageMultiInputView(mContext, mChatProvider);
        mInputView.setmRegion("all");
        mInputView.showInput(false);
        mChatMessageView.setInputAction(mInputView);
        mChatMessageView.setMode(mMode);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }

    /**
     * Does nothing before initView, or if the message view is of another type.
     */
    public void showVideoTab(boolean isShow) {
        if (mChatMessageView instanceof LiveMessageMultiView) {
            ((LiveMessageMultiView) mChatMessageView).showVideoTab(isShow);
        }
    }
}
