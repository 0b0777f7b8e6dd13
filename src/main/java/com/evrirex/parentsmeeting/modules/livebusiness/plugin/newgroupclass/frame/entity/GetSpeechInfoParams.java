/*
 * Bundles the ids for a speech info request with a speakType and a list of RollSpeechGroupsEntity
 * groups taken from the rollspeech package; fields are set one by one through setters, and
 * toString prints every one of them for logs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.frame.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.rollspeech.entity.RollSpeechGroupsEntity;

import java.util.List;

public class GetSpeechInfoParams {

	/**
	 * 轮流 回放 speakType = 0
	 * 我的演讲 回放 pkId、 speakType = 1
	 * 小组 回放 groupId、 speakType = 2
	 */
	private int bizId;
	private String interactionId;
	private int planId;// 投屏老师planId
	private int stuId;
	private int classId;
	/**
	 * groupId and pkId are long and default to 0 when the caller does not set them.
	 */
	private long groupId;
	private long pkId;
	private int speakType;
	private List<RollSpeechGroupsEntity> groups;

	public List<RollSpeechGroupsEntity> getGroups() {
		return groups;
	}

	/**
	 * The setter keeps the caller's list itself, so changing that list later also changes what
	 * this object holds and prints.
	 */
	public void setGroups(List<RollSpeechGroupsEntity> groups) {
		this.groups = groups;
	}



	public int getPlanId() {
		return planId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public int getStuId() {
		return stuId;
	}

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public int getBizId() {
		return bizId;
	}

	public void setBizId(int bizId) {
		this.bizId = bizId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getInteractionId() {
		return interactionId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public int getSpeakType() {
		return speakType;
	}

	public void setSpeakType(int speakType) {
		this.speakType = speakType;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public long getPkId() {
		return pkId;
	}

	public void setPkId(long pkId) {
		this.pkId = pkId;
	}

	@Override
	public String toString() {
		// Fields are joined by plain concatenation, so a null interactionId prints as
		// interactionId='null', and groups prints through the list's own toString, which calls
		// each entity's toString.
		return "GetSpeechInfoParams{" +
				"bizId=" + bizId +
				", planId=" + planId +
				", stuId=" + stuId +
				", classId=" + classId +
				", groupId=" + groupId +
				", interactionId='" + interactionId + '\'' +
				", pkId=" + pkId +
				", speakType=" + speakType +
				", groups=" + groups +
				'}';
	}
}
