/*
 * Full-width prompt with a content line and two choices, each sent to its own callback.
 * initDialogLayout inflates the layout, binds the views and wires three clicks. The close icon
 * only cancels, while each button cancels the dialog and then runs the listener set through its
 * matching setter. The setters may be called any time before a click, since the handlers read the
 * fields when clicked.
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

/**
 * 功能：续报引导的弹窗
 */
public class RenewCourseDialog extends BaseAlertDialog {

    private Button btnGoStudyCenter;
    private Button btnGoApply;
    private ImageView ivClose;
    private TextView tvContent;
    private View.OnClickListener goStudyCenterClickListener;
    private View.OnClickListener goApplyClickListener;

    public RenewCourseDialog(Context context, BaseApplication baseApplication, boolean dismiss) {
        super(context, baseApplication.getApplication(), dismiss);
    }

    @Override
    protected void createDialog(View contentView, boolean isCreate) {
        // Must come before super.createDialog so the base sizes the window with width factor 1.
        mDialogWidth = 1f;
        super.createDialog(contentView, isCreate);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // The layout argument is ignored in favour of this dialog's own layout.
        View contentView = mInflater.inflate(R.layout.dialog_xesmall_promotion_renew, null);
        ivClose = contentView.findViewById(R.id.iv_dialog_xesmall_promotion_close);
        tvContent = contentView.findViewById(R.id.tv_dialog_xesmall_promotion_content);
        btnGoStudyCenter = contentView.findViewById(R.id.btn_dialog_xesmall_promotion_go_studycenter);
        btnGoApply = contentView.findViewById(R.id.btn_dialog_xesmall_promotion_go_apply);
        initListener();
        return contentView;
    }

    /**
     * Depends on tvContent from initDialogLayout; calling it before the layout is built hits an
     * unset field.
     */
    public void initInfo(String content) {
        tvContent.setText(content);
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
        btnGoStudyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Both buttons follow the same order: cancel, then the optional callback, then the
                // tracking call. With no callback set, a button only closes the dialog.
                cancelDialog();
                if (goStudyCenterClickListener != null) {
                    goStudyCenterClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnGoApply.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (goApplyClickListener != null) {
                    goApplyClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    public void setGoStudyCenterBtnListener(View.OnClickListener onClickListener) {
        goStudyCenterClickListener = onClickListener;
    }

    public void setGoApplyBtnListener(View.OnClickListener onClickListener) {
        goApplyClickListener = onClickListener;
    }
}
