/*
 * Turns one catalog's JSON text into question objects. For each entry of "testLists" it builds
 * four Value arrays from the "stem", "analytic", "answer" and "material_content" arrays. It also
 * builds an Audio array from the keys of the "audio" object, an optional list of stroke data and
 * several scalar fields, then packs them into a TopicDataInfo. The topics are wrapped in one
 * TopicTypeInfo with the catalog fields. Any exception abandons the whole parse and yields an
 * empty list.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataParser {

    /**
     * Returns a list holding zero or one TopicTypeInfo. Malformed JSON, or a missing catalog_type,
     * catalog_name, materialId or testLists, throws into the catch and leaves the list empty.
     */
    public static List<TopicTypeInfo> parseTopics(final String content) {
        List<TopicTypeInfo> topicTypeInfoList = new ArrayList<TopicTypeInfo>();
        try {
            // parse json
            JSONObject jsonObject = new JSONObject(content);
            String catalogType = jsonObject.getString("catalog_type");
            String catalogName = jsonObject.getString("catalog_name");
			String materialId = jsonObject.getString("materialId");
            JSONArray topicsJSONArray = jsonObject.getJSONArray("testLists");
            // Every slot is filled in the loop; if any topic fails to parse, the exception
            // discards the partly filled array.
            TopicDataInfo[] topicDataInfoArray = new TopicDataInfo[topicsJSONArray.length()];
            for (int i = 0; i < topicDataInfoArray.length; i++) {
                JSONObject topicJson = topicsJSONArray.getJSONObject(i);

                // optJSONArray returns null when the key is absent or is not an array. The size
                // then stays 0, so the loop below never reads the null array and the topic gets an
                // empty array.
                int stemArraySize = 0;
                JSONArray stemJsonArray = topicJson.optJSONArray("stem");
                if (null != stemJsonArray) {
                    stemArraySize = stemJsonArray.length();
                }
                TopicDataInfo.Value[] stemArray = new TopicDataInfo.Value[stemArraySize];
                for (int j = 0; j < stemArray.length; j++) {
                    // Each element must be an object with string-convertible "content" and "type";
                    // a missing field throws and aborts the whole parse.
                    JSONObject jsonItem = stemJsonArray.getJSONObject(j);
                    String key = jsonItem.getString("content");
                    String value = jsonItem.getString("type");
                    stemArray[j] = new TopicDataInfo.Value(key, value);
                }

                int analyticArraySize = 0;
                JSONArray analyticJsonArray = topicJson.optJSONArray("analytic");
                if (null != analyticJsonArray) {
                    analyticArraySize = analyticJsonArray.length();
                }
                TopicDataInfo.Value[] analyticArray = new TopicDataInfo.Value[analyticArraySize];
                for (int j = 0; j < analyticArray.length; j++) {
                    JSONObject jsonItem = analyticJsonArray.getJSONObject(j);
                    String key = jsonItem.getString("content");
                    String value = jsonItem.getString("type");
                    analyticArray[j] = new TopicDataInfo.Value(key, value);
                }

                int answerArraySize = 0;
                JSONArray answerJsonArray = topicJson.optJSONArray("answer");
                if (null != answerJsonArray) {
                    answerArraySize = answerJsonArray.length();
                }
                TopicDataInfo.Value[] answerArray = new TopicDataInfo.Value[answerArraySize];
                for (int j = 0; j < answerArray.length; j++) {
                    JSONObject jsonItem = answerJsonArray.getJSONObject(j);
                    String key = jsonItem.getString("content");
                    String value = jsonItem.getString("type");
                    answerArray[j] = new TopicDataInfo.Value(key, value);
                }

                int materialArraySize = 0;
                JSONArray materialJsonArray = topicJson.optJSONArray("material_content");
                if (null != materialJsonArray) {
                    materialArraySize = materialJsonArray.length();
                }
                TopicDataInfo.Value[] materialArray = new TopicDataInfo.Value[materialArraySize];
                for (int j = 0; j < materialArray.length; j++) {
                    JSONObject jsonItem = materialJsonArray.getJSONObject(j);
                    String key = jsonItem.getString("content");
                    String value = jsonItem.getString("type");
					materialArray[j] = new TopicDataInfo.Value(key, value);
                }

                // Unlike the arrays above, "audio" is required, because getJSONObject throws when
                // it is missing. For example, {"s1":"x.mp3"} becomes one Audio with name s1 and
                // value x.mp3.
                JSONObject audioJsonObject = topicJson.getJSONObject("audio");
                JSONArray names = audioJsonObject.names();
                int audioArraySize = 0;
                // names() returns null for an empty object, which gives an empty Audio array.
                if (null != names) {
                    audioArraySize = names.length();
                }
                TopicDataInfo.Audio[] audioArray = new TopicDataInfo.Audio[audioArraySize];
                for (int j = 0; j < audioArraySize; j++) {
                    String key = names.getString(j);
                    String value = audioJsonObject.getString(key);
                    audioArray[j] = new TopicDataInfo.Audio(key, value);
                }

                // fontList stays null when "strokes" is absent, but becomes an empty list when it
                // is present with no keys. queryFontStrokes treats the null case as no match.
                List<TopicFontData> fontList = null;
                if (topicJson.has("strokes")) {
                    JSONObject fontJSONObject = topicJson.getJSONObject("strokes");
                    JSONArray fontArray = fontJSONObject.names();
                    int fontArraySize = 0;
                    if (null != fontArray) {
                        fontArraySize = fontArray.length();
                    }
                    fontList = new ArrayList<TopicFontData>();
                    for (int j = 0; j < fontArraySize; j++) {
                        String font = fontArray.getString(j);
                        JSONObject stokeJSON = fontJSONObject.getJSONObject(font);
                        // Each character's stroke object is stored as its serialized JSON text,
                        // not parsed further.
                        String stokes = stokeJSON.toString();
                        TopicFontData topicFontData = new TopicFontData(font, stokes);
                        fontList.add(topicFontData);
                    }
                }

				// A missing "option" object or "content" field leaves the option text empty.
				String optionContent = "";
				JSONObject optionObject = topicJson.optJSONObject("option");
				if (null != optionObject) {
					optionContent = optionObject.optString("content", "");
				}

                // These optional fields fall back to an empty string or 0 instead of failing the
                // parse.
                String id = topicJson.optString("id", "");
                String type = topicJson.optString("type", "");
                String name = topicJson.optString("name", "");
                int option_num = topicJson.optInt("option_num", 0);
                int choice_type = topicJson.optInt("choice_type", 0);
                String material_id = topicJson.optString("material_id", "");
                topicDataInfoArray[i] = new TopicDataInfo(id, type, name, option_num, material_id, optionContent, choice_type,
                        stemArray, analyticArray, answerArray, materialArray, audioArray, fontList);
            }

            TopicTypeInfo topicTypeInfo = new TopicTypeInfo(catalogType, catalogName, materialId, topicDataInfoArray);

            // An empty testLists yields an empty result rather than a TopicTypeInfo with no
            // topics.
            if (0 < topicDataInfoArray.length) {
                topicTypeInfoList.add(topicTypeInfo);
            }
        } catch (Exception e) {
        }

        return topicTypeInfoList;
    }

}
