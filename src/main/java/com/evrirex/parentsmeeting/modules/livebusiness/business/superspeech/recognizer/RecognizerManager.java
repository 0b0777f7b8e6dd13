/*
 * Sends byte and text messages over an MWebSocket one at a time, in the order they are queued. The
 * constructor installs a new SerialExecutor in the static executor field. It also builds a fresh
 * single-thread pool, shutting down the previous one, and opens the socket. addUploadTask wraps
 * uploadMsg in a Runnable for the serial executor, which keeps its own queue and hands one task at
 * a time to the static pool; each finished task schedules the next. Because the pool and executor
 * are static, the newest instance replaces those of earlier ones, and destroy shuts the shared
 * pool and closes this instance's socket.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.recognizer;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.Config;
import com.evrirex.parentsmeeting.modules.livebusiness.business.superspeech.websocket.MWebSocket;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class RecognizerManager {

    /**
     * Bounded to 128 waiting tasks; with DiscardOldestPolicy a full queue drops its oldest waiting
     * task to take a new one. The serial executor only forwards one task at a time, so it normally
     * holds at most one.
     */
    private BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);

    /**
     * Static, so creating another manager shuts down the pool built by the one before it.
     */
    private static ThreadPoolExecutor THREAD_POOL_EXECUTOR;

    public static Executor executor;


    /**
     * Static, so thread numbers keep counting across every pool built: the first is
     * RecognizerManager/1, then RecognizerManager/2, and so on.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {

        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "RecognizerManager/" + mCount.getAndIncrement());
        }
    };

    private MWebSocket mWebSocket;

    private ThreadPoolExecutor mPool;

    protected Logger mLogger = LoggerFactory.getLogger("RecognizerManager");

    public RecognizerManager(Config config) {
        // Every new manager replaces the shared executor that all addUploadTask calls go through.
        RecognizerManager.executor = new SerialExecutor();
        initWebSocket(config);
    }


    private void initWebSocket(final Config config) {
        if (THREAD_POOL_EXECUTOR != null) {
            THREAD_POOL_EXECUTOR.shutdown();
        }
        // One core and one maximum thread, so tasks run strictly one after another. The 10-second
        // keep-alive does not retire the core thread, since core timeout is not enabled.
        THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
                sPoolWorkQueue, sThreadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());
        mPool = THREAD_POOL_EXECUTOR;
        mWebSocket = new MWebSocket();
        mWebSocket.setConfig(config);
        // The config has to be set before initWebSocket.
        mWebSocket.initWebSocket();
    }

    /**
     * A null callback is passed through; WebSocketHelper.close uses this to detach its callback.
     */
    public void setWebSocketCallback(WebSocketHelper.WebSocketHelperCallBack callBack) {
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.setWebSocket(callBack);
    }


    /**
     * data may be null when only a text message is sent, as in the connect handshake.
     */
    public void addUploadTask(final byte[] data, final String msg) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                uploadMsg(data, msg);
            }
        });
    }

    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> mTasks = new ArrayDeque<>();
        Runnable mActive;

        /**
         * Runs under the object lock together with scheduleNext, so mTasks and mActive change
         * together. The wrapper calls scheduleNext in finally, so the chain moves on even if the
         * task throws. A new chain is started only when no task is active.
         */
        public synchronized void execute(final Runnable r) {
            try {
                mTasks.offer(new Runnable() {
                    public void run() {
                        try {
                            r.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            scheduleNext();
                        }
                    }
                });
                if (mActive == null) {
                    scheduleNext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves the next wrapper into mActive. An empty queue leaves mActive null, so the next
         * execute starts the chain again. If the pool is missing or shut down, the polled task is
         * not run.
         */
        protected synchronized void scheduleNext() {
            if ((mActive = mTasks.poll()) != null) {
            } else {
                return;
            }
            if (THREAD_POOL_EXECUTOR == null) {
                return;
            }
            if (THREAD_POOL_EXECUTOR.isShutdown()) {
                return;
            }
            try {
                // Submitting after the isShutdown check avoids the RejectedExecutionException that
                // a shut-down pool would raise.
                THREAD_POOL_EXECUTOR.execute(mActive);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void uploadMsg(byte[] data, String msg) {
        if (mWebSocket == null) {
            return;
        }
        mWebSocket.send(data, msg);
    }

    /**
     * shutdown lets the task already in the pool finish but takes no new ones. After that,
     * scheduleNext stops forwarding because isShutdown is true.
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
