/*
 * Plugin view whose layout resource is passed to the constructor instead of being fixed by a
 * subclass; getLayoutId returns that value.
 */
package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 插件布局
 */
public class BaseLayoutLivePluginView extends BaseLivePluginView {

    public BaseLayoutLivePluginView(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public int getLayoutId() {
        return layoutId;
    }

}
