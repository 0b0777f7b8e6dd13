/*
 * Request parameters for reporting a student's answer or speech. It carries plan, class, team,
 * course, business and interaction ids, a playback flag, speech type, student and pk ids, and
 * defaults for force, voice and gesture settings. Some fields are declared lower down near their
 * accessors. toString prints only the fields declared at the top and omits pkId, isForce, isVoice
 * and gestureType.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

/**
 * 上报作答/发言请求参数
 */
public class ReportSpeakParams {
	private int planId;
	private int classId;
	private int teamId;
	private String stuCouId;
	private int courseId;
	private int bizId;
	private int isPlayback;
	private String interactionId;

	private int speakType;
	private int stuId;
	private int isForce = 0;

	public int getIsPlayback() {
		return isPlayback;
	}

	public void setIsPlayback(int isPlayback) {
		this.isPlayback = isPlayback;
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

	public String getStuCouId() {
		return stuCouId;
	}

	public void setStuCouId(String stuCouId) {
		this.stuCouId = stuCouId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamId(int teamId) {
		this.teamId = teamId;
	}

	/**
	 * Reads pkId, which is declared further down after the accessors rather than with the other
	 * fields.
	 */
	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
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

	private int pkId;
	/**
	 * These constants are candidate values for speakType, 1 for turn-based speech and 2 for group
	 * speech per the note below them; nothing here checks speakType against them.
	 */
	public static final int SPEECH_TYPE_1 = 1;
	public static final int SPEECH_TYPE_2 = 2;
	//轮流演讲1， 小组演讲2
	public int getIsForce() {
		return isForce;
	}

	public void setIsForce(int isForce) {
		this.isForce = isForce;
	}
	/**
	 * Defaults to 2, which the note gives as video, until a caller sets 1 for voice.
	 */
	private int isVoice = 2;//1：语音 2：视频


	public int getIsVoice() {
		return isVoice;
	}

	public void setIsVoice(int isVoice) {
		this.isVoice = isVoice;
	}

	private int gestureType = 0;//手势识别类型 弹幕 上报后按钮高亮 (1-8:亮起)

	public int getGestureType() {
		return gestureType;
	}

	public void setGestureType(int gestureType) {
		this.gestureType = gestureType;
	}

	@Override
	public String toString() {
		return "ReportSpeakParams{" +
				"planId=" + planId +
				", classId=" + classId +
				", teamId=" + teamId +
				", stuCouId='" + stuCouId + '\'' +
				", courseId=" + courseId +
				", bizId=" + bizId +
				", isPlayback=" + isPlayback +
				", interactionId='" + interactionId + '\'' +
				", speakType=" + speakType +
				", stuId=" + stuId +
				'}';
	}
}
