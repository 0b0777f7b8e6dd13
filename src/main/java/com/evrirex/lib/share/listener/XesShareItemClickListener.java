package com.evrirex.lib.share.listener;

/**
 * 点击分享目标且可以分享时回调
 */
public interface XesShareItemClickListener extends XesShareListener {

    void onClickAndCanShare(int shareType);
}
