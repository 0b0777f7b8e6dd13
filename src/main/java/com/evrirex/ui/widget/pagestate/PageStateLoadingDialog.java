/*
 * Non-cancelable loading dialog whose animation is started and stopped by explicit calls on the
 * inherited loading view.
 */
package com.evrirex.ui.widget.pagestate;

import android.app.Activity;

import com.evrirex.ui.dataload.DataLoadDialog;

/**
 * PageStateLayout的对话框式加载
 */
public class PageStateLoadingDialog extends DataLoadDialog {

    public PageStateLoadingDialog(Activity activity) {
        super(activity);
        // Ensures the dialog cannot be dismissed by back press or outside touch.
        setCancelable(false);
    }

    public void startLoadingView() {
        loadingView.startLoadingView();
    }

    public void stopLoadView() {
        loadingView.stopLoadingView();
    }
}
