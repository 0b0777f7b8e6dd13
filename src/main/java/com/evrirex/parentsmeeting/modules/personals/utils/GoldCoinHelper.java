/*
 * Gates the gold coin mall behind a one-time consent dialog whose state lives in a shared boolean
 * preference. isShowPrivacy reads the flag, which defaults to true when it was never stored.
 * showPrivacyDialog shows the dialog only while the flag is true, and agreeing stores false, so
 * later calls show nothing.
 */
package com.evrirex.parentsmeeting.modules.personals.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

/**
 * 金币商城隐私弹窗
 */
public class GoldCoinHelper {
    private static final String PREF_GOLD_COIN_KEY = "my_gold_coin_first";

    public static boolean isShowPrivacy() {
        boolean myGoldCoinFirst = ShareDataManager.getInstance().getBoolean(PREF_GOLD_COIN_KEY, true, 1);
        return myGoldCoinFirst;

    }


    public static void showPrivacyDialog(Context context, View.OnClickListener listener, View.OnClickListener vListener, String  source, String from) {
        ShareDataManager shareDataManager = ShareDataManager.getInstance();
        boolean myGoldCoinFirst = shareDataManager.getBoolean(PREF_GOLD_COIN_KEY, true, 1);
        if (myGoldCoinFirst) {
            // The context must be an Activity, because it is cast to get the Application.
            ConfirmAlertDialog dialog = new ConfirmAlertDialog(context, ((Activity) context).getApplication(), false, 2);
            dialog.initInfo("温馨提示", "金币商城由杭州兑吧网络科技公司提供技术支持，并将采集用户的商品收货地址信息。请知悉并同意。");
            dialog.setVerifyShowText("同意并继续");
            dialog.setCancelShowText("不同意");
            // Declining leaves the flag true, so the dialog appears again on the next call.
            dialog.setCancelBtnListener(listener);
            dialog.setVerifyBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The flag is cleared before the caller's listener runs, so that listener
                    // already sees consent recorded.
                    shareDataManager.put(PREF_GOLD_COIN_KEY, false, 1);
                    BuryUtil.click(R.string.me_click_05_37_001, from);
                    if(vListener != null){
                        vListener.onClick(view);
                    }
                }
            });
            dialog.showDialog();
        }
    }
}
