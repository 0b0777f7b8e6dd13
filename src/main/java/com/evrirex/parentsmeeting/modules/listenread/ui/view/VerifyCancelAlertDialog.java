/*
 * Builds a confirm/cancel alert dialog with an optional title and message on top of
 * BaseAlertDialog. The layout hook inflates one of two layouts and binds the same view fields from
 * either one. It wires both buttons to close the dialog before calling the caller's listener, then
 * applies one of four style constants that choose which parts show and what margins the message
 * gets. Callers then fill in text through the initInfo overloads, which also highlight one button,
 * and can change labels, listeners, text color and typeface through setters that mostly return
 * this for chaining. After the first layout pass, the message and title are aligned left or
 * centered depending on their line count.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui.view;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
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
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class VerifyCancelAlertDialog extends BaseAlertDialog {

    private TextView tvMessage;
    private RelativeLayout rlVerifyLayout;
    private RelativeLayout rlCancelLayout;
    /**
     * Read only when the verify button is clicked, so it may be set or replaced at any time before
     * the click; null means the click only closes the dialog.
     */
    private View.OnClickListener verifhClickListener;
    private View.OnClickListener cancelClickListener;
    /**
     * Codes for the initInfo overload that takes a selection; any other value leaves the button
     * colors as the layout defines them.
     */
    public static final int VERIFY_SELECTED = 100;
    public static final int CANCEL_SELECTED = 200;

    /**
     * Style codes passed as dialogStyle: 1 is message with both buttons, 2 adds a title, 3 is
     * message with verify only, 4 adds a title to 3.
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 1;
    public static final int TITLE_MESSAGE_VERIRY_CANCEL_TYPE = 2;
    public static final int MESSAGE_VERIFY_TYPE = 3;
    public static final int TITLE_MESSAGE_VERIFY_TYPE = 4;
    protected TextView tvCancel;
    protected TextView tvVerify;
    protected TextView tvTitle;
    protected RelativeLayout rlContent;

    public VerifyCancelAlertDialog(Context context, Application application, boolean isSystem) {
        super(context, application, isSystem);
    }

    public VerifyCancelAlertDialog(Context context, Application application, boolean isSystem, int dialogStyle) {
        super(context, application, isSystem, dialogStyle);
    }

    /**
     * Inflates the regular layout, binds every view field that later methods use without null
     * checks, and attaches the click handlers. The fields must be bound here before setLayoutStyle
     * or initInfo run.
     */
    protected View initLayout() {
        View view = mInflater.inflate(R.layout.dialog_title_msg_verify_cancle_main1, null);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title1);
        rlContent = view.findViewById(R.id.rl_vcdialog_content1);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message1);

        tvVerify = view.findViewById(R.id.tv_vcdialog_verify1);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel1);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify1);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel1);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is closed before the caller's listener runs, so the listener sees an
                // already closed dialog. The click tracking call comes last.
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
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        // Registers one-shot alignment listeners on the message and title. They act on the first
        // layout pass, not now.
        setAlertStyle();
        return view;
    }

    @Override
    protected View initDialogLayout(int dialogStyle) {
        View view;
        int apiLevel = Build.VERSION.SDK_INT;
        // Non-system dialogs, and system dialogs on API levels below 19, use the regular layout.
        // Only a system dialog on API 19 or higher gets the system layout. Both paths bind the
        // same fields, so setLayoutStyle below works with either.
        if (!mIsSystem || apiLevel < 19) {
            view = this.initLayout();
        } else {
            view = this.initSystemLayout();
        }
        setLayoutStyle(dialogStyle);
        return view;
    }

    /**
     * Only changes visibility for codes 1 to 4. Any other code leaves the inflated layout's
     * default visibility, but setMarign still runs. Type 2 does not add another setAlertStyle
     * call; the call made while building the layout still applies.
     */
    private void setLayoutStyle(int type) {
        if (type == MESSAGE_VERIFY_CANCEL_TYPE) {//样式1
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();

        } else if (type == TITLE_MESSAGE_VERIRY_CANCEL_TYPE) {//样式2
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);

        } else if (type == MESSAGE_VERIFY_TYPE) {//样式3
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            // The cancel container is hidden, not the cancel TextView itself, which matters for
            // the visibility checks in selectVerifyOrCancelEnable.
            rlCancelLayout.setVisibility(View.GONE);
            // With a single button, the verify container gets its own background drawable in place
            // of the two-button look.
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();

        } else if (type == TITLE_MESSAGE_VERIFY_TYPE) {//样式4
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            rlVerifyLayout.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();

        }

        setMarign(type);
    }

    /**
     * Replaces the message's layout params with new MATCH_PARENT by WRAP_CONTENT params, so no
     * RelativeLayout rules from the inflated layout carry over. With 24 dp as the base margin,
     * types 1 and 3 (no title) get 24 dp on all sides. Types 2 and 4, and any unknown code, get
     * only 8 dp on top so the message sits close to the title.
     */
    private void setMarign(int type) {
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = XesDensityUtils.dp2px(24);
        if (type == MESSAGE_VERIFY_TYPE || type == MESSAGE_VERIFY_CANCEL_TYPE) {
            params.setMargins(margin, margin, margin, margin);
        } else {
            params.setMargins(margin, XesDensityUtils.dp2px(8), margin, margin);

        }
        tvMessage.setLayoutParams(params);
    }

    /**
     * Message-only shortcut. A null title skips the title update, so the title keeps whatever text
     * the layout gave it.
     */
    public VerifyCancelAlertDialog initInfo(CharSequence message) {
        return initInfo(null, message);
    }

    /**
     * Message-only form of the selecting overload. VERIFY_SELECTED or CANCEL_SELECTED picks the
     * highlighted button.
     */
    public VerifyCancelAlertDialog initInfo(CharSequence message, int selectedVerifyOrCancel) {
        return initInfo(null, message, selectedVerifyOrCancel);
    }

    /**
     * Null or empty strings are skipped rather than clearing the view, so passing "" keeps the
     * existing text. The button highlight defaults to verify when verify is visible.
     */
    public VerifyCancelAlertDialog initInfo(CharSequence titleMsg, CharSequence messageMsg) {
        if (!TextUtils.isEmpty(titleMsg)) {
            tvTitle.setText(titleMsg);
        }
        if (!TextUtils.isEmpty(messageMsg)) {
            tvMessage.setText(messageMsg);
        }
        selectVerifyOrCancelEnable();
        return this;
    }

    /**
     * Unlike the other setters, this one checks for an unbound message view and then does nothing.
     */
    public VerifyCancelAlertDialog setContentTextColor(@ColorInt int color) {
        if (tvMessage != null) {
            tvMessage.setTextColor(color);
        }
        return this;
    }

    public VerifyCancelAlertDialog initInfo(CharSequence titleMsg, CharSequence messageMsg, int selectedVerifyOrCancel) {
        if (!TextUtils.isEmpty(titleMsg)) {
            tvTitle.setText(titleMsg);
        }
        if (!TextUtils.isEmpty(messageMsg)) {
            tvMessage.setText(messageMsg);
        }
        selectVerifyOrCancelEnable(selectedVerifyOrCancel);
        return this;
    }

    /**
     * Checks the TextViews' own visibility, not the containers that setLayoutStyle toggles. If
     * verify is visible, it is colored with COLOR_F13232 and cancel with COLOR_666666. Otherwise,
     * if cancel is visible, the colors are swapped. The backgrounds are the same in both branches;
     * only the text colors differ.
     */
    protected void selectVerifyOrCancelEnable() {
        if (tvVerify.getVisibility() == View.VISIBLE) {//默认情况下选中Verify
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        } else if (tvCancel.getVisibility() == View.VISIBLE) {
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        }
    }

    protected void selectVerifyOrCancelEnable(int selectedVerifyOrCancel) {
        // Only acts when both buttons are visible, so with one button the selection argument is
        // ignored. For example, passing 200 with both visible gives cancel COLOR_F13232 and verify
        // COLOR_666666.
        if (tvVerify.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE) {
            if (selectedVerifyOrCancel == VERIFY_SELECTED) {//默认情况下选中Verify
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            } else if (selectedVerifyOrCancel == CANCEL_SELECTED) {//选中Cancel
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            }
        }
    }

    public void setVerifyBtnListener(View.OnClickListener verifhClickListener) {
        this.verifhClickListener = verifhClickListener;
    }

    public void setCancelBtnListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * Returns this, so it can be chained after initInfo.
     */
    public VerifyCancelAlertDialog setVerifyShowText(CharSequence verifyMsg) {
        tvVerify.setText(verifyMsg);
        return this;
    }

    public VerifyCancelAlertDialog setCancelShowText(CharSequence cancelMsg) {
        tvCancel.setText(cancelMsg);
        return this;
    }

    /**
     * Mirror of initLayout for the system layout. It binds the same fields from that layout's view
     * IDs and gives the buttons the same close-then-notify click order.
     */
    protected View initSystemLayout() {
        View view = mInflater.inflate(R.layout.dialog_title_msg_system1, null);
        tvTitle = view.findViewById(R.id.tv_vcdialog_title);
        rlContent = view.findViewById(R.id.rl_vcdialog_content);
        tvMessage = view.findViewById(R.id.tv_vcdialog_message);

        tvVerify = view.findViewById(R.id.tv_vcdialog_verify);
        tvCancel = view.findViewById(R.id.tv_vcdialog_cancel);
        rlVerifyLayout = view.findViewById(R.id.rl_vcdialog_verify);
        rlCancelLayout = view.findViewById(R.id.rl_vcdialog_cancel);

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
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

        });
        setAlertStyle();
        return view;
    }

    private void setAlertStyle() {
        // The line count is only known after layout, so the check waits for the first global
        // layout. More than one line gives left alignment centered vertically; one line is fully
        // centered. The listener removes itself after the first pass, so text set after that pass
        // is not re-aligned.
        tvMessage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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

        // Same one-shot rule for the title. A title wrapping to two lines becomes left-aligned,
        // while a short title stays centered.
        tvTitle.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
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


    /**
     * A null typeface is ignored, leaving all four text views unchanged. Otherwise the title,
     * message and both buttons share the typeface.
     */
    public void setTypeface(Typeface typeface){
        if(typeface != null){
            tvCancel.setTypeface(typeface);
            tvMessage.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
            tvVerify.setTypeface(typeface);
        }
    }

    @Override
    public void cancelDialog() {
        super.cancelDialog();
    }
}
