/*
 * HTTP helper built on BaseHttp; RollCallBusiness calls its inherited downloadRenew to fetch the
 * resource zip.
 */
package com.evrirex.parentsmeeting.modules.groupclass.business.rollcall.http;

import android.content.Context;

import com.evrirex.common.http.BaseHttp;

public class RollCallBusinessManager extends BaseHttp {
    public RollCallBusinessManager(Context context) {
        super(context);
    }
}
