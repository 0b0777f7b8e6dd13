package com.evrirex.lib.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A background job in three steps: preTask on the calling thread, doInBack on a pool thread,
 * postTask back on the main thread.
 */
public abstract class XSAsykTask {

    public abstract void preTask();

    public abstract void doInBack();

    public abstract void postTask();

    /**
     * Runs the job; with light true it goes to the light pool (short jobs), otherwise to the
     * weight pool.
     */
    public void execute(boolean light) {
        preTask();
        final Handler main = new Handler(Looper.getMainLooper());
        Runnable work = new Runnable() {
            @Override
            public void run() {
                try {
                    doInBack();
                } finally {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            postTask();
                        }
                    });
                }
            }
        };
        if (light) {
            ThreadPoolExecutorUtil.getLightThreadPoolExecutor().execute(work);
        } else {
            ThreadPoolExecutorUtil.getWeightThreadPoolExecutor().execute(work);
        }
    }
}
