/*
 * A process-wide singleton that runs speech assessment and relays each event to courseware through
 * an IProtocolListener. A caller registers the listener with addListener and then calls setParams,
 * which stores the source and test type and sets up the speech delegate; only after that does
 * startRecognize do anything. Engine callbacks for speech start, volume and results become JSON
 * messages of the form {type, data} and go to transmitToCourseWare. Volume, wave, permission and
 * finish events also reach the listener directly. release frees the player and delegate, drops the
 * listener and clears the singleton, so the next getInstance yields a fresh object with default
 * settings.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.Manifest;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.IProtocolListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ContextUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.StudyLogUtil;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 单例模式
 */

public class AQManager {
    /**
     * The only receiver of events; each forwarding method checks it for null, so events are
     * dropped silently while none is registered.
     */
    private IProtocolListener mListener;
    private MediaPlayer mMediaPlayer;
    private SpeechManagerDelegate speechManagerDelegate;
    /**
     * Defaults to "1", which isEnglish treats as English; setParams turns null into "", which
     * makes isEnglish false.
     */
    private String sourceType = "1";
    /**
     * 1 sets up offline speech assessment and 2 online pinyin assessment; any other value leaves
     * the delegate without an assessment init.
     */
    private int testType;
    private String stuCouId;

    /**
     * volatile, so the double-checked locking in getInstance does not publish a partly built
     * instance to another thread.
     */
    private static volatile AQManager sInstance = null;

    public static AQManager getInstance() {
        if (sInstance == null) {
            synchronized (AQManager.class) {
                if (sInstance == null) {
                    sInstance = new AQManager();
                }
            }
        }
        return sInstance;
    }

    private AQManager() {
    }


    public void addListener(IProtocolListener listener) {
        // Replaces any earlier listener; only one can be registered at a time.
        this.mListener = listener;
    }

    public void setParams(String sourceType, int testType, String stuCouId) {
        this.sourceType = sourceType == null ? "" : sourceType;
        this.testType = testType;
        this.stuCouId = stuCouId;
        // Initialises the delegate on every call, so setParams must run before startRecognize, and
        // calling it again re-initialises it with the new test type.
        initSpeechManager();
    }

    /**
     * @description 初始化SpeechManager
     */
    private void initSpeechManager() {
        speechManagerDelegate = SpeechManagerDelegate.getInstance(ContextUtil.getContext());
        speechManagerDelegate.setUseNewSpeech(true);
        if (testType == 1) {
            StudyLogUtil.log("语音评测-->" + isEnglish());
            SpeechInitParam param = new SpeechInitParam("AQiuPractice", isEnglish(), AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOffline(param, null);
        } else if (testType == 2) {
            StudyLogUtil.log("拼音评测-->");
            SpeechInitParam param = new SpeechInitParam("PracticePinyin", isEnglish(), AppConfig.DEBUG);
            speechManagerDelegate.initSpeechAssessOnline(param, null);
        }
    }

    public boolean isPinYin() {
        return testType == 2;
    }

    public String getStuCouId() {
        return stuCouId == null ? "" : stuCouId;
    }

    public boolean isEnglish() {
        return "1".equals(sourceType);
    }

    /**
     * @description 开始识别
     */
    public void startRecognize(SpeechParam speechParam) {
        // Without a prior setParams the delegate is null, and the call returns without reporting
        // anything.
        if (speechManagerDelegate == null) {
            return;
        }
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                beginOfSpeech();
            }

            @Override
            public void onResult(String json) {
                Loger.d("AQManager", "测评返回：" + json);
                ResultEntityDelegate result = JsonUtil.GsonToBean(json, ResultEntityDelegate.class);
                int status = result.getStatus();
                // Joins the words of all phoneme scores with no separator into curString, which
                // onEvaluatorSuccess later sends as text; e.g. words "ni" and "hao" give "nihao".
                StringBuilder sb = new StringBuilder();
                if (null != result.getLstPhonemeScore() && result.getLstPhonemeScore().size() > 0) {
                    for (int i = 0; i < result.getLstPhonemeScore().size(); i++) {
                        sb.append(result.getLstPhonemeScore().get(i).getWord());
                    }
                }
                result.setCurString(sb.toString());
                onResultProcess(status, result);
            }

            @Override
            public void onVolumeUpdate(int volume) {
                // Each volume reading goes both to the courseware as a message and to the listener
                // directly.
                volumeUpdate(volume);
                setVolume(volume);
            }
        });
    }

    private void onEvaluatorSuccess(ResultEntityDelegate result, JSONObject data) {
        try {
            // Increments the sentence index stored on the result itself, and the sent value is
            // clamped to at least 1.
            result.setNewSenIdx(result.getNewSenIdx() + 1);
            data.put("sentenceNo", Math.max(result.getNewSenIdx(), 1));
            data.put("text", result.getCurString());
            data.put("accurateScore", result.getPronScore());
            data.put("fluencyScore", result.getFluencyScore());
            data.put("score", result.getScore());
            // Speech duration is rounded half up by getInt and then raised to at least 1, so 0.4
            // becomes 0 and is sent as 1, while 2.5 is sent as 3.
            data.put("voiceTime", Math.max(getInt(result.getSpeechDuration()), 1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onEvaluatorError(ResultEntityDelegate result, JSONObject data) {
        // Errors 1132 and 1134 share one toast and 1131 gets another; any other error number shows
        // no toast but is still reported.
        if (result.getErrorNo() == 1132 || result.getErrorNo() == 1134) {
            XesToastUtils.showToast("好像没网了，快检查一下!");
        } else if (result.getErrorNo() == 1131) {
            XesToastUtils.showToast("网络连接超时,请重新测评！");
        }
        try {
            // Overwrites the status already put by onResultProcess with the error number, and
            // sends fixed fallback values for score, sentence, duration and text.
            data.put("status", result.getErrorNo());
            data.put("score", 0);
            data.put("sentenceNo", 1);
            data.put("voiceTime", 1);
            data.put("text", "解析失败");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 评测结果处理
     */
    public void onResultProcess(int status, ResultEntityDelegate result) {
        try {
            // wbjs is the outer message; data is built separately and embedded as a JSON string
            // rather than a nested object.
            JSONObject wbjs = new JSONObject();
            JSONObject data = new JSONObject();
            wbjs.put("type", "onResult");
            data.put("status", status);
            // A status that counts as neither success nor error sends only status and termsScore.
            if (isEvaluatorSuccess(status)) {
                onEvaluatorSuccess(result, data);
            } else if (isEvaluatorError(status)) {
                onEvaluatorError(result, data);
            }
            // Builds one string of word:score pairs joined by commas; e.g. scores 80 for "ni" and
            // 90 for "hao" give termsScore ["ni:80,hao:90"], and no phonemes give an empty array.
            StringBuilder sb = new StringBuilder();
            if (null != result.getLstPhonemeScore() && result.getLstPhonemeScore().size() > 0) {
                for (int i = 0; i < result.getLstPhonemeScore().size(); i++) {
                    PhoneScoreDelegate phoneScoreEntity = result.getLstPhonemeScore().get(i);
                    if (i > 0) {
                        sb.append(",");
                    }
                    sb.append(phoneScoreEntity.getWord()).append(":").append(phoneScoreEntity.getScore());
                }
            }
            JSONArray termsScore = new JSONArray();
            if (sb.length() > 0) {
                termsScore.put(sb.toString());
            }
            data.put("termsScore", termsScore);
            wbjs.put("data", data.toString());
            StudyLogUtil.log("onResult" + wbjs.toString());
            transmitToCourseWare(wbjs.toString());
        } catch (Exception e) {
            e.printStackTrace();
            UmsAgentManager.umsAgentDebug(ContextUtil.getContext(), getClass().getSimpleName(), "onResult" + e.getMessage());
        }
    }

    /**
     * @return 是否测评成功
     */
    private boolean isEvaluatorSuccess(int status) {
        // Both test types accept status 0 or 1 as success, so any other testType never counts as
        // success.
        return (testType == 1 && (status == 0 || status == 1)) || (testType == 2 && (status == 0 || status == 1));
    }

    /**
     * @return 是否测评失败
     */
    private boolean isEvaluatorError(int status) {
        // Only status -100 counts as an error, and only for test types 1 and 2.
        return (testType == 1 && status == -100) || (testType == 2 && status == -100);
    }

    /**
     * @param volume 音量
     * @description 音量回调
     */
    private void volumeUpdate(int volume) {
        JSONObject wbjs = new JSONObject();
        try {
            wbjs.put("type", "volumeUpdate");
            JSONObject data = new JSONObject();
            data.put("volume", volume);
            // As in onResultProcess, data travels as a string, e.g.
            // {"type":"volumeUpdate","data":"{\"volume\":30}"}.
            wbjs.put("data", data.toString());
            transmitToCourseWare(wbjs.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setVolume(int volume) {
        if (mListener != null) {
            mListener.setVolume(volume);
        }
    }

    private void beginOfSpeech() {
        try {
            //发送开始录音
            JSONObject data1 = new JSONObject();
            // This message carries only a type and no data field.
            data1.put("type", "onBeginOfSpeech");
            transmitToCourseWare(data1.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 取消评测
     */
    public void cancelTranslate() {
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
    }


    /**
     * @param result 评测结果
     */
    public void transmitToCourseWare(String result) {
        // Every courseware message passes through here; with no listener it is dropped without
        // being logged.
        if (mListener != null) {
            Loger.d("AQManager: 测评发送给课件数据：" + result);
            mListener.transmitToCourseWare(result);
        }
    }

    public void startWave() {
        showSpeechVolume(true);
    }

    public void stopWave() {
        showSpeechVolume(false);
    }

    /**
     * @param isWave true 开始 false 停止
     */
    private void showSpeechVolume(boolean isWave) {
        if (mListener != null) {
            mListener.showSpeechVolume(isWave);
        }
    }


    /**
     * @description 完成结果
     */
    public void onFinished(String answer, long einTime) {
        if (mListener != null) {
            mListener.onFinished(answer, einTime);
        }
    }


    /**
     * @description 请求麦克风权限
     */
    public void checkPermission() {
        // When permission is already granted, control goes straight to startAudioPermission;
        // otherwise the outcome arrives later through the callback.
        if (!XesPermission.hasSelfPermission(ContextUtil.getContext(), Manifest.permission.RECORD_AUDIO)) {
            XesPermission.checkPermission(ContextUtil.getContext(), new PermissionCallback() {
                @Override
                public void onFinish() {
                    // Permission is checked again once the request finishes, and
                    // startAudioPermission runs only if it is now granted.
                    if (XesPermission.hasSelfPermission(ContextUtil.getContext(), Manifest.permission.RECORD_AUDIO)) {
                        startAudioPermission();
                    }
                }

                @Override
                public void onDeny(String permission, int position) {
                    // Goes through getInstance, so it reaches whichever instance is current when
                    // the denial arrives.
                    getInstance().audioPermissionDeny();
                }

                @Override
                public void onGuarantee(String permission, int position) {

                }
            }, new int[]{202});
        } else {
            startAudioPermission();
        }
    }

    public void startAudioPermission() {
        if (mListener != null) {
            mListener.startAudioPermission();
        }
        // Reports status 1 both to the listener and, as an onRequestPermissionResult message, to
        // the courseware.
        audioPermission(1);
    }

    /**
     * @param status 0 没有权限 1 有权限
     */
    public void audioPermission(int status) {
        if (mListener != null) {
            mListener.audioPermissionFinished(status);
        }
        JSONObject wbjs = new JSONObject();
        try {
            wbjs.put("type", "onRequestPermissionResult");
            JSONObject data = new JSONObject();
            data.put("status", status);
            wbjs.put("data", data.toString());
            transmitToCourseWare(wbjs.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void audioPermissionDeny() {
        audioPermission(0);
        //没有麦克风权限
        SpannableStringBuilder ssb = new SpannableStringBuilder("麦克风不可用，去设置");
        // The text has ten characters; the span from 7 to 10 colours its last three.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#EE264A")), 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (mListener != null) {
            mListener.audioPermissionDeny(ssb);
        }
    }

    /**
     * @description 播放开始录音提示音
     */
    public void playAudio() {
        // The player is created once and reused; if creation fails it stays null, the prompt is
        // skipped, and creation is tried again on the next call.
        if (mMediaPlayer == null) {
            mMediaPlayer = MediaPlayer.create(ContextUtil.getContext(), R.raw.aq_speech_audio_record_start);
            if (mMediaPlayer != null) {
                mMediaPlayer.setVolume(5F, 5F);
            }
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }

    }

    private int getInt(double speechDuration) {
        // Rounds half up to a whole number, e.g. 1.5 gives "2" and 1.49 gives "1", then parses
        // that text.
        String time = BigDecimal.valueOf(speechDuration).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        return Integer.parseInt(time);
    }

    public void release() {
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        } catch (Exception e) {
            Loger.e("资源资源 media player error: " + e.getMessage());
        }
        // Cancels before releasing, so any running assessment stops first.
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
            speechManagerDelegate.release();
            speechManagerDelegate = null;
        }
        if (mListener != null) {
            mListener = null;
        }
        // Clearing the singleton means a later getInstance builds a new object with sourceType
        // back at "1" and testType at 0, so setParams and addListener must be called again.
        sInstance = null;
    }
}
