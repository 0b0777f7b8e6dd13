/*
 * Holds the settings an IRC connection is built from: nickname, live ID, room list, business and
 * app identifiers, class, location, an all-user flag and a login ID and key. The constructor sets
 * six of them, and the rest keep their field defaults until a setter changes them. Three getters
 * (location, login ID, login key) return a fallback whenever XesStringUtils.isEmpty judges the
 * stored value empty.
 */
package com.evrirex.base.live.framework.irc.entity;

import com.evrirex.lib.frameutils.string.XesStringUtils;

import java.util.List;

/**
 * IRC相关信息
 */
public class IrcInitEntity {

    private String nickname;
    private String liveId;
    /**
     * Stored by reference: the constructor and setRoomIds keep the caller's list, so later changes
     * the caller makes to that list show up here.
     */
    private List<String> roomIds;
    // 业务线ID
    private String businessId = "";
    // 子业务线ID
    private String subBusinessId = "";
    // 班级ID
    private String classId = "";
    // 位置
    private String location = "China";
    // 是否为全平台IRC消息
    private boolean alluser = false;

    // APP ID
    private String appid = "";
    private String appKey = "";

    // IRC登录信息
    private String psimId = "avisitor";
    /**
     * Login defaults for a visitor; AuditLiveController.initIrc overwrites both when the user info
     * carries psim data.
     */
    private String psimKey = "123456";

    /**
     * Fields not taken here (subBusinessId, classId, location, alluser, psimId, psimKey) keep
     * their defaults; businessId replaces the "" default with whatever is passed, null included.
     */
    public IrcInitEntity(String nickname, String liveId, String businessId, String appid, String appKey, List<String> roomIds){
        this.nickname = nickname;
        this.liveId = liveId;
        this.roomIds = roomIds;
        this.businessId = businessId;
        this.appid = appid;
        this.appKey = appKey;
    }

    public List<String> getRoomIds() {
        return roomIds;
    }

    public void setRoomIds(List<String> roomIds) {
        this.roomIds = roomIds;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSubBusinessId() {
        return subBusinessId;
    }

    public void setSubBusinessId(String subBusinessId) {
        this.subBusinessId = subBusinessId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getLocation() {
        // Falls back to "China" instead of returning the stored value, so an empty setLocation
        // call still yields a usable location.
        return XesStringUtils.isEmpty(location) ? "China" : location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public boolean isAlluser() {
        return alluser;
    }

    public void setAlluser(boolean alluser) {
        this.alluser = alluser;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getPsimId() {
        // This fallback differs from the field's initial value, so it only shows after setPsimId
        // stored an empty value.
        return XesStringUtils.isEmpty(psimId) ? "visitor" : psimId;
    }

    public void setPsimId(String psimId) {
        this.psimId = psimId;
    }

    public String getPsimKey() {
        // The fallback is the same as the field's initial value, so an empty setPsimKey behaves
        // like never setting it.
        return XesStringUtils.isEmpty(psimKey) ? "123456" : psimKey;
    }

    public void setPsimKey(String psimKey) {
        this.psimKey = psimKey;
    }
}
