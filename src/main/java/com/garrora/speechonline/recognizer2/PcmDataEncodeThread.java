/*
 * Runs a consumer thread that takes `EncodeTask` PCM chunks in order from a list shared with a
 * producer and guarded by a shared lock object, waiting on that lock whenever the list is empty.
 * For each chunk with data, it appends MP3 output through LAME and, optionally, raw PCM through
 * `FileUtils`. It then hands the little-endian bytes to the `EncodeListener`. File output and the
 * LAME set-up happen only when the arguments carry a non-empty audio path. The producer must add
 * tasks and notify on the same lock, and `stopEncode` ends the loop and drops queued tasks.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.czt.mp3recorder.util.LameUtil;
import com.evrirex.lib.log.Loger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

/**
 * @Title: 语音评测PCM生成线程
 */
public class PcmDataEncodeThread  extends Thread{

    private static final String TAG="PcmDataEncodeThread";
    /**
     * Volatile so that `stopEncode` on another thread is seen by the `run` loop after it wakes.
     */
    private volatile boolean isStop=false;
    // package PCM data
    private List<EncodeTask> mTasks;
    private final Object mLock;
    private EncodeListener mEncodeListener;
    private FileUtils mFileUtils;
    private String isSavePcmFile="";

    private byte[] mMp3Buffer;
    private byte[] mMp3Total;

    /**
     * Buffer sizes grow with the recorder buffer size. For example, with `mBufferSize` 1280,
     * `mMp3Buffer` is 7200 + 1280*2*1.25 = 10400 bytes and `mMp3Total` is 17600 bytes.
     */
    public PcmDataEncodeThread(Map<String, String> arguments, List<EncodeTask> tasks, Object lock, EncodeListener listener,int mBufferSize) {
        super("SpeechRecognizerThread");
        mTasks = tasks;
        mEncodeListener = listener;
        mLock = lock;

        String audioPath = arguments.get(EvaluatorConstant.EXTRA_AUDIO_PATH);
        if (!TextUtils.isEmpty(audioPath)) {
            isSavePcmFile=arguments.get(EvaluatorConstant.IS_SAVE_PCM_FILE);
            if (TextUtils.equals(isSavePcmFile, "0")){
                // The PCM path swaps the extension after the last dot, so "/x/a.mp3" becomes
                // "/x/a.pcm".
                String pcmAudioPath = audioPath.substring(0, audioPath.lastIndexOf("."))+ ".pcm";
                mFileUtils = new FileUtils(audioPath,pcmAudioPath);
            }else {
                mFileUtils = new FileUtils(audioPath);
            }

            LameUtil.init(16000, 1, 16000, 128, 7);
            mMp3Buffer = new byte[(int) (7200+(mBufferSize * 2 * 1.25))];
            mMp3Total = new byte[(int) (14400+(mBufferSize * 2 * 1.25))];
        }
    }

    @Override
    public void run() {
        while (!isStop){
            synchronized (mLock){
                // Checks that the list is non-empty; `remove(0)` then takes tasks in FIFO order.
                if (mTasks.iterator().hasNext()){
                    EncodeTask task = mTasks.remove(0);
                    short[] data=task.getData();
                    if (data  != null && data.length>0){
                        saveMp3ToFile(data,task.getReadSize(),task.isEof());
                        byte[] encodeData=shortToBytes(data);
                        savePcmToFile(encodeData,task.isEof());
                        // The listener runs while `mLock` is held, so a producer synchronizing on
                        // the same lock waits until it returns.
                        mEncodeListener.onEncode(encodeData,encodeData.length);
                    }else {
                        // Null or empty tasks are consumed without output and only logged.
                        Loger.e("Speech WebSocketManager","获取录音 buffer 出现异常 ");
                    }
                }else {
                    try {
                        // Releases the lock while waiting; a producer's notify or `stopEncode`
                        // wakes the loop to check again.
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        Loger.d("Speech WebSocketManager","PcmDataEncodeThread 线程停止 资源释放");
    }

    @Override
    public synchronized void start() {
        // Ignores repeated starts while the thread is alive.
        if (!isAlive()){
            super.start();
            isStop=false;
        }
    }

    /**
     * Sets the stop flag before `notifyAll`, so the woken loop sees it and exits. Tasks still
     * queued are then cleared without being encoded.
     */
    public synchronized void stopEncode(){
        isStop=true;
        synchronized (mLock){
            try {
                mLock.notifyAll();
            }catch (Exception e){
            }
        }
        Loger.d("Speech WebSocketManager","PcmDataEncodeThread 停止编码线程");

        if (mTasks!=null){
            synchronized (mLock){
                mTasks.clear();
            }
        }
    }

    /**
     * Each sample becomes two bytes, low byte first; for example, 0x1234 is written as 0x34, 0x12.
     */
    private byte[] shortToBytes(short[] pcmData){
        if (pcmData==null){
            return null;
        }
        byte[] pcmByte = new byte[pcmData.length * 2];
        ByteBuffer.wrap(pcmByte).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcmData);
        return pcmByte;
    }

    private void saveMp3ToFile(short[] mPCMBuffer,int readBufferedSize, boolean isCancel) {
        // 阻塞时间 转码（lame在c 层面实现的 阻塞式的）
        if (mFileUtils == null) return;
        // Passes the same mono buffer as both channel inputs. The EOF flag of the task is passed
        // on as `isCancel`.
        int encodeSize = LameUtil.encode(mPCMBuffer, mPCMBuffer, readBufferedSize, mMp3Buffer);
        if (encodeSize > 0) {
            System.arraycopy(mMp3Buffer, 0, mMp3Total, 0, encodeSize);
            mFileUtils.saveMp3File(mMp3Total, encodeSize, isCancel);
        } else {
            Loger.e("Speech WebSocketManager","解码 出现异常 ");
        }

    }

    private void savePcmToFile(byte[] data, boolean isCancel) {
        // PCM is written only when the argument was exactly "0", which is also the only case where
        // `FileUtils` got a PCM path.
        if (!TextUtils.equals(isSavePcmFile, "0")) return;
        if (data.length > 0) {
            mFileUtils.savePcmFile(data, data.length, isCancel);
        }
    }

    public void release(){
        if (mFileUtils != null) {
            mFileUtils.release();
        }
    }
}
