/*
 * Template page: after XesActivity's setup, onCreate calls initUIData, initUi, initView and
 * initData in order; the layout must be set before initView looks up views, for example by calling
 * setContentViewAndTitle at its start.
 */
package com.evrirex.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrirex.lib.framework.UIData;
import com.evrirex.parentsmeeting.base.R;
import com.evrirex.ui.widget.AppTitleBar;

/**
 * 模板页面：onCreate 里依次取页面数据、UI 管理者，再 initView、initData
 */
public abstract class XrsBaseFragmentActivity extends XesActivity {
    protected XrsUiManagerInterface mUiManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIData = initUIData();
        mUiManager = initUi();
        initView();
        initData(savedInstanceState);
    }

    /**
     * 页面间公共数据，默认没有
     */
    protected UIData initUIData() {
        return mUIData;
    }

    /**
     * 页面的 UI 管理者，默认没有
     */
    protected XrsUiManagerInterface initUi() {
        return null;
    }

    /**
     * 找到并设置页面的控件
     */
    protected void initView() {
    }

    protected abstract void initData(Bundle savedInstanceState);

    /**
     * 设置布局和布局里的标题栏（AppTitleBar），标题栏用给定的背景色
     */
    protected void setContentViewAndTitle(int layoutResID, String title, int titleBarColor) {
        setContentView(layoutResID);
        new AppTitleBar(this, title);
        // The layout must contain rl_app_title_main, or findViewById returns null; titleBarColor
        // is an ARGB value, not a resource id.
        findViewById(R.id.rl_app_title_main).setBackgroundColor(titleBarColor);
    }

    /**
     * 页面的第一个 fragment，放进布局的 fl_fragment_container
     */
    protected void startFirstFragment(Fragment fragment) {
        // Replaces whatever is in fl_fragment_container; allowing state loss avoids an exception
        // after state is saved, but the change can be lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment_container, fragment).commitAllowingStateLoss();
    }
}
