/*
 * Base data source for list loads that sends a POST with the given URL, parameters and callback
 * through a BaseHttpBusiness built on the Context from CtContextUtil.
 */
package com.evrirex.parentsmeeting.modules.creative.common.store;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.parentsmeeting.modules.creative.common.utils.CtContextUtil;

/**
 * 列表加载的数据源：按地址与参数发请求
 */
public abstract class CtLoadDataStore extends CtBaseStore {

    public void obtainNetData(String url, HttpRequestParams params, HttpCallBack callBack) {
        new BaseHttpBusiness(CtContextUtil.getContext()).sendPost(url, params, callBack);
    }
}
