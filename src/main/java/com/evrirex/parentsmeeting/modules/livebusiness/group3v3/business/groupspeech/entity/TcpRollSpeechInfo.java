/*
 * Read-only view of the message that starts turn-based speech or moves to the next speaker. Its
 * fields have package-private access and no setters, so code outside the package can only read
 * them through the getters.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

/**
 * 轮流演讲开始 下一位
 */
public class TcpRollSpeechInfo {
	/**
	 * {
	 * `tcpMsgType`:{'target':'目标','ext':'类型','entity':'实体'},
	 * `planId`:{'target':'互动planid','ext':'计划id','entity':'指向来源planid'},
	 * `interactionId`:{'target':'互动唯一标识','ext':'key','entity':'互动唯一标识'},
	 * `stuId`:{'target':'即将发言同学stuid','ext':'类型','entity':'即将发言同学stuid'},
	 * `groupId`:{'target':'即将发言同学小组号','ext':'类型','entity':'即将发言同学小组号'}
	 * }
	 */
	public static final int TCP_BODYTYPE_ROLL_SPEECH = 11;  // 轮流演讲下一位
	/**
	 * groupId is a long here, while IRCRollSpeechInfo keeps groupId as an int.
	 */
	long groupId;
	int stuId;
	/**
	 * Expected to equal TCP_BODYTYPE_ROLL_SPEECH, which is 11, but nothing here checks it.
	 */
	int tcpMsgType;// 值为11
	int planId;
	String interactionId;

	public int getTcpMsgType() {
		return tcpMsgType;
	}

	public int getPlanId() {
		return planId;
	}

	public String getInteractionId() {
		return interactionId;
	}

	public long getGroupId() {
		return groupId;
	}

	public int getStuId() {
		return stuId;
	}

	@Override
	public String toString() {
		return "TcpRollSpeechInfo{" +
				"tcpMsgType=" + tcpMsgType +
				", planId=" + planId +
				", interactionId='" + interactionId + '\'' +
				", groupId=" + groupId +
				", stuId=" + stuId +
				'}';
	}
}
