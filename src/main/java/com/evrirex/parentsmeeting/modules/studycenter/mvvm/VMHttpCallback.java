/*
 * Connects an HTTP callback to a BaseViewModel. On success it parses the response's JSON object
 * into D and posts it to the model's data LiveData; on failure or error it posts the message to
 * the error LiveData. D is read at run time from the generic superclass of the callback's own
 * class, so callers create it as a subclass with a concrete type argument, usually an anonymous
 * class.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 把返回的 data 按子类给出的类型 D 解析后交给 ViewModel；失败时把错误信息交给它
 */
public abstract class VMHttpCallback<D> extends HttpCallBack {

    private final BaseViewModel<?, D> mViewModel;

    public VMHttpCallback(BaseViewModel<?, D> viewModel) {
        super(false);
        this.mViewModel = viewModel;
    }

    @Override
    public void onPmSuccess(ResponseEntity responseEntity) {
        // getClass() is the caller's subclass, whose generic superclass is
        // VMHttpCallback<Response>, so index 0 yields Response as the parse target.
        D data = JsonUtil.jsonToObject(String.valueOf(responseEntity.getJsonObject()), getSuperClassTypeParameter(getClass(), 0));
        // postValue rather than setValue lets this run off the main thread; LiveData delivers the
        // value to observers on the main thread.
        mViewModel.getData().postValue(data);
    }

    @Override
    public void onPmFailure(Throwable error, String msg) {
        mViewModel.getErrorStatus().postValue(msg);
    }

    @Override
    public void onPmError(ResponseEntity responseEntity) {
        mViewModel.getErrorStatus().postValue(responseEntity.getErrorMsg());
    }

    /**
     * cls 或它最近的带类型参数的父类的第 index 个类型参数
     */
    public static Type getSuperClassTypeParameter(Class<?> cls, int index) {
        // Walks up from cls and stops at the first class whose superclass is parameterized; for
        // new VMHttpCallback<Foo>(vm){} the anonymous class itself matches and Foo is returned.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments()[index];
            }
        }
        // Reached when no class in the chain has a parameterized superclass, such as a subclass
        // declared without type arguments.
        throw new IllegalArgumentException(cls + " has no type arguments");
    }
}
