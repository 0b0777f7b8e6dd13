package com.evrirex.parentsmeeting.modules.livebusiness.plugin.speechassess;

public class SpeechAssessConfig {

	/**
	 * These keys are not final, so they cannot be switch case labels.
	 */
	public static String lineCount = "lineCount";

	public static String disable = "disable";

	public static String normal = "normal";

	public static String speech_main_bottom = "speech_main_bottom";
}
