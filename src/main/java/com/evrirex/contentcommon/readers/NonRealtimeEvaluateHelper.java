/*
 * Scores speech from a recorded PCM file instead of live input. startEvaluate resets the helper
 * and posts pendingStartTask to the main thread. That task waits while state is 2, then sets state
 * 1 and starts recognition with a listener that sends every result to parseEvaluateResult. It also
 * feeds the file in chunks to speechManager.transferData on the other handler and starts
 * judgeToStopTask. The judge polls every 100 ms and calls finishEvaluate once the file is fully
 * read and 300 ms have passed; success, failure, network error and a missing file are handed to
 * the recorder on the main thread.
 */
package com.evrirex.contentcommon.readers;

import android.os.SystemClock;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.evrirex.lib.frameutils.thread.XesMainHandlerUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

import java.io.File;
import java.io.FileInputStream;

/**
 * Describe:非实时评测
 */
public class NonRealtimeEvaluateHelper extends BaseEvaluateHelper {
    private String path;
    private int minBufferSize;

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /**
     * Written from the reading thread under locker and read by judgeToStopTask; volatile makes the
     * latest value visible across threads.
     */
    private volatile int readState = READ_STATE.IDLE;

    /**
     * Bumped by reset so that a read loop from an earlier start stops sending data.
     */
    private volatile int readGeneration;

    public NonRealtimeEvaluateHelper(ReadersRecorder recorder) {
        super(recorder);
    }

    @Override
    public void reset() {
        score = 0;
        readState = READ_STATE.IDLE;
        readGeneration++;
        // State 2 is kept so pendingStartTask keeps waiting on it; any other state is set to 1.
        if (state != 2) {
            state = 1;
        }

        // Drops a judge poll left over from the previous run.
        removeJudgeToStopTask();
    }

    @Override
    void parseEvaluateResult(ResultOnlineEntity res) {
        // Error results are ignored in states 0, 3 and 5 or above. In state 4, errorNo 1132 counts
        // as success; state 2 reports a stop; otherwise 1132 or 1133 raise a network error,
        // skipped if one is already flagged. In state 4, any other error fails only when
        // errorSubNo exceeds 3E08, and the remaining states fail. Example: state 1 with errorNo
        // 1133 and no earlier network error calls onNetworkError.
        if (res.getStatus() == -100) {
            logger.d("parseEvaluateResult " + res.getErrorSubNo() + " " + res.getErrorNo() + " " + state);
            if (state == 0 || state == 3 || state >= 5) {
                return;
            }

            if (state == 4 && res.getErrorNo() == 1132) {
                onEvaluateSuccessful();
            } else if (state == 2) {
                logger.d("parseEvaluateResult onEvaluateStopped");
                onEvaluateStopped();
            } else if (res.getErrorNo() == 1133 || res.getErrorNo() == 1132) { // 引擎服务器错误码
                if (!isNetworkError()) {
                    logger.d("parseEvaluateResult onNetworkError");
                    onNetworkError();
                }
            } else if (state == 3 || state == 5 || state == 4 || state == 6) {
                if (res.getErrorSubNo() > 3E08) {// 引擎服务器错误码
                    logger.d("parseEvaluateResult onEvaluateFail 2");
                    onEvaluateFail();
                }
            } else {
                logger.d("parseEvaluateResult onEvaluateFail 1");
                onEvaluateFail();
            }
        } else {
            // A normal result in state 8 stops the evaluation without saving its score.
            if (state == 8) {
                logger.d("parseEvaluateResult stopEvaluate");
                stopEvaluate();
                return;
            }
            // Every other normal result updates score, but success is reported only in state 4
            // with errorSubNo 20000.
            if (state == 4 && res.getErrorSubNo() == 20000) { // 引擎服务器错误码
                score = res.getScore();
                onEvaluateSuccessful();
            } else {
                score = res.getScore();
            }
        }
    }

    public void startEvaluate(String content, String path, int minBufferSize, boolean isEnglish) {
        // Reset runs before the new path and content are set, so an older read loop sees a changed
        // generation and stops. Without multiThreadHandler, nothing starts.
        reset();
        this.path = path;
        this.minBufferSize = minBufferSize;
        this.content = content;
        this.isEnglish = isEnglish;
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(pendingStartTask);
        }
    }

    private final Runnable pendingStartTask = new Runnable() {
        @Override
        public void run() {
            if (state == 8) return;

            if (state == 2) {
                if (multiThreadHandler != null) {
                    // Retries every 150 ms until state leaves 2.
                    multiThreadHandler.postMainDelayed(pendingStartTask, 150);
                }
                return;
            }

            state = 1;
            speechManager.startRecog(prepareSpeech(content, isEnglish), new EvaluatorOnlineListener() {
                @Override
                public void onResult(ResultOnlineEntity res) {
                    parseEvaluateResult(res);
                }

                @Override
                public void onBeginOfSpeech() {

                }

                @Override
                public void onVolumeUpdate(int i) {

                }
            });
            // The file is fed only after startRecog has been called.
            readPcmData(path, minBufferSize);

            if (multiThreadHandler != null) {
                multiThreadHandler.postOtherDelayed(judgeToStopTask, 100);
            }
        }
    };

    private final Runnable judgeToStopTask = new Runnable() {
        @Override
        public void run() {
            long tick = SystemClock.elapsedRealtime();
            // Polling stops for good once state is 0 or at least 3, including the state 6 set when
            // the file is missing.
            if (state == 0 || state >= 3) {
                logger.d("judgeToStopTask state == STATE_NORMAL || state >= STATE_STOPPED");
                return;
            }

            // 文件读完且超过300ms无更新时结束评测
            if (readState == READ_STATE.FINISH) {
                // While reading, each poll here moves lastUpdateTime forward, so after FINISH the
                // gap counts from the last such poll. Example: the last poll while reading is at
                // 1000 ms and FINISH comes at 1050; the polls at 1100 to 1300 wait, and the one at
                // 1400 sees 400 ms and ends polling.
                if (tick - lastUpdateTime > 300) {
                    if (isEvaluating()) {
                        logger.d("judgeToStopTask finishEvaluate");
                        finishEvaluate();
                    }
                    return;
                }
            } else {
                lastUpdateTime = tick;
            }

            if (multiThreadHandler != null) {
                multiThreadHandler.postOtherDelayed(this, 100);
            }
        }
    };

    private interface READ_STATE {
        int IDLE = 0;
        int READING = 1;
        int FINISH = 2;
    }

    private void readPcmData(final String path, final int minBufferSize) {
        if (multiThreadHandler == null) return;
        // Captured when reading is scheduled; a later reset makes it stale.
        final int generation = readGeneration;
        multiThreadHandler.postOther(new Runnable() {
            @Override
            public void run() {
                File file = new File(path);
                if (!file.exists()) {
                    // A missing file leaves readState unchanged; the state 6 set by pcmNotExists
                    // is what stops the judge.
                    pcmNotExists();
                    return;
                }

                updateReadState(READ_STATE.READING);
                byte[] bytes = new byte[minBufferSize];
                try (FileInputStream in = new FileInputStream(file)) {
                    int length;
                    // Stops early as soon as state leaves 1 or a newer start has reset the
                    // helper. Each chunk is copied to its exact
                    // length because the last read can be short. The 35 ms pause paces the audio,
                    // so 10 chunks take about 350 ms.
                    while ((length = in.read(bytes)) != -1 && state == 1
                            && generation == readGeneration) {
                        final byte[] tmp = new byte[length];
                        System.arraycopy(bytes, 0, tmp, 0, length);
                        speechManager.transferData(tmp, tmp.length);
                        Thread.sleep(35);
                    }
                    // Marked finished even when the loop ended early because state or generation
                    // changed.
                    updateReadState(READ_STATE.FINISH);
                } catch (Exception e) {
                    // Any read error, including an interrupted sleep, is reported like a missing
                    // file and ends reading.
                    pcmNotExists();
                    updateReadState(READ_STATE.FINISH);
                }
            }
        });
    }

    @Override
    protected void finishEvaluate() {
        super.finishEvaluate();
        logger.d("finishEvaluate");
    }

    @Override
    protected void onEvaluateFail() {
        super.onEvaluateFail();
        logger.d("onEvaluateFail");
        // Recorder callbacks run on the main thread and are skipped without multiThreadHandler.
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onNonRealtimeEvaluateFailed();
                    }
                }
            });
        }
    }

    @Override
    protected void onNetworkError() {
        super.onNetworkError();
        logger.d("onNetworkError");
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onNonRealtimeNetworkError();
                    }
                }
            });
        }
    }

    @Override
    protected void onEvaluateSuccessful() {
        super.onEvaluateSuccessful();
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onNonRealtimeEvaluateSuccessful();
                    }
                }
            });
        }
    }

    private void pcmNotExists() {
        XesMainHandlerUtils.post(new Runnable() {
            @Override
            public void run() {
                // State 6 is set under locker; it makes later error results ignored and stops the
                // judge poll.
                synchronized (locker) {
                    state = 6;
                    recorder.onPcmNotExists();
                }
            }
        });
    }

    private void updateReadState(int readState) {
        synchronized (locker) {
            this.readState = readState;
        }
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then any judge poll still queued on the other handler is
        // removed.
        super.destroy();
        removeJudgeToStopTask();
    }

    private void removeJudgeToStopTask() {
        if (multiThreadHandler != null
                && multiThreadHandler.getOtherHandler() != null) {
            multiThreadHandler.getOtherHandler().removeCallbacks(judgeToStopTask);
        }
    }
}
