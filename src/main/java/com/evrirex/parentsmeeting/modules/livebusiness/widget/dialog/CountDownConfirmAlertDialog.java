/*
 * Shows a confirm dialog with an optional title, message, confirm and cancel buttons, and an
 * optional countdown that closes it on its own. initDialogLayout builds the views through
 * initLayout, stores the layout type and shows or hides views for it. initInfo then fills in text,
 * using that stored type to route a single string. Title and message gravity is settled after the
 * first layout pass: one line is centered, more lines are left-aligned. Both buttons and the end
 * of the timer close the dialog through cancelDialog, which stops the timer first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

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

/**
 * 带倒计时的确认弹框
 */
public class CountDownConfirmAlertDialog extends BaseAlertDialog {

    private View.OnClickListener cancelClickListener;
    private View.OnClickListener verifyClickListener;
    private TextView tvCountDown;
    private CountDownTimer downTimer;
    private boolean isDark;
    /**
     * Only tested against zero in showDialog; the two shorter constructors leave it 0, so dialogs
     * built with them never count down.
     */
    private int countDownTime;
    /**
     * Appended after the seconds figure in the countdown text on every tick.
     */
    private String hintMessage;
    private CountDownFinishListener countDownFinishListener;
    private ViewGroup dialogContainer;
    private RelativeLayout rlCancelLayout;
    private RelativeLayout rlVerifyLayout;
    protected TextView tvCancel;
    private TextView tvMessage;
    protected TextView tvTitle;
    protected TextView tvVerify;

    public CountDownConfirmAlertDialog(Context context, Application application, int themeId, int countDownTime, String hintMessage) {
        super(context, application, false, themeId);
        this.countDownTime = countDownTime;
        this.hintMessage = hintMessage;
    }

    public CountDownConfirmAlertDialog(Context context, Application application, int themeId) {
        super(context, application, false, themeId);
    }

    public CountDownConfirmAlertDialog(Context context, Application application) {
        super(context, application, false);
    }

    protected View initLayout() {
        View view = mInflater.inflate(R.layout.dialog_confirm_alert_super_speaker, null);
        dialogContainer = view.findViewById(R.id.ll_dialog_corners_bg);
        tvCountDown = view.findViewById(R.id.tv_count_down);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvVerify = view.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel);

        // Both buttons dismiss first and then call the caller's listener if one was set, so that
        // listener runs with the dialog already cancelled and its timer stopped.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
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

        // Registers one-shot gravity listeners for title and message; setLayoutStyle registers
        // another pair, and each listener removes itself after its first layout pass.
        setAlertStyle();
        return view;
    }

    /**
     * 标题、内容都显示
     */
    public static final int TITLE_MESSAGE_VERIFY_CANCEL_TYPE = 2;

    /**
     * 只显示标题
     */
    public static final int TITLE_VERIFY_CANCEL_TYPE = 1;

    /**
     * 标题、确定、内容都显示
     */
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;

    /**
     * 标题、确定（单按钮）显示
     */
    public static final int TITLE_VERIFY_TYPE = 3;

    /**
     * 内容、确定、取消（无标题）
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 6;

    /**
     * 内容、确定、（无标题、单按钮）
     */
    public static final int MESSAGE_VERIFY_TYPE = 7;

    /**
     * Layout type passed to initDialogLayout; it stays 0 until then, and initInfo(msg, gravity)
     * reads it to decide whether msg is a title or a message.
     */
    private int type;

    @Override
    protected View initDialogLayout(int type) {
        View layout = initLayout();
        this.type = type;
        setLayoutStyle(type);

        return layout;
    }

    /**
     * A value other than the six type constants changes no visibility and keeps the layout's
     * defaults. The single-button types also set the confirm button's width to 160dp, converted to
     * pixels.
     */
    private void setLayoutStyle(int type){
        if (type == TITLE_VERIFY_CANCEL_TYPE){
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
        } else if (type == TITLE_VERIFY_TYPE){
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == TITLE_MESSAGE_VERIFY_TYPE){
            tvTitle.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_CANCEL_TYPE){
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE){
            tvTitle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            tvVerify.setWidth(XesDensityUtils.dp2px(160));
            setAlertStyle();
        }
    }

    /**
     * The null second argument resolves to the two-CharSequence overload, since an int cannot be
     * null, so msg becomes the title and the message is left unchanged.
     */
    public CountDownConfirmAlertDialog initInfo(CharSequence msg) {
        return initInfo(msg, null);
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence msg, int gravity) {
        // For the message-only types msg goes to the message view, because their title is hidden;
        // for every other type, including type 0 before initDialogLayout, it goes to the title.
        if (type == MESSAGE_VERIFY_TYPE || type == MESSAGE_VERIFY_CANCEL_TYPE) {
            return initInfo(null, msg, gravity);
        } else {
            return initInfo(msg, null, gravity);
        }
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence titleStr, CharSequence messageStr) {
        // Empty or null text is skipped, so the view keeps whatever the layout or an earlier call
        // set.
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
        }
        if (!TextUtils.isEmpty(messageStr)) {
            tvMessage.setText(messageStr);
        }
        return this;
    }

    public CountDownConfirmAlertDialog initInfo(CharSequence titleStr, CharSequence messageStr, int gravity) {
        if (!TextUtils.isEmpty(titleStr)) {
            tvTitle.setText(titleStr);
            applyGravity(tvTitle, gravity);
        }
        if (!TextUtils.isEmpty(messageStr)) {
            tvMessage.setText(messageStr);
            applyGravity(tvMessage, gravity);
        }
        return this;
    }

    /**
     * 设置指定对齐方式，并在首次布局后再次应用，使其不被默认样式覆盖
     */
    private void applyGravity(final TextView view, final int gravity) {
        view.setGravity(gravity);
        // The second setGravity runs in a listener added to the same view after the ones
        // setAlertStyle registered, so on the first layout pass it runs after them and the
        // requested gravity replaces their line-count choice.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.setGravity(gravity);
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Stored and read only when the button is clicked, so it may be set any time before then.
     */
    public void setVerifyBtnListener(View.OnClickListener clickListener) {
        this.verifyClickListener = clickListener;
    }

    public void setCancelBtnListener(View.OnClickListener clickListener) {
        this.cancelClickListener = clickListener;
    }

    /**
     * Called after the dialog has been cancelled when the timer runs out; a button click stops the
     * timer first, so an early close never calls it.
     */
    public void setCountDownFinishListener(CountDownFinishListener listener) {
        this.countDownFinishListener = listener;
    }

    /**
     * tvVerify and tvCancel are assigned in initLayout, so these text setters need
     * initDialogLayout to have run first.
     */
    public CountDownConfirmAlertDialog setVerifyShowText(CharSequence text) {
        tvVerify.setText(text);
        return this;
    }

    public CountDownConfirmAlertDialog setCancelShowText(CharSequence text) {
        tvCancel.setText(text);
        return this;
    }

    /**
     * Line count is only known after layout, so the check waits for a global layout pass. For
     * example, a message that wraps to two lines gets LEFT|CENTER_VERTICAL, and a one-line message
     * gets CENTER.
     */
    private void setAlertStyle() {
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (tvMessage.getLineCount() > 1) {
                    tvMessage.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvMessage.setGravity(Gravity.CENTER);
                }
                tvMessage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (tvTitle.getLineCount() > 1) {
                    tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    tvTitle.setGravity(Gravity.CENTER);
                }
                tvTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    public void setTypeface(Typeface typeface) {
        // A null typeface leaves all four views unchanged.
        if (typeface == null) {
            return;
        }
        tvCancel.setTypeface(typeface);
        tvMessage.setTypeface(typeface);
        tvTitle.setTypeface(typeface);
        tvVerify.setTypeface(typeface);
    }

    /**
     * 修改内容字体颜色
     */
    public CountDownConfirmAlertDialog setContentTextColor(@ColorInt int textColor) {
        // The null check makes this a no-op if it is called before the layout was inflated.
        if (tvMessage != null) {
            tvMessage.setTextColor(textColor);
        }
        return this;
    }

    /**
     * 变更深色风格
     */
    public CountDownConfirmAlertDialog setDarkStyle() {
        isDark = true;
        // Swaps the container background and gives the title, message and cancel text one shared
        // color; the confirm button keeps its colors.
        dialogContainer.setBackgroundResource(R.drawable.shape_dialog_corners_8dp_dark);
        int textColor = Color.parseColor("#ccffffff");
        tvTitle.setTextColor(textColor);
        tvMessage.setTextColor(textColor);
        tvCancel.setTextColor(textColor);
        tvCancel.setBackgroundResource(R.drawable.shape_rc_66adb4be_30dp);
        return this;
    }

    public void cancelDialog() {
        // The timer is stopped before the base dismiss so that no later onTick or onFinish runs.
        // onFinish itself calls this method, and clearing the field leaves no timer behind.
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
        super.cancelDialog();
    }

    public TextView getMessageWidget() {
        return tvMessage;
    }

    @Override
    public void showDialog() {
        // The base dialog is shown before the timer starts, so the first tick updates a view that
        // is already visible.
        super.showDialog();
        if (countDownTime == 0) {
            return;
        }

        // Runs for 5000 ms for any nonzero countDownTime and ticks each second; CountDownTimer
        // delivers the first onTick as soon as it starts.
        downTimer = new CountDownTimer(5000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The two left operands are numbers, so they are added before string
                // concatenation. The figure is whole seconds left plus one: with 4300 ms left,
                // 4300/1000 + 1 = 5, and the text reads "5s " followed by hintMessage.
                tvCountDown.setText((millisUntilFinished / 1000) + 1 + "s " + hintMessage);
            }

            @Override
            public void onFinish() {
                // Dismisses before notifying, in the same order as the button handlers.
                cancelDialog();
                if (countDownFinishListener != null) {
                    countDownFinishListener.onCountDownFinish();
                }
            }
        };
        downTimer.start();
    }

    /**
     * Implemented by callers that must act when the countdown, not a button, closes the dialog.
     */
    public interface CountDownFinishListener {
        void onCountDownFinish();
    }
}
