/*
 * Confirmation dialog preset with a fixed message and no title.
 */
package com.evrirex.parentsmeeting.module.browser.dialog;

import android.app.Application;
import android.content.Context;

import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 用户等级不够时提示不能用语音评论
 */
public class LevelWarnDialog extends ConfirmAlertDialog {

    public LevelWarnDialog(Context context) {
        // context.getApplicationContext() must be an Application instance, or the cast throws.
        super(context, (Application) context.getApplicationContext(), false, MESSAGE_VERIFY_TYPE);
        initInfo(null, "当前等级暂不能使用语音评论");
    }
}
