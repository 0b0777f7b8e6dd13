/*
 * Shows an agreement text in a scrolling dialog whose confirm button unlocks only once two things
 * hold: a five-second countdown has finished and the agree checkbox is ticked. The timer and the
 * checkbox listener each check the other condition, and the bare confirm label marks the end of
 * the countdown, so the button unlocks when the later of the two happens. Cancel stops the timer,
 * closes the dialog and calls the optional cancel listener. Confirm closes the dialog and calls
 * the optional confirm listener.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 注销须知弹框，勾选同意且倒计时结束后才可确认
 */
public class UserDropNotesDialog extends BaseAlertDialog {

    public UserDropNotesDialog(Context context, Application application, boolean cancelable, String agreement) {
        super(context, application, cancelable);
        // The text is stored before initData runs because initData puts it into the content view.
        this.agreement = agreement;
        // initData and initListener use the view fields, so the views must already be bound by
        // initDialogLayout at this point.
        initData();
        initListener();
    }

    private void initData() {
        startCountDownTimer();
        tvContent.setText(agreement);
        // Lets the content view scroll by itself, so a long agreement still fits the dialog.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    private void initListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Stopping the timer first keeps onFinish from changing the button after the
                // dialog has closed.
                countDownTimer.cancel();
                cancelDialog();
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        tvVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cbAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Each tick adds a seconds suffix, so the exact label "确定" only exists after
                // onFinish. Ticking the box during the countdown leaves the button disabled, and
                // onFinish unlocks it later. Unticking always disables it.
                if (cbAgree.isChecked() && "确定".equals(tvVerify.getText().toString())) {
                    tvVerify.setAlpha(1f);
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                    tvVerify.setEnabled(true);
                } else {
                    tvVerify.setAlpha(0.9f);
                    tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_CCCCCC));
                    tvVerify.setEnabled(false);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void startCountDownTimer() {
        // Runs 5050 ms with a tick every second. The extra 50 ms makes the first tick, fired on
        // start, divide to 5 rather than 4, so the label counts from 5s down to 1s.
        countDownTimer = new CountDownTimer(5050L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                int time = (int) (millisUntilFinished / 1000);
                tvVerify.setText("确定（" + time + "s）");
            }

            @Override
            public void onFinish() {
                // Handles a box that was ticked during the countdown, when the checkbox listener
                // refused to enable the button.
                if (cbAgree.isChecked()) {
                    tvVerify.setAlpha(1f);
                    tvVerify.setTextColor(Color.parseColor("#F13232"));
                    tvVerify.setEnabled(true);
                }
                tvVerify.setText("确定");
            }
        }.start();

    }

    @Override
    protected View initDialogLayout(int resId) {
        // The resId argument is ignored. The method always inflates this dialog's own layout and
        // binds the four views that the other methods use.
        View view = mInflater.inflate(R.layout.dialog_xesmall_user_drop_notes, null);
        tvVerify = (TextView) view.findViewById(R.id.tv_dialog_xesmall_user_drop_notes_verify);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_xesmall_user_drop_notes_cancel);
        tvContent = (TextView) view.findViewById(R.id.tv_dialog_xesmall_user_drop_notes_content);
        cbAgree = (CheckBox) view.findViewById(R.id.cb_dialog_xesmall_user_drop_notes_agree);
        return view;
    }

    public void setVerifyBtnListener(View.OnClickListener listener) {
        this.verifyClickListener = listener;
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
    }

    private TextView tvVerify;
    private TextView tvCancel;
    private TextView tvContent;
    private CheckBox cbAgree;
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;
    private CountDownTimer countDownTimer;

    private String agreement;

}
