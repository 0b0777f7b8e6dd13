/*
 * Groups four values into one object: an AiTeacherArsContent, an AiTeacherArsParam, an
 * AiCommandEntity stored as nlp_result, and a send_time string. Each setter stores the reference
 * it is given, and every field is null until set.
 */
package com.garrora.speech.aiteacher.entity;

public class AiTeacherData {
	private AiTeacherArsContent asr_content;
	private AiTeacherArsParam asr_param;
	private AiCommandEntity nlp_result;
	private String send_time;


	public AiTeacherArsContent getAsr_content() {
		return asr_content;
	}

	public void setAsr_content(AiTeacherArsContent asr_content) {
		this.asr_content = asr_content;
	}

	public AiTeacherArsParam getAsr_param() {
		return asr_param;
	}

	public void setAsr_param(AiTeacherArsParam asr_param) {
		this.asr_param = asr_param;
	}

	public AiCommandEntity getNlp_result() {
		return nlp_result;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public void setNlp_result(AiCommandEntity nlp_result) {
		this.nlp_result = nlp_result;
	}
}
