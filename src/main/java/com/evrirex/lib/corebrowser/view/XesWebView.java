package com.evrirex.lib.corebrowser.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.smtt.sdk.WebView;

/**
 * The app's web view, on the X5 engine (which uses the system web view when its own core is not
 * there). A scroll listener hears how far the page is scrolled down.
 */
public class XesWebView extends WebView {

    public interface OnScrollListener {
        void scrollHeight(int curHeight);
    }

    public XesWebView(Context context) {
        super(context);
    }

    public XesWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XesWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The listener gets the vertical scroll of the page on every scroll; null removes it. */
    public void setOnScrollListener(final OnScrollListener listener) {
        View view = getView();
        if (view == null) {
            return;
        }
        if (listener == null) {
            view.setOnScrollChangeListener(null);
            return;
        }
        view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                listener.scrollHeight(scrollY);
            }
        });
    }
}
