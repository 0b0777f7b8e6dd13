/*
 * Builds the device-detection dialog, attaches its two button actions and shows it. The
 * change-device button dismisses the dialog and then calls backLiveRoom on the given provider. The
 * fluent-mode button only dismisses it. The listeners are attached before showDialog, and the
 * dialog's setters use views it inflated itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.util;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.tutoraccompany.widget.DeviceDetectionDialog;

public class BusinessWidgetUtil {
    /**
     * provider is captured by the change-device listener and is used only when that button is
     * clicked.
     */
    public static void showDeviceDetectionDialog(Context context, final ILiveRoomProvider provider){
        final DeviceDetectionDialog deviceDetectionDialog = new DeviceDetectionDialog(context);
        deviceDetectionDialog.setOnClickChangeDeviceListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is cancelled before backLiveRoom runs, so it is no longer showing
                // when control passes to the provider.
                deviceDetectionDialog.cancelDialog();
                provider.backLiveRoom();
                // Each click is reported to the analytics helper after the action has run.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deviceDetectionDialog.setOnClickChangeFluentModeListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                deviceDetectionDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        deviceDetectionDialog.showDialog();
    }
}
