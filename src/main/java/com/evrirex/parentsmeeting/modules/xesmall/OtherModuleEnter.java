package com.evrirex.parentsmeeting.modules.xesmall;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * 商城跳转到其他模块的入口
 */
public class OtherModuleEnter {

    /**
     * 浏览器打开 url；空 url 不打开
     */
    public static void startBrowser(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        EvriRexRouter.startModule(activity, "/module/Browser", bundle);
    }
}
