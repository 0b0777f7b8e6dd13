/*
 * Declares the role-play IRC contract: one hook for receiving group chat ids and three senders
 * that tell teammates about a praise, a finished sentence with its scores, or the link to a
 * recorded voice clip.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.data.irc;

import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerHead;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity.RolePlayerMessage;

import java.util.List;

/**
 * Each send method takes the live id and the sender's uid as arguments; only the read-over send
 * also receives an explicit list of player heads.
 */
public interface IRolePlayIRCAction {

    /**
     * 接受分组聊天ID信息
     * */
    void receiveDivideGroupIRCMessage();

    /**
     * 发送点赞IRC Notice消息
     * */
    void sendClickPraiseIRCMessage(int position, String praiseHeads, String liveId, String uid, RolePlayGroupsEntity rolePlayGroupsEntity);

    /**
     * 发送分组成员是否阅读完成IRC消息，包含得分信息
     * 通知组内除自己以外的成员
     * */
    void sendReadOverIRCMessage(List<RolePlayerHead> arrIrcNick,String uid,String liveId,int stars, int totalScore,int fluency,int accuracy,int index, RolePlayerEntity rolePlayerEntity, int isChinese);

    /**
     * 发送mp3的连接,message
     *
     * @param liveId
     * @param uid
     * @param webVideoUrl
     * @param rolePlayerMessage
     * @param rolePlayerEntity
     * @param isChinese
     */
    void sendMp3LinkIRCMessage(String liveId, String uid, String webVideoUrl, RolePlayerMessage rolePlayerMessage, RolePlayerEntity rolePlayerEntity, int isChinese);
}
