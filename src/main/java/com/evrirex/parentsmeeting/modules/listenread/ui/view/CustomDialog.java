/*
 * Shows a dialog with a title, a message and cancel/confirm buttons on a transparent window, and
 * routes button taps to optional callbacks before dismissing itself. Setters only store values,
 * and onCreate applies them the first time the dialog is shown, so they must be called before
 * show(). When the button row is hidden through setBottomVisible(false), show() starts a 13 second
 * countdown. The countdown writes the remaining seconds into the title and closes the dialog when
 * it ends. dismiss() stops the countdown. Title and message gravity is chosen after layout, based
 * on how many lines the text takes.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;

public class CustomDialog extends Dialog {
    private String title;
    private TextView tv_title;
    private String message;
    private TextView tv_message;
    private String cancel;
    private TextView bt_cancel;
    private IOnConfirmListener confirmListener;
    private IOnCancelListener cancelListener;
    private TextView bt_confirm;
    private String confirm;
    private View buttonView;
    /**
     * Decides whether the button row is shown in onCreate, and whether show() starts the
     * countdown, which happens only when this is false.
     */
    private boolean showTag = true;
    /**
     * Static, so every instance shares it; each timer tick overwrites it with the whole seconds
     * left.
     */
    public static int count = 12;


    public CustomDialog(@NonNull Context context) {
        super(context);
    }

    public CustomDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 映射了cancelListener事件
     *
     * @param title
     * @param cancelListener
     */
    public void setCancel(String title, IOnCancelListener cancelListener) {
        this.cancel = title;
        this.cancelListener = cancelListener;
    }

    public void setConfirm(String title, IOnConfirmListener confirmListener) {
        this.confirm = title;
        this.confirmListener = confirmListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called on the first show(), which is why the fields set earlier through the setters are
        // applied here rather than in the setters.
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_title_msg_verify_cancle_main1);

        //设置标题
        tv_title = (TextView) findViewById(R.id.tv_vcdialog_title1);
        //设置消息
        tv_message = (TextView) findViewById(R.id.tv_vcdialog_message1);
        //设置取消按钮
        bt_cancel = (TextView) findViewById(R.id.tv_vcdialog_cancel1);
        //设置确认按钮
        bt_confirm = (TextView) findViewById(R.id.tv_vcdialog_verify1);

        buttonView = findViewById(R.id.ll_bottom1);
        // 赋值
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }
        if (!TextUtils.isEmpty(cancel)) {
            bt_cancel.setText(cancel);
        }
        if (showTag) {
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }


        // 点击事件
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The callback runs before dismiss, so it still sees the dialog open; the dialog
                // closes whether or not a listener was set.
                if (confirmListener != null) confirmListener.onConfirm(CustomDialog.this);
                CustomDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                if (cancelListener != null) cancelListener.onCancel(CustomDialog.this);
                CustomDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        // 弹窗样式
        setAlertStyle();
    }

    /**
     * Changing this after the dialog has been created no longer affects the button row, but it
     * still decides whether a later show() starts the countdown.
     */
    public void setBottomVisible(boolean isVisible) {
        if (isVisible) {
            showTag = true;
        } else {
            showTag = false;
        }
    }

    /**
     * buttonView is assigned in onCreate, so this works only once the dialog has been shown at
     * least once.
     */
    public void closeBottomVisible() {
        buttonView.setVisibility(View.GONE);
    }

    // 监听弹窗弹窗内容展示行数，改变gravity属性
    private void setAlertStyle() {

        // Line counts are known only after layout, so each listener waits for one layout pass and
        // then removes itself so the gravity is set once. For example, a two-line message becomes
        // left-aligned and a one-line message is centered.
        tv_message.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tv_message.getLineCount() > 1) {
                    tv_message.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tv_message.setGravity(Gravity.CENTER);
                }

                // 删除监听
                tv_message.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        tv_title.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tv_title.getLineCount() > 1) {
                    tv_title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tv_title.setGravity(Gravity.CENTER);
                }
                // 删除监听
                tv_title.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    public void show() {
        Context context = getContext();

        // Showing a dialog for an Activity that is finishing is skipped here, and failures from
        // super.show() are caught and printed.
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) return;
        }
        try {
            super.show();
            if (!showTag) {
                timerStart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Cancelling the timer here stops the countdown when the dialog is closed by a button
            // or closed early; any exception during dismissal is swallowed.
            super.dismiss();
            timerCancel();
        } catch (Exception e) {

        }
    }

    /**
     * 关闭提示框
     */
    private void closeDialog(){
        dismiss();
    }


    /**
     * 确认和取消接口
     */
    public interface IOnConfirmListener {
        void onConfirm(CustomDialog dialog);
    }

    public interface IOnCancelListener {
        void onCancel(CustomDialog dialog);
    }

    /**
     * Runs for 13000 ms and ticks about every 1000 ms, so the title counts down from about 12 s
     * before onFinish shows 0 s and closes the dialog.
     */
    private CountDownTimer timer = new CountDownTimer(13000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Ticks don't land exactly on the second, so truncation turns, for example, 12,400 ms
            // into 12.
            count = formatTime2(millisUntilFinished) ;
            tv_title.setText("音频处理中" + count + "s");
        }

        @Override
        public void onFinish() {
            tv_title.setText("音频处理中" + 0 + "s");
            closeDialog();
        }
    };

    /**
     * Splits milliseconds into zero-padded minutes and seconds; for example, 65,000 ms gives
     * minute 1 and second 5, which becomes "01:05".
     */
    public String formatTime(long ms) {

        int ss = 1000;
        int mi = ss * 60;
        long minute = ms / mi;
        long second = ms % mi / ss;

        int min = (int) minute;
        int sec = (int) second;
        String minuteStr = "";
        if (min < 10) {
            minuteStr = "0" + min;
        } else {
            minuteStr = min + "";
        }

        String secondStr = "";
        if (sec < 10) {
            secondStr = "0" + sec;
        } else {
            secondStr = sec + "";
        }

        return minuteStr + ":" + secondStr;
    }

    /**
     * Integer division drops the remainder, so 999 ms gives 0.
     */
    public int formatTime2(long ms) {
        return (int) (ms / 1000);
    }

    public void timerCancel() {
        timer.cancel();
    }

    public void timerStart() {
        timer.start();
    }
}
