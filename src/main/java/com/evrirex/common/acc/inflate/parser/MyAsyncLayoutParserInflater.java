/*
 * Inflation requests from all instances share one static single-thread executor. Layouts are
 * therefore inflated one at a time in submission order, and their callbacks are posted to the main
 * looper in that same order. Each instance uses the LayoutInflater of the Context it was built
 * with.
 */
package com.evrirex.common.acc.inflate.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 布局异步加载器：在后台线程 inflate 布局，结果回到主线程交给 OnInflateFinishedListener。
 * 后台 inflate 失败的布局（例如需要主线程 Handler 的控件）改在主线程 inflate。
 */
public class MyAsyncLayoutParserInflater {
    private static final ExecutorService INFLATE_THREAD = Executors.newSingleThreadExecutor();
    private final LayoutInflater mInflater;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MyAsyncLayoutParserInflater(@NonNull Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void inflate(final int resid, @Nullable final ViewGroup parent, @NonNull final OnInflateFinishedListener callback) {
        INFLATE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                View view = null;
                try {
                    // attachToRoot is false, so parent only supplies layout params and the view
                    // comes back unattached.
                    view = mInflater.inflate(resid, parent, false);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                // Copied to a final local so the main-thread runnable can capture it.
                final View inflated = view;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The main-thread retry is not wrapped in a try. If it throws as well, the
                        // exception reaches the main thread and the callback is not called.
                        View result = inflated != null ? inflated : mInflater.inflate(resid, parent, false);
                        callback.onInflateFinished(result, resid, parent);
                    }
                });
            }
        });
    }

    public interface OnInflateFinishedListener {
        void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent);
    }
}
