/*
 * Handles a click that arrives as a code plus a JSON payload. Only codes listed in CODES are acted
 * on, and the one listed code parses the payload into WxFudaoInfo. A type of 1 copies weixin_work
 * or weixin_phone to the clipboard and then shows a dialog whose button opens the messaging app.
 * Any other type just shows its tips as a toast. All methods are static and hold no state beyond
 * the code table.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.manager;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.WxFudaoInfo;
import com.evrirex.ui.dialog.ConfirmAlertDialog;

public class ClickEventMgr {

    public static final String FUDAO_LAOSHI_WEIXIN_CODE= "42";

    //变更码本地字典
    protected static final String[] CODES = new String[]{FUDAO_LAOSHI_WEIXIN_CODE};

    /**
     * Returns true only when the code is listed and handled; an unlisted or null code returns
     * false before the payload is parsed.
     */
    public static boolean displayClickByCode(final Activity activity, String code, String objectJson){
        if(!mappingCode(code)){
            return false;
        }

        if(code.equals(FUDAO_LAOSHI_WEIXIN_CODE)){
            WxFudaoInfo wxFudaoInfo = JSON.parseObject(objectJson, WxFudaoInfo.class);
            displayClickFudaoLaoshi(activity, wxFudaoInfo);
            return true;
        }

        return false;
    }

    private static void displayClickFudaoLaoshi(final Activity activity, WxFudaoInfo wxFudaoInfo){
        if(wxFudaoInfo.type != 1){
            Toast.makeText(activity, wxFudaoInfo.tips, Toast.LENGTH_LONG).show();
            return ;
        }

        boolean isOk = false;
        // weixin_work is used when it is not empty; otherwise weixin_phone is copied, even if it
        // is empty.
        if(!TextUtils.isEmpty(wxFudaoInfo.weixin_work)){
            isOk = copy(activity, wxFudaoInfo.weixin_work);
        }else {
            isOk = copy(activity, wxFudaoInfo.weixin_phone);
        }

        // The tips dialog appears only after a successful copy; a failed copy shows a fixed toast
        // instead.
        if(isOk){
            showTipsDialog(activity, wxFudaoInfo.tips);
        }else {
            Toast.makeText(activity, "复制微信号失败!!!", Toast.LENGTH_LONG).show();
        }
    }

    private static void showTipsDialog(final Activity activity, String message) {
        final ConfirmAlertDialog mAlertDialog = new ConfirmAlertDialog(activity,
                BaseApplication.getInstance().getApplication(),
                false, 1);
        mAlertDialog.initInfo(message, "").setVerifyShowText("打开微信").setVerifyBtnListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                XesShareBll shareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                // When the app is not installed, a toast is shown instead of opening it.
                if (shareBll.isWXAvailable()) {
                    shareBll.openWxApp();
                }else {
                    Toast.makeText(activity, "你还未安装微信客户端，无法打开", Toast.LENGTH_LONG).show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mAlertDialog.showDialog();
    }

    private static boolean copy(Context context, String string){
        // Any exception, such as a missing clipboard service, is reported as false instead of
        // being thrown.
        try {
            ClipboardManager clip = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = android.content.ClipData.newPlainText("Label",string);
            clip.setPrimaryClip(clipData);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * 码表比较，看是否针对此码进行操作
     */
    public static boolean mappingCode(String code){
        // A null code matches nothing, because equals on a listed code returns false for null.
        for(String codeLocal : CODES){
            if(codeLocal.equals(code)){
                return true;
            }
        }

        return false;
    }
}
