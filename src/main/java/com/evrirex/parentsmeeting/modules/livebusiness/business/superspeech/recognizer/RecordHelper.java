/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a background thread and passes it to
 * listeners through a process-wide singleton. start() moves the state from IDLE or STOP to
 * RECORDING and launches a new AudioRecordThread. That thread reports the state, sends a WAV
 * header to the data listener, then loops: it reads a buffer, passes a copy and a level to the
 * listeners, and stops once the state leaves RECORDING. stop() only sets STOP; the thread sees it
 * on its next loop check, stops and releases the recorder, then sets IDLE. The volatile state is
 * the only signal between callers and the recording thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordDataListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordSoundSizeListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer.listener.RecordStateListener;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class RecordHelper {

    // 单例
    private volatile static RecordHelper instance;

    // 编码配置
    private final int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    private final int ENCODING_CONFIG = AudioFormat.ENCODING_PCM_16BIT;
    // 采样率
    private final int SAMPLE_RATE = 16000;

    /**
     * The recording buffer is twice the platform minimum for this format.
     */
    private static final int RECORD_AUDIO_BUFFER_TIMES = 2;

    // 状态监听
    private RecordStateListener recordStateListener;
    // 数据监听
    private RecordDataListener recordDataListener;
    // 音量监听
    private RecordSoundSizeListener recordSoundSizeListener;

    private Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    // 状态
    private volatile RecordState state;

    private RecordHelper() {
        state = RecordState.IDLE;
    }

    /**
     * Double-checked locking, which relies on instance being volatile so the second check sees a
     * fully built object.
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

    public void setRecordStateListener(RecordStateListener recordStateListener) {
        this.recordStateListener = recordStateListener;
    }

    public void setRecordDataListener(RecordDataListener recordResultListener) {
        this.recordDataListener = recordResultListener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener recordSoundSizeListener) {
        this.recordSoundSizeListener = recordSoundSizeListener;
    }

    /**
     * synchronized, so two concurrent starts cannot both pass the state check. Only IDLE or STOP
     * is accepted; while RECORDING the call just logs and returns.
     */
    public synchronized void start() {
        if (state != RecordState.IDLE && state != RecordState.STOP) {
            logger.e("状态异常当前状态：" + state.name());
            return;
        }
        // After a stop, wait for the previous recording thread to release its recorder and finish.
        if (state == RecordState.STOP && audioRecordThread != null
                && audioRecordThread != Thread.currentThread()) {
            try {
                audioRecordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up without starting, leaving the state at
                // STOP.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Set before the thread starts, so the read loop's first check sees RECORDING rather than
        // leaving at once.
        state = RecordState.RECORDING;
        // The constructor builds the AudioRecord on the calling thread; only reading happens on
        // the new thread.
        audioRecordThread = new AudioRecordThread();
        audioRecordThread.start();
    }

    /**
     * Not synchronized. From RECORDING or STOP it sets STOP and notifies on the caller's thread;
     * the recording thread leaves its loop after its current read returns. Calling it again while
     * STOP sends another STOP notification.
     */
    public void stop() {
        if (state == RecordState.IDLE) {
            logger.e("状态异常当前状态： " + state.name());
            return;
        }
        state = RecordState.STOP;
        notifyState();
    }

    public enum RecordState {
        IDLE,
        RECORDING,
        STOP
    }

    /**
     * Listeners run on whichever thread changed the state: the caller for stop, the recording
     * thread otherwise. With no state listener the zero volume for STOP is skipped as well.
     */
    private void notifyState() {
        if (recordStateListener == null)
            return;
        recordStateListener.onStateChange(state);
        if (state == RecordState.STOP) {
            if (recordSoundSizeListener != null) {
                recordSoundSizeListener.onSoundSize(0);
            }
        }
    }

    private void notifyError(String error) {
        if (recordStateListener == null)
            return;
        recordStateListener.onError(error);
    }

    /**
     * Keeps the latest thread so start() can join it after a stop.
     */
    private AudioRecordThread audioRecordThread;

    private class AudioRecordThread extends Thread {

        private int bufferSize;
        private AudioRecord audioRecord;

        /**
         * Sized once per recording from getMinBufferSize(16000, mono, 16-bit) times
         * RECORD_AUDIO_BUFFER_TIMES, and used for both the AudioRecord and the read buffer.
         */
        AudioRecordThread() {
            bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    ENCODING_CONFIG) * RECORD_AUDIO_BUFFER_TIMES;
            logger.d("record buffer size = " + bufferSize);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    SAMPLE_RATE,
                    CHANNEL_CONFIG,
                    ENCODING_CONFIG,
                    bufferSize);

        }

        @Override
        public void run() {
            super.run();
            startPcmRecorder();
        }

        private void startPcmRecorder() {
            // The state becomes RECORDING in start(), so a second start() before this thread runs is
            // refused.
            notifyState();
            logger.d("开始录制 Pcm");
            try {
                // Starting and reading sit inside the try, so any failure goes to the error report
                // and the finally release.
                audioRecord.startRecording();
                // The buffer is reused on every read; notifyData gets a trimmed copy, so listeners
                // can keep the arrays they receive.
                byte[] byteBuffer = new byte[bufferSize];
                // The header goes out before any audio, so the consumer can put it in front of the
                // PCM stream.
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
                // Reached only when the loop ends because the state changed, not on an exception.
                audioRecord.stop();
            } catch (Exception e) {
                logger.e(e.getMessage());
                LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
                notifyError("录音失败");
            } finally {
                // Releasing in finally frees the microphone on the error path as well.
                if (audioRecord != null) {
                    audioRecord.release();
                    audioRecord = null;
                }
            }
            // Set only after release. A start() that sees IDLE therefore finds the recorder
            // already freed, and one that sees STOP joins this thread first.
            state = RecordState.IDLE;
            notifyState();
            logger.d("录音结束");
        }
    }

    /**
     * Called on the recording thread. The data listener and the volume calculation share the same
     * copied array.
     */
    private void notifyData(final byte[] data) {
        if (recordDataListener != null) {
            recordDataListener.onData(data);
        }
        if (recordSoundSizeListener != null && data != null) {
            recordSoundSizeListener.onSoundSize(getDb(data));
        }
    }

    /**
     * The data listener is not null-checked; if none is set, the exception is caught, logged and
     * reported, and recording goes on.
     */
    private void notifyRecordPreData() {
        try {
            recordDataListener.onRecordPreData(getWavCommonHeader());
        } catch (Exception e) {
            e.printStackTrace();
            LiveCrashReport.postCatchedException(new LiveException("SuperSpeech", e));
        }
    }


    /**
     * Builds a 44-byte RIFF/WAVE header: RIFF, size, WAVE, the fmt chunk tag and size 16, format
     * 1, 14 bytes of format fields, then the data tag and size. Both size fields are zero because
     * the length is not known when recording starts. The stream's initial capacity of 40 grows as
     * needed.
     */
    private byte[] getWavCommonHeader() {
        final byte RIFF[] = {'R', 'I', 'F', 'F'};
        final byte WAVE[] = {'W', 'A', 'V', 'E'};
        final byte fmt[] = {'f', 'm', 't', ' '};

        final int SIXTEEN = 16;


        // The data chunk size isn't known yet either.
        final byte FACT1[] = {0, 0, 0, 0};

        // The first subchunk size (see WAV spec).  SIXTEEN for PCM
        final byte fmtChunkSize[] = {SIXTEEN, 0, 0, 0};
        // kWAVEFormatPCM, little Endian
        final byte formatPcm[] = {1, 0};

        final byte data[] = {'d', 'a', 't', 'a'};

        // For this setup, 16000 * 1 * 16 / 8 = 32000 bytes per second.
        int byteRate = SAMPLE_RATE * getChannels(CHANNEL_CONFIG) *
                getBitDepth(ENCODING_CONFIG) / 8;

        // The filesize isn't known yet.  This is 32bits of unsigned data in
        // little Endian.
        final byte fileSize[] = {0, 0, 0, 0};

        ByteArrayOutputStream header = new ByteArrayOutputStream(8 + 6 + 12 + 2 + 6 * 2);
        header.write(RIFF, 0, RIFF.length);
        header.write(fileSize, 0, fileSize.length);
        header.write(WAVE, 0, WAVE.length);
        header.write(fmt, 0, fmt.length);

        header.write(fmtChunkSize, 0, fmtChunkSize.length);
        header.write(formatPcm, 0, formatPcm.length);

        // The frame size in bytes: 1 channel * (16 / 8) = 2.
        int channelsAndEncoding = (getChannels(CHANNEL_CONFIG) * (getBitDepth(ENCODING_CONFIG) / 8));

        // 14 little-endian bytes: channels (2), sample rate (4), byte rate (4), frame size (2),
        // bits per sample (2).
        byte shortStuff[] = ByteBuffer.allocate(14).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) (getChannels(CHANNEL_CONFIG)))
                .putInt(SAMPLE_RATE).putInt(byteRate).putShort((short) channelsAndEncoding)
                .putShort((short) getBitDepth(ENCODING_CONFIG)).array();

        header.write(shortStuff, 0, shortStuff.length);
        header.write(data, 0, data.length);
        header.write(FACT1, 0, FACT1.length);
        return header.toByteArray();
    }

    /**
     * Only the mono input mask and the stereo output mask are recognised; any other mask throws,
     * which notifyRecordPreData catches and reports.
     */
    private int getChannels(int channelMask) {
        switch (channelMask) {
            case AudioFormat.CHANNEL_IN_MONO:
                return 1;
            case AudioFormat.CHANNEL_OUT_STEREO:
                return 2;
            default:
                throw new IllegalArgumentException("Unacceptable channel mask");
        }
    }

    /**
     * Maps a PCM encoding to bits per sample; float counts as 32, and any other encoding throws.
     */
    private int getBitDepth(int encoding) {
        switch (encoding) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case AudioFormat.ENCODING_PCM_16BIT:
                return 16;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                throw new IllegalArgumentException("Unacceptable encoding");
        }
    }

    /**
     * Rough level taken from bytes 8 up to 128 of the buffer, read as little-endian 16-bit
     * samples whose magnitudes are averaged on an 8-bit scale. Example: an average of 1 gives
     * 1 * 65536 / 128 = 512, and 20 * log10(512) is about 54.
     */
    private int getDb(byte[] data) {
        double v = 0;
        int db;
        // At most the first 128 bytes are read, however large the buffer.
        int num = data.length > 128 ? 128 : data.length;
        // Sums the sample magnitudes in bytes 8..num-1 of the buffer
        for (int i = 8; i + 1 < num; i += 2) {
            // The high byte is sign-extended and combined with the unsigned low byte, giving a
            // signed little-endian sample, which is then scaled down by 256.
            v += Math.abs((short) ((data[i] & 0xFF) | (data[i + 1] << 8))) / 256D;
        }

        // The divisor is the whole-sample count after the first 8 bytes: a 128-byte buffer gives
        // (128 - 8) / 2 = 60, which matches the loop's 60 iterations.
        db = (int) (20 * Math.log10((v / (double) ((num - 8) / 2) * 65536 / 128D)));
        // A result below 0 is reported as 27. With no whole sample log10 gets NaN, which casts to
        // 0 and is returned as 0.
        return db < 0 ? 27 : db;
    }
}
