/*
 * Records 16 kHz 16-bit mono PCM, either from the microphone through AudioRecord or from byte
 * chunks pushed in through transferData, and feeds it to one of two encoder threads, chosen by the
 * "recog" parameter. start sets up the session flags. initAudioRecorder builds the recorder and
 * encoder thread. startRecord then launches a reading thread that passes start marker 1, audio
 * chunks and end marker 2 to the encoder and reports volume. When stop or cancel clears
 * mIsRecording, that thread flushes the last chunk, releases the recorder and asks the encoder to
 * stop. Encoder results, volume and speech-begin events reach the listener through a main-looper
 * Handler, which also raises a 15-second result-timeout error.
 */
package com.garrora.speech.offline;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.EvaluatorListenerWithPCM;
import com.garrora.speech.speechrecognizer.PCMFormat;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.speech.speechrecognizer.TempData;
import com.garrora.speech.utils.SpeechArrayUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.evrirex.common.base.XrsCrashReport;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Session state is held in the boolean flags below. start, stop, cancel, setPause, the encoder
 * callbacks, the handler and the reading thread all read or write them.
 */
public class TalOfflineSpeech implements SpeechEvaluatorInter {
    String TAG = "TalOfflineSpeech";
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_AUDIO_SOURCE = 1;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;

    private static final int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    /**
     * Static, so LameUtil.init runs once per process and later instances reuse that first setup.
     */
    private static boolean isInit = false;

    /**
     * Message codes handled by mRecordHandler on the main thread.
     */
    private static final int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int ON_LANGUAGE_PROCESS = 203;
    private static final int ON_LANGUAGE_END = 204;
    private static final int ON_PAUSE = 205;
    private static final int RECORD_TIME_OUT = 1000 * 60; // 60s
    private static final int WHAT_RESULT_TIME_OUT = 303;
    /**
     * Delay after the encoder's stop message before WHAT_RESULT_TIME_OUT reports error 1105 if no
     * final result came.
     */
    private static final int SPEECH_RESULT_TIME_OUT = 15 * 1000;
    private static final int FRAME_COUNT = 8000;

    /**
     * Value from getMinBufferSize. It is used as the recorder buffer size, the PCM array length,
     * the read length and the position-notification period.
     */
    private int mBufferSize;
    /**
     * In push mode each polled chunk's array replaces this one, so its length then follows the
     * pushed chunk.
     */
    private short[] mPCMBuffer;
    private AudioRecord mAudioRecord = null;

    /**
     * True reads from the microphone. It is false when parameter "is_need_record" is "1", and
     * audio then arrives through transferData.
     */
    private boolean isNeedRecord = true;

    private AssessEncodeThread mEncodeThread;
    private RecogEncodeThread mRecogEncodTread;
    private EvaluatorListener mEvaluatorListener;
    /**
     * start and initAudioRecorder read "is_need_record" and "recog" from here, and the whole map
     * goes to the encoder thread.
     */
    private Map<String, String> mParams = new HashMap<String, String>();

    /**
     * 是否正在录音
     */
    private boolean mIsRecording = false;
    /**
     * start proceeds only when mIsRecording is false and mIsStop is true. After cancel, mIsStop
     * turns true only when the reading thread exits.
     */
    private boolean mIsStop = true;
    /**
     * Either mIsCancel or mIsError makes the reading thread skip the final flush, the stop message
     * and the timeout.
     */
    private boolean mIsCancel = false;
    private boolean mIsError = false;
    private boolean isRecog;

    /**
     * Set by the first final or error result. It blocks duplicate final results and makes a
     * pending timeout a no-op.
     */
    private boolean isResult;

    private int language;
    /**
     * Handed to the encoder thread when it is built, so it must be set before start.
     */
    JavaTalAsrJni javaTalAsrJni;

    // 学习的语言
    public int getLanguage() {
        return language;
    }

    /**
     * 学习的语言
     */
    public void setLanguage(int language) {
        this.language = language;
    }

    Context mContext;

    public TalOfflineSpeech(Context context) {
        mContext = context;
    }

    /**
     * Calls made while a session is still running or winding down return without any callback.
     */
    public void start(EvaluatorListener listener) throws IOException {
        if (mIsRecording || !mIsStop) {
            return;
        }
        mIsRecording = true;
        mIsStop = false;
        mIsError = false;
        isResult = false;
        isNeedRecord = true;
        if ("1".equals(mParams.get("is_need_record"))) {
            isNeedRecord = false;
            // Each push session gets a new queue, so chunks left from an earlier session are
            // dropped.
            mDataQueue = new LinkedBlockingQueue<TempData>();
        }
        mIsPause = false;
        mEvaluatorListener = listener;
        // initAudioRecorder reports a bad buffer size or a failed startRecording itself, without
        // throwing. Only exceptions reach this catch.
        try {
            initAudioRecorder();

        } catch (Exception e) {
            mIsRecording = false;
            mIsStop = true;
            if (null != mEvaluatorListener) {
                // onBeginOfSpeech comes before the error, so the listener sees the same
                // begin-then-result order as a normal session.
                mEvaluatorListener.onBeginOfSpeech();
                ResultEntity errorResult = new ResultEntity();
                errorResult.setStatus(-100);
                if (e instanceof FileNotFoundException) {
                    // FileNotFoundException maps to error 1107, and any other exception to 1108.
                    errorResult.setErrorNo(1107);
                } else {
                    errorResult.setErrorNo(1108);
                }
                mEvaluatorListener.onResult(errorResult);
            }
            e.printStackTrace();

        }
    }

    public void setJavaTalAsrJni(JavaTalAsrJni javaTalAsrJni) {
        this.javaTalAsrJni = javaTalAsrJni;
    }

    private void initAudioRecorder() throws IOException {
        // Cleared so a cancel from an earlier session does not suppress this session's flush.
        mIsCancel = false;
        mBufferSize = AudioRecord
                .getMinBufferSize(DEFAULT_SAMPLING_RATE,
                        DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat());
        SpeechLog.d(TAG, "" + mBufferSize);
        XrsCrashReport.d("TalOfflineSpeech", "initAudioRecorder:bufferSize=" + mBufferSize);
        // Zero or a negative error code leaves no recorder. The result carries status -100 and no
        // error number.
        if (mBufferSize <= 0) {
            mIsRecording = false;
            mIsStop = true;
            if (null != mEvaluatorListener) {
                mEvaluatorListener.onBeginOfSpeech();
                ResultEntity errorResult = new ResultEntity();
                errorResult.setStatus(-100);
                mEvaluatorListener.onResult(errorResult);
            }
            return;
        }
        periodInFrames = mBufferSize;

        // Built in push mode too. The reading loop only consumes queued data while mAudioRecord is
        // non-null, although this recorder is never started there.
        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE,
                DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
                DEFAULT_AUDIO_FORMAT.getAudioFormat(), mBufferSize);
        mPCMBuffer = new short[mBufferSize];

        if (!isInit) {
            isInit = true;
            LameUtil.init(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG,
                    DEFAULT_SAMPLING_RATE, DEFAULT_LAME_MP3_BIT_RATE,
                    DEFAULT_LAME_MP3_QUALITY);
        }
        if ("1".equals(mParams.get("recog"))) {
            isRecog = true;
            // The thread gets the parameters, a result listener, the buffer size and the JNI
            // object.
            mRecogEncodTread = new RecogEncodeThread(mParams,
                    new EvaluatorListener() {

                        @Override
                        public void onVolumeUpdate(int volume) {

                        }

                        @Override
                        public void onResult(ResultEntity result) {
                            // status 0 is the final result, -100 an error
                            if (result.getStatus() == 0
                                    || result.getStatus() == -100) {
                                if (result.getStatus() == -100) {
                                    mIsError = true;
                                }
                                stop();
                                if (null != mAudioRecord && isNeedRecord) {
                                    try {
                                        mAudioRecord.stop();
                                        mAudioRecord.release();
                                        mAudioRecord = null;
                                    } catch (Exception e) {
                                    }
                                }
                                mRecordHandler
                                        .removeMessages(WHAT_RESULT_TIME_OUT);
                                // Only the first terminal result is forwarded, and later ones are
                                // dropped.
                                if (!isResult) {
                                    Message msgResult = mRecordHandler
                                            .obtainMessage();
                                    msgResult.what = ON_RESULT;
                                    msgResult.obj = result;
                                    mRecordHandler.sendMessage(msgResult);
                                }
                                isResult = true;
                            } else {
                                // Any other status is forwarded each time it arrives.
                                Message msgResult = mRecordHandler
                                        .obtainMessage();
                                msgResult.what = ON_RESULT;
                                msgResult.obj = result;
                                mRecordHandler.sendMessage(msgResult);
                            }
                        }

                        @Override
                        public void onBeginOfSpeech() {

                        }
                    }, mBufferSize, javaTalAsrJni);
        } else {
            isRecog = false;
            mEncodeThread = new AssessEncodeThread(mParams,
                    new EvaluatorListener() {

                        @Override
                        public void onVolumeUpdate(int volume) {

                        }

                        @Override
                        public void onResult(ResultEntity result) {
                            // status 0 is the final result, -100 an error
                            if (result.getStatus() == 0
                                    || result.getStatus() == -100) {
                                if (result.getStatus() == -100) {
                                    mIsError = true;
                                }
                                stop();
                                if (null != mAudioRecord && isNeedRecord) {
                                    try {
                                        mAudioRecord.stop();
                                        mAudioRecord.release();
                                        mAudioRecord = null;
                                    } catch (Exception e) {
                                    }
                                }
                                mRecordHandler
                                        .removeMessages(WHAT_RESULT_TIME_OUT);
                                if (!isResult) {
                                    Message msgResult = mRecordHandler
                                            .obtainMessage();
                                    msgResult.what = ON_RESULT;
                                    msgResult.obj = result;
                                    mRecordHandler.sendMessage(msgResult);
                                }
                                isResult = true;
                            } else {
                                Message msgResult = mRecordHandler
                                        .obtainMessage();
                                msgResult.what = ON_RESULT;
                                msgResult.obj = result;
                                mRecordHandler.sendMessage(msgResult);
                            }
                        }

                        @Override
                        public void onBeginOfSpeech() {

                        }

                    }, mBufferSize, javaTalAsrJni);
        }

        // The encoder thread starts only if recording started. In microphone mode it also receives
        // AudioRecord position callbacks on its own handler every mBufferSize frames.
        if (startRecord()) {
            if (mEncodeThread != null && !isRecog) {
                mEncodeThread.start();
                if (null != mAudioRecord && isNeedRecord) {
                    mAudioRecord.setRecordPositionUpdateListener(mEncodeThread,
                            mEncodeThread.getHandler());
                    mAudioRecord.setPositionNotificationPeriod(periodInFrames);
                }
            }

            if (mRecogEncodTread != null && isRecog) {
                mRecogEncodTread.start();
                if (null != mAudioRecord && isNeedRecord) {
                    mAudioRecord.setRecordPositionUpdateListener(
                            mRecogEncodTread, mRecogEncodTread.getHandler());
                    mAudioRecord.setPositionNotificationPeriod(periodInFrames);
                }
            }

        }

    }

    private Handler mRecordHandler = new Handler(Looper.getMainLooper()) {
        // Last reported volume, kept across messages, so only changes reach the listener. A first
        // reading of 0 is never reported.
        int volume = 0;

        public void handleMessage(android.os.Message msg) {
            if (msg.what == ON_BEGIN_OF_SPEECH) {
                mEvaluatorListener.onBeginOfSpeech();
            } else if (msg.what == ON_RESULT) {
                ResultEntity result = (ResultEntity) msg.obj;
                mEvaluatorListener.onResult(result);
            } else if (msg.what == ON_VOLUME_UPDATE) {
                int volume_ = (Integer) msg.obj;
                if (volume != volume_) {
                    volume = volume_;
                    mEvaluatorListener.onVolumeUpdate(volume);
                }

            } else if (msg.what == WHAT_RESULT_TIME_OUT) {
                if (!isResult) {
                    mIsRecording = false;
                    mIsStop = true;
                    ResultEntity errorResult = new ResultEntity();
                    errorResult.setStatus(-100);
                    errorResult.setErrorNo(1105);
                    mEvaluatorListener.onResult(errorResult);
                }
            } else if (msg.what == ON_PAUSE) {
                // Pause is reported as a result with status 2.
                ResultEntity result = new ResultEntity();
                result.setStatus(2);
                mEvaluatorListener.onResult(result);
                if (null != mAudioRecord && isNeedRecord) {
                    try {
                        mAudioRecord.stop();
                    } catch (Exception e) {

                    }
                }
            }

        }

    };

    private boolean mIsPause = false;

    /**
     * Counts passes of the reading loop.
     */
    private int num = 0;
    private int periodInFrames;
    LinkedBlockingQueue<TempData> mDataQueue = null;

    private boolean startRecord() {
        try {
            if (isNeedRecord) {
                mAudioRecord.startRecording();
            }
        } catch (Exception e) {
            // On failure the session is marked idle and the recorder is released. Error 1101 is
            // reported directly, not through the handler, and false stops initAudioRecorder from
            // starting the encoder thread.
            mIsRecording = false;
            mIsStop = true;
            if (null != mAudioRecord) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            ResultEntity errorResult = new ResultEntity();
            errorResult.setStatus(-100);
            errorResult.setErrorNo(1101);
            if (null != mEvaluatorListener) {
                mEvaluatorListener.onResult(errorResult);
            }
            return false;
        }

        // Drops a timeout armed by an earlier stop, for example when resuming from pause.
        mRecordHandler.removeMessages(WHAT_RESULT_TIME_OUT);
        // Captured so this thread later stops and releases the recorder it started with, even if
        // mAudioRecord has been replaced.
        final AudioRecord record = mAudioRecord;
        new Thread() {
            public void run() {
                int readSize = 0;
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Start marker 1 with a timestamp goes to the encoder before any audio.
                if (mEncodeThread != null && !isRecog) {
                    mEncodeThread.addTask(1,
                            System.currentTimeMillis());
                } else if (mRecogEncodTread != null && isRecog) {
                    mRecogEncodTread.addTask(1,
                            System.currentTimeMillis());
                }
                mRecordHandler.sendEmptyMessage(ON_BEGIN_OF_SPEECH);
                SpeechLog.d(TAG, "startRecord:end");
                while (mIsRecording) {
                    // A paused thread exits here without flushing, releasing or stopping the
                    // encoder. setPause(false) starts a new reading thread.
                    if (mIsPause) {
                        mRecordHandler.sendEmptyMessage(ON_PAUSE);
                        return;
                    }
                    if (null != mAudioRecord) {
                        if (isNeedRecord) {
                            try {
                                readSize = mAudioRecord.read(mPCMBuffer, 0,
                                        mBufferSize);
                            } catch (Exception e) {
                                XrsCrashReport.postCatchedException(e);
                                readSize = 0;
                            }
                        } else {
                            // poll does not block, so with an empty queue the loop repeats at
                            // once.
                            TempData poll = mDataQueue.poll();
                            readSize = 0;
                            if (poll != null) {
                                mPCMBuffer = poll.pcmdata;
                                readSize = poll.readSize;
                            }
                        }
                        num++;
                        if (readSize > 0) {
                            if (mEncodeThread != null && !isRecog) {
                                mEncodeThread.addTask(mPCMBuffer, readSize,
                                        false);
                            } else if (mRecogEncodTread != null && isRecog) {
                                mRecogEncodTread.addTask(mPCMBuffer, readSize,
                                        false);
                            }
                            if(mEvaluatorListener instanceof EvaluatorListenerWithPCM){
                                ((EvaluatorListenerWithPCM)mEvaluatorListener).onRecordPCMData(mPCMBuffer,readSize);
                            }
                            // Volume is computed for every chunk, but the handler forwards only
                            // changed values.
                            calculateRealVolume(mPCMBuffer, readSize);
                        }
                    }
                }
                readSize = 0;
                SpeechLog.d(TAG, "startRecord:end:time="
                        + (System.currentTimeMillis() - stopBefore));

                // After a normal stop, one more chunk is read (a push session passes on every
                // queued chunk) and the last is flagged as the last one, followed by end marker 2. The end marker is queued only together with a
                // non-empty last chunk. A cancel or an error skips this flush.
                if (!mIsCancel
                        && (!mIsError && (null != mAudioRecord))) {
                    // In microphone mode this reads what is still buffered after the loop ended,
                    // while the recorder is still running.
                    if (isNeedRecord) {
                        try {
                            readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                            readSize = 0;
                        }
                    } else {
                        TempData poll = mDataQueue.poll();
                        // Every chunk but the last goes out unflagged. With queued chunks A, B and
                        // C, A and B are sent unflagged, the loop ends when C is polled and the
                        // queue is empty, and C becomes the flagged last chunk.
                        while (poll != null && !mDataQueue.isEmpty()) {
                            if (mEncodeThread != null && !isRecog) {
                                mEncodeThread.addTask(poll.pcmdata, poll.readSize, false);
                            } else if (mRecogEncodTread != null && isRecog) {
                                mRecogEncodTread.addTask(poll.pcmdata, poll.readSize, false);
                            }
                            poll = mDataQueue.poll();
                        }
                        if (poll != null) {
                            mPCMBuffer = poll.pcmdata;
                            readSize = poll.readSize;
                        }
                    }
                    if (readSize > 0) {
                        if (mEncodeThread != null && !isRecog) {
                            mEncodeThread.addTask(mPCMBuffer, readSize, true);
                            mEncodeThread.addTask(2,
                                    System.currentTimeMillis());
                        } else if (mRecogEncodTread != null && isRecog) {
                            mRecogEncodTread.addTask(mPCMBuffer, readSize, true);
                            mRecogEncodTread.addTask(2,
                                    System.currentTimeMillis());
                        }
                        calculateRealVolume(mPCMBuffer, readSize);
                    }
                }

                // A microphone session releases its recorder here, not in stop(). A push session
                // instead drops any queued data that was not read and releases its unused recorder.
                if (null != record && isNeedRecord) {
                    try {
                        record.stop();
                        record.release();
                        // The field is nulled only if it still holds this recorder, so a recorder
                        // made by a newer session is kept.
                        if (mAudioRecord == record) {
                            mAudioRecord = null;
                        }
                    } catch (Exception e) {

                    }
                } else {
                    if (mDataQueue != null) {
                        mDataQueue.clear();
                    }
                    if (null != record) {
                        record.release();
                        if (mAudioRecord == record) {
                            mAudioRecord = null;
                        }
                    }
                }

                // Set only now, so start stays refused until this thread has released its
                // recorder.
                mIsStop = true;
                SpeechLog.d(TAG, "startRecord:sendStopMessage:mIsCancel" + mIsCancel + ",mIsError=" + mIsError);
                if (!mIsCancel && !mIsError) {
                    if (mEncodeThread != null && !isRecog) {
                        mEncodeThread.sendStopMessage();
                    } else if (mRecogEncodTread != null && isRecog) {
                        mRecogEncodTread.sendStopMessage();
                    }
                    // Armed after the stop message. A terminal result removes it in the encoder
                    // listener.
                    mRecordHandler.sendEmptyMessageDelayed(WHAT_RESULT_TIME_OUT,
                            SPEECH_RESULT_TIME_OUT);
                }

            }

            // 计算真实的音量大小并且校正
            private void calculateRealVolume(short[] buffer, int readSize) {
                // The volume is the RMS of the chunk scaled to 0..30. For example, an RMS of 5000
                // gives 5000*30/10000 = 15, and any RMS of 10000 or more is capped at 30.
                double sum = 0;
                for (int i = 0; i < readSize; i++) {
                    // The product of two shorts is an int of at most 32768² = 1073741824, which
                    // fits before it is added to the double sum.
                    sum += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    int volume_ = 0;
                    double amplitude = sum / readSize;
                    volume_ = (int) Math.sqrt(amplitude);
                    volume_ = volume_ * 30 / 10000;
                    if (volume_ > 30) {
                        volume_ = 30;
                    }
                    Message msgResult = mRecordHandler.obtainMessage();
                    msgResult.what = ON_VOLUME_UPDATE;
                    msgResult.obj = volume_;
                    mRecordHandler.sendMessage(msgResult);
                }
            }
        }.start();
        return true;
    }

    long stopBefore;

    /**
     * Only the flags are set here. The reading thread performs the final read and releases the
     * recorder, and passes on pushed audio that has not been consumed yet.
     */
    public void stop() {
        SpeechLog.d(TAG, "stop");
        // The reading thread logs the time from here to its loop exit.
        stopBefore = System.currentTimeMillis();
        mIsRecording = false;
        mIsStop = true;
        // Only a microphone session clears the queue, which is left from an earlier push session.
        // A push session keeps it for the reading thread's flush.
        if (mDataQueue != null && isNeedRecord) {
            mDataQueue.clear();
        }
    }

    /**
     * Stops recording audio.
     */
    public void cancel() {
        // mIsStop is left false, and no final chunk, stop message or timeout follows, because the
        // reading thread checks mIsCancel.
        mIsCancel = true;
        mIsRecording = false;
    }

    @Override
    public void reSubmit() {

    }

    @Override
    public void transferData(byte[] data, int readSize) {

        // The queue exists only once start has run in push mode, and chunks pushed before that are
        // dropped.
        if(mDataQueue==null){
            return;
        }

        if (readSize <= 0) {
            return;
        }
        // readSize is in bytes and is halved to a sample count. For example, 3200 bytes become
        // 1600 16-bit samples.
        short[] shorts = SpeechArrayUtils.toShortArray(data);
        mDataQueue.offer(new TempData(shorts, readSize / 2));
        // Message 401 goes to the encoder's handler. For recognition that happens while the thread
        // is running, and for assessment once it has started but is not running.
        if (isRecog) {
            if (mRecogEncodTread != null && mRecogEncodTread.isRunning()) {
                mRecogEncodTread.getHandler().sendEmptyMessage(401);
            }
        } else {
            if (mEncodeThread != null && !mEncodeThread.isRunning()
                    && mEncodeThread.isStart()) {
                mEncodeThread.getHandler().sendEmptyMessage(401);
            }
        }
    }

    @Override
    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    @Override
    public void clearParameter() {
        try {
            mParams.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pausing stops the microphone recorder, and the reading thread then posts ON_PAUSE and exits.
     * Resuming calls startRecord, which restarts recording and starts a new reading thread that
     * sends start marker 1 and onBeginOfSpeech again. Both cases pass the pause state to the
     * active encoder thread.
     */
    public void setPause(boolean pause) {
        mIsPause = pause;
        if (mIsPause) {
            try {
                if (null != mAudioRecord && isNeedRecord) {
                    mAudioRecord.stop();
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        } else {
            startRecord();
        }
        if (mEncodeThread != null && !isRecog) {
            mEncodeThread.setPause(mIsPause);
        }
        if (mRecogEncodTread != null && isRecog) {
            mRecogEncodTread.setPause(mIsPause);
        }
    }

    public boolean getPause() {
        return mIsPause;
    }
}
