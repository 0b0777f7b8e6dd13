/*
 * Base for the study-center ViewModels: a subclass requests data for parameter P and publishes
 * either the result D or an error message through two LiveData objects that the page observes.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * BaseVMActivity 的 ViewModel：按页面参数 P 请求数据，结果 D 或错误信息交给页面观察
 */
public abstract class BaseViewModel<P, D> extends ViewModel {

    /**
     * Both LiveData objects are created once and returned as they are, so observers registered
     * before a request still receive later posts.
     */
    private final MutableLiveData<D> mData = new MutableLiveData<>();
    private final MutableLiveData<String> mErrorStatus = new MutableLiveData<>();

    public MutableLiveData<D> getData() {
        return mData;
    }

    public MutableLiveData<String> getErrorStatus() {
        return mErrorStatus;
    }

    /**
     * 请求页面数据
     */
    public abstract void requestBaseData(P param);
}
