/*
 * Shows a non-cancelable dialog that counts whole seconds down to zero and then closes itself.
 * Callers set the seconds, title and listener through the chained setters before start, which
 * reads them once. start shows the dialog and posts countDownTask on the content view every
 * second; each run decrements secondLeft, reports onTick, and then either redraws the number or
 * dismisses. The dismiss listener reports onFinish and cancels any pending tick. show and dismiss
 * go through runSafely, so their exceptions are logged instead of thrown.
 */
package com.evrirex.contentcommon.readers;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrirex.common.pad.WindowAdaptionUtil;
import com.evrirex.contentcommon.R;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

public class CountDownDialog {
    private final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());

    private final Context context;

    private int secondInFuture;
    private String title;
    private OnCountDownListener onCountDownListener;

    private AlertDialog alertDialog;
    private View contentView;
    private TextView tvSecond;
    private TextView tvTitle;

    private int secondLeft;

    public CountDownDialog(Context context) {
        this.context = context;
    }

    public CountDownDialog setSecondInFuture(int secondInFuture) {
        this.secondInFuture = secondInFuture;
        return this;
    }

    public CountDownDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CountDownDialog setOnCountDownListener(OnCountDownListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
        return this;
    }

    public void start() {
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_readers_count_down, null);
        tvSecond = contentView.findViewById(R.id.tv_second);
        tvTitle = contentView.findViewById(R.id.tv_title);
        // With 3 seconds the dialog shows 3, then ticks report 2, 1 and 0 a second apart, and the
        // tick at 0 dismisses it; with 0 or less, the first tick reports a negative value and
        // dismisses.
        secondLeft = secondInFuture;
        tvSecond.setText(secondInFuture + "");
        tvTitle.setText(title);
        alertDialog = new AlertDialog.Builder(context, R.style.addremarkdialog)
                .setCancelable(false)
                .setView(contentView)
                .setOnDismissListener(onDismissListener)
                .create();
        runSafely(new Runnable() {
            @Override
            public void run() {
                alertDialog.show();
                adaptPad();
            }
        });

        // Posting on the content view keeps every tick on the UI thread; the first tick comes one
        // second after showing.
        contentView.postDelayed(countDownTask, 1000L);
    }

    private final Runnable countDownTask = new Runnable() {
        @Override
        public void run() {
            --secondLeft;
            if (onCountDownListener != null) onCountDownListener.onTick(secondLeft);
            // The count is not redrawn at zero; the dialog is dismissed instead.
            if (secondLeft <= 0) {
                //关闭弹框
                if (alertDialog != null) {
                    runSafely(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    });
                }
            } else if (contentView != null) {
                tvSecond.setText(secondLeft + "");
                contentView.postDelayed(this, 1000L);
            }
        }
    };

    private final DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (onCountDownListener != null) onCountDownListener.onFinish();
            if (alertDialog != null) {
                // Clearing the listener limits onFinish to one call, and removing the callback
                // stops the countdown when the dialog closes before zero.
                alertDialog.setOnDismissListener(null);
                contentView.removeCallbacks(countDownTask);
            }
        }
    };

    private void adaptPad() {
        // Read after the dialog is shown, when the view has been given layout params; the
        // instanceof check also rejects null.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        Activity activity = findActivity(context);
        if (WindowAdaptionUtil.getPadAdapterRules().isSupportPad(activity) && layoutParams instanceof FrameLayout.LayoutParams) {
            // On pads the dialog content is narrowed to 210 dp and centered.
            layoutParams.width = XesDensityUtils.dp2px(210.0F);
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
            contentView.setLayoutParams(layoutParams);
        }
    }

    private Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found.
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;// 向上找不到Activity
    }

    /**
     * Exceptions are logged and reported as a readers_countdown_error warning, so a failed show or
     * dismiss does not crash the caller.
     */
    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception e) {
            logger.e(e);
            UmsAgentManager.warningLog("readers_countdown_error", e.toString());
        }
    }

    public interface OnCountDownListener {
        void onTick(int second);

        void onFinish();
    }
}
