/*
 * Plugin view that inflates a fixed test layout and lets callers append buttons to a FlexboxLayout
 * found inside it. initViews runs from the base constructor, so the wrapper is looked up before
 * any constructor here returns.
 */
package com.evrirex.base.live.framework.plugin.pluginview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.evrirex.base.liveframework.R;

public class PluginTestView extends BaseLivePluginView {
    private FlexboxLayout mWrapperLayout;
    public PluginTestView(@NonNull Context context) {
        super(context);
    }

    /**
     * A nonzero layoutId replaces the test layout, and the wrapper lookup then works only if that
     * layout contains the same view id.
     */
    public PluginTestView(@NonNull Context context, int layoutId) {
        super(context, layoutId);
    }

    public PluginTestView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_liveroom_tests;
    }

    @Override
    public void initViews() {
        super.initViews();
        mWrapperLayout = findViewById(R.id.ll_liveroom_test);
    }

    /**
     * Depends on initViews having found the wrapper; if the layout lacks it, mWrapperLayout is
     * null.
     */
    public void addTestButton(View button) {
        mWrapperLayout.addView(button);
    }
}
