/*
 * Typed handle for the ct_literacy_activity_detail layout. It holds nineteen views as final
 * fields: an app bar and coordinator, a refresh container with a comment list, two video frames
 * with a video view and its own page-state layout, a sticky title row with back and image views, a
 * comment entry row, and a general page-state layout. The views are supplied once through the
 * constructor, and callers reach them after inflating the layout or binding an existing view. The
 * overloads without a component supply DataBindingUtil's default component and delegate to the
 * deprecated overloads, which pass the layout id to ViewDataBinding.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.view.CtLiteracyShowAllCourseView;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.CtVideoPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.literacyclass.ui.widget.XESVideoView2;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;

public abstract class CtLiteracyActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout ablTitle;

  @NonNull
  public final CoordinatorLayout cdtl;

  @NonNull
  public final CtLiteracyShowAllCourseView ctLiteracyShowAllView;

  /**
   * fakePlaceHolder is typed only as View, so callers must cast it before using any
   * subclass-specific behaviour.
   */
  @NonNull
  public final View fakePlaceHolder;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final FrameLayout flVideoPorContainer;

  @NonNull
  public final ImageView ivRlStayBack;

  @NonNull
  public final ImageView ivStayTitleImg;

  @NonNull
  public final CtPageStateLayout pageStateLayout;

  @NonNull
  public final SmartRefreshLayout pullRefresh;

  @NonNull
  public final RelativeLayout rlParent;

  @NonNull
  public final RelativeLayout rlStayTitle;

  @NonNull
  public final RelativeLayout rlStayTitleContainer;

  @NonNull
  public final RelativeLayout rlWriteComment;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final TextView tvStayTitleContent;

  /**
   * The comment input is declared as an EditText, even though its name suggests a TextView.
   */
  @NonNull
  public final EditText tvWriteComment;

  @NonNull
  public final CtVideoPageStateLayout videoPageStateLayout;

  @NonNull
  public final XESVideoView2 vvCourseDetailBannerVideo;

  /**
   * Arguments are assigned strictly by position. Several neighbours share a type: four
   * RelativeLayouts, two FrameLayouts and two ImageViews. Swapping two of them would still compile
   * but would wire the wrong views, so the subclass must pass them in exactly this order.
   */
  protected CtLiteracyActivityDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout ablTitle, CoordinatorLayout cdtl,
      CtLiteracyShowAllCourseView ctLiteracyShowAllView, View fakePlaceHolder,
      FrameLayout flVideoContainer, FrameLayout flVideoPorContainer, ImageView ivRlStayBack,
      ImageView ivStayTitleImg, CtPageStateLayout pageStateLayout, SmartRefreshLayout pullRefresh,
      RelativeLayout rlParent, RelativeLayout rlStayTitle, RelativeLayout rlStayTitleContainer,
      RelativeLayout rlWriteComment, RecyclerView rvComment, TextView tvStayTitleContent,
      EditText tvWriteComment, CtVideoPageStateLayout videoPageStateLayout,
      XESVideoView2 vvCourseDetailBannerVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ablTitle = ablTitle;
    this.cdtl = cdtl;
    this.ctLiteracyShowAllView = ctLiteracyShowAllView;
    this.fakePlaceHolder = fakePlaceHolder;
    this.flVideoContainer = flVideoContainer;
    this.flVideoPorContainer = flVideoPorContainer;
    this.ivRlStayBack = ivRlStayBack;
    this.ivStayTitleImg = ivStayTitleImg;
    this.pageStateLayout = pageStateLayout;
    this.pullRefresh = pullRefresh;
    this.rlParent = rlParent;
    this.rlStayTitle = rlStayTitle;
    this.rlStayTitleContainer = rlStayTitleContainer;
    this.rlWriteComment = rlWriteComment;
    this.rvComment = rvComment;
    this.tvStayTitleContent = tvStayTitleContent;
    this.tvWriteComment = tvWriteComment;
    this.videoPageStateLayout = videoPageStateLayout;
    this.vvCourseDetailBannerVideo = vvCourseDetailBannerVideo;
  }

  @NonNull
  public static CtLiteracyActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtLiteracyActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both parent and attachToRoot are forwarded to the inflation of ct_literacy_activity_detail.
    // With attachToRoot true, the new hierarchy is added to root.
    return ViewDataBinding.<CtLiteracyActivityDetailBinding>inflateInternal(inflater, R.layout.ct_literacy_activity_detail, root, attachToRoot, component);
  }

  @NonNull
  public static CtLiteracyActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtLiteracyActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller has to place the returned root view.
    return ViewDataBinding.<CtLiteracyActivityDetailBinding>inflateInternal(inflater, R.layout.ct_literacy_activity_detail, null, false, component);
  }

  public static CtLiteracyActivityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtLiteracyActivityDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps a view inflated from this layout id and casts the binding the library returns to this
    // type.
    return (CtLiteracyActivityDetailBinding)bind(component, view, R.layout.ct_literacy_activity_detail);
  }
}
