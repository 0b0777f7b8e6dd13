/*
 * Shows a fixed notice layout with one confirm button that only closes the dialog.
 * buildContentView sets the layout, initView then finds the button in it, and initListener needs
 * that button to be non-null.
 */
package com.evrirex.parentsmeeting.modules.studycenter.dialog;

import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.dialog.DialogBuilder;
import com.evrirex.parentsmeeting.modules.studycenter.R;

public class AdjustNoticeDialog extends DialogBuilder {

    private TextView tvOk;//确定



    @Override
    public void buildContentView() {
        dialog.setMyContentView(R.layout.studycenter_dialog_adjustnotice);
    }

    @Override
    public void initView() {
        tvOk= (TextView) dialog.findViewById(R.id.tv_ok_adjustnotice_studycenter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is dismissed first, and then the click is reported to Sensors
                // analytics.
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
