package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.presenter;

/**
 * The module's presenters: the page attaches itself as the view after creating the presenter and
 * detaches when it is destroyed, so answers that come later reach no page.
 */
public class BasePresenter<V> {
    private V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }

    public V getView() {
        return mView;
    }
}
