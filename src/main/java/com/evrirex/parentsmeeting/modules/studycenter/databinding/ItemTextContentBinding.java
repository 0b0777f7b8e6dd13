/*
 * Exposes the single TextView of item_text_content and the factories that inflate or attach that
 * layout. Every factory reaches a ViewDataBinding helper with R.layout.item_text_content, and that
 * helper picks the concrete binding that sets the field. Component-less forms pass
 * DataBindingUtil.getDefaultComponent().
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
 * Views of the text row of the plan list.
 */
public abstract class ItemTextContentBinding extends ViewDataBinding {
    /**
     * The only view of the row a caller can reach; the root is kept by the subclass.
     */
    @NonNull
    public final android.widget.TextView tvCourseHasDel;

    /**
     * The subclass passes 0 observed fields and slot 1 of its mapped array.
     */
    protected ItemTextContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView tvCourseHasDel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCourseHasDel = tvCourseHasDel;
    }

    @NonNull
    public static ItemTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the globally set default component, which may be null.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true the row is added to root; otherwise root only supplies layout
        // params.
        return ViewDataBinding.<ItemTextContentBinding>inflateInternal(inflater, R.layout.item_text_content, root, attachToRoot, component);
    }

    @NonNull
    public static ItemTextContentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemTextContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Null parent and no attach, so the top element gets no parent layout params yet.
        return ViewDataBinding.<ItemTextContentBinding>inflateInternal(inflater, R.layout.item_text_content, null, false, component);
    }

    public static ItemTextContentBinding bind(@NonNull View view) {
        // Binds a view that already exists instead of inflating one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemTextContentBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes the view was inflated from item_text_content.
        return (ItemTextContentBinding)bind(component, view, R.layout.item_text_content);
    }
}
