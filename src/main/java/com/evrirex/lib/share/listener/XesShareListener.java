package com.evrirex.lib.share.listener;

/**
 * 分享结果回调，参数为分享目标类型(XesShareConfig.TYPE_*)或结果码
 */
public interface XesShareListener {

    void onSuccess(int type);

    void onFailed(int type);

    void onCancel(int type);
}
