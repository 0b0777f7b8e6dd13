/*
 * Holder for one pushed dynamic notice: the behavior type, the sender's nickname and ids, the live
 * id, the rooms, a timestamp, extra data and the content. It has setters only, so it is filled
 * field by field and nothing in this class reads the values back.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.dynamicnotice.entity;

/**
 * 动态通知：谁(来自哪个 irc 房间)做了什么
 */
public class MsgPushEntity {
    private int behaviorType;
    private String fromNickname;
    private String fromPsid;
    private String fromIrcId;
    private String liveId;
    /**
     * Kept as one string; nothing here splits it into rooms.
     */
    private String ircRooms;
    private long timestamp;
    private String ext;
    private String content;

    public void setBehaviorType(int behaviorType) {
        this.behaviorType = behaviorType;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setFromPsid(String fromPsid) {
        this.fromPsid = fromPsid;
    }

    public void setFromIrcId(String fromIrcId) {
        this.fromIrcId = fromIrcId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setIrcRooms(String ircRooms) {
        this.ircRooms = ircRooms;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
