/*
 * Turns a question's JSON into a QuestionEntity and cleans typed answers for scoring.
 * parseQuestionJson copies the plain fields, then orders rightAnswer's keys so the answers array
 * follows key order. getFilterAnswer is a separate string cleaner; the two share no state.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basepager;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommenFunction {

    public static void parseQuestionJson(QuestionEntity entity, JSONObject result) throws Exception {
        entity.setTestId(result.optString("testId"));
        entity.setIsAnswerd(result.optInt("isAnswered"));
        entity.setTestTitle(result.optString("testTitle"));
        entity.setTestUrl(result.optString("testUrl"));
        entity.setTestType(result.optInt("testType"));
        // testOption and rightAnswer must both be present, because their length and names are read
        // with no null check.
        JSONArray testOption = result.optJSONArray("testOption");
        String[] testOs = new String[testOption.length()];
        for (int i = 0; i < testOs.length; i++) {
            testOs[i] = testOption.optString(i);
        }
        entity.setTestOption(testOs);
        JSONObject rightAnswer = result.optJSONObject("rightAnswer");
        JSONArray names = rightAnswer.names();

        String[] arrayKey = new String[names.length()];

        int i = 0;
        for (i = 0; i < arrayKey.length; i++) {
            arrayKey[i] = names.optString(i).trim();
        }
        /**
         * 数字排序
         */
        int len = arrayKey.length;
        int j = 0;
        // Shorter keys go first and keys of equal length go in string order, so numeric keys sort
        // as numbers: "10","2","1" becomes "1","2","10".
        for (i = 0; i < len; i++) {
            for (j = i; j < len; j++) {
                String keyi = arrayKey[i];
                String keyj = arrayKey[j];
                if (keyj.length() < keyi.length()) {
                    arrayKey[i] = arrayKey[j];
                    arrayKey[j] = keyi;
                } else if (keyj.length() == keyi.length() && keyj.compareTo(keyi) < 0) {
                    arrayKey[i] = arrayKey[j];
                    arrayKey[j] = keyi;
                }
            }
        }
        String[] answers = new String[arrayKey.length];
        for (i = 0; i < answers.length; i++) {
            // Unlike the opt reads above, getString throws, which ends the parse through the
            // declared exception.
            answers[i] = rightAnswer.getString(arrayKey[i]);
        }
        entity.setRightAnswer(answers);
    }

    public static String getFilterAnswer(String answer) {
        if (answer == null) {
            return null;
        }
        char[] array = answer.toCharArray();
        boolean change = false;
        for (int i = 0; i < array.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space.
            if (array[i] == '\u3000') {
                array[i] = ' ';
                change = true;
            } else {
                // Full-width forms 65281 to 65374 shift down by 65248 to ASCII 33 to 126, so 'Ａ'
                // (65313) becomes 'A' (65).
                if (array[i] > 65280 && array[i] < 65375) {
                    array[i] -= 65248;
                    change = true;
                }
            }
        }
        if (change) {
            answer = new String(array);
        }
        // Trimming runs before '$' is removed, so "$ 5" comes out as " 5".
        answer = answer.trim();
        answer = answer.replace("$", "");
        // 替换掉多个空格为一个空格 方便判分
        while (answer.indexOf("  ") >= 0) {
            // Each pass halves runs of spaces, so four spaces become two and then one.
            answer = answer.replace("  ", " ");
        }
        return answer;
    }
}
