/*
 * Groups students for turn-based speech. Each entity pairs a group id with a list of per-student
 * status beans that give the name, the id, and the camera, microphone and online states as ints.
 * Both levels override toString, so a whole list of groups can be logged as one string.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

import java.util.List;

public class RollSpeechGroupsEntity {

	private long groupId;
	private List<SpeechStatusBean> list;

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public List<SpeechStatusBean> getList() {
		return list;
	}

	public void setList(List<SpeechStatusBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// The long groupId is wrapped in quotes here, so it prints as if it were a string.
		return "RollSpeechGroupsEntity{" +
				"groupId='" + groupId + '\'' +
				", list=" + list +
				'}';
	}

	public static class SpeechStatusBean {
		private String stuName;
		private int stuId;
		private int cameraStatus;
		private int micStatus;
		private int onlineStatus;

		public String getStuName() {
			return stuName;
		}

		public void setStuName(String stuName) {
			this.stuName = stuName;
		}

		public int getStuId() {
			return stuId;
		}

		public void setStuId(int stuId) {
			this.stuId = stuId;
		}

		public int getCameraStatus() {
			return cameraStatus;
		}

		public void setCameraStatus(int cameraStatus) {
			this.cameraStatus = cameraStatus;
		}

		public int getMicStatus() {
			return micStatus;
		}

		public void setMicStatus(int micStatus) {
			this.micStatus = micStatus;
		}

		public int getOnlineStatus() {
			return onlineStatus;
		}

		public void setOnlineStatus(int onlineStatus) {
			this.onlineStatus = onlineStatus;
		}

		@Override
		public String toString() {
			// The printed label is RollSpeechGroupsBean rather than the class name, which matters
			// when searching log output.
			return "RollSpeechGroupsBean{" +
					"stuName='" + stuName + '\'' +
					", stuId=" + stuId +
					", cameraStatus=" + cameraStatus +
					", micStatus=" + micStatus +
					", onlineStatus=" + onlineStatus +
					'}';
		}
	}
}
