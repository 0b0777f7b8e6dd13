/*
 * Runs offline speech decoding on its own handler thread. PCM chunks queued by addTask are taken
 * in order by processData and decoded through RecogDecodeJava. When audio_path is set they are
 * also MP3-encoded with LameUtil into that file, and each parsed result goes to the
 * EvaluatorListener. Draining is triggered by AudioRecord periodic notifications or by message
 * 401, and stops on a terminal result, on pause, or when isFinish is set. sendStopMessage posts
 * PROCESS_STOP, which drains what is left, runs a final decode if no terminal result was stored,
 * then flushes and closes the file; start must be called first because it creates the handler.
 */
package com.garrora.speech.offline;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.android.CFunUtil;
import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.PCMFormat;
import com.garrora.speech.speechrecognizer.ResultEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecogEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {

    /**
     * Shared counter across instances; each instance takes the next value for its TAG, so the
     * first one logs as "RecogEncodeThread0" and the second as "RecogEncodeThread1".
     */
    private static int index = 0;

    String TAG = "RecogEncodeThread" + (index++);

    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    private static final int DEFAULT_AUDIO_SOURCE = 1;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;

    private static final int FRAME_COUNT = 8000;

    private static final int RECORD_TIME_OUT = 95000;
    private final static int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int RE_RECORD_CODE = 302;
    private static final int PROCESS_STOP = 400;

    private FileOutputStream mFileOutputStream;
    private EvaluatorListener mEvaluatorListener;
    private Map<String, String> mParams;

    /**
     * Set by a terminal result or by sendStopMessage; while true, beginSendEncode and processData
     * take no more tasks.
     */
    private boolean isFinish;

    /**
     * Sized in the constructor; mMp3Total is always 7200 bytes larger than mMp3Buffer, so copying
     * one encoded chunk into it at offset 0 always fits.
     */
    private byte[] mMp3Buffer;
    private byte[] mMp3FlushBuffer;
    private byte[] mMp3Total;

    private StopHandler mHandler;

    private Task mMemoryTaskBody;

    private boolean mPause;

    /**
     * Holds the first result whose status is not 1; once non-null, the stop handler skips its
     * drain and final decode because a final result was already delivered.
     */
    private ResultEntity mResultEntity;

    private String mUrl;

    private boolean isRepeat = false;
    private int mIdx = 0;
    /**
     * Random per instance and stamped on every result this thread delivers, so results from one
     * session share one id.
     */
    private UUID mSid = UUID.randomUUID();

    /**
     * Each add, remove and clear call is synchronized on the list; the queue holds PCM chunks and
     * start/end markers in arrival order.
     */
    private List<RecogEncodeThread.Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
    boolean recog = false;
    CFunUtil readCFun;
    JavaTalAsrJni javaTalAsrJni;
    private long beginStamp;
    private long endStamp;

    public RecogEncodeThread(Map<String, String> params,
                             EvaluatorListener evaluatorListener, int bufferSize, JavaTalAsrJni javaTalAsrJni)
            throws FileNotFoundException {
        super("SpeechRecognizerThread");
        byte[] testData = new byte[8192];
        int readSize = testData.length / 2;
        readCFun = new CFunUtil(readSize);
        Arrays.fill(testData, (byte) 0);
        // With null params the constructor returns early, leaving the JNI wrapper, listener,
        // output stream and MP3 buffers null.
        if (params == null) {
            return;
        }
        this.javaTalAsrJni = javaTalAsrJni;
        mParams = params;
        mEvaluatorListener = evaluatorListener;
        // Recognition mode is on only for the exact string "1"; any other value or a missing key
        // leaves it false.
        recog = "1".equals(params.get("recog"));

        String path = params.get("audio_path");
        if (!TextUtils.isEmpty(path)) {
            // Creates or truncates the file at that path; a FileNotFoundException propagates to
            // the caller and no thread is built.
            mFileOutputStream = new FileOutputStream(new File(path));
        }

        // Worked example: bufferSize 4096 gives 4096 * 2 * 1.25 = 10240.0, so the two MP3 buffers
        // get 17440 bytes and mMp3Total gets 24640.
        double bufferSize2 = bufferSize * 2 * 1.25;

        mMp3Buffer = new byte[(int) (7200 + bufferSize2)];
        mMp3FlushBuffer = new byte[(int) (7200 + bufferSize2)];
        mMp3Total = new byte[(int) (14400 + bufferSize2)];

    }

    /**
     * While paused, beginSendEncode leaves queued tasks in place until a later trigger; the
     * PROCESS_STOP drain does not check this flag.
     */
    public void setPause(boolean pause) {
        mPause = pause;
    }

    public boolean getPause() {
        return mPause;
    }

    @Override
    public void onMarkerReached(AudioRecord recorder) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord recorder) {
        // Each periodic AudioRecord notification drains as many queued chunks as the finish and
        // pause flags allow.
        beginSendEncode();
    }

    private void beginSendEncode() {
        // processData removes one task per call, so this loop ends when the queue is empty, a
        // terminal result sets isFinish, or pause is turned on.
        while (mTasks.size() > 0 && !isFinish && !mPause) {
            processData();
        }
    }

    private static class StopHandler extends Handler {

        String TAG = "";

        private RecogEncodeThread encodeThread;
        JavaTalAsrJni javaTalAsrJni;


        public StopHandler(Looper looper, RecogEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
            javaTalAsrJni = encodeThread.javaTalAsrJni;
            TAG = encodeThread.TAG;

        }

        @Override
        public void handleMessage(Message msg) {
            // Arrives after sendStopMessage and runs on this thread's looper, so it does not
            // overlap with message 401 draining.
            if (msg.what == PROCESS_STOP) {
                short[] data = null;
                int readSize = 0;
                SpeechLog.i(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size() + ",Result=" + (encodeThread.mResultEntity == null));
                // Chunks still queued are decoded and written in order first, which may store a
                // result.
                if (encodeThread.mResultEntity == null) {
                    // sendStopMessage already set isFinish, which would block processData, so it
                    // is cleared for the drain; a terminal result inside the loop sets it again
                    // and empties the queue.
                    encodeThread.isFinish = false;
                    while (encodeThread.mTasks.size() > 0 && !encodeThread.isFinish) {
                        encodeThread.processData();
                    }
                    encodeThread.isFinish = true;
                }
                // The final decode runs only when no result is stored yet. It uses the first
                // queued PCM task (none is left after the drain above), or a one-sample array so
                // the native call always gets non-null data.
                if (encodeThread.mResultEntity == null) {
                    RecogEncodeThread.Task task = null;
                    try {
                        if (!encodeThread.mTasks.isEmpty()) {
                            for (int i = 0; i < encodeThread.mTasks.size(); i++) {
                                Task task1 = encodeThread.mTasks.get(i);
                                if (task1.mType == 0) {
                                    task = task1;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        SpeechLog.e(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size(), e);
                    }
                    SpeechLog.i(TAG, "onProcessEnd:task=" + (task == null));
                    if (task != null) {
                        data = task.getData();
                        readSize = task.getReadSize();
                    } else {
                        data = new short[1];
                        readSize = data.length;
                    }
                    SpeechLog.d(TAG, "processData:out1");
                    // Unlike the per-chunk calls in processData, which pass mode 1 and false, this
                    // closing call passes mode 2 and true.
                    String out1 = javaTalAsrJni.RecogDecodeJava(2, 0, data, readSize, true);
                    SpeechLog.d(TAG, "processData:out1=" + out1);
                    // parseResultJson never returns null, so a result, possibly status -100 for
                    // unparsable output, is always delivered here.
                    ResultEntity result = encodeThread.parseResultJson(out1);
                    result.setSid(encodeThread.mSid);

                    if (result != null) {
                        SpeechLog.d(TAG, "handleMessage:onResult");
                        encodeThread.mEvaluatorListener.onResult(result);
                    }
                    // Reached only when processData has not already flushed and closed the file,
                    // so the stream is closed once per stored-result path.
                    if (encodeThread.mFileOutputStream != null) {
                        try {
                            encodeThread.flushMp3();
                            encodeThread.mFileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Runs whether or not a result was stored, leaving no chunks for later
                // notifications.
                encodeThread.mTasks.clear();
            } else if (msg.what == 401) {
                encodeThread.beginSendEncode();
            }
        }

    }

    @Override
    public synchronized void start() {
        // HandlerThread.getLooper waits until the started thread has prepared its looper, so the
        // handler is built only after super.start(); before that getHandler returns null.
        super.start();
        mHandler = new RecogEncodeThread.StopHandler(this.getLooper(), this);
    }

    /**
     * Removes the head task; only type-0 PCM tasks are decoded, while start and end markers are
     * dropped and 0 is returned. For a PCM task it returns that chunk's sample count.
     */
    private int processData() {
        if (mTasks.size() > 0 && !isFinish) {
            RecogEncodeThread.Task task = mTasks.remove(0);

            short[] data = null;
            int readSize = 0;
            if (task.mType == 0) {
                data = task.getData();
                readSize = task.getReadSize();
                Log.i("yzl_RecogEncodeThread", "readSize = " + readSize);
                String out = javaTalAsrJni.RecogDecodeJava(1, 0, data, readSize, false);
                SpeechLog.d(TAG, "processData:out=" + out);
                if (mFileOutputStream != null) {
                    // The same mono array is passed as both left and right input; the encoded
                    // bytes go through mMp3Total before being written.
                    int encodedSize = LameUtil.encode(data, data, readSize, mMp3Buffer);
                    if (encodedSize > 0) {
                        System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodedSize);
                        try {
                            mFileOutputStream.write(mMp3Total, 0, encodedSize);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                ResultEntity result = parseResultJson(out);
                if (result != null) {
                    // Status 1 (native result -3) is an intermediate result; any other status is
                    // stored as final and the MP3 file is flushed and closed.
                    if (result.getStatus() != 1) {
                        mResultEntity = result;
                        if (mFileOutputStream != null) {
                            {
                                try {
                                    flushMp3();
                                    mFileOutputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // parseResultJson only yields 0, 1 or -100, so every stored result ends
                        // processing here and drops the rest of the queue.
                        if (result.getStatus() == 0) {
                            isFinish = true;
                            mTasks.clear();
                        } else if (result.getStatus() == -100) {
                            isFinish = true;
                            mTasks.clear();
                        }
                    }
                    if (result.getStatus() != 1) {
                        SpeechLog.d(TAG, "processData:onResult");
                    }
                    result.setSid(mSid);
                    // Every parsed result, intermediate ones included, reaches the listener.
                    mEvaluatorListener.onResult(result);
                }
            }
            return readSize;
        }
        return 0;
    }

    public void addTask(short[] data, int size, boolean end) {
        // Task clones the samples, so the caller may reuse its buffer; size is the count of valid
        // samples in it.
        mTasks.add(new RecogEncodeThread.Task(data, size, end));
    }

    public void addTask(int type, long time) {
        // Marker tasks keep their place in the queue; type 1 records the start time and type 2 the
        // end time.
        mTasks.add(new RecogEncodeThread.Task(type));
        if (type == 1) {//开始录音
            beginStamp = time;
        } else if (type == 2) {//结束录音
            endStamp = time;
        }
    }

    /**
     * mType 0 marks a PCM chunk; any other type is a marker with no sample data.
     */
    private class Task {
        private short[] rawData;
        private int readSize;
        private boolean isEof;
        private int mType;

        public Task(short[] data, int readSize, boolean isEof) {
            rawData = data.clone();
            this.readSize = readSize;
            this.isEof = isEof;
            this.mType = 0;
        }

        public Task(int type) {
            this.mType = type;
        }

        public short[] getData() {
            return rawData;
        }

        public int getReadSize() {
            return readSize;
        }

        public boolean isEof() {
            return isEof;
        }

        public void addrawData(short[] buffer, int readSize, boolean eof) {

        }
    }

    /**
     * Maps the native result code: positive gives status 0, -3 gives status 1, -4 gives status
     * -100 with errorNo 1302, and any other value gives -100 with that value as errorNo, for
     * example -7 gives errorNo -7.
     */
    private ResultEntity parseResultJson(String bestResult) {
        ResultEntity entity = new ResultEntity();

        entity.setStatus(-100);

        try {
            // The native output is wrapped in braces so it parses as one JSON object; if parsing
            // or getInt fails, the entity keeps status -100 and no error number.
            JSONObject content = new JSONObject("{" + bestResult + "}");
            Log.i("yzl_RecogEncodeThread", "content = " + content.toString());
            int result = content.getInt("result");
            entity.setResult(result);

            if (result > 0) {
                entity.setStatus(0);
            } else if (result == -3) {
                entity.setStatus(1);
            } else {
                entity.setStatus(-100);
                if (result == -4) {
                    entity.setErrorNo(1302);
                } else {
                    entity.setErrorNo(result);//其它错误。
                }

            }

            JSONArray nbestArr = content.optJSONArray("nbest");

            // isNull(0) is also true for an empty array, so a missing, empty or null first
            // candidate gives an empty string.
            if (nbestArr == null || nbestArr.isNull(0)) {
                entity.setCurString("");
            } else {
                nbestArr.getString(0);
                entity.setCurString(nbestArr.getString(0));
            }

            double speechDuration = content.optDouble("speech_duration", 0);
            entity.setSpeechDuration(speechDuration);


        } catch (JSONException e) {
            e.printStackTrace();

        }
        return entity;
    }

    private void flushMp3() throws IOException {
        // Writes the frames LAME still buffers; it must run before the stream is closed or the
        // file's tail is lost.
        int flushSize = LameUtil.flush(mMp3FlushBuffer);
        if (flushSize > 0) {
            mFileOutputStream.write(mMp3FlushBuffer, 0, flushSize);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void sendStopMessage() {
        // Set before posting, so notification-driven draining stops at once; if start was never
        // called, no stop message is sent and no final decode happens.
        isFinish = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(PROCESS_STOP);
        }
        isRepeat = true;
    }

    public boolean isRunning() {
        return true;
    }
}
