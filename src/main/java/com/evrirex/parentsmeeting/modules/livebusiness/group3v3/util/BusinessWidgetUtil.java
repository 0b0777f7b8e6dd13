/*
 * Shows the device detection dialog with two actions. Changing device closes the dialog and
 * finishes the given activity, while switching to fluent mode only closes the dialog.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.group3v3.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.livebusiness.widget.dialog.DeviceDetectionDialog;

public class BusinessWidgetUtil {

    /**
     * 设备检测
     */
    public static void showDeviceDetectionDialog(Context context, Activity activity) {
        DeviceDetectionDialog deviceDetectionDialog = new DeviceDetectionDialog(context);
        deviceDetectionDialog.setOnClickChangeDeviceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener keeps references to the dialog and the activity; activity must be
                // non-null when this button is tapped.
                deviceDetectionDialog.cancelDialog();
                activity.finish();
            }
        });
        deviceDetectionDialog.setOnClickChangeFluentModeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceDetectionDialog.cancelDialog();
            }
        });
        deviceDetectionDialog.showDialog();
    }
}
