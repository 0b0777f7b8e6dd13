/*
 * A popup-queue task that, for a logged-in user, asks the server whether address details are
 * needed. If the response's flag is "1", it shows a fill-address dialog built from the response
 * messages. Otherwise it hands control straight to the next queued popup. A null body, a failure
 * or an error also hands control on at once. Once the dialog is shown, the queue advances only
 * when the dialog is cancelled.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.task;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.activitymanager.ActivityManager;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.manager.PopupMgr;
import com.evrirex.common.manager.PriorityTask;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.contentcenter.dialog.FillAddressAlertDialog;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;

import org.json.JSONObject;

/**
 * 填写地址通知
 */

public class AddressNoticeTask extends PriorityTask {

    /**
     * Built once, when the task object is constructed, against whichever activity is on top at
     * that moment rather than at run time.
     */
    private HomeHttpManager homeHttpManager = new HomeHttpManager(ActivityManager.getInstance().getTopActivity(true));

    public AddressNoticeTask() {
        // Fixed priority value 203 handed to PriorityTask.
        super(203);
    }

    @Override
    public void run() {
        // When logged out, this moves the popup queue on and returns.
        if(!AppBll.getInstance().isAlreadyLogin()){
            PopupMgr.getInstance().executeNextTask();
            return;
        }
        homeHttpManager.getNeedAddressInfo(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject!=null){
                    // optString turns a missing key into an empty string, so an absent flag falls
                    // to the else branch and advances the queue. A numeric 1 also compares equal
                    // because optString stringifies it.
                    if(TextUtils.equals(jsonObject.optString("flag"),"1")){
                        showChangeCourseDialog(jsonObject);
                    }else{
                        PopupMgr.getInstance().executeNextTask();
                    }
                }else{
                    PopupMgr.getInstance().executeNextTask();
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The superclass handling runs first, then the queue moves on so a failed request
                // never stalls later popups.
                super.onPmFailure(error, msg);

                PopupMgr.getInstance().executeNextTask();
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);

                PopupMgr.getInstance().executeNextTask();
            }
        });
    }

    /**
     * Absent message keys become empty strings through optString. Confirm opens the order list but
     * does not advance the queue; only cancelling does.
     */
    private void showChangeCourseDialog(JSONObject jsonObject) {
        String message1 = jsonObject.optString("message_1");
        String message2 = jsonObject.optString("message_2");
        FillAddressAlertDialog done = new FillAddressAlertDialog(ActivityManager.getInstance().getTopActivity(true),ContextManager.getApplication(),false);
        done.setMessage(message1);
        done.setSubMessage(message2);
        // The listeners are attached after showDialog, so they are in place only once the dialog
        // is already visible.
        done.showDialog();
        done.setConfirmClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                EvriRexRouter.startModule(ActivityManager.getInstance().getTopActivity(true),"/pcenter/orderList/xrsmodule");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        done.setDialogCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PopupMgr.getInstance().executeNextTask();
            }
        });

    }

    /**
     * Nothing runs after the task.
     */
    @Override
    public void onPostRun() {

    }
}
