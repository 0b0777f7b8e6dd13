/*
 * Subscribes a consumer to a view's clicks through RxBinding, passing on the first click of each
 * time window and dropping the rest.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import android.view.View;

import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

/**
 * 防重复点击：时间窗内只响应第一次点击
 */
public class RxViewUtils {

    /**
     * Window in milliseconds; with 1000, clicks at 0, 400 and 1200 ms deliver the ones at 0 and
     * 1200.
     */
    private static final long DEFAULT_WINDOW = 1000;

    public static void clicks(View view, Consumer consumer) {
        clicks(view, DEFAULT_WINDOW, consumer);
    }

    public static void clicks(View view, long windowMillis, Consumer consumer) {
        RxView.clicks(view).throttleFirst(windowMillis, TimeUnit.MILLISECONDS).subscribe(consumer);
    }
}
