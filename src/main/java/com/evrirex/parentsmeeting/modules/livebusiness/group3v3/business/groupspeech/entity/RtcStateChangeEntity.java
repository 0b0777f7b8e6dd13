/*
 * Holds a state-change message in public fields: a type string and a body that gives an id, change
 * type, gold count, on/off status and video status.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.groupspeech.entity;

public class RtcStateChangeEntity {

	public String type;// goldChange 金币变化
	public StateChangeData body;


	/**
	 * Inner rather than static, so each body instance needs an enclosing RtcStateChangeEntity to
	 * be created.
	 */
	public class StateChangeData {
		public String id;
		public int type;// 变化类型：5摄像头，6话筒
		public int goldcount;   //金币
		public int status;      // 状态：1开或者启用，2关
		public String videoStatus;    //是否有多小组视屏

		@Override
		public String toString() {
			return "StateChangeData{" +
					"id='" + id + '\'' +
					", type=" + type +
					", goldcount=" + goldcount +
					", status=" + status +
					", videoStatus=" + videoStatus +
					'}';
		}
	}
}
