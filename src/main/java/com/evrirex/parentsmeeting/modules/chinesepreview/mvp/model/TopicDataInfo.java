/*
 * An immutable question record built by the parser, plus one mutable answer record. Value
 * normalizes line breaks in its content. The two audio getters take the first entry typed "audio"
 * in stems or analytics, use its content as a name and look up the matching Audio URL. The answer
 * starts empty with score -1 and is changed in place by setTessAnswer.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 课前预习试题信息
 */
public class TopicDataInfo {
	/**
	 * A content/type pair in which null inputs become empty strings, so neither field is ever
	 * null.
	 */
	public static class Value {
		public final String content;
		public final String type;

		public Value(String content, String type) {
			if (null == content) {
				content = "";
			}
			if (null == type) {
				type = "";
			}
			// Windows line endings and the br tag forms are all turned into "\n". For example,
			// "a<br/>b\r\nc" becomes "a\nb\nc".
			this.content = content.replace("\r\n", "\n").replace("<br/>", "\n").replace("<br>", "\n").replace("<br>", "\n");
			this.type = type;
		}
	}

	/**
	 * Maps an audio name from the JSON "audio" object to its value; both are stored as given.
	 */
	public static class Audio {
		public final String name;
		public final String value;

		public Audio(String name, String value) {
			this.name = name;
			this.value = value;
		}
	}

	public final String id;
	public final String type;
	public final String name;
	public final int option_num;
	public final String material_id;
	public final String options;
	public final int choice_type;
	public final Value[] stems;
	public final Value[] analytics;
	public final Value[] answers;
	public final Value[] materials;
	public final Audio[] audios;
	public final List<TopicFontData> fontList;

	/**
	 * A mutable answer holder; its fields are overwritten through setTessAnswer rather than by
	 * replacing the object.
	 */
	public static class TessAnswer {
		/*用户答案**/
		public String userAnswer;
		/*正确答案*/
		public String rightAnswer;
		/*答案分数**/
		public int score;
		/*答案是否正确**/
		public boolean isRight;

		public TessAnswer(String userAnswer, String rightAnswer, int score, boolean isRight) {
			this.userAnswer = userAnswer;
			this.rightAnswer = rightAnswer;
			this.score = score;
			this.isRight = isRight;
		}
	}

	public final TessAnswer tessAnswer;

	public TopicDataInfo(String id, String type, String name, int option_num, String material_id, String options, int choice_type, Value[] stems, Value[] analytics, Value[] answers,
			Value[] materials, Audio[] audios, List<TopicFontData> fontList) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.option_num = option_num;
		this.choice_type = choice_type;
		this.material_id = material_id;
		this.options = options;
		this.stems = stems;
		this.analytics = analytics;
		this.answers = answers;
		this.materials = materials;
		this.audios = audios;
		this.fontList = fontList;
		// Every topic starts with empty answer strings, score -1 and isRight false.
		tessAnswer = new TessAnswer("", "", -1, false);
	}

	/**
	 * Description :设置答案
	 *
	 * @param userAnswer 用户答案
	 * @param rightAnswer 正确答案
	 * @param score 分数
	 * @param isRight 是否正确
	 */
	public void setTessAnswer(String userAnswer, String rightAnswer, int score, boolean isRight) {
		// Updates the shared TessAnswer in place, so a reference obtained earlier from
		// getTessAnswer sees the new values.
		this.tessAnswer.userAnswer = userAnswer;
		this.tessAnswer.rightAnswer = rightAnswer;
		this.tessAnswer.score = score;
		this.tessAnswer.isRight = isRight;
	}

	/**
	 * Description :获取答案
	 */
	public TessAnswer getTessAnswer() {
		return tessAnswer;
	}

	/**
	 * Returns null when there is no stroke list or no entry matches. Because the loop does not
	 * break, the last matching entry wins.
	 */
	public String queryFontStrokes(String font) {
		String strokes = null;
		if (null == fontList) {
			return strokes;
		}
		for (TopicFontData topicFontData: fontList) {
			if (topicFontData.font.equals(font)) {
				strokes = topicFontData.strokes;
			}
		}
		return strokes;
	}

	/**
	 * Type matching ignores case and surrounding spaces, so " Audio " counts. Only the first
	 * audio-typed stem is used. For example, stem content "q1" with an Audio named "q1" returns
	 * that Audio's value; a missing name gives null.
	 */
	public String getStemAudioUrl() {
		String audioName = null;
		for (Value value: stems) {
			String type = value.type;
			if (null != type) {
				type = type.toLowerCase().trim();
			}
			if (null != type && "audio".equals(type)) {
				audioName = value.content;
				break;
			}
		}
		if (null == audioName) {
			return null;
		}

		String audioUrl = null;
		for (Audio audio: audios) {
			if (audio.name.equals(audioName)) {
				audioUrl = audio.value;
				break;
			}
		}
		return audioUrl;
	}

	/**
	 * Works the same way as getStemAudioUrl, but searches the analytic entries for the audio name.
	 */
	public String getAnalyticAudioUrl() {
		String audioName = null;
		for (Value value: analytics) {
			String type = value.type;
			if (null != type) {
				type = type.toLowerCase().trim();
			}
			if (null != type && "audio".equals(type)) {
				audioName = value.content;
				break;
			}
		}
		if (null == audioName) {
			return null;
		}

		String audioUrl = null;
		for (Audio audio: audios) {
			if (audio.name.equals(audioName)) {
				audioUrl = audio.value;
				break;
			}
		}
		return audioUrl;
	}

}
