/*
 * Runs a realtime speech evaluation on top of BaseEvaluateHelper. startRealtimeEvaluate resets,
 * stores the content and language, and posts pendingStartTask to the main handler. That task
 * starts recognition and schedules judgeToStopTask on the other handler every 100 ms.
 * judgeToStopTask calls finishEvaluate once the recorder has been at state 3 or above for more
 * than 300 ms since it last reported state 2. Listener results go to parseEvaluateResult, which
 * branches on the shared state field and result codes to record the score or call the success,
 * stop, failure or network-error hooks, and those hooks forward to the recorder on the main
 * handler.
 */
package com.evrirex.contentcommon.readers;

import android.os.SystemClock;

import com.garrora.speechonline.speechrecognizer.EvaluatorOnlineListener;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class RealtimeEvaluateHelper extends BaseEvaluateHelper {

    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    /** 控制录音状态的初始化 */
    private final Runnable pendingStartTask = new Runnable() {
        @Override
        public void run() {
            // At state 8 the task returns without starting or rescheduling; while state is 2 it
            // reposts itself every 150 ms until the state changes.
            if (state == 8) {
                return;
            }
            if (state != 2) {
                state = 1;
                // The begin and volume callbacks are empty, so after the start every state change
                // comes from onResult through parseEvaluateResult.
                speechManager.startRecog(
                        prepareSpeech(content, isEnglish),
                        new EvaluatorOnlineListener() {

                            @Override
                            public void onBeginOfSpeech() {

                            }

                            @Override
                            public void onVolumeUpdate(int volume) {

                            }

                            @Override
                            public void onResult(ResultOnlineEntity result) {
                                parseEvaluateResult(result);
                            }

                        });
                if (multiThreadHandler != null) {
                    // 开始录音探测
                    multiThreadHandler.postOtherDelayed(judgeToStopTask, 100);
                }
            } else {
                // 状态为2时稍后重试
                if (multiThreadHandler != null) {
                    multiThreadHandler.postMainDelayed(pendingStartTask, 150);
                }
            }
        }

    };

    /** 轮询录音状态，录音停止超过300毫秒后结束评测 */
    private final Runnable judgeToStopTask = new Runnable() {

        @Override
        public void run() {
            long measuredTime = SystemClock.elapsedRealtime();
            // State 0, set by the constructor, ends the poll without rescheduling it.
            if (state == 0) {
                return;
            }
            // Each tick at recorder state 2 refreshes lastUpdateTime; at state 3 or more the poll
            // ends once more than 300 ms have passed since then. Example: last state-2 tick at
            // 1000 ms, so ticks at 1100, 1200 and 1300 continue (300 is not more than 300) and the
            // 1400 tick finishes.
            if (recorder.getCurrentState() == 2) {
                lastUpdateTime = measuredTime;
            } else if (recorder.getCurrentState() >= 3) {
                if (measuredTime - lastUpdateTime > 300) {
                    if (isEvaluating()) {
                        finishEvaluate();
                    }
                    return;
                }
            }
            if (multiThreadHandler != null) {
                multiThreadHandler.postOtherDelayed(judgeToStopTask, 100);
            }
        }
    };

    public RealtimeEvaluateHelper(ReadersRecorder recorder) {
        super(recorder);
        // Starting at 0 makes judgeToStopTask return at once until reset moves the state to 1.
        state = 0;
    }

    @Override
    public void reset() {
        score = 0;
        state = 1;
        // Cancelling the pending poll keeps a previous run's timer from finishing the new run.
        removeJudgeToStopTask();
    }

    @Override
    void parseEvaluateResult(ResultOnlineEntity result) {
        // Status -100 is handled as an error result; any other status is treated as a score
        // result.
        if (result.getStatus() == -100) {
            logger.d("realtime " + result.getErrorSubNo() + "  " + result.getScore() + " state:" + state);
            // Errors are ignored at states 0, 3 and 5 or more; at state 4, error 1132 counts as
            // success, and at state 2 any error ends as stopped.
            if (state == 0
                    || state == 3
                    || state >= 5) {
                return;
            }
            if (state == 4 && result.getErrorNo() == 1132) {
                onEvaluateSuccessful();
            } else if (state == 2) {
                onEvaluateStopped();
            } else {
                if (result.getErrorNo() == 1133
                        || result.getErrorNo() == 1132) {
                    // Errors 1132 and 1133 report a network error only while evaluating and only
                    // if isNetworkError is not already true.
                    if (!isNetworkError()) {
                        if (isEvaluating()) {
                            logger.d("onNetworkError");
                            onNetworkError();
                        }
                    }
                } else if (state == 3
                        || state == 5
                        || state == 4
                        || state == 6) {
                    if (result.getErrorSubNo() > 300000000) {
                        onEvaluateFail();
                    }
                } else {
                    // 出现未能预料的异常情况认为评测失败吧
                    onEvaluateFail();
                }
            }
        } else {
            // At state 8 a score result stops the evaluation instead of being recorded.
            if (state == 8) {
                stopEvaluate();
                return;
            }
            // 服务器返回的评测结果
            if (state == 4
                    && result.getErrorSubNo() == 20000) {
                // 评测结束
                score = result.getScore();
                onEvaluateSuccessful();
            } else {
                // Intermediate results still update score, so the latest value exists before
                // completion.
                score = result.getScore();
            }
        }
    }

    /**
     * 开始实时评测
     */
    public void startRealtimeEvaluate(String content, boolean isEnglish) {
        // reset runs before the fields are set, and the start task reads content and isEnglish
        // only when it runs on the main thread.
        reset();
        this.content = content;
        this.isEnglish = isEnglish;
        logger.d("startRealtimeEvaluate ");
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(pendingStartTask);
        }
    }

    @Override
    protected void onEvaluateSuccessful() {
        // The base handling runs on the calling thread; the recorder callback is posted to the
        // main handler and skipped if recorder is null.
        super.onEvaluateSuccessful();
        if (multiThreadHandler != null) {
            multiThreadHandler.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onRealtimeEvaluateSuccessful();
                    }
                }
            });
        }
    }

    @Override
    protected void onEvaluateFail() {
        super.onEvaluateFail();
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onRealtimeEvaluateFailed();
                    }
                }
            });
        }
    }

    @Override
    protected void onNetworkError() {
        super.onNetworkError();
        if (multiThreadHandler != null) {
            multiThreadHandler.postMain(new Runnable() {
                @Override
                public void run() {
                    if (recorder != null) {
                        recorder.onRealtimeNetworkError();
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        removeJudgeToStopTask();
    }

    private void removeJudgeToStopTask() {
        // Both the wrapper and its other handler are checked because removeCallbacks needs that
        // handler instance.
        if (multiThreadHandler != null && multiThreadHandler.getOtherHandler() != null) {
            multiThreadHandler.getOtherHandler().removeCallbacks(judgeToStopTask);
        }
    }
}
