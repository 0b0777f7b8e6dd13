/*
 * Full-width promotion dialog with a settable content line, a close icon and one action button.
 * initDialogLayout binds the views and listeners, so initInfo must run after it. The close icon
 * only cancels the dialog, while the action button cancels it and then runs the callback from
 * setVerifyBtnListener if one is present.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class HaveGiftCardDialog extends BaseAlertDialog {

    private TextView tvContent;
    private Button btnConversion;
    private ImageView ivClose;
    private View.OnClickListener verifyClickListener;

    public HaveGiftCardDialog(Context context, BaseApplication baseApplication, boolean dismiss) {
        super(context, baseApplication.getApplication(), dismiss);
    }

    @Override
    protected void createDialog(View contentView, boolean isCreate) {
        // Assigned before the base createDialog runs so the window is sized with width factor 1.
        mDialogWidth = 1f;
        super.createDialog(contentView, isCreate);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is not used; this class always inflates its own layout.
        View contentView = mInflater.inflate(R.layout.dialog_xesmall_promotion_had_gift_card, null);
        tvContent = contentView.findViewById(R.id.tv_dialog_xesmall_promotion_content);
        ivClose = contentView.findViewById(R.id.iv_dialog_xesmall_promotion_close);
        btnConversion = contentView.findViewById(R.id.btn_dialog_xesmall_promotion_conversion);
        initListener();
        return contentView;
    }

    public void initInfo(String subtitle) {
        tvContent.setText(subtitle);
    }

    private void initListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnConversion.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs, so a null callback still
                // leaves the button closing it; the tracking call runs last in both cases.
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setVerifyBtnListener(View.OnClickListener onClickListener) {
        verifyClickListener = onClickListener;
    }
}
