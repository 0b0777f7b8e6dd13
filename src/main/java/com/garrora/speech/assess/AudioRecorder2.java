/*
 * Runs one speech assessment session. Audio is read from the microphone at 16 kHz on a
 * high-priority thread, or fed in by the caller, and every chunk is queued into a fresh
 * AssessEncodeThread. Callbacks from the worker are posted to a main-looper Handler, which calls
 * the TalEvaluatorListener, stops recording and, in offline mode, uploads flow data. startAssess
 * and startWithCustomRecord both clear the recorder directory and reset the session flags before
 * creating the worker; stop and cancel end a session. A timeout message reports error 1143 if no
 * result arrives after recording ends on its own. The volatile recording flag is the switch shared
 * by the caller, the reader thread and the handlers.
 */
package com.garrora.speech.assess;

import android.content.Context;
import android.media.AudioRecord;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.garrora.speech.Interface.TalEvaluatorListener;
import com.garrora.speech.Interface.TalEvaluatorListenerWithPCM;
import com.garrora.speech.Interface.TalHttpCallbackListener;
import com.garrora.speech.Interface.TalParseListener;
import com.garrora.speech.asr.EvalJniUtil;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.network.FlowRequestSender;
import com.garrora.speech.network.FlowSessionManager;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.speechrecognizer.PCMFormat;
import com.garrora.speech.speechrecognizer.TalResultCode;
import com.garrora.speech.util.AudioChannelUtil;
import com.garrora.speech.util.FileUtil2;
import com.garrora.speech.util.NetworkUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音
 */
public class AudioRecorder2 {
    private static final PCMFormat pcmFormat = PCMFormat.PCM_16BIT; //PCM 位宽

    /**
     * Passed to AudioRecord as the channel configuration; setAudioSource treats 12 as two-channel
     * input.
     */
    private int audioSource = 1;    //声道配置
    /**
     * Counted in frames. resetState sets it to 2560 offline or 4096 online; it rounds the buffer
     * size and sets the position notification period.
     */
    private int chunkSize = 2560;

    private AssessEncodeThread assessThread;

    private AudioRecord audioRecord = null;
    private TalEvaluatorListener evaluatorListener;

    private EvalJniUtil asrEngine;

    /**
     * Size in bytes of each AudioRecord read; feedAudio overwrites it with the length of each fed
     * chunk.
     */
    private int bufferSize;  //audio录音buffer
    private byte[] audioBuffer;


    private Context context;

    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Volatile because the reader thread loops on it while stop, cancel and the timeout clear it
     * from other threads.
     */
    private volatile boolean recording = false;

    private boolean cancelled = false;

    private boolean error = false;

    /**
     * Set by the first delivered result; later results are not forwarded, and the reader thread
     * uses it to skip the end message.
     */
    private boolean resultReceived;
    private boolean customRecordMode = false; // 是否是自定义参数的流程
    /**
     * When true, only the left channel of each read is queued and passed on as PCM.
     */
    private boolean customAudioMode = false; // 当前音频输入为双声道
    private boolean threadDone;

    /**
     * Holds partial results that were hits, added from the worker thread and read on the main
     * thread; offline they are bundled into the flow upload.
     */
    private List<String> realResults;

    /*
     * 该handler为主线程，用来接受工作线程的消息
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message codes: 200 engine ready, 303 timeout, 202 volume, 206 final result, 208
            // error, 204 partial result. All listener calls made here run on the main thread.
            switch (msg.what) {
                case 200:
                    initRecordHandler();
                    break;
                case 303:
                    timeoutHandler();
                    break;
                case 202:
                    volumeHandle(msg);
                    break;
                case 206:
                    resultHandle(msg);
                    break;
                case 208:
                    errorHandle(msg);
                    break;
                case 204:
                    partialHandle(msg);
                    break;
                default:
                    break;
            }
        }

    };

    private void sendMessageWithBundle(int type, Bundle bundle) {
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = type;
            msg.setData(bundle);
            mainHandler.sendMessage(msg);
        }
    }


    private void sendMessageWithObject(int type, Object object) {
        if (mainHandler != null) {
            Message msg = mainHandler.obtainMessage();
            msg.what = type;
            msg.obj = object;
            mainHandler.sendMessage(msg);
        }
    }

    /**
     * 处理错误消息
     *
     * @param msg
     */
    private void errorHandle(Message msg) {
        TalSpeechLog.i("TalAudioRecordPro", "errorHandle");
        // error is set before stopping, so the reader thread will not queue a final chunk or post
        // an end message.
        int code = msg.getData().getInt("code");
        String errmsg = msg.getData().getString("msg");
        error = true;
        stopRecordingInternal();
        if (evaluatorListener != null) {
            evaluatorListener.onAssessError(code, errmsg);
        }
        SpeechConfig2.setRecording(false);

        // 出错的时候调用上报flow
        if (SpeechConfig2.isOfflineMode()) {
            // In offline mode, uploads the failing result JSON that AssessEncodeThread saved
            // through setRecordName.
            uploadFlowData(SpeechConfig2.getRecordName());
        }
    }

    private void uploadFlowData(String result) {
        // Without a network the report is skipped, not retried.
        if (!NetworkUtil2.isNetworkAvailable(context)) {
            TalSpeechLog.i("TalAudioRecordPro", "flow data is failure ,because network is unavailable");
            return;
        }
        String refer = params.get("assess_ref");
        final String requestRef = params.get("request_ref");

        FlowSessionManager.reportRecognizeResult(refer, result, requestRef, new TalHttpCallbackListener() {
            @Override
            public void onFinish(int code) {
                // The saved WAV is uploaded only after the report returns 2000000 and the device
                // is on Wi-Fi.
                if (code == 2000000 && NetworkUtil2.isWifi(context)) {
                    FlowRequestSender.uploadFile(SpeechConfig2.getSavePath(), requestRef);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d("TalAudioRecordPro", "flow data occur Exception: ", e);
            }
        });
    }

    private void prepareStart(boolean customRecord) {
        // Called before initAudioRecord, so chunkSize is already set for the mode when the buffer
        // is sized.
        recording = true;
        error = false;
        resultReceived = false;
        customRecordMode = customRecord;
        resetState();
    }

    private void reportError(int errorCode) {
        if (evaluatorListener != null) {
            evaluatorListener.onAssessError(errorCode, TalResultCode.getMsg(errorCode));
        }
    }

    private void partialHandle(Message msg) {
        String result = (String) msg.obj;
        if (evaluatorListener != null) {
            evaluatorListener.onAssessPartialResults(result);
        }
    }


    private void resultHandle(Message msg) {
        TalSpeechLog.i("TalAudioRecordPro", "resultHandle");
        String result = (String) msg.obj;
        // Only the first result is forwarded; resultReceived then blocks duplicates and makes the
        // reader thread skip its end message.
        if (!resultReceived && evaluatorListener != null) {
            evaluatorListener.onAssessResults(result);
        }
        resultReceived = true;
        stopRecordingInternal();
        // 上报flow
        if (!SpeechConfig2.isOfflineMode()) {
            // Online sessions report no flow data.
            return;
        }

        // stop record time
        SpeechConfig2.markEndTime();

        // For example, realResults ["p1"] and result R give {"real_result":["p1"],"result":"R"}. R
        // is stored as a string, and the list is then cleared.
        if (realResults != null && !realResults.isEmpty()) {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray(realResults);
            try {
                jsonObject.put("real_result", jsonArray);
                jsonObject.put("result", result);
            } catch (JSONException e) {
                Log.d("TalAudioRecordPro", "resultHandle e:" + e);
            }
            result = jsonObject.toString();
            realResults.clear();
        }
        uploadFlowData(result);
    }


    private void volumeHandle(Message msg) {
        // The volume arrives as a boxed Integer from sendMessageWithObject.
        int volume = (int) msg.obj;
        if (evaluatorListener != null) {
            evaluatorListener.onVolumeUpdate(volume);
        }
    }

    private void initRecordHandler() {
        // Skipped if recording already ended before the message was handled.
        if (evaluatorListener != null && recording) {
            evaluatorListener.onAssessInitialLocalEngine();
        }
    }


    public AudioRecorder2(Context context) {
        this.context = context;
    }

    private void timeoutHandler() {
        // Reports error 1143 only if no result came; it does not stop the worker thread.
        if (!resultReceived) {
            recording = false;
            reportError(1143);
        }
    }

    private void resetStoragePath() {
        FileUtil2.deleteDirectory(FileUtil2.getRecorderDir());
    }

    private void createAssessThread() {
        //初始化音频播放线程
        quitAssessThread();
        // Any earlier worker is quit first. The callbacks below run on the worker thread and are
        // posted to mainHandler, except onStopListening, which calls the listener directly.
        assessThread = new AssessEncodeThread(params, new TalParseListener() {
            @Override
            public void onAssessResults(String result) {
                SpeechConfig2.setRecording(false);
                sendMessageWithObject(206, result);
            }

            @Override
            public void onAssessPartialResults(String originalResult, boolean isStart) {
                sendMessageWithObject(204, originalResult);
                if (isStart) {
                    // Hits are collected for the offline flow upload that resultHandle sends.
                    realResults.add(originalResult);
                }
            }

            @Override
            public void onAssessError(int errorCode, String msg) {
                Bundle bundle = new Bundle();
                bundle.putInt("code", errorCode);
                bundle.putString("msg", msg);
                sendMessageWithBundle(208, bundle);
            }

            @Override
            public void onVolumeUpdate(int volume) {
                sendMessageWithObject(202, volume);
            }

            @Override
            public void onStopListening() {
                if (evaluatorListener != null) {
                    evaluatorListener.onStopListening();
                }
                SpeechConfig2.setRecording(false);
            }
        }, bufferSize, asrEngine);

        // With custom recording, no AudioRecord exists; the caller pushes audio through feedAudio.
        if (customRecordMode) {
            assessThread.addMarkerTask(1, System.currentTimeMillis());
            assessThread.start();
        } else {
            // The worker is started only after startRecording succeeds. It must be started before
            // getHandler(), or the notification handler would be null.
            if (startRecording()) {
                try {
                    assessThread.start();
                    audioRecord.setRecordPositionUpdateListener(assessThread, assessThread.getHandler());
                    // A notification every chunkSize frames makes the worker drain the queue on
                    // its own looper.
                    audioRecord.setPositionNotificationPeriod(chunkSize);
                } catch (Exception e) {
                    TalSpeechLog.d("TalAudioRecordPro", "start e:" + e);
                }
            }
        }
    }

    private void initAudioRecord() {
        cancelled = false;
        // For example, if the minimum buffer is 1280 bytes and getBytesPerFrame gives 2, audioSize
        // is 640 frames, which rounds up to 2560, so the buffer becomes 5120 bytes. A size that is
        // already an exact multiple is kept.
        bufferSize = AudioRecord.getMinBufferSize(16000,
                audioSource,
                pcmFormat.getAudioFormat());

        // 确保缓冲区包含整数个采样包
        int audioSize = bufferSize / pcmFormat.getBytesPerFrame();
        int count = audioSize / chunkSize;
        if (audioSize % chunkSize != 0) {
            audioSize = (count + 1) * chunkSize;
        }
        TalSpeechLog.i("TalAudioRecordPro", "mBufferSize:" + bufferSize);
        bufferSize = audioSize * pcmFormat.getBytesPerFrame();

        audioRecord = new AudioRecord(1,
                16000,
                audioSource,
                pcmFormat.getAudioFormat(),
                bufferSize);

        // Sized to match, so every read can fill one whole buffer.
        audioBuffer = new byte[bufferSize];
    }

    /**
     * 初始化变量
     */
    private void resetState() {
        chunkSize = SpeechConfig2.isOfflineMode() ? 2560 : 4096;
        // A new list each session, so hits from a previous session are never uploaded again.
        realResults = new CopyOnWriteArrayList<>();
    }


    private void quitAssessThread() {
        try {
            if (assessThread != null) {
                if (Build.VERSION.SDK_INT >= 18) {
                    // quitSafely is available only from API 18; older versions use quit.
                    assessThread.quitSafely();
                } else {
                    assessThread.quit();
                }
            }
        } catch (Exception e) {
            Log.d("TalAudioRecordPro", "quit e:" + e);
        }
    }

    /**
     * 开始 native.record
     */
    private boolean startRecording() {
        try {
            // On failure the recorder is released, the flags are cleared, error 1105 is reported
            // and false is returned, so the worker thread is never started.
            audioRecord.startRecording();
        } catch (Exception e) {
            TalSpeechLog.d("TalAudioRecordPro", "startRecord e " + e.getMessage());
            if (audioRecord != null) {
                audioRecord.release();
                audioRecord = null;
            }
            recording = false;
            SpeechConfig2.setRecording(false);
            reportError(1105);
            return false;
        }

        if (mainHandler != null) {
            // Removes a timeout still pending from an earlier session.
            mainHandler.removeMessages(303);
        }

        //启动线程来读取音频数据
        new Thread() {
            //提高线程的优先级
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                // Type 1 marker queued before any audio; processNextTask drops markers.
                assessThread.addMarkerTask(1, System.currentTimeMillis());
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessage(200);
                }
                TalSpeechLog.i("TalAudioRecordPro", "startRecord");

                byte[] trueAudioBuffer = null; // 真实voice数据
                byte[] channelLeft = null; // 左声道
                byte[] channelRight = null; // 右声道

                //用while循环，读取录音获得的录音数据
                while (recording) {
                    int readSize = 0;
                    int dataLen = 0;
                    if (audioRecord == null) continue; // maybe already released
                    // Negative error codes and empty reads are skipped by the next check.
                    readSize = audioRecord.read(audioBuffer, 0, bufferSize);
                    if (readSize <= 0) continue;
                    // The halves are allocated on the first successful read, each half the size of
                    // the buffer.
                    if (channelLeft == null && customAudioMode) {
                        channelLeft = new byte[bufferSize / 2];
                        channelRight = new byte[bufferSize / 2];
                    }

                    if (customAudioMode) {
                        AudioChannelUtil.splitChannels(audioBuffer, channelLeft, channelRight, readSize);
                        // The queued length is the full half-buffer, even when the read filled
                        // less than the whole buffer.
                        dataLen = channelLeft.length;
                        trueAudioBuffer = channelLeft;
                    } else {
                        dataLen = readSize;
                        trueAudioBuffer = audioBuffer;
                    }

                    // The same array object is handed to the worker on every loop pass.
                    assessThread.addAudioTask(trueAudioBuffer, dataLen, false);
                    // send audio to listener
                    if (evaluatorListener instanceof TalEvaluatorListenerWithPCM) {
                        ((TalEvaluatorListenerWithPCM) evaluatorListener).onRecordPCMData(trueAudioBuffer, dataLen);
                    }
                }

                // send stop or cancel message
                if (!cancelled && !error && !resultReceived && audioRecord != null) {
                    byte[] lastAudioBuffer = null;
                    int len = 0;
                    int nRead = 0;
                    // After a normal stop, one more read collects buffered audio; it is queued as
                    // the final chunk, followed by a type 2 marker.
                    len = audioRecord.read(audioBuffer, 0, bufferSize);
                    if (len > 0) {
                        if (customAudioMode) {
                            AudioChannelUtil.splitChannels(audioBuffer, channelLeft, channelRight, len);
                            if (channelLeft != null) {
                                lastAudioBuffer = channelLeft;
                                nRead = lastAudioBuffer.length;
                            } else {
                                lastAudioBuffer = trueAudioBuffer;
                                nRead = len;
                            }
                        } else {
                            lastAudioBuffer = audioBuffer;
                            nRead = len;
                        }

                        assessThread.addAudioTask(lastAudioBuffer, nRead, true);
                        assessThread.addMarkerTask(2, System.currentTimeMillis());
                    }

                }
                //录制结束
                if (audioRecord != null) {
                    try {
                        // The AudioRecord is stopped and released on every exit from the loop, and
                        // later reads see the null check.
                        audioRecord.stop();
                        audioRecord.release();//释放资源
                        audioRecord = null;
                    } catch (Exception e) {
                        Log.d("TalAudioRecordPro", "stop e:" + e);
                    }
                }

                threadDone = true;


                TalSpeechLog.d("TalAudioRecordPro", "sendStopMsg:cancel" + cancelled + ",error=" + error + ",result=" + resultReceived);


                // 识别过程中的cancel，只有cancel动作，没有stop/error等标记动作
                if (cancelled || error || resultReceived) {
                    // A cancelled, failed or finished session only resets the engine and the
                    // recording flag; no end message is posted.
                    if (mainHandler != null) {
                        mainHandler.removeMessages(303);
                    }
                    if (SpeechConfig2.isOfflineMode()) {
                        if (asrEngine != null) {
                            asrEngine.reset();
                        }
                    }
                    SpeechConfig2.setRecording(false);
                    return;
                }

                // 录音自动结束，发送结束录音消息，处理所有任务后 才会得到结果
                assessThread.sendEndMessage();

                // 自动结束录音之后需要处理所有任务，此时可能较长时间导致超时，所以加上该保护。
                if (mainHandler != null) {
                    // Guards against the final processing taking too long; error 1143 follows if
                    // no result arrives within getMidTimeout.
                    mainHandler.sendEmptyMessageDelayed(303, SpeechConfig2.getMidTimeout());
                }
            }
        }.start();
        return true;
    }

    private void stopRecordingInternal() {
        TalSpeechLog.d("TalAudioRecordPro", "stopHandle");
        // stop() clears recording, so a reader thread still running leaves its loop.
        stop();
        // 重置引擎
        if (SpeechConfig2.isOfflineMode()) {
            if (asrEngine != null) {
                asrEngine.reset();
            }
        }
        if (mainHandler != null) {
            mainHandler.removeMessages(303);
        }
    }


    public void cancel() {
        // Setting cancelled before clearing recording lets the reader thread take the cancel path.
        cancelled = true;
        recording = false;

        if (assessThread != null) {
            assessThread.initialize();    //停止处理任务
        }

        if (customRecordMode) {
            // In custom mode there is no reader thread to reset the engine, so the worker is quit
            // and the engine reset here.
            quitAssessThread();
            if (SpeechConfig2.isOfflineMode()) {
                if (asrEngine != null) {
                    asrEngine.reset();
                }
            }
            SpeechConfig2.setRecording(false);
        }
        if (realResults != null && !realResults.isEmpty()) {
            realResults.clear();
        }
    }

    public void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
        // Decides whether reads are split into channels; it must be set before startAssess so the
        // AudioRecord uses this channel setting.
        this.customAudioMode = audioSource == 12; // 12 为双声道输入
    }

    public void setListener(TalEvaluatorListener evaluatorListener) {
        this.evaluatorListener = evaluatorListener;
    }

    public void setAsrEngine(EvalJniUtil asrEngine) {
        this.asrEngine = asrEngine;
    }

    /**
     * 设置录音参数
     *
     * @param key   键
     * @param value 值
     */
    public void putParam(String key, String value) {
        // The keys "request_ref" and "assess_ref" are read by the worker and by the flow upload.
        params.put(key, value);
    }


    public void feedAudio(byte[] audioBuffer, int readSize) {
        boolean shouldFeed = false;
        // Overwrites bufferSize with the length of this chunk.
        this.bufferSize = readSize;
        if (readSize > 0 && assessThread != null && recording) {
            shouldFeed = true;
        }
        if (shouldFeed) {
            // Queued only while recording and after a worker exists; the queue is then drained at
            // once on the caller's thread.
            assessThread.addAudioTask(audioBuffer, readSize, false);
            assessThread.onPeriodicNotification(null);
        }

    }

    public void startAssess() {
        // Order matters: prepareStart sets chunkSize, initAudioRecord sizes the buffer with it,
        // and createAssessThread starts the reader and the worker.
        TalSpeechLog.i("TalAudioRecordPro", "start");
        resetStoragePath();
        prepareStart(false);
        initAudioRecord();
        createAssessThread();
    }

    public void startWithCustomRecord() {
        TalSpeechLog.d("TalAudioRecordPro", "start with record:");
        try {
            // The caller must then feed audio through feedAudio and end the session with stop().
            resetStoragePath();
            prepareStart(true);
            createAssessThread();
        } catch (Exception e) {
            Log.d("TalAudioRecordPro", "startWithCustom e:" + e);
        }
    }

    public void stop() {
        TalSpeechLog.i("TalAudioRecordPro", "stop");
        long startTime = System.currentTimeMillis();
        // Custom mode only: a two-byte final chunk and a type 2 marker are queued unless the
        // session was cancelled or failed, then the end message is posted. The end message is
        // ignored if the worker has already stopped.
        if (!resultReceived && customRecordMode && assessThread != null) {
            byte[] lastAudioBuffer = new byte[2]; //最后一个buffer数据
            if (!cancelled && !error) {
                assessThread.addAudioTask(lastAudioBuffer, lastAudioBuffer.length, true);
                assessThread.addMarkerTask(2, System.currentTimeMillis());
            }
            assessThread.sendEndMessage();
        }
        // In microphone mode this alone ends the reader loop, and the reader thread then posts the
        // end message itself.
        recording = false;
    }
}
