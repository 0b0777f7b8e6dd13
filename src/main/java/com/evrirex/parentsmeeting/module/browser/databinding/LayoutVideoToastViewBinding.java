/*
 * Abstract binding for a layout with no variables; it exposes three views (a close icon, a
 * container and a text view), each set once in the constructor.
 */
package com.evrirex.parentsmeeting.module.browser.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for layout_video_toast_view (no variables).
 */
public abstract class LayoutVideoToastViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivMemberToastClose;

    @NonNull
    public final LinearLayout llVideoToastView;

    @NonNull
    public final TextView tvMemeberToastText;

    /**
     * The subclass passes in the views already found and cast; the superclass gets
     * _localFieldCount unchanged.
     */
    protected LayoutVideoToastViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView ivMemberToastClose, LinearLayout llVideoToastView, TextView tvMemeberToastText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivMemberToastClose = ivMemberToastClose;
        this.llVideoToastView = llVideoToastView;
        this.tvMemeberToastText = tvMemeberToastText;
    }
}
