/*
 * Streams recorded PCM audio to a speech evaluation service over a WebSocket and turns the
 * service's JSON replies into ResultEntity callbacks. Callers queue audio frames and control
 * markers with addTask, and each task is kept twice: once in a live queue that is drained and once
 * in a replay list. The live queue is drained on this thread's looper, from AudioRecord periodic
 * notifications, or by reSubmit. Each task is encoded according to head_compress as raw PCM, AAC
 * or MP3, wrapped in an HttpCallable and submitted to a single-thread executor, while the MP3
 * bytes also go to an optional file. Replies are parsed into interim (status 1), final (0) or
 * failure (-100) results, and a final or failure result marks the session finished, which stops
 * further draining. Five seconds after sendStopMessage, the whole recording is replayed under a
 * new session id if no final or failure result has arrived.
 */
package com.garrora.speech.speechrecognizer;

import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.czt.mp3recorder.util.LameUtil;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAACcodingJni;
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a HandlerThread whose looper executes StopHandler messages, and doubles as the
 * AudioRecord position listener so that periodic reads push queued audio out.
 */
public class DataEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener{

    //数据编码线程中单次最大接收数据量
    private static final int FRAME_COUNT = 320*25;//8000
    //pcm默认格式
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;
    //默认输入源 和 默认 LameMp3录制
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    private static final int DEFAULT_SAMPLING_RATE = 44100;
    private static final int DEFAULT_CHANNEL_CONFIG = 1;
    private static final int DEFAULT_LAME_MP3_QUALITY = 7;
    private static final int DEFAULT_LAME_MP3_BIT_RATE = 128;
    //录音时间控制
    private static final int RECORD_TIME_OUT = 95*1000;
    private static final int RE_RECORD_CODE = 302;
    /**
     * Message codes and delays for StopHandler: INIT_BV re-posts itself every WAIT_BV_INIT_TIME
     * (25 s) until sendStopMessage removes it, and CHECK_RESULT is posted 5 s after a stop.
     */
    private static final int WAIT_BV_INIT_TIME = 25*1000;
    private static final int CHECK_RESULT = 500;
    private static final int INIT_BV = 600;
    /**
     * Static, so every instance shares it; only the INIT_BV message sets it, and it is never reset
     * to false here.
     */
    private static boolean isInitBv = false;
    private static final int ON_BEGIN_OF_SPEECH = 200;
    private static final int ON_RESULT = 201;
    private static final int ON_VOLUME_UPDATE = 202;
    /**
     * When this arrives, handleMessage drains the queue on the looper thread unless a drain is
     * already marked as running.
     */
    public static final int PROCESS_DATA = 401;
    private static final int PROCESS_STOP = 400;
    private static final int AAC_ENCODE_LENGTH = 2048;
    /**
     * Stays false until sendStopMessage; control packets built after that point carry true.
     */
    private boolean isRepeat = false;
    /**
     * Stays null when pid or assess_ref is missing, because the constructor then reports a failure
     * instead of allocating.
     */
    private ExecutorService mExecutorService=null;
    /**
     * Packet counter for the current session; it is reset to 0 on replay, so the first packet of
     * each session is numbered 1.
     */
    private int mIdx = 0;
    /**
     * A fresh id is drawn on each replay, so the server sees the resent audio as a new session.
     */
    private UUID mSid = UUID.randomUUID();
    /**
     * mTasks is consumed from its head as packets are sent, while mMemoryTasks keeps every task
     * ever added so the recording can be replayed in full.
     */
    private List<Task> mTasks = Collections.synchronizedList(new ArrayList<Task>());
    private List<Task> mMemoryTasks = Collections.synchronizedList(new ArrayList<Task>());
    /**
     * Scratch buffers sized in the constructor and overwritten by each task; callable copies the
     * bytes out before submission, so reusing them does not alter queued packets.
     */
    private byte[] mMp3Buffer;
    private byte[] mAACBuffer;
    private byte[] mMp3Total;
    private byte[] mAACTotal;
    /**
     * PCM bytes left over after cutting whole 2048-byte AAC blocks; they are prepended to the next
     * task's data.
     */
    private byte[] mAACRemain = new byte[0];
    private byte[] mMp3FlushBuffer;
    private FileOutputStream mFileOutputStream;
    private StopHandler mHandler;
    private EvaluatorListener mEvaluatorListener;
    private Map<String, String> mParams;
    private String head_compress = "2";
    private String vad_max_sec = "";
    private String early_return_sec = "";
    private String vad_pause_sec = "";
    private String multi_sent_loop = "";
    private String mPid;
    private String mPostProcess;
    private String mAssessRef;
    private int mUid;
    private long beginStamp;
    private long endStamp;
    private String mUrl;
    private String learning_stage;
    private String isLongSpeech;
    private WebSocketASR mWebSocket;
    /**
     * Set by a final result, a failure result, or a socket close or error; once true, processData
     * and beginSendEncode stop taking tasks.
     */
    private boolean isFinish;
    private ResultEntity mResultEntity;
    /**
     * Only suppresses listener callbacks; encoding, sending and state changes continue.
     */
    private boolean isCancel = false;
    private boolean isRunning = false;
    private boolean isStart = false;
    /**
     * Up to six recent raw replies with their arrival time, attached to final and failure results.
     */
    private ArrayList<TimeSpeechOut> lastOut = new ArrayList<>();
    private long lastOutTime = 0;
    private boolean multRef;
    private Task mMemoryTaskBody;
    public void setCancel(boolean cancel) {
        isCancel = cancel;
    }

    /**
     * 从缓冲区域读数据之后会回调，比如AudioRecord
     * @param audioRecord
     */
    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // Sending waits until the socket is open; until then, audio simply accumulates in mTasks.
        if(mWebSocket.isOpen()){
            beginSendEncode();
        }

    }

    /**
     * 这个回调是当标记的帧数读完后回调的（在缓冲字节数中编号为这个标志帧的位置）
     * @param audioRecord
     */
    @Override
    public void onMarkerReached(AudioRecord audioRecord) {

    }

    /**
     * Holds a reference to the owning thread and runs every branch on that thread's looper, so
     * queue draining and replay triggered by messages are serialized with each other.
     */
    private static class StopHandler extends Handler {
        private DataEncodeThread encodeThread;
        public StopHandler(Looper looper, DataEncodeThread encodeThread) {
            super(looper);
            this.encodeThread = encodeThread;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PROCESS_STOP) {
                int process = 0;
                // processData returns the sample count for audio tasks and 0 for control tasks or
                // when nothing is taken, so the loop keeps going while tasks remain and the
                // session is unfinished, and stops once the queue is empty or a result has
                // finished it.
                do {
                    process = encodeThread.processData();
                } while (process > 0 || (encodeThread.mTasks.size() > 0 && !encodeThread.isFinish));
            } else if (msg.what == CHECK_RESULT) {
                // Replays when no result has arrived or only an interim one (status 1) has; a
                // final (0) or failure (-100) result means the session ended and nothing is
                // resent.
                if (encodeThread.mResultEntity == null || (encodeThread.mResultEntity.getStatus() != 0 && encodeThread.mResultEntity.getStatus() != -100)) {
                    SpeechLog.i("TalTestDemo", "尝试重发");
                    encodeThread.mTasks.clear();
                    encodeThread.mTasks.addAll(encodeThread.mMemoryTasks);
                    encodeThread.isFinish = false;
                    // Restarts packet numbering at 1, drops the AAC carry-over and draws a new
                    // session id before the whole recording is queued again.
                    encodeThread.mIdx = 0;
                    encodeThread.mAACRemain = new byte[0];
                    encodeThread.mSid = UUID.randomUUID();
                    encodeThread.beginSendEncode();
                }
            } else if(msg.what == INIT_BV){
                // Re-arms itself, so this fires every 25 s for as long as the thread lives or
                // until sendStopMessage removes it.
                isInitBv = true;
                sendEmptyMessageDelayed(INIT_BV,WAIT_BV_INIT_TIME);
            }else if (msg.what == PROCESS_DATA) {
                // Skips the drain when beginSendEncode is already looping, so two drains are not
                // started from this message.
                if (!encodeThread.isRunning) {
                    encodeThread.beginSendEncode();
                }
            }

        }
    }

    /**
     * minSize scales the encoder output buffers; the listener may be called synchronously from
     * here when required parameters are missing.
     */
    public DataEncodeThread(Map<String, String> params, final EvaluatorListener evaluatorListener,int minSize) throws FileNotFoundException {
        super("SpeechRecognizerThread");
        // With null params every field keeps its default and the listener is not stored.
        if (params == null) {
            return;
        }
        mParams = params;
        mEvaluatorListener = evaluatorListener;
        String wave = params.get("audio_path");
        // Recording to a file is optional; without audio_path, the MP3 bytes are only sent and
        // never written.
        if (!TextUtils.isEmpty(wave)) {
            mFileOutputStream = new FileOutputStream(new File(wave));
        }
        mPid = params.get("pid");
        mPostProcess = params.get("post_process");
        mAssessRef = params.get("assess_ref");
        // Only the exact string "1" enables multi-reference mode; any other value, including null,
        // leaves it off.
        multRef = "1".equals(params.get("multiple_ref"));
        // Replaces the default with the raw parameter, which may be null; null matches neither "0"
        // nor "4", so processData then takes the MP3 branch.
        head_compress = params.get("head_compress");
        learning_stage = params.get("learning_stage");
        vad_max_sec = params.get("vad_max_sec");
        early_return_sec = params.get("early_return_sec");
        vad_pause_sec = params.get("vad_pause_sec");
        isLongSpeech = params.get("is_long_speech");
        multi_sent_loop = params.get("multi_sent_loop");
        String uid = params.get("uid");
        if(!TextUtils.isEmpty(uid)){
            // A non-numeric uid makes parseInt throw NumberFormatException out of the constructor.
            mUid = Integer.parseInt(uid);
        }
        mEvaluatorListener = evaluatorListener;
        // A missing pid or assess_ref is reported at once as a status -100 result, and the buffers
        // and executor are left unallocated.
        if(TextUtils.isEmpty(mPid) || TextUtils.isEmpty(mAssessRef)){
            ResultEntity resultEntity = new ResultEntity();
            resultEntity.setStatus(-100);
            evaluatorListener.onResult(resultEntity);
        }else{
            // The int cast truncates the fraction. For example, minSize 4096 gives 4096*2*1.25 =
            // 10240, so the per-call buffers hold 10240+7200 = 17440 bytes and the total buffers
            // hold 10240+14400 = 24640 bytes.
            int minSizeLocal = (int)(minSize * 2*1.25+60*120);
            int AACminSizeLocal = (int)(minSize * 2*1.25+60*240);
            mMp3Buffer = new byte[minSizeLocal];
            mMp3FlushBuffer = new byte[minSizeLocal];
            mMp3Total = new byte[AACminSizeLocal];

            mAACBuffer = new byte[minSizeLocal];
            mAACTotal = new byte[AACminSizeLocal];
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    @Override
    public synchronized void start() {
        // The socket is created and connected only on the first start; a second call reuses it.
        if (mWebSocket == null) {
            mWebSocket = new WebSocketASR();
            mUrl = mParams.get("extra_url");
            mWebSocket.connect(mUrl, new WebSocketASR.RealWebSocketCallBack() {
                @Override
                public void onOpen() {
                    // isStart only records that the socket opened; onPeriodicNotification checks
                    // mWebSocket.isOpen() itself.
                    isStart = true;
                    SpeechLog.i("TalTestDemo", "websocket:onOpen");
                }

                @Override
                public void onClose() {

                }

                @Override
                public void onMessage(String out) {
                    if (mEvaluatorListener != null) {
                        SpeechLog.i("TalTestDemo", "result:" + out);
                        ResultEntity resultEntity = parseResultJson(out);
                        // A null parse result means an interim reply in multi-reference mode,
                        // which is dropped without notifying the listener.
                        if(resultEntity==null){
                            return;
                        }

                        try {
                            long tr_ts = System.currentTimeMillis();
                            // Records at most one raw reply per 1.5 s. Removing the oldest entry
                            // once the size exceeds 5 and then adding one caps the list at six
                            // entries.
                            if(tr_ts - lastOutTime > 1500){
                                lastOutTime = tr_ts;
                                if(lastOut.size()>5){
                                    lastOut.remove(0);
                                }
                                TimeSpeechOut timeSpeechOut = new TimeSpeechOut();
                                timeSpeechOut.lastOutTime = lastOutTime;
                                timeSpeechOut.out =  out;
                                lastOut.add(timeSpeechOut);
                            }
                        } catch (Exception e) {
                            XrsCrashReport.postCatchedException(e);
                        }

                        // A final score: notify, mark the session finished so draining stops,
                        // close the file, then close the socket.
                        if (resultEntity.getStatus() == 0) {
                            mResultEntity = resultEntity;
                            resultEntity.setLastOut(lastOut);
                            resultEntity.setSid(mSid);
                            if (!isCancel) mEvaluatorListener.onResult(resultEntity);
                            isFinish = true;
                            closeAudioFile();
                            if(mWebSocket!=null) {
                                mWebSocket.close();
                            }
                        } else if (resultEntity.getStatus() == -100) {
                            // A failure reply also finishes the session, but leaves the socket
                            // open and closes the file before notifying.
                            mResultEntity = resultEntity;
                            resultEntity.setLastOut(lastOut);
                            resultEntity.setSid(mSid);
                            isFinish = true;
                            closeAudioFile();
                            if (!isCancel) mEvaluatorListener.onResult(resultEntity);
                        } else if (resultEntity.getStatus() == 1) {
                            // Interim scores only update mResultEntity and notify; the session
                            // continues, and CHECK_RESULT still treats this status as unfinished.
                            mResultEntity = resultEntity;
                            if (!isCancel) mEvaluatorListener.onResult(resultEntity);
                        }
                    }
                }

                @Override
                public void onError() {

                }


                @Override
                public void onClose(int code, String reason, boolean remote) {
                    // Only the first ending counts: if a final or failure result already set
                    // isFinish, a later close reports nothing.
                    if (!isFinish) {
                        isFinish = true;
                        closeAudioFile();
                        ResultEntity resultEntity = new ResultEntity();
                        resultEntity.setStatus(-100);
                        resultEntity.setErrorNo(1133);
                        resultEntity.setSid(mSid);
                        if (!isCancel){
                            ResultEntity.SoketErrorExtra soketErrorExtra = new ResultEntity.SoketErrorExtra();
                            soketErrorExtra.code = code;
                            soketErrorExtra.reason = reason;
                            soketErrorExtra.remote = remote;
                            resultEntity.setSoketErrorExtra(soketErrorExtra);
                            mEvaluatorListener.onResult(resultEntity);
                        }
                        SpeechLog.i("TalTestDemo", "webSocket:onClose");
                    }
                }


                @Override
                public void onError(Exception ex) {
                    // Same as a close: it reports a failure only if the session has not already
                    // finished, with the exception attached instead of the close details.
                    if (!isFinish) {
                        SpeechLog.i("TalTestDemo", "webSocket:onError");
                        isFinish = true;
                        closeAudioFile();
                        ResultEntity resultEntity = new ResultEntity();
                        resultEntity.setStatus(-100);
                        resultEntity.setErrorNo(1133);
                        resultEntity.setSid(mSid);
                        if (!isCancel){
                            ResultEntity.SoketErrorExtra soketErrorExtra = new ResultEntity.SoketErrorExtra();
                            soketErrorExtra.e = ex;
                            resultEntity.setSoketErrorExtra(soketErrorExtra);
                            mEvaluatorListener.onResult(resultEntity);
                        }
                    }
                }
            });
        }
        // The handler must be created after super.start(), because getLooper() has no looper to
        // return until the thread is running.
        super.start();
        mHandler = new StopHandler(getLooper(), this);
        // Starts the recurring INIT_BV cycle described at its constant.
        mHandler.sendEmptyMessageDelayed(INIT_BV, WAIT_BV_INIT_TIME);
    }

    public void sendStopMessage() {
        if(mHandler==null){
            // getLooper() blocks until the looper is ready if the thread is alive; if start() was
            // never called, it returns null and the handler cannot be built.
            mHandler = new StopHandler(this.getLooper(), this);
        }
        mHandler.sendEmptyMessage(PROCESS_STOP);
        // Set after PROCESS_STOP is posted but before it is handled, so control packets built by
        // that drain already carry isRepeat true.
        isRepeat = true;
        // Gives the server five seconds to deliver a final or failure result before the handler
        // considers a replay.
        mHandler.sendEmptyMessageDelayed(CHECK_RESULT, 5*1000);
        // Stops the recurring INIT_BV re-posting once recording is stopped.
        mHandler.removeMessages(INIT_BV);
    }

    private void beginSendEncode() {
        //如果任务队列中还有任务时
        while (mTasks.size() > 0 && !isFinish) {
            processData();
            isRunning = true;
        }
        isRunning = false;
    }

    /**
     * Takes one task from the head of the queue and hands its packet to the single-thread
     * executor. It returns the PCM sample count for audio tasks and 0 for control tasks or an
     * empty queue, and the PROCESS_STOP loop keeps going while tasks remain.
     */
    private int processData() {
        // Returns 0 without touching the queue once the session is finished, so leftover tasks
        // stay queued.
        if (mTasks.size() > 0 && !isFinish) {
            Task task = mTasks.remove(0);
            HttpCallable task1 = null;
            int process = 0;
            int process3 = 0;
            if (task.mType == Task.RECORD_START) {
                // Raw mode sends the PCM itself and still runs the MP3 encoder, whose output goes
                // only to the file.
                if ("0".equals(head_compress)) {
                    short[] run = task.getData();
                    process = task.getReadSize();
                    byte[] data = new byte[process * 2];
                    // Each 16-bit sample is split little-endian, low byte first. For example,
                    // sample 0x1234 becomes the bytes 0x34 then 0x12, so n samples give 2n bytes.
                    for (int j = 0, i = 0; i < process; i++, j += 2) {
                        data[j] = (byte) run[i];
                        data[j + 1] = (byte) (run[i] >> 8);
                    }
                    task1 = callable(data, 0, data.length, task.isEof);

                    // The same mono samples are passed as both the left and the right input to the
                    // LAME encoder.
                    process3 = LameUtil.encode(run, run, process, mMp3Buffer);
                    if(process3>0){
                        System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, process3);
                    }
                } else if("4".equals(head_compress)) {
                    //压缩成aac

                    short[] run = task.getData();
                    process = task.getReadSize();

                    // MP3 is produced here only for the file; the AAC bytes below are what gets
                    // sent.
                    process3 = LameUtil.encode(run, run, process, mMp3Buffer);
                    System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, process3);

                    // The carry-over from the previous task goes first, so the audio stays
                    // contiguous across tasks.
                    byte[] data = new byte[mAACRemain.length + process * 2];
                    System.arraycopy(mAACRemain, 0, data, 0, mAACRemain.length);
                    for (int j = mAACRemain.length, i = 0; i < process; i++, j += 2) {
                        data[j] = (byte) run[i];
                        data[j + 1] = (byte) (run[i] >> 8);
                    }

                    // AAC is fed only in whole 2048-byte blocks (1024 samples). For example, 8000
                    // samples give 16000 bytes, so 7 blocks (14336 bytes) are encoded and the last
                    // 1664 bytes are carried into the next task. When count is 0, nothing is sent
                    // for this task unless it is eof, where the encoder is still drained.
                    int count = (int) Math.floor(data.length / 2048.0);
                    // On eof the carry-over is discarded rather than kept, so a new recording
                    // starts from an empty remainder.
                    mAACRemain = task.isEof ? new byte[0] : Arrays.copyOfRange(data, count * 2048, data.length);
                    SpeechLog.i("AACENCODE", "AACENCODE.count = " + count);
                    if (count > 0 || task.isEof) {
                        byte[] dataBuffer = new byte[2048];
                        int totalLength = 0;
                        for (int i = 1; i <= count; i++) {
                            System.arraycopy(data, (i - 1) * 2048, dataBuffer, 0, 2048);
                            // Each 2048-byte block is encoded separately, and any positive output
                            // is appended to mAACTotal at the running offset totalLength.
                            int forLength = talAACcodingJni.JavaAacEncode("AACENCODE", dataBuffer, 2048, mAACBuffer);
                            SpeechLog.i("AACENCODE", "AACENCODE.forLength = " + forLength);
                            if (forLength > 0) {
                                System.arraycopy(mAACBuffer, 0, mAACTotal, totalLength, forLength);
                                totalLength += forLength;
                            }
                        }
                        if(task.isEof){
                            do {
                                // After the last block, calls with a length of 0 drain whatever
                                // the encoder still holds, stopping at the first call that yields
                                // no bytes; the encoder is then closed.
                                int forLength = talAACcodingJni.JavaAacEncode("isEof", dataBuffer, 0, mAACBuffer);
                                if(forLength<=0){
                                    break;
                                }
                                System.arraycopy(mAACBuffer, 0, mAACTotal, totalLength, forLength);
                                totalLength += forLength;
                            }while (true);
                            talAACcodingJni.JavaAacClose("processData");
                        }

                        // An eof packet is sent even with zero AAC bytes, so the server still
                        // receives the end marker.
                        if (totalLength > 0 || task.isEof) {
                            SpeechLog.i("AACENCODE", "AACENCODE.TotalLength = " + totalLength);
                            task1 = callable(mAACTotal, 0, totalLength, task.isEof);
                        }
                    }
                } else {
                    short[] run = task.getData();
                    process = task.getReadSize();

                    process3 = LameUtil.encode(run, run, process, mMp3Buffer);
                    System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, process3);
                    // In MP3 mode the encoder output is sent as is; zero output still produces a
                    // packet with an empty payload.
                    task1 = callable(mMp3Total, 0, process3, task.isEof);
                }

            } else {
                // Control tasks carry no audio; the packet holds the type, the session id, the uid
                // and both timestamps instead.
                task1 = callable(task.mType, isRepeat);
            }
            //通过socket发送编码数据的代码块
            if (task1 != null) {
                // A single-thread executor runs submissions one at a time in submission order, so
                // packets leave in queue order.
                mExecutorService.submit(task1);
                // The file always receives the MP3 bytes, whatever head_compress is. It is written
                // only when a packet was built, so AAC tasks with no whole block add nothing to
                // the file. The stream is closed on the eof task or when the session finishes.
                if (process3 > 0 && task.mType == Task.RECORD_START) {
                    try {
                        if (mFileOutputStream != null){
                            mFileOutputStream.write(mMp3Total, 0, process3);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // The stream is closed here only on an eof audio task whose MP3 output
                            // was positive; otherwise closeAudioFile closes it when a final or
                            // failure result arrives.
                            if (task.isEof && mFileOutputStream != null){
                                mFileOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // In AAC mode this is still the sample count even when no packet was built, so the
            // PROCESS_STOP loop keeps iterating.
            return process;
        }
        return 0;
    }

    /**
     * Can be reached both from socket callbacks and from the eof path in processData, so the same
     * stream may be closed more than once.
     */
    private void closeAudioFile() {
        try {
            if (mFileOutputStream != null) {
                mFileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveMp3(byte[] mp3buffer,int encoderLength){
        byte[] data = mp3buffer;
        int process = encoderLength;
        FileOutputStream fileOutputStream = null;
        try {
            // Writes to a new file named after the current time in milliseconds under an msc
            // folder in external storage, and logs the first 8 bytes as hex.
            fileOutputStream = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/msc/"
                    + System.currentTimeMillis() + ".mp3"));
            byte[] headermp3 = new byte[8];
            // mp3buffer must hold at least 8 bytes, or arraycopy throws an unchecked exception
            // that these catch blocks do not handle.
            System.arraycopy(data, 0, headermp3, 0, 8);
            bytesToHexString(headermp3);
            fileOutputStream.write(data, 0, process);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Logs the bytes as one lowercase hex string; null or empty input logs nothing.
     */
    public static void bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return ;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and prints as ff
            // instead of a negative value.
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so 0x0A prints as 0a and every byte takes exactly two
            // characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        SpeechLog.i("TalTestDemo",stringBuilder.toString());
    }

    private HttpCallable callable(byte[] src, int offset, int len, boolean isEof) {
        int type = 1;
        // The sign marks the last packet and the magnitude is its sequence number. For example, if
        // two packets were already sent, an eof packet gets idx -3.
        if (isEof) {
            type = -type;
        }
        mIdx = mIdx + 1;
        int idx = type * mIdx;
        byte[] data = new byte[len];
        // The slice is copied because the source arrays are shared scratch buffers that the next
        // task overwrites before the executor may run this packet.
        System.arraycopy(src, offset, data, 0, len);
        return new HttpCallable(data, mWebSocket, idx + "", mSid.toString(), mPid, mPostProcess, mAssessRef, head_compress,learning_stage,vad_max_sec,early_return_sec,vad_pause_sec,isLongSpeech,multi_sent_loop);
    }

    /**
     * The stamps are read when the packet is built, so a stamp set by addTask before this task is
     * processed is included.
     */
    private HttpCallable callable(int type,boolean isRepeat) {
        return new HttpCallable(type, mSid.toString(), mPid, mUid, beginStamp, endStamp, mWebSocket,isRepeat,head_compress,learning_stage,vad_max_sec,early_return_sec,vad_pause_sec,isLongSpeech,multi_sent_loop);
    }

    /**
     * Two separate Task objects are created, and each clones the data, so the caller may reuse its
     * array and draining the live queue leaves the replay copy intact.
     */
    public void addTask(short[] data, int size, boolean isEof) {
        Task task = new Task(data, size, isEof);
        mTasks.add(task);
        mMemoryTasks.add(new Task(data, size, isEof));
    }
    /**
     * Does the same reset as CHECK_RESULT but runs the drain on the caller's thread instead of the
     * looper.
     */
    public void reSubmit(){
        SpeechLog.i("TalTestDemo","尝试重发");
        mTasks.clear();
        mTasks.addAll(mMemoryTasks);
        this.isFinish = false;
        mIdx = 0;
        mAACRemain = new byte[0];
        mSid = UUID.randomUUID();
        beginSendEncode();
    }
    /**
     * Stores the timestamp for INIT_EVA as the begin stamp and for RECORD_END as the end stamp;
     * other types keep neither.
     */
    public void addTask(int type,long beginStamp) {
        mTasks.add(new Task(type));
        mMemoryTasks.add(new Task(type));
        if(type == Task.RECORD_END){
            this.endStamp = beginStamp;
        }else if(type == Task.INIT_EVA){
            this.beginStamp = beginStamp;
        }

    }

    public Handler getHandler() {
        return mHandler;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * One queued unit: either an audio frame (RECORD_START) with its samples, or a control marker
     * with only a type.
     */
    private class Task {
        private short[] rawData;
        private int readSize;
        private boolean isEof;
        private int mType;
        //  开始
        static final int INIT_EVA = 1;
        static final int RECORD_END = 2;
        static final int RECORD_START = 0;

        public Task(short[] data, int size, boolean isEof) {
            // The clone makes later writes to the caller's array invisible to this task.
            this.rawData = data.clone();
            this.readSize = size;
            this.isEof = isEof;
            this.mType = RECORD_START;
        }

        /**
         * Control tasks leave rawData null and isEof false.
         */
        public Task(int type) {
            this.mType = type;
        }

        public void addrawData(short[] data, int size, boolean isEof) {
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
    }


    /**
     * Builds a ResultEntity from one server reply, returning null only for interim replies in
     * multi-reference mode.
     */
    private ResultEntity parseResultJson(String testResult) {
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMultRef(multRef);
        // Defaults to failure, so a reply with neither asr_content nor asr_param, or one that
        // fails to parse, is returned as status -100.
        resultEntity.setStatus(-100);
        try {
            JSONObject jsonObject = new JSONObject(testResult);
            // A non-empty error field takes precedence; the data object is then never read.
            String error = jsonObject.optString("error");
            if (!TextUtils.isEmpty(error)) {
                resultEntity.setStatus(-100);
                int errorCode = jsonObject.optInt("errorCode");
                resultEntity.setErrorNo(errorCode);
            } else {
                // getJSONObject throws when data is missing, and the catch below returns the
                // default failure entity.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("asr_content")) {
                    JSONObject jsonObject1 = dataObject.getJSONObject("asr_content");
                    if (jsonObject1 != null) {
                        // In multi-reference mode the single total score is replaced by an empty
                        // score array.
                        if(multRef){
                            resultEntity.setScores(new int[0]);
                        }else{
                            resultEntity.setScore(jsonObject1.optInt("total_score"));
                        }
                        resultEntity.setStatus(0);
                        resultEntity.setLevel(jsonObject1.optInt("level"));
                        resultEntity.setContScore(jsonObject1.optInt("cont_score"));
                        resultEntity.setPronScore(jsonObject1.optInt("pron_score"));
                        resultEntity.setSpeechDuration(jsonObject1.optDouble("speech_duration",0));
                        resultEntity.setNewSenIdx(jsonObject1.optInt("new_sen_idx",-1));
                        resultEntity.setCurPos(jsonObject1.optString("pos",""));
                        // get throws when nbest is absent; the catch then returns the entity with
                        // status 0 and only the fields filled so far.
                        Object objectNbest = jsonObject1.get("nbest");
                        resultEntity.setCurString(jsonObject1.toString());
                        if(objectNbest instanceof JSONArray) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("nbest");
                            if (jsonArray != null) {
                                if(multRef){
                                    for (int index = 0;index < jsonArray.length();index++){
                                        // In multi-reference mode each nbest element becomes one
                                        // entry with an empty first field and the element as text.
                                        PhoneScore phoneScore = new PhoneScore("",jsonArray.optString(index));
                                        resultEntity.getLstPhonemeScore().add(phoneScore);
                                    }
                                }else{
                                    String result = jsonArray.getString(0);
                                    if (!TextUtils.isEmpty(result)) {
                                        // The first nbest string holds comma-separated name:score
                                        // pairs. For example, "a:80,b:75" yields two PhoneScore
                                        // entries, ("a","80") and ("b","75").
                                        String[] values = result.split(",");
                                        for (int i = 0; i < values.length; i++) {
                                            String[] split2 = values[i].split(":");
                                            // Pieces without exactly one colon, such as "a" or
                                            // "a:1:2", are skipped.
                                            if(split2!=null && split2.length == 2 ){
                                                PhoneScore phoneScore = new PhoneScore(split2[0], split2[1]);
                                                resultEntity.getLstPhonemeScore().add(phoneScore);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 最终结果里的 asr_param.status: 1、2 对应错误码 11、12
                    if(dataObject.has("asr_param")) {
                        int status = dataObject.getJSONObject("asr_param").optInt("status");
                        if(status == 1){
                            resultEntity.setErrorNo(11);
                        }else if(status == 2){
                            resultEntity.setErrorNo(12);
                        }
                        resultEntity.setCurStatus(status);
                    }
                } else if(dataObject.has("asr_param")) {
                    // Without asr_content, asr_param decides: err_no 0 means an interim reply, and
                    // any other value means a failure carrying the top-level errorCode.
                    JSONObject asrPamObject = dataObject.getJSONObject("asr_param");
                    int err_no = asrPamObject.getInt("err_no");
                    resultEntity.setCurStatus(asrPamObject.optInt("status"));
                    int errorCode = jsonObject.optInt("errorCode");//没有返回错误 为0
                    if(err_no==0){
                        if(multRef){
                            // Interim replies are dropped in multi-reference mode, which onMessage
                            // treats as nothing to report.
                            return null;
                        }
                        // Status 1 marks an interim score, filled from imme_content when present;
                        // otherwise only the status fields are set.
                        resultEntity.setStatus(1);
                        if(dataObject.has("imme_content")){
                            JSONObject jsonObjectInter = dataObject.getJSONObject("imme_content");
                            if (jsonObjectInter != null) {
                                resultEntity.setScore(jsonObjectInter.optInt("total_score"));
                                resultEntity.setContScore(jsonObjectInter.optInt("cont_score"));
                                resultEntity.setPronScore(jsonObjectInter.optInt("pron_score"));
                                resultEntity.setPartScore(jsonObjectInter.optInt("part_score"));
                                resultEntity.setSpeechDuration(jsonObjectInter.optDouble("speech_duration",0));
                                resultEntity.setNewSenIdx(jsonObjectInter.optInt("new_sen_idx",-1));
                                resultEntity.setCurPos(jsonObjectInter.optString("pos",""));
                                Object objectNbest = jsonObjectInter.get("nbest");
                                resultEntity.setCurString(jsonObjectInter.toString());
                                if(objectNbest instanceof JSONArray) {
                                    JSONArray jsonArray = jsonObjectInter.getJSONArray("nbest");
                                    if (jsonArray != null) {
                                        String result = jsonArray.getString(0);
                                        if (!TextUtils.isEmpty(result)) {
                                            String[] values = result.split(",");
                                            for (int i = 0; i < values.length; i++) {
                                                String[] split2 = values[i].split(":");
                                                if(split2!=null && split2.length == 2 ){
                                                    PhoneScore phoneScore = new PhoneScore(split2[0], split2[1]);
                                                    resultEntity.getLstPhonemeScore().add(phoneScore);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        return resultEntity;
                    }else{
                        resultEntity.setErrorNo(errorCode);
                        resultEntity.setStatus(-100);
                    }
                }


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached for error replies, final replies, asr_param failures and parse exceptions; the
        // interim branch has already returned above.
        return resultEntity;
    }

}
