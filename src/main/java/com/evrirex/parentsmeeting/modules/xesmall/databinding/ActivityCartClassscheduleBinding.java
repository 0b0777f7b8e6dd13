/*
 * Holds typed, final references to the views of the activity_cart_classschedule layout, so callers
 * don't need findViewById lookups. The static inflate methods create the layout and its binding
 * together, while bind attaches a binding to a view that already holds this layout. Overloads
 * without a component pass DataBindingUtil's default component. The constructor only stores the
 * views it receives; ActivityCartClassscheduleBindingImpl supplies them from the parsed layout.
 */
package com.evrirex.parentsmeeting.modules.xesmall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.ui.dataload.DataLoadView;

public abstract class ActivityCartClassscheduleBinding extends ViewDataBinding {
  /**
   * Each field is set once at construction, is never null, and refers to the view with the
   * matching id in the layout.
   */
  @NonNull
  public final FrameLayout flNoCourseTip;

  @NonNull
  public final RelativeLayout flScheduleRootLoadingMain;

  @NonNull
  public final View icdeAppTitleMain;

  @NonNull
  public final ImageView ivScheduleCalendarLeft;

  @NonNull
  public final ImageView ivScheduleCalendarRight;

  @NonNull
  public final DataLoadView mDataLoadView;

  @NonNull
  public final NestedScrollView nsvScheduleSv;

  @NonNull
  public final RecyclerView rcyCourseList;

  @NonNull
  public final LinearLayout rlMonthParent;

  @NonNull
  public final TextView tvConflictNotice;

  @NonNull
  public final TextView tvCourseNotice;

  @NonNull
  public final TextView tvScheduleMonth;

  /**
   * Arguments must come in the same order as the fields. Swapping two of the same type, such as
   * two of the three TextViews, would still compile but bind the wrong views.
   */
  protected ActivityCartClassscheduleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flNoCourseTip, RelativeLayout flScheduleRootLoadingMain, View icdeAppTitleMain,
      ImageView ivScheduleCalendarLeft, ImageView ivScheduleCalendarRight, DataLoadView mDataLoadView,
      NestedScrollView nsvScheduleSv, RecyclerView rcyCourseList, LinearLayout rlMonthParent, TextView tvConflictNotice,
      TextView tvCourseNotice, TextView tvScheduleMonth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flNoCourseTip = flNoCourseTip;
    this.flScheduleRootLoadingMain = flScheduleRootLoadingMain;
    this.icdeAppTitleMain = icdeAppTitleMain;
    this.ivScheduleCalendarLeft = ivScheduleCalendarLeft;
    this.ivScheduleCalendarRight = ivScheduleCalendarRight;
    this.mDataLoadView = mDataLoadView;
    this.nsvScheduleSv = nsvScheduleSv;
    this.rcyCourseList = rcyCourseList;
    this.rlMonthParent = rlMonthParent;
    this.tvConflictNotice = tvConflictNotice;
    this.tvCourseNotice = tvCourseNotice;
    this.tvScheduleMonth = tvScheduleMonth;
  }

  /**
   * When attachToRoot is true and root is non-null, the inflated layout is added to root. With a
   * null root, nothing is attached.
   */
  @NonNull
  public static ActivityCartClassscheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload that takes an explicit binding component. inflateInternal inflates the layout by its
   * id and returns the matching binding.
   */
  @Deprecated
  @NonNull
  public static ActivityCartClassscheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCartClassscheduleBinding>inflateInternal(inflater, R.layout.activity_cart_classschedule, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and attaches nothing, so the caller must add getRoot() to the view
   * tree.
   */
  @NonNull
  public static ActivityCartClassscheduleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityCartClassscheduleBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCartClassscheduleBinding>inflateInternal(inflater, R.layout.activity_cart_classschedule, null, false, component);
  }

  /**
   * The view must be the root of an inflated activity_cart_classschedule layout, because the
   * binding is looked up by this layout id.
   */
  public static ActivityCartClassscheduleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCartClassscheduleBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityCartClassscheduleBinding)bind(component, view, R.layout.activity_cart_classschedule);
  }
}
