/*
 * Offers two ways to obtain the binding for the literacy full-chapter-list layout: inflate builds
 * the views and binding together, while bind wraps a view already inflated from that layout. Both
 * use the library's default DataBindingComponent.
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

/**
 * Binding for ct_literacy_view_show_all_course (the literacy page's full chapter list); the code looks up no view of it by id.
 */
public abstract class CtLiteracyViewShowAllCourseBinding extends ViewDataBinding {
  protected CtLiteracyViewShowAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CtLiteracyViewShowAllCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false the new view is not added to root, which then only supplies layout
    // parameters.
    return ViewDataBinding.<CtLiteracyViewShowAllCourseBinding>inflateInternal(inflater, R.layout.ct_literacy_view_show_all_course, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CtLiteracyViewShowAllCourseBinding bind(@NonNull View view) {
    // The layout id tells the library which binding to build; the cast assumes the view came from
    // this layout.
    return (CtLiteracyViewShowAllCourseBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ct_literacy_view_show_all_course);
  }
}
