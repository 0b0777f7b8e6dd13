/*
 * Builds the playback chat list and input views and turns recorded messages into display entries.
 * initView replaces any existing views, choosing the voice variants when skinType is 1 and the
 * plain ones otherwise. It then wires the input view, the message view and the SendMsg together.
 * addMsg maps one LiveBackMessageEntity to a LiveMsgEntity and hands it to addMessage, and
 * removeOverMsg asks the message view to drop messages past a position.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

public class ChatMessageBackTriBll extends BaseChatMessageBll {
    private SendMsg sendMsg;
    private ILiveRoomProvider mLiveRoomProvider;

    public ChatMessageBackTriBll(Context context, ILiveRoomProvider liveRoomProvider,
                                 IChatProvider chatProvider) {
        super(context, chatProvider);
        mLiveRoomProvider = liveRoomProvider;
    }

    /**
     * Only views created by a later initView receive this sender, since it is passed to them
     * there.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    @Override
    public void initView() {
        // Old views are removed and destroyed before new ones are built, so calling initView again
        // does not stack views. The typed input text is saved first and restored on the new input
        // view.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        if (skinType == 1) {
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            mInputView.setmRegion("all");
            mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
        } else {
            mInputView = new ChatMessageInputView(mContext, mChatProvider);
            mInputView.setmRegion("all");
            mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
        }
        mInputView.setInputText(mLastInputText);
        mInputView.setSendMsg(sendMsg);
        // The input view is added even if the message view is not, so sending stays possible.
        mChatProvider.addView(mInputView, 0, 1);
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            mChatProvider.addView(mChatMessageView, 1, 0);
        }
    }

    /**
     * A from value of 0 marks the user's own message, shown under the name 我; other messages use
     * the sender name. Concatenating with an empty string turns a null text into "null" rather
     * than null.
     */
    public void addMsg(LiveBackMessageEntity backMessageEntity) {
        String singleMsg = "" + backMessageEntity.getText();
        String headURL = backMessageEntity.getHeadImg();
        boolean isMineMsg = (backMessageEntity.getFrom() == 0);
        String name = isMineMsg ? "我" : backMessageEntity.getSender();
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setId(backMessageEntity.getId());
        liveMsgEntity.setType(backMessageEntity.getType());
        liveMsgEntity.setSenderName(name);
        liveMsgEntity.setText(singleMsg);
        liveMsgEntity.setHeadUrl(headURL);
        liveMsgEntity.setTitleId(String.valueOf(backMessageEntity.getTitleId()));
        liveMsgEntity.setEvenNum("" + backMessageEntity.getContinueRights());
        // An even number that does not parse as an integer is treated as 0 when choosing the label
        // image.
        liveMsgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"),
                XesConvertUtils.tryParseInt(backMessageEntity.getEvenNum(), 0)));
        liveMsgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
        liveMsgEntity.setLightboardName(backMessageEntity.getLightboardName());
        liveMsgEntity.setLightboardLevel(backMessageEntity.getLightboardLevel());
        addMessage(liveMsgEntity);
    }

    /**
     * Does nothing before initView has created the message view.
     */
    public void removeOverMsg(long position) {
        if (mChatMessageView != null) {
            mChatMessageView.removeMessage(position);
        }
    }
}
