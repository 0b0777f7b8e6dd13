/*
 * getPriority orders the listeners; onClick receives the clicked view.
 */
package com.evrirex.base.live.framework.callback;

import android.view.View;

/**
 * 直播间点击分发给插件；返回 true 表示已处理，优先级高的先收到
 */
public interface PluginClickListener {
    int getPriority();

    boolean onClick(View view);
}
