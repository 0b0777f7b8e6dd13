/*
 * Typed access to the views of the activity_moments_detail layout: one final field per view with
 * an id, plus the binding of an included comment-title layout and a stub proxy for the error view.
 * Every inflate and bind overload ends in ViewDataBinding's inflateInternal or bind with this
 * layout, using the default binding component when none is given. A concrete subclass looks the
 * views up and hands them to the protected constructor.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.google.android.material.appbar.AppBarLayout;
import com.evrirex.contentcommon.comment.CommentView;
import com.evrirex.contentcommon.comment.view.BrowserBottomToolboxView;
import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;
import com.evrirex.contentcommon.databinding.CtBrowserVideoCommentHeadTitleBinding;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.title.NormalShareTitleBar;
import com.evrirex.ui.dataload.DataLoadView;

public abstract class ActivityMomentsDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout ablMoments;

  @NonNull
  public final CommentView centerViewComment;

  /**
   * This is the binding of an included layout rather than a view, so its own views are reached
   * through it.
   */
  @NonNull
  public final CtBrowserVideoCommentHeadTitleBinding includeTopCommentTitle;

  @NonNull
  public final DataLoadView momentsDetailLoadView;

  @NonNull
  public final NormalShareTitleBar momentsDetailsCollTitlebar;

  @NonNull
  public final BrowserBottomToolboxView momentsToolbarBtv;

  @NonNull
  public final CtVideoCommentDetailView momentsVideoCommentDetail;

  @NonNull
  public final CommentBubbleView vsCommentBubble;

  /**
   * Wrapped in ViewStubProxy because the error view is a ViewStub that exists only once inflated.
   * Until then the proxy's binding is null.
   */
  @NonNull
  public final ViewStubProxy vsErrorRoot;

  protected ActivityMomentsDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout ablMoments, CommentView centerViewComment,
      CtBrowserVideoCommentHeadTitleBinding includeTopCommentTitle, DataLoadView momentsDetailLoadView,
      NormalShareTitleBar momentsDetailsCollTitlebar, BrowserBottomToolboxView momentsToolbarBtv,
      CtVideoCommentDetailView momentsVideoCommentDetail, CommentBubbleView vsCommentBubble,
      ViewStubProxy vsErrorRoot) {
    // _localFieldCount tells the base class how many observed fields to track for change
    // callbacks.
    super(_bindingComponent, _root, _localFieldCount);
    this.ablMoments = ablMoments;
    this.centerViewComment = centerViewComment;
    this.includeTopCommentTitle = includeTopCommentTitle;
    // Registers the include as a child, so rebind requests from the included binding are routed
    // through this one.
    setContainedBinding(this.includeTopCommentTitle);
    this.momentsDetailLoadView = momentsDetailLoadView;
    this.momentsDetailsCollTitlebar = momentsDetailsCollTitlebar;
    this.momentsToolbarBtv = momentsToolbarBtv;
    this.momentsVideoCommentDetail = momentsVideoCommentDetail;
    this.vsCommentBubble = vsCommentBubble;
    this.vsErrorRoot = vsErrorRoot;
  }

  /**
   * attachToRoot follows LayoutInflater: true adds the inflated root to root, while false only
   * uses root for layout params.
   */
  @NonNull
  public static ActivityMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMomentsDetailBinding>inflateInternal(inflater, R.layout.activity_moments_detail, root, attachToRoot, component);
  }

  /**
   * Same as inflating with a null parent and attachToRoot false, so the root gets no parent layout
   * params.
   */
  @NonNull
  public static ActivityMomentsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMomentsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMomentsDetailBinding>inflateInternal(inflater, R.layout.activity_moments_detail, null, false, component);
  }

  /**
   * Wraps a view already inflated from activity_moments_detail; the binding is resolved by that
   * layout id, so the view must come from this layout.
   */
  public static ActivityMomentsDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMomentsDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMomentsDetailBinding)bind(component, view, R.layout.activity_moments_detail);
  }
}
