package com.evrirex.common.base;

/**
 * 页面的 UI 管理者，由 XrsBaseFragmentActivity.initUi() 提供，没有时为 null
 */
public interface XrsUiManagerInterface {
}
