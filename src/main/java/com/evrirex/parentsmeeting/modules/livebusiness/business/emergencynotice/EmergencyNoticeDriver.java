/*
 * Reacts to one notice type by reading the dialog fields from its JSON and picking a dialog type
 * from the cancelable flag and which of title and content are present. It then shows a
 * ConfirmAlertDialog on the main thread. One dialog is kept in mDialog; while it is set, further
 * notices are dropped. Either button or onDestroy clears it. Confirming opens the jump URL, if
 * any, and finishes the host activity.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.emergencynotice;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.JumpBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.core.NoticeAction;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.json.JSONObject;

/**
 * 显示紧急通知弹窗，点击跳转相应页面
 * 目前使用自定义dialog实现ui
 *
 * @see ConfirmAlertDialog
 */
public class EmergencyNoticeDriver extends LiveBaseBll implements NoticeAction {

    /**
     * Non-null from showing a dialog until a button click or onDestroy clears it; alert uses it to
     * avoid stacking dialogs.
     */
    private ConfirmAlertDialog mDialog;

    public EmergencyNoticeDriver(Activity context, LiveBll2 business) {
        super(context, business);
    }

    @Override
    public void initView() {
    }

    @Override
    public void onNotice(String channelName, String courseId, JSONObject jsonObj, int callDirection) {
        // Must match the value returned by getNoticeFilter; other directions are ignored.
        if (callDirection == 10133) {
            final String title = jsonObj.optString("title");
            final String content = jsonObj.optString("content");
            // optBoolean gives false when the key is absent, so notices without it are treated as
            // not cancelable.
            boolean cancelable = jsonObj.optBoolean("cancelable");
            final String jumpUrl = jsonObj.optString("jumpUrl");
            final String verifyText = jsonObj.optString("verifyText");
            final String cancelText = jsonObj.optString("cancelText");

            final int finalDialogType;
            if (cancelable) {
                // Example: cancelable with title "A" and empty content fails this and the next
                // check and gets type 1.
                if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                    finalDialogType = 2;
                } else if (TextUtils.isEmpty(title)) {
                    finalDialogType = 6;
                } else if (TextUtils.isEmpty(content)) {
                    finalDialogType = 1;
                } else {
                    finalDialogType = 4;
                }
            } else {
                // When not cancelable, both fields present give 4, an empty title gives 7 even if
                // content is also empty, and only content empty gives 3.
                if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
                    if (TextUtils.isEmpty(title)) {
                        finalDialogType = 7;
                    } else if (TextUtils.isEmpty(content)) {
                        finalDialogType = 3;
                    } else {
                        finalDialogType = 4;
                    }
                } else {
                    finalDialogType = 4;
                }
            }
            // onNotice can run on a worker thread, as the test pager shows, so the dialog is built
            // on the Android main thread.
            AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    alert(finalDialogType, title, content, jumpUrl, verifyText, cancelText);
                }
            });
        }
    }

    @Override
    public int[] getNoticeFilter() {
        return new int[]{10133};
    }

    private void alert(int dialogType, String title, String content, final String jumpUrl, String verifyShowText, String cancelShowText) {
        // A notice arriving while a dialog is up is discarded, not queued.
        if (mDialog != null) {
            return;
        }
        mDialog = new ConfirmAlertDialog(mContext, (Application) mContext.getApplicationContext(), false, dialogType);
        mDialog.initInfo(title, content).setCancelShowText(cancelShowText).setVerifyShowText(verifyShowText);
        mDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (!TextUtils.isEmpty(jumpUrl)) {
                    JumpBll.getInstance(mContext).startMoudle(Uri.parse(jumpUrl));
                }
                // The jump is started before this activity finishes, so the new page is launched
                // first.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
                mDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                mDialog.cancelDialog();
                mDialog = null;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mDialog.showDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a still-open dialog so it does not outlive the page.
        if (mDialog != null) {
            mDialog.cancelDialog();
            mDialog = null;
        }
    }
}
