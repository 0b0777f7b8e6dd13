/*
 * Runs an optional wrapped click listener, then cancels the given dialog if one was supplied, then
 * reports the click to Sensors Data path analytics. Either constructor argument may be null.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 取消弹窗点击事件
 * */
public class OnCancelDialogClickListener implements View.OnClickListener {

    private final BaseAlertDialog dialog;

    public OnCancelDialogClickListener(BaseAlertDialog baseAlertDialog) {
        dialog = baseAlertDialog;
    }

    private View.OnClickListener listener;

    /**
     * 外部构造
     * */
    public OnCancelDialogClickListener(BaseAlertDialog baseAlertDialog , View.OnClickListener onClickListener) {
        this(baseAlertDialog);
        listener = onClickListener;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The wrapped listener runs before the dialog is cancelled, so it still sees the dialog
        // open.
        if (listener != null) {
            listener.onClick(v);
        }
        if (dialog != null) {
            dialog.cancelDialog();
        }
        /**********路径分析埋点************/
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
