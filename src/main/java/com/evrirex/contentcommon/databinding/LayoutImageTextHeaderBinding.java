/*
 * Declares the handles for a header that holds a web view, a divider, a vote view and an included
 * title layout, plus the static ways to inflate or bind it. The title is held as its own binding
 * object rather than a view. The constructor registers the title as a contained binding so the
 * concrete subclass can drive it along with this one. Every inflate and bind overload resolves to
 * R.layout.layout_image_text_header.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.view.CtCommentVoteView;
import com.evrirex.lib.corebrowser.view.XesWebView;

public abstract class LayoutImageTextHeaderBinding extends ViewDataBinding {
  @NonNull
  public final CtCommentVoteView browserCommentVoteView;

  /**
   * This is the binding for the included title layout, and its views are reached through this
   * object.
   */
  @NonNull
  public final CtBrowserVideoCommentHeadTitleBinding browserVideoTitle;

  @NonNull
  public final View viewCommentDivider;

  @NonNull
  public final XesWebView wvCommentBrowser;

  protected LayoutImageTextHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CtCommentVoteView browserCommentVoteView,
      CtBrowserVideoCommentHeadTitleBinding browserVideoTitle, View viewCommentDivider,
      XesWebView wvCommentBrowser) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browserCommentVoteView = browserCommentVoteView;
    this.browserVideoTitle = browserVideoTitle;
    // Makes this binding the parent of the included one, which the subclass then invalidates,
    // checks and executes together with its own flags.
    setContainedBinding(this.browserVideoTitle);
    this.viewCommentDivider = viewCommentDivider;
    this.wvCommentBrowser = wvCommentBrowser;
  }

  @NonNull
  public static LayoutImageTextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a component use DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutImageTextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutImageTextHeaderBinding>inflateInternal(inflater, R.layout.layout_image_text_header, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutImageTextHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutImageTextHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the header is returned unattached.
    return ViewDataBinding.<LayoutImageTextHeaderBinding>inflateInternal(inflater, R.layout.layout_image_text_header, null, false, component);
  }

  public static LayoutImageTextHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutImageTextHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root inflated from layout_image_text_header. The result is cast from
    // the general binding type.
    return (LayoutImageTextHeaderBinding)bind(component, view, R.layout.layout_image_text_header);
  }
}
