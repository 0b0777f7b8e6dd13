/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass the launching intent to the IWXAPI,
 * which calls back into onReq or onResp. A "show message" request with a non-empty messageExt is
 * parsed as a URI and forwarded to JumpActivity. A response is reduced to a code of 1, 2 or 3 and
 * broadcast on XesShareBll.BROADCAST_WX_BACK. Both callbacks finish the activity, so it closes
 * after handling one event.
 */
package com.ixveza.zaixian.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixveza.zaixian.R;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.parentsmeeting.module.home.JumpActivity;

/**
 * 描述：微信回调处理，结果通过广播发送
 */

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate; onNewIntent uses it without a null check, so that check relies on
     * onCreate having run first.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_share);
        api = WXAPIFactory.createWXAPI(this, AppSDkInfo.getWxAppId());

        // 将该app注册到微信
        api.registerApp(AppSDkInfo.getWxAppId());
        // Handing over the intent that created this activity is what lets the SDK route it to
        // onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this newer intent instead of
        // the original launch one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        int type = req.getType();
        // 4: 从微信打开消息
        if (type == 4 && req instanceof ShowMessageFromWX.Req) {
            ShowMessageFromWX.Req showReq = (ShowMessageFromWX.Req) req;
            // 这边处理跳转
            WXMediaMessage msg = showReq.message;
            String msgExt = msg.messageExt;
            // A null or empty extension skips the jump, but the activity still finishes below.
            if (!TextUtils.isEmpty(msgExt)) {
                Intent jumpIntent = new Intent(this, JumpActivity.class);
                Uri uri = Uri.parse(msgExt);

                jumpIntent.setData(uri);
                startActivity(jumpIntent);
            }
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Starting at 3 means any error code not matched below is reported the same as
        // ERR_AUTH_DENIED.
        int xesCode = 3;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                xesCode = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                xesCode = 2;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                xesCode = 3;
                break;
        }
        // Receivers read "xesCode": 1 for success, 2 for a user cancel, 3 for anything else.
        Intent xesResu = new Intent(XesShareBll.BROADCAST_WX_BACK);
        xesResu.putExtra("xesCode", xesCode);
        sendBroadcast(xesResu);
        finish();
    }

}
