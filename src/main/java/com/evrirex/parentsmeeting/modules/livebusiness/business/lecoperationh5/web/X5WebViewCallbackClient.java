/*
 * Routes X5 web view callbacks. Scroll and dispatch callbacks go to the web view's super_ methods.
 * For an android.webkit.WebView, touch and intercept callbacks are handled only when the touch
 * consumer claims the point. To run that view's own handler without re-entering this client, the
 * client is unregistered, the handler runs, and the client is registered again. The constructor
 * also turns off file access in the web view's settings.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.web;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.tencent.smtt.sdk.WebViewCallbackClient;

public class X5WebViewCallbackClient implements WebViewCallbackClient {

    private X5TouchEventConsumer mTouchEventConsumer;
    private com.tencent.smtt.sdk.WebView mWebView;

    public X5WebViewCallbackClient(com.tencent.smtt.sdk.WebView webView, X5TouchEventConsumer touchEvent) {
        mWebView = webView;
        mTouchEventConsumer = touchEvent;
        // Runs once per client, changing the shared web view's settings as a side effect of
        // construction.
        mWebView.getSettings().setAllowFileAccess(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent, View view) {
        // The check is against android.webkit.WebView, the imported class, not the X5 WebView
        // type.
        if (view instanceof WebView) {
            if (mTouchEventConsumer.consumeEvent(motionEvent)) {
                // Without unregistering first, the view's onTouchEvent would call back into this
                // client and recurse.
                mWebView.setWebViewCallbackClient(null);
                boolean consume = view.onTouchEvent(motionEvent);
                mWebView.setWebViewCallbackClient(this);
                return consume;
            } else {
                // Touches outside every stored rectangle are reported as not handled.
                return false;
            }
        } else {
            // Any other view gets the X5 web view's default touch handling.
            return mWebView.super_onTouchEvent(motionEvent);
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent, View view) {
        return mWebView.super_overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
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
        if (view instanceof WebView) {
            if (mTouchEventConsumer.consumeEvent(motionEvent)) {
                // Same unregister, call, re-register pattern as onTouchEvent, for the same
                // re-entry reason.
                mWebView.setWebViewCallbackClient(null);
                boolean consume = ((WebView) view).onInterceptTouchEvent(motionEvent);
                mWebView.setWebViewCallbackClient(this);
                return consume;
            } else {
                return false;
            }
        } else {
            return mWebView.super_onInterceptTouchEvent(motionEvent);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt, View view) {
        mWebView.super_onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void invalidate() {
    }
}
