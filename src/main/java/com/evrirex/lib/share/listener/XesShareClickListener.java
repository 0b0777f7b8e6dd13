package com.evrirex.lib.share.listener;

import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * 分享面板上的点击
 */
public interface XesShareClickListener {

    void onItemClick(int position, XesShareEntity shareEntity);

    void onCancel();
}
