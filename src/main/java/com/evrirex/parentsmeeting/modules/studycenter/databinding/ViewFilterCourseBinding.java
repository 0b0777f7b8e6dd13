/*
 * Gives typed access to the view_filter_course layout, whose grid is reached through rvContainer.
 * inflate builds the views and the binding in one step, and bind attaches a binding to views
 * already inflated from that layout. ViewFilterCourseBindingImpl looks up the views; this class
 * fixes the field and the two entry points.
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
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;

/**
 * Typed handle to the filter grid of view_filter_course.
 */
public abstract class ViewFilterCourseBinding extends ViewDataBinding {
  /**
   * Set once by the constructor and never reassigned. It holds the MaxHeightRecyclerView with id
   * rv_container.
   */
  @NonNull
  public final MaxHeightRecyclerView rvContainer;

  protected ViewFilterCourseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaxHeightRecyclerView rvContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvContainer = rvContainer;
  }

  @NonNull
  public static ViewFilterCourseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a non-null root and attachToRoot true, the new views are added to root, as with
    // LayoutInflater. The default binding component is used.
    return ViewDataBinding.<ViewFilterCourseBinding>inflateInternal(inflater, R.layout.view_filter_course, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ViewFilterCourseBinding bind(@NonNull View view) {
    // The view must be the root of a view_filter_course layout. The binding uses the default
    // component.
    return (ViewFilterCourseBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.view_filter_course);
  }
}
