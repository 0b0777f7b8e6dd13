/*
 * Shows a full-width alert that offers a customer-service entry. The layout is inflated in
 * initDialogLayout, and initInfo must be called afterwards to attach the click handlers; it
 * returns the dialog so calls can be chained. The close icon only dismisses the dialog. The
 * service button dismisses it, records a UMS event and opens the customer-service screen.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.base.BaseCacheData;
import com.evrirex.lib.xesrouter.route.CustomServiceProvider;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class RequestCustomerAlertDialog extends BaseAlertDialog {

    private ImageView ivClose;
    private Button btnCustomerService;

    public RequestCustomerAlertDialog(Context context, BaseApplication aIBaseApplication, boolean isCanceleable) {
        super(context, aIBaseApplication.getApplication(), isCanceleable);
    }

    @Override
    protected void createDialog(View dialogView, boolean isCanceleable) {
        // Assigned before delegating, so the value is already in place when the base createDialog
        // runs.
        mDialogWidth = 1f;
        super.createDialog(dialogView, isCanceleable);
    }

    @Override
    protected View initDialogLayout(int layout) {
        View view = mInflater.inflate(R.layout.dialog_xesmall_request_customer_alert, null);
        ivClose =  view.findViewById(R.id.iv_dialog_alert_xesmall_request_customer_close);
        btnCustomerService =  view.findViewById(R.id.btn_dialog_alert_xesmall_request_customer_service);
        return view;
    }

    /**
     * Dereferences ivClose and btnCustomerService, so it only works after initDialogLayout has
     * assigned them. Calling it again replaces both listeners.
     */
    public RequestCustomerAlertDialog initInfo(CourseDetailEntity courseDetailEntity) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCustomerService.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the event is logged and the service screen is
                // opened with its fixed codes.
                cancelDialog();
                BaseCacheData.addUmsData("clickPopConsultEntrance", "弹出客服中心入口点击");
                CustomServiceProvider.openCustomService(mContext, "17", "29");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return this;
    }
}
