/*
 * Plugin view with no content. inits is overridden to do nothing, so no layout is inflated, the
 * initViews and initData hooks never run, and getInflateView returns null.
 */
package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 空插件，用于没有插件view之类的需求
 */
public class EmptyLivePluginView extends BaseLivePluginView {

    public EmptyLivePluginView(@NonNull Context context) {
        super(context);
    }

    public EmptyLivePluginView(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    public EmptyLivePluginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyLivePluginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * This empty override replaces the base inflation; without it the base inits would try to
     * inflate layout id 0.
     */
    @Override
    protected void inits() {

    }

}
