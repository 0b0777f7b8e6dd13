/*
 * Records 16-bit mono audio from the microphone, or takes PCM pushed in through transferData. It
 * feeds that audio in blocks to a DataEncodeThread and reports speech start, volume and results to
 * an EvaluatorListener. start reads the parameters, builds the AudioRecord, the LAME and AAC
 * encoders and the encode thread, and then startRecord launches a recording thread that loops
 * while mIsRecording is set. stop ends that loop; the thread then sends a last block, releases the
 * recorder, sets mIsStop and asks the encoder to stop, arming a 15 s result timeout. The flags
 * mIsRecording, mIsStop, mIsCancel, mIsError and isResult are shared by the caller, the recording
 * thread, the encoder callbacks and a main-looper Handler.
 */
package com.garrora.speech.speechrecognizer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAACcodingJni;
import com.garrora.speech.utils.SpeechArrayUtils;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

public class TalSpeech implements SpeechEvaluatorInter {
    private Logger logger = LoggerFactory.getLogger(this.getClass().getSimpleName());

    private AudioRecord mAudioRecord = null;

    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    /**
     * Used as both the input and output rate for LAME and as the AudioRecord rate.
     */
    private int DEFAULT_SAMPLING_RATE = 16000;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    /**
     * Keys read here are is_need_record, head_compress, frame_count and real_time; the same map is
     * handed to DataEncodeThread.
     */
    private Map<String, String> mParams = new HashMap<>();
    /**
     * 录音位置通知周期（帧数），可通过参数 frame_count 配置
     */
    private static int FRAME_COUNT = 8192;
    /**
     * Passed to AudioRecord as its buffer size, and also used as the length of mPCMBuffer in
     * shorts and as the short count of each read.
     */
    private int mBufferSize;
    private short[] mPCMBuffer;
    private DataEncodeThread mEncodeThread;


    /**
     * True while the recording thread should keep reading; stop, cancel and failures clear it.
     */
    private boolean mIsRecording = false;
    /**
     * False from start until the recording thread has finished, so start refuses to begin while an
     * earlier thread is still ending.
     */
    private boolean mIsStop = true;
    private boolean mIsCancel = false;// 是否已取消评测
    private boolean mIsError = false;


    private EvaluatorListener mEvaluatorListener;

    private static final int WHAT_RESULT_TIME_OUT = 0x12f;

    private static final int RE_RECORD_CODE = 0x12e;

    //返回结果超时时间 15s
    private final static int SPEECH_RESULT_TIME_OUT = 15 * 1000;

    /**
     * Message codes posted to mRecordHandler so these listener callbacks run on the main thread.
     */
    private static final int ON_BEGIN_OF_SPEECH = 0xc8;
    private static final int ON_RESULT = 0xc9;
    private static final int ON_VOLUME_UPDATE = 0xca;
    private static final int ON_PCM_DATA = 0x194;


    /**
     * Set once a final result (status 0 or -100) has been handled; it stops the timeout and later
     * final results from reaching the listener.
     */
    private boolean isResult;


    /**
     * 读取到空数据的次数
     */
    private int mVocAuthority;

    /**
     * False when is_need_record is "1"; audio then comes from mDataQueue instead of the
     * microphone.
     */
    private boolean isNeedRecord = true;
    /**
     * Created only in the is_need_record "1" case; transferData fills it and the recording thread
     * drains it.
     */
    LinkedBlockingQueue<TempData> mDataQueue = null;


    /**
     * Bound to the main looper, so every message posted from the recording or encoder threads is
     * handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mRecordHandler = new Handler(Looper.getMainLooper()) {
        // Last volume forwarded, so repeated equal values are dropped; it starts at 0, so a first
        // reading of 0 is never sent.
        int volume = 0;

        @Override
        public void handleMessage(Message msg) {
            // Posted when the encoder reports begin of speech; it ends recording only if a session
            // is still running.
            if (msg.what == RE_RECORD_CODE) {
                if (mAudioRecord != null && mIsRecording) {
                    stop();
                }

            } else if (msg.what == ON_BEGIN_OF_SPEECH) {
                mEvaluatorListener.onBeginOfSpeech();
            } else if (msg.what == ON_RESULT) {
                ResultEntity result = (ResultEntity) msg.obj;
                mEvaluatorListener.onResult(result);
            } else if (msg.what == ON_VOLUME_UPDATE) {
                int v = (int) msg.obj;
                if (volume != v) {
                    volume = v;
                    logger.i("handle message ");
                    mEvaluatorListener.onVolumeUpdate(volume);
                }
            } else if (msg.what == WHAT_RESULT_TIME_OUT) {
                // Fires 15 s after the recording thread asks the encoder to stop; with no final
                // result yet it ends the session with status -100, error 1105.
                if (!isResult) {
                    mIsRecording = false;
                    mIsStop = true;
                    ResultEntity result = new ResultEntity();
                    result.setStatus(-100);
                    result.setErrorNo(1105);
                    mEvaluatorListener.onResult(result);
                }
            }

        }
    };

    private String TAG = "TalSpeech";

    Context mContext;

    public TalSpeech(Context context) {
        this.mContext = context;
    }


    @Override
    public void start(EvaluatorListener l) throws IOException {
        // A second start while recording, or before the last thread has set mIsStop, is ignored.
        if (mIsRecording || !mIsStop) {
            return;
        }
        mVocAuthority = 0;
        mIsRecording = true;
        mIsStop = false;
        mIsError = false;
        isResult = false;
        isNeedRecord = true;
        if ("1".equals(mParams.get("is_need_record"))) {
            isNeedRecord = false;
            mDataQueue = new LinkedBlockingQueue<>();
        }

        mEvaluatorListener = l;



        if ("0".equals(mParams.get("head_compress"))) {
            DEFAULT_SAMPLING_RATE = 16000;
        }
        // A non-numeric frame_count throws NumberFormatException here, outside the try below;
        // FRAME_COUNT is static, so the value is shared by all instances.
        String cnt = mParams.get("frame_count");
        if (cnt != null) {
            FRAME_COUNT = Integer.valueOf(cnt);
        } else {
            FRAME_COUNT = 8192;
        }
        // Recorder or encoder setup failures reach the listener directly on the calling thread:
        // onBeginOfSpeech first, then status -100 with 1107 for FileNotFoundException and 1108
        // otherwise.
        try {
            initAudioRecorder();
        } catch (Exception e) {
            mIsRecording = false;
            mIsStop = true;
            mEvaluatorListener.onBeginOfSpeech();
            ResultEntity result = new ResultEntity();
            result.setStatus(-100);
            if (e instanceof FileNotFoundException) {
                result.setErrorNo(1107);
            } else {
                result.setErrorNo(1108);
            }
            mEvaluatorListener.onResult(result);
            e.printStackTrace();

        }
    }

    /**
     * Sizes and creates the AudioRecord and PCM buffer, initialises LAME and the AAC encoder,
     * builds the encode thread with a listener that maps its results onto this session, then
     * starts recording.
     */
    private void initAudioRecorder() throws IOException {
        mIsCancel = false;
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE,
                DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat());
        logger.i("buffersize1 = " + mBufferSize);
        int oldBufferSize = mBufferSize;
        int bytesPerFrame = DEFAULT_AUDIO_FORMAT.getBytesPerFrame();
        int frameSize = mBufferSize / bytesPerFrame;
        int frame_count = FRAME_COUNT;
        // Rounds frameSize up to a multiple of FRAME_COUNT: with FRAME_COUNT 8192, 640 frames
        // become 8192 and 9000 become 16384; a multiple, including 0, is left unchanged.
        if (frameSize % frame_count != 0) {
            frameSize += (frame_count - frameSize % frame_count);
        }

        String realTime = mParams.get("real_time");
        // In real_time "2" each read is a quarter of the rounded size, because the recording
        // thread merges four reads before encoding.
        if ("2".equals(realTime)) {
            mBufferSize = frameSize * bytesPerFrame / 4;
        } else {
            mBufferSize = frameSize * bytesPerFrame;
        }
        if (oldBufferSize > mBufferSize) {
            XrsCrashReport.d(TAG, "initAudioRecorder1:oldBufferSize=" + oldBufferSize + "," + mBufferSize + ",frameSize" + frameSize);
        }
        if (mBufferSize % 1024 != 0) {
            XrsCrashReport.d(TAG, "initAudioRecorder2:oldBufferSize=" + oldBufferSize + "," + mBufferSize + ",frameSize" + frameSize);
        }
        logger.i("buffersize2 = " + mBufferSize);
        mAudioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE,
                DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_AUDIO_FORMAT.getAudioFormat(),
                mBufferSize);

        mPCMBuffer = new short[mBufferSize];

        LameUtil.init(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, DEFAULT_SAMPLING_RATE, DEFAULT_LAME_MP3_BIT_RATE, DEFAULT_LAME_MP3_QUALITY);
        int ret = talAACcodingJni.JavaAacInit("initAudioRecorder");
        SpeechLog.i("AACENCODE", "AACENCODE.init = " + ret);

        // The encoder gets the full rounded size even in real_time "2", matching the merged
        // four-read blocks.
        int buffsize = mBufferSize;
        if ("2".equals(realTime)) {
            buffsize = buffsize * 4;
        }

        // Runs on the encoder's side; it turns encoder events into handler messages and session
        // state changes here.
        mEncodeThread = new DataEncodeThread(mParams, new EvaluatorListener() {

            @Override
            public void onBeginOfSpeech() {
                // Routed through the handler so stop runs on the main thread.
                mRecordHandler.sendEmptyMessage(RE_RECORD_CODE);
            }

            @Override
            public void onResult(ResultEntity result) {
                // Statuses 0 and -100 are final. They end recording, release the microphone
                // recorder once the recording thread has ended (until then that thread releases
                // it) and cancel the timeout.
                if (result.getStatus() == -100) {
                    mIsError = true;
                }
                if (result.getStatus() == 0 || result.getStatus() == -100) {
                    stop();
                    if (mAudioRecord != null && isNeedRecord && mIsStop) {
                        try {
                            mAudioRecord.stop();
                            mAudioRecord.release();//释放资源
                            mAudioRecord = null;
                        } catch (Exception e) {
                            //ignore
                        }
                    }

                    mRecordHandler.removeMessages(WHAT_RESULT_TIME_OUT);
                    // Only the first final result is posted to the caller; any later one is
                    // dropped.
                    if (!isResult) {
                        Message m = mRecordHandler.obtainMessage();
                        m.what = ON_RESULT;
                        m.obj = result;
                        mRecordHandler.sendMessage(m);
                    }
                    isResult = true;
                } else if (result.getStatus() == 1) {
                    Message m = mRecordHandler.obtainMessage();
                    m.what = ON_RESULT;
                    m.obj = result;
                    mRecordHandler.sendMessage(m);
                }
            }

            @Override
            public void onVolumeUpdate(int volume) {
            }
        }, buffsize);

        // On a microphone start failure, startRecord has already reported error 1101 and released
        // the recorder, so only its state is logged. Queue-fed sessions never fail here.
        if (!startRecord() && isNeedRecord) {
            if (mAudioRecord != null) {
                int state = mAudioRecord.getState();
                XrsCrashReport.d(TAG, "startRecord2=" + state);
            }
        } else {
            mEncodeThread.start();
            int state = mAudioRecord.getState();
            XrsCrashReport.d(TAG, "startRecord1=" + state);
            if (mAudioRecord != null && isNeedRecord) {
                // The encoder is notified every FRAME_COUNT frames, on its own handler, only when
                // the microphone is the source.
                mAudioRecord.setRecordPositionUpdateListener(mEncodeThread, mEncodeThread.getHandler());
                mAudioRecord.setPositionNotificationPeriod(FRAME_COUNT);
            }

        }
    }

    /**
     * Starts the microphone if used, then spawns the recording thread; it returns false only when
     * startRecording throws, after reporting status -100, error 1101 to the listener directly.
     */
    private boolean startRecord() {
        try {
            if (isNeedRecord) {
                mAudioRecord.startRecording();
            }
        } catch (Exception e) {
            mAudioRecord.release();
            mAudioRecord = null;
            mIsRecording = false;
            mIsStop = true;
            ResultEntity result = new ResultEntity();
            result.setStatus(-100);
            result.setErrorNo(1101);
            mEvaluatorListener.onResult(result);
            return false;
        }
        // Clears a timeout or re-record message left over from an earlier session so it cannot act
        // on this one.
        mRecordHandler.removeMessages(WHAT_RESULT_TIME_OUT);
        mRecordHandler.removeMessages(RE_RECORD_CODE);
        Thread t = new Thread() {
            ArrayList<short[]> buffers = new ArrayList<short[]>();

            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);


                // Passes 1 with the start time to the encoder before any audio is queued.
                mEncodeThread.addTask(1, System.currentTimeMillis());
                mRecordHandler.sendEmptyMessage(ON_BEGIN_OF_SPEECH);

                String realTime = mParams.get("real_time");
                // Each pass reads one block; in queue mode an empty queue gives readSize 0 and the
                // loop polls again without waiting.
                while (mIsRecording) {
                    if (mAudioRecord != null) {
                        int readSize = 0;
                        if (isNeedRecord) {
                            readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        } else {
                            // The queued array replaces mPCMBuffer, so later reads and the volume
                            // work use the pushed data.
                            TempData data = mDataQueue.poll();

                            if (data != null) {
                                mPCMBuffer = data.pcmdata;
                                readSize = data.readSize;
                            }
                        }

                        // In both real-time modes volume goes straight to the listener from this
                        // thread, not through the handler, on every pass.
                        if ("1".equals(realTime)) {
                            logger.i("go chs online speech " + mBufferSize);
                            if (readSize > 0) {
                                mEncodeThread.addTask(mPCMBuffer, readSize, false);
                                if (mEvaluatorListener instanceof EvaluatorListenerWithPCM) {
                                    ((EvaluatorListenerWithPCM) mEvaluatorListener).onRecordPCMData(mPCMBuffer, readSize);
                                }
                            } else {
                                mVocAuthority++;
                            }
                            int volume = realTimeCalculateRealVolume(mPCMBuffer, readSize);
                            if (mEvaluatorListener != null) {
                                mEvaluatorListener.onVolumeUpdate(volume);
                            }
                            continue;
                        } else if ("2".equals(realTime)) {
                            logger.i("go chs online speech " + mBufferSize);
                            int size = -1;
                            // Each chunk is copied because mPCMBuffer is overwritten by the next
                            // read before the four are merged.
                            if (readSize > 0) {

                                short[] temp = new short[readSize];
                                System.arraycopy(mPCMBuffer, 0, temp, 0, readSize);
                                buffers.add(temp);
                                size = buffers.size();

                                // 攒够 4 段后合并为一段再送去编码
                                if (size == 4) {
                                    flushBuffers();
                                }
                            } else {
                                mVocAuthority++;
                            }
                            int volume = realTimeCalculateRealVolume(mPCMBuffer, readSize);
                            logger.i("startRecord:volume=" + volume + ",size=" + size);
                            if (mEvaluatorListener != null) {
                                mEvaluatorListener.onVolumeUpdate(volume);
                            }
                            continue;
                        } else if (readSize > 0) {

                            mEncodeThread.addTask(mPCMBuffer, readSize, false);
                            if (mEvaluatorListener instanceof EvaluatorListenerWithPCM) {
                                ((EvaluatorListenerWithPCM) mEvaluatorListener).onRecordPCMData(mPCMBuffer, readSize);
                            }
                            calculateRealVolume(mPCMBuffer, readSize);
                        } else {
                            mVocAuthority++;
                        }


                    }
                }
                // 录音结束
                int readSize = 0;
                // Skipped after cancel or an encoder error; then no last block, stop message or
                // timeout is sent.
                if (!mIsCancel && !mIsError && mAudioRecord != null) {
                    // Sends any fewer-than-four real_time "2" chunks still held, ahead of the last
                    // block.
                    flushBuffers();
                    if (isNeedRecord) {
                        try {
                            readSize = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        TempData data = mDataQueue.poll();
                        // Queues every item except the last as a normal block; with A, B, C
                        // waiting, A and B go in here and C becomes the last block.
                        while (data != null && !mDataQueue.isEmpty()) {
                            mEncodeThread.addTask(data.pcmdata, data.readSize, false);
                            data = mDataQueue.poll();
                        }

                        if (data != null) {
                            mPCMBuffer = data.pcmdata;
                            readSize = data.readSize;
                        }
                    }


                    // The end marker 2 and the block flagged as last are sent only when this final
                    // read has samples.
                    if (readSize > 0) {
                        mEncodeThread.addTask(mPCMBuffer, readSize, true);
                        mEncodeThread.addTask(2, System.currentTimeMillis());
                        calculateRealVolume(mPCMBuffer, readSize);
                    }

                }
                // In queue mode the AudioRecord was never started, so it is only released, and
                // leftover pushed data is dropped.
                if (mAudioRecord != null && isNeedRecord) {
                    try {
                        mAudioRecord.stop();
                        mAudioRecord.release();//释放资源
                        mAudioRecord = null;
                    } catch (Exception e) {
                        //ignore
                    }
                } else {
                    if (mAudioRecord != null) {
                        mAudioRecord.release();
                        mAudioRecord = null;
                    }
                    if (mDataQueue != null) {
                        mDataQueue.clear();
                    }
                }
                // Set only after the recorder is released, so the encoder's onResult releases it
                // only if this thread has already finished.
                mIsStop = true;
                if (!mIsCancel && !mIsError) {
                    mEncodeThread.sendStopMessage();
                    // Arms the timeout that reports error 1105 if no final result arrives within
                    // 15 s.
                    mRecordHandler.sendEmptyMessageDelayed(WHAT_RESULT_TIME_OUT, SPEECH_RESULT_TIME_OUT);
                }
            }

            /**
             * Merges the buffered chunks into one block, queues it for encoding and passes it to a
             * PCM listener. Four reads of 4096 give a merged block of 16384.
             */
            private void flushBuffers() {
                if (buffers.isEmpty()) {
                    return;
                }
                int len = 0;
                for (short[] b : buffers) {
                    len += b.length;
                }
                short[] combine = new short[len];
                int pos = 0;
                for (short[] b : buffers) {
                    System.arraycopy(b, 0, combine, pos, b.length);
                    pos += b.length;
                }
                buffers.clear();
                mEncodeThread.addTask(combine, len, false);
                if (mEvaluatorListener instanceof EvaluatorListenerWithPCM) {
                    ((EvaluatorListenerWithPCM) mEvaluatorListener).onRecordPCMData(combine, len);
                }
            }

            // Volume is RMS*30/10000 in integer steps, capped at 30: RMS 5000 gives 15, and RMS
            // 12000 gives 36, capped to 30. It is sent through the handler.
            private void calculateRealVolume(short[] buffer, int readSize) {
                double sum = 0;
                for (int i = 0; i < readSize; i++) {
                    // 这里没有做运算的优化，为了更加清晰的展示代码
                    sum += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    int volume = (int) Math.sqrt(sum / readSize) * 30 / 10000;
                    if (volume > 30) {
                        volume = 30;
                    }
                    Message m = mRecordHandler.obtainMessage();
                    m.what = ON_VOLUME_UPDATE;
                    m.obj = volume;
                    mRecordHandler.sendMessage(m);
                }
            }

            // Same formula without the cap, returned to the caller; an empty read gives 0.
            private int realTimeCalculateRealVolume(short[] buffer, int readSize) {
                double sum = 0;
                for (int i = 0; i < readSize; i++) {
                    // 这里没有做运算的优化，为了更加清晰的展示代码
                    sum += buffer[i] * buffer[i];
                }
                if (readSize > 0) {
                    int volume = 0;
                    volume = (int) Math.sqrt(sum / readSize) * 30 / 10000;
                    return volume;
                }
                return 0;
            }
        };
        t.start();
        return true;
    }

    @Override
    public void stop() {
        mIsRecording = false;
        if (mDataQueue != null && isNeedRecord) {
            mDataQueue.clear();
        }
    }

    @Override
    public void cancel() {
        mIsCancel = true;
        mIsRecording = false;
        if (mEncodeThread != null) {
            mEncodeThread.setCancel(true);
        }
    }


    @Override
    public void reSubmit() {
        if (mEncodeThread != null) {
            isResult = false;
            mRecordHandler.removeMessages(WHAT_RESULT_TIME_OUT);
            mRecordHandler.sendEmptyMessageDelayed(WHAT_RESULT_TIME_OUT, SPEECH_RESULT_TIME_OUT);
            mEncodeThread.reSubmit();
        }
    }

    @Override
    public void transferData(byte[] data, int len) {
        if (mDataQueue != null && len > 0) {
            short[] temp = SpeechArrayUtils.toShortArray(data);
            mDataQueue.offer(new TempData(temp, len / 2));
            if (mEncodeThread != null && !mEncodeThread.isRunning() && mEncodeThread.isStart()) {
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
}
