/*
 * Base presenter that holds its page through a WeakReference, so a pending request does not keep a
 * closed page alive. getView() returns null after detachView or collection, which is why
 * subclasses check it in their callbacks.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter;

import java.lang.ref.WeakReference;

/**
 * 口语页面 Presenter 基类：持有页面（View）的弱引用，页面销毁时解绑
 */
public abstract class OratorPresenter<V> {
    private WeakReference<V> mViewRef;

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    /**
     * @return 已绑定的页面，解绑后为 null
     */
    protected V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }
}
