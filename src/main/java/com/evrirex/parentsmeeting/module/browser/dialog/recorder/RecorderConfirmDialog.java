/*
 * Shows a full-screen, non-cancelable confirmation dialog with a title and two buttons, whose
 * texts and click listeners are set through chained setters before it is shown. A click on either
 * button runs that button's listener, if one is set, with the button as the view, and then
 * dismisses the dialog.
 */
package com.evrirex.parentsmeeting.module.browser.dialog.recorder;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.view.XesDialogUtils;
import com.evrirex.parentsmeeting.module.browser.R;

/**
 * 录播放退出确认弹窗
 *
 */
class RecorderConfirmDialog extends Dialog {

    private final TextView tvTitle;
    private final Button btnCancel;
    private final Button btnConfirm;
    private final View bgWhite;
    /**
     * Optional callbacks; while one is null, a click on its button only dismisses the dialog.
     */
    private View.OnClickListener confirmClickListener;
    private View.OnClickListener cancelClickListener;

    public RecorderConfirmDialog(@NonNull Context context) {
        this(context, R.style.Translucent_NoTitle_FullScreen);
    }

    /**
     * The layout is inflated and the views are looked up in the constructor, so the final view
     * fields exist before any setter runs; setContentView must come first or findViewById returns
     * null.
     */
    public RecorderConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_recorder_close);
        XesDialogUtils.setFullScreen(getWindow());

        tvTitle = findViewById(R.id.tv_title);
        btnCancel = findViewById(R.id.btn_cancel);
        btnConfirm = findViewById(R.id.btn_confirm);
        bgWhite = findViewById(R.id.bg_white);

        btnCancel.setOnClickListener(new OnUnDoubleClickListener(800) {
            @Override
            public void onUnDoubleClick(View v) {
                onClickCancel();
            }
        });

        btnConfirm.setOnClickListener(new OnUnDoubleClickListener(800) {
            @Override
            public void onUnDoubleClick(View v) {
                onClickConfirm();
            }
        });

        // The card width is the smaller of 330dp and 85% of the screen width; e.g. at density 3 on
        // a 1080px-wide screen, 330dp is 990px and 85% is 918px, so the card gets 918px.
        bgWhite.getLayoutParams().width = Math.min(XesDensityUtils.dp2px(330),(int)(XesScreenUtils.getScreenWidth() * 0.85f));

        // The back key and outside touches do not close it, so the user closes it through the two
        // buttons.
        setCancelable(false);
    }

    /**
     * Sets the text of the layout's title view rather than the window title, and returns this for
     * chaining.
     */
    public RecorderConfirmDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    public RecorderConfirmDialog setCancelText(String cancelText) {
        btnCancel.setText(cancelText);
        return this;
    }

    public RecorderConfirmDialog setConfirmText(String confirmText) {
        btnConfirm.setText(confirmText);
        return this;
    }

    public RecorderConfirmDialog setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public RecorderConfirmDialog setCancelClickListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }

    /**
     * The listener runs before dismiss is called, so the dialog is still showing while it runs.
     */
    private void onClickConfirm() {
        if (confirmClickListener != null) {
            confirmClickListener.onClick(btnConfirm);
        }
        dismissSafely();
    }

    private void onClickCancel() {
        if (cancelClickListener != null) {
            cancelClickListener.onClick(btnCancel);
        }
        dismissSafely();
    }

    /**
     * Any exception thrown by dismiss is caught and dropped, so the button handlers do not
     * propagate it.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception ignored) {
        }
    }
}
