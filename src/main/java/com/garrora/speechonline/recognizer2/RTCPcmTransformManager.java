/*
 * Bridges PCM pushed in from outside through `transferData` into a `WxPassOnlineManager` for
 * online evaluation. `transferData` queues chunks into a `LinkedBlockingQueue`, but only between
 * `start` and the end of a session. `start` resets the flags and launches a reader thread that
 * forwards queued frames until `stop` or `cancel` clears `mIsRecording`. It then drains the queue,
 * marks the last frame as final and stops encoding, unless `error` was called. The manager is
 * built by `SpeechOnlineRecognizerFactory` with the recorder's minimum buffer size.
 */
package com.garrora.speechonline.recognizer2;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Process;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.TempData;
import com.garrora.speechonline.utils.SpeechArrayUtils;
import com.evrirex.lib.log.Loger;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Rtc 格式转换 Manager
 */
public class RTCPcmTransformManager implements PcmMakeProvider {
    private WxPassOnlineManager wxPassOnlineManager;

    LinkedBlockingQueue<TempData> mDataQueue = null;

    private short[] mPCMBuffer;

    private int mBufferSize;

    private volatile boolean mIsRecording = false;

    /**
     * Starts true, so `transferData` drops data until `start` is called. The reader thread sets it
     * back to true when it finishes, which makes a later `stop` return early.
     */
    protected volatile boolean mIsStop = true;

    private volatile boolean mIsCancel = false;

    private volatile boolean mIsError = false;

    public RTCPcmTransformManager(Map<String, String> arguments) {
        mDataQueue = new LinkedBlockingQueue<>();
        initBufferSize();

        wxPassOnlineManager = SpeechOnlineRecognizerFactory.getSpeechEvaluatorManager(arguments, mBufferSize);
        Loger.d("Speech WebSocketManager", "Speech RTCPcmTransformManager 初始化");
    }

    /**
     * The minimum buffer size for 16 kHz mono 16-bit audio is reported in bytes but is used here
     * as a short count.
     */
    private void initBufferSize() {
        mBufferSize = AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mPCMBuffer = new short[mBufferSize];
    }


    public void startReadPcm() {

        new Thread() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                onAudioStart();
                // `poll` does not block, so while the queue is empty this loop spins until data
                // arrives or `mIsRecording` turns false.
                while (mIsRecording) {
                    int bufferRead = 0;
                    TempData tempData = mDataQueue.poll();
                    if (tempData != null) {
                        // Keeps a reference to the queued array; the data is not copied.
                        mPCMBuffer = tempData.pcmdata;
                        bufferRead = tempData.readSize;
                    }
                    if (bufferRead > 0) {
                        wxPassOnlineManager.onFrame(mPCMBuffer, bufferRead, false);
                    }
                }
                // Rtc 那边停止录音了
                Loger.d("Speech WebSocketManager", "应该停止录音 mIsCancel: " + mIsCancel + " ,mIsError: " + mIsError);
                // An error skips the final flush and `stopEncode`, and queued data is discarded
                // below. A cancel still flushes.
                if (!mIsError) {
                    int bufferRead = 0;
                    // All queued items are sent; the final one is flagged as the last frame.
                    TempData tempData = mDataQueue.poll();
                    TempData nextData;
                    // Sends every queued frame except the last with the final flag false. For
                    // example, with A, B and C queued, A and B go out as non-final and C becomes
                    // the final frame. If the queue is empty, or the last chunk's `readSize` is 0,
                    // no final frame is sent, but `onAudioEnd` still runs.
                    while (tempData != null && (nextData = mDataQueue.poll()) != null) {
                        if (tempData.readSize > 0) {
                            wxPassOnlineManager.onFrame(tempData.pcmdata, tempData.readSize, false);
                        }
                        tempData = nextData;
                    }
                    if (tempData != null) {
                        mPCMBuffer = tempData.pcmdata;
                        bufferRead = tempData.readSize;
                    } else {
                        Loger.d("Speech WebSocketManager", "Rtc Pcm Transform Manager 获取音频数据为空");
                    }
                    if (bufferRead > 0) {
                        wxPassOnlineManager.onFrame(mPCMBuffer, bufferRead, true);
                    }
                    onAudioEnd();
                }
                if (mDataQueue != null) {
                    mDataQueue.clear();
                }
                mIsStop = true;
                if (!mIsCancel && !mIsError) {

                }
            }
        }.start();

    }

    @Override
    public void start(final EvaluatorOnlineListener mListener) {
        wxPassOnlineManager.setEvaluatorListener(mListener);
        mIsError = false;
        mIsCancel = false;
        mIsRecording = true;
        mIsStop = false;
        startReadPcm();
    }

    @Override
    public void stop() {
        // Always forwarded, even when the session has already ended.
        wxPassOnlineManager.stop();
        // Rtc 主动停止录音
        if (mIsStop) {
            Loger.d("Speech WebSocketManager", "Rtc Pcm Transform Manager 已经停止录音 不在再停止");
            return;
        }
        Loger.d("Speech WebSocketManager", "Rtc Pcm Transform Manager 主动停止录音");

        // The reader thread sees this flag change, drains the queue and ends the encoding.
        mIsRecording = false;
        wxPassOnlineManager.release();
    }

    @Override
    public void cancel() {
        wxPassOnlineManager.cancel();
        Loger.d("Speech WebSocketManager", "Rtc Pcm Transform Manager 主动取消录音");
        mIsCancel = true;
        mIsRecording = false;
        wxPassOnlineManager.release();
    }

    @Override
    public void error() {
        mIsError = true;
    }

    /**
     * 生产PCM数据
     */
    public void transferData(byte[] audioByte, int len) {
        // `len` is a byte count and becomes `len/2` samples; for example, 640 bytes are queued as
        // 320 samples.
        if (mDataQueue == null) {
            return;
        }
        //offer
        if (len > 0 && !mIsStop) {
            short[] data = SpeechArrayUtils.toShortArray(audioByte);
            mDataQueue.offer(new TempData(data, len / 2));
        }

    }

    /**
     * 生产PCM数据
     */
    public void transferData(short[] shortBufferRead, int len) {
        // Here `len` is already a sample count, and the caller's array is queued without a copy.
        if (mDataQueue == null) {
            return;
        }
        //offer
        if (len > 0 && !mIsStop) {
            mDataQueue.offer(new TempData(shortBufferRead, len));
        }

    }

    private void onAudioStart() {
        wxPassOnlineManager.startEncode(System.currentTimeMillis());
    }

    private void onAudioEnd() {
        wxPassOnlineManager.stopEncode(System.currentTimeMillis());
    }


    @Override
    public void pause(boolean isPaused) {

    }

    @Override
    public void release() {
        // Releases the encoder and drops any queued audio; it does not stop a running reader
        // thread.
        if (wxPassOnlineManager != null) {
            wxPassOnlineManager.releaseEncode();
        }
        if (mDataQueue != null) {
            mDataQueue.clear();
        }
    }
}
