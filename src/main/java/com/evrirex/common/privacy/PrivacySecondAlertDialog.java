/*
 * A second privacy prompt on the base alert dialog. It inflates its layout and gives both buttons
 * a handler that closes the dialog. Only the cancel button notifies the registered listener,
 * always with flag 0; the verify button just dismisses the dialog.
 */
package com.evrirex.common.privacy;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class PrivacySecondAlertDialog extends BaseAlertDialog {

    /**
     * May be null. The cancel handler reads this field at click time, so the listener can be set
     * any time before the tap.
     */
    PrivacyDialogClickListener listener;
    public PrivacySecondAlertDialog(Context context, BaseApplication baseApplication,
                       boolean isRightMove) {
        super(context, baseApplication.getApplication(), isRightMove);
    }

    @Override
    protected View initDialogLayout(int mScreenType) {
        //默认的布局
        View view = mInflater.inflate(R.layout.layout_stub_privacy_second_policy, null);

        View verifyView = view.findViewById(R.id.rl_splash_seconde_privacy_verify);
        View cancelView = view.findViewById(R.id.rl_splash_second_privacy_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The dialog is closed before the listener runs. A listener that exits the app
                // therefore does so with the dialog already dismissed.
                cancelDialog();
                if(listener != null) {
                    listener.onCancel(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        verifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Verify only dismisses the dialog; the listener's onConfirm is never called from
                // here.
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        return view;
    }

    /**
     * Replaces any earlier listener; passing null means cancel just closes the dialog.
     */
    public void setonDialogClickListener(PrivacyDialogClickListener listener) {
        this.listener = listener;
    }
}
