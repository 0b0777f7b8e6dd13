/*
 * Runs as a worker thread that takes recorded audio chunks from a shared queue and handles each
 * one. Offline, each chunk is scored by the native engine; online, each is sent over the
 * websocket. Either way the bytes are also saved through writeData. The recorder fills the queue
 * with addAudioTask and addMarkerTask, and periodic AudioRecord notifications or direct calls
 * empty it through drainTasks. sendEndMessage posts PROCESS_END to a handler on this thread's
 * looper, which exists only after start(); processEnd then flushes the remaining audio and asks
 * for the final score. Every reply passes through parseResult and then dispatchResult or
 * handleResult to the listener, and once stopped is set, later sends and dispatches do nothing.
 */
package com.garrora.speech.assess;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garrora.speech.Interface.TalCallbackSocket;
import com.garrora.speech.Interface.TalParseListener;
import com.garrora.speech.asr.EvalJniUtil;
import com.garrora.speech.asr.TalSpeechLog;
import com.garrora.speech.entity.TalAssessResult;
import com.garrora.speech.entity.TalTaskEntity;
import com.garrora.speech.network.TalWebSocketManager;
import com.garrora.speech.speechrecognizer.SpeechConfig2;
import com.garrora.speech.speechrecognizer.TalResultCode;
import com.garrora.speech.util.FileUtil2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责调用引擎assess和保存处理音频的线程
 */
public class AssessEncodeThread extends RecordingSaveThread implements AudioRecord.OnRecordPositionUpdateListener {

    /**
     * Engine used only in offline mode; EncodeHandler keeps its own copy of this reference, taken
     * when start() runs.
     */
    private EvalJniUtil engine;

    private TalParseListener listener;

    /**
     * Taken from the "request_ref" parameter and written as "requestId" into every offline result
     * JSON.
     */
    private String requestRef;

    /**
     * Stays null until start(); sendEndMessage checks for null, but notifyStopListening does not,
     * so the final offline path needs the thread to have been started.
     */
    private EncodeHandler workHandler;

    // send stop
    private boolean stopped;

    /**
     * Each add, remove and clear call is synchronized on its own; entries are consumed from index
     * 0 in arrival order.
     */
    private List<TalTaskEntity> taskQueue = Collections.synchronizedList(new ArrayList<TalTaskEntity>());

    /**
     * Static, so every instance shares one counter; addAudioTask stamps each chunk with it and
     * then increments it. It is reset to 1 by the constructor and after a final result or error.
     */
    private static int segmentIndex = 1; // 分片累加index


    /**
     * websocket 回调
     */
    private final TalCallbackSocket socketCallback = new TalCallbackSocket() {
        @Override
        public void onResult(String out) {
            TalSpeechLog.d("TalAssessEncodeThread", "onlineAssessHandle result" + out);
            // Online replies are parsed with online=true, so their code is mapped through
            // TalResultCode before dispatchResult compares it.
            TalAssessResult mTalAssessResult = parseResult(out, true);
            dispatchResult(mTalAssessResult);
        }
    };

    public AssessEncodeThread(Map<String, String> params, TalParseListener listener, int buffLen, EvalJniUtil engine) {
        super("SpeechRecognizerThread");
        // With null params the constructor returns early, leaving engine, listener and requestRef
        // null and the segment counter unchanged.
        if (params == null) {
            return;
        }
        this.engine = engine;
        this.listener = listener;
        this.requestRef = params.get("request_ref");
        segmentIndex = 1;
    }


    /**
     * 解析结果 -- 1.处理code; 2.添加params; 3.去掉特殊字符
     * @param result 结果数据
     * @param online 是否是在线评测
     */
    private TalAssessResult parseResult(String result, boolean online) {
        // Starts from "not a hit", code 1001 and volume 40, so a string that is not JSON comes
        // back unchanged as a partial result with volume 40.
        TalAssessResult mTalAssessResult = new TalAssessResult();
        mTalAssessResult.setHit(false);
        int code = 1001;
        int volume = 40;
        try {
            JSONObject jsonObject = new JSONObject(result);

            // A reply without "code" counts as 1001. A 1003 reply skips all rewriting and keeps
            // its original text.
            code = jsonObject.optInt("code", 1001);
            // 1003 表示暂无结果，原样返回
            if (code != 1003) {

                if (!jsonObject.isNull("data")) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // If "volume" is missing, optDouble gives NaN and Math.round(NaN) is 0. A
                    // value of 37.6 becomes 38.
                    volume = (int) Math.round(data.optDouble("volume"));
                    // 检测是否命中
                    String core_type = data.optString("core_type");
                    // optString returns "" when core_type is absent, so only multirec-type replies
                    // can set the hit flag, and only when the multirec array is non-empty.
                    if (core_type.contains("multirec.score")) {
                        JSONArray multi_rec = data.optJSONArray("multirec");
                        mTalAssessResult.setHit(multi_rec.length() > 0);
                    }
                }
                if (online) {
                    // Online codes are converted to the SDK's own codes and written back into the
                    // JSON, so the listener and dispatchResult both see the converted value.
                    code = TalResultCode.getResultCode(code);
                    jsonObject.put("code", code);
                    jsonObject.remove("action");
                } else {
                    jsonObject.put("msg", "");
                    jsonObject.put("requestId", requestRef);
                }

                result = jsonObject.toString();
                if (result != null) {
                    // Undoes the escaping of "/" as "\/" that JSONObject.toString can produce.
                    result = result.replace("\\/", "/");
                }
                TalSpeechLog.i("TalAssessEncodeThread", "parseResultJson resultCode:" + code);
            }
        } catch (JSONException e) {
            Log.d("TalAssessEncodeThread", "parseOffResultJson e:" + e);
        }
        // Set even after a JSONException, so the code and volume are whatever was read before the
        // failure.
        mTalAssessResult.setCode(code);
        mTalAssessResult.setResultJson(result);
        mTalAssessResult.setVolume(volume);
        return mTalAssessResult;
    }


    /**
     * 调用接口回调数据
     * @param talAssessResult 引擎结果
     */
    private void dispatchResult(TalAssessResult talAssessResult) {
        // After a final result, an error or initialize(), every late reply is dropped.
        if (stopped) {
            return;
        }
        int resultCode = talAssessResult.getCode();
        // Code 1001 is an intermediate result: the volume and partial JSON go to the listener,
        // together with the hit flag.
        if (resultCode == 1001) {
            if (listener != null) {
                listener.onVolumeUpdate(talAssessResult.getVolume());
                listener.onAssessPartialResults(talAssessResult.getResultJson(), talAssessResult.isHit());
            }
        } else if (resultCode == 1003) {
            TalSpeechLog.i("TalAssessEncodeThread", "processData no result:");
        } else {

            // Any code other than 1001 or 1003 ends the session, whether it is a score or an
            // error.
            TalSpeechLog.d("TalAssessEncodeThread", "processData:onResult");

            // 生成一个wav音频文件
            if (helper != null) {
                helper.convertToWav(FileUtil2.getLatestFilePath(), SpeechConfig2.getSavePath());
            }
            if (SpeechConfig2.isOnlineMode()) {
                TalWebSocketManager.getInstance().closeConnect();
            }

            if (listener != null) {
                // On an error, the result JSON is stored through setRecordName so that
                // AudioRecorder2's error handler can upload it in offline mode.
                if (TalResultCode.isResultAble(resultCode)) {
                    TalSpeechLog.d("TalAssessEncodeThread", "processData:callback result");
                    listener.onVolumeUpdate(talAssessResult.getVolume());
                    listener.onAssessResults(talAssessResult.getResultJson());
                } else {
                    TalSpeechLog.d("TalAssessEncodeThread", "processData:callback error");
                    SpeechConfig2.setRecordName(talAssessResult.getResultJson());
                    listener.onAssessError(resultCode, TalResultCode.getMsg(resultCode));
                }
            }

            // 拿到最终结果，停止处理音频线程
            stopped = true;
            // 清空任务列表
            taskQueue.clear();
            // Setting stopped and clearing the queue halts drainTasks and processEnd for this
            // session.
            segmentIndex = 1; // 重置分段序号

        }
    }

    private void sendAudio(byte[] data, int segment, TalCallbackSocket mTalCallback) {
        if (!stopped) {
            // The reply to each packet arrives on the given callback, which parses and dispatches
            // it like any other online result.
            TalWebSocketManager.getInstance().sendData(data, mTalCallback);
        }
    }


    /**
     * 处理音频数据
     */
    private void drainTasks() {
        // 处理音频，清空任务队列
        while (taskQueue.size() > 0 && !stopped) {
            // Stops early when an offline evaluation inside processNextTask produces a final
            // result and sets stopped.
            processNextTask();
        }
    }

    /**
     * 处理音频包并且加到缓存中
     * @return 读取到的音频数据长度
     */
    private int processNextTask() {
        // Returns the chunk's stored read size, or 0 when the queue is empty, the thread is
        // stopped or an exception was caught and logged.
        int readSize = 0;
        byte[] data;
        try {
            if (taskQueue.size() > 0 && !stopped) {
                // Markers (type 1 at start, type 2 after the final chunk, as queued by
                // AudioRecorder2) are removed here and dropped.
                TalTaskEntity task = taskQueue.remove(0);

                // 如果是标记位的时候则跳过处理
                if (task.getmType() == 0) {
                    // 提取音频数据
                    data = task.getData();
                    readSize = task.getReadSize();
                    if (SpeechConfig2.isOfflineMode()) {
                        // The final flag is false, so the engine treats this as a streamed chunk;
                        // a returned final code is dispatched at once.
                        String out = engine.evaluate(data, data.length, false);
                        TalSpeechLog.i("TalAssessEncodeThread", "processData:out=" + out);
                        TalAssessResult mTalAssessResult = parseResult(out, false);
                        dispatchResult(mTalAssessResult);
                    } else if (!stopped) {
                        sendAudio(data, task.getIndx(), socketCallback);
                    }
                    // 写入存储任务队列
                    writeData(data, data.length);
                }
                return readSize;
            }
        } catch (Exception e) {
            Log.d("TalAssessEncodeThread", "processData e:" + e);
        }
        return 0;
    }


    /**
     * 发送停止录音的消息
     */
    private void notifyStopListening() {
        // Runs on the worker looper 200 ms after the final offline result has been delivered.
        workHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStopListening();
                }
            }
        }, 200);
    }


    /**
     * 添加一个标记位
     * @param type 类型
     * @param id 时间戳
     */
    public void addMarkerTask(int type, long id) {
        // Only the type is stored; the id argument is not passed to the entity.
        taskQueue.add(new TalTaskEntity(type));
    }


    /**
     * 添加处理的音频数据
     * @param data 音频数据
     * @param readSize 读取的数据长度
     * @param shouldStopEncoding 是否停止转码
     */
    public void addAudioTask(byte[] data, int readSize, boolean shouldStopEncoding) {
        // Each chunk gets the current counter value before it is incremented, so chunks are
        // numbered 1, 2, 3… within a session.
        taskQueue.add(new TalTaskEntity(data, readSize, shouldStopEncoding, segmentIndex));
        segmentIndex++;
    }


    /**
     * 停止处理任务
     */
    public void initialize() {
        // Only raises stopped; afterwards sendAudio, drainTasks, dispatchResult and sendEndMessage
        // all do nothing.
        stopped = true;
    }

    public Handler getHandler() {
        return workHandler;
    }


    /**
     * 发送录音结束消息
     */
    public void sendEndMessage() {
        // Ignored before start() or after the session has stopped.
        if (workHandler != null && !stopped) {
            workHandler.sendEmptyMessage(EncodeHandler.PROCESS_END);
        }
    }


    @Override
    public void onMarkerReached(AudioRecord audioRecord) {
        Log.d("TalAssessEncodeThread", "onMarkerReached");
    }


    /**
     * 处理队列中的音频任务
     * @param audioRecord
     */
    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // AudioRecorder2 registers this listener with the worker handler, so draining normally
        // runs on this thread; feedAudio instead calls it directly with null.
        drainTasks();
    }


    /**
     * 开始
     */
    @Override
    public synchronized void start() {
        super.start();
        // The handler can only be built after super.start(), because it binds to the looper of the
        // started thread.
        workHandler = new EncodeHandler(getLooper(), this);
    }


    /**
     * 消息接收回调处理
     */
    private static class EncodeHandler extends Handler {

        private static final int PROCESS_END = 400;
        private String tag = "";
        EvalJniUtil asrEngine;
        // 负责编码的线程是工作在封装类中，需要使用该线程的引用调用类中方法，
        private AssessEncodeThread assessThread;

        // 构造方法
        public EncodeHandler(Looper looper, AssessEncodeThread assessThread) {
            super(looper);
            this.assessThread = assessThread;
            // The engine reference is copied here, so a later change to the outer field does not
            // reach the handler.
            this.asrEngine = assessThread.engine;
            tag = "TalAssessEncodeThread";
        }

        // 处理消息
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case PROCESS_END:
                        processEnd();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                Log.d(tag, "handleMessage e:" + e.getMessage());
            }
        }


        /**
         * 结束录音
         */
        private void processEnd() {
            // Offline, pending audio is evaluated here before the final call. Online, earlier
            // pending audio entries are sent and the last one's data becomes the last packet.
            if (assessThread.stopped) {
                // A session that already ended, or was cancelled, gets no final packet.
                return;
            }
            TalSpeechLog.i(tag, "onProcessEnd:mTasks=" + assessThread.taskQueue.size());
            TalTaskEntity lastTask = null;
            try {
                // Online, each audio entry is removed and the one held before it is sent and
                // saved, so the newest chunk stays in lastTask. For example, [marker1, A, B,
                // marker2] sends A, keeps B and leaves both markers. The i-- keeps the index
                // correct after each removal. Offline, the first audio entry triggers one full
                // drain.
                if (!assessThread.taskQueue.isEmpty()) {
                    for (int i = 0; i < assessThread.taskQueue.size(); i++) {
                        TalTaskEntity task;
                        task = assessThread.taskQueue.get(i);
                        if (task.getmType() != 0) continue;
                        if (SpeechConfig2.isOfflineMode()) {
                            assessThread.drainTasks();
                            break;
                        } else {
                            if (lastTask != null) {
                                assessThread.sendAudio(lastTask.getData(), lastTask.getIndx(), assessThread.socketCallback);
                                assessThread.writeData(lastTask.getData(), lastTask.getData().length);
                            }
                            lastTask = assessThread.taskQueue.remove(i--);
                        }
                    }
                }
            } catch (Exception e) {
                TalSpeechLog.e(tag, "onProcessEnd:mTasks=" + assessThread.taskQueue.size(), e);
            }
            // Offline, lastTask is always null here, so the final packet is two zero bytes; online
            // it is the newest audio chunk.
            TalSpeechLog.i(tag, "onProcessEnd:task=" + (lastTask == null));
            // 当任务队列执行完毕，获取最后一个任务数据
            byte[] data = (lastTask != null) ? lastTask.getData() : new byte[2];
            // 存储队列
            assessThread.writeData(data, data.length);
            // 生成存储的录音文件
            if (helper != null) {
                helper.convertToWav(FileUtil2.getLatestFilePath(), SpeechConfig2.getSavePath());
            }


            // 离线直接获取结果
            if (SpeechConfig2.isOfflineMode() && !assessThread.stopped) {
                // Set before the final call so that periodic drains stop feeding the engine; for
                // the same reason the result goes to handleResult, because dispatchResult would
                // now return early.
                assessThread.stopped = true;
                // EvalJniUtil.evaluate raises this flag for the length of the native call, so this
                // waits until an evaluate running on another thread has returned.
                while (SpeechConfig2.isLogEnabled()) {
                }
                // The final flag is true, which asks the engine for the complete score of the
                // session.
                String out = asrEngine.evaluate(data, data.length, true);
                TalSpeechLog.d(tag, "processEnd:out:" + out);
                handleResult(assessThread.parseResult(out, false));
            } else if (SpeechConfig2.isOnlineMode()) { // 在线获取结果，调用回调获取结果。
                // Online, stopped is not set here; the reply to "end" goes to dispatchResult,
                // which closes the connection and stops the session when a final code arrives.
                segmentIndex = 1;

                //  发送最后一包数据
                long seg = System.currentTimeMillis();
                TalWebSocketManager.getInstance().sendData(data, assessThread.socketCallback);

                //  发送结束标志
                TalWebSocketManager.getInstance().sendData("end", new TalCallbackSocket() {
                    @Override
                    public void onResult(String out) {
                        Log.d(tag, "result:" + out);
                        TalAssessResult mTalAssessResult = assessThread.parseResult(out, true);
                        assessThread.dispatchResult(mTalAssessResult);
                    }
                });
            }
        }


        /**
         * 发送结果处理消息
         * @param mTalAssessResult 引擎结果
         */
        private void handleResult(TalAssessResult mTalAssessResult) {

            // Offline counterpart of dispatchResult's final branch: there is no volume update or
            // WAV conversion here, because processEnd has already saved the WAV file.
            int resultCode = mTalAssessResult.getCode();

            String result = mTalAssessResult.getResultJson();
            if (assessThread.listener != null) {
                if (TalResultCode.isResultAble(resultCode)) {
                    assessThread.listener.onAssessResults(result);
                    TalSpeechLog.i(tag, "processEnd:callback result");
                } else {
                    SpeechConfig2.setRecordName(result); // 保存录音失败原因
                    assessThread.listener.onAssessError(resultCode, TalResultCode.getMsg(resultCode));
                    TalSpeechLog.i(tag, "processEnd:callback error");
                }
            }

            // The stop notice reaches the listener on this worker thread 200 ms later, after the
            // result or error callback.
            assessThread.notifyStopListening();
            segmentIndex = 1; // 重置分段序号
            assessThread.taskQueue.clear();
        }


    }


}
