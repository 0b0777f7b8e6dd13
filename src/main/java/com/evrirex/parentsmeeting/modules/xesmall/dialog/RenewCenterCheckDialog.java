/*
 * Full-width confirmation dialog whose title and content are filled by initInfo. Its single OK
 * button closes the dialog, then runs the listener from setConfirmListener. The class wires no
 * other control.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 功能：续报中心确认弹窗
 */
public class RenewCenterCheckDialog extends BaseAlertDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private View.OnClickListener checkOkListener;

    public RenewCenterCheckDialog(Context context, BaseApplication baseApplication, boolean dismiss) {
        super(context, baseApplication.getApplication(), dismiss);
    }

    @Override
    protected void createDialog(View contentView, boolean isCreate) {
        // Set before delegating so the base createDialog sizes the window with width factor 1.
        mDialogWidth = 1f;
        super.createDialog(contentView, isCreate);
    }

    @Override
    protected View initDialogLayout(int layout) {
        View contentView = mInflater.inflate(R.layout.dialog_xesmall_renew_center_dialog_check, null);
        tvTitle = contentView.findViewById(R.id.tv_renewal_check_title);
        tvContent = contentView.findViewById(R.id.tv_renewal_check_content);
        // Kept local because only its listener needs it; the listener reads checkOkListener when
        // clicked, so setConfirmListener can be called later.
        TextView btnOk = contentView.findViewById(R.id.tv_renewal_check_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (checkOkListener != null) {
                    checkOkListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return contentView;
    }

    /**
     * Needs the views bound by initDialogLayout; calling it earlier fails on the unset fields.
     */
    public void initInfo(String title, String content) {
        tvTitle.setText(title);
        tvContent.setText(content);
    }

    public void setConfirmListener(View.OnClickListener onClickListener) {
        checkOkListener = onClickListener;
    }
}
