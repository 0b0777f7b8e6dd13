/*
 * Supplies the X5 WebView's view callbacks. Scroll, dispatch and computeScroll calls go straight
 * to the WebView's super_ implementations. Touch and intercept calls from a system WebView are
 * passed on only when the X5TouchEventConsumer claims the point. For a claimed point the client
 * detaches itself, lets the system view handle the event, then reattaches, so that handling runs
 * with no callback client set.
 */
package com.evrirex.parentsmeeting.modules.livepublic.operationh5.web;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5WebViewCallbackClient implements WebViewCallbackClient {

    private WebView mWebView;
    private X5TouchEventConsumer mTouchEventConsumer;

    public X5WebViewCallbackClient(WebView webView, X5TouchEventConsumer consumer) {
        mWebView = webView;
        mTouchEventConsumer = consumer;
        // File access is turned off on the wrapped WebView's settings as soon as the client is
        // built.
        mWebView.getSettings().setAllowFileAccess(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        // Only a system WebView gets the region check; any other view falls back to the X5
        // WebView's own super_onTouchEvent.
        if (view instanceof android.webkit.WebView) {
            if (mTouchEventConsumer.consumeEvent(motionEvent)) {
                // 临时移除回调，交给系统WebView处理后再恢复
                mWebView.setWebViewCallbackClient(null);
                boolean ret = view.onTouchEvent(motionEvent);
                // Reattaching right after the call means later events come back through this
                // client.
                mWebView.setWebViewCallbackClient(this);
                return ret;
            } else {
                // Points outside every reported rect return false here and never reach the system
                // view.
                return false;
            }
        } else {
            return mWebView.super_onTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
            int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent, View view) {
        return mWebView.super_dispatchTouchEvent(motionEvent);
    }

    @Override
    public void computeScroll(View view) {
        mWebView.super_computeScroll();
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY, View view) {
        mWebView.super_onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent, View view) {
        if (view instanceof android.webkit.WebView) {
            if (mTouchEventConsumer.consumeEvent(motionEvent)) {
                // Same detach, handle, reattach sequence as onTouchEvent, using the system
                // WebView's own onInterceptTouchEvent.
                mWebView.setWebViewCallbackClient(null);
                boolean ret = ((android.webkit.WebView)view).onInterceptTouchEvent(motionEvent);
                mWebView.setWebViewCallbackClient(this);
                return ret;
            } else {
                return false;
            }
        } else {
            return mWebView.super_onInterceptTouchEvent(motionEvent);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        mWebView.super_onScrollChanged(l,t,oldl,oldt);
    }

    @Override
    public void invalidate() {

    }
}
