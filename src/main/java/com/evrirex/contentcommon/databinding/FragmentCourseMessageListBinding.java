/*
 * Abstract binding for the course message list layout, holding the refresh container, the root
 * loading layout and the comment RecyclerView as final fields. Unlike the title binding, it only
 * has factories that use the default component. inflate calls inflateInternal with
 * R.layout.fragment_course_message_list, and bind casts the binding found for a view already
 * inflated from that layout.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

/**
 * Binding for R.layout.fragment_course_message_list: the course's messages in a pull-to-refresh list.
 */
public abstract class FragmentCourseMessageListBinding extends ViewDataBinding {
  @NonNull
  public final SmartRefreshLayout pullRefresh;

  /**
   * This is the layout's root, since the Impl fills it from slot 0, so it holds the refresh layout
   * and the list.
   */
  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RecyclerView rvComment;

  /**
   * The subclass must pass the three views in this order: refresh layout, root, then list.
   */
  protected FragmentCourseMessageListBinding(Object _bindingComponent, View _root, int _localFieldCount, SmartRefreshLayout pullRefresh, RelativeLayout rlLoading, RecyclerView rvComment) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pullRefresh = pullRefresh;
    this.rlLoading = rlLoading;
    this.rvComment = rvComment;
  }

  @NonNull
  public static FragmentCourseMessageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<FragmentCourseMessageListBinding>inflateInternal(inflater, R.layout.fragment_course_message_list, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentCourseMessageListBinding bind(@NonNull View view) {
    // The cast assumes the view was inflated from fragment_course_message_list.
    return (FragmentCourseMessageListBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_course_message_list);
  }
}
