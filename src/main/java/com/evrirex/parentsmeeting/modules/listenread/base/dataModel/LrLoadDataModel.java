/*
 * Abstract data layer that LrLoadViewModel calls with a URL, request parameters and a callback to
 * run each page request over the network.
 */
package com.evrirex.parentsmeeting.modules.listenread.base.dataModel;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;

/**
 * 银杏听读 LrLoadDataModel 网络加载数据层基类
 */
public abstract class LrLoadDataModel extends LrBaseDataModel {

    public abstract void obtainNetData(String url, HttpRequestParams httpRequestParams, HttpCallBack httpCallBack);
}
