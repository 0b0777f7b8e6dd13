/*
 * Popup-queue task that shows a low-storage dialog on the given activity and, on confirm, opens
 * the system storage settings. The queue is advanced either by the early skip in run or by the
 * dialog's dismiss listener, so the next popup follows whether or not this one showed.
 */
package com.evrirex.common.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 弹窗队列里的存储空间不足提示，可跳转到系统存储设置
 */
public class MemWarningTask extends PriorityTask {
    private final Activity activity;
    /** 提示的剩余空间阈值，单位 MB */
    private int threshold;

    public MemWarningTask(Activity activity) {
        super(PopupPriority.POPUP_PRIORITY_5);
        this.activity = activity;
    }

    public MemWarningTask setThreshold(int threshold) {
        this.threshold = threshold;
        return this;
    }

    @Override
    public void run() {
        // A missing or finishing activity cannot host a dialog, so the task is skipped and the
        // queue advanced at once; without this the queue would stall.
        if (activity == null || activity.isFinishing()) {
            PopupMgr.getInstance().executeNextTask();
            return;
        }
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(activity, ContextManager.getApplication(), false,
                ConfirmAlertDialog.TITLE_MESSAGE_VERIFY_CANCEL_TYPE);
        // threshold is still 0 here unless setThreshold was called before run.
        dialog.initInfo("存储空间不足", "手机剩余存储空间已不足" + threshold + "M，可能影响课程下载和播放，请及时清理");
        dialog.setVerifyShowText("去清理").setCancelShowText("取消");
        dialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                // The settings screen is started only when some activity handles the intent, since
                // startActivity throws ActivityNotFoundException otherwise.
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        });
        // 弹窗关闭后继续弹队列里的下一个
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                PopupMgr.getInstance().executeNextTask();
            }
        });
        dialog.showDialog();
    }

    @Override
    public void onPostRun() {
    }
}
