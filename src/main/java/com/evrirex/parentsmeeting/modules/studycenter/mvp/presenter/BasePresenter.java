/*
 * Keeps a reference to the view between attachView and detachView; callers test isViewAttached
 * before using mView, since it is null after detach.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

/**
 * mvp 的 presenter 基类：持有页面，页面销毁时解除
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
