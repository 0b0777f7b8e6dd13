/*
 * Carries three values, nbest, short_sil and speech_duration, all as Strings. Here speech_duration
 * is text, unlike the float in AiCommandEntity, so a caller that needs it as a number must parse
 * it.
 */
package com.garrora.speech.aiteacher.entity;

public class AiTeacherArsContent {

	private String nbest;
	private String short_sil;
	private String speech_duration;

	public String getNbest() {
		return nbest;
	}

	public void setNbest(String nbest) {
		this.nbest = nbest;
	}

	public String getShort_sil() {
		return short_sil;
	}

	public void setShort_sil(String short_sil) {
		this.short_sil = short_sil;
	}

	public String getSpeech_duration() {
		return speech_duration;
	}

	public void setSpeech_duration(String speech_duration) {
		this.speech_duration = speech_duration;
	}

	@Override
	public String toString() {
		return "AiTeacherArsContent{" +
				"nbest='" + nbest + '\'' +
				", short_sil='" + short_sil + '\'' +
				", speech_duration='" + speech_duration + '\'' +
				'}';
	}
}
