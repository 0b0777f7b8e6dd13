/*
 * Runs online English speech evaluation one sentence at a time, feeding it audio captured by the
 * RTC engine and returning each score to a listener. start launches a session at once the first
 * time and one second later on every call after that. The evaluator's begin-of-speech callback
 * opens a gate that lets didCapturedAuidoData forward frames. A successful result closes the gate
 * and is reported as a VoiceResult keyed by page and sentence, while a -100 status restarts the
 * same sentence through start. Volume from the engine callback and volume computed from the raw
 * frames both go to the video pager.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rtc.show;

import android.content.Context;

import com.garrora.speech.delegate.EvaluatorDelegateListener;
import com.garrora.speech.delegate.ResultEntityDelegate;
import com.garrora.speech.delegate.SpeechInitParam;
import com.garrora.speech.delegate.SpeechManagerDelegate;
import com.garrora.speech.delegate.SpeechParam;
import com.midatec.omni.RTCEngine;
import com.evrirex.common.config.AppConfig;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.groupclass.business.rtc.RTCVideoPager;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveCacheFile;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 直播语音打分帮助类
 */
public class AnswerTestHelper {

    /**
     * Passed to the evaluator as its need-record flag each time a session starts.
     */
    protected boolean mIsNeedRecord;

    private final RTCVideoPager mAbsVideoPager;
    private final Context mContext;
    private boolean mIsForceStop = false;

    private final File savedir;

    private OnShowVoiceEndListener mListener;

    /**
     * Gate for forwarding captured audio: set when the evaluator reports that speech has begun,
     * cleared when a score is delivered; while it is false every frame is dropped.
     */
    private boolean mIsReceive;

    private LogToFile logger = null;

    /**
     * False only until the first start; every later start is delayed by one second.
     */
    private boolean isFirstStart;

    /**
     * Each delayed start overwrites this, so stop and cancel can remove only the latest pending
     * restart.
     */
    private Runnable mRestartRunnable;

    /**
     * 语音评测引擎调用类
     */
    private SpeechManagerDelegate speechManagerDelegate;

    /**
     * Sets up online assessment on the evaluation engine during construction, with the app's debug
     * flag, so this happens before any start.
     */
    public AnswerTestHelper(Context context,
                            RTCVideoPager absVideoPager, boolean isNeedRecord, OnShowVoiceEndListener listener) {
        this.logger = new LogToFile(context, ShowStragey.SHOW_BUSINESS_LOG_TAG);
        this.mContext = context;
        this.mAbsVideoPager = absVideoPager;
        this.mListener = listener;
        this.mIsNeedRecord = isNeedRecord;
        this.savedir = LiveCacheFile.geCacheFile(mContext, "livevoice");
        speechManagerDelegate = SpeechManagerDelegate.getInstance(mContext);
        //初始化
        speechManagerDelegate.initSpeechAssessOnline(
                new SpeechInitParam("AnswerTestHelper", true, AppConfig.DEBUG), null);
    }


    public void setVoiceEndListener(OnShowVoiceEndListener listener) {
        this.mListener = listener;
    }

    /**
     * 开始评测
     *
     * @param pageId
     * @param id
     */
    public void start(final int pageId, final int id, final String strEvaluator, final int singleTime) {
        // The first call starts immediately; each later call, including the retry after a -100
        // status, waits 1000 ms on the main handler.
        if (!isFirstStart) {
            isFirstStart = true;
            reStart(pageId, id, strEvaluator, singleTime);
        } else {
            mRestartRunnable = new Runnable() {
                @Override
                public void run() {
                    reStart(pageId, id, strEvaluator, singleTime);
                }
            };
            LiveMainHandler.getMainHandler().postDelayed(mRestartRunnable, 1000);
        }
    }

    /**
     * 重新开始
     *
     * @param pageId
     * @param id
     */
    private void reStart(final int pageId, final int id, final String strEvaluator, final int singleTime) {
        // Taken before the evaluator starts and reported as the result's start time in
        // milliseconds.
        final long startTime = System.currentTimeMillis();
        SpeechParam speechParam = getSpeechParam(strEvaluator);

        //开始评测
        speechManagerDelegate.startSpeechLib(speechParam, new EvaluatorDelegateListener() {
            @Override
            public void onBeginOfSpeech() {
                // Opens the gate in didCapturedAuidoData so RTC frames start reaching the
                // evaluator.
                mIsReceive = true;
                logger.d("onBeginOfSpeech" + " mIsReceive=" + mIsReceive);
            }

            @Override
            public void onResult(String resultJson) {
                ResultEntityDelegate resultEntity = JsonUtil.GsonToBean(resultJson, ResultEntityDelegate.class);
                int totalScore = resultEntity.getScore();
                double recordDuration = resultEntity.getSpeechDuration();
                // Status 0 delivers the score; -100 retries the same sentence through start; any
                // other status is ignored and leaves the audio gate open.
                if (resultEntity.getStatus() == 0) {
                    logger.d("onResult success " + "totalScore=" + totalScore);
                    stopVoiceTest(pageId, id, totalScore, recordDuration, startTime, singleTime, strEvaluator,
                            resultEntity);
                } else if (resultEntity.getStatus() == -100) {
                    logger.d("onResult" + " ERROR");
                    //重新开始
                    start(pageId, id, strEvaluator, singleTime);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
                if (mAbsVideoPager != null) {
                    // Volume reported by the engine goes to the same pager method as the volume
                    // computed from raw frames.
                    mAbsVideoPager.updateVolume(volume);
                }
            }
        });
    }

    /**
     * Every session is English and is tagged with this class's business name, the current student
     * id, and a setVad_max_sec value of "90".
     */
    private SpeechParam getSpeechParam(String strEvaluator) {
        SpeechParam speechParam = new SpeechParam();
        speechParam.setNeedRecord(mIsNeedRecord);
        speechParam.setEnglish(true);
        speechParam.setStrEvaluator(strEvaluator);
        speechParam.setStuId(LiveAppUserInfo.getInstance().getStuId());
        speechParam.setBusinessType("AnswerTestHelper");
        speechParam.setVad_max_sec("90");
        return speechParam;
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Removes a pending delayed restart before stopping, so a stopped session is not started
        // again a second later.
        LiveMainHandler.getMainHandler().removeCallbacks(mRestartRunnable);
        if (speechManagerDelegate != null) {
            speechManagerDelegate.stop();
        }
    }

    /**
     * 取消录音
     */
    public void cancel() {
        // Differs from stop only in the engine call; the pending restart is dropped either way.
        LiveMainHandler.getMainHandler().removeCallbacks(mRestartRunnable);
        if (speechManagerDelegate != null) {
            speechManagerDelegate.cancel();
        }
    }

    /**
     * @param pageId 题目的id
     * @param id     句子的序号
     * @return
     */
    protected String buildKey(int pageId, int id) {
        // Example: page 12, sentence 3 gives "12-3"; VoiceResult equality and hashing use this
        // key.
        return pageId + "-" + id;
    }

    private void stopVoiceTest(int pageId, int id, int totalScore, double recordDuration, long startTime,
                               int singleTime, String text, ResultEntityDelegate resultEntity) {
        logger.d("stopVoiceTest key=" + buildKey(pageId, id) + ",totalScore=" + totalScore + ",text=" + text);
        // Closes the audio gate before notifying, so frames arriving after the result are dropped
        // until speech begins again.
        mIsReceive = false;
        if (mListener != null) {
            VoiceResult voiceResult = new VoiceResult();
            voiceResult.setKey(buildKey(pageId, id));
            voiceResult.setScore(totalScore);
            voiceResult.setSpeechDuration(recordDuration);
            voiceResult.setStartTime(startTime);
            voiceResult.setSingleTime(singleTime);
            voiceResult.setPageId(pageId);
            voiceResult.setId(id);
            voiceResult.setText(text);
            voiceResult.setResultEntity(resultEntity);
            // Always reports not timed out and not stopped.
            mListener.onVoiceTestEndListener(voiceResult, false, false);
        }
    }

    public void didCapturedAuidoData(RTCEngine.RTCAudioData rtcAudioData) {
        if (!mIsReceive) {
            return;
        }
        // Each frame is passed to the evaluator as it is and also measured for volume. An
        // exception in either step is printed and the frame is skipped, so later frames keep
        // flowing.
        if (rtcAudioData != null && rtcAudioData.bufferLength > 0) {
            try {
                speechManagerDelegate.transferData(rtcAudioData.buffer, rtcAudioData.bufferLength);
                // bufferLength / 2 is the number of 16-bit samples measured.
                int score = calculateRealVolume(bytesToShort(rtcAudioData.buffer), rtcAudioData.bufferLength / 2);
                if (mAbsVideoPager != null) {
                    mAbsVideoPager.updateVolume(score);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: samples that are all 5000 give an RMS of 5000, then 5000 * 30 / 10000 = 15. The
     * cast applies to the square root before the multiply, so the scaling is integer arithmetic:
     * any RMS below 334 gives 0, and an RMS of 10000 or more reaches the cap of 30. Zero samples
     * give 0.
     */
    private int calculateRealVolume(short[] buffer, int readSize) {
        int volume = 0;
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            // The product of two 16-bit values fits in an int, so squaring cannot overflow before
            // the add to the double sum.
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            //均方根换算成0-30的音量
            volume = (int) Math.sqrt(sum / readSize) * 30 / 10000;
            if (volume > 30) {
                volume = 30;
            }

        }
        return volume;
    }

    /**
     * short数组转换
     *
     * @param data
     * @return
     */
    public static short[] bytesToShort(byte[] data) {
        // Null passes through; an odd trailing byte is dropped because the result holds length / 2
        // shorts.
        if (data == null) {
            return null;
        }
        short[] targets = new short[data.length / 2];
        // Little-endian, so the byte pair 0x10, 0x00 becomes the sample 16.
        ByteBuffer.wrap(data)
                .order(ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer()
                .get(targets);
        return targets;
    }

    /**
     * Receives each finished result with timeout and stop flags; this helper always passes false
     * for both.
     */
    public interface OnShowVoiceEndListener {

        void onVoiceTestEndListener(VoiceResult voiceResult, boolean isTimeOut, boolean isStop);
    }

    /**
     * Outcome of one evaluated sentence. Two results are equal when their keys match; a result
     * whose key is null equals nothing, not even itself, and hashes to 0.
     */
    public static class VoiceResult {

        private int score;
        // 录音时长
        private double speechDuration;
        // 题目id
        private int pageId;
        //句子id
        private int id;
        // 开始时间
        private long startTime;
        private String key;

        /**
         * Copied from the singleTime argument of start.
         */
        private int singleTime;

        private int stuId;

        @Override
        public int hashCode() {
            if (key == null) {
                return 0;
            }
            return key.hashCode();
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof VoiceResult) {
                VoiceResult voiceResult = (VoiceResult) o;
                if (null != key) {
                    return key.equals(voiceResult.key);
                }
            }

            return false;
        }

        /**
         * Created with every result and exposed only through a getter, so callers fill it in
         * place.
         */
        ExtraEntity extraEntity = new ExtraEntity();

        private int second;
        private int falseStartTime;

        public int getFalseStartTime() {
            return falseStartTime;
        }

        public void setFalseStartTime(int falseStartTime) {
            this.falseStartTime = falseStartTime;
        }

        public int getStuId() {
            return stuId;
        }

        public void setStuId(int stuId) {
            this.stuId = stuId;
        }

        public ExtraEntity getExtraEntity() {
            return extraEntity;
        }

        private String text;

        public int getSingleTime() {
            return singleTime;
        }

        public void setSingleTime(int singleTime) {
            this.singleTime = singleTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public int getSecond() {
            return second;
        }

        public void setSecond(int second) {
            this.second = second;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public double getSpeechDuration() {
            return speechDuration;
        }

        public void setSpeechDuration(double speechDuration) {
            this.speechDuration = speechDuration;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        /**
         * The full parsed evaluator response, kept alongside the score and duration copied out of
         * it.
         */
        private ResultEntityDelegate resultEntity;

        public ResultEntityDelegate getResultEntity() {
            return resultEntity;
        }

        public void setResultEntity(ResultEntityDelegate resultEntity) {
            this.resultEntity = resultEntity;
        }
    }

    /**
     * Holds a voice time and a rest time; nothing in this helper sets them, so they stay zero
     * unless a caller does.
     */
    public static class ExtraEntity {

        private double voiceTime;
        private long restTime;

        public long getRestTime() {
            return restTime;
        }

        public void setRestTime(long restTime) {
            this.restTime = restTime;
        }

        public double getVoiceTime() {
            return voiceTime;
        }

        public void setVoiceTime(double voiceTime) {
            this.voiceTime = voiceTime;
        }
    }
}
