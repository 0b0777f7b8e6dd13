/*
 * ProgressDialog set to indeterminate when built, so it shows a busy animation and no progress
 * value.
 */
package com.evrirex.parentsmeeting.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 转圈等待框（上传、加载时显示 setMessage 的提示）
 */
public class CPProgressDialog extends ProgressDialog {

    public CPProgressDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
