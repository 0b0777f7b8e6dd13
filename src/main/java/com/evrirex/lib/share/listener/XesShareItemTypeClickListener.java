/*
 * Extends XesShareListener with a callback taking an item type and a share type.
 */
package com.evrirex.lib.share.listener;

/**
 * 描述：列表分享回调
 */
public interface XesShareItemTypeClickListener extends XesShareListener {
    void onClickItemTypeShare(int itemType ,int shareType);
}
