/*
 * Ties recording, AAC encoding and WebSocket upload into one speech session. Audio delivers PCM
 * frames to onFrame, which queues an EncodeTask and wakes the encode thread. Its onEncode result
 * becomes an AudioCall, numbered by mIdx and tagged with mSid, on the request queue, and the
 * request thread sends those calls while the socket is open. When the socket is found closed,
 * onReSocketConnect reconnects up to three times, then reports an error; onOpen resets that count.
 * socketConnect must supply the URL before recording starts, because onStarted and reSocketConnect
 * reuse it.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.garrora.speech.aiteacher.AudioListener;
import com.garrora.speech.aiteacher.EncodeListener;
import com.garrora.speech.aiteacher.EncodeTask;
import com.garrora.speech.aiteacher.Mp3EncodeEntity;
import com.garrora.speech.aiteacher.Params;
import com.garrora.speech.aiteacher.RequestTHreadCallback;
import com.garrora.speech.aiteacher.ThreadPool;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAACcodingJni;
import com.garrora.speech.speechrecognizer.WebSocketASR;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.AICallData;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.AiDOTEntity;
import com.evrirex.parentsmeeting.modules.listenread.utils.websoket.entity.BaseEntity;

import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioWebsoketTal implements
        AudioListener,
        WebSocketASR.WebSocketCallBack {
    private ListenreadTalListener mTalListener;
    private volatile UUID mSid;
    private String mUrl;
    private BaseEntity mParams;
    private Object mEncodeLock = new Object();
    private Object mRequestLock = new Object();
    private Queue<EncodeTask> mTasks = null;
    private Queue<AudioCall> mCallables = null;
    private AudioEncodeThread mEncodeThread;
    private AudioRequstThread mRequestThread;
    private volatile int mIdx = 0;
    private WebSocketASR mWebSocket = null;
    private Audio mAudio = null;
    private long mStartTime;
    private long mEndTime;
    private long mTotalTime = 0;
    private long count = 0;
    private int reConnectionCount = 0;

    /**
     * True while a reconnect is pending. Encoded chunks are still queued then, but they do not
     * wake the request thread.
     */
    private boolean isNeetError = false;
    public long startAudioTime = 0;

    static Logger logger = LoggerFactory.getLogger("AiTeacherTal");

    static {
        // Replaces the static SpeechLog sink for the whole process, sending info messages to debug
        // level.
        SpeechLog.outLog = new SpeechLog.OutLog() {

            @Override
            public void d(String tag, String msg) {
                logger.d(tag + msg);
            }

            @Override
            public void i(String tag, String msg) {
                logger.d(tag + msg);
            }

            @Override
            public void e(String tag, String msg, Exception e) {
                logger.e(tag + msg + e);
            }
        };

    }

    public AudioWebsoketTal(ListenreadTalListener talListener) {
        mTasks = new ConcurrentLinkedQueue<EncodeTask>();
        mCallables = new ConcurrentLinkedQueue<AudioCall>();
        mWebSocket = new WebSocketASR();
        mAudio = new Audio(this);
        this.mTalListener = talListener;
        // Both worker threads start here, so they wait from construction until shutdown.
        mEncodeThread = new AudioEncodeThread(mTasks, mEncodeLock, mAudio.getBufferSizeBytes(), new EncodeListener() {
            @Override
            public void onEncode(Mp3EncodeEntity mp3EncodeEntity) {
                Log.i("AiTeacherTal onEncode", "encode--------------------------");
                // Pre-increment makes the first chunk after a reset carry index "1".
                AudioCall call = new AudioCall(mp3EncodeEntity.getMp3Buffer(), mWebSocket, String.valueOf(++mIdx), String.valueOf(mSid), mParams, mp3EncodeEntity.isEof(), mp3EncodeEntity.getEncodeSize());
                call.startAudioTime = startAudioTime;
                mCallables.add(call);
                if (!isNeetError) {
                    synchronized (mRequestLock) {
                        try {
                            Log.i("AiTeacherTal ", "解码 notify ");
                            mRequestLock.notifyAll();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        });
        mRequestThread = new AudioRequstThread(mCallables, mRequestLock, mWebSocket, new RequestTHreadCallback() {
            @Override
            public void onReSocketConnect() {
                isNeetError = true;
                reConnectionCount++;
                // Counts consecutive failed checks. Calls one to three reconnect; the fourth, with
                // count 4, reports onError, which then no longer wakes the request thread.
                if (reConnectionCount > 3) {
                    Log.e("AiTeacherTal", "AudioRequstThread onReSocketConnect onError");
                    AudioWebsoketTal.this.onError();
                } else {
                    AudioWebsoketTal.this.reSocketConnect();
                    Log.i("AiTeacherTal ", "网络重连 ");
                }

            }
        });
        mEncodeThread.start();
        mRequestThread.start();
    }

    public void startAudio(BaseEntity baseEntity) {
        // A fresh session id and start time for this recording. aacInit follows mAudio.start, and
        // must run before end-of-stream closes the encoder.
        this.mSid = UUID.randomUUID();
        this.startAudioTime = System.currentTimeMillis();
        this.mParams = baseEntity;
        this.mAudio.start();
        talAACcodingJni.aacInit();
        Log.e("AiTeacherTal", "start audio : " + baseEntity.material_id);
    }

    public void socketConnect(String url) {
        mUrl = url;

        mWebSocket.connect(mUrl, this);
    }

    public void socketClose() {
        mWebSocket.close();
    }

    public boolean isOpen() {
        return mWebSocket.isOpen();
    }

    public void send(byte[] dates) {
        mWebSocket.sendMsg(dates);
    }

    public void reSocketConnect() {
        // Uses the URL last given to socketConnect.
        if (!mWebSocket.isOpen()) {
            mWebSocket.connect(mUrl, this);
        }
    }

    public void stopAudio() {
        mAudio.stop();

    }

    public void syncStopAudio() {
        SpeechLog.i("AiTeacherTal", "syncStopAudio ");
        mAudio.stop();
    }

    public synchronized boolean audioIsStop() {
        return mAudio.isStop();
    }

    /**
     * Capture is stopped first so no new frames arrive. Threads blocked in wait are woken after
     * the flags are set.
     */
    public void shutdown() {
        mAudio.stop();
        mEncodeThread.setStop();
        mRequestThread.setStop(true);
        synchronized (mEncodeLock) {
            mEncodeLock.notifyAll();
        }
        synchronized (mRequestLock) {
            mRequestLock.notifyAll();
        }
        socketClose();
    }

    @Override
    public void onPreparing() {
        Log.e("AiTeacherTal", "audio  onPreparing");
    }

    @Override
    public void onStarted() {
        Log.e("AiTeacherTal", "audio onStarted");
        mTalListener.onAiTalStarted();
        // Resets the chunk index and replaces the session id chosen in startAudio.
        mIdx = 0;
        mSid = UUID.randomUUID();
        if (!mWebSocket.isOpen()) {
            mWebSocket.connect(mUrl, this);
        }
    }

    @Override
    public void onStartError() {
        Log.e("AiTeacherTal", "audio onStartError");
        if (mTalListener != null) {
            mTalListener.onAiTalStartError();
        }
    }

    @Override
    public void onStop() {
        Log.e("AiTeacherTal", "audio onStop");
        mTalListener.onAiTalStop();
    }

    @Override
    public void onFrame(short[] dates, int readSize, boolean isEof) {
        Log.e("AiTeacherTal", "audio onFrame time:" + System.currentTimeMillis());
        // The end-of-stream frame sets the volume to 0 instead of measuring it.
        if (!isEof) {
            calculateRealVolume(dates, readSize);
        } else {
            mTalListener.onUpdateVoolume(0);
        }
        addEncodeTask(dates, readSize, isEof);
        // The task is added before the notify, so the woken encode thread finds it.
        synchronized (mEncodeLock) {
            try {
                mEncodeLock.notifyAll();
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onOpen() {
        Log.e("AiTeacherTal", "socket onOpen---------------");
        if (mTalListener != null) {
            mTalListener.onSocketOpened();
        }
        // Wakes the request thread to send calls queued while the socket was down. The error flag
        // and count are cleared so later encodes wake it again.
        synchronized (mRequestLock) {
            mRequestLock.notifyAll();
        }
        isNeetError = false;
        reConnectionCount = 0;
    }

    @Override
    public void onMessage(final String result) {
        Log.e("AiTeacherTal", "socket msg:" + result);
        // Parses on a pool thread, so the listener gets messages off the socket callback thread. A
        // message without data skips the statistics but is still delivered.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                AiDOTEntity aiDOTEntity = JSON.parseObject(result, AiDOTEntity.class);
                AICallData data = aiDOTEntity.getData();
                if (data != null) {
                    String sid = data.getSid();
                    long totaltime = System.currentTimeMillis() - 0L;
                    String msg = "sid :" + sid + "  idx:   subtime :" + totaltime;
                    Log.d("AiTeacherTal_time:", msg);
                    Log.d("AiTeacherTal_rime:", msg);
                    count++;
                    mTotalTime += totaltime;
                }
                mTalListener.onAiTalMessage(aiDOTEntity);
            }
        });
    }

    @Override
    public void onError() {
        Log.e("AiTeacherTal", "onError");
        if (mTalListener != null) {
            mTalListener.onSocketError();
        }
        // A failed reconnect wakes the request thread so it can retry while attempts remain.
        if (isNeetError && reConnectionCount <= 3) {
            synchronized (mRequestLock) {
                mRequestLock.notifyAll();
            }
        }
    }

    @Override
    public void onPeriodicNotification() {

    }

    @Override
    public void onClose() {
        Log.e("AiTeacherTal ", "socket close---------- ");
    }

    /**
     * Root-mean-square of the samples scaled to 0–30. RMS 5000 gives 5000*30/10000 = 15, and RMS
     * 12000 gives 36, which is capped to 30. A sample squared is at most 1073741824, which fits in
     * an int. readSize 0 sends no update.
     */
    private void calculateRealVolume(short[] buffer, int readSize) {
        double sum = 0;
        for (int i = 0; i < readSize; i++) {
            sum += buffer[i] * buffer[i];
        }
        if (readSize > 0) {
            double amplitude = sum / readSize;
            int class_item = (int) Math.sqrt(amplitude) * 30 / 10000;
            if (class_item > 30) {
                class_item = 30;
            }
            mTalListener.onUpdateVoolume(class_item);
        }
    }

    private void addEncodeTask(short[] dates, int readSize, boolean isEof) {
        EncodeTask task = new EncodeTask(dates, readSize, isEof);
        mTasks.add(task);
    }

    public void reStart() {
        Log.e("AiTeacherTal", "reStart ");
        mIdx = 0;
        mSid = UUID.randomUUID();
        // Drops calls not yet sent, so chunks from the previous session are not uploaded under the
        // new id.
        mCallables.clear();
    }

    public void sendPreDataFirst(Params params) {
        // New session id for this request. The call still waits in the queue until the socket is
        // open.
        this.mSid = UUID.randomUUID();
        AudioCall call = new AudioCall(1, String.valueOf(
                mSid),
                params.getPid(),
                params.getUid(),
                params.getmDeviceId(),
                params.getScript_id(),
                mWebSocket
        );
        mCallables.add(call);
        synchronized (mRequestLock) {
            try {
                Log.e("AiTeacherTal ", "发送第一个请求包  notify ");
                mRequestLock.notifyAll();
            } catch (Exception e) {
            }
        }
    }

    public void sendPauseMessage(Params params) {
        // Also replaces mSid, so later audio chunks carry this new id.
        this.mSid = UUID.randomUUID();
        AudioCall call = new AudioCall(3,
                String.valueOf(mSid),
                params.getPid(),
                params.getUid(),
                params.getmDeviceId(),
                params.getScript_id(),
                mWebSocket
        );
        mCallables.add(call);
        synchronized (mRequestLock) {
            try {
                mRequestLock.notifyAll();
            } catch (Exception e) {
            }
        }
    }
}
