/*
 * Message object for a turn-based speech event. It holds the message type string, plan and
 * interaction ids, the selected pk, group and student with that student's name, the current
 * student and group, and a numeric message type. It can be built empty and filled through setters,
 * or built at once with the full constructor, and toString prints every field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class IRCRollSpeechInfo {
    /**
     * "type":"roll",
     * "planId":"2790838",
     * "stuId":"0",
     * "groupId":"0",
     * "tcpMsgType":"11"
     */
    private String type;
    /**
     * The sample above shows planId, stuId and groupId as quoted strings while these fields are
     * ints, so any mapping from that text must convert them.
     */
    private int planId;
    private String interactionId;
    /**
     * The select fields are separate from stuId and groupId below; both sets exist side by side
     * and nothing here keeps them in step.
     */
    private int selectPkId;
    private int selectGroupId;
    private int selectStuId;
    private String selectStuName;
    private int stuId;
    private int groupId;
    /**
     * The sample value 11 matches TcpRollSpeechInfo.TCP_BODYTYPE_ROLL_SPEECH.
     */
    private int tcpMsgType;

    public IRCRollSpeechInfo() {
    }

    /**
     * Arguments are positional and several are ints in a row, so swapping selectGroupId,
     * selectStuId, stuId or groupId still compiles but stores wrong values; the order follows the
     * field order above.
     */
    public IRCRollSpeechInfo(String type, int planId, String interactionId, int selectPkId, int selectGroupId, int selectStuId, String selectStuName, int stuId, int groupId, int tcpMsgType) {
        this.type = type;
        this.planId = planId;
        this.interactionId = interactionId;
        this.selectPkId = selectPkId;
        this.selectGroupId = selectGroupId;
        this.selectStuId = selectStuId;
        this.selectStuName = selectStuName;
        this.stuId = stuId;
        this.groupId = groupId;
        this.tcpMsgType = tcpMsgType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public String getInteractionId() {
        return interactionId;
    }

    public void setInteractionId(String interactionId) {
        this.interactionId = interactionId;
    }

    public int getSelectPkId() {
        return selectPkId;
    }

    public void setSelectPkId(int selectPkId) {
        this.selectPkId = selectPkId;
    }

    public int getSelectGroupId() {
        return selectGroupId;
    }

    public void setSelectGroupId(int selectGroupId) {
        this.selectGroupId = selectGroupId;
    }

    public int getSelectStuId() {
        return selectStuId;
    }

    public void setSelectStuId(int selectStuId) {
        this.selectStuId = selectStuId;
    }

    public String getSelectStuName() {
        return selectStuName;
    }

    public void setSelectStuName(String selectStuName) {
        this.selectStuName = selectStuName;
    }

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getTcpMsgType() {
        return tcpMsgType;
    }

    public void setTcpMsgType(int tcpMsgType) {
        this.tcpMsgType = tcpMsgType;
    }

    @Override
    public String toString() {
        return "IRCRollSpeechInfo{" +
                "type='" + type + '\'' +
                ", planId=" + planId +
                ", interactionId='" + interactionId + '\'' +
                ", selectPkId=" + selectPkId +
                ", selectGroupId=" + selectGroupId +
                ", selectStuId=" + selectStuId +
                ", selectStuName='" + selectStuName + '\'' +
                ", stuId=" + stuId +
                ", groupId=" + groupId +
                ", tcpMsgType=" + tcpMsgType +
                '}';
    }
}
