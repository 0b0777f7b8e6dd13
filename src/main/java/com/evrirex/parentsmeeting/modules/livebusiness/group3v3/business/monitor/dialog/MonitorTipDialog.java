/*
 * Shows a monitoring tip dialog with two buttons: one only closes it, the other also saves a
 * persistent "no more tips" flag before closing. showDialog does nothing when its context is a
 * finishing Activity. When an alert dialog already exists, it sets whether the dialog can be
 * cancelled, can schedule a cancel after 8 seconds, and shows it. Otherwise it falls back to
 * show().
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.monitor.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.group3v3.business.mainclass.config.ShareDataConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 家长/运营监考提示dialog
 */
public class MonitorTipDialog extends BaseAlertDialog {

    private TextView tvKnow;
    private TextView tvIgnore;
    private LiveGetInfo mGetInfo;

    public MonitorTipDialog(Context context, Application application, LiveGetInfo getInfo) {
        super(context, application, false, 0);
        this.mGetInfo = getInfo;
    }

    @Override
    protected View initDialogLayout(int layoutRes) {
        // Ignores layoutRes and always inflates the 3v3 monitor layout, whose two text views act
        // as the buttons.
        View dialogView = mInflater.inflate(R.layout.dialog_group3v3_monitor, null);

        tvKnow = dialogView.findViewById(R.id.group3v3_dialog_monitor_know);
        tvIgnore = dialogView.findViewById(R.id.group3v3_dialog_monitor_ignore);

        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
            }
        });

        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不再提示
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, true, 1);
                cancelDialog();
            }
        });
        return dialogView;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showDialog(boolean canceledTouchOutside, boolean autoDiss) {
        // Returns without showing when the context is an Activity that is already finishing.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mAlertDialog != null) {
            // The first argument controls whether the dialog is cancelable at all, not only by
            // outside touches.
            mAlertDialog.setCancelable(canceledTouchOutside);

            if (autoDiss) {
                // The Handler binds to the calling thread's looper, and the dialog is cancelled
                // 8000 ms (8 s) after this call whether or not it is still showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlertDialog().cancel();
                    }
                }, 8000);
            }
            mAlertDialog.show();
        } else {
            this.show();
        }
    }
}
