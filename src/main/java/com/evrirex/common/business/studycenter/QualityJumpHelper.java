/*
 * Opens another app through a deep-link scheme and, when no activity can handle it, falls back to
 * a confirmation dialog whose confirm button opens a store URL. Showing the dialog also reports an
 * exposure event that carries the scheme.
 */
package com.evrirex.common.business.studycenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.HashMap;
import java.util.Map;

public class QualityJumpHelper {
    private QualityJumpHelper() {
    }

    /**
     * 显示提示框
     */
    public static void showDialog(Context context, String message, String scheme, String storeUrl) {
        ConfirmAlertDialog verifyDialog = new ConfirmAlertDialog(context, BaseApplication.getInstance().getApplication(), false, 2);
        verifyDialog.initInfo("提示", message).setVerifyShowText("打开App");
        verifyDialog.setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The confirm handler does not dismiss the dialog itself; only the cancel handler
                // calls cancelDialog.
                jumpToMarket(context, storeUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verifyDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                verifyDialog.cancelDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        verifyDialog.showDialog();
        // Capacity 1 matches the single schema entry reported with the show event.
        Map<String, String> map = new HashMap<>(1);
        map.put("schema", scheme);
        BuryUtil.show4("show_03_92_015", map);
    }

    private static void jumpToMarket(Context context, String storeUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(storeUrl));
            // Any failure to open the store URL, such as a missing handler, is printed and
            // ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void jump(Activity context, String alert, String scheme, String storeUrl) {
        try {
            // startActivity throws when no installed app handles the scheme, and Uri.parse throws
            // on a null scheme; either case routes to the store dialog.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            context.startActivity(intent);
        } catch (Exception ignored) {
            showDialog(context, alert, scheme, storeUrl);
        }



    }

}
