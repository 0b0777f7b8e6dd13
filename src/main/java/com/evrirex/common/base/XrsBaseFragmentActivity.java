package com.evrirex.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.lib.framework.UIData;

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
}
