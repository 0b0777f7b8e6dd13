/*
 * Sends recorded audio chunks over a websocket one at a time, in arrival order, on a background
 * thread. Each constructor call puts a new SerialExecutor into the static executor field. Through
 * initWebSocket, it also stores a new single-thread pool in a static field and creates an
 * MWebSocket set up from the given Config. addUploadTask queues a send on the serial executor,
 * which hands tasks to that pool one after another. destroy shuts the pool down and closes the
 * socket.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.Config;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.websocket.MWebSocket;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecognizerManager {

    protected Logger mLogger = LoggerFactory.getLogger("RecognizerManager");
    private MWebSocket mWebSocket;
    public static Executor executor;
    /**
     * Capacity 128. SerialExecutor submits one task at a time, so the pool usually holds at most
     * one waiting task.
     */
    private BlockingQueue<Runnable> sPoolWorkQueue
            = new LinkedBlockingQueue<Runnable>(128);
    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private ThreadPoolExecutor mPool;

    public RecognizerManager(Config config) {
        executor = new SerialExecutor();
        initWebSocket(config);
    }

    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "RecognizerManager/" + mCount.getAndIncrement());
        }
    };

    private void initWebSocket(Config config) {
        // The pool is static and shared, so a new manager shuts down the previous pool; its
        // running task may finish, but it accepts no new ones.
        if (THREAD_POOL_EXECUTOR != null) {
            THREAD_POOL_EXECUTOR.shutdown();
        }
        // One worker thread. If the 128-slot queue fills, the oldest waiting task is dropped to
        // make room.
        THREAD_POOL_EXECUTOR
                = new ThreadPoolExecutor(1, 1, 10,
                TimeUnit.SECONDS, sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        mPool = THREAD_POOL_EXECUTOR;
        mWebSocket = new MWebSocket();
        mWebSocket.setConfig(config);
        mWebSocket.initWebSocket();
    }

    public void setWebSocketCallback(WebSocketHelper.WebSocketHelperCallBack callback) {
        if (mWebSocket == null) {
            return;
        }

        mWebSocket.setWebSocket(callback);
    }

    /**
     * The array is sent later on the pool thread, so the caller must not change it after handing
     * it over.
     */
    public void addUploadTask(byte[] data, String coreType) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadMsg(data, coreType);
            }
        });
    }

    private void uploadMsg(byte[] data, String coreType) {
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.send(data, coreType);
    }

    /**
     * Chains tasks: each wrapper runs its task, logs any Exception, and in finally schedules the
     * next one, so tasks never overlap.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<Runnable>();
        Runnable mActive;

        public synchronized void execute(final Runnable r) {
            try {
                mTasks.offer(new Runnable() {
                    public void run() {
                        try {
                            r.run();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            scheduleNext();
                        }
                    }
                });
                // Only the first task starts the chain; later ones wait in mTasks until the
                // running one finishes.
                if (mActive == null) {
                    scheduleNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
                // With the pool missing or shut down, the polled task is not run and mActive stays
                // set, so execute no longer starts the chain.
                if (THREAD_POOL_EXECUTOR == null || THREAD_POOL_EXECUTOR.isShutdown()) {
                    return;
                }
                try {
                    THREAD_POOL_EXECUTOR.execute(mActive);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shuts down this manager's pool, which is also the static one unless a newer manager replaced
     * it, and then closes the socket.
     */
    public void destroy() {
        if (mPool != null) {
            mPool.shutdown();
        }
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.close();
    }
}
