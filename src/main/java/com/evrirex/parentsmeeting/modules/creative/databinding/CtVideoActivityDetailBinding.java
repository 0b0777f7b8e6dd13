/*
 * Holds typed references to the views of the ct_video_activity_detail layout that a caller needs.
 * It also holds the bindings of two included layouts and proxies for two view stubs. Callers get
 * an instance through the static inflate or bind methods, which pass the layout id to the data
 * binding library. The library creates the concrete subclass, which maps the view tree and passes
 * each view into the protected constructor. Every reference is final and set once, so this type
 * only exposes views, while rebinding work lives in the subclass.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.parentsmeeting.modules.creative.R;
import com.evrirex.parentsmeeting.modules.creative.common.widget.pageState.CtPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtLiteracyShowAllCourseView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.view.CtVideoExercisesView;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.CtVideoPageStateLayout;
import com.evrirex.parentsmeeting.modules.creative.videodetail.ui.widget.playerwrapper.CommentObserverVideoView;

/**
 * Abstract with a protected constructor, so instances come from a subclass such as
 * CtVideoActivityDetailBindingImpl that performs the view lookup; callers should hold this type.
 */
public abstract class CtVideoActivityDetailBinding extends ViewDataBinding {
  @NonNull
  public final CommentBubbleView bubbleVideoComment;

  @NonNull
  public final RelativeLayout creativeRlParent;

  @NonNull
  public final RelativeLayout creativeRlStayTitle;

  @NonNull
  public final RelativeLayout creativeRlVideoTitle;

  @NonNull
  public final ImageView creativeVideoDetailBack;

  @NonNull
  public final ImageView creativeVideoDetailBackTemp;

  @NonNull
  public final CtLiteracyShowAllCourseView ctLiteracyShowAllView;

  @NonNull
  public final FrameLayout flVerticalVideoAttention;

  @NonNull
  public final RelativeLayout flVerticalVideoFullScreen;

  @NonNull
  public final FrameLayout flVideoContainer;

  @NonNull
  public final RelativeLayout icdeAppTitleMain;

  /**
   * A nested binding for an included layout, not a view: its own views are reached through its
   * fields, and its pending bindings run during this binding's pass.
   */
  @NonNull
  public final CtVideoCourseDetailCommentBinding includeCtVideoCourseDetailComment;

  @NonNull
  public final ImageView ivRlStayBack;

  @NonNull
  public final ImageView ivStayTitleImg;

  @NonNull
  public final ImageView ivTopWindowVideoBackground;

  @NonNull
  public final FrameLayout layoutCustom;

  /**
   * Also a nested binding for an included layout, so title views are reached through its fields
   * rather than directly from this binding.
   */
  @NonNull
  public final CtVideoCommentHeadTitleBinding layoutVideoCommentTitle;

  @NonNull
  public final CtPageStateLayout pageStateLayout;

  @NonNull
  public final RelativeLayout rlLeftContent;

  @NonNull
  public final RelativeLayout rlRightContent;

  @NonNull
  public final RelativeLayout rlStayTitleContainer;

  @NonNull
  public final CtVideoCommentDetailView rlVideoCommentDetail;

  @NonNull
  public final CtVideoExercisesView rlVideoDetailExer;

  @NonNull
  public final RecyclerView rvComment;

  /**
   * A proxy over a ViewStub: the inflated view and any binding for it exist only after the stub is
   * inflated, so getBinding() stays null until then.
   */
  @NonNull
  public final ViewStubProxy stubTitleBarLeft;

  @NonNull
  public final ViewStubProxy stubTitleBarRight;

  @NonNull
  public final TextView tvStayTitleContent;

  @NonNull
  public final TextView tvVideoName;

  @NonNull
  public final View vIncludeAppTitleMainLine;

  @NonNull
  public final CtVideoPageStateLayout videoPageStateLayout;

  @NonNull
  public final CommentObserverVideoView vvTopWindowVideoViewPlayer;

  /**
   * Views arrive in the same order as the fields; _localFieldCount is how many observable local
   * fields the subclass tracks, which is two in CtVideoActivityDetailBindingImpl, one for each
   * included binding.
   */
  protected CtVideoActivityDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CommentBubbleView bubbleVideoComment, RelativeLayout creativeRlParent,
      RelativeLayout creativeRlStayTitle, RelativeLayout creativeRlVideoTitle,
      ImageView creativeVideoDetailBack, ImageView creativeVideoDetailBackTemp,
      CtLiteracyShowAllCourseView ctLiteracyShowAllView, FrameLayout flVerticalVideoAttention,
      RelativeLayout flVerticalVideoFullScreen, FrameLayout flVideoContainer,
      RelativeLayout icdeAppTitleMain,
      CtVideoCourseDetailCommentBinding includeCtVideoCourseDetailComment, ImageView ivRlStayBack,
      ImageView ivStayTitleImg, ImageView ivTopWindowVideoBackground, FrameLayout layoutCustom,
      CtVideoCommentHeadTitleBinding layoutVideoCommentTitle, CtPageStateLayout pageStateLayout,
      RelativeLayout rlLeftContent, RelativeLayout rlRightContent,
      RelativeLayout rlStayTitleContainer, CtVideoCommentDetailView rlVideoCommentDetail,
      CtVideoExercisesView rlVideoDetailExer, RecyclerView rvComment,
      ViewStubProxy stubTitleBarLeft, ViewStubProxy stubTitleBarRight, TextView tvStayTitleContent,
      TextView tvVideoName, View vIncludeAppTitleMainLine,
      CtVideoPageStateLayout videoPageStateLayout,
      CommentObserverVideoView vvTopWindowVideoViewPlayer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleVideoComment = bubbleVideoComment;
    this.creativeRlParent = creativeRlParent;
    this.creativeRlStayTitle = creativeRlStayTitle;
    this.creativeRlVideoTitle = creativeRlVideoTitle;
    this.creativeVideoDetailBack = creativeVideoDetailBack;
    this.creativeVideoDetailBackTemp = creativeVideoDetailBackTemp;
    this.ctLiteracyShowAllView = ctLiteracyShowAllView;
    this.flVerticalVideoAttention = flVerticalVideoAttention;
    this.flVerticalVideoFullScreen = flVerticalVideoFullScreen;
    this.flVideoContainer = flVideoContainer;
    this.icdeAppTitleMain = icdeAppTitleMain;
    this.includeCtVideoCourseDetailComment = includeCtVideoCourseDetailComment;
    // Registers this binding as the container of the included binding, so a rebind requested by
    // that child is passed up to this one and handled in its pass.
    setContainedBinding(this.includeCtVideoCourseDetailComment);
    this.ivRlStayBack = ivRlStayBack;
    this.ivStayTitleImg = ivStayTitleImg;
    this.ivTopWindowVideoBackground = ivTopWindowVideoBackground;
    this.layoutCustom = layoutCustom;
    this.layoutVideoCommentTitle = layoutVideoCommentTitle;
    // Same registration for the title include; without it that child would schedule its own passes
    // apart from this binding.
    setContainedBinding(this.layoutVideoCommentTitle);
    this.pageStateLayout = pageStateLayout;
    this.rlLeftContent = rlLeftContent;
    this.rlRightContent = rlRightContent;
    this.rlStayTitleContainer = rlStayTitleContainer;
    this.rlVideoCommentDetail = rlVideoCommentDetail;
    this.rlVideoDetailExer = rlVideoDetailExer;
    this.rvComment = rvComment;
    this.stubTitleBarLeft = stubTitleBarLeft;
    this.stubTitleBarRight = stubTitleBarRight;
    this.tvStayTitleContent = tvStayTitleContent;
    this.tvVideoName = tvVideoName;
    this.vIncludeAppTitleMainLine = vIncludeAppTitleMainLine;
    this.videoPageStateLayout = videoPageStateLayout;
    this.vvTopWindowVideoViewPlayer = vvTopWindowVideoViewPlayer;
  }

  /**
   * Inflates the layout under root with the default binding component; with attachToRoot false,
   * root only supplies layout parameters, as with LayoutInflater.
   */
  @NonNull
  public static CtVideoActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtVideoActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout id and returns the binding it created for the root view,
    // handing it the given component.
    return ViewDataBinding.<CtVideoActivityDetailBinding>inflateInternal(inflater, R.layout.ct_video_activity_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container until it is
   * added to one.
   */
  @NonNull
  public static CtVideoActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtVideoActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with a null parent and attachToRoot false, using the supplied component.
    return ViewDataBinding.<CtVideoActivityDetailBinding>inflateInternal(inflater, R.layout.ct_video_activity_detail, null, false, component);
  }

  /**
   * Wraps an existing view instead of inflating; the view must be the root of
   * ct_video_activity_detail, because the library chooses the binding by layout id.
   */
  public static CtVideoActivityDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtVideoActivityDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the library returns the binding it creates for this layout id.
    return (CtVideoActivityDetailBinding)bind(component, view, R.layout.ct_video_activity_detail);
  }
}
