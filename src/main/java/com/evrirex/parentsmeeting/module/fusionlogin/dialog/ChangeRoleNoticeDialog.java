/*
 * Shows a fixed notice dialog whose single button, found by id tv_know, closes the dialog. The
 * layout comes from initDialogLayout, which this class overrides from BaseAlertDialog; the
 * button's click is also reported to the Sensors Data SDK.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.dialog;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.module.fusionlogin.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class ChangeRoleNoticeDialog extends BaseAlertDialog {

    private TextView knowTv;

    public ChangeRoleNoticeDialog(Context context) {
        // Ignores the caller's context for the second argument and passes the process-wide context
        // from ContextManager, cast to Application. It passes false where the other dialogs pass
        // their cancelable flag.
        super(context, (Application) ContextManager.getContext(), false);
    }

    @Override
    protected View initDialogLayout(int dialogType) {
        View view = mInflater.inflate(R.layout.dialog_change_role_notice, null);
        knowTv = view.findViewById(R.id.tv_know);
        knowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closes the dialog first, then records the click with the analytics helper.
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }
}
