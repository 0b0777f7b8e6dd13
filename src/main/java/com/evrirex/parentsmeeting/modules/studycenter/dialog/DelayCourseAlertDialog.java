/*
 * Asks the user to confirm extending a course, with the remaining days shown in red. createDialog
 * sets the width before the base class builds the dialog, and initDialogLayout finds the four
 * views. initInfo then fills the tip and wires the buttons, so it must run after the layout
 * exists. Close and cancel only dismiss the dialog. OK passes the dialog itself, the two course
 * ids and the current end time to CourseInfoBll.requestDelayCourse and does not close the dialog.
 */
package com.evrirex.parentsmeeting.modules.studycenter.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.business.CourseInfoBll;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class DelayCourseAlertDialog extends BaseAlertDialog {


    /**
     * 关闭页面
     */
    private ImageView ivClose;
    /**
     * 显示剩余天数
     */
    private TextView tvTip;
    /**
     * 取消延迟天数
     */
    private Button btnCancel;
    /**
     * 确认延期
     */
    private Button btnOK;

    public DelayCourseAlertDialog(Context context, BaseApplication baseApplication, boolean canCancel) {
        super(context, baseApplication.getApplication(), canCancel);
    }



    @Override
    protected void createDialog(View view, boolean canCancel) {
        // Must be set before super.createDialog so that the base build sees the value 1f.
        mDialogWidth = 1f;
        super.createDialog(view, canCancel);
    }

    @Override
    protected View initDialogLayout(int layoutType) {
        View view = mInflater.inflate(R.layout.dialog_studycenter_delay_course, null);
        ivClose = (ImageView) view.findViewById(R.id.iv_dialog_alert_study_center_delay_close);
        tvTip = (TextView) view.findViewById(R.id.tv_study_center_dialog_delay_shenyu_days);
        btnCancel = (Button) view.findViewById(R.id.btn_study_center_dialog_delay_cancel);
        btnOK = (Button) view.findViewById(R.id.btn_study_center_dialog_delay_ok);
        return view;
    }

    /**
     * Returns this so the call can be chained after construction, as in new
     * DelayCourseAlertDialog(...).initInfo(...).
     */
    public DelayCourseAlertDialog initInfo(final String courseId, final String stuCourseId, final String days, final String currentLastendTime, final CourseInfoBll bllInfo) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // With days "7", the tip reads 本课程 剩余时间：7天, and the "7天" part is colored #ff4343 by the
        // font tag.
        tvTip.setText(Html.fromHtml("本课程 剩余时间：" + "<font style=\"font-size:28px\" color=\"#ff4343\" >" + days + "天" + "</font>"));
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                bllInfo.requestDelayCourse(DelayCourseAlertDialog.this, courseId, stuCourseId, currentLastendTime);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        return this;
    }


}
