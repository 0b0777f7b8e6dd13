/*
 * Extends XesShareItemClickListener with a callback that receives a share type integer.
 */
package com.evrirex.lib.share.listener;

/**
 * 描述：列表分享回调
 */
public interface XwxShareItemClickListener extends XesShareItemClickListener {
    void onClickWithShareType(int type);
}
