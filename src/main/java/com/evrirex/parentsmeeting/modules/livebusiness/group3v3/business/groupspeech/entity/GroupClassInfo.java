/*
 * Holds tokens returned for joining a group class, one RTC token and two other token strings,
 * along with pk and group ids.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

/**
 * 获取我的rtc_token参数
 */
public class GroupClassInfo {
	private String rtcToken;
	private String tokenInPlan;//助教老师tcp长链监听token
	private String tokenInCounselor;//是否显示助教老师标识
	/**
	 * Both ids start at -1 rather than 0, so a caller can tell an id that was never filled in from
	 * a real value.
	 */
	private long pkId = -1;
	private long groupId = -1;

	public String getTokenInCounselor() {
		return tokenInCounselor;
	}

	public void setTokenInCounselor(String tokenInCounselor) {
		this.tokenInCounselor = tokenInCounselor;
	}

	public String getRtcToken() {
		return rtcToken;
	}

	public void setRtcToken(String rtcToken) {
		this.rtcToken = rtcToken;
	}

	public long getPkId() {
		return pkId;
	}

	public void setPkId(long pkId) {
		this.pkId = pkId;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public void setTokenInPlan(String tokenInPlan) {
		this.tokenInPlan = tokenInPlan;
	}

	public String getTokenInPlan() {
		return tokenInPlan;
	}

	/**
	 * tokenInCounselor is left out here, so that value never appears in this string.
	 */
	@Override
	public String toString() {
		return "GroupClassInfo{" +
				"rtcToken='" + rtcToken + '\'' +
				", tokenInPlan='" + tokenInPlan + '\'' +
				", pkId=" + pkId +
				", groupId=" + groupId +
				'}';
	}
}
