/*
 * Holds typed references to the views of the activity_image_text layout: a frame container, a
 * progress bar, image, button and text views, several layouts, and custom comment and toolbox
 * views. One field is an included layout's own binding rather than a view, and the constructor
 * registers it as contained; the other fields are plain assignments. Of the static inflate and
 * bind overloads, those without a component pass DataBindingUtil's default one. The deprecated
 * ones call ViewDataBinding with the activity_image_text layout id.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.CommentView;
import com.evrirex.contentcommon.comment.view.BrowserBottomToolboxView;
import com.evrirex.contentcommon.comment.view.CommentBubbleView;
import com.evrirex.contentcommon.comment.view.CtVideoCommentDetailView;

/**
 * Abstract; each field is final and filled once by the subclass that resolves the views.
 */
public abstract class ActivityImageTextBinding extends ViewDataBinding {
  /**
   * Binding of an included layout, not a view; the views inside are reached through its own
   * fields.
   */
  @NonNull
  public final CtBrowserVideoCommentHeadTitleBinding browserSuspendVideoTitle;

  @NonNull
  public final CommentView browserViewComment;

  @NonNull
  public final ImageView btnBrowerRightIcon;

  @NonNull
  public final Button btnBrowserErrorRefresh;

  @NonNull
  public final CommentBubbleView bubbleTextComment;

  @NonNull
  public final BrowserBottomToolboxView commentBottomView;

  @NonNull
  public final FrameLayout flWebviewContainer;

  /**
   * Typed only as View, so callers must cast to use anything more specific.
   */
  @NonNull
  public final View icdeAppTitleMain;

  @NonNull
  public final ImageView ivBrowserNetStatus;

  @NonNull
  public final LinearLayout llBrowserNetStatus;

  @NonNull
  public final RelativeLayout llRootBrowser;

  @NonNull
  public final ProgressBar probarBrowserLoading;

  @NonNull
  public final RelativeLayout rlTitleBrowswer;

  @NonNull
  public final CtVideoCommentDetailView rlVideoCommentDetail;

  @NonNull
  public final TextView tvImageTextStatusContent;

  /**
   * Parameters follow the alphabetical order of the field names; since several share a type, such
   * as two ImageView and two RelativeLayout ones, the subclass must pass them in exactly this
   * order.
   */
  protected ActivityImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CtBrowserVideoCommentHeadTitleBinding browserSuspendVideoTitle, CommentView browserViewComment,
      ImageView btnBrowerRightIcon, Button btnBrowserErrorRefresh,
      CommentBubbleView bubbleTextComment, BrowserBottomToolboxView commentBottomView,
      FrameLayout flWebviewContainer, View icdeAppTitleMain, ImageView ivBrowserNetStatus,
      LinearLayout llBrowserNetStatus, RelativeLayout llRootBrowser,
      ProgressBar probarBrowserLoading, RelativeLayout rlTitleBrowswer,
      CtVideoCommentDetailView rlVideoCommentDetail, TextView tvImageTextStatusContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browserSuspendVideoTitle = browserSuspendVideoTitle;
    // Marks the included binding as contained in this one, as ViewDataBinding expects for included
    // layouts.
    setContainedBinding(this.browserSuspendVideoTitle);
    this.browserViewComment = browserViewComment;
    this.btnBrowerRightIcon = btnBrowerRightIcon;
    this.btnBrowserErrorRefresh = btnBrowserErrorRefresh;
    this.bubbleTextComment = bubbleTextComment;
    this.commentBottomView = commentBottomView;
    this.flWebviewContainer = flWebviewContainer;
    this.icdeAppTitleMain = icdeAppTitleMain;
    this.ivBrowserNetStatus = ivBrowserNetStatus;
    this.llBrowserNetStatus = llBrowserNetStatus;
    this.llRootBrowser = llRootBrowser;
    this.probarBrowserLoading = probarBrowserLoading;
    this.rlTitleBrowswer = rlTitleBrowswer;
    this.rlVideoCommentDetail = rlVideoCommentDetail;
    this.tvImageTextStatusContent = tvImageTextStatusContent;
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null; attachToRoot decides whether the new tree is added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityImageTextBinding>inflateInternal(inflater, R.layout.activity_image_text, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ActivityImageTextBinding>inflateInternal(inflater, R.layout.activity_image_text, null, false, component);
  }

  public static ActivityImageTextBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityImageTextBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of an activity_image_text layout; the generic result is cast to this
    // type.
    return (ActivityImageTextBinding)bind(component, view, R.layout.activity_image_text);
  }
}
