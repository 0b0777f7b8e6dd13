/*
 * Callback contract for a page's own loading, empty, error and hidden states, plus a retry action
 * for the error state.
 */
package com.evrirex.ui.dataload;

/**
 * 页面自己实现的加载状态显示，HttpCallBack在请求的各阶段调用
 */
public interface ILoading {

    void setCanLoading(boolean canLoading);

    /**
     * 设置错误页点击重试时执行的请求
     */
    void retry(Runnable retry);

    void showLoading();

    void showEmpty();

    void hideLoading();

    void showError(String errorMsg, int retCode);
}
