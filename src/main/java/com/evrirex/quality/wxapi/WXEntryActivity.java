/*
 * Receives callbacks from the WeChat open SDK, turns each into an app action, then closes itself.
 * onCreate and onNewIntent pass the incoming intent to the SDK's handleIntent, which calls back
 * onReq or onResp on this activity. A show-message request with a non-empty extension string opens
 * JumpActivity with that string as its data URI. A response is reduced to a 1/2/3 result code and
 * broadcast under XesShareBll.BROADCAST_WX_BACK. Both callbacks end with finish().
 */
package com.evrirex.quality.wxapi;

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

/**
 * 微信回调入口
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_share);
        // The API object is created and registered with the same app id before the first
        // handleIntent, and onNewIntent reuses this field.
        api = WXAPIFactory.createWXAPI(this, AppSDkInfo.getWxAppId());
        api.registerApp(AppSDkInfo.getWxAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the one that
        // first started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX
                && req instanceof ShowMessageFromWX.Req) {
            String msg = ((ShowMessageFromWX.Req) req).message.messageExt;
            if (!TextUtils.isEmpty(msg)) {
                Intent intent = new Intent(this, JumpActivity.class);
                intent.setData(Uri.parse(msg));
                startActivity(intent);
            }

        }
        // Finish runs for every request, including other request types and an empty extension, so
        // the activity never stays open after a request.
        finish();

    }

    @Override
    public void onResp(BaseResp resp) {
        // Starts at 3, so ERR_AUTH_DENIED and any code not matched below report failure; ERR_OK
        // gives 1 and ERR_USER_CANCEL gives 2.
        int xesCode = 3;// fail
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                xesCode = 1;// success
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                xesCode = 2;// cancel
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                xesCode = 3;// fail
                break;
            default:
                break;
        }

        //分享回调
        Intent intent = new Intent(XesShareBll.BROADCAST_WX_BACK);
        // Receivers read the result from the "xesCode" int extra.
        intent.putExtra("xesCode", xesCode);
        sendBroadcast(intent);
        finish();
    }
}
