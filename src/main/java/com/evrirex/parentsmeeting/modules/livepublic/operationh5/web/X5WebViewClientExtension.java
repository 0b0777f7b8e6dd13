/*
 * Routes the X5 client-extension view hooks to a WebViewCallbackClient. Touch and intercept events
 * go through only when the TouchEventConsumeListener claims them and return false otherwise.
 * Dispatch, scroll and computeScroll calls are passed on unchanged. When the client is an
 * X5WebViewCallbackClient sharing the same consumer, a point is checked twice, once here and once
 * there.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebViewClientExtension;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5WebViewClientExtension extends ProxyWebViewClientExtension {

    private WebViewCallbackClient mCallbackClient;
    /**
     * Both collaborators are needed; a null one makes the matching hooks throw.
     */
    private TouchEventConsumeListener mConsumeEventListener;

    public X5WebViewClientExtension(WebViewCallbackClient client, TouchEventConsumeListener listener) {
        mCallbackClient = client;
        mConsumeEventListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        // Unclaimed points return false without the client ever seeing them.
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
        // Not filtered, so every dispatched event reaches the client; an X5WebViewCallbackClient
        // passes it to the X5 WebView's super_dispatchTouchEvent.
        return mCallbackClient.dispatchTouchEvent(motionEvent, view);
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return mCallbackClient.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent, view);
    }

    @Override
    public void onScrollChanged(int x, int y, int xOld, int yOld, View view) {
        mCallbackClient.onScrollChanged(x,y,xOld,yOld,view);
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
