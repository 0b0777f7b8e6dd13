/*
 * Gives typed access to the five id-bearing views of the activity_study_center_metadata_detail
 * layout: a back area, a task title, a loading panel, and a SmartRefreshLayout around a
 * RecyclerView. Instances come from the static inflate methods, or from bind on an already
 * inflated view. A subclass supplies the views through the protected constructor.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class ActivityStudyCenterMetadataDetailBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout pullRefresh;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RecyclerView rvMetadataDetailContent;

  @NonNull
  public final TextView tvTask;

  /**
   * Views arrive in the alphabetical order of the field names. rlBack and rlLoading share a type,
   * so swapping them compiles but binds the wrong layouts.
   */
  protected ActivityStudyCenterMetadataDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SmartRefreshLayout pullRefresh, RelativeLayout rlBack,
      RelativeLayout rlLoading, RecyclerView rvMetadataDetailContent, TextView tvTask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefresh = pullRefresh;
    this.rlBack = rlBack;
    this.rlLoading = rlLoading;
    this.rvMetadataDetailContent = rvMetadataDetailContent;
    this.tvTask = tvTask;
  }

  @NonNull
  public static ActivityStudyCenterMetadataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default DataBindingComponent. With attachToRoot true the layout is added
    // to root; with false, root is used only for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterMetadataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStudyCenterMetadataDetailBinding>inflateInternal(inflater, R.layout.activity_study_center_metadata_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStudyCenterMetadataDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterMetadataDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false inflate the layout detached from any parent.
    return ViewDataBinding.<ActivityStudyCenterMetadataDetailBinding>inflateInternal(inflater, R.layout.activity_study_center_metadata_detail, null, false, component);
  }

  public static ActivityStudyCenterMetadataDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterMetadataDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of this layout, since the binding is looked up by its layout id
    // before the cast.
    return (ActivityStudyCenterMetadataDetailBinding)bind(component, view, R.layout.activity_study_center_metadata_detail);
  }
}
