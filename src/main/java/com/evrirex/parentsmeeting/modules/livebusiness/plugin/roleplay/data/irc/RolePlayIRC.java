/*
 * Sends roleplay peer messages over IRC. Each public send method builds a details JSON with type,
 * content, uid and index, picks the recipients' IRC nicknames, and calls send. send wraps details
 * twice into the shared envelope and makes one sendPeerMessage call for all recipients. Read-over
 * and mp3 messages go to every group member with a nickname except the sender; praise goes only to
 * members matched by praiseHeads. JSON errors are logged and the message is dropped.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.roleplay.data.irc;

import android.content.Context;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc.IRolePlayIRCAction;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerHead;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色扮演-irc：朗读完(110)、点赞(100)、mp3链接(120)经私聊发给同组的人，
 * 消息为 {"type":10151,"body":"{\"live_id\":..,\"data\":\"{..}\"}"}，body和data都是json字符串
 */
public class RolePlayIRC implements IRolePlayIRCAction {

    private final ILiveRoomProvider mLiveRoomProvider;
    private final DLLoggerToDebug mLogtf;

    public RolePlayIRC(ILiveRoomProvider liveRoomProvider, Context context) {
        this.mLiveRoomProvider = liveRoomProvider;
        mLogtf = new DLLoggerToDebug(liveRoomProvider.getDLLogger(), "RolePlayIRC");
    }

    @Override
    public void receiveDivideGroupIRCMessage() {

    }

    @Override
    public void sendReadOverIRCMessage(List<RolePlayerHead> arrIrcNick, String uid, String liveId, int stars, int totalScore,
                                       int fluency, int accuracy, int index, RolePlayerEntity rolePlayerEntity, int isChinese) {
        try {
            // The scores form their own object and go into details as a string, so a receiver
            // parses data once more after parsing details.
            JSONObject data = new JSONObject();
            data.put("stars", stars);
            data.put("totalScore", totalScore);
            data.put("fluency", fluency);
            data.put("accuracy", accuracy);
            JSONObject details = new JSONObject();
            details.put("content", "finish");
            details.put("type", 110);
            details.put("uid", uid);
            details.put("index", index);
            details.put("data", data.toString());
            send(otherNicks(rolePlayerEntity, uid), liveId, details);
        } catch (JSONException e) {
            mLogtf.e("发送朗读完Notice异常", e);
        }
    }

    @Override
    public void sendClickPraiseIRCMessage(int position, String praiseHeads, String liveId, String uid,
                                          RolePlayGroupsEntity rolePlayGroupsEntity) {
        try {
            JSONObject details = new JSONObject();
            details.put("content", "parise");
            details.put("index", position);
            details.put("uid", uid);
            details.put("type", 100);
            List<String> nicks = new ArrayList<>();
            // A null group leaves the list empty, so send returns without sending.
            if (rolePlayGroupsEntity != null) {
                for (RolePlayGroupsEntity.RolePlayGroupMemberEntity member : rolePlayGroupsEntity.getRolePlayGroupMemberEntities()) {
                    // praiseHeads may be a student id or a nickname, and either match adds that
                    // member's nickname. With a non-null group, a null praiseHeads throws
                    // NullPointerException, which the JSONException catch does not handle.
                    if (praiseHeads.equals(member.getStuId()) || praiseHeads.equals(member.getNickName())) {
                        nicks.add(member.getNickName());
                    }
                }
            }
            send(nicks, liveId, details);
        } catch (JSONException e) {
            mLogtf.e("发送点赞Notice异常", e);
        }
    }

    @Override
    public void sendMp3LinkIRCMessage(String liveId, String uid, String webVideoUrl, RolePlayerMessage rolePlayerMessage,
                                      RolePlayerEntity rolePlayerEntity, int isChinese) {
        // The URL is set on the local message before any JSON is built, so it stays set even if
        // building or sending fails.
        rolePlayerMessage.setWebVoiceUrl(webVideoUrl);
        try {
            JSONObject details = new JSONObject();
            details.put("uid", uid);
            details.put("type", 120);
            details.put("content", webVideoUrl);
            // The index is the message's position in the script, which ties the link to a
            // sentence.
            details.put("index", rolePlayerMessage.getPosition());
            send(otherNicks(rolePlayerEntity, uid), liveId, details);
        } catch (JSONException e) {
            mLogtf.e("发送MP3链接Notice异常", e);
        }
    }

    /**
     * 同组有irc昵称的其他人
     */
    private List<String> otherNicks(RolePlayerEntity rolePlayerEntity, String uid) {
        List<String> nicks = new ArrayList<>();
        // Heads with no IRC nick, or whose stuId equals uid, are skipped; e.g. self, B with nick b
        // and C with no nick give [b]. uid must not be null, since uid.equals is called on every
        // head.
        for (RolePlayerHead head : rolePlayerEntity.getMapRoleHeadInfo().values()) {
            if (head.getIrcNickName() != null && !uid.equals(head.getStuId())) {
                nicks.add(head.getIrcNickName());
            }
        }
        return nicks;
    }

    private void send(List<String> nicks, String liveId, JSONObject details) throws JSONException {
        // An empty recipient list skips building the envelope, so no message goes out.
        if (nicks.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        body.put("live_id", liveId);
        // details and then body are each stored as strings, which gives the doubly escaped form in
        // the class comment.
        body.put("data", details.toString());
        JSONObject message = new JSONObject();
        message.put("type", 10151);
        message.put("body", body.toString());
        mLogtf.d("sendPeerMessage " + nicks + " " + message);
        mLiveRoomProvider.getIrcControllerProvider().sendPeerMessage(nicks.toArray(new String[0]), message.toString(), 1);
    }
}
