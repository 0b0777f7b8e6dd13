/*
 * Base dialog that reports its visibility to an optional OratorVisibilityCallback. onShow fires
 * after the base class has shown the dialog, and onHide fires after cancelDialog has run. Only
 * cancelDialog triggers onHide, and with no callback set both methods behave exactly as the base
 * class.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.widget;

import android.app.Application;
import android.content.Context;

import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 口语弹窗基类：显示、关闭时通知页面（OratorVisibilityCallback）
 */
public abstract class OratorBuryBaseDialog extends BaseAlertDialog {
    private OratorVisibilityCallback visibilityCallback;

    public OratorBuryBaseDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
    }

    public void setVisibilityCallback(OratorVisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }

    @Override
    public void showDialog() {
        super.showDialog();
        if (visibilityCallback != null) {
            visibilityCallback.onShow();
        }
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
        if (visibilityCallback != null) {
            visibilityCallback.onHide();
        }
    }
}
