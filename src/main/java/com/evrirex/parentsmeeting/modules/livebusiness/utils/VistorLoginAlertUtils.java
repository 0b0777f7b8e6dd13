/*
 * Shows a login prompt to a user who is not logged in and reports whether it did. Every overload
 * ends in one of two methods that check AppBll's login state. If the user is logged in, they
 * return false and show nothing. Otherwise they build a ConfirmAlertDialog, dark unless told
 * otherwise, whose confirm button opens the login screen; they show it and return true. Overloads
 * without a title use the vistor_default_tip string, and the callback variants also report which
 * button was pressed.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.utils;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.util.LoginEnter;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class VistorLoginAlertUtils {
    /**
     * 游客登录提示
     * 默认黑色风格
     *
     * @param context  
     * @param title  
     * @return boolean
     */
    public static boolean loginAlertDialog(final Context context, String title) {
        // Dark style is the default whenever isDark is not passed.
        return loginAlertDialog(context, title, true);
    }

    /**
     * 游客登录提示
     *
     * @param context
     * @param title
     * @param isDark  true 黑色样式 false 白色样式
     * @return boolean
     */

    public static boolean loginAlertDialog(final Context context, String title, boolean isDark) {
        // The dialog is built only for a user who is not logged in; the return value tells the
        // caller whether the prompt is now on screen.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
            if (isDark) {
                confirmAlertDialog.setDarkStyle();
            }
            confirmAlertDialog.initInfo(title, null);
            confirmAlertDialog.setVerifyShowText("登录");
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // The confirm button only opens login. No cancel listener is set in this
                    // variant, so nothing reports the user's choice back.
                    LoginEnter.openLogin(context, false, new Bundle());
                    // Reports the click to the Sensors Data analytics SDK after the handler's own
                    // work.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.showDialog();
            return true;
        }
        return false;
    }

    public static boolean loginAlertDialog(final Context context) {
        // Same as the two-argument form, with the vistor_default_tip string as the title.
        return loginAlertDialog(context, context.getResources().getString(R.string.vistor_default_tip), true);
    }

    public static boolean loginAlertDialog(final Context context, boolean isDark) {
        return loginAlertDialog(context, context.getResources().getString(R.string.vistor_default_tip), isDark);
    }

    /**
     * 游客登录提示 带回调
     * 默认黑色风格
     *
     * @param context
     * @return boolean
     */
    public static boolean loginAlertDialog(final Context context, final onClickButtonCallBack callBack) {
        return loginAlertDialog(context, true, callBack);
    }

    /**
     * 游客登录提示 带回调
     *
     * @param context
     * @param isDark
     * @param callBack
     * @return boolean
     */
    public static boolean loginAlertDialog(final Context context, boolean isDark, final onClickButtonCallBack callBack) {
        return loginAlertDialog(context, context.getResources().getString(R.string.vistor_default_tip), isDark, callBack);
    }

    /**
     * 游客登录提示 带回调
     *
     * @param context
     * @param title
     * @param isDark   true 黑色样式 false 白色样式
     * @param callBack 回调状态码 1 确认 2 取消
     * @return boolean
     */
    public static boolean loginAlertDialog(final Context context, String title, boolean isDark, final onClickButtonCallBack callBack) {
        // callBack must be non-null when the dialog is shown, since both button handlers call it.
        // When the user is already logged in, it is never called.
        if (!AppBll.getAppBillInstance().isAlreadyLogin()) {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(context, (Application) context.getApplicationContext(), false, 1);
            if (isDark) {
                confirmAlertDialog.setDarkStyle();
            }
            confirmAlertDialog.initInfo(title, null);
            confirmAlertDialog.setVerifyShowText("登录");
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    LoginEnter.openLogin(context, false, new Bundle());
                    // Confirm reports BUTTON_TYPE_CONFORM (1) after requesting the login screen,
                    // so the callback runs with login already opened.
                    callBack.onclickButton(onClickButtonCallBack.BUTTON_TYPE_CONFORM);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    // Cancel reports BUTTON_TYPE_CANCEL (2) and opens nothing.
                    callBack.onclickButton(onClickButtonCallBack.BUTTON_TYPE_CANCEL);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            confirmAlertDialog.showDialog();
            return true;
        }
        return false;
    }

    /**
     * 游客登录回调 参数返回
     * 1 确认 BUTTON_TYPE_CONFORM  2 取消  BUTTON_TYPE_CANCEL
     */
    public interface onClickButtonCallBack {
        /**
         * These are the values passed to onclickButton: 1 after the confirm button, 2 after the
         * cancel button.
         */
        int BUTTON_TYPE_CONFORM = 1;
        int BUTTON_TYPE_CANCEL = 2;

        void onclickButton(int type);
    }
}
