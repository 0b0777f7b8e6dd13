/*
 * Reads the first type argument of an object's direct generic superclass that is an
 * AndroidViewModel subclass, for example returning MyVm for Foo extends Base<Repo, MyVm>.
 * getViewModel delegates the reflection to getGenericClass and then rejects the bare
 * AndroidViewModel class itself.
 */
package com.evrirex.lib.contentbase.utils;

import androidx.lifecycle.AndroidViewModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ClassUtil {
    
    /**
     * Returns the AndroidViewModel subclass given as a type argument of the object's superclass,
     * or null if there is none.
     */
    public static <T> Class<T> getViewModel(Object obj) {
        Class<T> viewModel = getGenericClass(obj.getClass(), AndroidViewModel.class);
        // A type argument of exactly AndroidViewModel is treated like no match, so callers only
        // ever get a concrete subclass or null.
        if (viewModel != null && viewModel != AndroidViewModel.class) {
            return viewModel;
        } else {
            return null;
        }
    }
    
    @SuppressWarnings("unchecked")
    private static <T> Class<T> getGenericClass(Class<?> viewModelClz, Class<?> superClz) {
        // Only the immediate superclass is examined, so a type argument declared further up the
        // hierarchy is not found.
        Type superGenericType = viewModelClz.getGenericSuperclass();
        Type genType = null;
        if (superGenericType != null && superGenericType instanceof ParameterizedType) {
            genType = superGenericType;
        }
        if (genType != null) {
            Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
            // Arguments are scanned in declaration order and the first assignable one wins.
            for (Type type : types) {
                Class<T> cls = (Class<T>) type;
                if (superClz.isAssignableFrom(cls)) {
                    return cls;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
