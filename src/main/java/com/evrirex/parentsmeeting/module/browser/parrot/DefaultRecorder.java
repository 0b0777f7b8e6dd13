/*
 * Captures microphone PCM with Android's AudioRecord and passes each chunk, with a running
 * duration in milliseconds, to an attached controller. A ParrotConfig must be set before
 * startRecord or resumeRecord; these build the AudioRecord if needed, start capture and post a
 * read loop through postOther that runs while the state is START. Chunks, durations and the start,
 * pause, resume and stop notifications reach the controller through postMain. The state-changing
 * methods share one lock, and the read loop itself calls stopRecord once the duration reaches the
 * configured maximum.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseController;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

public class DefaultRecorder implements BaseRecorder {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private ParrotConfig config;

    private volatile BaseController controller;

    private AudioRecord audioRecord;

    private int minBufferSize;
    /**
     * 录音对象状态
     */
    private volatile RecordState recordState = RecordState.NOT_PREPARE;


    private MultiThreadHandler multiThreadHandler;

    /**
     * Bytes read since the last startRecord; resumeRecord keeps it, so the duration continues
     * across a pause.
     */
    private volatile long totalSize;
    private volatile long maxDuration;
    /**
     * PCM bytes per second from rate, sample size and channels; for example 44100 Hz, 16-bit, mono
     * gives 44100*2*1 = 88200.
     */
    private volatile long bytesPerSecond;

    /**
     * Guards state changes and controller access; the read loop's stopRecord and the main-thread
     * data callbacks also take it.
     */
    private final Object locker = new Object();

    public DefaultRecorder() {
        multiThreadHandler = new MultiThreadHandler();
    }


    @Override
    public void setConfig(ParrotConfig config) {
        this.config = config;
    }

    private void prepareRecorder() {
        // An AudioRecord that is still initialized, as after a pause, is reused; a released or
        // failed one is replaced.
        if (audioRecord != null) {
            if (audioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                return;
            }

            audioRecord.release();
        }

        maxDuration = config.getMaxDuration();
        // Bytes per sample: 1 for 8-bit PCM, 2 for any other encoding.
        int divider = (config.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) ? 1 : 2;
        int channelCount = (config.getAudioChannel() == AudioFormat.CHANNEL_IN_STEREO) ? 2 : 1;
        bytesPerSecond = config.getSampleRate() * divider * channelCount;

        //获得最小的buffer
        minBufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getAudioChannel(),
                config.getAudioFormat());

        //创建audioRecord
        try {
            // If the constructor throws, audioRecord keeps its previous value and the caller's
            // initialization check reports the error to the controller.
            audioRecord = new AudioRecord(config.getAudioSource(), config.getSampleRate(),
                    config.getAudioChannel(), config.getAudioFormat(), minBufferSize);
        } catch (Exception e) {
            //说明初始化失败
        }
    }

    @Override
    public void attach(BaseController baseController) {
        this.controller = baseController;
    }

    @Override
    public void startRecord() {
        synchronized (locker) {
            if (recordState == RecordState.START) {
                //如果目前的处于录音的状态就直接返回
                return;
            }

            //保证audioRecord实在初始化成功之后才调用start方法
            prepareRecorder();

            // The error is reported to the controller directly on the calling thread, not through
            // postMain like the other notifications.
            if (!isAudioRecordInitialized()) {
                onInitialError();
                return;
            }

            totalSize = 0;

            //调用录音
            audioRecord.startRecording();

            recordState = RecordState.START;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onStart();
                        }
                    }
                });
            }

            //循环的调用read获得PCM原始的数据
            readPcmData();
        }
    }

    @Override
    public void resumeRecord() {
        synchronized (locker) {
            if (recordState == RecordState.START) {
                //如果目前的处于录音的状态就直接返回
                return;
            }

            //保证audioRecord实在初始化成功之后才调用start方法
            prepareRecorder();

            if (!isAudioRecordInitialized()) {
                onInitialError();
                return;
            }

            //调用录音
            audioRecord.startRecording();

            recordState = RecordState.START;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onResume();
                        }
                    }
                });
            }

            //循环的调用read获得PCM原始的数据
            readPcmData();
        }
    }

    @Override
    public void pauseRecord() {
        synchronized (locker) {
            // AudioRecord.stop keeps the object initialized, so a later resume restarts it without
            // rebuilding; setting PAUSE ends the read loop.
            if (!isAudioRecordInitialized() || recordState == RecordState.PAUSE || recordState == RecordState.STOP) {
                //如果目前处于暂停状态或者是停止状态就不用在暂停了
                return;
            }

            audioRecord.stop();

            recordState = RecordState.PAUSE;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onPause();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void stopRecord() {
        synchronized (locker) {
            if (!isAudioRecordInitialized() || recordState == RecordState.STOP) {
                //如果没有初始化或者是已经结束了也不用再去结束
                return;
            }

            // Released rather than stopped, so the next start must build a new AudioRecord;
            // setting STOP ends the read loop.
            audioRecord.release();

            recordState = RecordState.STOP;

            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (controller != null) {
                            controller.onStop();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void repeatRecord() {
        synchronized (locker) {
            // Releasing and marking STOP lets startRecord pass its START guard; the released
            // record no longer reports initialized, so prepareRecorder creates a new one and
            // totalSize restarts from zero.
            if (audioRecord != null && recordState != RecordState.STOP) {
                //释放掉之前的对象
                audioRecord.release();
                recordState = RecordState.STOP;

            }

            //重新启动
            startRecord();
        }
    }

    @Override
    public void destroy() {
        synchronized (locker) {
            if (audioRecord != null){
                audioRecord.release();
            }

            recordState = RecordState.STOP;

            // Cleared under the lock so a callback already posted to the main thread finds it null
            // and does nothing.
            controller = null;

            if (multiThreadHandler != null) {
                multiThreadHandler.destroy();
                multiThreadHandler = null;
            }
        }
    }

    private void updateData(final byte[] buffer, final long duration) {
        synchronized (locker) {
            if (multiThreadHandler != null) {
                multiThreadHandler.postMain(new Runnable() {
                    @Override
                    public void run() {
                        // Locks again on the main thread so the null check and both controller
                        // calls cannot interleave with destroy.
                        synchronized (locker) {
                            if (controller != null) {
                                controller.onRecordDataUpdate(buffer);
                                controller.onDurationUpdate(duration);
                            }
                        }
                    }
                });
            }
        }
    }

    private void readPcmData() {

        if (multiThreadHandler == null) {
            return;
        }

        multiThreadHandler.postOther(new Runnable() {
            @Override
            public void run() {
                // Reused for every read; each chunk is copied into an array of exact length
                // because it goes to the main thread while this buffer is overwritten by the next
                // read.
                byte[] allBuffer = new byte[minBufferSize];
                long duration = 0;
                // Runs until pauseRecord, stopRecord, repeatRecord or destroy moves the volatile
                // state away from START.
                while (recordState == RecordState.START) {
                 //代表可以录音
                    int read = audioRecord.read(allBuffer, 0, minBufferSize);
                    if (read > 0) {
                        byte[] buffer = new byte[read];
                        System.arraycopy(allBuffer, 0, buffer, 0, read);

                        // Only the bytes actually read are counted, so each read adds
                        // read bytes to the duration.
                        totalSize += read;

                        duration = calculateDuration(totalSize);

                        updateData(buffer, duration);


                    }

                    // Checked on every pass, even when the read returned nothing, using the last
                    // computed duration.
                    if (duration >= maxDuration) {
                        //大于录音时间就要自动结束录音
                        stopRecord();
                    }
                }
            }
        });

    }

    private long calculateDuration(long totalSize) {
        // Milliseconds of audio: at 88200 bytes per second, 176400 bytes give 176400*1000/88200 =
        // 2000. Returns 0 before prepareRecorder has set the rate.
        return bytesPerSecond != 0 ? (totalSize * 1000) / bytesPerSecond : 0;
    }

    @Override
    public int getMinBufferSize() {
        // Zero until prepareRecorder has run.
        return minBufferSize;
    }

    private boolean isAudioRecordInitialized() {
        return audioRecord != null && audioRecord.getState() == AudioRecord.STATE_INITIALIZED;
    }

    private void onInitialError() {
        if (controller != null) {
            controller.onError(-1, "AudioRecord 初始化失败");
        }
    }
}
