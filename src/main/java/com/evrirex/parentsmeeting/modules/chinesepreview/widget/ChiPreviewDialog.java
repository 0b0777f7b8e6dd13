/*
 * A confirm/cancel dialog that inflates its own layout and fills the view fields it inherits from
 * VerifyCancelAlertDialog, plus a divider. Each button click dismisses the dialog, runs the
 * matching listener if one is set, and then reports the click to SensorsData tracking.
 * setLayoutStyle chooses which parts are visible for styles 1 to 4. The drawable setters and
 * setLayoutStyle use fields assigned in initLayout, so they rely on it having run first.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.chinesepreview.R;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

public class ChiPreviewDialog extends VerifyCancelAlertDialog {

    /**
     * Divider between the two buttons. It is hidden in styles 3 and 4, where only the verify
     * button shows.
     */
    private View vDevide;

    public ChiPreviewDialog(Context context, int layoutStyle) {
        // Passes the application context from ContextManager along with the caller's context, and
        // forwards layoutStyle unchanged.
        super(context, ContextManager.getApplication(), false, layoutStyle);
    }

    /**
     * Has no body, so the base class's verify/cancel enabling step does nothing for this dialog.
     */
    @Override
    protected void selectVerifyOrCancelEnable() {

    }

    /**
     * Also a no-op, for the overload that takes a type.
     */
    @Override
    protected void selectVerifyOrCancelEnable(int type) {

    }

    @Override
    protected View initLayout() {
        // Inflated with no parent, so no parent layout params are applied at this point.
        View convertView = mInflater.inflate(R.layout.dialog_preview_verify_cancle_main, null);
        tvTitle = convertView.findViewById(R.id.tv_preview_dialog_title);
        rlContent = convertView.findViewById(R.id.rl_preview_dialog_content);
        tvMessage = convertView.findViewById(R.id.tv_preview_dialog_message);
        tvVerify = convertView.findViewById(R.id.tv_preview_dialog_verify);
        tvCancel = convertView.findViewById(R.id.tv_preview_dialog_cancel);
        vDevide = convertView.findViewById(R.id.v_preview_dialog_devide);
        rlVerifyLayout = convertView.findViewById(R.id.rl_preview_dialog_verify);
        rlCancelLayout = convertView.findViewById(R.id.rl_preview_dialog_cancel);
        // The dialog is dismissed before the cancel listener runs, and the tracking call comes
        // last. The listener may be null.
        rlCancelLayout.setOnClickListener(new View.OnClickListener() {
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
        // Same order for verify: dismiss, then verifhClickListener if set, then track the click.
        rlVerifyLayout.setOnClickListener(new View.OnClickListener() {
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
        // Applies the base alert styling at inflate time, before any layout style is chosen.
        setAlertStyle();
        return convertView;
    }

    /**
     * Returns this so calls can be chained. rlCancelLayout must already be assigned by initLayout.
     */
    public ChiPreviewDialog setCancelDrawable(int res){
        rlCancelLayout.setBackgroundResource(res);
        return this;
    }

    public ChiPreviewDialog setVerifyDrawable(int res){
        rlVerifyLayout.setBackgroundResource(res);
        return this;
    }

    @Override
    protected void setLayoutStyle(int layoutStyle) {
        // Style 1 shows content, message and both buttons. Style 2 also shows the title but skips
        // setAlertStyle. Style 3 shows only the verify button and hides the divider. Style 4 is
        // style 3 plus the title. Views not listed for a style keep their current visibility.
        if (layoutStyle == 1) {
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            setAlertStyle();
        } else if (layoutStyle == 2) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
        } else if (layoutStyle == 3) {
            vDevide.setVisibility(View.GONE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            setAlertStyle();
        } else if (layoutStyle == 4) {
            tvTitle.setVisibility(View.VISIBLE);
            rlContent.setVisibility(View.VISIBLE);
            tvMessage.setVisibility(View.VISIBLE);
            rlVerifyLayout.setVisibility(View.VISIBLE);
            rlCancelLayout.setVisibility(View.GONE);
            vDevide.setVisibility(View.GONE);
            setAlertStyle();
        }
        // Runs for every style value, including values other than 1 to 4, which change no
        // visibility.
        setMarign(layoutStyle);
    }
}
