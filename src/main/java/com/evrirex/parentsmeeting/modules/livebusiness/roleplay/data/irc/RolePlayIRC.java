/*
 * Builds role-play IRC payloads and sends them through LiveBll2, logging each payload to a file
 * first. Every payload has the same envelope: an outer type 10151 and a body holding live_id and a
 * data object, whose inner type tells the kind (100 praise, 110 finished sentence, 120 voice
 * link). The finished-sentence and voice-link senders work out their recipients from the
 * role-player entity's head map, skipping the sender, and pass the whole list to one sendMessage
 * call. The praise sender instead looks up one group member's nickname and sends a notice to that
 * nickname.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerHead;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerMessage;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 角色扮演-irc
 */
public class RolePlayIRC implements IRolePlayIRCAction {

    /**
     * Names the log file opened in the constructor.
     */
    private static final String TAG = "RolePlayIRC";

    /**
     * Transport for every outgoing message: sendMessage for list-addressed messages, sendNotice
     * for the praise notice.
     */
    private final LiveBll2 liveBll2;
    private final LogToFile mLogtf;

    public RolePlayIRC(LiveBll2 liveBll2, Context context) {
        this.liveBll2 = liveBll2;
        mLogtf = new LogToFile(context, TAG);
    }

    /**
     * 接受分组聊天ID信息
     */
    @Override
    public void receiveDivideGroupIRCMessage() {

    }

    /**
     * 发送ircmessage
     * {
     * "type": 10151,
     * "body": {
     * "live_id": "直播id",
     * "data": {
     * "content": "finish",
     * "type": 110,
     * "uid": "用户uid",
     * "index": 第n句读完,
     * "data": "{\"stars\": 2,\"totalScore\": 60, \"fluency\": 2, \"accuracy\": 3}"
     * }
     * }
     * }
     */
    @Override
    public void sendReadOverIRCMessage(List<RolePlayerHead> arrIrcNick, String uid, String liveId, int stars, int totalScore, int fluency, int accuracy, int index, RolePlayerEntity rolePlayerEntity, int isChinese) {
        // Inner type 110 marks a finished sentence; index is the sentence the sender just read.
        JSONObject sendTargetJSON = new JSONObject();
        try {
            sendTargetJSON.put("type", 10151);
            JSONObject body = new JSONObject();
            body.put("live_id", liveId);

            JSONObject details = new JSONObject();
            details.put("content", "finish");
            details.put("type", 110)
                    .put("uid", uid)
                    .put("index", index);
            JSONObject data = new JSONObject();
            data.put("stars", stars);
                    data.put("totalScore", totalScore);
                    data.put("fluency", fluency);
                    data.put("accuracy", accuracy);

            // The scores go in as a string, not a nested object, so receivers must parse data.data
            // again; stars 2, totalScore 60, fluency 2 and accuracy 3 become one JSON string
            // holding those four keys.
            details.put("data", data.toString());
            body.put("data", details);
            sendTargetJSON.put("body", body);

            List<String> ircNickArr = new ArrayList<>();

            // Recipients come from the entity's head map. A head without an IRC nickname is
            // skipped, as is the sender's own head, matched by stuId against uid. Every head that
            // has a nickname must have a non-null stuId.
            for (Map.Entry<String, RolePlayerHead> stringRolePlayHeadInfoEntry : rolePlayerEntity.getMapRoleHeadInfo().entrySet()) {
                RolePlayerHead value = stringRolePlayHeadInfoEntry.getValue();

                if (value.getIrcNickName()!=null&&!value.getStuId().equals(uid)){
                    ircNickArr.add(value.getIrcNickName());
                }

            }

            // With no teammate to address, the method returns before logging or sending anything.
            if (ircNickArr.isEmpty()){
                return;
            }

            mLogtf.d("sendReadOverIRCMessage sendTargetJSON = "+sendTargetJSON);

            liveBll2.sendMessage(ircNickArr, sendTargetJSON, 1);

        } catch (JSONException e) {
            // A JSON failure is only printed; nothing is sent and the caller is not told.
            e.printStackTrace();

        }

    }

    @Override
    public void sendClickPraiseIRCMessage(int position, String praiseHeads, String liveId, String uid, RolePlayGroupsEntity rolePlayGroupsEntity) {
        JSONObject sendTargetJSON = new JSONObject();
        try {
            // Keeps this initial value if no group member matches praiseHeads, and the notice is
            // still sent with it.
            String nickVal = "";
            sendTargetJSON.put("type", 10151);
            JSONObject body = new JSONObject();
            body.put("live_id", liveId);
            JSONObject details = new JSONObject();
            details.put("content", "parise");
            details.put("index", position);
            details.put("uid", uid);
            details.put("type", 100);
            JSONArray uidArr = new JSONArray();
            // team_mate holds the single praised student id and sits on the body beside data, not
            // inside it.
            uidArr.put(praiseHeads);
            body.put("data", details);
            body.put("team_mate", uidArr);
            sendTargetJSON.put("body", body);

              // Finds the praised student's nickname by stuId; if ids repeat, the last match wins.
              // praiseHeads must be non-null.
              for (RolePlayGroupsEntity.RolePlayGroupMemberEntity rolePlayGroupMemberEntity1 : rolePlayGroupsEntity.getRolePlayGroupMemberEntities()){
                if (praiseHeads.equals(rolePlayGroupMemberEntity1.getStuId())) {
                    nickVal = rolePlayGroupMemberEntity1.getNickName();
                }
            }

            mLogtf.d("sendClickPraiseIRCMessage sendTargetJSON = "+sendTargetJSON);

            // Unlike the other two sends, the notice goes to one nickname rather than a recipient
            // list.
            liveBll2.sendNotice(nickVal, sendTargetJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.e("发送点赞Notice异常",e);
        }
    }

    /**
     * 发送mp3的连接,message
     *
     * @param webVideoUrl
     * @param rolePlayerMessage
     * @param rolePlayerEntity
     */
    @Override
    public void sendMp3LinkIRCMessage(String liveId,String uid, String webVideoUrl, RolePlayerMessage rolePlayerMessage, RolePlayerEntity rolePlayerEntity, int isChinese) {
        // The URL is stored on the message before any JSON work, so the message keeps it even when
        // nothing is sent or building fails.
        rolePlayerMessage.setWebVoiceUrl(webVideoUrl);
        JSONObject sendTargetJSON = new JSONObject();
        try {
            sendTargetJSON.put("type", 10151);
            JSONObject body = new JSONObject();
            body.put("live_id", liveId);
            JSONObject details = new JSONObject();
            details.put("uid", uid);
            details.put("type", 120);
            details.put("content", webVideoUrl);
            // The message's position is sent as index so receivers can tie the link to the right
            // sentence.
            details.put("index", rolePlayerMessage.getPosition());
            body.put("data", details);
            sendTargetJSON.put("body", body);

            List<String> ircNickArr = new ArrayList<>();

            // Same recipient rule as the read-over send: skip heads without a nickname and the
            // sender's own head.
            for (Map.Entry<String, RolePlayerHead> stringRolePlayHeadInfoEntry : rolePlayerEntity.getMapRoleHeadInfo().entrySet()) {
                RolePlayerHead value = stringRolePlayHeadInfoEntry.getValue();
                if (value.getIrcNickName()!=null&&!value.getStuId().equals(uid)){
                    ircNickArr.add(value.getIrcNickName());
                }

            }

            // No teammates means no log entry and no send, but the URL has already been set on the
            // message.
            if (ircNickArr.isEmpty()){
                return;
            }

            mLogtf.d("sendMp3LinkIRCMessage sendTargetJSON = "+sendTargetJSON);

            liveBll2.sendMessage(ircNickArr, sendTargetJSON, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            mLogtf.e("发送MP3链接Notice异常",e);
        }
    }
}
