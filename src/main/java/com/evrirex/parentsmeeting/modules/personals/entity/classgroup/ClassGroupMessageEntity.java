/*
 * Holds one class-group chat message as mutable fields, most with getter and setter pairs, mixing
 * the message body, room metadata and a locally set display type. Text can sit in msg or in
 * content, which are separate fields: setting one never fills the other. Ids and times use long,
 * while sizes and kinds use int.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.classgroup;

import java.util.List;

/**
 * 班级群聊天消息：消息内容（type、name、path、msg等）和房间消息的id、优先级、时间、发送者，localType为本地展示类型
 */
public class ClassGroupMessageEntity {
    /**
     * A long, so ids above 2147483647, the int maximum, are stored without overflow.
     */
    private long msgId;
    private int type;
    private String name;
    private String path;
    private String msg;
    private String from;
    private String to;
    private int state;
    private String url;
    /**
     * Both are 0 until set, so code that scales by width / height must handle the zero case; in
     * int arithmetic 300 / 200 also gives 1, not 1.5.
     */
    private int width;
    private int height;
    /**
     * The setter keeps the caller's list object itself, not a copy, so later changes to that list
     * show through here; the field is null until set.
     */
    private List<ClassGroupForbiddenEntity> mute_list;
    private String nickname;
    private String psid;
    private String toRoomId;
    private int messagePriority;
    private long timestamp;
    private String content;
    /**
     * Independent of type: setting type leaves localType at whatever it held, which is 0 for a new
     * instance.
     */
    private int localType;
    /**
     * false until setStudentIsOwn(true) runs.
     */
    private boolean studentIsOwn;

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMute_list(List<ClassGroupForbiddenEntity> mute_list) {
        this.mute_list = mute_list;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setToRoomId(String toRoomId) {
        this.toRoomId = toRoomId;
    }

    public int getMessagePriority() {
        return messagePriority;
    }

    public void setMessagePriority(int messagePriority) {
        this.messagePriority = messagePriority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLocalType() {
        return localType;
    }

    public void setLocalType(int localType) {
        this.localType = localType;
    }

    public void setStudentIsOwn(boolean studentIsOwn) {
        this.studentIsOwn = studentIsOwn;
    }
}
