/*
 * Holds a list of command entries, an integer result type and a float speech duration; the setters
 * store the given references as they are, with no checks or copying.
 */
package com.garrora.speech.aiteacher.entity;

import java.util.List;

public class AiCommandEntity {
	private List<AiCommandInfoEntity> action_list;
	private int result_type;
	private float speech_duration;

	public List<AiCommandInfoEntity> getAction_list() {
		return action_list;
	}

	public void setAction_list(List<AiCommandInfoEntity> action_list) {
		this.action_list = action_list;
	}

	public int getResult_type() {
		return result_type;
	}

	public void setResult_type(int result_type) {
		this.result_type = result_type;
	}

	public float getSpeech_duration() {
		return speech_duration;
	}

	public void setSpeech_duration(float speech_duration) {
		this.speech_duration = speech_duration;
	}

	/**
	 * Prints only action_list, leaving out result_type and speech_duration.
	 */
	@Override
	public String toString() {
		return "AiCommandEntity{" +
				"action_list=" + action_list +
				'}';
	}


}
