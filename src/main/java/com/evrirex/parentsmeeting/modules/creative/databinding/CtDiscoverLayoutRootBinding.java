/*
 * Gives typed access to the ct_discover_layout_root layout through two fields: a
 * CtPageStateLayout, and a title that is held only as a plain View. The static factories either
 * inflate the resource or attach to a view that already exists. The component-free variants supply
 * DataBindingUtil's default component and forward to the deprecated forms, which hand the layout
 * id to ViewDataBinding.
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

public abstract class CtDiscoverLayoutRootBinding extends ViewDataBinding {
  @NonNull
  public final CtPageStateLayout ctCtcommonPageStateLayout;

  @NonNull
  public final View ctCtcommonTitle;

  /**
   * The argument order must match the order the concrete subclass uses. The title is typed as
   * View, so callers must cast it before using any subclass methods.
   */
  protected CtDiscoverLayoutRootBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CtPageStateLayout ctCtcommonPageStateLayout, View ctCtcommonTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctCtcommonPageStateLayout = ctCtcommonPageStateLayout;
    this.ctCtcommonTitle = ctCtcommonTitle;
  }

  @NonNull
  public static CtDiscoverLayoutRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtDiscoverLayoutRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both the optional parent and the attach flag are passed straight to the inflation of
    // ct_discover_layout_root.
    return ViewDataBinding.<CtDiscoverLayoutRootBinding>inflateInternal(inflater, R.layout.ct_discover_layout_root, root, attachToRoot, component);
  }

  @NonNull
  public static CtDiscoverLayoutRootBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtDiscoverLayoutRootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false. The caller then decides where the root view
    // goes.
    return ViewDataBinding.<CtDiscoverLayoutRootBinding>inflateInternal(inflater, R.layout.ct_discover_layout_root, null, false, component);
  }

  public static CtDiscoverLayoutRootBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtDiscoverLayoutRootBinding bind(@NonNull View view, @Nullable Object component) {
    // Pairs a view that is already inflated with this binding type, using the layout id. The
    // result is cast down to this class.
    return (CtDiscoverLayoutRootBinding)bind(component, view, R.layout.ct_discover_layout_root);
  }
}
