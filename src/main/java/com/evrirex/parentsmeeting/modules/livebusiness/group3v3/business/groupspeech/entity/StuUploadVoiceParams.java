/*
 * Request parameters for a student's voice upload, pairing business, plan, interaction, class and
 * student ids with the uploaded voice URL and its duration. Getters come first, then setters, and
 * toString prints every field.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class StuUploadVoiceParams {
	private int bizId;
	private int planId;     // 所在课节
	private String interactionId;     // 互动id
	private int classId;        // 所在班级id ，小班id
	private int stuId;
	/**
	 * Holds the address of the uploaded voice and stays null until set.
	 */
	private String voiceUrl;
	/**
	 * This class does not fix the unit of the duration; it stores whatever integer the caller
	 * passes.
	 */
	private int voiceDuration;

	public int getBizId() {
		return bizId;
	}

	public int getPlanId() {
		return planId;
	}

	public String getInteractionId() {
		return interactionId;
	}

	public int getClassId() {
		return classId;
	}

	public int getStuId() {
		return stuId;
	}

	public String getVoiceUrl() {
		return voiceUrl;
	}

	public int getVoiceDuration() {
		return voiceDuration;
	}

	public void setBizId(int bizId) {
		this.bizId = bizId;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public void setInteractionId(String interactionId) {
		this.interactionId = interactionId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setStuId(int stuId) {
		this.stuId = stuId;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
	}

	public void setVoiceDuration(int voiceDuration) {
		this.voiceDuration = voiceDuration;
	}

	@Override
	public String toString() {
		return "StuUploadVoiceParams{" +
				"bizId=" + bizId +
				", planId=" + planId +
				", interactionId='" + interactionId + '\'' +
				", classId=" + classId +
				", stuId=" + stuId +
				", voiceUrl='" + voiceUrl + '\'' +
				", voiceDuration=" + voiceDuration +
				'}';
	}
}
