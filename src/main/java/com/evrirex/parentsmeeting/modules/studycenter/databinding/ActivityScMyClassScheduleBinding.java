/*
 * Gives typed access to the views of the activity_sc_my_class_schedule layout: a title bar, a
 * month calendar paged by a MonthPager with left and right arrows, a course list and a no-course
 * tip. Callers get an instance from one of the static inflate methods, or wrap an already inflated
 * view with bind. Both routes go through ViewDataBinding with this layout's resource id, and a
 * subclass finds the actual views and passes them in through the protected constructor.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ldf.calendar.view.MonthPager;
import com.evrirex.parentsmeeting.modules.studycenter.R;

/**
 * Abstract so that a concrete subclass can locate the views and pass them up; every view field is
 * final and is set once, in the constructor.
 */
public abstract class ActivityScMyClassScheduleBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flNoCourseTip;

  @NonNull
  public final RelativeLayout flScheduleRootLoadingMain;

  @NonNull
  public final ImageButton ibTitleBarBack;

  @NonNull
  public final ImageView ivScheduleCalendarLeft;

  @NonNull
  public final ImageView ivScheduleCalendarRight;

  @NonNull
  public final NestedScrollView nsvScheduleSv;

  @NonNull
  public final RecyclerView rcyCourseList;

  @NonNull
  public final RelativeLayout rlAppTitleMain;

  @NonNull
  public final RelativeLayout rlCourseContainer;

  @NonNull
  public final TextView tvScheduleDate;

  @NonNull
  public final TextView tvScheduleMonth;

  @NonNull
  public final TextView tvScheduleToday;

  @NonNull
  public final TextView tvTitleBarContent;

  @NonNull
  public final MonthPager vpMonthPager;

  /**
   * Parameters after _localFieldCount follow the alphabetical order of the field names, not the
   * order of views in the layout. Several neighbours share a type, such as the four TextViews in a
   * row, so swapping two of them still compiles but wires the wrong view.
   */
  protected ActivityScMyClassScheduleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flNoCourseTip, RelativeLayout flScheduleRootLoadingMain,
      ImageButton ibTitleBarBack, ImageView ivScheduleCalendarLeft,
      ImageView ivScheduleCalendarRight, NestedScrollView nsvScheduleSv,
      RecyclerView rcyCourseList, RelativeLayout rlAppTitleMain, RelativeLayout rlCourseContainer,
      TextView tvScheduleDate, TextView tvScheduleMonth, TextView tvScheduleToday,
      TextView tvTitleBarContent, MonthPager vpMonthPager) {
    // Registers the root view and the count of observed local fields with ViewDataBinding before
    // any view field is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.flNoCourseTip = flNoCourseTip;
    this.flScheduleRootLoadingMain = flScheduleRootLoadingMain;
    this.ibTitleBarBack = ibTitleBarBack;
    this.ivScheduleCalendarLeft = ivScheduleCalendarLeft;
    this.ivScheduleCalendarRight = ivScheduleCalendarRight;
    this.nsvScheduleSv = nsvScheduleSv;
    this.rcyCourseList = rcyCourseList;
    this.rlAppTitleMain = rlAppTitleMain;
    this.rlCourseContainer = rlCourseContainer;
    this.tvScheduleDate = tvScheduleDate;
    this.tvScheduleMonth = tvScheduleMonth;
    this.tvScheduleToday = tvScheduleToday;
    this.tvTitleBarContent = tvTitleBarContent;
    this.vpMonthPager = vpMonthPager;
  }

  @NonNull
  public static ActivityScMyClassScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true the new layout is added to
    // root; with false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScMyClassScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScMyClassScheduleBinding>inflateInternal(inflater, R.layout.activity_sc_my_class_schedule, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScMyClassScheduleBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout is inflated detached, through the overload that passes a null
    // root and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScMyClassScheduleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScMyClassScheduleBinding>inflateInternal(inflater, R.layout.activity_sc_my_class_schedule, null, false, component);
  }

  public static ActivityScMyClassScheduleBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_sc_my_class_schedule layout, because the
    // cast below relies on the binding found for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScMyClassScheduleBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityScMyClassScheduleBinding)bind(component, view, R.layout.activity_sc_my_class_schedule);
  }
}
