/*
 * Holds the chat state that the 1v6 and 3v3 chat components share: the provider, the current
 * message and input views, the mode, skin, pad and accompany flags, the PK height and one message
 * list. Subclasses build the views in initView, and the methods here forward calls to whichever
 * views exist. Each forwarding method checks for null and drops the call if no view has been built
 * yet. initData and onModeChange set the values that subclasses read when they build views or
 * place teacher hints, and onDestroy releases both views.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.bll;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.InitTypeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.interfaces.IChatProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseLiveMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMessageInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.BaseMessageVoiceInputView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.view.LiveMessageHalfView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseChatMessageBll {
    IChatProvider mChatProvider;
    /**
     * Both views stay null until a subclass's initView builds them, which is why each method below
     * checks them before use.
     */
    BaseLiveMessageView mChatMessageView;
    BaseMessageInputView mInputView;
    protected String[] gradeIds;
    protected String[] subjectIds;
    protected String mMode = "";
    /**
     * Created once and never reassigned; subclasses pass this same instance to every message view
     * they build.
     */
    protected ArrayList<LiveMsgEntity> liveMessageEntities = new ArrayList<>();
    /**
     * PK高度
     */
    protected int pkHeight;
    /**
     * Subclasses store the old input view's text here before destroying it and put it into the
     * replacement, so typed text survives a rebuild.
     */
    protected CharSequence mLastInputText = "";
    protected int mChatViewPosition;
    protected int skinType;
    protected boolean isAccompany;
    protected boolean pad;

    Context mContext;

    public BaseChatMessageBll(Context context, IChatProvider chatProvider) {
        mChatProvider = chatProvider;
        mContext = context;
    }

    public abstract void initView();

    /**
     * Only copies the four settings; views that already exist are not rebuilt, so new values take
     * effect on the next initView.
     */
    public void initData(InitTypeEntity initTypeEntity) {
        mMode = initTypeEntity.getMode();
        skinType = initTypeEntity.getSkinType();
        pad = initTypeEntity.isPad();
        isAccompany = initTypeEntity.isAccompany();
    }

    public void setSubjectIds(String[] subjectIds) {
        this.subjectIds = subjectIds;
    }

    public void setGradeIds(String[] gradeIds) {
        this.gradeIds = gradeIds;
    }

    public void setFutureVideoState(boolean isFuture) {
        if (mChatMessageView != null) {
            mChatMessageView.setIsFutureVideoPlay(isFuture);
        }
        if (mInputView != null) {
            mInputView.setIsFutureVideoPlay(isFuture);
        }
    }

    public void addMessage(JSONObject data) {
        if (mChatMessageView != null && data != null) {
            mChatMessageView.addMessage(data);
        }
    }

    public void addMessage(LiveMsgEntity liveMsgEntity) {
        if (mChatMessageView != null && liveMsgEntity != null) {
            mChatMessageView.addMessage(liveMsgEntity);
        }
    }

    /**
     * Writes local_sender and roleType into the caller's object in place; a JSONException is only
     * printed, so the message is still added. It calls the view directly rather than
     * addMessage(JSONObject), so subclass overrides of that method do not run for these messages.
     */
    public void addMessage(String senderUid, int type, JSONObject data) {
        if (mChatMessageView != null && data != null) {
            try {
                data.put("local_sender", senderUid);
                data.put("roleType", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mChatMessageView.addMessage(data);
        }
    }

    /**
     * The mode is stored even when no view exists, so the next initView builds views for it.
     */
    public void onModeChange(String mode) {
        this.mMode = mode;
        if (mChatMessageView != null) {
            mChatMessageView.setMode(mode);
        }
    }

    /**
     * The height is kept for subclasses, which offset teacher hints by it, even when no view
     * exists yet.
     */
    public void setPKHeight(int pkHeight) {
        this.pkHeight = pkHeight;
        if (mChatMessageView != null) {
            mChatMessageView.setTopHeight(pkHeight);
        }
    }

    public void showUnknown(boolean unknown) {
        if (mChatMessageView != null) {
            mChatMessageView.showUnknow(unknown);
        }
    }

    public void sendHotWord(String word) {
        if (mChatMessageView != null) {
            mChatMessageView.buildMsgAndSend(word);
        }
    }

    /**
     * 0 shows the text input and -1 hides it; 1 opens voice input only when the input view is a
     * BaseMessageVoiceInputView. Any other value, or 1 with a plain input view, does nothing.
     */
    public void showInputView(int show) {
        if (mInputView != null) {
            switch (show) {
                case 0:
                    mInputView.showInput(true);
                    break;
                case 1:
                    if (mInputView instanceof BaseMessageVoiceInputView) {
                        ((BaseMessageVoiceInputView) mInputView).showVoiceInput(true);
                    }
                    break;
                case -1:
                    mInputView.showInput(false);
                    break;
            }
        }
    }

    public int getPkHeight() {
        return pkHeight;
    }

    /**
     * Only a LiveMessageHalfView can be moved; other message views ignore the call.
     */
    public void moveMsgLayout(int height, int pkHeight) {
        if (mChatMessageView != null && mChatMessageView instanceof LiveMessageHalfView) {
            ((LiveMessageHalfView) mChatMessageView).moveMsgLayout(height, pkHeight);
        }
    }

    public void refreshList() {
        if (mChatMessageView != null) {
            mChatMessageView.refreshList();
        }
    }

    /**
     * Destroys whichever views exist; the fields keep their references and nothing is removed from
     * the provider here.
     */
    public void onDestroy() {
        if (mChatMessageView != null) {
            mChatMessageView.onDestroy();
        }
        if (mInputView != null) {
            mInputView.onDestroy();
        }
    }
}
