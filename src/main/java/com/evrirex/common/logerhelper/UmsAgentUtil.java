/*
 * Static helpers that turn app events into string maps or JSON and pass them to UmsAgentManager.
 * The events covered are payments, HTTP failures, homework uploads, audio playback counts, answer
 * paths, WebView console output, page closes and classroom jumps. Most methods build a fresh map
 * and call umsAgentDebug with a LogerTag constant. The classroom-jump methods go through
 * log2Kibana and systemLog instead, and answerPathLog goes through umsAgentOtherBusiness. Shorter
 * overloads fill in defaults and delegate to the fullest form, and no state is kept between calls.
 */
package com.evrirex.common.logerhelper;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.log.LoggerFactory;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UmsAgentUtil {

    /**
     * A null or empty orderID sends nothing at all; otherwise the ID goes out as a bare string
     * rather than inside a map.
     */
    public static void xesmallLocalPaySuccess(Context context, String orderID) {
        if (!TextUtils.isEmpty(orderID)) {
            UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_LOCAL_PAY_SUCCESS, orderID);//本地支付成功回调
        }
    }

    public static void xesmallServicePaySuccess(Context context, String orderID, String orderPrice) {
        // Each empty field is left out rather than sent blank, but the event is still sent, with
        // an empty map, when both are empty.
        Map<String, String> umsMaps = new HashMap<>();
        if (!TextUtils.isEmpty(orderID)) {
            umsMaps.put("orderID", orderID);
        }
        if (!TextUtils.isEmpty(orderPrice)) {
            umsMaps.put("orderPrice", orderPrice);
        }
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_SERVICE_PAY_SUCCESS, umsMaps);
    }

    public static void httpResponseNoData(Context context, String url, String json) {
        // Values are stored as given; HashMap accepts nulls, so a null url or json is passed on as
        // a null entry.
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("json", json);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HTTPRESPONSE_NO_DATA, params);
    }

    public static void httpResponseBussinessError(Context context, String url, String json, String requestParams) {
        // Same shape as httpResponseNoData plus the request parameters, all stored without null
        // checks.
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("json", json);
        params.put("requestParams", requestParams);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HTTPRESPONSE_BUSSINESS_ERROR, params);
    }

    public static void xesChatPathDebug(Context context, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_CHAT_PATH_INFO, params);
    }

    public static void xesSessionException(Context context, String content) {
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_CHAT_SESSION_EXCEPTION, params);
    }

    /**
     * 随堂测试题提交
     *
     * @param context
     * @param flag         失败时间
     * @param enstuId      学生id
     * @param stuCouId     学生课程id
     * @param outlineId    测试id
     * @param planId       随堂测试id
     * @param workId       作业id
     * @param inPutMessage 输入内容
     * @param imgList      图片列表(path 路径)
     * @param imgFileSize  图片大小
     * @param audioList    音频列表(path 路径,)
     * @param audioFileSize
     * @param isHaveNetWrok
     * @param codeMsg
     */
    public static void uploadExerciseTestHomeWorkCountMethod(Context context, long flag, String enstuId,
                                                             String courseId, String stuCouId, String outlineId, String planId,
                                                             String workId, String commitId, int newCommit, String inPutMessage,
                                                             List<String> imgList, List<String> audioList, long imgFileSize, long audioFileSize,
                                                             boolean isHaveNetWrok, String codeMsg) {
        // "message" is always present; "content" is added only if the whole JSON build below
        // completes.
        Map<String, String> umsMap = new HashMap<String, String>();
        umsMap.put("message", "随堂测试题上传作业");
        // Any exception, including the NullPointerException from a null imgList or audioList, is
        // caught here, so the event is still sent with only "message".
        try {
            JSONObject jsonObject = new JSONObject();
            // The flag argument is stored under the key "failTime".
            jsonObject.put("failTime", flag);
            jsonObject.put("enstuId", enstuId);
            // String.valueOf turns a null courseId into the text "null", whereas a null passed to
            // JSONObject.put for the other keys drops that key entirely.
            jsonObject.put("courseId", String.valueOf(courseId));
            jsonObject.put("stuCouId", stuCouId);
            jsonObject.put("outlineId", outlineId);
            jsonObject.put("planId", planId);
            jsonObject.put("workId", workId);
            jsonObject.put("inputmessage", inPutMessage);
            // Counts are sent as strings while the byte sizes below stay numeric, e.g. three
            // images give "imgNum":"3".
            jsonObject.put("imgNum", String.valueOf(imgList.size()));
            jsonObject.put("imgFileSize", imgFileSize);
            jsonObject.put("audioFileSize", audioFileSize);
            jsonObject.put("audioNum", String.valueOf(audioList.size()));
            jsonObject.put("isHaveNetwork", isHaveNetWrok);
            jsonObject.put("codeMsg", codeMsg);
            jsonObject.put("commit_id", commitId);
            // The int is sent as text, e.g. 1 becomes "1".
            jsonObject.put("new_commit", String.valueOf(newCommit));
            // The session ID is read from the user singleton at call time, not passed in.
            jsonObject.put("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
            umsMap.put("content", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_UPLOAD_OBJECTIVE_HOMEWORK_ANDROID,
                umsMap);//随堂测试题上传作业
    }

    /**
     * 随堂测试订正
     *
     * @param context
     * @param timeFail
     * @param enStuId
     * @param commitId
     * @param workId
     * @param imgList
     * @param audioList
     * @param imageFileSize
     * @param audioFileSize
     * @param isHaveNetWrok
     * @param codeMsg
     */
    public static void uploadExerciseReductionHomeWorkCountMethod(Context context, long timeFail, String enStuId,
                                                                  String commitId, String workId, List<String> imgList, List<String> audioList,
                                                                  long imageFileSize, long audioFileSize, boolean isHaveNetWrok, String codeMsg) {
        // Same pattern as the test-upload method, but the key names differ ("imageFileSize",
        // "isHaveNetWork"), so consumers cannot rely on one key set for both events.
        Map<String, String> umsMap = new HashMap<String, String>();
        umsMap.put("message", "随堂测试题订正上传作业");
        // As above, a null list or any other exception leaves the map with only "message".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("failTime", timeFail);
            jsonObject.put("enstuId", enStuId);
            jsonObject.put("commitId", commitId);
            jsonObject.put("workId", workId);
            jsonObject.put("imgNum", String.valueOf(imgList.size()));
            jsonObject.put("audioNum", String.valueOf(audioList.size()));
            jsonObject.put("imageFileSize", imageFileSize);
            jsonObject.put("audioFileSize", audioFileSize);
            jsonObject.put("isHaveNetWork", isHaveNetWrok);
            jsonObject.put("codeMsg", codeMsg);
            jsonObject.put("sessid", UserBll.getInstance().getMyUserInfoEntity().getSessionId());
            umsMap.put("content", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_UPLOAD_OBJECTIVE_REDUCE_HOMEWORK_ANDROID,
                umsMap);//随堂测试订正上传作业
    }

    /**
     * 订正作业加载完成题目音频所需要时间统计
     *
     * @param context
     * @param viewStyle
     * @param time
     */
    public static void homeworkQuestionAudioPrepareTime(Context context, String viewStyle, int time) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // The view style is the map key itself, so each call yields one entry, e.g. viewStyle
        // "listen" and time 1200 give {"listen":"1200"}.
        umsMap.put(viewStyle, String.valueOf(time));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HOMEWORK_QUESTION_AUDIO_PREPARE_TIME,
                umsMap);//订正作业加载完成题目音频所需要时间统计
    }

    /**
     * 订正作业题目播放失败
     *
     * @param context
     * @param viewStyle
     * @param errDetail
     */
    public static void homeworkQuestionAudioError(Context context, String viewStyle, String errDetail) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // Keyed by view style like the prepare-time event, with the error detail as the value.
        umsMap.put(viewStyle, errDetail);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_HOMEWORK_QUESTION_AUDIO_DOWNLOAD_ERROR,
                umsMap);//订正作业题目播放失败
    }

    /**
     * 提交作业点击批改语音按钮播放次数统计
     *
     * @param context
     * @param status
     * @param examplePlayCount
     */
    public static void commitCorrectAudioCount(Context context, int status, int examplePlayCount) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // Both ints are converted to strings, e.g. status 2 and count 5 give
        // {"status":"2","commitPlayCountNum":"5"}.
        umsMap.put("status", String.valueOf(status));
        umsMap.put("commitPlayCountNum", String.valueOf(examplePlayCount));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_COMMIT_CORRECT_AUDIO_COUNT,
                umsMap);//提交作业点击批改语音按钮播放次数统计
    }

    /**
     * 作业题目(主观/暂存)录音语音播放次数统计
     *
     * @param context
     * @param status
     * @param recordVoiceCount
     */
    public static void commitRecordAudioCount(Context context, int status, int recordVoiceCount) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // Shares the "status" key with the other count events but uses its own count key.
        umsMap.put("status", String.valueOf(status));
        umsMap.put("commitRecordVoiceCountNum", String.valueOf(recordVoiceCount));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_COMMIT_RECORD_AUDIO_COUNT,
                umsMap);//作业题目(主观/暂存)录音语音播放次数统计

    }

    /**
     * 订正作业批改语音播放次数统计
     *
     * @param context
     * @param status
     * @param examplePlayCount
     */
    public static void reduceCorrectAudioCount(Context context, int status, int examplePlayCount) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // This event uses "homeworkstatus" rather than "status" for the same kind of value.
        umsMap.put("homeworkstatus", String.valueOf(status));
        umsMap.put("reduceplaycountNum", String.valueOf(examplePlayCount));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_REDUCE_CORRECT_AUDIO_COUNT, umsMap);
    }


    /**
     * 订正作业录音语音播放次数统计
     *
     * @param context
     * @param status
     * @param recordVoiceCount
     */
    public static void reduceRecordAudioCount(Context context, int status, int recordVoiceCount) {
        Map<String, String> umsMap = new HashMap<String, String>();
        // Mirrors commitRecordAudioCount with a reduce-specific count key and tag.
        umsMap.put("status", String.valueOf(status));
        umsMap.put("reduceRecordVoiceCountNum", String.valueOf(recordVoiceCount));
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_REDUCE_RECORD_AUDIO_COUNT,
                umsMap);//订正作业录音语音播放次数统计
    }

    /**
     * 答题路径日志，业务id为 oa_question
     *
     * @param context
     * @param data
     */
    public static void answerPathLog(Context context, HashMap<String, String> data) {
        // The caller's map is modified in place, and any existing "businessid" is overwritten. It
        // is sent through umsAgentOtherBusiness with a fixed ID and "b.gif", not through the debug
        // channel.
        data.put("businessid", "oa_question");
        UmsAgentManager.umsAgentOtherBusiness(context, "1000031",
                "b.gif", data);
    }

    /**
     * 用来记录答题失败原因，方便查找。
     *
     * @param context
     * @param eventId
     * @param data
     */
    public static void answerPathLog(Context context, String eventId, String data) {
        // Wraps the two strings in a map and delegates, so the businessid is added there.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("eventId", eventId);
        hashMap.put("content", data);
        answerPathLog(context, hashMap);
    }

    /**
     * 用来记录答题失败原因，方便查找。
     *
     * @param context
     * @param data
     */
    public static void answerPathLog(Context context, String data) {
        // Uses "debug_answer_path" as the default eventId.
        answerPathLog(context, "debug_answer_path", data);
    }

    public static void webConsoleMessage(Context context, String tag, String url, ConsoleMessage consoleMessage, boolean useUmsAgent) {
        // Delegates with no local file and, by the next overload, no extra map.
        webConsoleMessageFile(context, tag, url, consoleMessage, useUmsAgent, null);
    }

    public static void webConsoleMessageFile(Context context, String tag, String url,
                                             ConsoleMessage consoleMessage, boolean useUmsAgent, File localFile) {
        // Passes a null extras map, which the full overload skips.
        webConsoleMessageFile(context, tag, url, consoleMessage, useUmsAgent, localFile, null);
    }

    public static void webConsoleMessageFile(Context context, String tag, String url,
                                             ConsoleMessage consoleMessage, boolean useUmsAgent, File localFile, HashMap<String, String> umsMap) {
        // The caller's extras are copied first, so the fixed keys below overwrite any with the
        // same name, and the caller's map is left unchanged.
        Map<String, String> umsMaps = new HashMap<String, String>();
        if (umsMap != null) {
            umsMaps.putAll(umsMap);
        }
        // Concatenating with "" turns null parts into the text "null", so no value in the map is
        // null; consoleMessage itself must be non-null because it is dereferenced.
        umsMaps.put("tag", "" + tag);
        umsMaps.put("url", "" + url);
        umsMaps.put("level", "" + consoleMessage.messageLevel());
        umsMaps.put("lineNumber", "" + consoleMessage.lineNumber());
        umsMaps.put("message", "" + consoleMessage.message());
        umsMaps.put("sourceId", "" + consoleMessage.sourceId());
        // The file path is added only when a file is given.
        if (localFile != null) {
            umsMaps.put("localFile", "" + localFile.getPath());
        }
        // 上报到服务端，否则仅写本地日志
        if (useUmsAgent) {
            UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_WEBVIEW_CONSOLE, umsMaps);
        } else {
            // Written through the local logger under the same tag instead of being uploaded.
            LoggerFactory.getLogger(LogerTag.DEBUG_WEBVIEW_CONSOLE).d(umsMaps);
        }
    }

    public static void unregisterActivity(Activity activity) {
        Map<String, String> umsMaps = new HashMap<String, String>();
        // Records the runtime class name; the activity also serves as the Context.
        umsMaps.put("activity", activity.getClass().getName());
        UmsAgentManager.umsAgentDebug(activity, LogerTag.APP_ACTIVITY_EVENT,
                umsMaps);
    }

    public static void knowledgeMarkerLog (Context context, String message) {
        Map<String, String> umsMaps = new HashMap<String, String>();
        // The message goes under the one-letter key "c", the same as in jumpLog.
        umsMaps.put("c", message);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_KNOWLEDGE_MARKER, umsMaps);
    }

    /**
     * The content is sent as a plain string. Any Throwable is caught, so a logging failure cannot
     * propagate to the caller.
     */
    public static void log2Huatuo(Context context, String eventID, String content) {
        try {
            UmsAgentManager.umsAgentDebug(context, eventID, content);
        }  catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void knowledgeMarkerStartJumpClassRoom(Context context, Uri schemeUri, String from) {
        // "logtype" always carries the caller's from argument, separate from the URI's "from"
        // parameter.
        Map<String, String> map = new ArrayMap<>();
        map.put("logtype", from);
        String fromString = "";
        String subFromString = "";

        // With a null URI, the "from" keys are left out entirely; with a URI, a missing or empty
        // query parameter becomes the "未知来源" placeholder.
        if (schemeUri != null) {
            fromString = schemeUri.getQueryParameter("from");
            map.put("from", TextUtils.isEmpty(fromString) ? "未知来源": fromString);
            subFromString = schemeUri.getQueryParameter("fromSubType");
            map.put("from_sub_type", TextUtils.isEmpty(subFromString) ? "未知来源": subFromString);
        }

        log2Kibana(context, LogerTag.EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM, map);
    }

    /**
     * A null URI leaves both strings null, which the overload below replaces with placeholders.
     */
    public static void knowledgeMarkerJumpClassRoomResult(Context context, Uri schemeUri, String from, boolean isSucceed, String errType, String errMsg) {
        String fromString = null;
        String subFromString = null;

        if (schemeUri != null) {
            fromString = schemeUri.getQueryParameter("from");
            subFromString = schemeUri.getQueryParameter("fromSubType");
        }

        knowledgeMarkerJumpClassRoomResult(context, fromString, subFromString, from, isSucceed, errType, errMsg);
    }

    /**
     * Unlike the start event, "from" and "from_sub_type" are always written, with placeholders for
     * empty values.
     */
    public static void knowledgeMarkerJumpClassRoomResult(Context context, String fromStr, String subFromStr, String from, boolean isSucceed, String errType, String errMsg) {
        String fromString = fromStr;
        String subFromString = subFromStr;

        Map<String, String> map = new ArrayMap<>();
        map.put("logtype", from);
        map.put("from", TextUtils.isEmpty(fromString) ? "未知来源": fromString);
        map.put("from_sub_type", TextUtils.isEmpty(subFromString) ? "未知来源": subFromString);
        // Success adds "ex":"Y" with no error keys; failure adds "ex":"N" plus errType and errMsg,
        // each with a placeholder when empty.
        if (isSucceed) {
            map.put("ex", "Y");
        } else {
            map.put("ex", "N");
            map.put("errType", TextUtils.isEmpty(errType) ? "未知错误类型": errType);
            map.put("errMsg", TextUtils.isEmpty(errMsg) ? "未知错误原因": errMsg);
        }

        // Uses the same event ID as the start event; "ex" and its error keys are what set a result
        // apart.
        log2Kibana(context, LogerTag.EVENT_ID_KNOWLEDGE_MARKER_JUMP_CLASS_ROOM, map);
    }

    /**
     * Sends through systemLog rather than umsAgentDebug, and swallows any Throwable like
     * log2Huatuo.
     */
    public static void log2Kibana(Context context, String eventId, Map<String, String> map) {
        try {
            UmsAgentManager.systemLog(context, eventId, map);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void jumpLog(Context context, String message) {
        // Same shape as knowledgeMarkerLog, but sent under the jump tag.
        Map<String, String> umsMaps = new HashMap<String, String>();
        umsMaps.put("c", message);
        UmsAgentManager.umsAgentDebug(context, LogerTag.DEBUG_JUMP, umsMaps);
    }
}
