/*
 * Receives courseware publish and close signals for a live 3v3 class and forwards them to an
 * InteractionCourseWareBll that is created once live info arrives. Signals come from notices of
 * type 127, from the slide_3v3_test part of a topic and from TCP messages of type 14; private IRC
 * messages are parsed and fed into onNotice. On a publish the driver records the interaction id,
 * logs the start event and loads the courseware, skipping a repeat of the id it last loaded, and
 * an unpublish closes the courseware. Result messages arriving by notice or TCP are passed to the
 * bll, and a TCP disconnect calls getProgressActive(true) on it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.driver;

import android.app.Activity;
import android.text.TextUtils;

import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionPubEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.TeachInteractionSnoLog;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.teachinteraction.bll.InteractionCourseWareBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.parentsmeeting.modules.livevideo.core.TopicAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.enteampk.tcp.TcpMessageReg;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：广播消息的driver
 */
public class InteractionCourseWareDriver extends LiveBaseBll implements NoticeAction, TopicAction, TcpMessageAction, MessageAction {
    /**
     * Null until onLiveInited runs; every handler checks it, so signals that arrive earlier are
     * dropped.
     */
    private InteractionCourseWareBll interactionBll;
    private TcpMessageReg mTcpMessageReg;
    /**
     * Id of the last interaction loaded, shared by the notice and topic paths so that the same
     * publish arriving on both is loaded once. It is not cleared on close, so a later publish with
     * the same id is also ignored.
     */
    private String interactId = "";

    public InteractionCourseWareDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
        mLogtf = new LogToFile(context, "group3v3");
        mLogtf.d("InteractionCourseWareDriver create");
    }

    @Override
    public void onLiveInited(LiveGetInfo liveGetInfo) {
        super.onLiveInited(liveGetInfo);
        mLogtf.d("InteractionCourseWareDriver onLiveInited");
        interactionBll = new InteractionCourseWareBll(mContext, liveViewAction, liveGetInfo,
                mLiveBll.getLiveHttpAction(), contextLiveAndBackDebug, false);
        mLogtf.d("InteractionCourseWareDriver onLiveInited interactionBll");
        // The TCP registry is looked up through ProxUtil for this activity and may be absent. In
        // that case no TCP messages or disconnect callbacks reach this driver.
        mTcpMessageReg = ProxUtil.getProxUtil().get(activity, TcpMessageReg.class);
        if (mTcpMessageReg != null) {
            mTcpMessageReg.registTcpMessageAction(this);
            mTcpMessageReg.onConnect(new TcpMessageReg.OnTcpConnect() {
                @Override
                public void onTcpConnect() {
                    mLogtf.d(interactId + "OnTcpConnect");
                }
            });
            mTcpMessageReg.onTcpDisconnect(new TcpMessageReg.OnTcpDisconnect() {
                @Override
                public void onTcpDisconnect() {
                    if (interactionBll != null) {
                        interactionBll.getProgressActive(true);
                    }
                }
            });
        }
    }

    /**
     * NoticeAction
     */
    @Override
    public int[] getNoticeFilter() {
        // Only type 127 is requested from the notice channel. The 10140 and 10141 cases in
        // onNotice can be reached through onPrivateMessage, which passes each message's own type.
        return new int[]{127};
    }

    @Override
    public void onNotice(String sender, String target, JSONObject jb, int type) {
        switch (type) {
            case 127:
                if (jb != null) {
                    try {
                        // Fields are read with opt* getters, so missing ones become false, 0 or an
                        // empty string instead of throwing; a missing pub therefore takes the
                        // close branch.
                        boolean pub = jb.optBoolean("pub");
                        int packageId = jb.optInt("packageId");
                        String courseWareIds = jb.optString("pageIds");
                        int wareId = jb.optInt("coursewareId");
                        long releaseTime = jb.optLong("pubTime");
                        String pageType = jb.optString("pageType");
                        String eventType = jb.optString("eventtype");
                        if (pub) {
                            // Returning before interactId is set means a publish seen before
                            // onLiveInited does not block a later load of the same id.
                            if (interactionBll == null) {
                                return;
                            }
                            // Example: with interactId "a1", a second publish carrying "a1"
                            // returns here without logging or loading, and no QuestionPubEvent is
                            // posted.
                            if (TextUtils.equals(interactId, jb.optString("interactId"))){
                                return;
                            }
                            interactId = jb.optString("interactId");
                            mLogtf.d(interactId + "onNotice loadCourseWare");
                            if (interactionBll != null) {
                                boolean isFluent = false;
                                if (mGetInfo != null) {
                                    isFluent = mGetInfo.isSmoothMode();
                                }
                                // Logging the start first updates the shared event type, when
                                // eventtype is non-empty, before any sno events are logged during
                                // loading.
                                TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactId, "notice",
                                        pageType, isFluent, eventType);
                                interactionBll.loadCourseWare(packageId, courseWareIds, wareId,
                                        releaseTime, interactId, pageType);
                            }
                            // Only the notice path posts this event; a publish through onTopic
                            // loads the same way but posts nothing on EventBus.
                            QuestionPubEvent event = new QuestionPubEvent();
                            event.setInteractionId(interactId);
                            event.setNoticeType(127);
                            EventBus.getDefault().post(event);
                        } else {
                            if (interactionBll != null) {
                                interactionBll.closeCourseWare();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Errors are logged with the current interactId and reported, not
                        // rethrown. If the failure came during loading, interactId already holds
                        // the new id, so a retry of that publish is skipped.
                        mLogtf.d(interactId + "onNotice" + e);
                        LiveCrashReport.postCatchedException(TAG, e);
                    }
                }
                break;
            case 10140:
                if (interactionBll != null) {
                    // The raw JSON text goes to the bll. This is the same hand-off the TCP path
                    // makes for tcpMsgType 3, just as 10141 below matches tcpMsgType 4.
                    interactionBll.onMessage(jb.toString());
                }
                break;
            case 10141:
                if (interactionBll != null) {
                    interactionBll.setMultResultData(jb.toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * TopicAction
     */
    @Override
    public void onTopic(LiveTopic liveTopic, JSONObject jb, boolean back) {
        try {
            // The topic carries the courseware state under slide_3v3_test; a topic without it
            // returns with no change.
            jb = jb.optJSONObject("slide_3v3_test");
            if (jb == null) {
                return;
            }
            boolean pub = jb.optBoolean("pub");
            int packageId = jb.optInt("packageId");
            String pageIds = jb.optString("pageIds");
            int wareId = jb.optInt("coursewareId");
            long releaseTime = jb.optLong("pubTime");
            String pageType = jb.optString("pageType");
            String eventType = jb.optString("eventtype");
            if (pub) {
                if (interactionBll == null) {
                    return;
                }
                if (TextUtils.equals(interactId, jb.optString("interactId"))){
                    return;
                }
                interactId = jb.optString("interactId");
                mLogtf.d(interactId + "onTopic loadCourseWare");
                if (interactionBll != null) {
                    boolean isFluent = false;
                    if (mGetInfo != null) {
                        isFluent = mGetInfo.isSmoothMode();
                    }
                    TeachInteractionSnoLog.snoStart(contextLiveAndBackDebug, interactId, "topic",
                            pageType, isFluent, eventType);
                    interactionBll.loadCourseWare(packageId, pageIds, wareId, releaseTime, interactId, pageType);
                }
            } else {
                if (interactionBll != null) {
                    interactionBll.closeCourseWare();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            mLogtf.d(interactId + "onTopic" + e);
            LiveCrashReport.postCatchedException(TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The bll is destroyed after the base class, and it may be null if onLiveInited never ran.
        if (interactionBll != null) {
            interactionBll.onDestroy();
        }
    }

    /**
     * Apart from onPrivateMessage, the IRC callbacks below are left empty, so this driver acts
     * only on private messages from that channel.
     */
    @Override
    public void onStartConnect() {

    }

    @Override
    public void onMessage(String sender, String loginname, String nikename, String message, String sessionId) {

    }

    @Override
    public void onPrivateMessage(boolean isPrivate, String fromNick, String loginname, String nikename, String threat,
                                 String message) {
        mLogtf.d("DivideGroupDriver onPrivateMessage message = " + message);
        try {
            // A message that is not valid JSON is only printed and dropped. Otherwise its "type"
            // field, 0 when absent, picks the onNotice case, with a null sender and target.
            JSONObject object = new JSONObject(message);
            int amsgType = object.optInt("type");
            onNotice(null, null, object, amsgType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserList(String channel, User[] users) {

    }

    @Override
    public void onUserList(String channel, int channel_usernum) {

    }

    @Override
    public void onChannelInfo(String channel, int users, String topic) {

    }

    @Override
    public void onKick(String channel, String kickerNick, String kickerLogin, String kickerHost, String recipientNick, String reason) {

    }

    @Override
    public void onConnect(IRCConnection ircConnection) {

    }

    @Override
    public void onDisconnect(IRCConnection ircConnection, boolean isTCP) {

    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {

    }

    @Override
    public void onQuit(String channel, String sourceNick, String sourceLogin, String reason) {

    }

    @Override
    public void onRegister() {

    }

    @Override
    public void onUnknown(String line) {

    }

    /**
     * TcpMessageAction
     */
    @Override
    public void onMessage(short type, int operation, String message) {
        mLogtf.d("InteractionCourseWareDriver onMessage msg = " + message + ", type = " + type + ", operation = " + operation);
        // Both type 14 and operation 18 are required and the bll must exist; tcpMsgType values
        // other than 3 and 4 are ignored.
        if (type == 14 && operation == 18 && interactionBll != null) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                int tcpMsgType = jsonObject.optInt("tcpMsgType");
                if (tcpMsgType == 4) {
                    mLogtf.d(interactId + "onMessage():type=" + type + ",tcpMessageActions=" + message);
                    interactionBll.setMultResultData(message);
                } else if (tcpMsgType == 3) {
                    mLogtf.d(interactId + "onMessage():type=" + type + ",tcpMessageActions=" + message + "newsStep:4");
                    interactionBll.onMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public short[] getMessageFilter() {
        return new short[]{14};
    }
}
