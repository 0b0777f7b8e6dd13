/*
 * Adapts a local speech-assessment client to the evaluator interface. start() turns a string
 * parameter map into engine parameters and a JSON assessment request, then starts either the
 * client's own listening or a custom-fed session that transferData(byte[]) supplies with audio.
 * One inner listener object receives the client's callbacks; it parses each JSON result with
 * convertJson into a result entity, logs success or error, and forwards the entity to the caller's
 * listener. Atomic flags shared by the control methods and the callbacks keep results from
 * arriving after a cancel or after a partial result has ended the session, and make stop and
 * cancel exclusive of each other. For word and sentence scoring, a partial result can end the
 * session early once a threshold score has held long enough.
 */
package com.garrora.speechonline.offline;

import android.text.TextUtils;
import android.util.Log;

import com.garrora.speech.Interface.TalEvaluatorListener;
import com.garrora.speech.client.TalAssessClient;
import com.garrora.speech.entity.TalAudioChanel;
import com.garrora.speech.entity.TalEvalParams;
import com.garrora.speech.entity.TalLanguageType;
import com.garrora.speech.entity.TalServerType;
import com.garrora.speechonline.recognizer2.SignatureSDK;
import com.garrora.speechonline.recognizer2.SnoLogEval;
import com.garrora.speechonline.recognizer2.SpeechEvaluatorInter;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.PhoneScoreOnline;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechOffline implements SpeechEvaluatorInter {
    private static final String TAG = "SpeechTalOffline";
    /*
     * 参数相关
     */
    private Map<String, String> mParams = new HashMap<String, String>();
    /*
     * 监听器
     */
    private EvaluatorOnlineListener listener;
    /*
     * 自动截停计时：最近一次更高的分数及其时间
     */
    private long lastReturnScoreTime = 0;
    /**
     * Holds the highest partial score at or above the early-return threshold seen in this session,
     * and lastReturnScoreTime holds the wall-clock millis when it was reached; convertJson ends
     * the session when a score that is not higher arrives more than the configured seconds later.
     */
    private long lastReturnScore = 0;
    /*
     * 控制
     */
    private AtomicBoolean isNeedRecordAtomic = new AtomicBoolean(true);
    /**
     * Stop and cancel each act at most once, and whichever runs first makes the other a no-op.
     * start() clears both flags.
     */
    private AtomicBoolean isCancelAtomic = new AtomicBoolean(false);
    private AtomicBoolean isStopAtomic = new AtomicBoolean(false);
    /**
     * Set once a partial result has ended the session, after which both result callbacks drop
     * further output; it is cleared in onAssessInitialLocalEngine rather than in start().
     */
    private AtomicBoolean isReturnResultAtomic = new AtomicBoolean(false);
    private String businessType;
    /**
     * Created once per instance, so every session run on the same object logs under the same id.
     */
    private UUID mSid = UUID.randomUUID();
    private TalAssessClient talAssessClient;
    //常见错误码
    private Integer[] errorCodeArray = {1100, 1101, 1105, 1115, 1120, 1125, 1145, 1146, 1150, 1155,
            4001, 4002, 4003, 4004, 4005, 4006, 4007, 4008, 4009, 4010, 4011, 4012};
    //测评成功码
    private Integer[] evaluationSuccessCodeArray = {1001, 1002, 2001, 2002, 2003, 2006};
    //错误码List
    private List<Integer> errorCodeList = new ArrayList<>();
    private List<Integer> evaluationNoChangeCodeList = new ArrayList<>();
    //测评成功码List
    private List<Integer> evaluationCodeSuccessList = new ArrayList<>();
    //评测分数List
    private List<Integer> evaluationScoreResultList = new ArrayList<>();
    //是否英语测评
    private boolean isEnglish = true;

    public SpeechOffline(TalAssessClient assessClient) {
        talAssessClient = assessClient;
        errorCodeList.addAll(Arrays.asList(errorCodeArray));
        evaluationCodeSuccessList.addAll(Arrays.asList(evaluationSuccessCodeArray));
        // The listener is registered once here and is only removed by release(); after release no
        // callbacks reach this object.
        talAssessClient.setAssessListener(mTalEvaluatorListener);
    }

    @Override
    public void setParameter(String key, String value) {
        // Values are only read when start() runs, so changes made during a session take effect on
        // the next start(); setting a key again replaces its value.
        mParams.put(key, value);
    }

    @Override
    public void clearParameter() {
        mParams.clear();
    }

    @Override
    public void start(EvaluatorOnlineListener listener) throws IOException {
        this.listener = listener;
        // Engine parameters are built and sent first; only if the client accepts them is the
        // assessment itself started further down.
        TalEvalParams talEvalParams = getParams(mParams);
        boolean assessSetParam = talAssessClient.assessSetParam(talEvalParams);
        Loger.d(TAG, "设置测评配置：" + assessSetParam);
        // Cleared so that a cancel or stop from an earlier session does not affect this session,
        // and the scoring state of an earlier session is not reused.
        isCancelAtomic.set(false);
        isStopAtomic.set(false);
        lastReturnScore = 0;
        lastReturnScoreTime = 0;
        evaluationScoreResultList.clear();
        // Language and business type are cached per session because the callbacks and stop/cancel
        // logging use them after the map may have changed.
        isEnglish = SpeechEvaluationUtil.isEnglish(mParams);
        businessType = mParams.get("business_type");
        // If the client rejects the parameters nothing is started, but the listener and the session
        // flags have already been updated.
        if (assessSetParam) {
            // "0" selects the client's own listening mode; any other value, including a missing
            // key, selects the custom-fed mode, in which audio must be pushed through
            // transferData.
            String isNeedRecord = mParams.get("is_need_record");
            //测评文本参数
            JSONObject assessContent = getAssessContent(mParams);
            Loger.d(TAG, "设置离线测评参数：" + assessContent.toString());
            String talEvalParamsJson = JsonUtil.toJson(talEvalParams);
            Loger.d(TAG, "开始离线测评: " + talEvalParamsJson + " ,sid: " + getSid());
            JSONObject logObj = new JSONObject();
            try {
                logObj.put("talEvalParams", talEvalParamsJson);
                logObj.put("assessJsonObject", assessContent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The start log carries both the engine parameters and the assessment request, even if
            // one of the JSON puts above failed.
            SnoLogEval.putSpeechEvalStartOffline(businessType, isEnglish, logObj, getSid());
            if (TextUtils.equals(isNeedRecord, "0")) {
                // This flag decides in cancel() whether the client is cancelled or only told to
                // stop listening.
                isNeedRecordAtomic.set(true);
                talAssessClient.assessStartListening(assessContent.toString());
            } else {
                isNeedRecordAtomic.set(false);
                talAssessClient.assessStartWithCustom(assessContent.toString());
                if (listener != null) {
                    // In the custom-fed mode the caller gets onBeginOfSpeech here straight away;
                    // onAssessInitialLocalEngine also sends it whenever the client fires that
                    // callback.
                    listener.onBeginOfSpeech();
                }
            }
        }
    }

    /**
     * Fixes vadMaxSec at -1, the native server type and a single channel, and takes the pause and
     * start-silence timings, suffix penalty and language from the map through
     * SpeechEvaluationUtil; saveFilePath is null when "audio_path" is absent.
     */
    public TalEvalParams getParams(Map<String, String> initParams) {
        TalEvalParams talEvalParams = new TalEvalParams();
        talEvalParams.vadMaxSec = -1;
        talEvalParams.vadPauseSec = SpeechEvaluationUtil.getvad_pause_sec(initParams);
        talEvalParams.vadStSilSec = SpeechEvaluationUtil.getvad_st_sil_sec(initParams);
        talEvalParams.suffixPenalQuick = SpeechEvaluationUtil.getsuffix_penal_quick(initParams);
        talEvalParams.serverType = TalServerType.SERVER_TYPE_NATIVE;
        talEvalParams.languageType = SpeechEvaluationUtil.isEnglish(initParams) ?
                TalLanguageType.LANG_TYPE_EN : TalLanguageType.LANG_TYPE_ZH;
        talEvalParams.audioChanel = TalAudioChanel.CHANEL_SINGLE;
        talEvalParams.saveFilePath = initParams.get("audio_path");
        String userInfo = getUserInfo(initParams);
        if (!TextUtils.isEmpty(userInfo)) {
            talEvalParams.userInfo = userInfo;
        }
        return talEvalParams;
    }

    /**
     * 获取UserInfo
     */
    private String getUserInfo(Map<String, String> initParams) {
        // Builds a nested JSON object: user_info with type "1", the "user_info" parameter as
        // user_id and login true, scene_info with an access id looked up by business type,
        // device_info with type "3", and an empty note.
        JSONObject userInfoJsonObject = new JSONObject();
        try {
            JSONObject userInfo = new JSONObject();
            userInfo.put("type", "1");
            // With org.json, putting a null value removes the key, so a missing "user_info"
            // parameter leaves user_id out.
            userInfo.put("user_id", initParams.get("user_info"));
            userInfo.put("login", true);
            userInfoJsonObject.put("user_info", userInfo);
            JSONObject scene_info = new JSONObject();
            // The business type is read from the instance map mParams, not from initParams;
            // start() passes mParams, so in that path both are the same.
            scene_info.put("accessId", SignatureSDK.getAccessKeyId(mParams.get("business_type")));
            userInfoJsonObject.put("scene_info", scene_info);
            JSONObject device_info = new JSONObject();
            device_info.put("type", "3");
            userInfoJsonObject.put("device_info", device_info);
            JSONObject note = new JSONObject();
            userInfoJsonObject.put("note", note);
        } catch (JSONException e) {
            // On a JSON error the partly built object is still returned.
            e.printStackTrace();
        }
        return userInfoJsonObject.toString();
    }

    /**
     * 获取测评配置文本
     */
    private JSONObject getAssessContent(Map<String, String> initParams) {
        // Puts the reference text from "assess_ref" and the core type, grade tightness and pinyin
        // flag derived from the map; if any step throws, the fields already put are returned.
        JSONObject ret = new JSONObject();
        try {
            ret.put("text", initParams.get("assess_ref"));
            ret.put("core_type", SpeechEvaluationUtil.getCoreType(initParams));
            ret.put("grade_tight", SpeechEvaluationUtil.getgrade_tight(initParams));
            ret.put("is_pinyin", SpeechEvaluationUtil.getIsPinYin(initParams));
        } catch (Exception e) {
            Loger.e("获取信息失败：" + e.getMessage());
        }
        return ret;
    }

    /**
     * Pausing is not supported in this mode; the call does nothing.
     */
    @Override
    public void pause(boolean speak) {

    }

    @Override
    public void stop() {
        // If cancel() has already run, nothing happens; otherwise the first call marks the session
        // stopped, logs it and asks the client to stop listening, and later calls only log.
        Loger.d(TAG, "测评停止");
        if (isCancelAtomic.get()) {
            Loger.d(TAG, "录音 测评已经取消，不再停止");
        } else {
            if (!isStopAtomic.get()) {
                isStopAtomic.set(true);
                SnoLogEval.putWebSocketServiceStop(businessType, false, isEnglish, getSid());
                if (talAssessClient != null) {
                    talAssessClient.assessStopListening();
                }
            } else {
                Loger.d(TAG, "录音 测评已经停止，不再停止");
            }
        }
    }

    @Override
    public void cancel() {
        // Mirrors stop(): it does nothing after a stop, and the first call sets the cancel flag,
        // which from then on makes the result and error callbacks drop their output.
        Loger.d(TAG, "测评取消");
        if (isStopAtomic.get()) {
            Loger.d(TAG, "录音 测评已经停止，不再取消");
        } else {
            if (!isCancelAtomic.get()) {
                isCancelAtomic.set(true);
                SnoLogEval.putWebSocketServiceCancel(businessType, false, isEnglish, getSid());
                if (talAssessClient != null) {
                    // Listening mode cancels the client outright, while custom-fed mode only stops
                    // listening; in both cases the cancel flag already blocks any result that
                    // still arrives.
                    if (isNeedRecordAtomic.get()) {
                        talAssessClient.assessCancel();
                        Loger.d(TAG, "录音 测评取消");
                    } else {
                        talAssessClient.assessStopListening();
                        Loger.d(TAG, "RTC 测评停止");
                    }
                }
            } else {
                Loger.d(TAG, "录音 测评已经取消，不再取消");
            }
        }

    }

    /**
     * Audio as shorts is ignored; only the byte overload feeds the client.
     */
    @Override
    public void transferData(short[] data, int byteSize) {

    }

    @Override
    public void transferData(byte[] data, int byteSize) {
        // Bytes are passed straight to the client's custom decoder; this is the feed for sessions
        // started with assessStartWithCustom.
        if (talAssessClient != null) {
            talAssessClient.assessDecodeWithCustom(data, byteSize);
        }
    }

    @Override
    public void setPcmMakeProvider() {

    }

    @Override
    public void reSubmit() {

    }

    /**
     * Only detaches the listener; the client itself is left to its owner.
     */
    @Override
    public void release() {
        if (talAssessClient != null) {
            talAssessClient.unRegisterAssessListener();
        }
    }

    /**
     * Receives every client event; results are dropped once the session is cancelled, and partial
     * or final results are also dropped once a partial result has ended the session.
     */
    TalEvaluatorListener mTalEvaluatorListener = new TalEvaluatorListener() {
        @Override
        public void onAssessInitialLocalEngine() {
            Loger.d(TAG, "onAssessInitialLocalEngine()");
            if (listener != null) {
                listener.onBeginOfSpeech();
            }
            // Clearing the flag here lets a new session deliver results again after an earlier
            // partial result ended the previous one.
            isReturnResultAtomic.set(false);
        }

        @Override
        public void onAssessPartialResults(String s) {
            Loger.d(TAG, "onAssessPartialResults() partialResult:" + s);
            // The cancel check comes first, so after cancel() even an ending partial result is
            // neither logged nor delivered.
            if (listener != null && !isCancelAtomic.get()) {
                if (!isReturnResultAtomic.get()) {
                    ResultOnlineEntity entity = convertJson(mParams, s, false);
                    Loger.d(TAG, "onAssessPartialResults() 返回结果: "
                            + JsonUtil.toJson(entity));
                    // convertJson normally gives partials status 1. Status 0 comes from auto-stop
                    // or a passing rec score, and -100 comes from unparsable JSON or a missing
                    // data object. Both are
                    // treated as the end: logged, the result flag set, and stop() called before
                    // the entity is still delivered below.
                    if (entity.getStatus() == 0 || entity.getStatus() == -100) {
                        String businessType = mParams.get("business_type");
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // optInt and optString yield 0 and an empty string when "code" or
                            // "requestId" is absent, so logging does not fail on sparse payloads.
                            int resultCode = jsonObject.optInt("code");
                            String requestId = jsonObject.optString("requestId");
                            JSONObject data = jsonObject.optJSONObject("data");
                            String dataToString = data == null ? "" : data.toString();
                            if (entity.getStatus() == 0) {
                                //数组转字符串
                                String scoreResultString = SpeechEvaluationUtil.getTotalScoreResultString(evaluationScoreResultList);
                                SnoLogEval.putSpeechEvalSuccessOffline(businessType, isEnglish, 1,
                                        String.valueOf(resultCode), requestId, entity.getScore(), scoreResultString,
                                        dataToString, getSid(), "onAssessPartialResults", false);
                            } else if (entity.getStatus() == -100) {
                                SnoLogEval.putSpeechEvalErrorOffline(businessType, isEnglish,
                                        String.valueOf(resultCode), dataToString, requestId, getSid(), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Loger.d(TAG, "离线测评 完成，开始停止测评, status: " + entity.getStatus());
                        // The flag is set before stop() so that any partial or final result the
                        // client sends while stopping is dropped rather than delivered a second
                        // time.
                        isReturnResultAtomic.set(true);
                        stop();
                    }
                    listener.onResult(entity);
                } else {
                    Loger.d(TAG, "已经返回结果 不再返回中间结果：" + s);
                }
            } else {
                Loger.d(TAG, "已经取消 不再返回中间结果：" + s);
            }
        }

        @Override
        public void onAssessResults(String s) {
            Loger.d(TAG, "onAssessResults() result:" + s);
            if (listener != null && !isCancelAtomic.get()) {
                if (!isReturnResultAtomic.get()) {
                    // Unlike partials, a final result does not set the result flag or call stop();
                    // it is logged by status and always forwarded.
                    ResultOnlineEntity entity = convertJson(mParams, s, true);
                    try {
                        String businessType = mParams.get("business_type");
                        JSONObject jsonObject = new JSONObject(s);
                        int resultCode = jsonObject.optInt("code");
                        String requestId = jsonObject.optString("requestId");
                        JSONObject data = jsonObject.optJSONObject("data");
                        String dataToString = data == null ? "" : data.toString();
                        // A status of 1 on a final result, for example a rec type with empty rec
                        // text, is forwarded without a success or error log.
                        if (entity.getStatus() == 0) {
                            //数组转字符串
                            String scoreResultString = SpeechEvaluationUtil.getTotalScoreResultString(evaluationScoreResultList);
                            SnoLogEval.putSpeechEvalSuccessOffline(businessType, isEnglish, 1,
                                    String.valueOf(resultCode), requestId, entity.getScore(), scoreResultString,
                                    dataToString, getSid(), "onAssessResults", false);
                        } else if (entity.getStatus() == -100) {
                            SnoLogEval.putSpeechEvalErrorOffline(businessType, isEnglish,
                                    String.valueOf(resultCode), dataToString, requestId, getSid(), false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Loger.d(TAG, "onAssessResults() 返回结果: " + JsonUtil.toJson(entity));
                    listener.onResult(entity);
                } else {
                    Loger.d(TAG, "已经返回结果 不再返回最终结果：" + s);
                }
            } else {
                Loger.d(TAG, "已经取消 不再返回最终结果：" + s);
            }
        }

        @Override
        public void onAssessError(int i, String s) {
            // Every client error reaches the caller as status -100 with error number 1111; the
            // client's own code and message go only to the error log.
            Loger.e(TAG, "onAssessError() code: " + i + " ,msg: " + s);
            // This check ignores the result flag, so an error can still be delivered after a
            // partial result has ended the session.
            if (listener != null && !isCancelAtomic.get()) {
                ResultOnlineEntity entity = new ResultOnlineEntity();
                entity.setStatus(-100);
                entity.setErrorNo(1111);
                listener.onResult(entity);
                SnoLogEval.putSpeechEvalErrorOffline(mParams.get("business_type"), isEnglish,
                        String.valueOf(i), s, "", getSid(), false);
            } else {
                Loger.d(TAG, "已经取消 不再返回最终结果：code: " + i + " ,msg: " + s);
            }
        }

        @Override
        public void onStopListening() {
            Log.d(TAG, "onStopListening()");
        }

        @Override
        public void onVolumeUpdate(int i) {
            // Volume updates are forwarded even after cancel or stop, as long as a listener is
            // set.
            if (listener != null) {
                listener.onVolumeUpdate(i);
            }
        }
    };


    /**
     * Maps client JSON to an entity by core type: word and sentence types, rec types and multirec
     * types each set score and status differently, and any other core type leaves score 0 and the
     * entity's default status. Status 0 ends the session, and status 1 marks an ordinary partial
     * result. Auto-stop example with threshold 80 and 1.5 s: a partial scoring 85 at t=0 records
     * the score and returns 1, another 85 at t=1000 returns 1 with differenceTime 1000, and an 85
     * at t=1600 returns 0.
     */
    public ResultOnlineEntity convertJson(Map<String, String> initParams, String s, boolean isFinal) {
        try {
            JSONObject jsonObject = new JSONObject(s);
            // getJSONObject throws when "data" is missing, which sends control to the outer catch
            // and its -100 result.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            int duration = dataObject.optInt("speech_duration");
            int integrity = dataObject.optInt("integrity");
            int pronScore = dataObject.optInt("pron_score");
            ResultOnlineEntity entity = new ResultOnlineEntity();
            try {
                // speech_duration is divided by 1000 with truncation, so 2500 gives 2.
                entity.setSpeechDuration(duration / 1000);
            } catch (Exception e) {
                entity.setSpeechDuration(0);
            }
            entity.setPronScore(pronScore);
            JSONObject fluencyObject = dataObject.optJSONObject("fluency");
            if (fluencyObject != null) {
                entity.setFluencyScore(fluencyObject.optInt("overall"));
            }
            String rawType = dataObject.optString("core_type");
            int score = 0;
            if ("cn.word.score".equals(rawType) || "cn.snt.score".equals(rawType) || "en.word.score".equals(rawType) || "en.snt.score".equals(rawType)) {
                score = dataObject.optInt("total_score");
                entity.setLstPhonemeScore(SpeechEvaluationUtil.getPhoneScoreList(dataObject));
                if (isFinal) {
                    entity.setStatus(0);
                } else {
                    entity.setStatus(1);
                    // Whether the timed early stop applies is decided by the business type alone;
                    // other types only ever get status 1 on partials here.
                    if (SpeechEvaluationUtil.isAutoStopEval(initParams.get("business_type"))) {
                        float early_return_score = SpeechEvaluationUtil.getearly_return_score(initParams);
                        // A score below the threshold leaves the recorded best score and time
                        // untouched, so a dip does not restart the timer.
                        if (score < early_return_score) {
                            Loger.d(TAG, "未超过设置分数，当前分数：" + score + " ,early_return_score："
                                    + early_return_score);
                        } else {
                            // Only a strictly higher score restarts the timer; an equal or lower
                            // score counts time from the last rise.
                            if (lastReturnScore < score) {
                                Loger.d(TAG, "分数大于之前的分数，重新计时,当前分数：" + score);
                                lastReturnScore = score;
                                lastReturnScoreTime = System.currentTimeMillis();
                            } else {
                                long currentTimeMillis = System.currentTimeMillis();
                                long differenceTime = currentTimeMillis - lastReturnScoreTime;
                                float earlyReturnSec = SpeechEvaluationUtil.getearly_return_sec(initParams);
                                // Seconds are turned into milliseconds to compare with the elapsed
                                // time, so 1.5 becomes 1500.
                                float early_return_sec = earlyReturnSec * 1000;
                                if (differenceTime > early_return_sec) {
                                    entity.setStatus(0);
                                    Loger.d(TAG, "超过设置分数：" + score + " ，已经超过设置时间，" +
                                            (differenceTime / 1000f) + " 秒后开始自动截停");
                                } else {
                                    Loger.d(TAG, "超过设置分数：" + score + " ，未超过设置时间，" +
                                            (differenceTime / 1000f) + " 秒后开始自动截停");
                                }
                                entity.setDifferenceTime(differenceTime);
                            }
                        }
                    }
                }
            } else if ("cn.rec.score".equals(rawType) || "en.rec.score".equals(rawType)) {
                String recResult = dataObject.optString("rec");
                score = dataObject.optInt("total_score");
                if (!TextUtils.isEmpty(recResult)) {
                    // optInt defaults to 0 here, so a result with rec text but no "idx" counts as
                    // index 0 and can end the session.
                    int newSentenceIndex = dataObject.optInt("idx");
                    entity.setNewSenIdx(newSentenceIndex);
                    if (isFinal) {
                        entity.setStatus(0);
                    } else {
                        // A partial ends the session once it names a sentence and scores at least
                        // 60; for example idx 2 with score 60 gives status 0, while score 59 gives
                        // 1.
                        if (newSentenceIndex > -1 && score >= 60) {
                            entity.setStatus(0);
                        } else {
                            entity.setStatus(1);
                        }
                    }
                } else {
                    // With no rec text the status is 1 even on a final result, and the index is
                    // reported as -1.
                    entity.setNewSenIdx(-1);
                    entity.setStatus(1);
                }
            } else if ("en.multirec.score".equals(rawType) || "cn.multirec.score".equals(rawType)) {
                try {
                    JSONArray multirecValues = dataObject.optJSONArray("multirec");
                    if (multirecValues != null && multirecValues.length() > 0) {
                        // Only the first multirec entry is used; its idx defaults to -1 when
                        // absent, unlike the rec branch.
                        JSONObject obj = multirecValues.getJSONObject(0);
                        int index = obj.optInt("idx", -1);
                        score = obj.optInt("total_score");
                        String rec = obj.optString("rec");
                        //大写处理
                        if (!TextUtils.isEmpty(rec)) {
                            // The recognised text is upper-cased before it becomes the single
                            // phoneme-score entry.
                            rec = rec.toUpperCase();
                        }
                        List<PhoneScoreOnline> content = new ArrayList<>();
                        content.add(new PhoneScoreOnline(rec, score));
                        entity.setLstPhonemeScore(content);
                        entity.setNewSenIdx(index);
                        if (isFinal) {
                            entity.setStatus(0);
                        } else {
                            if (index > -1) {
                                // Only partial results with a real index are collected. This list
                                // is what the success log joins into its score string, and start()
                                // clears it.
                                evaluationScoreResultList.add(score);
                            }
                            entity.setStatus(1);
                        }
                    } else {
                        // An empty or missing multirec array reports index -1 and leaves the score
                        // at 0.
                        entity.setNewSenIdx(-1);
                        if (isFinal) {
                            entity.setStatus(0);
                        } else {
                            entity.setStatus(1);
                        }
                    }
                } catch (JSONException e) {
                    // A failure reading the first array element is swallowed, leaving the entity
                    // with whatever was already set and its default status.
                    e.printStackTrace();
                }
            }
            // The score is set last for every branch, so unknown core types and empty multirec
            // arrays report 0.
            entity.setScore(score);
            return entity;
        } catch (JSONException e) {
            // Malformed JSON or a missing data object yields an entity with status -100 and no
            // score, which callers treat
            // as a terminal error.
            e.printStackTrace();
            ResultOnlineEntity entity = new ResultOnlineEntity();
            entity.setStatus(-100);
            return entity;
        }
    }

    /**
     * A UUID string is never empty, so this returns the same instance id for every call.
     */
    public String getSid() {
        String sid = mSid.toString();
        return TextUtils.isEmpty(sid) ? "" : sid;
    }
}
