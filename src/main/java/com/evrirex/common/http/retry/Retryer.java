/*
 * Runs work again and again under pluggable rules. After each attempt the listeners are told; the
 * work ends when RetryStrategy wants no retry or StopStrategy says stop, otherwise WaitStrategy's
 * pause passes and the next attempt runs. call does this on the calling thread and returns or
 * throws the last outcome. enqueue builds a fresh OkHttp call per attempt and turns each answer
 * into an Attempt holding the IOException or the response detector's code. It schedules retries on
 * a shared scheduler thread, and only a final, uncancelled outcome reaches the caller's Callback.
 */
package com.evrirex.common.http.retry;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.evrirex.common.http.retry.strategies.BlockStrategies;
import com.evrirex.common.http.retry.strategies.BlockStrategy;
import com.evrirex.common.http.retry.strategies.RetryStrategy;
import com.evrirex.common.http.retry.strategies.StopStrategy;
import com.evrirex.common.http.retry.strategies.WaitStrategy;
import com.evrirex.common.http.retry.utils.RetryerLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 按策略重试：RetryStrategy 判定这次结果要不要重试，StopStrategy 判定是否到此为止，
 * WaitStrategy 给出下次前的等待时长。call 在当前线程同步重试，enqueue 异步重试一个 OkHttp 请求，
 * 最后一次的结果交给回调（BaseHttpBusiness 传入 HttpCallBack）
 */
public class Retryer<V> {
    /**
     * Shared by all Retryer instances. Its one daemon thread only starts the next attempt after
     * the pause, while the network work still runs on OkHttp's threads.
     */
    private static final ScheduledExecutorService SCHEDULER = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r, "Retryer");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final AttemptTimeLimiter<V> attemptTimeLimiter;
    private final StopStrategy stopStrategy;
    private final WaitStrategy waitStrategy;
    private final RetryStrategy retryStrategy;
    private final BlockStrategy blockStrategy;
    private final List<RetryListener> listeners;

    /**
     * Takes the stop, wait, retry and block rules from the params, runs each attempt with no time
     * limit, and starts with no listeners.
     */
    public Retryer(RetryerParams retryerParams) {
        this(AttemptTimeLimiters.<V>noTimeLimit(), retryerParams.getStopStrategy(), retryerParams.getWaitStrategy(),
                retryerParams.getRetryStrategy(), retryerParams.getBlockStrategy(), new ArrayList<RetryListener>());
    }

    public Retryer(AttemptTimeLimiter<V> attemptTimeLimiter, StopStrategy stopStrategy, WaitStrategy waitStrategy,
                   RetryStrategy retryStrategy, BlockStrategy blockStrategy, List<RetryListener> listeners) {
        this.attemptTimeLimiter = attemptTimeLimiter;
        this.stopStrategy = stopStrategy;
        this.waitStrategy = waitStrategy;
        this.retryStrategy = retryStrategy;
        // A missing block rule falls back to sleeping the calling thread; the other rules get no
        // default and are used as given.
        this.blockStrategy = blockStrategy == null ? BlockStrategies.threadSleepStrategy() : blockStrategy;
        // The list is kept as passed, not copied, so later changes the caller makes to it change
        // who is notified.
        this.listeners = listeners;
    }

    /**
     * 同步执行，直到不需要重试或应当停止；最后一次抛出的异常原样抛出，否则返回最后一次的结果
     */
    public V call(Callable<V> callable) throws Exception {
        // Taken once, so each Attempt's delay counts from the start of the first try rather than
        // the current one.
        long startTime = System.currentTimeMillis();
        for (int attemptNumber = 1; ; attemptNumber++) {
            Attempt<V> attempt;
            try {
                // Any Exception from the work is caught and recorded instead of ending the loop;
                // the check below decides whether it is rethrown.
                V result = attemptTimeLimiter.call(callable);
                attempt = Attempt.resultAttempt(result, attemptNumber, System.currentTimeMillis() - startTime);
            } catch (Exception e) {
                attempt = Attempt.exceptionAttempt(e, attemptNumber, System.currentTimeMillis() - startTime);
            }
            notifyListeners(attempt);
            // A retry needs a yes from the retry rule and a no from the stop rule. Example with
            // stopAfterAttempt(3) and work that always throws: attempts 1 and 2 sleep and loop,
            // then attempt 3 makes shouldStop true and its exception is thrown.
            if (!retryStrategy.shouldRetry(attempt) || stopStrategy.shouldStop(attempt)) {
                if (attempt.hasException()) {
                    Throwable cause = attempt.getExceptionCause();
                    throw cause instanceof Exception ? (Exception) cause : new Exception(cause);
                }
                return attempt.getResult();
            }
            // Sleeps on the calling thread; an InterruptedException from the default block rule
            // leaves call at once.
            blockStrategy.block(waitStrategy.computeSleepTime(attempt));
        }
    }

    /**
     * 异步执行请求；页面销毁（RetryerRequest.isNeedCancel）后不再重试也不再回调
     */
    public void enqueue(RetryerRequest request, Callback httpCallBack) {
        // The first attempt is set up on the caller's thread; later attempts start from the
        // scheduler thread.
        attempt(request, httpCallBack, 1, System.currentTimeMillis());
    }

    private void attempt(final RetryerRequest request, final Callback httpCallBack, final int attemptNumber, final long startTime) {
        // Checked before each try, so a request cancelled during a wait sends nothing more and
        // reports nothing.
        if (request.isNeedCancel()) {
            RetryerLog.logd("request canceled before attempt " + attemptNumber);
            return;
        }
        // Tells the request which attempt this is, counting from 1, before its call is built.
        request.setRequestCount(attemptNumber);
        // A new Call is needed per attempt because an OkHttp Call can run only once.
        Call call = request.getCallGenerator().createCall();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A network failure becomes an exception attempt; the caller hears of it only when
                // no retry was scheduled and the request is still live.
                Attempt<Integer> attempt = Attempt.exceptionAttempt(e, attemptNumber, System.currentTimeMillis() - startTime);
                if (!retryIfNeeded(attempt, request, httpCallBack, startTime) && httpCallBack != null && !request.isNeedCancel()) {
                    clearLifecycleOwner(request);
                    httpCallBack.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                ResponseBody body = response.body();
                String bodyString;
                try {
                    // body.string() reads the whole body and closes it, so the text is kept here
                    // and reused below.
                    bodyString = body == null ? "" : body.string();
                } catch (IOException e) {
                    // A body that fails to read counts as a failed attempt with the same number
                    // and goes through the same retry decision.
                    onFailure(call, e);
                    return;
                }
                // With no detector every answer, whatever its HTTP code, counts as not needing a
                // retry. The attempt holds this Integer code, not the Response.
                int detect = RetryerRequest.ResponseDataDetector.RESULT_NO_NEED_RETRY;
                if (request.getResponseDataDetector() != null) {
                    detect = request.getResponseDataDetector().onResult(bodyString);
                }
                Attempt<Integer> attempt = Attempt.resultAttempt(detect, attemptNumber, System.currentTimeMillis() - startTime);
                if (!retryIfNeeded(attempt, request, httpCallBack, startTime) && httpCallBack != null && !request.isNeedCancel()) {
                    clearLifecycleOwner(request);
                    // The original body is already consumed, so the caller gets a rebuilt Response
                    // whose body wraps the saved text with the same content type.
                    Response copy = response.newBuilder()
                            .body(ResponseBody.create(body == null ? null : body.contentType(), bodyString))
                            .build();
                    httpCallBack.onResponse(call, copy);
                }
            }
        });
    }

    /**
     * The page's lifecycle takes observers off on the main thread only; OkHttp answers on its own.
     */
    private static void clearLifecycleOwner(final RetryerRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                request.clearLifecycleOwner();
            }
        });
    }

    /**
     * 需要并且可以重试时安排下一次，返回 true
     */
    private boolean retryIfNeeded(Attempt<Integer> attempt, final RetryerRequest request, final Callback httpCallBack, final long startTime) {
        // Listeners hear about every attempt, including the last one that gets delivered.
        notifyListeners(attempt);
        // Example with stopAfterDelayAndAttempt(3, 10, SECONDS): a failed attempt 2 at 4000 ms
        // schedules attempt 3, and attempt 3 then stops whatever its result, because its number
        // reached 3.
        if (request.isNeedCancel() || !retryStrategy.shouldRetry(attempt) || stopStrategy.shouldStop(attempt)) {
            return false;
        }
        final int next = (int) attempt.getAttemptNumber() + 1;
        long sleepTime = waitStrategy.computeSleepTime(attempt);
        RetryerLog.logd("retry attempt " + next + " after " + sleepTime + "ms");
        // The pause runs on the scheduler, not on an OkHttp thread. startTime is carried along so
        // elapsed time keeps counting from the first enqueue.
        SCHEDULER.schedule(new Runnable() {
            @Override
            public void run() {
                attempt(request, httpCallBack, next, startTime);
            }
        }, sleepTime, TimeUnit.MILLISECONDS);
        return true;
    }

    private void notifyListeners(Attempt<?> attempt) {
        for (RetryListener listener : listeners) {
            listener.onRetry(attempt);
        }
    }
}
