/*
 * Student side of auditing: it accepts 170 and 175 peer messages only from nicknames starting p_
 * or pt_, keeps the latest push status from the plugin event bus, and sends status (171) and
 * heartbeat (174) messages to the one parent in parentNick. Status changes made while no parent is
 * auditing only update lastStatus, which is replayed when a parent turns auditing on. The
 * constructor registers on the event bus; onDestroy unregisters and cancels the heartbeat.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.driver;

import android.os.Bundle;
import android.os.Handler;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.AuditHttpManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.audit.IAuditContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 旁听的学生端：家长（昵称 p_/pt_ 开头）发来 170 开始（on）或停止（off）旁听，学生把自己的推流状态（171）
 * 发给家长。状态来自各插件经 AuditHelper 发出的事件；小组课先取小组的 RTC 房间，家长凭房间号（pkid）进房看。
 * 家长每收到一次 174 回一次 175，学生收到 175 后再发下一次 174。
 */
public class AuditStudentDriver extends BaseLivePluginDriver implements Observer<PluginEventData>, AuditHttpManager.OnTokenSuccessListener {

    private static final long HEART_DELAY = 5000;

    /** 正在旁听的家长昵称 */
    private String parentNick;
    /**
     * True between a parent's 170 "on" and any other 170 status; sendToParent drops every message
     * while it is false.
     */
    private boolean auditStatus;
    /** 最近一次的推流状态，家长开始旁听时补发 */
    private String lastStatus = "rtcready";
    /** 推流所在的房间，家长凭它进房 */
    private long pushRoomId;
    private AuditHttpManager mAuditHttpManager;
    private final Handler handler = LiveMainHandler.createMainHandler();

    private final Runnable heartRunnable = new Runnable() {
        @Override
        public void run() {
            sendToParent("174", null);
        }
    };

    public AuditStudentDriver(ILiveRoomProvider liveRoomProvider, Bundle bundle) {
        super(liveRoomProvider, bundle);
        mAuditHttpManager = new AuditHttpManager(mDLLoggerToDebug, liveRoomProvider.getHttpManager(), liveRoomProvider.getDataStorage(), this);
        PluginEventBus.register(this, IAuditContract.EVENT_ID, this);
    }

    /**
     * 小组课（1v6、3v3）里学生在小组的 RTC 房间推流
     */
    public boolean isGroupClass() {
        // Returns false here, so the token branch in onMessage runs only if a subclass overrides
        // this.
        return false;
    }

    @Override
    public void onMessage(String ircTypeKey, String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            String sender = jsonObject.optString("local_sender");
            if (!sender.startsWith("p_") && !sender.startsWith("pt_")) {
                return;
            }
            if ("170".equals(ircTypeKey)) {
                if ("on".equals(jsonObject.optString("status"))) {
                    // Taken before auditStatus is set, so a repeated "on" while auditing only
                    // resends the status and starts no second heartbeat, though it still replaces
                    // parentNick with the new sender.
                    boolean first = !auditStatus;
                    parentNick = sender;
                    auditStatus = true;
                    if (first && isGroupClass() && pushRoomId == 0) {
                        // A transient status: sendStatus does not keep it in lastStatus, so
                        // onFailed can fall back to the status before it.
                        sendStatus("rtcgettoken");
                        mAuditHttpManager.getRtcGroupInfo(LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getChannelInfo"),
                                LivePluginConfigUtil.getStringValue(mInitModuleJsonStr, "getChannelToken"));
                    } else {
                        sendStatus(lastStatus);
                    }
                    if (first) {
                        sendToParent("174", null);
                    }
                } else {
                    auditStatus = false;
                    parentNick = null;
                    handler.removeCallbacks(heartRunnable);
                }
            } else if ("175".equals(ircTypeKey) && auditStatus) {
                // Removing first keeps at most one 174 pending even when several 175 replies
                // arrive.
                handler.removeCallbacks(heartRunnable);
                handler.postDelayed(heartRunnable, HEART_DELAY);
            }
        } catch (JSONException e) {
            mDLLoggerToDebug.e("audit onMessage", e);
        }
    }

    /**
     * 插件发来的推流状态
     */
    @Override
    public void onChanged(PluginEventData data) {
        // Only OP_SEND_MESSAGE events carry a status; other operations are ignored.
        if (data != null && IAuditContract.OP_SEND_MESSAGE.equals(data.getOperation())) {
            sendStatus(data.getString(IAuditContract.KEY_MSG));
        }
    }

    private void sendStatus(String status) {
        if (status == null) {
            return;
        }
        // Stored even when no parent is listening, because sendToParent checks that only
        // afterwards.
        if (!"rtcgettoken".equals(status)) {
            lastStatus = status;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("status", status);
            // pkid goes out as a string, and only with rtcpushstream once a room id exists.
            if ("rtcpushstream".equals(status) && pushRoomId != 0) {
                extra.put("pkid", "" + pushRoomId);
            }
        } catch (JSONException e) {
            mDLLoggerToDebug.e("audit sendStatus", e);
        }
        sendToParent("171", extra);
    }

    private void sendToParent(String type, JSONObject object) {
        if (!auditStatus || parentNick == null) {
            return;
        }
        try {
            // The passed object is reused, so type and nonce are added to the caller's JSONObject.
            JSONObject msg = object == null ? new JSONObject() : object;
            msg.put("type", type);
            msg.put("nonce", "" + StableLogHashMap.creatNonce());
            mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(parentNick, msg.toString(), 99);
        } catch (JSONException e) {
            mDLLoggerToDebug.e("audit sendToParent", e);
        }
    }

    @Override
    public void onTokenSuccess(long roomId, String token) {
        // The token is not kept; storing the room first lets the rtcpushstream status carry pkid
        // and become lastStatus for later replays.
        pushRoomId = roomId;
        sendStatus("rtcpushstream");
    }

    @Override
    public void onFailed() {
        sendStatus(lastStatus);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(heartRunnable);
        PluginEventBus.unregister(IAuditContract.EVENT_ID, this);
    }
}
