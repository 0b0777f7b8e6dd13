package com.evrirex.parentsmeeting.module.browser.http;

import android.content.Context;

import com.evrirex.common.base.BaseHttpBusiness;

/**
 * 网页模块的网络请求
 */
public class BrowserHttpManager extends BaseHttpBusiness {

    public BrowserHttpManager(Context context) {
        super(context);
    }
}
