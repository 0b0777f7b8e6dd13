/*
 * Full-width promotion dialog with a styled title, a settable content line, a close icon and one
 * action button. initDialogLayout inflates the layout, binds the views, wires the listeners and
 * builds the title, so initInfo and setTitle need it to have run first. The action button closes
 * the dialog, then runs the callback from setVerifyBtnListener if one was set.
 */
package com.evrirex.parentsmeeting.modules.xesmall.dialog;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class FreeBillDialog extends BaseAlertDialog {

    private TextView tvTitle;
    private TextView tvContent;
    private Button btnConversion;
    private ImageView ivClose;
    private View.OnClickListener verifyClickListener;

    public FreeBillDialog(Context context, BaseApplication baseApplication, boolean dismiss) {
        super(context, baseApplication.getApplication(), dismiss);
    }

    @Override
    protected void createDialog(View contentView, boolean isCreate) {
        // Set before delegating so the base createDialog sees width factor 1 when it sizes the
        // window.
        mDialogWidth = 1f;
        super.createDialog(contentView, isCreate);
    }

    @Override
    protected View initDialogLayout(int layout) {
        // Ignores the layout argument and always inflates this dialog's own layout.
        View contentView = mInflater.inflate(R.layout.dialog_xesmall_promotion_free, null);
        tvTitle = contentView.findViewById(R.id.tv_dialog_xesmall_promotion_title);
        tvContent = contentView.findViewById(R.id.tv_dialog_xesmall_promotion_content);
        ivClose = contentView.findViewById(R.id.iv_dialog_xesmall_promotion_close);
        btnConversion = contentView.findViewById(R.id.btn_dialog_xesmall_promotion_conversion);
        initListener();
        setTitle();
        return contentView;
    }

    public void initInfo(String subtitle) {
        tvContent.setText(subtitle);
    }

    public void setTitle() {
        int freeColor = mContext.getResources().getColor(R.color.COLOR_FFFFFF);
        // The title has three pieces: a plain prefix, a highlighted two-character middle and a
        // plain suffix. Appending a SpannableString keeps its spans in the builder.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("恭喜你获得了");
        SpannableString spFree = new SpannableString("免单");
        // The size span covers indexes 0 to 2, which is the whole two-character middle; passing
        // true makes 22 a dp value.
        spFree.setSpan(new AbsoluteSizeSpan(22, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spFree.setSpan(new ForegroundColorSpan(freeColor), 0, spFree.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append(spFree);
        spannableStringBuilder.append("资格");
        tvTitle.setText(spannableStringBuilder);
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
        btnConversion.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is cancelled before the callback runs, so the button closes it even
                // when no callback was set.
                cancelDialog();
                if (verifyClickListener != null) {
                    verifyClickListener.onClick(v);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Can be set before or after the dialog is shown, because the click handler reads the field
     * when the button is clicked.
     */
    public void setVerifyBtnListener(View.OnClickListener onClickListener) {
        verifyClickListener = onClickListener;
    }
}
