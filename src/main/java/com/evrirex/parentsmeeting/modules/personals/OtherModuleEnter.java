/*
 * Opens the browser module through the app router, passing the URL in a bundle under "url" to the
 * route "/module/Browser".
 */
package com.evrirex.parentsmeeting.modules.personals;

import android.content.Context;
import android.os.Bundle;

import com.evrirex.lib.xesrouter.route.EvriRexRouter;

/**
 * 个人中心打开其他模块的入口
 */
public class OtherModuleEnter {

    /**
     * 用网页模块打开 url
     */
    public static void startBrowser(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        EvriRexRouter.startModule(context, "/module/Browser", bundle);
    }
}
