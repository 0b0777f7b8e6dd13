/*
 * Builds speech recognizer parameter entities and reads recognition results depending on the
 * subject. isEnglish checks only the first code, against "3" or "24", and that choice selects the
 * recognition type and settings for both offline and online recognition. getEvaluatorContent
 * extracts the "nbest" field for non-English results and passes English results through unchanged.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.utils;

import android.content.Context;

import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音评测参数工具
 */
public class SpeechRecognManager {

    public static final String ENGLISH_HINT = "语音录入中请大声说英语";
    public static final String CHINESE_HINT = "语音录入中请大声说中文";

    /**
     * 设置默认语音评测参数
     */

    public static SpeechParamEntity getDefaultSpeechParam(String[] subjects,String[] subjectCodes, String localSavePath, boolean isLineTest, Context context) {

        // subjects decides between English and Chinese and gives the course id, while subjectCodes
        // alone decides the product id.
        SpeechParamEntity spdata = new SpeechParamEntity();

        spdata.setLocalSavePath(localSavePath);
        // English sets the pause and maximum sentence lengths and recognition type 1. Chinese sets
        // type 14 plus product id, course id, language 0 and no multiple choice.
        if (isEnglish(subjects)) {
            // 语音评测类型为英文评测
            spdata.setVad_pause_sec("1.2");// 自动断句的时间长度 （非流式）
            spdata.setVad_max_sec("30");
            spdata.setRecogType(1);
        } else {
            // 语音评测类型为中文评测或者中文听写
            spdata.setRecogType(14); // 语音评测类型
            spdata.setPid(getPid(subjectCodes));   //产品Id
            spdata.setMultRef(false);                   // 是否多选
            spdata.setCourse_id(getCourseId(subjects));     // 科目信息
            spdata.setLang(0);                          // 语种
        }
        spdata.setIsNeedRecord(0);// 是否需要本地录音
        return spdata;
    }

    /**
     * Joins the codes with commas and no trailing comma, so {"1","2"} gives "1,2" and an empty
     * array gives "".
     */
    public static String getCourseId(String[] subjects) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < subjects.length; i++) {
            if (i < subjects.length - 1) {
                builder.append(subjects[i] + ",");
            } else {
                builder.append(subjects[i]);
            }
        }
        return builder.toString();
    }

    /**
     * 通过subject获取产品id
     */
    public static String getPid(String[] subjects) {
        // One listed code anywhere in the array is enough, so {"24","2"} returns the first id
        // because "2" is in the list.
        boolean isChineseProduct = false;
        for (String subject : subjects) {
            if ("1".equals(subject) || "2".equals(subject) || "3".equals(subject) || "4".equals(subject)
                    || "5".equals(subject) || "6".equals(subject) || "7".equals(subject) || "14".equals(subject)
                    || "15".equals(subject) || "18".equals(subject) || "19".equals(subject) || "23".equals(subject)) {
                isChineseProduct = true;
            }
        }
        return isChineseProduct ? "1103824" : "1103823";
    }

    /**
     * 获取语音评测或者语音识别内容
     */
    public static String getEvaluatorContent(String[] subjects, String result) {
        // Non-English results are parsed as JSON and replaced by their "nbest" value. Unparsable
        // input or a missing key gives "".
        if (!isEnglish(subjects)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                result = jsonObject.getString("nbest");
            } catch (JSONException e) {
                e.printStackTrace();
                result = "";
            }
        }
        return result;
    }

    /**
     * 是否为英语科目
     */
    private static boolean isEnglish(String[] subjects) {
        // Only the first element is checked; a null or empty array counts as not English.
        return subjects != null && subjects.length > 0 && (subjects[0].equals("3") || subjects[0].equals("24"));
    }

    /**
     * English mode is decided from subjectCodes here, while getDefaultSpeechParam decides it from
     * subjects.
     */
    public static SpeechOnlineParamEntity getDefaultSpeechOnlineParam(String[] subjectCodes, String localSavePath, boolean isChinese, Context context) {
        SpeechOnlineParamEntity speechOnlineParamEntity = new SpeechOnlineParamEntity();
        speechOnlineParamEntity.setLocalSavePath(localSavePath);
        speechOnlineParamEntity.setEventType("VoiceChatInput");
        speechOnlineParamEntity.setRecogType(3);
        speechOnlineParamEntity.setEnglish(isEnglish(subjectCodes));
        speechOnlineParamEntity.setIsNeedRecord(0);
        return speechOnlineParamEntity;
    }
}
