/*
 * Shows a dialog after a homework submission succeeds, with the gold reward text, the entity's
 * message and one OK button. The content view is set first, then the views are looked up in
 * initView; initData and initListener both use those views. Tapping OK dismisses the dialog and
 * reports click(true) to the listener if one was set.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.dialog.DialogBuilder;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.SubmitSuccessEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.observer.OnDialogClickListener;

public class SubmitSuccessDialogBuilder extends DialogBuilder implements View.OnClickListener {

    private ImageView ivMoreIcon;
    private TextView tvSubmitCount;
    private TextView tvSubmitLeft;
    private TextView tvOk;
    private OnDialogClickListener mListener;
    /**
     * Expected to be a SubmitSuccessEntity. initData casts it without a check and writes no text
     * when it is null.
     */
    private Object ob;

    public SubmitSuccessDialogBuilder(Object ob) {
        this.ob = ob;
    }

    @Override
    public void buildContentView() {
        dialog.setMyContentView(R.layout.dialog_submit_success_homework);
    }

    @Override
    public void initView() {
        ivMoreIcon = (ImageView) dialog.findViewById(R.id.iv_moregoldcoin_homework);
        tvSubmitCount = (TextView) dialog.findViewById(R.id.tv_submit_count_homework);
        tvSubmitLeft = (TextView) dialog.findViewById(R.id.tv_submit_left_homework);
        tvOk = (TextView) dialog.findViewById(R.id.tv_ok_homework);

    }

    @Override
    public void initData() {
        if (ob != null) {
            SubmitSuccessEntity submitSuccessEntity = (SubmitSuccessEntity) ob;
            String submitStr = "";
            // Reward text is built only when ontime_gold is exactly 3; any other value leaves the
            // count line empty. With total_gold 0 only the on-time line appears. Otherwise a
            // second line adds total_times and total_gold, e.g. "累计5次提交  +10".
            if (submitSuccessEntity.gold.ontime_gold == 3) {
                if (submitSuccessEntity.gold.total_gold != 0) {
                    submitStr = String.format("按时提交  +%s\n  累计%s次提交  +%s\n", submitSuccessEntity.gold.ontime_gold, submitSuccessEntity.gold.total_times, submitSuccessEntity.gold.total_gold);
                } else {
                    submitStr = String.format("按时提交  +%s", submitSuccessEntity.gold.ontime_gold);
                }
            }
            tvSubmitCount.setText(submitStr);
            tvSubmitLeft.setText(submitSuccessEntity.msg);
            tvOk.setText("好的");
        }
    }

    @Override
    public void initListener() {
        // setCancelable(false) stops the back key from closing it, so OK is the way out.
        dialog.setCancelable(false);
        tvOk.setOnClickListener(this);
    }

    public void setListener(OnDialogClickListener listener) {
        this.mListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        int i = v.getId();
        // The dialog is dismissed before the listener is told; the analytics call below runs for
        // every click.
        if (i == R.id.tv_ok_homework) {
            dialog.dismiss();
            if (mListener != null) {
                mListener.click(true);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
