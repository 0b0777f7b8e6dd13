/*
 * An alert dialog that inflates its own device-detection layout and exposes setters for its two
 * action buttons, title and content. The constructor passes the application context from
 * ContextManager, cast to Application, plus false to the base dialog. initDialogLayout caches the
 * four text views. Every setter dereferences one of them, so a setter works only once that layout
 * has been inflated. showDialog always forwards two false flags to the base show method.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget;

import android.app.Application;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.BaseAlertDialog;

/**
 * 设备检测
 */
public class DeviceDetectionDialog extends BaseAlertDialog {
    private TextView tvChangeDevice;
    private TextView tvChangeFluentMode;
    private TextView tvTitle;
    private TextView tvContent;

    public DeviceDetectionDialog(Context context) {
        super(context, (Application) ContextManager.getContext(),false);
    }

    @Override
    protected View initDialogLayout(int mWhichDialog) {
        // Passing null as the parent means the XML root's own layout attributes are not applied.
        // The root view is returned to the base dialog as its content.
        View root = LayoutInflater.from(mContext).inflate(R.layout.dialog_live_business_device_detection,null);
        tvChangeDevice = root.findViewById(R.id.tv_live_device_change);
        tvChangeFluentMode = root.findViewById(R.id.tv_live_device_change_fluent_mode);
        tvTitle = root.findViewById(R.id.tv_live_device_detection_title);
        tvContent = root.findViewById(R.id.tv_live_device_detection_content);

        return root;
    }

    public void setOnClickChangeDeviceListener(View.OnClickListener onClickChangeDeviceListener){
        tvChangeDevice.setOnClickListener(onClickChangeDeviceListener);
    }
    public void setOnClickChangeFluentModeListener(View.OnClickListener onClickChangeFluentModeListener){
        tvChangeFluentMode.setOnClickListener(onClickChangeFluentModeListener);
    }
    public void setTitle(String title){
        tvTitle.setText(title);
    }
    /**
     * The argument is a Gravity constant, applied to the title text only.
     */
    public void setTitleGravaty(int grivity){
        tvTitle.setGravity(grivity);
    }
    /**
     * GONE takes the content text out of the layout entirely, so only the title and buttons
     * remain.
     */
    public void hideContent(){
        tvContent.setVisibility(View.GONE);
    }
    @Override
    public void showDialog() {
        super.showDialog(false,false);
    }

}
