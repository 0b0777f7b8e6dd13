/*
 * ILoading that draws nothing: it only records the last state as an int and keeps the retry
 * runnable. Callers read getState and trigger doRetry themselves.
 */
package com.evrirex.ui.dataload;

/**
 * 页面没有实现ILoading时的中间加载：只记录状态和重试请求，不显示
 */
public class MidLoading implements ILoading {

    public static final int STATE_NONE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_EMPTY = 2;
    public static final int STATE_ERROR = 3;

    private boolean canLoading = true;
    private Runnable retry;
    private int state = STATE_NONE;

    @Override
    public void setCanLoading(boolean canLoading) {
        this.canLoading = canLoading;
    }

    @Override
    public void retry(Runnable retry) {
        this.retry = retry;
    }

    /**
     * 执行记录的重试请求
     */
    public void doRetry() {
        if (retry != null) {
            retry.run();
        }
    }

    @Override
    public void showLoading() {
        // When canLoading is false, a loading request is ignored and the previous state stays.
        // Empty, error and hide always apply.
        if (canLoading) {
            state = STATE_LOADING;
        }
    }

    @Override
    public void showEmpty() {
        state = STATE_EMPTY;
    }

    @Override
    public void hideLoading() {
        state = STATE_NONE;
    }

    @Override
    public void showError(String errorMsg, int retCode) {
        state = STATE_ERROR;
    }

    public int getState() {
        return state;
    }
}
