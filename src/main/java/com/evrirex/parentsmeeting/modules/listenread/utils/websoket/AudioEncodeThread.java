/*
 * Runs a background thread that takes recorded PCM frames from a shared queue, turns each frame's
 * 16-bit samples into little-endian bytes, and encodes them to AAC in 2048-byte blocks through
 * talAACcodingJni. Each task's encoded bytes go to an EncodeListener as an Mp3EncodeEntity. The
 * caller owns the queue and the lock: a producer adds an EncodeTask, then calls notifyAll on the
 * same lock to wake the thread. A task marked end-of-stream flushes and closes the encoder, so the
 * encoder must be initialised again before the next stream's tasks arrive.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import com.garrora.speech.aiteacher.EncodeListener;
import com.garrora.speech.aiteacher.EncodeTask;
import com.garrora.speech.aiteacher.Logger;
import com.garrora.speech.aiteacher.Mp3EncodeEntity;
import com.garrora.speech.aiteacher.ThreadPool;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAACcodingJni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Iterator;
import java.util.Queue;

public class AudioEncodeThread extends Thread {
    private EncodeListener mEncodeListener;
    private Queue<EncodeTask> mTasks;
    /**
     * Shared with the producer. run holds it for the whole encode of a task, so a producer's
     * notifyAll on it blocks until that encode finishes.
     */
    private Object mLock;
    /**
     * Starts true so the loop in run does nothing until start clears it.
     */
    private boolean isStop = true;
    private static final int AAC_ENCODE_LENGTH = 2048;
    /**
     * Both constructors overwrite this; it sizes the per-task buffer that collects encoded output.
     */
    private int mBufferSizeBytes = -1;
    /**
     * Pre-incremented before each save, so the saved files are numbered from 1.
     */
    private int index = 0;
    private int index2 = 0;
    /**
     * 是否本地检测断句
     */
    private boolean isUserVad = false;
    /**
     * VAD检测模型
     */
    public final static int VAD_ID = 0;

    /**
     * 最大检测时间（秒）
     */
    public final static int VAD_MAX_TIME_LEN = 15;
    /**
     * 检测静音的间隔时间
     */
    public final static float VAD_PAUSE_LEN = 0.9f;

    private VadListener mVadListener;
    private FileOutputStream pcmfileOutputStream;
    private FileOutputStream aacfileOutputStream;

    /**
     * bufferSizeBytes must be large enough to hold all AAC output produced from one task, or the
     * copy into the cache buffer throws IndexOutOfBoundsException.
     */
    public AudioEncodeThread(Queue<EncodeTask> tasks, Object lock, boolean isUserVad, int bufferSizeBytes, EncodeListener encodeListener) {
        mEncodeListener = encodeListener;
        mTasks = tasks;
        mLock = lock;
        mBufferSizeBytes = bufferSizeBytes;
        this.isUserVad = isUserVad;
    }

    public AudioEncodeThread(Queue<EncodeTask> tasks, Object lock, int bufferSizeBytes, EncodeListener encodeListener) {
        this(tasks, lock, false, bufferSizeBytes, encodeListener);
    }

    @Override
    public void run() {
        while (!isStop) {
            synchronized (mLock) {
                // Takes at most one task per pass. The loop then re-checks isStop before taking
                // the next.
                Iterator<EncodeTask> iterator = mTasks.iterator();
                if (iterator.hasNext()) {
                    EncodeTask task = iterator.next();
                    // Removed before encoding, so a task is handled once even if encoding throws.
                    iterator.remove();
                    byte[] aacencodes = new byte[AAC_ENCODE_LENGTH];
                    // Fresh buffers for every task, so an emitted entity's byte array is never
                    // reused by a later task.
                    byte[] cacheBys = new byte[mBufferSizeBytes];
                    short[] data = task.getData();
                    int readSize = task.getReadSize();
                    byte[] bys = new byte[readSize * 2];
                    // Splits each sample low byte first. For example, sample 0x1234 becomes
                    // bys[0]=0x34, bys[1]=0x12, and -1 becomes 0xFF, 0xFF.
                    for (int i = 0; i < readSize; i++) {
                        bys[i * 2] = (byte) (data[i]);
                        bys[i * 2 + 1] = (byte) (data[i] >> 8);
                    }

                    aacEncode(bys, aacencodes, 0, cacheBys, task);
                } else {
                    try {
                        SpeechLog.i("AiTeacherTal ", " 解码线程进入等待状态 ");
                        // wait releases the lock until the producer or shutdown calls notifyAll.
                        // An interrupt is only logged, and the loop goes on.
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        isStop = true;
    }


    /**
     * Logs src as two hex digits per byte, zero-padding so 0x0A logs as "0a". Null or empty input
     * logs nothing.
     */
    public static void bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        SpeechLog.i("TalTestDemo", stringBuilder.toString());
    }

    /**
     * Writes one chunk to its own numbered file under sdcard/audio. Open or write errors are
     * printed and swallowed, and the stream is closed in finally.
     */
    private void saveAacs(final int indexs, final byte[] cacheBys, final int totalLength) {
        FileOutputStream b = null;
        try {
            b = new FileOutputStream(new File("sdcard/audio/" + indexs + ".aac"));
            b.write(cacheBys, 0, totalLength);
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (b != null) {
                try {
                    b.close();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }


    private void saveAac(byte[] cacheBys, final int totalLength, int index) throws IOException {
        // Only the first 50 calls write. The stream is opened lazily on the first call and closed
        // on the 50th.
        if (index > 50) {
            return;
        }
        if (aacfileOutputStream == null) {
            aacfileOutputStream = new FileOutputStream(new File("sdcard/audio.aac"));
        }
        final byte[] finalCacheBys = cacheBys;
        if (aacfileOutputStream != null) {
            // The write itself runs on a ThreadPool thread, not on the caller's thread.
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        aacfileOutputStream.write(finalCacheBys, 0, totalLength);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (index == 50) {
            if (aacfileOutputStream != null) {
                aacfileOutputStream.close();
            }
        }
    }

    private void savePcm(byte[] cacheBys, final int totalLength, int index) throws IOException {
        // Same 50-call limit, lazy open and close-on-50th as saveAac, but writing to a separate
        // PCM file.
        if (index > 50) {
            return;
        }
        if (pcmfileOutputStream == null) {
            pcmfileOutputStream = new FileOutputStream(new File("sdcard/audio.pcm"));
        }
        final byte[] finalCacheBys = cacheBys;
        if (pcmfileOutputStream != null) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        pcmfileOutputStream.write(finalCacheBys, 0, totalLength);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        if (index == 50) {
            if (pcmfileOutputStream != null) {
                pcmfileOutputStream.close();
            }
        }
    }


    @Override
    public synchronized void start() {
        // Calling start again while the thread runs does nothing. isStop is cleared before
        // super.start so run sees false on entry.
        if (!isAlive()) {
            isStop = false;
            super.start();
        }
    }

    public void setStop() {
        isStop = true;
    }

    public synchronized boolean isStop() {
        return isStop;
    }

    /**
     * 把short数组转换为小端序的byte数组
     */
    public static byte[] shortToBytes(short[] a) {
        if (a == null) {
            return null;
        }
        byte[] res = new byte[a.length * 2];
        ByteBuffer wrap = ByteBuffer.wrap(res).order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer sb = wrap.asShortBuffer();
        sb.put(a);
        return res;
    }

    /**
     *
     * @param bys  原始的需要编码的bytes
     * @param aacencodes  编码后的缓冲数组
     * @param totallen    编码后的bytes 有效长度
     * @param cacheBys    存放需要编码过后的bytes的缓冲数组
     * @param task
     */
    private void aacEncode(byte[] bys, byte[] aacencodes, int totallen, byte[] cacheBys, EncodeTask task) {
        // Only whole 2048-byte blocks are passed to the encoder. For example, readSize 2500 gives
        // 5000 bytes and count 2, so bytes 0–4095 are encoded and the remaining 904 are not
        // carried over to the next task.
        int aacEncodeLength = bys.length;
        int count = (int) Math.floor(aacEncodeLength / 2048.0);
        SpeechLog.i("AiTeacherTal", "AACENCODE.count = " + count);
        // A frame shorter than one block still continues when it is end-of-stream, so the encoder
        // gets flushed.
        if (count > 0 || task.isEof()) {
            byte[] bytes2048 = new byte[2048];
            for (int i = 1; i <= count; i++) {
                System.arraycopy(bys, (i - 1) * 2048, bytes2048, 0, 2048);
                int encode = talAACcodingJni.aacEncode(bytes2048, 2048, aacencodes);
                // A zero or negative result adds nothing to the cache buffer for that block.
                if (encode > 0) {
                    System.arraycopy(aacencodes, 0, cacheBys, totallen, encode);
                    totallen += encode;
                }
            }
            if (task.isEof()) {
                int encode;
                // A zero-length call drains output the encoder still holds, repeating until it
                // returns no more bytes. aacClose then releases it.
                while ((encode = talAACcodingJni.aacEncode(bytes2048, 0, aacencodes)) > 0) {
                    System.arraycopy(aacencodes, 0, cacheBys, totallen, encode);
                    totallen += encode;
                }
                talAACcodingJni.aacClose();

            }
            // An end-of-stream entity is emitted even with zero bytes, so the listener always
            // learns the stream ended.
            if (totallen > 0 || task.isEof()) {
                Logger.i("AiTeacherTal", "AACENCODE.TotalLength = " + totallen);
                Mp3EncodeEntity entity = new Mp3EncodeEntity(totallen, cacheBys);
                entity.setEof(task.isEof());
                Logger.i("AiTeacherTal ", " totalaac size " + totallen);
                saveAacs(++index, cacheBys, totallen);
                mEncodeListener.onEncode(entity);
            }
        }
    }

    public interface VadListener{
       void onVadEnd();
    }

    public void resetVod(){
    }

    public void setVodListener(VadListener mVadListener) {
        this.mVadListener = mVadListener;
    }
}
