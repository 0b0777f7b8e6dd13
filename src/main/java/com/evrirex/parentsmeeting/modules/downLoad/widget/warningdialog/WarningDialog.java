/*
 * Builds a dialog with two messages and verify/cancel buttons, where the type chooses which
 * buttons show. Setters only store values; onCreate inflates the layout, applies the type, then
 * copies the stored messages, texts and highlight into the views through initInfo. Messages and
 * texts must therefore be set before onCreate runs. Each button closes the dialog, then calls its
 * listener, then reports the click to Sensors Data tracking.
 */
package com.evrirex.parentsmeeting.modules.downLoad.widget.warningdialog;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.downLoad.R;
import com.evrirex.ui.dialog.BaseDialog;

public class WarningDialog extends BaseDialog {
    /**
     * setLayoutStyle recognises only these two type values; any other value leaves visibility as
     * the layout defines it.
     */
    public static final int MESSAGE_VERIFY_CANCEL_TYPE = 1;
    public static final int MESSAGE_VERIFY_TYPE = 2;//只有确定
    protected TextView tvCancel, tvVerify;
    private CharSequence messageOne;
    private CharSequence messageTwo;
    private Context mContext;
    private int type;
    private CharSequence cancelText;
    private CharSequence verifyText;
    private View.OnClickListener verifhClickListener;
    private View.OnClickListener cancelClickListener;


    /**
     * Values for selectedType; the default 0 means none was given, and initInfo then highlights
     * based on which buttons are visible.
     */
    public static final int VERIFY_SELECTED = 100;
    public static final int CANCEL_SELECTED = 200;
    private int selectedType;
    private TextView tvMessageOne;
    private TextView tvMessageTwo;

    private LayoutInflater mInflater;

    public WarningDialog(Context mContext, int type) {
        super(mContext, R.style.Dialog);
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        this.type = type;
    }

    protected View initDialogLayout(int type) {
        // initSystemLayout must run first, because setLayoutStyle uses the views it looks up.
        View view = initSystemLayout();
        setLayoutStyle(type);
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initDialogLayout(type));
        // The back key and outside touches do not close the dialog; only the buttons do.
        setCancelable(false);
        initInfo();
    }

    public void setData(CharSequence messageOne, CharSequence messageTwo) {
        this.messageOne = messageOne;
        this.messageTwo = messageTwo;
    }

    public void setData(CharSequence messageOne, CharSequence messageTwo, int selectedType) {
        this.messageOne = messageOne;
        this.messageTwo = messageTwo;
        this.selectedType = selectedType;
    }


    private void setLayoutStyle(int type) {
        if (type == MESSAGE_VERIFY_CANCEL_TYPE) {
            tvMessageOne.setVisibility(View.VISIBLE);
            tvMessageTwo.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.VISIBLE);
            tvVerify.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (type == MESSAGE_VERIFY_TYPE) {
            tvMessageOne.setVisibility(View.VISIBLE);
            tvMessageTwo.setVisibility(View.VISIBLE);
            tvVerify.setVisibility(View.VISIBLE);
            tvCancel.setVisibility(View.GONE);
            tvVerify.setBackgroundResource(R.drawable.shape_oneblue_corners);
            setAlertStyle();
        }
    }

    public void initInfo() {
        // A null or empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(messageOne)) {
            tvMessageOne.setText(messageOne);
        }
        if (!TextUtils.isEmpty(messageTwo)) {
            tvMessageTwo.setText(messageTwo);
        }
        if (selectedType != 0) {
            selectVerifyOrCancelEnable(selectedType);
        } else {
            selectVerifyOrCancelEnable();
        }
        // Custom button texts are applied last; an empty value keeps the layout's default label.
        if (!TextUtils.isEmpty(verifyText)) {
            tvVerify.setText(verifyText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            tvCancel.setText(cancelText);
        }

    }

    protected void selectVerifyOrCancelEnable() {
        // The verify button is highlighted when visible, with a right-bottom rounded background if
        // cancel also shows and a single-button shape if it does not. If only cancel is visible,
        // cancel gets the highlight colour.
        if (tvVerify.getVisibility() == View.VISIBLE) {
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            tvVerify.setBackgroundResource(tvCancel.getVisibility() == View.VISIBLE
                    ? R.drawable.shape_blue_rightbottom_corners : R.drawable.shape_oneblue_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        } else if (tvCancel.getVisibility() == View.VISIBLE) {
            tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
            tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
            tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
            tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
        }
    }

    protected void selectVerifyOrCancelEnable(int selectedType) {
        // Colours change only when both buttons are visible and selectedType is VERIFY_SELECTED;
        // in every other case the colours from the layout and setLayoutStyle remain.
        if (tvVerify.getVisibility() == View.VISIBLE && tvCancel.getVisibility() == View.VISIBLE
                && selectedType == VERIFY_SELECTED) {
            if (selectedType == VERIFY_SELECTED) {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            } else if (selectedType == CANCEL_SELECTED) {
                tvVerify.setTextColor(mContext.getResources().getColor(R.color.COLOR_666666));
                tvVerify.setBackgroundResource(R.drawable.shape_blue_rightbottom_corners);
                tvCancel.setTextColor(mContext.getResources().getColor(R.color.COLOR_F13232));
                tvCancel.setBackgroundResource(R.drawable.shape_white_leftbottom_corners);
            }
        }
    }


    /**
     * Listeners are read at click time, so they can be set before or after the dialog is shown.
     */
    public void setVerifyBtnListener(View.OnClickListener verifhClickListener) {
        this.verifhClickListener = verifhClickListener;
    }

    public void setCancelBtnListener(View.OnClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    /**
     * The text is copied into the button only by initInfo, so setting it after onCreate does not
     * change the button.
     */
    public void setVerifyShowText(CharSequence verifyShowText) {
        this.verifyText = verifyShowText;
    }

    public void setCancelShowText(CharSequence cancelShowText) {
        this.cancelText = cancelShowText;
    }

    protected View initSystemLayout() {
        // Inflated without a parent; the result becomes the content view in onCreate.
        View view = mInflater.inflate(R.layout.dialog_warning, (ViewGroup) null);
        tvMessageOne = (TextView) view.findViewById(R.id.tv_dialog_warning_message_one);
        tvMessageTwo = (TextView) view.findViewById(R.id.tv_dialog_warning_message_two);
        tvVerify = (TextView) view.findViewById(R.id.tv_dialog_warning_verify);
        tvCancel = (TextView) view.findViewById(R.id.tv_dialog_warning_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs, so the callback sees it
                // already closing.
                cancel();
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
                cancel();
                if (verifhClickListener != null) {
                    verifhClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        return view;
    }

    /**
     * Needs the views created in onCreate; a null typeface is ignored.
     */
    public void setTypeface(Typeface tf) {
        if (tf != null) {
            tvCancel.setTypeface(tf);
            tvMessageOne.setTypeface(tf);
            tvMessageTwo.setTypeface(tf);
            tvVerify.setTypeface(tf);
        }
    }

    private void setAlertStyle() {
    }
}
