/*
 * Holds the small group a student sits in: its id, a token, the member list, one virtual student
 * and three JSON objects of substitute interaction data. getTeamStuId walks the member list to
 * find the partner by skipping the entry marked isMy.
 */
package com.evrirex.parentsmeeting.modules.livevideo.enteampk.entity;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生所在的小组：组号、成员、虚拟学生及互动替代数据
 */
public class SubGroupEntity {
    private int groupId;
    private String token;
    /**
     * Starts as an empty list, so getTeamStuId works before any setter runs. Passing null to
     * setGroupList would make that loop throw.
     */
    private List<SubMemberEntity> groupList = new ArrayList<>();
    private SubMemberEntity virStuInfo;
    private JSONObject dataJson;
    private JSONObject videoJson;
    private JSONObject videoPathJson;
    /** 虚拟队友的水平（1 每次拿满分，2 跟本人差不多）和满分 */
    private int stuLevel;
    /**
     * Neither stuLevel nor maxScore has a setter in this class, so a freshly built instance
     * reports 0 for both.
     */
    private int maxScore;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<SubMemberEntity> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<SubMemberEntity> groupList) {
        this.groupList = groupList;
    }

    public SubMemberEntity getVirStuInfo() {
        return virStuInfo;
    }

    public void setVirStuInfo(SubMemberEntity virStuInfo) {
        this.virStuInfo = virStuInfo;
    }

    public JSONObject getDataJson() {
        return dataJson;
    }

    public void setDataJson(JSONObject dataJson) {
        this.dataJson = dataJson;
    }

    public JSONObject getVideoJson() {
        return videoJson;
    }

    public void setVideoJson(JSONObject videoJson) {
        this.videoJson = videoJson;
    }

    public JSONObject getVideoPathJson() {
        return videoPathJson;
    }

    public void setVideoPathJson(JSONObject videoPathJson) {
        this.videoPathJson = videoPathJson;
    }

    public int getStuLevel() {
        return stuLevel;
    }

    public int getMaxScore() {
        return maxScore;
    }

    /**
     * 队友（组里不是自己的那个成员）的学生 id，没有队友时为 0
     */
    public int getTeamStuId() {
        // Returns the first member not marked as self, in list order. For example, [self 101, 202,
        // 303] gives 202. An empty list, or one holding only self, falls through to 0.
        for (SubMemberEntity member : groupList) {
            if (!member.isMy()) {
                return member.getStuId();
            }
        }
        return 0;
    }
}
