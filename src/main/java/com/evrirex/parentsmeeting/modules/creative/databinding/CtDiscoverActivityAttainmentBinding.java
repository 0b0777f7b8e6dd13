/*
 * Declares the typed handle for the ct_discover_activity_attainment layout: a SmartRefreshLayout
 * and a RecyclerView, exposed as final fields that the constructor sets once. Callers get an
 * instance by inflating the layout with one of the static inflate overloads, or by wrapping a view
 * that is already inflated with bind. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads, which do the work through
 * ViewDataBinding.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class CtDiscoverActivityAttainmentBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout ctAttainmentLayoutRefresh;

  @NonNull
  public final RecyclerView ctAttainmentRecycleView;

  /**
   * Subclasses pass the views they have already found, in this exact order. The local field count
   * tells the base class how many observable fields it must watch.
   */
  protected CtDiscoverActivityAttainmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SmartRefreshLayout ctAttainmentLayoutRefresh,
      RecyclerView ctAttainmentRecycleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ctAttainmentLayoutRefresh = ctAttainmentLayoutRefresh;
    this.ctAttainmentRecycleView = ctAttainmentRecycleView;
  }

  @NonNull
  public static CtDiscoverActivityAttainmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtDiscoverActivityAttainmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this one layout resource. root supplies the parent's layout params, and
    // attachToRoot decides whether the new view is added to root.
    return ViewDataBinding.<CtDiscoverActivityAttainmentBinding>inflateInternal(inflater, R.layout.ct_discover_activity_attainment, root, attachToRoot, component);
  }

  @NonNull
  public static CtDiscoverActivityAttainmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtDiscoverActivityAttainmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment, so the caller must add the
    // returned root view to a parent.
    return ViewDataBinding.<CtDiscoverActivityAttainmentBinding>inflateInternal(inflater, R.layout.ct_discover_activity_attainment, null, false, component);
  }

  public static CtDiscoverActivityAttainmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtDiscoverActivityAttainmentBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view that was inflated from this same layout id. The cast relies on the library
    // returning this class for that id.
    return (CtDiscoverActivityAttainmentBinding)bind(component, view, R.layout.ct_discover_activity_attainment);
  }
}
