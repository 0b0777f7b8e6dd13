/*
 * Receives callbacks from the WeChat Open SDK. onCreate and onNewIntent pass the incoming intent
 * to IWXAPI.handleIntent, which calls onReq or onResp. A show-message request opens JumpActivity
 * with the message's extra text as the URI. A response is mapped to a result code and broadcast
 * under XesShareBll.BROADCAST_WX_BACK. Both callbacks finish the activity.
 */
package com.evrirex.wxhighschool.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixveza.zaixian.R;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.module.home.JumpActivity;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_share);

        api = WXAPIFactory.createWXAPI(this, AppSDkInfo.getWxAppId());
        // The app id is registered before handleIntent so that the SDK can parse the intent.
        api.registerApp(AppSDkInfo.getWxAppId());

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls return this newest intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Other request types are ignored, but the activity still finishes.
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            if (req instanceof ShowMessageFromWX.Req) {
                ShowMessageFromWX.Req req2 = (ShowMessageFromWX.Req) req;
                String url = req2.message.messageExt;
                if(!TextUtils.isEmpty(url)) {
                    Intent intent2 = new Intent(this, JumpActivity.class);
                    intent2.setData(Uri.parse(url));
                    startActivity(intent2);
                }
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Result codes are 1 for success, 2 for user cancel, and 3 for auth denied or any other
        // error code, since 3 is also the initial value; they are sent under the extra key
        // "xesCode".
        int code = 3;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                code = 3;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                code = 2;
                break;
            case BaseResp.ErrCode.ERR_OK:
                code = 1;
                break;

        }
        Intent intent = new Intent(XesShareBll.BROADCAST_WX_BACK);
        intent.putExtra("xesCode", code);
        sendBroadcast(intent);
        finish();
    }
}
