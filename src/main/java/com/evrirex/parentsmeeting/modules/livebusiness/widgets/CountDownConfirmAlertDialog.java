/*
 * Confirmation dialog with a title, a message and confirm and cancel buttons, which can close
 * itself when a countdown runs out. initLayout inflates the layout and wires both buttons to close
 * the dialog before calling the caller's listener; initDialogLayout then shows or hides the title,
 * message and button rows for the chosen type constant. Text, gravity, typeface, colours and a
 * dark look are set through chained setters on the inflated views, so the layout must be built
 * first. With a non-zero countdown, showDialog starts a one-second timer that updates a countdown
 * label and, when it ends, closes the dialog and notifies CountDownFinishListener; cancelDialog
 * stops that timer.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widgets;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;


public class CountDownConfirmAlertDialog extends BaseAlertDialog {
    /**
     * 标题+内容左右按钮
     */
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;

    /**
     * 标题+左右按钮
     */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;
    /**
     * 标题+确定按钮
     */
    public static final int TITLE_VERIFY_TYPE = 3;
    /**
     * 标题+内容+确定按钮
     */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    /**
     * 只有内容+左右按钮
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;
    /**
     * 只有内容+确定按钮 关闭
     */
    public static final int MESSAGE_VERIFY_TYPE = 7;
    protected TextView tvTitle;
    protected TextView tvVerify;
    protected TextView tvCancel;
    private TextView tvMessage;
    private TextView tvCountDown;
    private View.OnClickListener verifyClickListener;
    private View.OnClickListener cancelClickListener;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;

    private ViewGroup dialogContainer;
    /**
     * Seconds; 0, which the two shorter constructors leave in place, turns the countdown off.
     */
    private int countDownTime;
    /**
     * Text shown after the seconds in the countdown label.
     */
    private String hintMessage;
    private boolean isDark;
    /**
     * 自定义dialog的类型
     */
    private int type;

    private CountDownFinishListener countDownFinishListener;

    public CountDownConfirmAlertDialog(Context context, Application application, int dialogType, int countDownTime, String hintMessage) {
        super(context, application, false, dialogType);
        this.countDownTime = countDownTime;
        this.hintMessage = hintMessage;
    }

    public CountDownConfirmAlertDialog(Context context, Application application, int dialogType) {
        super(context, application, false, dialogType);
    }

    public CountDownConfirmAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    /**
     * Inflates without a parent and looks up every view the other methods use, so those methods
     * work only after this has run.
     */
    protected View initLayout() {
        View dialogView = mInflater.inflate(R.layout.dialog_confirm_alert_super_speaker, null);
        dialogContainer = dialogView.findViewById(R.id.ll_dialog_corners_bg);
        tvCountDown = (TextView) dialogView.findViewById(R.id.tv_count_down);
        tvTitle = (TextView) dialogView.findViewById(R.id.tv_vcdialog_title);
        tvMessage = (TextView) dialogView.findViewById(R.id.tv_vcdialog_message);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvVerify = (TextView) dialogView.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = (TextView) dialogView.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = dialogView.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = dialogView.findViewById(R.id.rl_vcdialog_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Closing first also stops any countdown, so its finish callback cannot follow a
                // tap; the caller's listener runs once the dialog is closed.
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

        setAlertStyle();
        return dialogView;
    }

    @Override
    protected View initDialogLayout(int type) {
        View dialogView = initLayout();
        // Stored so initInfo(info, gravity) can choose between the title and the message.
        this.type = type;
        setLayoutStyle(type);
        return dialogView;
    }

    /**
     * 设置视图
     */
    private void setLayoutStyle(int type) {
        // Single-button types also widen the confirm button to 160 dp; each branch registers the
        // first-layout alignment listeners again.
        if (type == TITLE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();

        } else if (type == TITLE_MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();

        } else if (type == TITLE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_CANCEL_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE) {
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        }
    }

    /**
     * 设置标题和内容
     */
    public CountDownConfirmAlertDialog initInfo(CharSequence info) {
        // The null picks the two-text overload, so this sets the title whatever the type.
        return initInfo(info, null);
    }

    /**
     * 设置标题和内容
     */
    public CountDownConfirmAlertDialog initInfo(CharSequence info, int gravity) {
        CountDownConfirmAlertDialog alertDialog;
        // Message-only types put the text in the message view; every other type puts it in the
        // title.
        if (type == MESSAGE_VERIFY_TYPE || type == MESSAGE_VERIFY_CANCEL_TYPE) {
            alertDialog = initInfo(null, info, gravity);
        } else {
            alertDialog = initInfo(info, null, gravity);
        }
        return alertDialog;
    }


    /**
     * 设置标题和内容
     */
    public CountDownConfirmAlertDialog initInfo(CharSequence title, CharSequence message) {
        // Empty or null text is skipped, leaving whatever the view already shows.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        return this;
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence title, CharSequence message, int gravity) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            applyGravity(tvTitle, gravity);
        }
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
            applyGravity(tvMessage, gravity);
        }
        return this;
    }

    /**
     * 设置指定对齐方式，并在首次布局后再次应用，使其不被默认样式覆盖
     */
    private void applyGravity(final TextView view, final int gravity) {
        view.setGravity(gravity);
        // The listener removes itself after one call, so gravity is applied once more on the first
        // layout only.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.setGravity(gravity);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }


    /**
     * 设置确认按钮监听
     */
    public void setVerifyBtnListener(View.OnClickListener listener) {
        verifyClickListener = listener;
    }

    /**
     * 设置取消按钮监听
     */
    public void setCancelBtnListener(View.OnClickListener listener) {
        cancelClickListener = listener;
    }

    /**
     * 设置倒计时结束监听
     *
     * @param listener
     */
    public void setCountDownFinishListener(CountDownFinishListener listener) {
        countDownFinishListener = listener;
    }

    /**
     * 设置确认按钮文字
     */
    public CountDownConfirmAlertDialog setVerifyShowText(CharSequence message) {
        tvVerify.setText(message);
        return this;
    }

    /**
     * 设置取消按钮文字
     */
    public CountDownConfirmAlertDialog setCancelShowText(CharSequence message) {
        tvCancel.setText(message);
        return this;
    }

    /**
     * 设置样式
     */
    private void setAlertStyle() {
        // Alignment depends on the line count, which is known only after layout, so the check
        // waits for the first global layout.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvMessage.getLineCount() > 1) {
                    // 如果文本行数大于1，则使用左对齐
                    tvMessage.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    // 否则使用居中对齐
                    tvMessage.setGravity(Gravity.CENTER);
                }
                // 移除监听器，避免多次回调
                tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (tvTitle.getLineCount() > 1) {
                    // 如果文本行数大于1，则使用左对齐
                    tvTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    // 否则使用居中对齐
                    tvTitle.setGravity(Gravity.CENTER);
                }
                // 移除监听器，避免多次回调
                tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * 修改p整个dialog的字体类型
     *
     * @param typeface
     */
    public void setTypeface(Typeface typeface) {
        // A null typeface is ignored and the current fonts stay.
        if (typeface != null) {
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    /**
     * 设置内容的字体颜色
     */
    public CountDownConfirmAlertDialog setContentTextColor(@ColorInt int color) {
        if (tvMessage != null) {
            tvMessage.setTextColor(color);
        }
        return this;
    }

    /**
     * Needs the layout inflated because it changes dialogContainer; the confirm button keeps its
     * colours.
     */
    public CountDownConfirmAlertDialog setDarkStyle() {
        isDark = true;
        dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        int whiteAlpha80 = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(whiteAlpha80);
        tvMessage.setTextColor(whiteAlpha80);
        tvCancel.setTextColor(whiteAlpha80);
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);

        return this;
    }

    @Override
    public void cancelDialog() {
        // Cancelled and cleared before the base dismissal so no pending tick or finish runs
        // afterwards.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        super.cancelDialog();
    }

    private CountDownTimer downTimer;

    public TextView getMessageWidget() {
        return tvMessage;
    }

    @Override
    public void showDialog() {
        // The base dialog is shown before the timer starts, so even the first tick, which
        // CountDownTimer delivers right at start, updates a visible label.
        super.showDialog();
        if (countDownTime == 0) {
            return;
        }
        // Total time in milliseconds with one-second ticks; countDownTime 5 gives 5000 ms.
        downTimer = new CountDownTimer(countDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The arithmetic runs before the string concatenation; 4999 ms left shows 4 + 1 =
                // 5, and the last tick, under 1000 ms, shows 1.
                tvCountDown.setText(millisUntilFinished / 1000 + 1 + "s " + hintMessage);
            }

            @Override
            public void onFinish() {
                // Closing first clears downTimer; then the listener is told the time ran out.
                cancelDialog();
                if (countDownFinishListener != null) {
                    countDownFinishListener.onCountDownFinish();
                }
            }
        };
        downTimer.start();
    }

    /**
     * Fired only when the countdown runs out, never from either button.
     */
    public interface CountDownFinishListener {
        void onCountDownFinish();
    }


}
