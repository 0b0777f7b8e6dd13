/*
 * Drives the 3v3 game during a live lesson. Game signals arrive in three ways: notices of type
 * 143, the topic snapshot's "slide_3v3new_test" entry (also treated as type 143), and private IRC
 * messages. handleNotice creates the business object on first use. A publish signal starts a load
 * unless its interaction id matches the last one, and other type 143 data and private messages are
 * forwarded to the game's IRC bridge. The driver also posts a QuestionPubEvent whenever it starts
 * a new game.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.bll.Group3v3GameBll;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.config.Group3v3GameConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.group3v3game.utils.Group3v3GameLogUtils;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 工具类，组三v三互动游戏 3V3-GameInterAct
 */
public class Group3v3GameDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {
    /**
     * Id of the last interaction started; it starts empty, so the first publish with a non-empty
     * id always loads.
     */
    private String interactId = "";
    private String signalType = "";
    private Group3v3GameBll mGroup3v3GameBll;

    /**
     * The file logger shares the game's tag with the business object.
     */
    public Group3v3GameDriver(Activity context, LiveBll2 mLiveBll) {
        super(context, mLiveBll);
        mLogtf = new LogToFile(context, Group3v3GameConfig.TAG);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
    }

    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jsonObject, boolean b) {
        try {
            JSONObject jsonObject1 = jsonObject.optJSONObject("slide_3v3new_test");
            if (jsonObject1 != null)
                handleNotice(null, null, jsonObject1, 143, "topic");
        } catch (Exception e) {
            LiveCrashReport.postCatchedException(Group3v3GameConfig.TAG, e);
        }
    }

    @Override
    public void onNotice(String sourceNick, String target, JSONObject data, int showTime) {
        handleNotice(sourceNick, target, data, showTime, "notice");
    }

    /**
     * Builds the business object lazily in live mode, so it exists before any branch below uses
     * it; only type 143 is handled.
     */
    public void handleNotice(String sourceNick, String target, JSONObject data, int showTime, String signalType) {
        if (mGroup3v3GameBll == null) {
            mGroup3v3GameBll = new Group3v3GameBll(mContext, getLiveViewAction(), mGetInfo, mLiveBll, getHttpManager(), false);
        }
        switch (showTime) {
            case 143:
                try {
                    // Missing fields read as false, empty strings or 0, so a notice without "pub"
                    // takes the forwarding branch.
                    boolean pub = data.optBoolean("pub");
                    String packageId = data.optString("packageId");
                    String pageIds = data.optString("pageIds");
                    String interactId = data.optString("interactId");
                    String courseWareId = data.optString("coursewareId");
                    long pubTime = data.optLong("pubTime");
                    String pageType = data.optString("pageType");
                    if (pub) {
                        // Removes duplicates across sources: if a notice and a later topic both
                        // publish id "a", only the first starts a load.
                        if (TextUtils.equals(interactId, this.interactId)) {
                            return;
                        }
                        this.interactId = interactId;
                        Group3v3GameLogUtils.snoStart(getLiveAndBackDebug(), interactId, signalType);
                        mGroup3v3GameBll.loadCourseWare(packageId, pageIds, courseWareId
                                , pubTime, interactId, pageType);
                        try {
                            mLogtf.addCommon("interactId", this.interactId);
                            mLogtf.d("3v3游戏互动_收到IRC发题消息:"+"signalType="+signalType);
                        } catch (Exception e) {
                            LiveCrashReport.postCatchedException(new LiveException(TAG, e));
                        }
                        // Other modules are told which interaction was published and that it came
                        // from type 143.
                        QuestionPubEvent event = new QuestionPubEvent();
                        event.setInteractionId(this.interactId);
                        event.setNoticeType(143);
                        EventBus.getDefault().post(event);
                    } else {
                        mGroup3v3GameBll.onReceiveGameData(data, sourceNick, target, 1);
                        mLogtf.d("3v3游戏互动_收到IRC收题消息:"+"signalType="+signalType);
                    }
                } catch (Exception e) {
                    LiveCrashReport.postCatchedException(TAG, e);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGroup3v3GameBll != null) {
            mGroup3v3GameBll.onDestroy();
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{143};
    }

    /**
     * The IRC callbacks from here through onUserList do nothing; among the message callbacks only
     * onPrivateMessage carries game data.
     */
    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onConnect(IRCConnection connection) {

    }

    @Override
    public void onDisconnect(IRCConnection connection, boolean reconnect) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onUserList(String channel, int userCount) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onPrivateMessage(boolean isSystem, String from, String fromNick, String fromName, String to, String message) {
        if (mGroup3v3GameBll == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            mGroup3v3GameBll.onReceiveGameData(jsonObject, from, to, 99);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
