package com.garrora.user.fusion.http;

/**
 * 网络请求回调：成功时为接口 data 的 JSON 文本，失败时为错误码与提示
 */
public abstract class TalHttpCallBack {

    public abstract void onSuccess(Object obj);

    public void onError(int error, String msg) {
    }
}
