/*
 * Handles the student side of parent audit over IRC private messages. A 170 message from a parent
 * nick records that parent and turns auditing on or off. sendMsg reports the push-stream status to
 * that parent as a 171 message while auditing is on. The latest status is always remembered, so a
 * parent who starts auditing gets it replayed, and startChannelMediaRelay records a relay channel
 * that is sent along as pkid. A quit by the recorded parent turns auditing off.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.auditclass;

import android.app.Activity;

import com.evrirex.parentsmeeting.modules.livevideo.business.IRCConnection;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.MessageAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.User;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旁听的学生端：家长（昵称 p_/pt_ 开头）发来 170 开始或停止旁听，学生把自己的推流状态（171）发给家长，
 * 互动时把自己的流转推到家长的频道
 */
public class AuditStudentDriver extends LiveBaseBll implements MessageAction {
    /** 正在旁听的家长昵称 */
    private String parentNick;
    /**
     * True after a 170 message whose status is "on", until a later 170 message with any other
     * status or until that parent quits.
     */
    private boolean auditStatus;
    /** 最近一次的推流状态，家长开始旁听时补发 */
    private String lastStatus;
    /** 转推的频道 */
    private String relayChannel;

    public AuditStudentDriver(Activity context, LiveBll2 liveBll) {
        super(context, liveBll);
    }

    @Override
    public void onLiveInited(LiveGetInfo getInfo) {
        super.onLiveInited(getInfo);
        // Registers this instance in ProxUtil under its class for this context, after the base
        // initialisation.
        ProxUtil.getProxUtil().put(mContext, AuditStudentDriver.class, this);
    }

    /**
     * 把推流状态（rtcready、rtcpushstream、camerataken ...）发给正在旁听的家长
     */
    public void sendMsg(String status) {
        // Recorded before the guard, so a status sent while nobody is auditing is replayed when a
        // parent turns auditing on.
        lastStatus = status;
        if (!auditStatus || parentNick == null) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", "171");
            object.put("status", status);
            object.put("nonce", "" + StableLogHashMap.creatNonce());
            // pkid is added only while a relay channel is recorded.
            if (relayChannel != null) {
                object.put("pkid", relayChannel);
            }
            mLiveBll.sendMessage(parentNick, object);
        } catch (JSONException e) {
            mLogtf.e("sendMsg", e);
        }
    }

    public boolean isAuditStatusStatus() {
        return auditStatus;
    }

    public void startChannelMediaRelay(String channelName) {
        relayChannel = channelName;
        sendMsg("rtcpushstream");
    }

    public void stopChannelMediaRelay() {
        // Only clears the channel and sends no status, so the parent learns of the change only
        // through the next sendMsg.
        relayChannel = null;
    }

    @Override
    public void onPrivateMessage(boolean posted, String sender, String login, String hostname, String target, String message) {
        // Only senders whose nick starts with p_ or pt_ are treated as parents; all other senders
        // are ignored.
        if (sender == null || !(sender.startsWith("p_") || sender.startsWith("pt_"))) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.optInt("type") != 170) {
                return;
            }
            // The latest sender replaces any earlier parent, even when the message turns auditing
            // off.
            parentNick = sender;
            // A missing or unrecognised status counts as off.
            auditStatus = "on".equals(jsonObject.optString("status"));
            if (auditStatus && lastStatus != null) {
                sendMsg(lastStatus);
            }
        } catch (JSONException e) {
            mLogtf.e("onPrivateMessage", e);
        }
    }

    @Override
    public void onUserList(String channel, User[] users) {
    }

    @Override
    public void onChannelInfo(String channel, int userCount, String topic) {
    }

    @Override
    public void onStartConnect() {
    }

    @Override
    public void onRegister() {
    }

    @Override
    public void onDisconnect(IRCConnection base, boolean isService) {
    }

    @Override
    public void onKick(String nickSource, String nickNameSource, String loginSource, String hostnameSource,
                       String kickedNick, String reason) {
    }

    @Override
    public void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        if (sourceNick != null && sourceNick.equals(parentNick)) {
            auditStatus = false;
        }
    }

    @Override
    public void onMessage(String channel, String sender, String login, String hostname, String message) {
    }

    @Override
    public void onConnect(IRCConnection connection) {
    }

    @Override
    public void onJoin(String channel, String sender, String login, String hostname) {
    }

    @Override
    public void onUnknown(String line) {
    }

    @Override
    public void onUserList(String channel, int userCount) {
    }
}
