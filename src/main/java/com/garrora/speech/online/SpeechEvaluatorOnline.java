/*
 * Sets up the shared speech engine for one online session and starts it, in one of two modes:
 * scoring a reference text, or recognition with a fixed reference. Both entry points follow the
 * same path. They record the live id, wipe the engine's earlier parameters and set the server
 * address, audio path, pid and user id. They add whatever optional settings the parameter entity
 * holds, then hand off to the inherited startEvaluator. Results reach the EvaluatorListener passed
 * in. Both modes reuse one engine object, so each start replaces the parameters the previous start
 * left.
 */
package com.garrora.speech.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrora.speech.speechrecognizer.EvaluatorConstant;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorBase;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.speechrecognizer.TalSpeech;
import com.evrirex.common.business.UserBll;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Description:  评测器
 */
public class SpeechEvaluatorOnline extends SpeechEvaluatorBase {

    private Logger logger = LoggerFactory.getLogger(TAG);

    /**
     * Sets the inherited tag and context and creates the single TalSpeech engine that every later
     * start call configures.
     */
    public SpeechEvaluatorOnline(Context context) {
        TAG = "SpeechEvaluatorOnline";
        speechEvaluatorInter = new TalSpeech(context);
        this.context = context;
    }

    /**
     * Starts scoring of the text from getStrEvaluator. With a null or empty text the engine is
     * never touched. The caller gets onBeginOfSpeech at once on its own thread. Then a
     * ResultEntity with status -100 and error number 1106 is posted to the main thread, so
     * onResult always comes after onBeginOfSpeech and runs on the main thread.
     */
    public void startEvaluatorOnline(SpeechParamEntity paramEntity,
                                     final EvaluatorListener listener) {
        liveId = paramEntity.getLiveId();// 记录liveId
        logger.d("new speech start evaluator online param: str" + paramEntity.getStrEvaluator() + " pid: " + paramEntity.getPid());
        if (TextUtils.isEmpty(paramEntity.getStrEvaluator())) {
            logger.i("new speech  评测文本为空");
            XesToastUtils.showToast("评测文本为空");
            listener.onBeginOfSpeech();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ResultEntity entity = new ResultEntity();
                    entity.setStatus(-100);
                    entity.setErrorNo(1106);
                    listener.onResult(entity);
                }
            }
            );
            return;
        }
        // Clearing first drops keys left by an earlier start, such as long speech or course id.
        // The optional keys below are set only when present, so without this clear they would
        // carry into this session.
        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_URL, "wss://asr.evaluator.example/wsAd");
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_AUDIO_PATH, paramEntity.getLocalSavePath());
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_ASSESS_REF, paramEntity.getStrEvaluator());
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_PID, paramEntity.getPid());
        // Concatenating with an empty string sends the value's text form, so the engine gets a
        // string whatever type the entity uses.
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_IS_NEED_RECORD, paramEntity.getIsNeedRecord() + "");
        if (paramEntity.getCompress() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_HEAD_COMPRESS, paramEntity.getCompress());
        }
        // The flag is sent as "1" or "0", not as true or false.
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_MULT_REF, paramEntity.isMultRef() ? "1" : "0");
        // Each optional setting below is written only when the entity holds a non-null value, so
        // an unset field leaves the key absent rather than set to null.
        if (paramEntity.getLongSpeech() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_IS_LONGSPEECH, paramEntity.getLongSpeech());
        }
        if (paramEntity.getEarly_return_sec() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_EARLY_RETURN_SEC, paramEntity.getEarly_return_sec());
        }
        if (paramEntity.getVad_pause_sec()!= null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_VAD_PAUSE_SEC, paramEntity.getVad_pause_sec());
        }
        if (paramEntity.getVad_max_sec() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_VAD_MAX_SEC, paramEntity.getVad_max_sec());
        }
        if(paramEntity.getMult() != null)
            speechEvaluatorInter.setParameter(EvaluatorConstant.ASSESS_PARAM_MULTIPLE, paramEntity.getMult());
        if(paramEntity.getCourse_id() != null)
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_COURSE_ID, paramEntity.getCourse_id());
        // Reads the signed-in user's student id from UserBll on every start.
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_USER_ID, UserBll.getInstance().getMyUserInfoEntity().getStuId());
        // Learning stage is always an empty string here; wherever an empty value reaches
        // HttpCallable, it is left out of the JSON header.
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_LEARN_STAGE,"");
        // The reference text is passed to startEvaluator as well as being set under
        // EXTRA_ASSESS_REF.
        startEvaluator(speechEvaluatorInter, listener, paramEntity.getStrEvaluator());
    }

    /**
     * Starts plain recognition with no check on any text. The reference is fixed to "b", the frame
     * count is always set, and the real-time and post-process flags are optional. startEvaluator
     * gets null instead of a text. No course id, speech limits or learning stage are set, and
     * clearParameter ensures none remain from an earlier scoring session.
     */
    public void startRecognitionOnline(SpeechParamEntity paramEntity,
                                       final EvaluatorListener listener) {
        liveId = paramEntity.getLiveId();// 记录liveId
        logger.d("new speech start evaluator online pid:" + paramEntity.getPid());

        speechEvaluatorInter.clearParameter();
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_URL, "wss://asr.evaluator.example/wsAd");
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_AUDIO_PATH, paramEntity.getLocalSavePath());
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_PID, paramEntity.getPid());
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_MULT_REF, paramEntity.isMultRef() ? "1" : "0");
        speechEvaluatorInter.setParameter(EvaluatorConstant.FRAME_COUNT, paramEntity.getFrameCount());
        if (paramEntity.getRealtime() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.IS_REAL_TIME, paramEntity.getRealtime());
        }
        if (paramEntity.getPostProcess() != null) {
            speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_POST_PROCESS, paramEntity.getPostProcess());
        }
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_IS_NEED_RECORD, paramEntity.getIsNeedRecord() + "");
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_ASSESS_REF, "b");
        speechEvaluatorInter.setParameter(EvaluatorConstant.EXTRA_USER_ID, UserBll.getInstance().getMyUserInfoEntity().getStuId());
        startEvaluator(speechEvaluatorInter, listener, null);
    }

}
