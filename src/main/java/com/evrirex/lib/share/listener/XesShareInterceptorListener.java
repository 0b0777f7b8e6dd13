package com.evrirex.lib.share.listener;

import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;

/**
 * 分享前拦截：onInterceptor返回true时不再分享
 */
public interface XesShareInterceptorListener extends XesShareListener {

    boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity);
}
