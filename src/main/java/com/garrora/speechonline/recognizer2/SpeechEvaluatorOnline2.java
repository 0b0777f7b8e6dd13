/*
 * Runs one speech evaluation or recognition session at a time through a replaceable
 * SpeechEvaluatorInter. Each start method releases the current evaluator and creates a new one:
 * SpeechOffline for offline work, Speech otherwise. It then copies fields of a
 * SpeechOnlineParamEntity into named parameters and calls startEvaluator, which installs the PCM
 * provider and starts the evaluator with the caller's listener. Audio is pushed in afterwards with
 * transferData, and cancel, stop, reSubmit and setPause forward to whichever evaluator was started
 * last. startRecognitionOnline may instead hand the session to one of two ASR wrapper singletons
 * before falling back to Speech.
 */
package com.garrora.speechonline.recognizer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.client.TalAssessClient;
import com.garrora.speechonline.offline.SpeechOffline;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speechonline.utils.FileUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：语音评测
 */
public class SpeechEvaluatorOnline2 {

    public final static String TAG = "SpeechTalEvaluatorOnline";
    protected Context context;
    /**
     * Live id of the most recently started session; speechLoger adds it to its record only when it
     * is non-empty.
     */
    protected String liveId;
    /**
     * The evaluator of the most recent session. Every start method replaces it after releasing the
     * old one, and the forwarding methods do nothing while it is null.
     */
    protected SpeechEvaluatorInter speechEvaluatorInter;
    private Logger logger = LoggerFactory.getLogger(TAG);
    /**
     * Passed only to SpeechOffline; it stays null when the one-argument constructor is used.
     */
    private TalAssessClient talAssessClient;

    public SpeechEvaluatorOnline2(Context context) {
        this.context = context;
    }

    public SpeechEvaluatorOnline2(Context context, TalAssessClient talAssessClient) {
        this.context = context;
        this.talAssessClient = talAssessClient;
    }

    /**
     * 离线评测
     */
    public void startEvaluatorOffline(final SpeechOnlineParamEntity entity, final EvaluatorOnlineListener listener) {
        Loger.d(TAG, "startEvaluatorOffline");
        // Empty evaluation text ends the call early without touching the current evaluator. A
        // toast is shown and onBeginOfSpeech fires at once. A result with status -100 and error
        // number 1106 is posted to the main looper, so onResult runs on the main thread after
        // onBeginOfSpeech.
        if (TextUtils.isEmpty(entity.getStrEvaluator())) {
            logger.i("new speech  评测文本为空");
            XesToastUtils.showToast(context, "评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
                    resultOnlineEntity.setStatus(-100);
                    resultOnlineEntity.setErrorNo(1106);
                    listener.onResult(resultOnlineEntity);
                }
            });
            return;
        }
        //释放
        if (speechEvaluatorInter != null) {
            logger.i("释放离线测评监听");
            speechEvaluatorInter.release();
        }
        liveId = entity.getLiveId();
        speechEvaluatorInter = new SpeechOffline(talAssessClient);
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("audio_path", entity.getLocalSavePath());
        speechEvaluatorInter.setParameter("assess_ref", entity.getStrEvaluator());
        // Optional settings are passed only when the entity returns non-null. early_return_score,
        // suffix_penal_quick and grade_tight are set unconditionally.
        if (entity.getCompress() != null) {
            speechEvaluatorInter.setParameter("head_compress", entity.getCompress());
        }
        if (entity.getLongSpeech() != null) {
            speechEvaluatorInter.setParameter("is_long_speech", entity.getLongSpeech());
        }
        if (entity.getEarly_return_sec() != null) {
            speechEvaluatorInter.setParameter("early_return_sec", entity.getEarly_return_sec());
        }
        speechEvaluatorInter.setParameter("early_return_score", entity.getEarly_return_score());
        speechEvaluatorInter.setParameter("suffix_penal_quick", entity.getSuffix_penal_quick());
        speechEvaluatorInter.setParameter("grade_tight", entity.getGrade_tight());
        if (entity.getVad_pause_sec() != null) {
            speechEvaluatorInter.setParameter("vad_pause_sec", entity.getVad_pause_sec());
        }
        if (entity.getVad_st_sil_sec() != null) {
            speechEvaluatorInter.setParameter("vad_st_sil_sec", entity.getVad_st_sil_sec());
        }
        if (entity.getVad_max_sec() != null) {
            speechEvaluatorInter.setParameter("vad_max_sec", entity.getVad_max_sec());
        }
        if (entity.getMult() != null) {
            speechEvaluatorInter.setParameter("multi_sent_loop", entity.getMult());
        }
        if (entity.getAutoCut() != null) {
            speechEvaluatorInter.setParameter("auto_cut", entity.getAutoCut());
        }
        // Non-string values are turned into strings: the record type goes through String.valueOf,
        // and boolean flags become "1" or "0". For example, an English, non-pinyin entity gives
        // isEnglish "1" and is_pinyin "0".
        speechEvaluatorInter.setParameter("recordType", String.valueOf(entity.getRecogType()));
        speechEvaluatorInter.setParameter("isEnglish", entity.isEnglish() ? "1" : "0");
        speechEvaluatorInter.setParameter("is_need_record", "" + entity.getIsNeedRecord());
        speechEvaluatorInter.setParameter("business_type", entity.getEventType());
        speechEvaluatorInter.setParameter("evaluator_core_type", entity.getEvaluatorCoreType());
        speechEvaluatorInter.setParameter("user_info", entity.getStuid());
        speechEvaluatorInter.setParameter("is_pinyin", entity.isPinYin() ? "1" : "0");
        // speechLocalFile points the evaluator at the app's "speech" directory as returned by
        // FileUtil.getFileDir.
        String cacheDir = FileUtil.getFileDir(context, "speech");
        speechEvaluatorInter.setParameter("speechLocalFile", cacheDir);
        startEvaluator(speechEvaluatorInter, listener);
    }

    /**
     * 在线评测
     */
    public void startEvaluatorOnline(final SpeechOnlineParamEntity entity, final EvaluatorOnlineListener listener) {
        // Same early exit as the offline path: empty text yields error 1106 on the main looper and
        // leaves the previous evaluator in place.
        if (TextUtils.isEmpty(entity.getStrEvaluator())) {
            logger.i("new speech  评测文本为空");
            XesToastUtils.showToast(context, "评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
                    resultOnlineEntity.setStatus(-100);
                    resultOnlineEntity.setErrorNo(1106);
                    listener.onResult(resultOnlineEntity);
                }
            });
            return;
        }
        //释放
        if (speechEvaluatorInter != null) {
            logger.i("释放在线测评监听");
            speechEvaluatorInter.release();
        }
        liveId = entity.getLiveId();
        // Online sessions use Speech instead of SpeechOffline; the parameters that follow are the
        // same ones the offline path sets.
        speechEvaluatorInter = new Speech();
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("audio_path", entity.getLocalSavePath());
        speechEvaluatorInter.setParameter("assess_ref", entity.getStrEvaluator());
        if (entity.getCompress() != null) {
            speechEvaluatorInter.setParameter("head_compress", entity.getCompress());
        }
        if (entity.getLongSpeech() != null) {
            speechEvaluatorInter.setParameter("is_long_speech", entity.getLongSpeech());
        }
        if (entity.getEarly_return_sec() != null) {
            speechEvaluatorInter.setParameter("early_return_sec", entity.getEarly_return_sec());
        }
        speechEvaluatorInter.setParameter("early_return_score", entity.getEarly_return_score());
        speechEvaluatorInter.setParameter("suffix_penal_quick", entity.getSuffix_penal_quick());
        speechEvaluatorInter.setParameter("grade_tight", entity.getGrade_tight());
        if (entity.getVad_pause_sec() != null) {
            speechEvaluatorInter.setParameter("vad_pause_sec", entity.getVad_pause_sec());
        }
        if (entity.getVad_st_sil_sec() != null) {
            speechEvaluatorInter.setParameter("vad_st_sil_sec", entity.getVad_st_sil_sec());
        }
        if (entity.getVad_max_sec() != null) {
            speechEvaluatorInter.setParameter("vad_max_sec", entity.getVad_max_sec());
        }
        if (entity.getMult() != null) {
            speechEvaluatorInter.setParameter("multi_sent_loop", entity.getMult());
        }
        if (entity.getAutoCut() != null) {
            speechEvaluatorInter.setParameter("auto_cut", entity.getAutoCut());
        }
        speechEvaluatorInter.setParameter("recordType", String.valueOf(entity.getRecogType()));
        speechEvaluatorInter.setParameter("isEnglish", entity.isEnglish() ? "1" : "0");
        speechEvaluatorInter.setParameter("is_need_record", "" + entity.getIsNeedRecord());
        speechEvaluatorInter.setParameter("business_type", entity.getEventType());
        speechEvaluatorInter.setParameter("evaluator_core_type", entity.getEvaluatorCoreType());
        speechEvaluatorInter.setParameter("user_info", entity.getStuid());
        speechEvaluatorInter.setParameter("is_pinyin", entity.isPinYin() ? "1" : "0");
        String cacheDir = FileUtil.getFileDir(context, "speech");
        speechEvaluatorInter.setParameter("speechLocalFile", cacheDir);
        startEvaluator(speechEvaluatorInter, listener);
    }


    /**
     * 在线评测
     */
    public void startEvaluatorOnline2(final SpeechOnlineParamEntity entity, final EvaluatorOnlineListener listener) {
        //释放
        if (speechEvaluatorInter != null) {
            logger.i("释放监听");
            speechEvaluatorInter.release();
        }
        // Unlike the other two evaluation methods, there is no empty-text check here, so an empty
        // assess_ref is passed on to Speech as it is.
        liveId = entity.getLiveId();
        speechEvaluatorInter = new Speech();
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("audio_path", entity.getLocalSavePath());
        speechEvaluatorInter.setParameter("assess_ref", entity.getStrEvaluator());
        if (entity.getCompress() != null) {
            speechEvaluatorInter.setParameter("head_compress", entity.getCompress());
        }
        if (entity.getLongSpeech() != null) {
            speechEvaluatorInter.setParameter("is_long_speech", entity.getLongSpeech());
        }
        if (entity.getEarly_return_sec() != null) {
            speechEvaluatorInter.setParameter("early_return_sec", entity.getEarly_return_sec());
        }
        speechEvaluatorInter.setParameter("early_return_score", entity.getEarly_return_score());
        speechEvaluatorInter.setParameter("suffix_penal_quick", entity.getSuffix_penal_quick());
        speechEvaluatorInter.setParameter("grade_tight", entity.getGrade_tight());
        if (entity.getVad_pause_sec() != null) {
            speechEvaluatorInter.setParameter("vad_pause_sec", entity.getVad_pause_sec());
        }
        if (entity.getVad_st_sil_sec() != null) {
            speechEvaluatorInter.setParameter("vad_st_sil_sec", entity.getVad_st_sil_sec());
        }
        if (entity.getVad_max_sec() != null) {
            speechEvaluatorInter.setParameter("vad_max_sec", entity.getVad_max_sec());
        }
        if (entity.getMult() != null) {
            speechEvaluatorInter.setParameter("multi_sent_loop", entity.getMult());
        }
        if (entity.getAutoCut() != null) {
            speechEvaluatorInter.setParameter("auto_cut", entity.getAutoCut());
        }
        speechEvaluatorInter.setParameter("recordType", String.valueOf(entity.getRecogType()));
        speechEvaluatorInter.setParameter("isEnglish", entity.isEnglish() ? "1" : "0");
        speechEvaluatorInter.setParameter("is_need_record", "" + entity.getIsNeedRecord());
        speechEvaluatorInter.setParameter("business_type", entity.getEventType());
        speechEvaluatorInter.setParameter("evaluator_core_type", entity.getEvaluatorCoreType());
        // Adds the oral-evaluation fields subject, type, grade and question on top of the usual
        // online set; these four are set without null checks.
        speechEvaluatorInter.setParameter("subject", entity.getOral_eval_subject());
        speechEvaluatorInter.setParameter("type", entity.getOral_eval_type());
        speechEvaluatorInter.setParameter("grade", entity.getOral_eval_grade());
        speechEvaluatorInter.setParameter("question", entity.getOral_eval_question());
        // keyword is sent only when present and non-empty, serialized with JsonUtil.toJson into a
        // single parameter value.
        if (entity.getOral_eval_keyword() != null && !entity.getOral_eval_keyword().isEmpty()) {
            speechEvaluatorInter.setParameter("keyword", JsonUtil.toJson(entity.getOral_eval_keyword()));
        }
        speechEvaluatorInter.setParameter("user_info", entity.getStuid());
        speechEvaluatorInter.setParameter("is_pinyin", entity.isPinYin() ? "1" : "0");
        String cacheDir = FileUtil.getFileDir(context, "speech");
        speechEvaluatorInter.setParameter("speechLocalFile", cacheDir);
        startEvaluator(speechEvaluatorInter, listener);
    }

    /**
     * 在线识别, 只做识别, 不做评测：依次尝试华为、先声，最后走默认识别
     */
    public void startRecognitionOnline(final SpeechOnlineParamEntity entity, final EvaluatorOnlineListener listener) {
        // 是否用华为
        if (SpeechManager2.isIsDebug() || entity.isAllowUseHwAsr()) {
            // In debug mode, or when the entity allows it, the first wrapper singleton takes the
            // session and the method returns. If starting it throws, the exception is logged and
            // the next option is tried.
            try {
                logger.i("走华为在线识别");
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "OnlineRecog", "start use Huawei");
                HuaweiAsrWrapper.getInstance().startRecogonize(entity, listener);
                return;
            } catch (Exception e) {
                logger.i(e.toString());
                e.printStackTrace();
            }
        }

        // 是否用先声
        if (SpeechManager2.isIsDebug() || entity.isAllowUseXSAsr()) {
            // The second wrapper is tried the same way under its own allow flag. In debug mode it
            // is therefore reached only when the first wrapper threw.
            try {
                logger.i("走先声在线识别");
                UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "OnlineRecog", "start use Huawei");
                XianShengAsrWrapper.getInstance().startRecogonize(entity, listener);
                return;
            } catch (Exception e) {
                logger.i(e.toString());
                e.printStackTrace();
            }
        }

        // The default path is reached only when neither wrapper started. It sets just five
        // parameters and no assess_ref, because it only recognizes speech and does not score it.
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "OnlineRecog", "start use tal");
        logger.i("走默认在线识别");
        liveId = entity.getLiveId();

        if (speechEvaluatorInter != null) {
            logger.i("释放在线识别监听");
            speechEvaluatorInter.release();
        }

        speechEvaluatorInter = new Speech();
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter("audio_path", entity.getLocalSavePath());
        speechEvaluatorInter.setParameter("isEnglish", entity.isEnglish() ? "1" : "0");
        speechEvaluatorInter.setParameter("recordType", String.valueOf(entity.getRecogType()));
        speechEvaluatorInter.setParameter("is_need_record", String.valueOf(entity.getIsNeedRecord()));
        speechEvaluatorInter.setParameter("business_type", entity.getEventType());
        startEvaluator(speechEvaluatorInter, listener);
    }

    /**
     * setPcmMakeProvider runs before start. An IOException from either call is logged, sent to the
     * crash reporter and not rethrown; other exceptions propagate to the caller of the start
     * method.
     */
    protected void startEvaluator(final SpeechEvaluatorInter speechEvaluatorInter, final EvaluatorOnlineListener listener) {
        try {
            logger.d("new speech startEvaluator 开始");
            speechEvaluatorInter.setPcmMakeProvider();
            speechEvaluatorInter.start(listener);
        } catch (IOException e) {
            logger.e("new speech startEvaluator", e);
            CrashReport.postCatchedException(e);
        }
    }

    /**
     * 传数据
     */
    public void transferData(byte[] vBuffer, int length) {
        // Audio is silently dropped while no evaluator has been started.
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.transferData(vBuffer, length);
        }
    }

    /**
     * 传数据
     */
    public void transferData(short[] vBuffer, int length) {
        // Same forwarding as the byte[] overload, for 16-bit samples; dropped when no evaluator
        // exists.
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.transferData(vBuffer, length);
        }
    }


    public void cancel() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.cancel();
        }
        // The first wrapper singleton is cancelled on every call, whether or not
        // startRecognitionOnline handed the session to it.
        HuaweiAsrWrapper.getInstance().cancel();
    }

    /**
     * 重新提交
     */
    public void reSubmit() {
        // Only the evaluator field is resubmitted; the wrapper singletons are not involved.
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.reSubmit();
        }
    }

    public void stop() {
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.stop();
        }
        // stop always calls stopSpeech on the second wrapper. The first wrapper is not touched by
        // stop, and the second is not touched by cancel.
        XianShengAsrWrapper.getInstance().stopSpeech();
    }

    /**
     * Builds one analytics record with liveid only when set, ex as "Y" or "N" from isExpected, and
     * fixed "1" values for sno, expect and stable. It also records the current time in
     * milliseconds as clits, then logs the record and sends it under event id 1000034.
     */
    private void speechLoger(boolean isExpected) {
        Map<String, String> logHashMap = new HashMap<>();
        if (!TextUtils.isEmpty(liveId)) {
            logHashMap.put("liveid", liveId);
        }
        logHashMap.put("sno", "1");
        logHashMap.put("ex", isExpected ? "Y" : "N");
        logHashMap.put("expect", "1");
        logHashMap.put("clits", "" + System.currentTimeMillis());
        logHashMap.put("stable", "1");
        logger.i("" + logHashMap.toString());
        UmsAgentManager.umsAgentOtherBusiness(ContextManager.getContext(), "1000034", "a.gif", logHashMap);
    }

    public void setPause(boolean pause) {
        // Pausing reaches only the evaluator field, not a session running on either wrapper
        // singleton.
        if (speechEvaluatorInter != null) {
            speechEvaluatorInter.pause(pause);
        }
    }
}
