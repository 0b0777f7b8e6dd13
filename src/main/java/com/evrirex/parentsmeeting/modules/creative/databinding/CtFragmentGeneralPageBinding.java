/*
 * Typed handle for the ct_fragment_general_page layout. It exposes a page-state layout and a
 * toolbar area, which is typed only as View. Static inflate overloads create the layout with or
 * without a parent, and bind wraps a view that already exists. The default-component overloads
 * feed DataBindingUtil's default component into the deprecated overloads, which call
 * ViewDataBinding with this layout id.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;

public abstract class CtFragmentGeneralPageBinding extends ViewDataBinding {
  @NonNull
  public final CtPageStateLayout pageStateLayout;

  @NonNull
  public final View toolBarLayout;

  /**
   * Views arrive in this fixed order from the concrete subclass. Callers must cast toolBarLayout
   * before using it as anything more specific than a View.
   */
  protected CtFragmentGeneralPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CtPageStateLayout pageStateLayout, View toolBarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pageStateLayout = pageStateLayout;
    this.toolBarLayout = toolBarLayout;
  }

  @NonNull
  public static CtFragmentGeneralPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtFragmentGeneralPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates ct_fragment_general_page. The view is added to root only when attachToRoot is true.
    return ViewDataBinding.<CtFragmentGeneralPageBinding>inflateInternal(inflater, R.layout.ct_fragment_general_page, root, attachToRoot, component);
  }

  @NonNull
  public static CtFragmentGeneralPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtFragmentGeneralPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Parentless inflation: the returned binding's root has to be attached by the caller.
    return ViewDataBinding.<CtFragmentGeneralPageBinding>inflateInternal(inflater, R.layout.ct_fragment_general_page, null, false, component);
  }

  public static CtFragmentGeneralPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtFragmentGeneralPageBinding bind(@NonNull View view, @Nullable Object component) {
    // Turns a view inflated from this layout into its binding and casts the result to this type.
    return (CtFragmentGeneralPageBinding)bind(component, view, R.layout.ct_fragment_general_page);
  }
}
