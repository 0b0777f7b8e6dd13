/*
 * Builds and rebuilds the playback chat views for the small-class layout and feeds them messages.
 * initView first tears down any views that exist, keeping the typed input text. Then, only in
 * "in-class" mode, it creates a message list and a voice input view, plus an extra pad input view
 * on pad, and registers them with the chat provider. onModeChange reruns initView after the base
 * class handles the mode. addMsg converts each playback message into the list's entity and hands
 * it to addMessage, while removeOverMsg, changeChatState and notifyAdapter forward state to
 * whichever views currently exist.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage1v6padView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.Message1v6PadInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

/**
 * 1v6回放聊天
 */

public class ChatMessageBack1v6Bll extends BaseChatMessageBll {

    /**
     * Used only in addMsg, to read module "140" when building each message's badge image and
     * height.
     */
    private ILiveRoomProvider mLiveRoomProvider;

    public ChatMessageBack1v6Bll(Context context, ILiveRoomProvider liveRoomProvider,
                                 IChatProvider mChatProvider) {
        super(context, mChatProvider);
        this.mLiveRoomProvider = liveRoomProvider;
    }


    /**
     * Only stores the callback; views already built keep the old value until initView runs again.
     */
    public void setSendMsg(SendMsg sendMsg) {
        this.sendMsg = sendMsg;
    }

    /**
     * Created only in the pad branch of in-class mode; changeChatState is what drives it
     * afterwards.
     */
    private Message1v6PadInputView message1v6PadInputView;
    private SendMsg sendMsg;

    @Override
    public void initView() {
        // Each existing view is removed from the provider and destroyed before any new one is
        // made, so a rebuild never leaves two copies registered.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (message1v6PadInputView != null) {
            mChatProvider.removeView(message1v6PadInputView);
            message1v6PadInputView.onDestroy();
            message1v6PadInputView = null;
        }
        if (mInputView != null) {
            // The typed text is saved before the input view is destroyed and written into the new
            // one further down, so a mode switch keeps an unfinished message.
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // In any other mode the views stay null, the wiring block at the end is skipped and
        // nothing is shown.
        if ("in-class".equals(mMode)) {
            mChatProvider.getChatStatus().updateFilterType(0);
            if (pad) {
                // Pad uses the pad list view, the "live_video" region and an extra pad input view;
                // the phone branch uses the plain list view and the "ppt" region.
                mChatMessageView = new LiveMessage1v6padView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatViewPosition = 0;
                // Must come after mInputView is created, because the pad input view takes it as
                // its input action.
                add1v6PadView();
            } else {
                mChatMessageView = new LiveMessage1v6View(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
                mChatViewPosition = 0;
            }
        }
        // True only when the in-class branch built both views; the list goes in at (1, 0) and the
        // input at (0, 1).
        if (mChatMessageView != null && mInputView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            mInputView.setInputText(mLastInputText);
            mInputView.setSendMsg(sendMsg);
            mChatProvider.addView(mChatMessageView, 1, 0);
            mChatProvider.addView(mInputView, 0, 1);
        }
    }

    private void add1v6PadView() {
        message1v6PadInputView = new Message1v6PadInputView(mContext, mChatProvider, liveMessageEntities);
        message1v6PadInputView.setInputAction(mInputView);
        mChatProvider.addView(message1v6PadInputView, 1, 3);
    }

    @Override
    public void onModeChange(String oldModel) {
        super.onModeChange(oldModel);
        initView();
    }

    public void addMsg(LiveBackMessageEntity messageEntity) {
        String text = "" + messageEntity.getText();
        String senderImg = messageEntity.getHeadImg();
        // A sender code of 0 marks the local student, shown as "我"; any other value shows the
        // sender's name.
        String senderName = messageEntity.getFrom() == 0 ? "我" : messageEntity.getSender();
        LiveMsgEntity liveMsgEntity = new LiveMsgEntity();
        liveMsgEntity.setId(messageEntity.getId());
        liveMsgEntity.setType(messageEntity.getType());
        liveMsgEntity.setSenderName(senderName);
        liveMsgEntity.setText(text);
        liveMsgEntity.setHeadUrl(senderImg);
        liveMsgEntity.setTitleId(String.valueOf(messageEntity.getTitleId()));
        liveMsgEntity.setEvenNum("" + messageEntity.getContinueRights());
        // An even count that does not parse as a number becomes 0 before it is turned into a badge
        // image path.
        liveMsgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"), XesConvertUtils.tryParseInt(messageEntity.getEvenNum(), 0)));
        liveMsgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
        liveMsgEntity.setLightboardName(messageEntity.getLightboardName());
        liveMsgEntity.setLightboardLevel(messageEntity.getLightboardLevel());

        addMessage(liveMsgEntity);
    }


    public void removeOverMsg(long position) {
        if (mChatMessageView != null) {
            mChatMessageView.removeMessage(position);
        }
    }

    public void changeChatState(boolean canSend) {
        // Phone layouts ignore this. On pad, turning chat off also clears the message the list is
        // currently showing.
        if (!pad) {
            return;
        }
        if (message1v6PadInputView != null) {
            message1v6PadInputView.changeChatState(canSend);
        }
        if (mChatMessageView != null && mChatMessageView instanceof LiveMessage1v6padView) {
            ((LiveMessage1v6padView) mChatMessageView).changeChatState(canSend);
            if(!canSend){
                ((LiveMessage1v6padView) mChatMessageView).removeShowingMsg();
            }
        }
    }

    public void notifyAdapter() {
        if(mChatMessageView == null){
            return;
        }
        // Only the phone list view gets a refresh; on pad this call does nothing.
        if(mChatMessageView instanceof LiveMessage1v6View){
            ((LiveMessage1v6View) mChatMessageView).refreshList();
        }
    }
}
