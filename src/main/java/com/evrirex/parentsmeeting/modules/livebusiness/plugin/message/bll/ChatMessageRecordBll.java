/*
 * Builds the chat panel's message and input views and routes incoming messages into it. initView
 * tears down any current views, keeping the unsent input text, then picks a new pair from the
 * mode, the pattern and the skin type and adds both to the chat provider. onModeChange reruns it
 * after the base class handles the new mode. addMessage passes JSON messages to the base class and
 * flashes a three-second hint view for teacher-type senders, while addMsg turns
 * LiveBackMessageEntity objects into LiveMsgEntity objects. Two event-bus observers registered in
 * the constructor set the danmuOpen and disableChat flags that gate addMsg.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.datastorage.DataStorage;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageHalfView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.SendMsg;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

import org.json.JSONObject;

public class ChatMessageRecordBll extends BaseChatMessageBll {
    private ILiveRoomProvider mLiveRoomProvider;
    private DataStorage dataStorage;
    private SendMsg sendMsg;
    private BaseMsgHintView tutorMsgHintPager;
    /**
     * Fixed at construction; only read by initView to choose the in-class view pair.
     */
    private int pattern;

    public ChatMessageRecordBll(Context context, ILiveRoomProvider liveRoomProvider, IChatProvider chatProvider, BaseLivePluginDriver agent, int pattern) {
        super(context, chatProvider);
        this.mLiveRoomProvider = liveRoomProvider;
        this.pattern = pattern;
        // The observer on "chat_message_provider" drives disableChat and the one on "chat_message"
        // drives danmuOpen; addMsg is the only reader of both flags.
        PluginEventBus.register(agent, "chat_message_provider", new QuestionStatus());
        PluginEventBus.register(agent, "chat_message", new DanmuStatus());
    }

    public void setDataStorage(DataStorage dataStorage) {
        this.dataStorage = dataStorage;
    }

    /**
     * Must be set before initView runs, because initView hands this instance to the views it
     * builds; setting it later does not reach views that already exist.
     */
    public void setSendMsg(SendMsg SendMsg) {
        this.sendMsg = SendMsg;
    }

    @Override
    public void initView() {
        // Old views are removed and destroyed before new ones are built, so a rebuild never leaves
        // two copies in the provider.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            // The typed text is saved before the input view is destroyed so that a mode switch
            // keeps what the user was writing.
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        if ("in-class".equals(mMode)) {
            mChatViewPosition = 2;
            // the live pattern decides which input view and message view are used
            if (22 == pattern) {
                // Pattern 22 and patterns 6, 11 and 15 build the same pair: voice input in region
                // "live_video" with subject and grade ids, plus a LiveMessageHalfView.
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageHalfView(mContext, mChatProvider, liveMessageEntities);
            } else if (13 == pattern || 25 == pattern) {
                // Patterns 13 and 25 get plain text input in region "all" with the full
                // LiveMessageView.
                mInputView = new ChatMessageInputView(mContext, mChatProvider);
                mInputView.setmRegion("all");
                mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
            } else if (1 == pattern) {
                // Pattern 1 follows the skin: skinType 1 gives voice input with
                // LiveMessageVoiceView, and any other skin gives the plain pair; both use region
                // "all".
                if (skinType == 1) {
                    mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                    mInputView.setmRegion("all");
                    mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
                } else {
                    mInputView = new ChatMessageInputView(mContext, mChatProvider);
                    mInputView.setmRegion("all");
                    mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
                }
            } else if (6 == pattern || 11 == pattern
                    || 15 == pattern) {
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageHalfView(mContext, mChatProvider, liveMessageEntities);
            } else {
                // Any pattern not matched above gets voice input in region "live_video" with
                // LiveMessageVoiceView.
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("live_video");
                mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
            }
        } else {
            // Outside in-class mode only the skin decides: skinType 1 gives the voice pair in
            // region "ppt", and anything else gives the plain pair in region "all". Chat position
            // drops to 0, against 2 in class.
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

        // Puts the text saved during teardown back into the new input view.
        mInputView.setInputText(mLastInputText);

        // The message view is linked to the input view and to sendMsg before it is added at (1,
        // 0); the input view follows at (0, 1).
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mMode);
            mChatMessageView.setInputAction(mInputView);
            mChatMessageView.setSendMsg(sendMsg);
            mChatProvider.addView(mChatMessageView, 1, 0);
        }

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
        // The base class handles the message itself; the rest of this method only decides whether
        // to flash the teacher hint.
        super.addMessage(jsonObject);

        final String msg = jsonObject.optString("msg");
        String sender = jsonObject.optString("local_sender", "");
        final String sendName = jsonObject.optString("name");
        /** 这里现在做判断时老师才显示 */
        final int senderType;
        // Only the first character of local_sender counts: "s" gives 2, "t" gives 1, "f" gives 4,
        // and anything else, including a missing sender (""), gives 0. For example, "t42" maps to
        // 1, which isTeacher accepts.
        if (sender.startsWith("s")) {
            senderType = 2;
        } else if (sender.startsWith("t")) {
            senderType = 1;
        } else if (sender.startsWith("f")) {
            senderType = 4;
        } else {
            senderType = 0;
        }
        // The hint appears only for types 1 and 4, and only while the chat filter type is not 1.
        if (isTeacher(senderType) && mChatProvider.getChatStatus().getStatus().getFilterType()
                != 1) {
            // The earlier hint is removed first, so only one hint view is on screen at a time.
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

            // A final local copy makes the delayed removal target this exact view; a newer hint
            // assigned to the field within the three seconds is not removed by this runnable.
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
        // A message is dropped while danmu is closed or chat is disabled by question status; with
        // the defaults (danmuOpen true, disableChat false), messages pass until an event changes
        // them.
        if (danmuOpen && !disableChat) {
            // The string concatenation turns a null text into the literal "null" instead of
            // passing null on.
            String text = "" + message.getText();
            String type = message.getHeadImg();
            // A from value of 0 marks the user's own message, shown with "我" as the sender name.
            String sender = message.getFrom() == 0 ? "我" : message.getSender();
            LiveMsgEntity msgEnglish = new LiveMsgEntity();
            msgEnglish.setId(message.getId());
            msgEnglish.setType(message.getType());
            msgEnglish.setSenderName(sender);
            msgEnglish.setText(text);
            msgEnglish.setHeadUrl(type);
            msgEnglish.setTitleId(String.valueOf(message.getTitleId()));//标题
            msgEnglish.setEvenNum(message.getContinueRights() + "");//连对数字
            // A non-numeric getEvenNum falls back to 0 before the label lookup.
            msgEnglish.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule("140"), XesConvertUtils.tryParseInt(message.getEvenNum(), 0)));//连对图片
            msgEnglish.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));//连对图片高度
            msgEnglish.setLightboardName(message.getLightboardName());
            msgEnglish.setLightboardLevel(message.getLightboardLevel());

            // This goes to the base class overload that takes a LiveMsgEntity, not to the JSON
            // addMessage above.
            addMessage(msgEnglish);
        }
    }

    /**
     * Does nothing when no message view has been built yet.
     */
    public void removeOverMsg(long messageId) {
        if (mChatMessageView != null) {
            mChatMessageView.removeMessage(messageId);
        }
    }

    /**
     * Types 1 and 4 come from the "t" and "f" sender prefixes in addMessage.
     */
    private boolean isTeacher(int senderType) {
        return senderType == 1 || senderType == 4;
    }

    private boolean disableChat;

    class QuestionStatus implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData event) {
            switch (event.getOperation()) {
                case "chat_question_status":
                    int questionStatus = event.getInt("chat_question_status");
                    // Only a status of exactly 1 disables chat; any other value re-enables it.
                    disableChat = questionStatus == 1;
                    break;
            }
        }
    }

    private boolean danmuOpen = true;

    class DanmuStatus implements Observer<PluginEventData> {
        @Override
        public void onChanged(PluginEventData event) {
            switch (event.getOperation()) {
                case "danmu_status":
                    int danmuStatus = event.getInt("danmu_status");
                    // Danmu counts as open only for a status of exactly 1; any other value closes
                    // it and addMsg starts dropping messages.
                    danmuOpen = danmuStatus == 1;
                    break;
            }
        }
    }

    /**
     * 关闭聊天面板。
     */
    public void closeChatMessage(boolean closeChatPlayback, boolean isChangeScreen) {
        // Acts only on a screen change; it hides or shows the message view, and a half view also
        // drops the message it is currently showing.
        if (mChatMessageView != null && isChangeScreen) {
            mChatMessageView.setCloseChatPlayback(closeChatPlayback);
            mChatMessageView.setVisibility(closeChatPlayback ? View.GONE : View.VISIBLE);
            if (mChatMessageView instanceof LiveMessageHalfView) {
                ((LiveMessageHalfView) mChatMessageView).removeShowingMsg();
            }
        }
    }
}
