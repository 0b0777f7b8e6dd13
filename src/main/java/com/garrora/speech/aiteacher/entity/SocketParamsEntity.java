/*
 * Collects settings and identifiers in one mutable object, mostly as Strings, with a getter and
 * setter for each field and no checks. The first seven fields start with non-null defaults, so a
 * newly built object already carries values for them. The others stay null, or 0 for ints, until
 * set. It also holds a list of RolePlayerResultEntity items.
 */
package com.garrora.speech.aiteacher.entity;

import java.util.List;

public class SocketParamsEntity {
	/**
	 * Number-like defaults such as "2" and "30.0" are held as text, so changing them means passing
	 * Strings, not numbers.
	 */
	private String compress = "2";
	/**
	 * Defaults to the empty string, not null, so an unset mimeType still yields a non-null value.
	 */
	private String mimeType = "";
	private String vad_st_sil_sec = "30.0";
	private String suffix_penal_quick = "0";
	/**
	 * The accessors are named getmType and setmType, keeping the lower-case m after get and set.
	 */
	private int mType = 0;
	private String early_return_sec = "2";
	private String learning_stage = "2";

	private String assess_ref;
	private int    dialog_status;
	/**
	 * Stored and returned by reference; neither the list nor its RolePlayerResultEntity items are
	 * copied.
	 */
	private List<RolePlayerResultEntity> role_play_result;

	private String send_time;
	private String sid;
	/**
	 * stuid and dialog_status are ints, so unset values read 0 rather than null, unlike the String
	 * identifiers around them.
	 */
	private int    stuid;
	private String idx;
	private String pid;
	private String script_id;
	private String device_id;
	private String evaluate_command_id;

	public String getVad_st_sil_sec() {
		return vad_st_sil_sec;
	}

	public void setVad_st_sil_sec(String vad_st_sil_sec) {
		this.vad_st_sil_sec = vad_st_sil_sec;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getAssess_ref() {
		return assess_ref;
	}

	public void setAssess_ref(String assess_ref) {
		this.assess_ref = assess_ref;
	}

	public String getCompress() {
		return compress;
	}
	public void setCompress(String compress) {
		this.compress = compress;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public int getmType() {
		return mType;
	}

	public void setmType(int mType) {
		this.mType = mType;
	}

	public int getStuid() {
		return stuid;
	}

	public void setStuid(int stuid) {
		this.stuid = stuid;
	}

	public int getDialog_status() {
		return dialog_status;
	}

	public void setDialog_status(int dialog_status) {
		this.dialog_status = dialog_status;
	}

	public List<RolePlayerResultEntity> getRole_play_result() {
		return role_play_result;
	}

	public void setRole_play_result(List<RolePlayerResultEntity> role_play_result) {
		this.role_play_result = role_play_result;
	}

	public String getPid() {
		return pid;
	}

	public String getEvaluate_command_id() {
		return evaluate_command_id;
	}

	public void setEvaluate_command_id(String evaluate_command_id) {
		this.evaluate_command_id = evaluate_command_id;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getEarly_return_sec() {
		return early_return_sec;
	}
	public void setEarly_return_sec(String early_return_sec) {
		this.early_return_sec = early_return_sec;
	}
	public String getLearning_stage() {
		return learning_stage;
	}
	public void setLearning_stage(String learning_stage) {
		this.learning_stage = learning_stage;
	}
	public String getSuffix_penal_quick() {
		return suffix_penal_quick;
	}
	public void setSuffix_penal_quick(String suffix_penal_quick) {
		this.suffix_penal_quick = suffix_penal_quick;
	}
	public String getScript_id() {
		return script_id;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public void setScript_id(String script_id) {
		this.script_id = script_id;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
}
