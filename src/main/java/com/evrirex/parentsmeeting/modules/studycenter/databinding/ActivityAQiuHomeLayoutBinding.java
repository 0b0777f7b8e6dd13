/*
 * Holds typed references to the six views of activity_a_qiu_home_layout and offers the ways to
 * obtain a binding. Each inflate and bind overload without a component argument takes
 * DataBindingUtil's default component and forwards to the deprecated variant that takes one. That
 * variant inflates or binds against this single layout id. The constructor passes root and field
 * count to ViewDataBinding and stores the views.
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
 * Views of the AQiu practice home: back button, title, gold coin area and the practice list.
 */
public abstract class ActivityAQiuHomeLayoutBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView btnAqiuHomeBack;
    @NonNull
    public final android.widget.LinearLayout llGoldCoinArea;
    @NonNull
    public final android.widget.LinearLayout llRootLayout;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvAqiuHomeList;
    @NonNull
    public final android.widget.TextView tvAqiuHomeGoldCoin;
    @NonNull
    public final android.widget.TextView tvAqiuHomeTitle;

    /**
     * Subclasses supply each view already looked up in the root; this constructor only assigns
     * them to the public fields.
     */
    protected ActivityAQiuHomeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageView btnAqiuHomeBack
        , android.widget.LinearLayout llGoldCoinArea
        , android.widget.LinearLayout llRootLayout
        , androidx.recyclerview.widget.RecyclerView rvAqiuHomeList
        , android.widget.TextView tvAqiuHomeGoldCoin
        , android.widget.TextView tvAqiuHomeTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAqiuHomeBack = btnAqiuHomeBack;
        this.llGoldCoinArea = llGoldCoinArea;
        this.llRootLayout = llRootLayout;
        this.rvAqiuHomeList = rvAqiuHomeList;
        this.tvAqiuHomeGoldCoin = tvAqiuHomeGoldCoin;
        this.tvAqiuHomeTitle = tvAqiuHomeTitle;
    }

    @NonNull
    public static ActivityAQiuHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAQiuHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflation always uses this fixed layout id, so the returned binding matches
        // activity_a_qiu_home_layout whatever root is given.
        return ViewDataBinding.<ActivityAQiuHomeLayoutBinding>inflateInternal(inflater, R.layout.activity_a_qiu_home_layout, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAQiuHomeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityAQiuHomeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // No parent is given and nothing is attached, so the caller has to add the root view to
        // its container itself.
        return ViewDataBinding.<ActivityAQiuHomeLayoutBinding>inflateInternal(inflater, R.layout.activity_a_qiu_home_layout, null, false, component);
    }

    public static ActivityAQiuHomeLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAQiuHomeLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // The view passed in must be the root of activity_a_qiu_home_layout, since bind is asked
        // for this layout id and the result is cast to this class.
        return (ActivityAQiuHomeLayoutBinding)bind(component, view, R.layout.activity_a_qiu_home_layout);
    }
}
