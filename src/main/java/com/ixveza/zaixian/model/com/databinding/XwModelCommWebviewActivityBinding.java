/*
 * Inflates the web-view page layout and keeps typed references to its root, the web-view container
 * and the progress bar, so the page needs no findViewById lookups of its own.
 */
package com.ixveza.zaixian.model.com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ixveza.zaixian.model.com.R;

/**
 * View binding of xw_model_comm_webview_activity: the page's progress bar and the box that holds the web view.
 */
public final class XwModelCommWebviewActivityBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final LinearLayout llWebView;
    @NonNull
    public final ProgressBar pbWebView;

    private XwModelCommWebviewActivityBinding(@NonNull View rootView, @NonNull LinearLayout llWebView, @NonNull ProgressBar pbWebView) {
        this.rootView = rootView;
        this.llWebView = llWebView;
        this.pbWebView = pbWebView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static XwModelCommWebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching. The caller must set the root as its
        // content view, and root layout params that need a parent are not applied.
        View root = inflater.inflate(R.layout.xw_model_comm_webview_activity, null, false);
        // The casts expect the layout to hold views with these ids and these types.
        return new XwModelCommWebviewActivityBinding(root, (LinearLayout) root.findViewById(R.id.llWebView), (ProgressBar) root.findViewById(R.id.pbWebView));
    }
}
