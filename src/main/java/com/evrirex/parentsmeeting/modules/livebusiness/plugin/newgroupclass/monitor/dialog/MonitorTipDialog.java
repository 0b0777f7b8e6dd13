/*
 * Shows a monitoring tip dialog with two buttons. "Know" just closes it. "Ignore" first stores
 * true under GROUP3V3_MONITOR_TIPS_NO_MORE and then closes it. Both buttons report the click to
 * Sensors analytics. showDialog does nothing over a finishing activity, sets whether the dialog
 * can be cancelled, and can schedule an automatic close.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.monitor.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.rtc.config.ShareDataConfig;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class MonitorTipDialog extends BaseAlertDialog {

    private ILiveRoomProvider provider;

    private TextView tvKnow, tvIgnore;

    public MonitorTipDialog(Context context, Application activity, ILiveRoomProvider provider) {
        super(context, activity, false, 0);
        this.provider = provider;
    }

    @Override
    protected View initDialogLayout(int layoutId) {
        // The layoutId argument is ignored; this layout is always inflated.
        View view = mInflater.inflate(R.layout.dialog_group3v3_monitor, null);
        tvKnow = (TextView) view.findViewById(R.id.group3v3_dialog_monitor_know);
        tvIgnore = (TextView) view.findViewById(R.id.group3v3_dialog_monitor_ignore);
        tvKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The flag is stored before the dialog closes, so it is saved even if closing
                // fails.
                ShareDataManager.getInstance().put(ShareDataConfig.GROUP3V3_MONITOR_TIPS_NO_MORE, true, 1);
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return view;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void showDialog(boolean cancellable, boolean hasStartTime) {
        // Showing over a finishing activity is skipped, because the window would not be usable.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        if (mAlertDialog != null) {
            mAlertDialog.setCancelable(cancellable);
            if (hasStartTime) {
                // new Handler() uses the current thread's looper, so showDialog must be called on
                // a looper thread. The cancel fires after 8 × 1000 = 8000 ms, even if the dialog
                // was closed earlier.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAlertDialog().cancel();
                    }
                }, 8 * 1000);
            }
            mAlertDialog.show();
        } else {
            // Without an existing dialog this falls back to show(), and cancellable and
            // hasStartTime are ignored.
            show();
        }
    }


}
