/*
 * Builds one verification dialog from a CartVerifyResultEntity's title, message and button text;
 * tryShowVerifyDialog checks the result first, while showPayVerifyDialog shows it unconditionally,
 * so its entity must be non-null.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartVerifyResultEntity;
import com.evrirex.ui.dialog.VerifyCancelAlertDialog;

/**
 * 购物车和下单校验没通过时的提示弹窗
 */
public class CartAlertDialogUtil {

    /**
     * Shows nothing for a missing or passed result.
     */
    public static void tryShowVerifyDialog(Context context, CartVerifyResultEntity entity, View.OnClickListener listener) {
        // Testing null first means isSucced is never called on a missing entity.
        if (entity == null || entity.isSucced()) {
            return;
        }
        show(context, entity, listener);
    }

    /**
     * The order was already made (status 84041): the button leads on to the order list.
     */
    public static void showPayVerifyDialog(Context context, CartVerifyResultEntity entity, View.OnClickListener listener) {
        show(context, entity, listener);
    }

    private static void show(Context context, CartVerifyResultEntity entity, View.OnClickListener listener) {
        VerifyCancelAlertDialog dialog = new VerifyCancelAlertDialog(context, BaseApplication.getInstance().getApplication(),
                false, VerifyCancelAlertDialog.TITLE_MESSAGE_VERIFY_TYPE);
        dialog.initInfo(entity.getTitle(), entity.getMsg());
        // The button label is replaced only when the server sent one; otherwise the dialog keeps
        // its own label.
        if (!TextUtils.isEmpty(entity.getBtnText())) {
            dialog.setVerifyShowText(entity.getBtnText());
        }
        // The caller's listener is what runs when the button is pressed.
        dialog.setVerifyBtnListener(listener);
        // Shown last, after title, message, button text and listener are all in place.
        dialog.showDialog();
    }
}
