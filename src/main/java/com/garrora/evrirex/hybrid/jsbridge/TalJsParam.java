/*
 * Holds one JavaScript call's method name, callback id and JSON params.
 */
package com.garrora.evrirex.hybrid.jsbridge;

import org.json.JSONObject;

/**
 * 一次js调用：js端的方法名、回调id和参数
 */
class TalJsParam {
    public String method;
    public String callBack;
    public JSONObject data;
}
