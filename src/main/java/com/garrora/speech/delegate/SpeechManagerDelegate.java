/*
 * Provides one shared entry point for speech evaluation that sends every request to one of two
 * engines: the older SpeechUtils engine or the newer SpeechManager3 engine, which can run online
 * or offline. One of the init methods must run first. It records the chosen engine, language,
 * debug and online flags in static atomics, then prepares that engine. startSpeechLib turns a
 * SpeechParam into that engine's parameter entity and starts it. On the new engine, a request made
 * before init succeeds is queued and started from the success callback. cancel, stop, pause and
 * transferData are routed by the same engine flag, and the new engine switches between offline and
 * online when init fails or the online service keeps returning error 1401.
 */
package com.garrora.speech.delegate;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechParamEntity;
import com.garrora.speech.utils.SpeechEvaluatorUtils;
import com.garrora.speech.utils.SpeechUtils;
import com.garrora.speechonline.offline.OnFileSuccess;
import com.garrora.speechonline.recognizer2.SpeechManager3;
import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.speechrecognizer.SpeechOnlineParamEntity;
import com.garrora.speechonline.utils.SpeechUmsAgent;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @description:智能点评业务细分 调用的当前业务所需 的辅助类
 */
public class SpeechManagerDelegate {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully built object.
     */
    private static volatile SpeechManagerDelegate instance;
    private Context mContext;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    //老引擎
    protected SpeechUtils mSpeechUtils;
    /**
     * Old-engine request, rebuilt by each startSpeechAssess call and read by startOldEval.
     */
    protected SpeechParamEntity mParam;
    //新引擎
    private SpeechManager3 speechManager;

    /**
     * Cleared at the start of every init and set true only by the new engine's success callback;
     * startSpeechAssessNew reads it to choose between starting now and queueing.
     */
    private AtomicBoolean speechInitSuccess = new AtomicBoolean(false);
    /**
     * Latest new-engine request. startNewEval reads this field rather than taking a parameter, so
     * whoever calls it must assign the field first.
     */
    private SpeechOnlineParamEntity mSpeechOnlineParam;
    /**
     * Requests queued while new-engine init is pending; drained by the init success callback.
     */
    private List<SpeechOnlineParamEntity> speechParamList = new ArrayList<>(1);
    /**
     * Listener kept with the queued requests so the success callback can start the evaluation with
     * it.
     */
    private EvaluatorDelegateListener evaluatorDelegateListener;

    /**
     * The context from the first call is the one kept; contexts passed on later calls are ignored.
     */
    public static SpeechManagerDelegate getInstance(Context context) {
        if (instance == null) {
            synchronized (SpeechManagerDelegate.class) {
                if (instance == null) {
                    instance = new SpeechManagerDelegate(context);
                }
            }
        }
        return instance;
    }

    private SpeechManagerDelegate(Context context) {
        this.mContext = context;
    }

    public void setUseNewSpeech(boolean useNewEval) {
        logger.d("初始化测评服务 isUseNewEval："+useNewEval);
        isUseNewEvalConfigAtomic.set(true);
    }

    /**
     * 老测评库 初始化
     *
     * @param isEnglish 是否 是英文题目
     */
    private void initSpeechAssessOld(boolean isEnglish, OnFileSuccessDelegate callBack) {
        // If no context is held, this returns without preparing anything and the callback never
        // fires.
        if (mSpeechUtils == null) {
            if (mContext != null) {
                mSpeechUtils = SpeechUtils.getInstance(mContext.getApplicationContext());
            } else {
                return;
            }
        }
        // Language code is 1 for English and 0 otherwise; load progress is ignored and only
        // success or failure reaches the caller.
        mSpeechUtils.prepar(isEnglish ? 1 : 0, new SpeechEvaluatorUtils.OnFileSuccess() {
            @Override
            public void onFileInit(int process) {
            }

            @Override
            public void onFileSuccess() {
                if (callBack != null) {
                    callBack.onFileSuccess();
                }
            }

            @Override
            public void onFileFail() {
                if (callBack != null) {
                    callBack.onFileFail();
                }
            }
        });
    }

    /**
     * 新测评库 初始化
     *
     * @param isEnglish 是否 是英文题目
     */
    private void initSpeechAssessNew(boolean isEnglish, boolean isUseOnline, boolean isDebug, OnFileSuccessDelegate callBack) {
        if (speechManager == null) {
            if (mContext != null) {
                speechManager = SpeechManager3.getInstance(mContext.getApplicationContext());
            } else {
                return;
            }
        }
        logger.d("初始化新测评服务 isEnglish："+isEnglish);
        // The new engine gets the same 1/0 language code, a fixed "VoiceEvaluation" tag and the
        // online flag that picks its online or offline recognizer.
        speechManager.initSpeech((isEnglish ? 1 : 0), "VoiceEvaluation", isUseOnline, isDebug, new OnFileSuccess() {
            @Override
            public void onFileSuccess() {
                if (callBack != null) {
                    callBack.onFileSuccess();
                }
                // The flag is set only after the caller's callback returns, so a start request
                // made inside that callback is still queued, and the drain just below starts it.
                speechInitSuccess.set(true);
                if (!speechParamList.isEmpty()) {
                    logger.d("测评 初始化成功，获取到缓存数据，开始测评");
                    // Only the latest queued request is started, and older ones are dropped. Its
                    // recognition type is recomputed because isUseOnlineRecognizer may have
                    // flipped to online during the init fallback after this request was queued.
                    SpeechOnlineParamEntity speechOnlineParamEntity = speechParamList.remove(speechParamList.size() - 1);
                    speechParamList.clear();
                    mSpeechOnlineParam = speechOnlineParamEntity;
                    speechOnlineParamEntity.setRecogType(getRecogTypeNew(SpeechManagerDelegate.isEnglishAtomic.get()));
                    startNewEval(evaluatorDelegateListener);
                }
            }

            @Override
            public void onFileFail() {
                if (callBack != null) {
                    callBack.onFileFail();
                }
                // Every failure clears readiness, so later start requests keep queueing until some
                // init succeeds.
                speechInitSuccess.set(false);
                // Fallback runs in one direction only: a failed offline init retries once online
                // with the same callback, while a failed online init stops here. Example: offline
                // fails, the caller gets onFileFail, the flag becomes true and init reruns online;
                // if that fails too, the caller gets a second onFileFail and nothing more happens.
                if (!isUseOnlineRecognizer.get()) {
                    isUseOnlineRecognizer.set(true);
                    Loger.d("离线测评库 初始化失败，转在线测评");
                    initSpeechAssessNew(isEnglishAtomic.get(), isUseOnlineRecognizer.get(), isDebugAtomic.get(), callBack);
                }
            }
        });
    }


    /**
     * Always asks for the offline recognizer and uses the configured engine choice as is; param is
     * dereferenced at once, so it must not be null.
     */
    public void initSpeechAssessOffline(SpeechInitParam param, OnFileSuccessDelegate callBack) {
        boolean isUseNewEval = isUseNewEvalConfigAtomic.get();
        initSpeechAssess(isUseNewEval, param.isEnglish(), param.isDebug(), false, callBack);
    }

    /**
     * A null param returns without calling the callback.
     */
    public void initSpeechAssessOnline(SpeechInitParam param, OnFileSuccessDelegate callBack) {
        if (param == null) {
            return;
        }
        boolean isUseNewEval = isUseNewEvalConfigAtomic.get();

        //未开启新测评配置，但当前题目不支持老测评时，仍使用新测评引擎
        if(!isUseNewEval && !isSupportUseOldEval(param.getBusinessType(), param.isEnglish())){
            isUseNewEval = true;
        }
        initSpeechAssess(isUseNewEval, param.isEnglish(), param.isDebug(), true, callBack);
    }

    private static boolean isUseOnline() {
        try {
            Class<?> clazz = Class.forName("com.evrirex.common.util.AiSpeechEvalUtil");
            Method method = clazz.getDeclaredMethod("isUseNewOnlineSpeechEval");
            boolean useOnline = (Boolean) method.invoke("");
            return useOnline;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * These flags are static, so they are shared by the whole process and hold the settings of the
     * most recent init. The fallback paths change them later.
     */
    private static AtomicBoolean isEnglishAtomic = new AtomicBoolean(false);
    /**
     * The configured engine choice, default true; isUseNewEvalAtomic below holds the engine the
     * last init actually used, which is what the routing methods read.
     */
    private static AtomicBoolean isUseNewEvalConfigAtomic = new AtomicBoolean(true);
    private static AtomicBoolean isUseNewEvalAtomic = new AtomicBoolean(false);
    private static AtomicBoolean isDebugAtomic = new AtomicBoolean(false);
    /**
     * Picks online or offline recognition for the new engine; the fallbacks flip it, and
     * getRecogTypeNew reads it for each request.
     */
    private static AtomicBoolean isUseOnlineRecognizer = new AtomicBoolean(true);

    /**
     * 初始化 测评库
     *
     * @param isEnglish 是否是 英文测评
     * @param isDebug   是否 显示toast，用于debug
     */
    private void initSpeechAssess(boolean isUseNewEval, boolean isEnglish, boolean isDebug, boolean isOnline, OnFileSuccessDelegate callBack) {
        // All flags are written before the engine is prepared so its callbacks and the fallbacks
        // see this init's settings; readiness is reset so start requests made before completion
        // are queued.
        isUseNewEvalAtomic.set(isUseNewEval);
        isDebugAtomic.set(isDebug);
        isEnglishAtomic.set(isEnglish);
        isUseOnlineRecognizer.set(isOnline);
        speechInitSuccess.set(false);

        // The label only feeds the debug toast and the log; the old engine is always labelled
        // offline.
        String type = "";
        if (isUseNewEval) {
            if (isOnline) {
                type = "新在线";
            } else {
                type = "新离线";
            }
        } else {
            type = "旧离线";
        }

        if (isDebugAtomic.get()) {
            XesToastUtils.showToast((isEnglish ? "英文：" : "中文：") + type);
        }
        logger.d("使用：" + type);
        if (isUseNewEval) {
            initSpeechAssessNew(isEnglish, isOnline, isDebug, callBack);
        } else {
            initSpeechAssessOld(isEnglish, callBack);
        }
    }


    /**
     * 开始测评
     *
     * @param param                  测评的配置
     * @param evaluatorDelegateListener 监听 传参
     */
    public void startSpeechLib(SpeechParam param, EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("开始测评："+JsonUtil.toJson(param));
        // Routed by the engine used in the last init. Before any init the flag is false, so the
        // old path runs, and with no SpeechUtils yet it starts nothing and never calls the
        // listener.
        if (isUseNewEvalAtomic.get()) {
            startSpeechAssessNew(param, evaluatorDelegateListener);
        } else {
            startSpeechAssess(param, evaluatorDelegateListener);
        }
    }


    /**
     * 取消测评
     */
    public void cancel() {
        Loger.d("取消测评");
        // A missing engine makes cancel, stop and pause silent no-ops.
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.cancel();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.cancel();
            }
        }
    }

    /**
     * 停止测评
     */
    public void stop() {
        Loger.d("停止测评");
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.stop();
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.stop();
            }
        }
    }

    /**
     * 暂停或恢复测评
     */
    public void pause(boolean isPause) {
        if (isUseNewEvalAtomic.get()) {
            if (speechManager != null) {
                speechManager.setPause(isPause);
            }
        } else {
            if (mSpeechUtils != null) {
                mSpeechUtils.setPause(isPause);
            }
        }
    }


    /**
     * 开始测评
     *
     * @param speechParam         测评的配置
     * @param evaluatorDelegateListener 监听 传参
     */
    private void startSpeechAssess(SpeechParam speechParam, EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("startSpeechAssess");
        mParam = new SpeechParamEntity();
        String eventType = speechParam.getBusinessType();
        boolean isEn = speechParam.isEnglish();
        // The flag is inverted: 1 means no recording is needed and 0 means recording is needed. So
        // getRecogTypeOld below gets isNeedRecord true when type is 0.
        int type = !speechParam.isNeedRecord() ? 1 : 0;
        mParam.setIsNeedRecord(type);
        /*本地保存语音路径*/
        mParam.setLocalSavePath(speechParam.getLocalPath());
        /*测评的字段*/
        mParam.setStrEvaluator(speechParam.getStrEvaluator());
        /*是否为英文*/
        mParam.setEnglish(isEn);
        /*测评类型*/
        mParam.setRecogType(getRecogTypeOld(eventType, isEn, type == 0));
        /*测评语言*/
        mParam.setLang(getSpeechOldLanguage(eventType, isEn));

        // Optional string fields are copied only when non-empty, leaving the entity's own values
        // otherwise.
        String pid = speechParam.getPid();
        if (!TextUtils.isEmpty(pid)) {
            mParam.setPid(pid);
        }
        String learningStage = speechParam.getLearning_stage();
        if (!TextUtils.isEmpty(learningStage)) {
            mParam.setLearning_stage(learningStage);
        }
        mParam.setMultRef(speechParam.isMultRef());
        String mult = speechParam.getMult();
        if (!TextUtils.isEmpty(mult)) {
            mParam.setMult(mult);
        }
        String rtc = speechParam.getIsRct();
        if (!TextUtils.isEmpty(rtc)) {
            mParam.setIsRct(rtc);
        }
        mParam.setLiveId(speechParam.getLiveId());
        mParam.setStuid(speechParam.getStuId());

        mParam.setVad_max_sec(speechParam.getVad_max_sec());
        mParam.setVad_pause_sec(speechParam.getVad_pause_sec());

        logger.d("旧测评参数："+JsonUtil.toJson(mParam));
        startOldEval(evaluatorDelegateListener);
    }

    /**
     * With no old engine the request is dropped and the listener is never called.
     */
    private void startOldEval(EvaluatorDelegateListener evaluatorDelegateListener) {
        if (mSpeechUtils != null) {
            mSpeechUtils.startRecog(mParam, new EvaluatorListener() {
                @Override
                public void onVolumeUpdate(int i) {
                    evaluatorDelegateListener.onVolumeUpdate(i);
                }

                @Override
                public void onBeginOfSpeech() {
                    Loger.d("SpeechManagerDelegate", "onBeginOfSpeech old start eval");
                    evaluatorDelegateListener.onBeginOfSpeech();
                }

                @Override
                public void onResult(ResultEntity resultEntity) {
                    // Rescoring: the index of the first phoneme entry whose score is 1 picks the
                    // sentence score. Example: phoneme scores [0,1,1] and scores [70,85,90] give
                    // newSenIdx 1 and score 85; with no entry equal to 1 the score is left
                    // unchanged.
                    int[] score = resultEntity.getScores();
                    if (score != null && score.length > 0) {
                        int newSenIdx = getRightIndex(resultEntity.getLstPhonemeScore());
                        if (newSenIdx >= 0) {
                            resultEntity.setNewSenIdx(newSenIdx);
                            resultEntity.setScore(getTotalScore(score, newSenIdx));
                        }
                    }
                    // Status 0 is treated as a finished result, so only then is the debug score
                    // toast shown.
                    if(isDebugAtomic.get() && resultEntity.getStatus() == 0){
                        XesToastUtils.showToast("测评分数："+resultEntity.getScore());
                    }

                    String json = JsonUtil.toJson(resultEntity);
                    Loger.d("SpeechManagerDelegate", "onResult old: " + json);
                    // The listener gets the entity serialized to JSON, not the object itself.
                    evaluatorDelegateListener.onResult(json);
                }
            });
        }
    }


    /**
     * 开始测评
     *
     * @param speechParam         测评的配置
     * @param evaluatorDelegateListener 监听 传参
     */
    private void startSpeechAssessNew(SpeechParam speechParam, EvaluatorDelegateListener evaluatorDelegateListener) {
        logger.d("startSpeechAssessNew");
        // A new entity is created on each call, so requests already queued keep their own objects,
        // and this field always holds the latest one.
        mSpeechOnlineParam = new SpeechOnlineParamEntity();
        String eventType = speechParam.getBusinessType();
        //录音测评
        int type = !speechParam.isNeedRecord() ? 1 : 0;
        mSpeechOnlineParam.setIsNeedRecord(type);
        //测评类型
        boolean isEn = speechParam.isEnglish();
        // The recognition type comes from the online flag at this moment; if the request is
        // queued, it is worked out again when the queue is drained.
        mSpeechOnlineParam.setRecogType(getRecogTypeNew(isEn));
        mSpeechOnlineParam.setLocalSavePath(speechParam.getLocalPath());
        mSpeechOnlineParam.setStrEvaluator(speechParam.getStrEvaluator());
        mSpeechOnlineParam.setEnglish(speechParam.isEnglish());

        mSpeechOnlineParam.setLiveId(speechParam.getLiveId());
        mSpeechOnlineParam.setStuid(speechParam.getStuId());
        mSpeechOnlineParam.setEventType(eventType);
        mSpeechOnlineParam.setPinYin(speechParam.isPinYin());
        mSpeechOnlineParam.setEvaluatorCoreType(speechParam.getEvaluator_core_type());
        mSpeechOnlineParam.setSuffix_penal_quick(speechParam.getSuffix_penal_quick());

        mSpeechOnlineParam.setVad_pause_sec(speechParam.getVad_pause_sec());
        mSpeechOnlineParam.setVad_st_sil_sec(speechParam.getVad_st_sil_sec());
        mSpeechOnlineParam.setGrade_tight(speechParam.getGrade_tight());
        mSpeechOnlineParam.setEarly_return_sec(speechParam.getEarly_return_sec());
        mSpeechOnlineParam.setEarly_return_score(speechParam.getEarly_return_score());

        logger.d("新测评参数："+JsonUtil.toJson(mSpeechOnlineParam));

        // When the engine is ready the request starts at once; otherwise it waits for the success
        // callback.
        if (speechInitSuccess.get()) {
            logger.d("测评初始化成功，开始测评");
            startNewEval(evaluatorDelegateListener);
        } else {
            //尚未初始化成功，先缓存
            logger.d("测评 未 初始化成功，添加到缓存，等待初始化成功后，开始测评");
            // While init is pending, only the latest listener is kept, and the latest queued
            // request is started with it once init succeeds.
            this.evaluatorDelegateListener = evaluatorDelegateListener;
            // Every pending request is queued, but the drain starts only the last one.
            speechParamList.add(mSpeechOnlineParam);
        }
    }

    private void startNewEval(EvaluatorDelegateListener evaluatorDelegateListener) {
        if (speechManager != null) {
            speechManager.startRecog(mSpeechOnlineParam, new EvaluatorOnlineListener() {

                @Override
                public void onVolumeUpdate(int volume) {
                    evaluatorDelegateListener.onVolumeUpdate(volume);
                }

                @Override
                public void onBeginOfSpeech() {
                    Loger.d("SpeechManagerDelegate", "onBeginOfSpeech new start eval");
                    evaluatorDelegateListener.onBeginOfSpeech();
                }

                @Override
                public void onResult(ResultOnlineEntity resultOnlineEntity) {
                    String json = JsonUtil.toJson(resultOnlineEntity);
                    // Status -100 marks an error; the raw JSON is sent to the analytics agent
                    // before any fallback handling.
                    if (resultOnlineEntity.getStatus() == -100) {
                        Map<String, String> map = new HashMap<>();
                        map.put("SpeechOralResultError: ", json);
                        SpeechUmsAgent.umsAgentDebugOnline(map,"SpeechManagerDelegate");
                        if (resultOnlineEntity.getErrorNo() == 1401) {
                            //1401 失败超过一次后降级为离线测评
                            int switch_offline_speech_evaluator = switchOfflineSpeechEvaluator.incrementAndGet();
                            if (switch_offline_speech_evaluator > 1) {
                                if (isDebugAtomic.get()) {
                                    XesToastUtils.showToastLong("好吧，失败次数太多了需要降级处理了");
                                }
                                //失败两次，转为离线测评
                                logger.d("失败两次了，转为离线测评吧");
                                // Switches to the offline recognizer and prepares the engine again
                                // directly, bypassing initSpeechAssess, so readiness is not
                                // cleared first and no caller callback is passed. If that offline
                                // init then fails, its failure handler flips back to online and
                                // retries.
                                isUseOnlineRecognizer.set(false);
                                if (isUseNewEvalAtomic.get()) {
                                    initSpeechAssessNew(isEnglishAtomic.get(), isUseOnlineRecognizer.get(), isDebugAtomic.get(), null);
                                } else {
                                    // The old engine is prepared again only when it supports this
                                    // request's business type and language.
                                    if (isSupportUseOldEval(mSpeechOnlineParam.getEventType(), mSpeechOnlineParam.isEnglish())) {
                                        initSpeechAssessOld(isEnglishAtomic.get(), null);
                                    }
                                }
                            } else {
                                logger.d("测评失败，记录 失败次数");
                            }
                        } else {
                            int errorNo = resultOnlineEntity.getErrorNo();
                        }

                    } else if (resultOnlineEntity.getStatus() == 0) {
                        Map<String, String> map = new HashMap<>();
                        map.put("SpeechOralResultSuccess: ", json);
                        SpeechUmsAgent.umsAgentDebugOnline(map, "SpeechManagerDelegate");
                        if(isDebugAtomic.get()){
                            XesToastUtils.showToast("测评分数："+resultOnlineEntity.getScore());
                        }
                    }
                    // Every result, error or not, is still forwarded; a fallback started above
                    // only affects later requests.
                    evaluatorDelegateListener.onResult(json);
                }
            });
        }
    }

    private static AtomicInteger switchOfflineSpeechEvaluator = new AtomicInteger(0);


    /**
     * 给录音插件 传回数据，用于录音测评使用
     *
     * @param data   音频数
     * @param length 音频大小
     */
    public void transferData(byte[] data, int length) {
        // Audio chunks go to whichever engine the last init chose; if that engine is missing, the
        // chunk is dropped with an error log.
        logger.d("RTC 接收音频");
        try {
            if (isUseNewEvalAtomic.get()) {
                if (speechManager != null) {
                    speechManager.transferData(data, length);
                } else {
                    logger.e("speechManager 对象为空");
                }
            } else {
                if (mSpeechUtils != null) {
                    mSpeechUtils.transferData(data, length);
                } else {
                    logger.e("mSpeechUtils 对象为空");
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * 释放测评库
     */
    public void release() {
        // Every created engine is released. Its field is nulled so the next init
        // obtains a fresh instance.
        if (speechManager != null) {
            // The static flags keep their values after release; the next init writes them again.
            speechManager.release();
            speechManager = null;
        }
        if (mSpeechUtils != null) {
            mSpeechUtils.release();
            mSpeechUtils = null;
        }
    }

    /**
     * Reports the engine chosen at the last init, including a forced switch in
     * initSpeechAssessOnline, not the configured preference.
     */
    public boolean isUseNewEval() {
        return isUseNewEvalAtomic.get();
    }

    /**
     * 获取新测评类型
     *
     * @param isEn 是否英文语种
     * @return 测评类型
     */
    private int getRecogTypeNew(boolean isEn) {
        // Online gives 1 for Chinese and 2 for English; offline gives 4 and 5. Example: English
        // with the offline fallback active gives 5.
        if (isUseOnlineRecognizer.get()) {
            return isEn ? 2 : 1;
        } else {
            return isEn ? 5 : 4;
        }
    }

    /**
     * 获取老测评类型
     *
     * @param eventType 测评的业务类型
     * @param isEn      是否英文语种
     * @return 测评类型
     */
    private int getRecogTypeOld(String eventType, boolean isEn, boolean isNeedRecord) {
        // Maps the business type to the old engine's recognition type; a null or unlisted type
        // gives 0.
        if ("VoiceAnswer".equals(eventType)
                || "Picture_book".equals(eventType)
                || "VoiceTestTopicPager".equals(eventType)
                || "PraRecPager".equals(eventType)
                || "EnMorReadPageNew".equals(eventType)) {
            return 3;
        } else if ("QuestionRecitalTopic".equals(eventType)
                || "ChineseRecite".equals(eventType)) {
            return 8;
        } else if ("Roleplay".equals(eventType)) { //角色扮演
            // Role play gives 3 for English and 16 for Chinese.
            return isEn ? 3 : 16;
        } else if ("VoiceEvaluation".equals(eventType)
                || "H5Game".equals(eventType)
                || "BaseInteractionNativePager".equals(eventType)
                || "Group3V3GamePager".equals(eventType)
                || "AQiuPractice".equals(eventType)) {
            return 15;
        } else if ("CleaningUpPager".equals(eventType)
                || "HotAirBalloonPager".equals(eventType)
                || "VoiceCannonPager".equals(eventType) || "MultiCleaningUpPager".equals(eventType) || "MultiVoiceCannonPager".equals(eventType)) {
            return 9;
        } else if ("AnswerTestHelper".equals(eventType)) {
            // Depends on recording: 15 when recording is needed, 11 when it is not.
            return isNeedRecord ? 15 : 11;
        } else if ("RTCVideoPager".equals(eventType)) {
            return 11;
        } else if ("EnMorRctMain".equals(eventType)) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 得到老测评引擎需要的语言
     * @param eventType
     * @param isEn
     * @return
     */
    private int getSpeechOldLanguage(String eventType, boolean isEn) {
        // "VoiceAnswer" always gets language 0 even for English, while other types get 1 for
        // English and 0 otherwise.
        if ("VoiceAnswer".equals(eventType)) {//语音回答
            return 0;
        } else {
            return isEn ? 1 : 0;
        }
    }

    /**
     * Returns the first index whose score equals 1, or -1 when none does or the list is empty.
     */
    private static int getRightIndex(List<PhoneScore> phonemeScores) {
        int rightSenIdx = -1;
        for (int i = 0; i < phonemeScores.size(); i++) {
            if (phonemeScores.get(i).getScore() == 1) {
                if (rightSenIdx == -1) {
                    rightSenIdx = i;
                }
            }
        }
        return rightSenIdx;
    }

    /**
     * Returns the element at totalIdx, or 0 when the index is outside the array. Example: [70,85]
     * with index 1 gives 85, and with index 2 gives 0.
     */
    private static int getTotalScore(int[] totalScores, int totalIdx) {
        int totalScore = 0;
        for (int i = 0; i < totalScores.length; i++) {
            if (i == totalIdx) {
                totalScore = totalScores[i];
            }
        }
        return totalScore;
    }

    /**
     * 是否兼容老测评，中文的语音回答题和注音题不支持老测评，其他题目均支持
     * @param eventType
     * @param isEn
     * @return
     */
    private boolean isSupportUseOldEval(String eventType, boolean isEn){

        // Only Chinese "VoiceAnswer" and any "H5PinYin" return false; every other type, null
        // included, is supported.
        if(TextUtils.equals("VoiceAnswer",eventType)){
            if(!isEn){
                return false;
            }
        }else if(TextUtils.equals("H5PinYin",eventType)){
            //注音的 特殊题目
            return false;
        }
        return true;
    }
}
