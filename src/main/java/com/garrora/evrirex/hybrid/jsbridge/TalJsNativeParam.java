/*
 * Bundles the JSON params from JavaScript with the callback that answers them.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import org.json.JSONObject;

/**
 * 交给业务方法的参数：js传来的params，和回给js的回调
 */
public class TalJsNativeParam {
    public JSONObject data;
    public TalJsCallBack callBack;
}
