/*
 * Keeps at most one dialog shown by this helper: each showCommonDialog dismisses the previous one
 * it made, then builds and shows a new one.
 */
package com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.dialog;

import android.app.Activity;
import android.content.Context;

import com.evrirex.parentsmeeting.modules.creative.literacyclass.entity.CtLiteracyDialogEntity;

/**
 * 打卡与结业的通用弹框：同一时间只显示一个，新的弹框先关掉旧的
 */
public class CtLiteracyDialogUtil {
    private CtLiteracyDialogView dialogView;

    public void showCommonDialog(Context context, CtLiteracyDialogEntity entity, CtLiteracyDialogView.CtLiteracyDialogListener listener) {
        // A finishing Activity gets no dialog, and the old one is left untouched. A context that
        // is not an Activity skips this check.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialogView != null && dialogView.isShowing()) {
            dialogView.dismiss();
        }
        dialogView = new CtLiteracyDialogView(context, entity, listener);
        dialogView.show();
    }
}
