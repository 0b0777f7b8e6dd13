/*
 * Static helpers that build speech recognition parameters from the live course info.
 * getDefaultSpeechParam fills the offline entity: English subjects get pause and max-length
 * detection, others get a pid and a comma-joined course id. getDefaultSpeechOnlineParam fills the
 * online entity. Both builders turn on recording and tell the RTCControler singleton to transfer
 * speech when BusinessLiveUtil reports RTC speech, so calling them has that side effect.
 * getEvaluatorContent pulls the result text out of a recognition result.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.utils;

import android.content.Context;

import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.rtc.RTCControler;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognManager {
    /**
     * Prompt texts for the Chinese and English recording hints.
     */
    public static final String CHINESE_HINT = "语音录入中请大声说中文";
    public static final String ENGLISH_HINT = "语音录入中请大声说英语";
    /**
     * 默认语音识别参数
     */
    public static SpeechParamEntity getDefaultSpeechParam(LiveGetInfo liveGetInfo, String audioPath, Context context) {
        SpeechParamEntity entity = new SpeechParamEntity();
        entity.setLocalSavePath(audioPath);
        // English settings: 1.2 s of silence ends a sentence, and a sentence is cut at 30 s.
        if (isEnglish(liveGetInfo)) {
            entity.setVad_pause_sec("1.2");   // 静音检测
            entity.setVad_max_sec("30");  // 整句检测多久，设置30
            entity.setRecogType(1);
        } else {
            entity.setRecogType(14);
            entity.setPid(getPid(liveGetInfo));
            entity.setMultRef(false);
            entity.setCourse_id(getCourseId(liveGetInfo));
            entity.setLang(0);
        }
        // When RTC speech is on, recording is requested and the shared RTCControler is switched to
        // speech transfer on each call.
        if (BusinessLiveUtil.isRtcSpeech(liveGetInfo, false)) {
            entity.setIsNeedRecord(1);
            RTCControler.getInstance(context).setTransferSpeech(true);
        } else {
            entity.setIsNeedRecord(0);
        }


        return entity;
    }

    /**
     * 获取课程id
     */
    public static String getCourseId(LiveGetInfo mGetInfo) {
        // Joins subject ids with commas. Example: ["2","3"] gives "2,3"; a null or empty array
        // gives "". mGetInfo must be non-null.
        StringBuilder stringBuilder = new StringBuilder();
        if (mGetInfo.getSubjectIds() != null && mGetInfo.getSubjectIds().length > 0) {
            for (int i = 0; i < mGetInfo.getSubjectIds().length; i++) {
                if (i < mGetInfo.getSubjectIds().length - 1) {
                    stringBuilder.append(mGetInfo.getSubjectIds()[i] + ",");
                } else {
                    stringBuilder.append(mGetInfo.getSubjectIds()[i]);
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * 获取pid
     */
    public static String getPid(LiveGetInfo mGetInfo) {
        // getGradeIds must be non-null. If any comma-separated grade matches the listed set the
        // first pid is returned. Example: "8,14" matches on "14".
        String gradlIdStr = mGetInfo.getGradeIds();
        String[] list = gradlIdStr.split(",");
        boolean isHighGradle = false;
        for (String s : list) {
            if ("1".equals(s) || "2".equals(s) || "3".equals(s) || "4".equals(s)
                    || "5".equals(s) || "6".equals(s) || "7".equals(s) || "14".equals(s) || "15".equals(s) || "18".equals(s)
                    || "19".equals(s) || "23".equals(s)) {
                isHighGradle = true;
            }
        }
        return isHighGradle ? "1103824" : "1103823";
    }


    public static String getEvaluatorContent(LiveGetInfo liveGetInfo, String result) { // 获取评测结果
        String nBestStr = "";
        // Non-English results are JSON and the "nbest" field is taken; bad JSON or a missing field
        // gives "". English results are returned as they are.
        if (!"english".equals(liveGetInfo.getProperties(65, "subjectName"))) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                nBestStr = jsonObject.getString("nbest");
            } catch (JSONException e) {
                e.printStackTrace();
                nBestStr = "";
            }
        } else {
            nBestStr = result;
        }

        return nBestStr;
    }

    // 首个科目id为3或24时按英语处理
    private static boolean isEnglish(LiveGetInfo liveGetInfo) {
        // A null info or a null or empty subject array counts as not English.
        return (liveGetInfo != null && liveGetInfo.getSubjectIds() != null && liveGetInfo.getSubjectIds().length > 0) && (liveGetInfo.getSubjectIds()[0].equals("3")||liveGetInfo.getSubjectIds()[0].equals("24"));
    }

    /**
     * 在线语音识别默认参数
     */
    public static SpeechOnlineParamEntity getDefaultSpeechOnlineParam(LiveGetInfo liveGetInfo, String audioPath, Context context) {
        SpeechOnlineParamEntity entity = new SpeechOnlineParamEntity();
        entity.setLocalSavePath(audioPath);
        // Online requests always use this event type and recog type 3; only the English flag
        // depends on the course.
        entity.setEventType("VoiceChatInput");
        entity.setRecogType(3);
        entity.setEnglish(isEnglish(liveGetInfo));
        if (BusinessLiveUtil.isRtcSpeech(liveGetInfo, false)) {
            entity.setIsNeedRecord(1);
            // The online path uses the two-argument transfer call, unlike the offline builder.
            RTCControler.getInstance(context).setTransferSpeech(true, true);
        } else {
            entity.setIsNeedRecord(0);
        }
        return entity;
    }
}
