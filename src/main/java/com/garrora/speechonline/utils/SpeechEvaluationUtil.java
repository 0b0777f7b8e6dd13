/*
 * Turns a string-keyed parameter map into settings for the evaluation engine and turns engine JSON
 * output into per-word score objects. Each numeric getter reads one key and falls back to a fixed
 * default when the key is missing, empty or not a number, using parseInt or parseFloat.
 * getCoreType picks the engine core type from the language flag, an explicit type code or the
 * shape of the reference text. Small helpers also decide which evaluator ids stop recording
 * automatically and format a list of sentence scores for the log.
 */
package com.garrora.speechonline.utils;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.PhoneScoreOnline;
import com.evrirex.lib.log.Loger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechEvaluationUtil {


    /**
     * Only the exact string "1" counts as English; a missing key, "true" or "01" all give false.
     */
    public static boolean isEnglish(Map<String, String> paramsMap) {
        return TextUtils.equals("1", paramsMap.get("isEnglish"));
    }

    /**
     * A missing or empty value gives false; only "1" gives true.
     */
    public static boolean getIsPinYin(Map<String, String> paramsMap) {
        String pinyin = paramsMap.get("is_pinyin");
        if (TextUtils.isEmpty(pinyin)) {
            return false;
        }
        return TextUtils.equals("1", pinyin);
    }

    /**
     * An explicit evaluator_core_type of "4" or "5" takes precedence; any other code falls through
     * to inspecting the reference text.
     */
    public static String getCoreType(Map<String, String> paramsMap) {
        String assessRef = paramsMap.get("assess_ref");

        String case_type = paramsMap.get("evaluator_core_type");
        if (!TextUtils.isEmpty(case_type)) {
            if (isEnglish(paramsMap)) {
                if ("4".equals(case_type)) {
                    return "en.pred.score";
                } else if ("5".equals(case_type)) {
                    return "en.multirec.score";
                }
            } else {
                if ("4".equals(case_type)) {
                    return "cn.pred.score";
                } else if ("5".equals(case_type)) {
                    return "cn.multirec.score";
                }
            }
        }

        // assess_ref must be present from here on. Trimming keeps outer spaces from turning a
        // single word into a sentence.
        assessRef = assessRef.trim();
        if (isEnglish(paramsMap)) {
            // The pipe check comes first, so "a b|c" gives en.rec.score, "hello world" gives
            // en.snt.score and "apple" gives en.word.score.
            if (assessRef.contains("|")) {
                return "en.rec.score";
            }
            if (assessRef.contains(" ")) {
                return "en.snt.score";
            }
            return "en.word.score";

        } else {
            if (assessRef.contains("|")) {
                return "cn.rec.score";
            }
            // Chinese is judged by length: "你好" (2 chars) gives cn.word.score, while "你好吗" (3
            // chars) gives cn.snt.score.
            if (assessRef.length() > 2) {
                return "cn.snt.score";
            }
            return "cn.word.score";
        }
    }

    /**
     * A missing, empty or non-numeric value such as "abc" gives 0.
     */
    public static int getgrade_tight(Map<String, String> paramsMap) {
        String value = paramsMap.get("grade_tight");
        if (!TextUtils.isEmpty(value)) {
            int result = parseInt(value, 0);
            return result;
        } else {
            return 0;
        }
    }

    /**
     * The default of 5 applies both when the key is absent and when the value does not parse.
     */
    public static int getvad_pause_sec(Map<String, String> paramsMap) {

        String value = paramsMap.get("vad_pause_sec");
        if (!TextUtils.isEmpty(value)) {
            return parseInt(value, 5);
        } else {

            return 5;
        }

    }

    /**
     * The default of 10 is used for both an absent and an unparsable value.
     */
    public static int getvad_st_sil_sec(Map<String, String> paramsMap) {
        String value = paramsMap.get("vad_st_sil_sec");

        if (!TextUtils.isEmpty(value)) {
            return parseInt(value, 10);
        } else {
            return 10;
        }
    }

    /**
     * A parsed float is returned as is, so "2.5" gives 2.5, while junk gives 5.
     */
    public static float getsuffix_penal_quick(Map<String, String> paramsMap) {
        String value = paramsMap.get("suffix_penal_quick");
        if (!TextUtils.isEmpty(value)) {
            return parseFloat(value, 5f);
        } else {

            return 5;
        }
    }

    /**
     * The fallback is 60 for both a missing and a malformed value.
     */
    public static float getearly_return_score(Map<String, String>paramsMap) {
        String value = paramsMap.get("early_return_score");
        if (!TextUtils.isEmpty(value)) {
            return parseFloat(value, 60f);
        } else {

            return 60;
        }
    }
    /**
     * The fallback is 2 for both a missing and a malformed value.
     */
    public static float getearly_return_sec(Map<String, String>paramsMap) {
        String value = paramsMap.get("early_return_sec");
        if (!TextUtils.isEmpty(value)) {
            return parseFloat(value, 2f);
        } else {

            return 2;
        }
    }








    /**
     * Catching Exception also covers a null string, so any failure returns def instead of
     * throwing.
     */
    private static float parseFloat(String numberStr, float def) {
        try {
            return Float.parseFloat(numberStr);
        } catch (Exception e) {
            return def;
        }
    }

    private static int parseInt(String numberStr, int def) {
        try {
            return Integer.parseInt(numberStr);
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * 转换成字符评测对象
     */
    public static List<PhoneScoreOnline> getPhoneScoreList(JSONObject jsonObject) throws JSONException {
        // A missing or empty "words" array yields the shared immutable empty list, which callers
        // cannot add to.
        JSONArray wordsJsonArray = jsonObject.optJSONArray("words");
        if (wordsJsonArray != null) {
            if (wordsJsonArray.length() > 0) {
                List<PhoneScoreOnline> wordDialogList = new ArrayList<>();
                for (int i = 0; i < wordsJsonArray.length(); i++) {
                    // The cast assumes every array entry is a JSON object.
                    JSONObject wordInfoObject = (JSONObject) wordsJsonArray.get(i);
                    String document = wordInfoObject.optString("word");
                    PhoneScoreOnline phoneScoreEntity;

                    if (!TextUtils.isEmpty(document)) {
                        // optString gives "" for a missing word, so only non-empty text is
                        // uppercased.
                        document = document.toUpperCase();
                    }
                    int score = wordInfoObject.optInt("score");
                    // The tone constructor is used only when the key exists; a missing score
                    // becomes 0 through optInt.
                    if (wordInfoObject.has("tone")) {
                        int tone = wordInfoObject.optInt("tone");
                        phoneScoreEntity = new PhoneScoreOnline(document, score, tone);
                    } else {
                        phoneScoreEntity = new PhoneScoreOnline(document, score);
                    }
                    wordDialogList.add(phoneScoreEntity);
                }
                return wordDialogList;
            }
        }
        return Collections.emptyList();
    }



    /**
     * 是否自动停止录音
     */
    public static boolean isAutoStopEval(String evaluatorId) {
        // Exact, null-safe comparison, so only these four ids stop recording automatically.
        return TextUtils.equals(evaluatorId, "VoiceEvaluation")
                || TextUtils.equals(evaluatorId, "AnswerTestHelper")
                || TextUtils.equals(evaluatorId, "VoiceAnswer")
                || TextUtils.equals(evaluatorId, "Roleplay");
    }

    /**
     * 获取多句评测分数结果
     */
    public static String getTotalScoreResultString(List<Integer> totalScoreResultList) {
        // For example, [80, 95] becomes "index_0: 80, index_1: 95"; an empty list returns "" and
        // logs nothing.
        String result = "";
        if (!totalScoreResultList.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < totalScoreResultList.size(); i++) {
                // A separator is added before every entry except the first.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append("index_");
                builder.append(i);
                builder.append(": ");
                builder.append(totalScoreResultList.get(i));
            }
            result = builder.toString();
            Loger.d("多选多句测评 分数结果："+result);
        }
        return result;
    }

}
