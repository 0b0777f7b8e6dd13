/*
 * Shows a device-detection dialog with a title, content text and two action buttons whose click
 * handlers the caller supplies. The views are assigned only in initDialogLayout, so every setter
 * needs that layout to have been built first.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

public class DeviceDetectionDialog extends BaseAlertDialog {

    private TextView tvChangeDevice, tvChangeFluentMode, tvTitle, tvContent;

    public DeviceDetectionDialog(Context context) {
        super(context, (Application) ContextManager.getContext(), false);
    }
    @Override
    protected View initDialogLayout(int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_business_device_detection, null);
        tvChangeDevice = view.findViewById(R.id.tv_live_device_change);
        tvChangeFluentMode = view.findViewById(R.id.tv_live_device_change_fluent_mode);
        tvTitle = view.findViewById(R.id.tv_live_device_detection_title);
        tvContent = view.findViewById(R.id.tv_live_device_detection_content);
        return view;
    }

    /**
     * The listener is set directly on the view. This class never dismisses the dialog itself, so
     * the handler decides whether it closes.
     */
    public void setOnClickChangeDeviceListener(View.OnClickListener onClickChangeDeviceListener) {
        tvChangeDevice.setOnClickListener(onClickChangeDeviceListener);
    }

    public void setOnClickChangeFluentModeListener(View.OnClickListener onClickChangeFluentModeListener) {
        tvChangeFluentMode.setOnClickListener(onClickChangeFluentModeListener);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setTitleGravaty(int gravity) {
        tvTitle.setGravity(gravity);
    }

    /**
     * GONE collapses the content's space instead of leaving a blank area.
     */
    public void hideContent() {
        tvContent.setVisibility(View.GONE);
    }

    @Override
    public void showDialog() {
        // Uses the base two-boolean overload with both flags false instead of the default
        // showDialog.
        super.showDialog(false, false);
    }
}
