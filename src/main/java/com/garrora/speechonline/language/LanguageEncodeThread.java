/*
 * Encodes recorded PCM to MP3 on its own HandlerThread. addTask queues copies of recorder buffers
 * in a synchronized list; processData takes one chunk at a time, encodes it with LameUtil and
 * appends the frames to the "audio_path" file. PROCESS_STOP drains the queue, flushes the encoder,
 * closes the file and reports encodeComplete. PROCESS_RECOGNIZE asks for the finished file as
 * Base64 through fileToBase64Complete. The two messages may arrive in either order, because
 * mEncodeComplete and mRecognize let the Base64 step run once both have happened. The thread must
 * be started before getHandler is used.
 */
package com.garrora.speechonline.language;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.czt.mp3recorder.util.LameUtil;
import com.evrirex.lib.log.Loger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 录音数据编码线程：录音线程送来的pcm编码成mp3写到audio_path；
 * 收到停止消息后写完剩下的数据，回调encodeComplete；
 * 收到401（进入识别阶段）且录音已写完时，把录音文件转成base64回调fileToBase64Complete
 */
class LanguageEncodeThread extends HandlerThread implements AudioRecord.OnRecordPositionUpdateListener {
    private static final String TAG = "LanguageEncodeThread";
    /**
     * These are the message codes handled in getHandler; of the two, only PROCESS_STOP is sent
     * from inside this class, by sendStopMessage.
     */
    private static final int PROCESS_STOP = 400;
    private static final int PROCESS_RECOGNIZE = 401;

    /**
     * Filled through addTask and emptied by processData, possibly from different threads, hence
     * the synchronized list.
     */
    private final List<short[]> mTasks = Collections.synchronizedList(new ArrayList<short[]>());
    private final SpeechHttpRecognitionCallback mCallback;
    private final String mAudioPath;
    private final byte[] mMp3Buffer;
    private FileOutputStream mFileOutputStream;
    private Handler mHandler;
    /**
     * Both flags are read and written only from handleMessage and fileToBase64, which run on this
     * thread's Looper.
     */
    private boolean mEncodeComplete;
    private boolean mRecognize;

    LanguageEncodeThread(Map<String, String> params, SpeechHttpRecognitionCallback callback, int bufferSize) {
        super("LanguageEncodeThread");
        mCallback = callback;
        mAudioPath = params.get("audio_path");
        // Output room for one encode call: a bufferSize of 1024 gives 7200 + 1024 × 2 × 1.25 =
        // 9760 bytes.
        mMp3Buffer = new byte[(int) (7200 + bufferSize * 2 * 1.25)];
        if (!TextUtils.isEmpty(mAudioPath)) {
            try {
                // This truncates any existing file; if opening fails, the stream stays null and
                // encoding still runs but writes nothing.
                mFileOutputStream = new FileOutputStream(new File(mAudioPath));
            } catch (IOException e) {
                Loger.e(TAG, "open " + mAudioPath, e);
            }
        }
    }

    /**
     * Synchronized so only one Handler is ever made; getLooper returns null before start(), so
     * this must follow start().
     */
    public synchronized Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == PROCESS_STOP) {
                        // processData returns the length of the chunk it took, so the loop ends
                        // when the queue is empty, or earlier at a zero-length chunk.
                        while (processData() > 0) {
                            // 写完队列里剩下的数据
                        }
                        // The flush writes out the encoder's buffered frames, so it must come
                        // after the last encode and before the file is closed.
                        int flushSize = LameUtil.flush(mMp3Buffer);
                        if (flushSize > 0 && mFileOutputStream != null) {
                            try {
                                mFileOutputStream.write(mMp3Buffer, 0, flushSize);
                            } catch (IOException e) {
                                Loger.e(TAG, "flush", e);
                            }
                        }
                        closeFile();
                        // Set before the callback so a PROCESS_RECOGNIZE handled later goes
                        // straight to fileToBase64.
                        mEncodeComplete = true;
                        mCallback.encodeComplete();
                        if (mRecognize) {
                            fileToBase64();
                        }
                    } else if (msg.what == PROCESS_RECOGNIZE) {
                        mRecognize = true;
                        // While encoding is still running, the flag waits for PROCESS_STOP to act
                        // on it.
                        if (mEncodeComplete) {
                            fileToBase64();
                        }
                    }
                }
            };
        }
        return mHandler;
    }

    public void addTask(short[] rawData, int readSize, boolean isEnd) {
        short[] data = new short[readSize];
        // The copy holds exactly readSize samples, so later changes to rawData do not reach the
        // queued chunk.
        System.arraycopy(rawData, 0, data, 0, readSize);
        mTasks.add(data);
    }

    public void sendStopMessage() {
        getHandler().sendEmptyMessage(PROCESS_STOP);
    }

    /**
     * quit stops the Looper without running pending messages, and the file is closed even if
     * PROCESS_STOP never ran, leaving queued audio unencoded.
     */
    public void release() {
        quit();
        closeFile();
    }

    @Override
    public void onPeriodicNotification(AudioRecord audioRecord) {
        // Encodes one queued chunk per notification; whatever remains is drained on PROCESS_STOP.
        processData();
    }

    @Override
    public void onMarkerReached(AudioRecord audioRecord) {
    }

    /**
     * 编码队列里的一段数据
     *
     * @return 这段数据的长度，队列为空时0
     */
    private int processData() {
        if (mTasks.isEmpty()) {
            return 0;
        }
        short[] data = mTasks.remove(0);
        // The same samples go in as both left and right input, and only a positive count of MP3
        // bytes is written.
        int encodedSize = LameUtil.encode(data, data, data.length, mMp3Buffer);
        if (encodedSize > 0 && mFileOutputStream != null) {
            try {
                mFileOutputStream.write(mMp3Buffer, 0, encodedSize);
            } catch (IOException e) {
                Loger.e(TAG, "write", e);
            }
        }
        return data.length;
    }

    private void closeFile() {
        if (mFileOutputStream != null) {
            try {
                mFileOutputStream.close();
            } catch (IOException e) {
                Loger.e(TAG, "close", e);
            }
            // Nulled so a second call, such as release after PROCESS_STOP, does nothing.
            mFileOutputStream = null;
        }
    }

    private void fileToBase64() {
        // Cleared first so a later PROCESS_STOP does not convert the file again.
        mRecognize = false;
        byte[] bytes = new byte[0];
        if (!TextUtils.isEmpty(mAudioPath)) {
            File file = new File(mAudioPath);
            // The array is sized from the file length; on a read error it is sent as it stands
            // with unread bytes left zero, and with no path an empty array gives "".
            bytes = new byte[(int) file.length()];
            try (FileInputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
            } catch (IOException e) {
                Loger.e(TAG, "read " + mAudioPath, e);
            }
        }
        // The callback runs on this thread, not the main thread.
        mCallback.fileToBase64Complete(Base64.encodeToString(bytes, Base64.NO_WRAP));
    }
}
