/*
 * Contract for a live-room chat message panel that extends RoomAction. It exposes its root view
 * and follows the host through onPause, onResume, onDestroy, onBack and onConfigurationChanged. It
 * also takes room data, chat state, and question and title events that decide when messages are
 * shown, hidden or disabled.
 */
package com.evrirex.parentsmeeting.modules.livevideo.business;

import android.content.res.Configuration;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveMessageEntity;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveVideoPoint;
import com.evrirex.parentsmeeting.modules.livevideo.entity.VideoQuestionLiveEntity;
import com.evrirex.parentsmeeting.modules.livevideo.message.IRCState;

import org.json.JSONObject;

public interface ILiveMsgPager extends RoomAction{

    boolean onBack();

    void onDestroy();

    View getRootView();

    void setPeopleCount(XesAtomicInteger peoplecount);

    void onPause();

    void onResume();

    /**
     * Read side of the registration flag written by setIsRegister.
     */
    boolean isRegister();

    void setGetInfo(LiveGetInfo getInfo);

    void setIsRegister(boolean isRegister);

    void onGetMyGoldDataEvent(String myGoldDataEvent);

    void onNewH5Event(int type, JSONObject object);

    void onModeChange(String mode);

    /**
     * Builds a message from separate parts; the other overload takes a ready LiveMessageEntity.
     */
    void addMessage(String headImg, int r, String nickName, String content);

    void autoDisableLiveMessage(boolean email);

    void setFutureVideoState(boolean b);

    /**
     * Overloaded with a no-argument form; onQuestionHide pairs with both.
     */
    void onQuestionShow(VideoQuestionLiveEntity videoQuestionLiveEntity, boolean isLandscape);

    void onQuestionShow();
    void onQuestionHide();

    void onTitleShow(boolean show);

    void setVideoLayout(LiveVideoPoint with);

    void addMessage(LiveMessageEntity item);

    boolean getAutoDisableLiveMessageState();

    void autoHideLiveMessage(boolean b);

    /**
     * Reads the message input text, which setEtMessageContentText writes.
     */
    String getMessageContentText();

    void setEtMessageContentText(String s);

    void isSendChatMsgToOtherPlugin(MessageConfig messageConfig);

    boolean isDisableLiveMessage();

    void setIrcState(IRCState state);

    /**
     * Sets the closed state that isCloseChat reports.
     */
    void closeChat(boolean b);

    boolean isCloseChat();

    void hintJustTeacherMsg(boolean hasHintJustTeacherMsg);

    void onConfigurationChanged(Configuration newConfig);
}
