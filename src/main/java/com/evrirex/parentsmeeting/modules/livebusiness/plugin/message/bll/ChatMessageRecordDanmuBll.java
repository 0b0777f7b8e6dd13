/*
 * Builds the chat input and message views like the chat-record panel, but hands messages from
 * addMsg to the danmu layer instead of a message list. initView saves the typed text, destroys the
 * current views and builds new ones from the mode and the skin type; in-class mode gets only a
 * voice input view. addMessage sends JSON to the base class and flashes a three-second hint for
 * teacher-type senders. addMsg wraps each LiveBackMessageEntity in an "add_danmu" event for
 * DanmuBridge, gated by flags that the two observers registered in the constructor set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.danmu.DanmuBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

public class ChatMessageRecordDanmuBll extends BaseChatMessageBll {

    /**
     * addMsg reads this, so it must be set before the first message gets past the danmu and chat
     * flags.
     */
    DataStorage dataStorage;
    SendMsg sendMsg;
    private BaseMsgHintView tutorMsgHintPager;


    public ChatMessageRecordDanmuBll(Context context, IChatProvider iChatProvider, BaseLivePluginDriver agent) {
        super(context, iChatProvider);
        // "chat_message_provider" events drive disableChat and "chat_message" events drive
        // danmuOpen.
        PluginEventBus.register(agent, "chat_message_provider", new QuestionStatus());
        PluginEventBus.register(agent, "chat_message", new DanmuStatus());
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    /**
     * Must be set before initView, which passes it to the input view it builds.
     */
    public void setSendMsg(SendMsg SendMsg) {
        this.sendMsg = SendMsg;
    }

    @Override
    public void initView() {
        // Teardown comes first and saves the input text, so a mode switch keeps the draft and
        // never leaves duplicate views.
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
        // In class only a voice input view is built; mChatMessageView stays null after teardown,
        // so the null check below skips adding a message view.
        if ("in-class".equals(mMode)) {
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("live_video");
            mChatViewPosition = 2;
        } else {
            // Outside class, skinType 1 gives the voice pair in region "ppt", and any other skin
            // gives the plain pair in region "all".
            if (skinType == 1) {
                mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
            } else {
                mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageInputView(mContext, mChatProvider);
                mInputView.setmRegion("all");
            }
            mChatViewPosition = 0;
        }

        // Restores the text saved during teardown.
        mInputView.setInputText(mLastInputText);

        if (mChatMessageView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatProvider.addView(mChatMessageView, 1, 0);
        }

        // The input view is added at (0, 1) in every mode, unlike the message view.
        mChatProvider.addView(mInputView, 0, 1);
        mInputView.setSendMsg(sendMsg);

    }

    @Override
    public void onModeChange(String mode) {
        super.onModeChange(mode);
        initView();
    }

    /**
     * 添加聊天内容
     */
    @Override
    public void addMessage(JSONObject jsonObject) {
        // Base handling always runs; the rest only decides on the teacher hint.
        super.addMessage(jsonObject);

        final String msg = jsonObject.optString("msg");
        String sender = jsonObject.optString("local_sender", "");
        final String sendName = jsonObject.optString("name");
        /** 这里现在做判断时老师才显示 */
        final int senderType;
        // Only the first character of local_sender counts: "s" gives 2, "t" gives 1, "f" gives 4,
        // and anything else, including "", gives 0.
        if (sender.startsWith("s")) {
            senderType = 2;
        } else if (sender.startsWith("t")) {
            senderType = 1;
        } else if (sender.startsWith("f")) {
            senderType = 4;
        } else {
            senderType = 0;
        }
        // The hint appears only for types 1 and 4 while the filter type is not 1.
        if (isTeacher(senderType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            } else {
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager.initParams(pad, mChatProvider);
            } else {
                tutorMsgHintPager.initParams(pkHeight);
            }

            // The final copy ties the delayed removal to this view, not to whatever the field
            // holds three seconds later.
            final BaseMsgHintView addedHintPager = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(addedHintPager);
                }
            }, 3000);
            tutorMsgHintPager.setShowMsg(sendName, msg, senderType);
        }
    }

    public void addMsg(LiveBackMessageEntity message) {
        // Messages pass only while danmu is open and chat is not disabled; both defaults let them
        // through.
        if (danmuOpen && !disableChat) {
            String text = "" + message.getText();
            String type = message.getHeadImg();
            boolean isMine = message.getFrom() == 0;
            String sender = isMine ? "我" : message.getSender();
            PluginEventData data = new PluginEventData(getClass(), "add_danmu");
            data.putString("name", sender);
            // The displayed text joins sender and text with a full-width colon; own message "hi"
            // becomes "我：hi".
            data.putString("message", sender + "：" + text);
            data.putString("imgPath", type);
            data.putBoolean("isMine", isMine);
            // barrageType is 1 for the user's own messages and 2 for everyone else's.
            data.putInt("barrageType", isMine ? 1 : 2);
            data.putBoolean("isLive", dataStorage.isPlayback());
            data.putInt("continueRights", message.getContinueRights());
            DanmuBridge.addCommonDanmu(data);
        }
    }

    boolean disableChat;

    class QuestionStatus implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData event) {
            switch (event.getOperation()) {
                case "chat_question_status":
                    int questionStatus = event.getInt("chat_question_status");
                    // Chat is disabled only while the question status is exactly 1.
                    disableChat = questionStatus == 1;
                    break;
            }
        }
    }

    boolean danmuOpen = true;

    class DanmuStatus implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData event) {
            switch (event.getOperation()) {
                case "danmu_status":
                    int danmuStatus = event.getInt("danmu_status");
                    // Danmu is open only for a status of exactly 1.
                    danmuOpen = danmuStatus == 1;
                    break;
            }
        }
    }

    public void removeOverMsg(long messageId) {

    }

    /**
     * Matches the "t" and "f" prefixes mapped in addMessage.
     */
    private boolean isTeacher(int senderType) {
        return senderType == 1 || senderType == 4;
    }
}
