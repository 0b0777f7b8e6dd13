/*
 * Turns the type code of an add-to-cart result into a confirm dialog and wires up its buttons.
 * Type 1 offers a jump to the cart list. Type 2 offers the home study tab and reports failed
 * courses. Type 4 closes the calling Activity. Types 5 and 6 report failed courses on confirm.
 * Reporting goes through broadcastError, which calls ICallBack once for each failed course id.
 */
package com.evrirex.parentsmeeting.modules.xesmall.list.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.evrirex.common.MainEnter;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ShoppingAddCartEntity;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

import java.util.List;

/**
 * 加入购物车信息错误弹窗处理
 */
public class AddShoppingErrorDialogDeal {

    /**
     * Called once for each failed course, carrying the result type that triggered the report.
     */
    public interface ICallBack {
        void onAddShoppingError(String courseId, int type);
    }

    public static void dealAddShopResult(Activity baseActivity, ShoppingAddCartEntity addCartEntity, ICallBack callBack) {
        // A null result shows no dialog and sends no callback; type values other than 1, 2, 4, 5
        // and 6 also fall through with nothing shown.
        if (addCartEntity == null) {
            return;
        }

        if (addCartEntity.getType() == 1) {
            ConfirmAlertDialog addShoppingOkDialog = new ConfirmAlertDialog(baseActivity, null, false, 1);
            addShoppingOkDialog.initInfo(addCartEntity.getTitle());
            String buyCourse = "查看购物车";
            addShoppingOkDialog.setVerifyShowText(buyCourse);
            addShoppingOkDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle1 = new Bundle();
                    // The cart module receives "from" set to "1" in its start bundle.
                    bundle1.putString("from", "1");
                    EvriRexRouter.startModule(baseActivity, "/mall/shoppingCartList/xrsmodule", bundle1);
                }
            });
            addShoppingOkDialog.showDialog();
        } else if (addCartEntity.getType() == 2) {
            ConfirmAlertDialog addShoppingOkDialog = new ConfirmAlertDialog(baseActivity, null, false, 2);
            addShoppingOkDialog.initInfo(addCartEntity.getTitle(), addCartEntity.getContent());
            String buyCourse = "查看课程";
            addShoppingOkDialog.setVerifyShowText(buyCourse);
            // In type 2, both the cancel and the confirm button report the failures, so the caller
            // hears about them whichever button is pressed. Confirm first opens the study tab and
            // then reports.
            addShoppingOkDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broadcastError(addCartEntity, callBack);
                }
            });
            addShoppingOkDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainEnter.gotoHomeStudyTab(baseActivity);
                    broadcastError(addCartEntity, callBack);
                }
            });
            addShoppingOkDialog.showDialog();
        } else if (addCartEntity.getType() == 4) {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(baseActivity, null, false, 3);
            confirmAlertDialog.initInfo(addCartEntity.getTitle());
            confirmAlertDialog.setVerifyShowText("好的");
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // RESULT_OK is set before finish so that the Activity which launched this
                    // screen receives it.
                    baseActivity.setResult(Activity.RESULT_OK);
                    baseActivity.finish();
                }
            });
            confirmAlertDialog.showDialog();
        } else if (addCartEntity.getType() == 6 || addCartEntity.getType() == 5) {
            ConfirmAlertDialog confirmAlertDialog = new ConfirmAlertDialog(baseActivity, null, false, 4);
            confirmAlertDialog.initInfo(addCartEntity.getTitle(), addCartEntity.getContent());
            confirmAlertDialog.setVerifyShowText("好的");
            confirmAlertDialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    broadcastError(addCartEntity, callBack);
                }
            });
            confirmAlertDialog.showDialog();
        }
    }

    /**
     * Does nothing when there is no callback or no fail list. A type-2 result with two failed
     * courses leads to two onAddShoppingError calls, each with type 2.
     */
    private static void broadcastError(ShoppingAddCartEntity addCartEntity, ICallBack callBack) {
        if (callBack != null) {
            List<ShoppingAddCartEntity.AddShopFail> failList = addCartEntity.getAddErrorCourseContentList();
            if (failList != null) {
                for (ShoppingAddCartEntity.AddShopFail fail : failList) {
                    callBack.onAddShoppingError(fail.getCourseId(), addCartEntity.getType());
                }
            }
        }
    }

}
