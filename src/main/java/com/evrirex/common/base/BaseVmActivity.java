/*
 * Creates the page's ViewModel from the generic argument found by reflection, then lets the
 * subclass subscribe to it in startObserve.
 */
package com.evrirex.common.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 带 ViewModel 的页面：按子类声明的泛型参数创建 ViewModel，然后 startObserve
 */
public abstract class BaseVmActivity<VM extends BaseViewModel> extends XesActivity {
    protected VM mViewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // NewInstanceFactory needs a public no-argument constructor; startObserve runs only after
        // mViewModel is assigned.
        mViewModel = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory()).get(getViewModelClass());
        startObserve();
    }

    @SuppressWarnings("unchecked")
    private Class<VM> getViewModelClass() {
        // Walks up from the runtime class: for LoginActivity extends BaseVmActivity<LoginVm>, the
        // first generic superclass yields LoginVm; a type-variable argument is not a Class and is
        // skipped, falling back to BaseViewModel.
        Class<?> cls = getClass();
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) type).getActualTypeArguments()) {
                    if (arg instanceof Class && BaseViewModel.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<VM>) arg;
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return (Class<VM>) BaseViewModel.class;
    }

    public VM getmViewModel() {
        return mViewModel;
    }

    /**
     * 子类在这里观察 ViewModel 的数据
     */
    public void startObserve() {
    }
}
