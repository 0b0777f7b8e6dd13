/*
 * Entry points for the video full-chapter-list binding: inflate creates the layout's views and
 * binding together, and bind wraps a view already inflated from it. Each goes through the
 * library's default DataBindingComponent.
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
 * Binding for ct_video_view_show_all_course (the video page's full chapter list); the code looks up no view of it by id.
 */
public abstract class CtVideoViewShowAllCourseBinding extends ViewDataBinding {
  protected CtVideoViewShowAllCourseBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static CtVideoViewShowAllCourseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view stays unattached.
    return ViewDataBinding.<CtVideoViewShowAllCourseBinding>inflateInternal(inflater, R.layout.ct_video_view_show_all_course, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static CtVideoViewShowAllCourseBinding bind(@NonNull View view) {
    // The cast relies on the view having been inflated from this layout.
    return (CtVideoViewShowAllCourseBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.ct_video_view_show_all_course);
  }
}
