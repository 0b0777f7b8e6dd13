/*
 * Popup-queue task that asks the user to turn on notifications and, on confirm, hands the activity
 * to NotificationEnableUtil.startNotification. The queue moves on either through the early skip or
 * through the dialog's dismiss listener.
 */
package com.evrirex.common.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.evrirex.common.business.NotificationEnableBll;
import com.evrirex.common.push.utils.NotificationEnableUtil;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 弹窗队列里的开启通知提示，可跳转到系统通知设置
 */
public class NotificationEnableTask extends PriorityTask {
    private final Activity activity;

    public NotificationEnableTask(Activity activity) {
        super(PopupPriority.POPUP_PRIORITY_2_1_NOTIFICATION);
        this.activity = activity;
    }

    @Override
    public void run() {
        // 期间用户已打开通知或页面已关闭时不再提示
        if (activity == null || activity.isFinishing() || NotificationEnableUtil.isEnableNotification(activity)) {
            PopupMgr.getInstance().executeNextTask();
            return;
        }
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, ContextManager.getApplication(), false,
                ConfirmAlertDialog.TITLE_MESSAGE_VERIFY_CANCEL_TYPE);
        dialog.initInfo("开启消息通知", "及时收到上课提醒和老师消息，不错过直播");
        dialog.setVerifyShowText("去开启").setCancelShowText("暂不");
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationEnableUtil.startNotification(activity);
            }
        });
        // Advancing the queue on dismiss, not in the button listeners, ties the next popup to the
        // dialog closing, whichever way that happens.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                PopupMgr.getInstance().executeNextTask();
            }
        });
        dialog.showDialog();
        // Recorded only after showDialog, so the skip path above never counts as a shown prompt.
        NotificationEnableBll.onNotificationTaskShown();
    }

    @Override
    public void onPostRun() {
    }
}
