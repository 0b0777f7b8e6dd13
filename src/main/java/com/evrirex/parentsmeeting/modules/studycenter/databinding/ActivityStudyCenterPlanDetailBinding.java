/*
 * Gives typed access to twenty-four views of the activity_study_center_plan_detail layout, among
 * them a back area and task title, a loading panel, a SmartRefreshLayout, and a RecyclerView, with
 * the rest grouped into linear and relative layouts and text and image views. Callers obtain it
 * through the static inflate methods or through bind on an existing view, and both routes go
 * through ViewDataBinding with this layout's resource id. A subclass finds the views and passes
 * them to the protected constructor, which stores each one in a final field.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.widget.CornerImageView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class ActivityStudyCenterPlanDetailBinding extends ViewDataBinding {
  /**
   * Typed as CornerImageView rather than ImageView, so the view found for this field must be of
   * that class.
   */
  @NonNull
  public final CornerImageView ivPlandetialMetadataContentBackground;

  @NonNull
  public final ImageView ivPlandetialMetadataContentIcon;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llPlanDetailRoot;

  @NonNull
  public final LinearLayout llPlandetailCourseinfo;

  @NonNull
  public final LinearLayout llPlandetailDate;

  @NonNull
  public final LinearLayout llPlandetialCourseOthers;

  @NonNull
  public final LinearLayout llPlandetialLiveTask;

  @NonNull
  public final SmartRefreshLayout pullRefresh;

  @NonNull
  public final RelativeLayout rlBack;

  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RelativeLayout rlPlandetialCourseExercise;

  /**
   * Despite the rl prefix, this field is a TextView, and the constructor takes it as one; code
   * that treats it as a RelativeLayout will not compile.
   */
  @NonNull
  public final TextView rlPlandetialCourseExerciseTitle;

  @NonNull
  public final RelativeLayout rlPlandetialLiveTaskLayout;

  @NonNull
  public final RelativeLayout rlPlandetialMetadataContent;

  @NonNull
  public final RelativeLayout rlPlandetialMetadataLayout;

  @NonNull
  public final RecyclerView rvPlandetialCourseExerciseContent;

  @NonNull
  public final TextView tvPlandetailTeacherName;

  @NonNull
  public final TextView tvPlandetailTip;

  @NonNull
  public final TextView tvPlandetailTitle;

  @NonNull
  public final TextView tvPlandetialLiveTaskTitle;

  @NonNull
  public final TextView tvPlandetialMetadataContentTotal;

  @NonNull
  public final TextView tvPlandetialMetadataTitle;

  @NonNull
  public final TextView tvTask;

  /**
   * Parameters follow the case-sensitive alphabetical order of the field names. That is why
   * llPlanDetailRoot comes before llPlandetailCourseinfo (uppercase D before lowercase d), and
   * tvPlandetailTitle before tvPlandetialLiveTaskTitle. Long same-typed runs, such as the six
   * LinearLayouts and the final seven TextViews, mean a swapped argument compiles but binds the
   * wrong view.
   */
  protected ActivityStudyCenterPlanDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CornerImageView ivPlandetialMetadataContentBackground,
      ImageView ivPlandetialMetadataContentIcon, LinearLayout llContent,
      LinearLayout llPlanDetailRoot, LinearLayout llPlandetailCourseinfo,
      LinearLayout llPlandetailDate, LinearLayout llPlandetialCourseOthers,
      LinearLayout llPlandetialLiveTask, SmartRefreshLayout pullRefresh, RelativeLayout rlBack,
      RelativeLayout rlLoading, RelativeLayout rlPlandetialCourseExercise,
      TextView rlPlandetialCourseExerciseTitle, RelativeLayout rlPlandetialLiveTaskLayout,
      RelativeLayout rlPlandetialMetadataContent, RelativeLayout rlPlandetialMetadataLayout,
      RecyclerView rvPlandetialCourseExerciseContent, TextView tvPlandetailTeacherName,
      TextView tvPlandetailTip, TextView tvPlandetailTitle, TextView tvPlandetialLiveTaskTitle,
      TextView tvPlandetialMetadataContentTotal, TextView tvPlandetialMetadataTitle,
      TextView tvTask) {
    // Registers the root and the observed-field count with ViewDataBinding before any view field
    // is stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivPlandetialMetadataContentBackground = ivPlandetialMetadataContentBackground;
    this.ivPlandetialMetadataContentIcon = ivPlandetialMetadataContentIcon;
    this.llContent = llContent;
    this.llPlanDetailRoot = llPlanDetailRoot;
    this.llPlandetailCourseinfo = llPlandetailCourseinfo;
    this.llPlandetailDate = llPlandetailDate;
    this.llPlandetialCourseOthers = llPlandetialCourseOthers;
    this.llPlandetialLiveTask = llPlandetialLiveTask;
    this.pullRefresh = pullRefresh;
    this.rlBack = rlBack;
    this.rlLoading = rlLoading;
    this.rlPlandetialCourseExercise = rlPlandetialCourseExercise;
    this.rlPlandetialCourseExerciseTitle = rlPlandetialCourseExerciseTitle;
    this.rlPlandetialLiveTaskLayout = rlPlandetialLiveTaskLayout;
    this.rlPlandetialMetadataContent = rlPlandetialMetadataContent;
    this.rlPlandetialMetadataLayout = rlPlandetialMetadataLayout;
    this.rvPlandetialCourseExerciseContent = rvPlandetialCourseExerciseContent;
    this.tvPlandetailTeacherName = tvPlandetailTeacherName;
    this.tvPlandetailTip = tvPlandetailTip;
    this.tvPlandetailTitle = tvPlandetailTitle;
    this.tvPlandetialLiveTaskTitle = tvPlandetialLiveTaskTitle;
    this.tvPlandetialMetadataContentTotal = tvPlandetialMetadataContentTotal;
    this.tvPlandetialMetadataTitle = tvPlandetialMetadataTitle;
    this.tvTask = tvTask;
  }

  @NonNull
  public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. With attachToRoot true the inflated layout is added
    // to root; with false, root only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Root-aware inflation ends here, passing this layout's id so that inflateInternal builds the
    // binding registered for that layout.
    return ViewDataBinding.<ActivityStudyCenterPlanDetailBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityStudyCenterPlanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the result is attached to no parent and the caller must add
    // its root view itself.
    return ViewDataBinding.<ActivityStudyCenterPlanDetailBinding>inflateInternal(inflater, R.layout.activity_study_center_plan_detail, null, false, component);
  }

  public static ActivityStudyCenterPlanDetailBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_study_center_plan_detail layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityStudyCenterPlanDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding by this layout's id and casts it, so the result depends on the view
    // coming from this layout.
    return (ActivityStudyCenterPlanDetailBinding)bind(component, view, R.layout.activity_study_center_plan_detail);
  }
}
