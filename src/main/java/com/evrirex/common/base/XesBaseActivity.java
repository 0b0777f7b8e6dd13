/*
 * Adds one step to XesActivity's onCreate: after shared setup, mUIData is replaced by initUIData,
 * which by default returns the existing value, null unless set earlier.
 */
package com.evrirex.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evrirex.lib.framework.UIData;

/**
 * 页面基类（旧名），行为与 XesActivity 相同；onCreate 时取页面间公共数据
 */
public class XesBaseActivity extends XesActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUIData = initUIData();
    }

    /**
     * 页面间公共数据，默认没有
     */
    protected UIData initUIData() {
        return mUIData;
    }
}
