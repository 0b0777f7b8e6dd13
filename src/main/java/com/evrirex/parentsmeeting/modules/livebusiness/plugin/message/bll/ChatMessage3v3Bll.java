/*
 * Builds the chat views for a 3v3 class and shows a short-lived hint when a teacher message
 * arrives. It follows the same flow as the 1v6 component: initView tears down the old views,
 * saving the typed text, then builds new ones from mode, isAccompany and skinType and adds them to
 * the provider. Unlike 1v6, in-class uses a single LiveMessage3v3View, whatever the pad flag, with
 * chat position 2 and no extra pad input view. The hint type is chosen by mode rather than by pad.
 * addMessage ranks the sender by the first letter of local_sender and shows a hint for types 1 or
 * 4 unless filter type is 1.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMsgHintView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.ChatMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessage3v3View;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageTutorView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageVoiceView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorHalfBodyMsgHintPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.TutorMsgHintPager;

import org.json.JSONObject;

/**
 * 3v3 聊天组件
 */
public class ChatMessage3v3Bll extends BaseChatMessageBll {
    /**
     * The most recent teacher hint; a new teacher message removes it before adding its own.
     */
    private BaseMsgHintView tutorMsgHintPager;

    public ChatMessage3v3Bll(Context context, IChatProvider chatProvider) {
        super(context, chatProvider);
    }

    @Override
    public void initView() {
        // Each old view is removed, destroyed and cleared first, so repeated rebuilds never stack
        // views in the provider.
        if (mChatMessageView != null) {
            mChatProvider.removeView(mChatMessageView);
            mChatMessageView.onDestroy();
            mChatMessageView = null;
        }
        if (mInputView != null) {
            // 保留之前的输入内容，重建输入框后恢复
            mLastInputText = mInputView.getInputText();
            mChatProvider.removeView(mInputView);
            mInputView.onDestroy();
            mInputView = null;
        }
        // A null mode falls to the else branch. Filter type 2 is set only here, when the group id
        // is non-empty; every other case sets 0.
        if ("in-class".equals(mMode)) { // 直播
            // 只有直播才有小组过滤
            if (!XesStringUtils.isEmpty(mChatProvider.getGroupId())) {
                mChatProvider.getChatStatus().updateFilterType(2);
            } else {
                mChatProvider.getChatStatus().updateFilterType(0);
            }
            // in-class ignores pad and uses region "live_video" with chat position 2; every other
            // branch uses position 0.
            mChatMessageView = new LiveMessage3v3View(mContext, mChatProvider, liveMessageEntities);
            mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
            ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
            ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
            mInputView.setmRegion("live_video");
            mChatViewPosition = 2;
        } else {
            // 直播间带上答疑老师
            if (isAccompany) {
                // Accompany mode wins over skinType.
                mChatProvider.getChatStatus().updateFilterType(0);
                mChatMessageView = new LiveMessageTutorView(mContext, mChatProvider, liveMessageEntities);
                mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                mInputView.setmRegion("ppt");
                mChatViewPosition = 0;
            } else {
                // skinType 1 gets the voice views with subject and grade ids; any other value gets
                // plain views with region "all".
                if (skinType == 1) {// 语音交互
                    mChatProvider.getChatStatus().updateFilterType(0);
                    mChatMessageView = new LiveMessageVoiceView(mContext, mChatProvider, liveMessageEntities);
                    mInputView = new ChatMessageVoiceInputView(mContext, mChatProvider);
                    ((ChatMessageVoiceInputView) mInputView).setSubjectIds(subjectIds);
                    ((ChatMessageVoiceInputView) mInputView).setGradeIds(gradeIds);
                    mInputView.setmRegion("ppt");
                } else {
                    mChatProvider.getChatStatus().updateFilterType(0);
                    mChatMessageView = new LiveMessageView(mContext, mChatProvider, liveMessageEntities);
                    mInputView = new ChatMessageInputView(mContext, mChatProvider);
                    mInputView.setmRegion("all");
                }
                mChatViewPosition = 0;
            }
        }
        // Every branch assigns both views, so this wiring (mode, input link, saved text, adding to
        // the provider) never sees null.
        mChatMessageView.setMode(mMode);
        mChatMessageView.setInputAction(mInputView);
        mInputView.setInputText(mLastInputText);
        mChatProvider.addView(mChatMessageView, 1, 0);
        mChatProvider.addView(mInputView, 0, 1);
    }

    @Override
    public void onModeChange(String mode) {
        // The base pushes the mode to the old view, then initView replaces that view with ones
        // built for the new mode.
        super.onModeChange(mode);
        initView();
    }

    /**
     * Only stores the flag; the layout follows on the next initView, while the hint offset in
     * addMessage uses it at once.
     */
    public void setAccompany(boolean accompany) {
        isAccompany = accompany;
    }

    @Override
    public void addMessage(JSONObject object) {
        // A missing local_sender becomes "", which leaves type 0 and no hint. "t…" maps to 1, "f…"
        // to 4 and "s…" to 2.
        super.addMessage(object);
        String msgContent = object.optString("msg");
        String speak = object.optString("local_sender", "");
        String name = object.optString("name");
        int authenType = 0;
        if (speak.startsWith("s")) {
            authenType = 2;
        } else if (speak.startsWith("t")) {
            authenType = 1;
        } else if (speak.startsWith("f")) {
            authenType = 4;
        }
        // Only types 1 and 4 show a hint, and filter type 1 turns hints off.
        if (isTeacher(authenType) && mChatProvider.getChatStatus().getStatus().getFilterType() != 1) {
            if (tutorMsgHintPager != null) {
                mChatProvider.removeView(tutorMsgHintPager);
            }
            // 半身老师消息显示
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager = new TutorHalfBodyMsgHintPager(mContext);
            } else {
                tutorMsgHintPager = new TutorMsgHintPager(mContext);
            }
            mChatProvider.addView(tutorMsgHintPager, 2, 0);
            // in-class places the hint with the pad flag and provider. Otherwise it is offset by
            // pkHeight, plus dp2px(37) when accompanied.
            if ("in-class".equals(mMode)) {
                tutorMsgHintPager.initParams(pad, mChatProvider);
            } else {
                if (isAccompany) {
                    tutorMsgHintPager.initParams(pkHeight + XesDensityUtils.dp2px(37.0F));
                } else {
                    tutorMsgHintPager.initParams(pkHeight);
                }
            }
            // The runnable keeps the hint created here, so after 3 seconds it removes only that hint.
            final BaseMsgHintView hintView = tutorMsgHintPager;
            LiveMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mChatProvider.removeView(hintView);
                }
            }, 3000L);

            // optString yields "" for a missing name or msg, so the hint can show empty text.
            tutorMsgHintPager.setShowMsg(name, msgContent, authenType);
        }
    }

    /**
     * 判断是不是授课老师或者学管老师
     */
    private boolean isTeacher(int authenType) {
        // True for 1 ("t") and 4 ("f"); false for 2 ("s") and 0.
        if (1 == authenType || 4 == authenType) {
            return true;
        }
        return false;
    }
}
