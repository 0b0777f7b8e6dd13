package com.evrirex.lib.share.listener;

import android.view.View;

/**
 * 分享面板显示和关闭
 */
public interface XesShareShow extends View.OnAttachStateChangeListener {
}
