/*
 * Extension hooks that check touch and intercept events with a TouchEventConsumeListener. Claimed
 * events, and every scroll and dispatch callback, are passed unchanged to a WebViewCallbackClient.
 * Unclaimed touch and intercept events return false without reaching the client. If the client is
 * an X5WebViewCallbackClient, a claimed event is checked again inside it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

/**
 * Description : 事件处理 (X5)
 */

public class X5WebViewClientExtension extends ProxyWebViewClientExtension {
    private WebViewCallbackClient mCallbackClient;
    private TouchEventConsumeListener mConsumeEventListener;

    public X5WebViewClientExtension(WebViewCallbackClient webView, TouchEventConsumeListener touchEvent) {
        mCallbackClient = webView;
        mConsumeEventListener = touchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        // Only points the listener claims reach the client; any other point returns false at once.
        if (mConsumeEventListener.consumeEvent(motionEvent)) {
            return mCallbackClient.onInterceptTouchEvent(motionEvent, view);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        if (mConsumeEventListener.consumeEvent(motionEvent)) {
            return mCallbackClient.onTouchEvent(motionEvent, view);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
        // Dispatch is not checked, so every event still reaches the client's dispatchTouchEvent.
        return mCallbackClient.dispatchTouchEvent(motionEvent, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        // Scroll callbacks from here on are forwarded as-is, with no touch check.
        return mCallbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int x, int y, int xOld, int yOld, View view) {
        mCallbackClient.onScrollChanged(x, y, xOld, yOld, view);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        mCallbackClient.onOverScrolled(scrollX, scrollY, clampedX, clampedY, view);
    }

    @Override
    public void computeScroll(View view) {
        mCallbackClient.computeScroll(view);
    }
}
