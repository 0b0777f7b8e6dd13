/*
 * Holds a typed reference to the MaxHeightRecyclerView of the view_filter_course_mall layout.
 * Static inflate and bind entry points create the binding for that layout or attach it to an
 * existing one. Overloads without a component use DataBindingUtil's default component.
 */
package com.evrirex.parentsmeeting.modules.xesmall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.widget.MaxHeightRecyclerView;

public abstract class ViewFilterCourseMallBinding extends ViewDataBinding {
  /**
   * The one view in this layout that has a binding field; it is never null once constructed.
   */
  @NonNull
  public final MaxHeightRecyclerView rvContainer;

  protected ViewFilterCourseMallBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaxHeightRecyclerView rvContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvContainer = rvContainer;
  }

  /**
   * When attachToRoot is true and root is non-null, the inflated layout is added to root.
   */
  @NonNull
  public static ViewFilterCourseMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFilterCourseMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ViewFilterCourseMallBinding>inflateInternal(inflater, R.layout.view_filter_course_mall, root, attachToRoot, component);
  }

  /**
   * Creates the layout with no parent, so the caller must attach getRoot() itself.
   */
  @NonNull
  public static ViewFilterCourseMallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewFilterCourseMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ViewFilterCourseMallBinding>inflateInternal(inflater, R.layout.view_filter_course_mall, null, false, component);
  }

  /**
   * The view must be the root of an inflated view_filter_course_mall layout.
   */
  public static ViewFilterCourseMallBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewFilterCourseMallBinding bind(@NonNull View view, @Nullable Object component) {
    return (ViewFilterCourseMallBinding)bind(component, view, R.layout.view_filter_course_mall);
  }
}
