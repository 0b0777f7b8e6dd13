/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and passes each chunk
 * to listeners. A 44-byte WAV header goes out first, and each chunk also gets a loudness value.
 * One process-wide instance holds a volatile state: start moves IDLE or STOP to RECORDING and
 * launches an AudioRecordThread, and stop sets STOP. The thread reads while the state is
 * RECORDING, then releases the recorder and sets IDLE. State listeners hear the state as the
 * thread begins, STOP from each stop call and IDLE when the thread ends. A recording failure
 * reaches onError before that IDLE.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.LiveException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RecordHelper {
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;//单声道
    private final int ENCODING_CONFIG = AudioFormat.ENCODING_PCM_16BIT;
    private final int SAMPLE_RATE = 16000;//采样率,单位：Hz
    /**
     * bufferSize is the platform minimum for this format times this factor.
     */
    private static final int RECORD_AUDIO_BUFFER_TIMES = 2;//缓冲倍数
    /**
     * Written by start and stop on caller threads and read by the recording loop on its own
     * thread, so it is volatile.
     */
    private volatile RecordState state;
    private static volatile RecordHelper instance;
    private RecordSoundSizeListener recordSoundSizeListener;
    private RecordDataListener recordDataListener;
    private RecordStateListener recordStateListener;
    private AudioRecordThread audioRecordThread;
    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());


    private RecordHelper() {
        state = RecordState.IDLE;
    }

    /**
     * Double-checked locking; the volatile field makes sure another thread sees a fully built
     * instance.
     */
    public static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    public RecordState getState() {
        return state;
    }

    public void setRecordStateListener(
            RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordDataListener(RecordDataListener recordDataListener) {
        this.recordDataListener = recordDataListener;
    }

    public void setRecordSoundSizeListener(
            RecordSoundSizeListener recordSoundSizeListener) {
        this.recordSoundSizeListener = recordSoundSizeListener;
    }

    /**
     * 开始录制
     */
    public synchronized void start() {
        // Refused while RECORDING; from STOP a new recording is allowed once the old thread has
        // ended.
        if (!(state == RecordState.IDLE || state == RecordState.STOP)) {
            logger.e("状态异常当前状态：" + state.name());
            return;
        }
        // After a stop, wait for the previous recording thread to release its recorder and finish.
        if (state == RecordState.STOP && audioRecordThread != null
                && audioRecordThread != Thread.currentThread()) {
            try {
                audioRecordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and returns without starting; the state stays STOP.
                Thread.currentThread().interrupt();
                return;
            }
        }
        state = RecordState.RECORDING;
        // A new thread per recording, since a Java Thread cannot be started twice.
        audioRecordThread = new AudioRecordThread();
        audioRecordThread.start();
    }

    /**
     * 停止录制
     */
    public void stop() {
        // Only IDLE is refused. Calling stop again while in STOP sets STOP and notifies listeners
        // again. This call does not wait: the loop sees STOP after its current read returns.
        if (state == RecordState.IDLE) {
            logger.e("状态异常当前状态： " + state.name());
            return;
        }
        state = RecordState.STOP;
        notifyState();
    }

    /**
     * 更新状态
     */
    private void notifyState() {
        // Without a state listener the reset of the sound size to 0 is skipped as well.
        if (recordStateListener == null) {
            return;
        }
        recordStateListener.onStateChange(state);
        // On STOP, a sound-size listener gets 0 so a level display drops at once.
        if (state == RecordState.STOP) {
            if(recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(0);
            }
        }
    }

    /**
     * 录音失败
     */
    private void notifyError(String error) {
        if (recordStateListener == null) {
            return;
        }
        recordStateListener.onError(error);
    }

    /**
     * 录制数据
     */
    private void notifyData(byte[] data) {
        if (recordDataListener != null){
            recordDataListener.onData(data);
        }
        // One loudness value per chunk, from getDb on the same copied bytes.
        if(recordSoundSizeListener != null && data != null) {
            recordSoundSizeListener.onSoundSize(getDb(data));
        }
    }

    /**
     * 录制头信息
     */
    private void notifyRecordPreData() {
        // Any exception, including one from a missing data listener, is caught and reported, so
        // recording goes on.
        try {
            recordDataListener.onRecordPreData(getWavCommonHeader());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech",e));
        }

    }


    /**
     * Builds the canonical 44-byte PCM WAV header for this recorder's format, little-endian
     * throughout.
     */
    private byte[] getWavCommonHeader() {
        byte[] header = new byte[44];
        // RIFF/WAVE header
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        // The RIFF size here and the data size at the end stay zero; the header is built before
        // any audio exists.
        header[4] = (byte) 0;
        header[5] = (byte) 0;
        header[6] = (byte) 0;
        header[7] = (byte) 0;
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        // 'fmt ' chunk
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // 4 bytes: size of 'fmt ' chunk
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        // format = 1 
        header[20] = 1;
        header[21] = 0;
        int sampleRateInHz = SAMPLE_RATE;
        int bitDepth = 16;
        // 14 bytes = 2 + 4 + 4 + 2 + 2. For mono 16-bit at 16000 Hz they hold channels 1, sample
        // rate 16000, byte rate 16000 * 1 * 2 = 32000, block align 2 and bits 16.
        ByteBuffer buffer = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) getChannels(CHANNEL_CONFIG))
                .putInt(SAMPLE_RATE)
                .putInt(sampleRateInHz * getChannels(CHANNEL_CONFIG) * (getBitDepth(AudioFormat.ENCODING_PCM_16BIT) / 8))
                .putShort((short) ((getChannels(CHANNEL_CONFIG) * ((bitDepth / 8)))))
                .putShort((short) bitDepth);
        byte[] array = buffer.array();
        // Copies those 14 bytes into header offsets 22 to 35.
        header[22] = array[0];
        header[23] = array[1];
        // sample rate
        header[24] = array[2];
        header[25] = array[3];
        header[26] = array[4];
        header[27] = array[5];
        // byte rate = sampleRateInHz * (bitDepth / 8) * nChannels
        header[28] = array[6];
        header[29] = array[7];
        header[30] = array[8];
        header[31] = array[9];
        // block align = nChannels * (bitDepth / 8)
        header[32] = array[10];
        header[33] = array[11];
        // bits per sample
        header[34] = array[12];
        header[35] = array[13];
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte) 0;
        header[41] = (byte) 0;
        header[42] = (byte) 0;
        header[43] = (byte) 0;
        return header;
    }


    /**
     * Throws for any mask but mono or stereo; this class passes only CHANNEL_IN_MONO.
     */
    private int getChannels(int channelMask) {
        int nChannels;
        switch (channelMask) {
            case AudioFormat.CHANNEL_IN_STEREO:
                nChannels = 2;
                break;
            case AudioFormat.CHANNEL_IN_MONO:
                nChannels = 1;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable channel mask");
        }
        return nChannels;
    }


    /**
     * Throws for any encoding but 8-bit, 16-bit or float PCM.
     */
    private int getBitDepth(int encoding) {
        int bitDepth;
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_16BIT:
                bitDepth = 16;
                break;
            case AudioFormat.ENCODING_PCM_FLOAT:
                bitDepth = 32;
                break;
            case AudioFormat.ENCODING_PCM_8BIT:
                bitDepth = 8;
                break;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
        return bitDepth;
    }

    /**
     * 实际开启的线程
     */
    private class AudioRecordThread extends Thread {
        private AudioRecord audioRecord;
        private int bufferSize;

        /**
         * Runs on the thread that calls start(), inside its lock, so the recorder exists before
         * run() begins.
         */
        AudioRecordThread() {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_CONFIG, ENCODING_CONFIG) *
                    RECORD_AUDIO_BUFFER_TIMES;
            logger.d("record buffer size = " + bufferSize);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_CONFIG,
                    ENCODING_CONFIG, bufferSize);
        }

        @Override
        public void run() {
            super.run();
            startPcmRecorder();
        }

        /**
         * pcm 录制
         */
        private void startPcmRecorder() {
            // RECORDING is set in start(), so a second start() before this thread runs is refused.
            notifyState();
            logger.d("开始录制 Pcm");
            try {
                // An exception here, for example from a recorder that failed to initialise, goes
                // to the catch below, which reports an error.
                audioRecord.startRecording();
                // One buffer is reused for every read; each chunk handed on is a fresh copy, so
                // listeners may keep it.
                byte[] byteBuffer = new byte[bufferSize];
                // The header goes out after recording starts and before the first audio chunk.
                notifyRecordPreData();
                while (state == RecordState.RECORDING) {
                    int end = audioRecord.read(byteBuffer, 0, byteBuffer.length);
                    // Only the bytes read are passed on. ERROR_INVALID_OPERATION is skipped; any
                    // other negative code ends recording as a failure.
                    if (end > 0) {
                        notifyData(Arrays.copyOf(byteBuffer, end));
                    } else if (end < 0 && AudioRecord.ERROR_INVALID_OPERATION != end) {
                        throw new IllegalStateException("AudioRecord read error: " + end);
                    }
                }
                // Reached only when the loop ends normally; on an exception the recorder is
                // released without this stop.
                audioRecord.stop();
            } catch (Exception e) {
                logger.e(e.getMessage());
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech",e));
                notifyError("录音失败");
            } finally {
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            }
            // IDLE is written only after the recorder is released, so a start() that sees IDLE and
            // skips the join still finds the microphone free.
            state = RecordState.IDLE;
            notifyState();
            logger.d("录音结束");
        }
    }

    public enum RecordState {
        /**
         * 空闲状态
         */
        IDLE,
        /**
         * 录音中
         */
        RECORDING,
        /**
         * 正在停止
         */
        STOP
    }

    /**
     * Reads at most the first 128 bytes and skips the first 8. Each byte pair is a little-endian
     * 16-bit sample whose magnitude is averaged on an 8-bit scale. A mean of exactly 0 makes log10
     * return -Infinity, which casts to a negative int and returns 27. With no whole sample the
     * mean is NaN, which casts to 0.
     */
    private int getDb(byte[] data) {
        int db = 0;
        int count = data.length > 128 ? 128 : data.length;
        int index = 8;
        double sum = 0.0D;
        int samples = 0;
        while (index + 1 < count) {
            // The low byte is masked and the high byte keeps its sign, so the short is the signed
            // sample: bytes 0x00, 0xFF give -256, magnitude 256, term 1.0.
            sum += Math.abs((short) ((data[index] & 0xFF) | (data[index + 1] << 8))) / 256.0D;
            index += 2;
            ++samples;
        }
        // Multiplies by 512 (65536 / 128). If every sample has magnitude 256, the mean is 1.0,
        // giving 512 and 20 * log10(512) = 54.2, returned as 54.
        sum = (sum / samples) * 65536.0F / 128.0D;
        db = (int) (20.0D * Math.log10(sum));
        return db < 0 ? 27 : db;
    }
}
