/*
 * Configures the native assessment or recognition engine and starts an offline session through the
 * TalOfflineSpeech built in the constructor. Evaluation checks the reference text, pushes VAD and
 * scoring parameters through talAsrJni, sets session parameters, and builds a keyword or
 * assessment model for the text, starting only when the build returns 0; otherwise the listener
 * gets error 1111. Recognition resets the recognizer and starts with recog set to "1" and no
 * reference text. Each start creates a fresh JavaTalAsrJni, stores it in the static field, and
 * hands it to TalOfflineSpeech before starting.
 */
package com.garrora.speech.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.IOException;

public class SpeechEvaluatorOffline extends SpeechEvaluatorBase {

    private Logger logger = LoggerFactory.getLogger(TAG);

    private TalOfflineSpeech talOfflineSpeech;

    /**
     * Kept in step with the TalOfflineSpeech instance by both the constructor and setLanguage.
     */
    private int language;

    public SpeechEvaluatorOffline(int language, Context context) {
        TAG = "SpeechEvaluatorOffline";
        this.context = context;
        this.language = language;
        speechEvaluatorInter = new TalOfflineSpeech(context);
        ((TalOfflineSpeech) speechEvaluatorInter).setLanguage(language);
    }

    /**
     * Returns null only for empty reference text; when the model build fails it still returns the
     * interface and reports the error only through the listener.
     */
    public SpeechEvaluatorInter startEvaluatorOffline(SpeechParamEntity speechParamEntity, final EvaluatorListener listener) {
        liveId = speechParamEntity.getLiveId();
        logger.d("new speech start evaluator offline param str: " + speechParamEntity.getStrEvaluator());
        if (TextUtils.isEmpty(speechParamEntity.getStrEvaluator())) {
            XesToastUtils.showToast("评测文本为空");
            // onBeginOfSpeech fires at once, while the 1106 error result is posted to the main
            // thread and so arrives after it, and after this method returns when called from the
            // main thread.
            listener.onBeginOfSpeech();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ResultEntity errorResult = new ResultEntity();
                    errorResult.setStatus(-100);
                    errorResult.setErrorNo(1106);
                    errorResult.setCurString("");
                    listener.onResult(errorResult);
                }
            });
            return null;
        }
        if (speechEvaluatorInter != null) {
            // Index 0 is always set to "1"; each later index takes the entity's value or a default
            // when it is null, for example vad_max_sec defaults to "30".
            talAsrJni.AssessSetParam(0, "1");
            talAsrJni.AssessSetParam(3, speechParamEntity.getVad_max_sec() == null ? "30" : speechParamEntity.getVad_max_sec());
            talAsrJni.AssessSetParam(4, speechParamEntity.getVad_pause_sec() == null ? "5" : speechParamEntity.getVad_pause_sec());
            talAsrJni.AssessSetParam(7, speechParamEntity.getLearning_stage() == null ? "-1" : speechParamEntity.getLearning_stage());
            talAsrJni.AssessSetParam(7, speechParamEntity.getLearning_stage() == null ? "-1" : speechParamEntity.getLearning_stage());
            talAsrJni.AssessSetParam(8, speechParamEntity.getEarly_return_sec() == null ? "5" : speechParamEntity.getEarly_return_sec());
            talAsrJni.AssessSetParam(9, speechParamEntity.getIsRct() == null ? "0" : speechParamEntity.getIsRct());
            talAsrJni.AssessSetParam(13, speechParamEntity.getVoiceless() == null ? "0" : speechParamEntity.getVoiceless());
            talAsrJni.AssessSetParam(15, speechParamEntity.getMult() == null ? "0" : speechParamEntity.getMult());
        }

        speechEvaluatorInter.clearParameter();

        //单词或句子。
        speechEvaluatorInter.setParameter("assess_ref", speechParamEntity.getStrEvaluator());
        //录音存储路径
        speechEvaluatorInter.setParameter("audio_path", speechParamEntity.getLocalSavePath());
        // The user id comes from the logged-in user's info entity, which is dereferenced without a
        // null check.
        speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());

        //是否保存录音文件。
        speechEvaluatorInter.setParameter("is_need_record", "" + speechParamEntity.getIsNeedRecord());
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        // Each session gets a new wrapper, also published in the static field, before any build or
        // decode call.
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        if (speechParamEntity.isMultRef()) {
            logger.d("new speech startEnglishEvaluatorOffline:Inter=offlineSpeechMult");
            speechEvaluatorInter.setParameter("multiple_ref", "1");
            javaTalAsrJni.setRefSen(speechParamEntity.getStrEvaluator());
            // Multiple-reference mode builds a keyword model from the text; 0 means success, and
            // only then is the wrapper handed over and the session started.
            int kwsResult = JavaTalAsrJni.KWSBuildJava(0, speechParamEntity.getStrEvaluator());
            if (kwsResult == 0) {
                ((TalOfflineSpeech) speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(speechEvaluatorInter, listener, speechParamEntity.getStrEvaluator());
            } else {
                ResultEntity errorResult = new ResultEntity();
                errorResult.setStatus(-100);
                errorResult.setErrorNo(1111);
                errorResult.setCurString(speechParamEntity.getStrEvaluator());
                listener.onResult(errorResult);
            }
        } else {
            logger.d("new speech startEnglishEvaluatorOffline:Inter=offlineSpeech");
            javaTalAsrJni.setRefSen(speechParamEntity.getStrEvaluator());
            // Single-reference mode builds an assessment model instead, with the same
            // 0-means-success check and 1111 error path.
            int javaAssessBuild = JavaTalAsrJni.AssessBuild(0, speechParamEntity.getStrEvaluator());
            if (javaAssessBuild == 0) {
                ((TalOfflineSpeech) speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
                startEvaluator(speechEvaluatorInter, listener, speechParamEntity.getStrEvaluator());
            } else {
                ResultEntity errorResult = new ResultEntity();
                errorResult.setStatus(-100);
                errorResult.setErrorNo(1111);
                errorResult.setCurString(speechParamEntity.getStrEvaluator());
                listener.onResult(errorResult);
            }
        }
        return speechEvaluatorInter;
    }

    public SpeechEvaluatorInter startEnglishRecognitionOffline(SpeechParamEntity speechParamEntity, final EvaluatorListener listener) {
        liveId = speechParamEntity.getLiveId();
        logger.d("new speech start recog offline");
        if (speechEvaluatorInter != null) {
            JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
            JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
            // The recognizer is reset before its VAD limits are set, defaulting to "30" for max
            // length and "5" for pause.
            javaTalAsrJni.RecogResetJava(1, 0);
            talAsrJni.RecogSetParam(0, speechParamEntity.getVad_max_sec() == null ? "30" : speechParamEntity.getVad_max_sec());
            talAsrJni.RecogSetParam(1, speechParamEntity.getVad_pause_sec() == null ? "5" : speechParamEntity.getVad_pause_sec());

            speechEvaluatorInter.clearParameter();
            //录音存储路径
            speechEvaluatorInter.setParameter("audio_path", speechParamEntity.getLocalSavePath());
            //识别模式
            speechEvaluatorInter.setParameter("recog", "1");
            speechEvaluatorInter.setParameter("uid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            //是否保存录音文件。
            speechEvaluatorInter.setParameter("is_need_record", "" + speechParamEntity.getIsNeedRecord());

            ((TalOfflineSpeech) speechEvaluatorInter).setJavaTalAsrJni(javaTalAsrJni);
            logger.d("new speech startSpeechRecognitionOffline:Inter=offlineSpeechRecog");
            // Recognition passes an empty reference string, so no model is built for this mode.
            startEvaluator(speechEvaluatorInter, listener, "");
        }
        return speechEvaluatorInter;
    }

    /**
     * Runs a separate CPU check with the recognizer reset and pause limit "1"; an IOException from
     * start is only printed, and results reach the listener through CheckCPUPerformance.
     */
    public void checkRecogCPUPerformance(EvaluatorListener listener) {
        logger.d("new speech checkRecogCPUPerformance");
        JavaTalAsrJni javaTalAsrJni = new JavaTalAsrJni();
        JavaTalAsrJni.javaTalAsrJni = javaTalAsrJni;
        javaTalAsrJni.RecogResetJava(1, 0);
        talAsrJni.RecogSetParam(0, "30");
        talAsrJni.RecogSetParam(1, "1");
        CheckCPUPerformance checkCPUPerformance = new CheckCPUPerformance(context);
        checkCPUPerformance.setJavaTalAsrJni(javaTalAsrJni);
        try {
            checkCPUPerformance.start(listener);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setPause(boolean pause) {
        ((TalOfflineSpeech) speechEvaluatorInter).setPause(pause);
    }


    public void setLanguage(int language) {
        this.language = language;
        ((TalOfflineSpeech) speechEvaluatorInter).setLanguage(language);
    }
}
