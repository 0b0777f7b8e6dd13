/*
 * Confirmation dialog with a title, a message and two buttons that shows itself as soon as it is
 * built. The first show runs onCreate, which inflates the layout and finds the views, so the
 * chained setters can be called right after the constructor. Both buttons notify the optional
 * listener, dismiss the dialog, then record the click for analytics.
 */
package com.evrirex.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.base.R;

/**
 * 通用确认弹窗
 **/
public class CommonConfirmDialog extends Dialog {
    private Context mContext;
    private TextView tvMessage, tvTitle;
    private TextView tvCancel, tvConfirm;
    private OnClickListener clickListener;

    public CommonConfirmDialog(@NonNull Context context) {
        super(context, R.style.Theme_AppCompat_Dialog_Alert);
        this.mContext = context;
        // Showing here is what triggers onCreate; without it, tvTitle and the other views would
        // still be null when a setter is called.
        if (!isShowing()) {
            show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_confirm);
        initViews();
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The listener is read at click time, so setClickListener may be called after the
                // dialog is already on screen. With no listener, the button just dismisses.
                if (clickListener != null) {
                    clickListener.onCancel();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onConfirm();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * 设置标题
     */
    public CommonConfirmDialog setTitle(String title) {
        // This overload takes a String and sets the layout's title view. Other CharSequence types
        // go to Dialog's own setTitle, which sets the window title instead.
        tvTitle.setText(title);
        return this;
    }

    /**
     * 设置取消按钮文案
     */
    public CommonConfirmDialog setCancelText(String cancelText) {
        tvCancel.setText(cancelText);
        return this;
    }

    /**
     * 设置确定按钮文案
     */
    public CommonConfirmDialog setConfirmText(String confirmText) {
        tvConfirm.setText(confirmText);
        return this;
    }

    /**
     * 设置弹窗内容文案
     */
    public CommonConfirmDialog setContentMsg(String contentMsg) {
        tvMessage.setText(contentMsg);
        return this;
    }

    public CommonConfirmDialog setMsgViewGone() {
        // GONE removes the message view from the layout, so it takes up no space.
        tvMessage.setVisibility(View.GONE);
        return this;
    }

    public CommonConfirmDialog setClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        return this;
    }

    public interface OnClickListener {
        void onCancel();

        void onConfirm();
    }

    private void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvConfirm = findViewById(R.id.tv_confirm);
        tvMessage = findViewById(R.id.tv_message);
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void show() {
        // Guards against a second show, since the constructor already shows the dialog and callers
        // may also call show.
        if (!isShowing()) {
            super.show();
        }
    }
}
