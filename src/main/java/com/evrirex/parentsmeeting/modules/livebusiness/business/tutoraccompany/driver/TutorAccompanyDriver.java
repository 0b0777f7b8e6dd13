/*
 * Plugs the tutor-accompany feature into the live room. As a LiveBaseBll it receives lifecycle and
 * mode callbacks, and as a notice, topic and message listener it receives IRC events. The business
 * object is created in onLiveInited after the RTC controller gets the room info. Every forwarding
 * method checks it for null, so events that arrive before init are dropped. The connection-level
 * IRC callbacks are empty.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.driver;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.ITutorAccompanyAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.bll.TutorAccompanyBll;
import com.evrirex.parentsmeeting.modules.livebusiness.business.tutoraccompany.config.TutorAccompanyConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;

import org.json.JSONObject;

public class TutorAccompanyDriver extends LiveBaseBll implements NoticeAction, TopicAction, MessageAction {

    /**
     * Stays null until onLiveInited runs; it is held through the interface so the driver depends
     * only on the forwarded events.
     */
    private ITutorAccompanyAction mTutorAccompanyBll;

    public TutorAccompanyDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        // Replaces the inherited logger with one written under the tutorAccompany tag.
        mLogtf = new LogToFile(context, TutorAccompanyConfig.TAG);
        mLogtf.d("TutorAccompanyDriver create");
    }

    /**
     * 直播初始化完成
     *
     * @param getInfo
     */
    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        // The base init runs first; initBll then reads mGetInfo and the other base-class state it
        // passes to the business object.
        super.onLiveInited(getInfo);
        mLogtf.d("TutorAccompanyDriver onLiveInited");
        // The shared RTC controller receives the room info before the business object is built.
        RTCControler.getInstance(mContext).setGetInfo(getInfo);
        initBll();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onLiveInit();
        }
    }

    private void initBll() {
        // A repeated onLiveInited reuses the existing object, but onLiveInit is still called on it
        // again.
        if (mTutorAccompanyBll == null) {
            mTutorAccompanyBll = new TutorAccompanyBll(mContext, getLiveViewAction(), mGetInfo, getLiveHttpAction(), mLiveBll);
        }
    }

    @Override
    public void onModeChange(String oldStat, String mode, boolean isPresent) {
        // Base handling runs before the mode change reaches the business object.
        super.onModeChange(oldStat, mode, isPresent);
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onModeChange(oldStat, mode, isPresent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPause();
        }
    }

    @Override
    public void onNotice(String s, String s1, JSONObject jsonObject, int delay) {
        // Notices are forwarded unfiltered here; a notice that arrives before onLiveInited is
        // lost.
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onNotice(s, s1, jsonObject, delay);
        }
    }

    @Override
    public void onTopic(LiveTopic mLiveTopic, JSONObject jsonObject, boolean isPresent) {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onTopic(mLiveTopic, jsonObject, isPresent);
        }
    }

    @Override
    public int[] getNoticeFilter() {
        // The notice codes this driver declares to the notice dispatcher; their meaning is defined
        // by the live-room message protocol.
        return new int[]{149, 150, 151, 152, 10127, 153, 10149};

    }

    @Override
    public void onDestroy() {
        // Base teardown runs first, then the business object's; the field is not cleared
        // afterwards.
        super.onDestroy();
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onDestroy();
        }

    }

    @Override
    public void onUnknown(String line) {

    }

    @Override
    public void onPrivateMessage(boolean mainteacher, String id, String nick, String name, String content, String time) {
        if (mTutorAccompanyBll != null) {
            mTutorAccompanyBll.onPrivateMessage(mainteacher, id, nick, name, content, time);
        }
    }

    @Override
    public void onConnect(IRCConnection ircConn) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onDisconnect(IRCConnection ircConn, boolean isReconnect) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String
            recipientNick, String reason) {

    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {

    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {

    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {

    }

    @Override
    public void onUserList(String channel, int usernum) {

    }
}
