/*
 * Runs speech assessment decoding on its own looper thread. The recording side queues audio chunks
 * and marker tasks, and queued chunks are drained in order through the native decoder. Each
 * decoded chunk may be encoded to an MP3 file, and its output is parsed into a ResultEntity that
 * goes to the EvaluatorListener. Draining is triggered by AudioRecord periodic notifications or by
 * a PROCESS_DATA message, and it stops early when paused or once a final or error result arrives.
 * A stop request posts PROCESS_STOP: the handler finishes the remaining queue, runs the
 * end-of-input decode if no conclusive result exists yet, and on that path flushes and closes the
 * MP3 output. start() must run before any message can be posted, because it creates the handler.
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
import com.garrora.speech.speechrecognizer.PhoneScore;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.TimeSpeechOut;
import com.evrirex.common.base.XrsCrashReport;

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

public class AssessEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static int index = 0;
    /**
     * Each instance takes the next value of the shared static counter, so log lines from
     * successive threads carry distinct tags such as AssessEncodeThread0 and AssessEncodeThread1.
     */
    String TAG = "AssessEncodeThread" + index++;

    /**
     * Prepares the decoder state, the buffers and the optional MP3 file; bufferSize is used only
     * to size the encoder buffers. Throws FileNotFoundException when audio_path names a file that
     * cannot be opened for writing.
     */
    public AssessEncodeThread(Map<String, String> paramMap, EvaluatorListener listener, int bufferSize, JavaTalAsrJni javaTalAsrJni) throws FileNotFoundException {
        super("SpeechRecognizerThread");

        byte[] buffer = new byte[8192];
        // The converter is sized to 4096, half of the 8192-byte buffer, one unit per pair of
        // bytes.
        readCFun = new CFunUtil(buffer.length / 2);
        Arrays.fill(buffer, (byte) 0);
        lastOut = new ArrayList<>();
        lastOutTime = 0;
        // With a null map the constructor stops here, leaving the decoder, listener, output stream
        // and MP3 buffers null.
        if (paramMap == null) {
            return;
        }
        this.javaTalAsrJni = javaTalAsrJni;
        mParams = paramMap;
        mEvaluatorListener = listener;

        String mulRef = mParams.get("multiple_ref");
        // Only the exact string "1" selects KWSDecodeJava and the multi-reference parse; a missing
        // or different value keeps AssessDecode and the single-reference parse.
        multRef = "1".equals(mulRef);
        String audiopath = mParams.get("audio_path");
        // MP3 output is produced only when a non-empty audio_path is given; every later write and
        // flush first checks mFileOutputStream for null.
        if (!TextUtils.isEmpty(audiopath)) {
            mFileOutputStream = new FileOutputStream(new File(audiopath));
        }
        // 16-bit samples, with a 5/4 margin for the encoded output
        double minBufferSize = bufferSize * 2 * 1.25;
        // Worked example: bufferSize 4096 gives 4096 * 2 * 1.25 = 10240, so mp3BufferSize is 17440
        // bytes and mMp3Total is 24640 bytes.
        int mp3BufferSize = (int) (7200.0 + minBufferSize);
        mMp3Buffer = new byte[mp3BufferSize];
        mMp3FlushBuffer = new byte[mp3BufferSize];
        mMp3Total = new byte[(int) (minBufferSize + 14400.0)];
    }

    /**
     * Recent decoder outputs with their capture times, sampled at most once per 1500 ms and capped
     * at six entries; they are attached to the final or error result.
     */
    private ArrayList<TimeSpeechOut> lastOut;
    private long lastOutTime;
    CFunUtil readCFun;

    /**
     * While paused, beginSendEncode checks the flag before each chunk and stops draining; queued
     * tasks wait until a later notification or PROCESS_DATA message after the pause is lifted.
     */
    public void setPause(boolean mPause) {
        this.mPause = mPause;
    }

    public boolean getPause() {
        return mPause;
    }


    /**
     * One queue entry: either an audio chunk (mType 0) or a marker of another type that carries no
     * samples and is removed by processData without decoding.
     */
    private class Task {
        private short[] rawData;
        private int readSize;
        private boolean isEof;
        private int mType;

        public Task(short[] rawData, int readSize, boolean isEof) {
            // The copy separates the queued samples from the caller's array, so the caller may
            // overwrite that array before the chunk is decoded.
            this.rawData = rawData.clone();
            this.readSize = readSize;
            this.isEof = isEof;
            mType = 0;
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

        public void addrawData(short[] newData, int newLength, boolean newIsEof) {

        }
    }

    /**
     * Message codes that StopHandler dispatches on.
     */
    private static final int PROCESS_STOP = 400;
    public static final int PROCESS_DATA = 401;
    private static final int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    private static final int RE_RECORD_CODE = 0x12E;
    private static final int RECORD_TIME_OUT = 60000 + 35000;

    private static final int DEFAULT_SAMPLING_RATE = 44100;

    private static final int DEFAULT_AUDIO_SOURCE = android.media.MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;


    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;


    private byte[] mMp3Buffer, mMp3FlushBuffer, mMp3Total;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;

    private static final int FRAME_COUNT = 8000;

    /**
     * Created in start() on this thread's looper and null until then, so stop requests made before
     * start() post nothing.
     */
    private StopHandler mHandler;
    private FileOutputStream mFileOutputStream;

    /**
     * Written by callers of addTask and drained by whichever thread runs beginSendEncode or the
     * stop handler, hence the synchronized wrapper.
     */
    private List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());


    boolean multRef = false;
    private String mUrl;
    private Map<String, String> mParams;
    private EvaluatorListener mEvaluatorListener;
    JavaTalAsrJni javaTalAsrJni;
    private boolean mPause;
    private int mIdx = 0;
    private UUID mSid = UUID.randomUUID();
    private long endStamp;
    private long beginStamp;

    private boolean isRepeat = false;

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {

    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // Drains the queue directly on the thread that delivers AudioRecord's periodic callback.
        beginSendEncode();
    }

    private boolean isRunning = false;
    private boolean isStart = false;

    @Override
    public synchronized void start() {
        super.start();
        mHandler = new StopHandler(getLooper(), this);
        isStart = true;
    }


    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * Static nested handler that reaches the thread's state through an explicit reference, copying
     * the decoder and log tag when constructed.
     */
    private static class StopHandler extends Handler {
        private AssessEncodeThread encodeThread;
        JavaTalAsrJni javaTalAsrJni;
        String TAG = "";

        public StopHandler(Looper looper, AssessEncodeThread encodingThread) {
            super(looper);
            this.encodeThread = encodingThread;
            this.javaTalAsrJni = encodingThread.javaTalAsrJni;
            TAG = encodingThread.TAG;
        }

        @Override
        public void handleMessage(Message msg) {
            // On stop, chunks still queued are decoded in order first; a final decode with the end
            // flag set then runs only if no final or error result has been parsed yet. The queue is
            // emptied in either case.
            if (msg.what == PROCESS_STOP) {
                ResultEntity resultEntity = encodeThread.mResultEntity;
                SpeechLog.i(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size() + ",Result=" + (resultEntity == null));
                if (resultEntity == null) {
                    // sendStopMessage set isFinish, and processData does nothing while it is true,
                    // so it is cleared for the drain and set again afterwards to keep later drains
                    // idle.
                    encodeThread.isFinish = false;
                    // The loop also ends as soon as a parsed status of 0 or -100 sets isFinish and
                    // empties the queue.
                    while (encodeThread.mTasks.size() > 0 && !encodeThread.isFinish) {
                        encodeThread.processData();
                    }
                    encodeThread.isFinish = true;
                    resultEntity = encodeThread.mResultEntity;
                }
                if (resultEntity == null) {
                    // After the drain the queue is normally empty; any audio task still present is
                    // resent as the final chunk, and marker tasks are skipped.
                    Task _task = null;
                    try {
                        if (!encodeThread.mTasks.isEmpty()) {
                            for (int i = 0; i < encodeThread.mTasks.size(); i++) {
                                Task task = encodeThread.mTasks.get(i);
                                if (task.mType == 0) {
                                    _task = task;
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        SpeechLog.e(TAG, "onProcessEnd:mTasks=" + encodeThread.mTasks.size(), e);
                    }
                    SpeechLog.i(TAG, "onProcessEnd:task=" + (_task == null));
                    short[] data;
                    int readSize;
                    if (_task != null) {
                        data = _task.getData();
                        readSize = _task.getReadSize();
                    } else {
                        data = new short[1];
                        readSize = 1;
                    }
                    String out;
                    SpeechLog.d(TAG, "processData:out1");
                    // Called with first argument 2 and last argument true, unlike the 1/false
                    // calls made for each chunk in processData.
                    if (encodeThread.multRef) {
                        out = javaTalAsrJni.KWSDecodeJava(2, 0, data, readSize, true);
                    } else {
                        out = javaTalAsrJni.AssessDecode(2, 0, data, readSize, true);
                    }
                    SpeechLog.d(TAG, "processData:out1=" + out);
                    ResultEntity resultEntity1 = encodeThread.parseResultJson(out);
                    // Unlike processData, this path reports any parsed result without checking its
                    // status.
                    if (resultEntity1 != null) {
                        SpeechLog.d(TAG, "handleMessage:onResult");
                        encodeThread.mEvaluatorListener.onResult(resultEntity1);
                    }
                    // The flush writes the encoder's remaining output before the stream is closed.
                    if (encodeThread.mFileOutputStream != null) {
                        try {
                            encodeThread.flushMp3();
                            encodeThread.mFileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Clearing discards marker tasks and anything queued while the stop was being
                // handled.
                encodeThread.mTasks.clear();
            } else if (msg.what == PROCESS_DATA) {
                // Skips the drain when one is already in progress, for example from a periodic
                // notification.
                if (!encodeThread.isRunning) {
                    encodeThread.beginSendEncode();
                }
            }
        }
    }

    /**
     * Setting isFinish first makes an in-progress drain stop before its next chunk, leaving the
     * rest of the queue to the stop handler; if start() has not run, the flag is set but no
     * message is posted.
     */
    public void sendStopMessage() {
        isFinish = true;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(PROCESS_STOP);
        }
        isRepeat = true;

    }

    private ResultEntity mResultEntity;

    private boolean isFinish;

    /**
     * isRunning is true only while the loop is running chunks, which lets a PROCESS_DATA message
     * avoid starting a second drain.
     */
    private void beginSendEncode() {
        while (mTasks.size() > 0 && !isFinish && !mPause) {
            processData();
            isRunning = true;
        }
        isRunning = false;
    }

    /**
     * Removes and decodes the head task and returns its sample count; returns 0 for a marker task,
     * an empty queue or a finished session.
     */
    private int processData() {
        if (mTasks.size() > 0 && !isFinish) {
            Task task = mTasks.remove(0);
            int ret = 0;
            if (task.mType == 0) {
                short[] data = task.getData();
                int readSize = task.getReadSize();
                ret = readSize;
                Log.i("yzl_AssesEncodeThread", "readSize = " + readSize);
                String out;
                if (multRef) {
                    out = javaTalAsrJni.KWSDecodeJava(1, 0, data, readSize, false);
                } else {
                    out = javaTalAsrJni.AssessDecode(1, 0, data, readSize, false);
                }
                try {
                    long time = System.currentTimeMillis();
                    // lastOutTime starts at 0, so the first output is always recorded; after that,
                    // outputs arriving 800 ms and 1600 ms after a snapshot would see only the
                    // second kept, and it becomes the new reference time.
                    if (time - lastOutTime > 1500) {
                        lastOutTime = time;
                        // Removing one entry whenever the size exceeds five, before adding, keeps
                        // at most six snapshots.
                        if (lastOut.size() > 5) {
                            lastOut.remove(0);
                        }
                        TimeSpeechOut timeSpeechOut = new TimeSpeechOut();
                        timeSpeechOut.lastOutTime = lastOutTime;
                        timeSpeechOut.out = out;
                        lastOut.add(timeSpeechOut);
                    }
                } catch (Exception e) {
                    XrsCrashReport.postCatchedException(e);
                }
                SpeechLog.d(TAG, "processData:out=" + out);
                if (mFileOutputStream != null) {
                    // The same samples are passed for both channel arguments of the LAME encoder,
                    // and the encoded bytes are appended to the open file.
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
                // parseResultJson yields status 1 for an interim (-30) result, 0 for a scored one
                // and -100 for an error code; a null result is dropped without notifying the
                // listener.
                ResultEntity resultEntity = parseResultJson(out);
                if (resultEntity != null) {
                    // Any non-interim result ends MP3 output for the session and carries the
                    // recent output snapshots.
                    if (resultEntity.getStatus() != 1) {
                        if (mFileOutputStream != null) {
                            try {
                                flushMp3();
                                mFileOutputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        resultEntity.setLastOut(lastOut);
                        // After status 0 or -100 no further chunks are decoded, because isFinish
                        // blocks processData and the queue is emptied.
                        if (resultEntity.getStatus() == 0) {
                            isFinish = true;
                            mTasks.clear();
                        } else if (resultEntity.getStatus() == -100) {
                            isFinish = true;
                            mTasks.clear();
                        }
                    }
                    if (resultEntity.getStatus() != 1) {
                        SpeechLog.d(TAG, "processData:onResult");
                    }
                    // Every parsed result, interim ones included, reaches the listener.
                    mEvaluatorListener.onResult(resultEntity);
                }
            }
            return ret;
        }
        return 0;
    }

    /**
     * Only queues a copy of the chunk; decoding happens on a later drain.
     */
    public void addTask(short[] rawData, int readSize, boolean isEof) {
        Task task = new Task(rawData, readSize, isEof);
        mTasks.add(task);
    }

    /**
     * Marker task: types 1 and 2 also record output as the begin and end stamps, and the task
     * itself is later removed without decoding.
     */
    public void addTask(int msgType, long output) {
        Task task = new Task(msgType);
        mTasks.add(task);
        if (msgType == 1) {
            beginStamp = output;
        } else if (msgType == 2) {
            endStamp = output;
        }
    }


    /**
     * Writes whatever the LAME encoder still holds; a non-positive size writes nothing.
     */
    private void flushMp3() throws IOException {
        int flushSize = LameUtil.flush(mMp3FlushBuffer);
        if (flushSize > 0) {
            mFileOutputStream.write(mMp3FlushBuffer, 0, flushSize);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Decoder output is a JSON object body without braces, so it is wrapped before parsing; for
     * example, "result":-30,"nbest":["a:80"] becomes a full object. A JSONException, a missing
     * nbest where it is read with getJSONArray, or result -30 in multi-reference mode all return
     * null.
     */
    private ResultEntity parseResultJson(String resultStr) {
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setStatus(-100);
        resultEntity.setMultRef(multRef);
        try {
            JSONObject jsonObject = new JSONObject("{" + resultStr + "}");
            SpeechLog.d("yzl_AssesEncodeThread", "content = " + jsonObject.toString());
            int result = jsonObject.getInt("result");
            resultEntity.setResult(result);
            // A positive result carries final scores, and the entity is stored in mResultEntity,
            // which tells the stop handler that a conclusive result exists.
            if (result > 0) {
                if (multRef) {
                    // A missing score_list leaves the scores unset.
                    JSONArray score_list = jsonObject.optJSONArray("score_list");
                    if (score_list != null) {
                        int[] scores = new int[score_list.length()];
                        for (int i = 0; i < score_list.length(); i++) {
                            scores[i] = score_list.optInt(i);
                        }
                        resultEntity.setScores(scores);
                    }
                    resultEntity.setCurStatus(result);
                } else {
                    int totalScore = jsonObject.optInt("total_score");
                    resultEntity.setScore(totalScore);
                }
                resultEntity.setStatus(0);
                int level = jsonObject.optInt("level");
                resultEntity.setLevel(level);
                int cont_score = jsonObject.optInt("cont_score");
                resultEntity.setContScore(cont_score);
                int pron_score = jsonObject.optInt("pron_score");
                resultEntity.setPronScore(pron_score);
                double st = jsonObject.optDouble("speech_duration", 0);
                resultEntity.setSpeechDuration(st);
                int newSenIdx = jsonObject.optInt("new_sen_idx", -1);
                resultEntity.setNewSenIdx(newSenIdx);
                // getJSONArray throws when nbest is absent, so a positive result without nbest
                // ends in null and is not stored.
                JSONArray nbest = jsonObject.getJSONArray("nbest");
                if (nbest != null) {
                    if (multRef) {
                        for (int i = 0; i < nbest.length(); i++) {
                            PhoneScore phoneScore = new PhoneScore("", nbest.optString(i));
                            resultEntity.getLstPhonemeScore().add(phoneScore);
                        }
                    } else {
                        // Example: "a:80,b:75" gives the phone scores (a, 80) and (b, 75); pieces
                        // that do not split into exactly two parts on a colon are skipped.
                        String bestStr = nbest.getString(0);
                        if (!TextUtils.isEmpty(bestStr)) {
                            String[] bestStrs = bestStr.split(",");
                            for (int i = 0; i < bestStrs.length; i++) {
                                String[] tmps = bestStrs[i].split(":");
                                if (tmps.length == 2) {
                                    PhoneScore phoneScore = new PhoneScore(tmps[0],
                                            tmps[1]);
                                    resultEntity.getLstPhonemeScore().add(phoneScore);
                                }
                            }
                        }
                    }
                }
                mResultEntity = resultEntity;
                return resultEntity;
            } else if (result == -30) {
                if (!multRef) {
                    JSONArray nbest = jsonObject.getJSONArray("nbest");
                    String bestStr = nbest.getString(0);
                    if (!TextUtils.isEmpty(bestStr)) {
                        String[] bestStrs = bestStr.split(",");
                        for (int i = 0; i < bestStrs.length; i++) {
                            String[] tmps = bestStrs[i].split(":");
                            if (tmps.length == 2) {
                                PhoneScore phoneScore = new PhoneScore(tmps[0],
                                        tmps[1]);
                                resultEntity.getLstPhonemeScore().add(phoneScore);
                            }
                        }
                    }
                    int reciteHint = jsonObject.optInt("recite_hint");
                    resultEntity.setReciteHint(reciteHint);
                    double st = jsonObject.optDouble("speech_duration", 0);
                    resultEntity.setSpeechDuration(st);
                    resultEntity.setSpeechDuration(st);
                    int newSenIdx = jsonObject.optInt("new_sen_idx", -1);
                    resultEntity.setNewSenIdx(newSenIdx);
                    int pron_score = jsonObject.optInt("pron_score");
                    resultEntity.setPronScore(pron_score);
                    int cont_score = jsonObject.optInt("cont_score");
                    resultEntity.setContScore(cont_score);
                    int totalScore = jsonObject.optInt("total_score");
                    resultEntity.setScore(totalScore);
                    SpeechLog.i("yzl_AssesEncodeThread", "reciteHint = " + reciteHint + "speech_duration = " + st + " pron_score = " + pron_score + " cont_score = " + cont_score + " totalScore = " + totalScore);
                    resultEntity.setStatus(1);
                    return resultEntity;
                }
            } else {
                // Any other result, including 0, is an error. It is stored so the stop handler
                // skips the final decode; -4 is reported as 1302 and other codes pass through
                // unchanged.
                mResultEntity = resultEntity;
                resultEntity.setStatus(-100);
                if (result == -4) {
                    resultEntity.setErrorNo(1302);
                } else {
                    resultEntity.setErrorNo(result);
                }
                return resultEntity;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
