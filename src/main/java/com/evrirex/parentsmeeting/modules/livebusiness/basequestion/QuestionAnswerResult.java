/*
 * Reads the "testAnswer" field of a question JSON object as a JSON array of answer records and
 * reports whether any record holds a non-empty user answer or a non-empty right answer. Both
 * static checks parse the field afresh with fastjson into instances of this class, filling the two
 * public maps from each record, then scan the map values. They keep no state between calls, and
 * any exception is printed rather than thrown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QuestionAnswerResult {
    /**
     * Only the values are examined, never the keys. The map stays null when a record has no such
     * object, and the loops skip such records.
     */
    public Map<String, String> rightAnswer;
    public Map<String, String> userAnswer;

    /**
     * A missing field, an empty string or array, or records with only empty values all give false.
     * Example: [{"userAnswer":{"1":""}},{"userAnswer":{"1":"A"}}] gives true on the second record.
     */
    public static boolean getIsAnswer(JSONObject jsonObject) {
        boolean isAnswer = false;
        try {
            if (jsonObject.has("testAnswer")) {
                String testAnswerJson = jsonObject.optString("testAnswer");
                if (!TextUtils.isEmpty(testAnswerJson)) {
                    List<QuestionAnswerResult> testAnswerUiEntities;
                    testAnswerUiEntities = JSON.parseArray(testAnswerJson, QuestionAnswerResult.class);
                    if ((testAnswerUiEntities != null) && (testAnswerUiEntities.size() > 0)) {
                        // The !isAnswer test ends the outer loop after a hit, because the break
                        // below only leaves the inner loop over map entries.
                        for (int i = 0; (i < testAnswerUiEntities.size()) && !isAnswer; i++) {
                            if (testAnswerUiEntities.get(i).userAnswer != null) {
                                for (Map.Entry entry : testAnswerUiEntities.get(i).userAnswer.entrySet()) {
                                    // The cast throws ClassCastException for a non-string value.
                                    // The catch absorbs it, so the result is whatever had been
                                    // found before that value.
                                    if (!TextUtils.isEmpty((String) entry.getValue())) {
                                        isAnswer = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAnswer;
    }

    /**
     * Runs the same scan over rightAnswer values. The outer loop has no early exit, so later
     * records are still visited after a hit, but the flag is never reset.
     */
    public static boolean getHasRightAnswer(JSONObject jsonObject) {
        boolean hasRightAnswer = false;
        try {
            if (jsonObject.has("testAnswer")) {
                String testAnswerJson = jsonObject.optString("testAnswer");
                if (!TextUtils.isEmpty(testAnswerJson)) {
                    List<QuestionAnswerResult> testAnswerUiEntities;
                    testAnswerUiEntities = JSON.parseArray(testAnswerJson, QuestionAnswerResult.class);
                    if ((testAnswerUiEntities != null) && (testAnswerUiEntities.size() > 0)) {
                        for (int i = 0; i < testAnswerUiEntities.size(); i++) {
                            if (testAnswerUiEntities.get(i).rightAnswer != null) {
                                for (Map.Entry entry : testAnswerUiEntities.get(i).rightAnswer.entrySet()) {
                                    if (!TextUtils.isEmpty((String) entry.getValue())) {
                                        hasRightAnswer = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasRightAnswer;
    }
}
