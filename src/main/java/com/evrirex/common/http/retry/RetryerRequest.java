/*
 * Describes one retryable request: the strategies in RetryerParams, a CallGenerator that makes a
 * fresh OkHttp Call per attempt, an optional ResponseDataDetector that judges the body text, and
 * an attempt counter that callers set and read. When a LifecycleOwner is given, an observer sets
 * needCancel on ON_DESTROY and then unregisters itself. Code polling isNeedCancel can therefore
 * stop retrying once the owner is destroyed.
 */
package com.evrirex.common.http.retry;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.http.retry.utils.RetryerLog;

import java.util.Random;

import okhttp3.Call;

public class RetryerRequest {
    final private RetryerParams retryParams;
    final private CallGenerator callGenerator;
    private ResponseDataDetector responseDataDetector;
    private long id;
    private int requestCount;
    /**
     * Volatile so that the true written by the lifecycle callback is seen by whichever thread
     * reads isNeedCancel; nothing here resets it to false.
     */
    private volatile boolean needCancel = false;
    private LifecycleOwner lifecycleOwner;
    private LifecycleEventObserver lifecycleEventObserver = null;

    /**
     * The owner passed here is handed to setLifecycleOwner, so its ON_DESTROY sets needCancel.
     */
    public RetryerRequest(CallGenerator callGenerator, RetryerParams retryParams, LifecycleOwner lifecycleOwner, ResponseDataDetector responseDataDetector) {
        // The id is the bitwise AND of elapsedRealtimeNanos and a random long seeded from the wall
        // clock, keeping only bits set in both; for example, 0b1100 & 0b1010 gives 0b1000.
        this.callGenerator = callGenerator;
        this.retryParams = retryParams;
        // The lifecycle owner is registered before responseDataDetector is assigned, and a null
        // owner just clears any observer.
        setLifecycleOwner(lifecycleOwner);
        this.responseDataDetector = responseDataDetector;
        //生成id
        id = SystemClock.elapsedRealtimeNanos() & new Random(System.currentTimeMillis()).nextLong();
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public CallGenerator getCallGenerator() {
        return callGenerator;
    }

    public RetryerParams getRetryParams() {
        return retryParams;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public ResponseDataDetector getResponseDataDetector() {
        return responseDataDetector;
    }

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Passing null detaches from the current owner instead of leaving an old observer
        // registered.
        if(lifecycleOwner == null){
            clearLifecycleOwner();
            return;
        }
        this.lifecycleOwner = lifecycleOwner;

        /**
         * 监听ON_DESTROY 状态, 并把needCancel标志置位
         */
        lifecycleEventObserver = new LifecycleEventObserver() {
            /**
             * Called when a state transition event happens.
             *
             * @param source The source of the event
             * @param event  The event.
             */
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                RetryerLog.logd("LifecycleEventObserver onStateChanged " + source + " " + event );
                if(event.equals(Lifecycle.Event.ON_DESTROY)){
                    //置标志为需要取消
                    needCancel = true;
                    //清除引用
                    clearLifecycleOwner();
                }
            }
        };

        lifecycleOwner.getLifecycle().addObserver(lifecycleEventObserver);
    }

    /**
     * Package-private, and it works with nothing registered because removeObserver is skipped when
     * no owner is held. When it is called from onStateChanged, it drops both references so the
     * request no longer holds the owner.
     */
    void clearLifecycleOwner() {
        if(lifecycleOwner != null){
            lifecycleOwner.getLifecycle().removeObserver(lifecycleEventObserver);
        }
        lifecycleEventObserver = null;
        lifecycleOwner = null;
    }

    /**
     * Called once for each attempt because an OkHttp Call can be executed only once, so every
     * retry needs a new Call.
     */
    public interface CallGenerator {
        Call createCall();
    }

    /**
     * onResult must return one of the two constants declared here, telling the caller whether the
     * response body calls for another attempt.
     */
    public interface ResponseDataDetector {
        //重试
        int RESULT_NEED_RETRY = 1;
        //不重试
        int RESULT_NO_NEED_RETRY = 0;

        /**
         * http接口数据检测方法
         * @param responseDataString 响应数据
         * @return RESULT_NEED_RETRY 或 RESULT_NO_NEED_RETRY
         */
        int onResult(String responseDataString);
    }
}
