/*
 * Lazily creates one request sender bound to the application; the synchronized getInstance makes
 * concurrent first calls share the same instance.
 */
package com.evrirex.common.widget.personheart;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.lib.framework.are.ContextManager;

/**
 * 收藏（小红心）接口的请求发送者，全应用共用一个，挂在 Application 上
 */
public class PerHeartHttpManager extends BaseHttpBusiness {
    private static PerHeartHttpManager instance;

    private PerHeartHttpManager(Context context) {
        super(context);
    }

    public static synchronized PerHeartHttpManager getInstance() {
        if (instance == null) {
            // The application context keeps this long-lived singleton from holding an activity.
            instance = new PerHeartHttpManager(ContextManager.getApplication());
        }
        return instance;
    }
}
