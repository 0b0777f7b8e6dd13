/*
 * Gives typed access to view_study_center_task_item, which has no views with ids, so the binding
 * holds no view fields of its own. Four inflate overloads and two bind overloads exist. Each ends
 * in the base class's inflateInternal or bind with this layout. The shorter overloads only add the
 * default component, or inflate without a parent.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * Binding of the task item layout; the layout has no id'd views.
 */
public abstract class ViewStudyCenterTaskItemBinding extends ViewDataBinding {

    protected ViewStudyCenterTaskItemBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        // _localFieldCount is passed through unchanged; ViewStudyCenterTaskItemBindingImpl passes
        // 0.
        super(_bindingComponent, _root, _localFieldCount);
    }

    @NonNull
    public static ViewStudyCenterTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Same as the four-argument overload, using the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewStudyCenterTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The component argument is passed straight through as the binding component for this
        // layout.
        return ViewDataBinding.<ViewStudyCenterTaskItemBinding>inflateInternal(inflater, R.layout.view_study_center_task_item, root, attachToRoot, component);
    }

    @NonNull
    public static ViewStudyCenterTaskItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with the default component, so nothing is attached and no parent's layout
        // params apply.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ViewStudyCenterTaskItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with a null root and attachToRoot false, so the result is a detached view tree.
        return ViewDataBinding.<ViewStudyCenterTaskItemBinding>inflateInternal(inflater, R.layout.view_study_center_task_item, null, false, component);
    }

    public static ViewStudyCenterTaskItemBinding bind(@NonNull View view) {
        // Uses the default component; the view must be the root of this layout.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ViewStudyCenterTaskItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast relies on bind returning a binding made for view_study_center_task_item.
        return (ViewStudyCenterTaskItemBinding)bind(component, view, R.layout.view_study_center_task_item);
    }
}
