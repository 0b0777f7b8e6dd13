package cmbapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for China Merchants Bank's pay SDK CMBApi (not served). No bank wallet or pay page is
 * reachable here, so every request is answered "not paid" through the handler given to
 * handleIntent; an intent that carries a wallet response ("respcode"/"respmsg" extras) is
 * handed on as it is.
 */
public class CMBApi {
    public static final int RESP_NOT_PAID = 1;

    private final String appId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private CMBEventHandler handler;

    CMBApi(String appId) {
        this.appId = appId;
    }

    public boolean handleIntent(Intent intent, CMBEventHandler eventHandler) {
        this.handler = eventHandler;
        if (intent != null && intent.hasExtra("respcode")) {
            eventHandler.onResp(new CMBResponse(intent.getIntExtra("respcode", RESP_NOT_PAID), intent.getStringExtra("respmsg")));
            return true;
        }
        return false;
    }

    public void sendReq(CMBRequest request) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null) {
                    handler.onResp(new CMBResponse(RESP_NOT_PAID, "未支付"));
                }
            }
        });
    }
}
