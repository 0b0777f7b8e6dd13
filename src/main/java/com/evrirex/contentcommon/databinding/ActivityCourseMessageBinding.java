/*
 * Holds typed references to the views of the activity_course_message layout and offers inflate and
 * bind entry points that return them. The overloads without a component pass DataBindingUtil's
 * default component to the deprecated ones. Those call ViewDataBinding.inflateInternal or bind
 * with the layout id, and the concrete subclass fills the fields through the protected
 * constructor.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evrirex.contentcommon.R;

/**
 * Abstract so that only a subclass that resolves the views can build it; each field is final and
 * set once in the constructor.
 */
public abstract class ActivityCourseMessageBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llTab;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlWriteComment;

  @NonNull
  public final RelativeLayout rvTitle;

  @NonNull
  public final TabLayout tblTitle;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvTitleContent;

  @NonNull
  public final EditText tvWriteComment;

  @NonNull
  public final ViewPager vpContainer;

  /**
   * Parameters follow the alphabetical order of the field names; _localFieldCount is passed on to
   * ViewDataBinding as the number of observed fields the subclass tracks.
   */
  protected ActivityCourseMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llTab, RelativeLayout rlBack, RelativeLayout rlLoading,
      RelativeLayout rlWriteComment, RelativeLayout rvTitle, TabLayout tblTitle, TextView tvCount,
      TextView tvTitleContent, EditText tvWriteComment, ViewPager vpContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llTab = llTab;
    this.rlBack = rlBack;
    this.rlLoading = rlLoading;
    this.rlWriteComment = rlWriteComment;
    this.rvTitle = rvTitle;
    this.tblTitle = tblTitle;
    this.tvCount = tvCount;
    this.tvTitleContent = tvTitleContent;
    this.tvWriteComment = tvWriteComment;
    this.vpContainer = vpContainer;
  }

  @NonNull
  public static ActivityCourseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the inflated tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCourseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCourseMessageBinding>inflateInternal(inflater, R.layout.activity_course_message, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCourseMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCourseMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout is inflated detached, the same as passing null and false.
    return ViewDataBinding.<ActivityCourseMessageBinding>inflateInternal(inflater, R.layout.activity_course_message, null, false, component);
  }

  public static ActivityCourseMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCourseMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of an activity_course_message layout; the generic result
    // is cast to this type.
    return (ActivityCourseMessageBinding)bind(component, view, R.layout.activity_course_message);
  }
}
