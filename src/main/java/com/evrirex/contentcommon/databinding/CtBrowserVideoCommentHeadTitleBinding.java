/*
 * Abstract binding for the comment list's title row layout, exposing the root RelativeLayout as a
 * field. Every inflate and bind factory ends in ViewDataBinding with
 * R.layout.ct_browser_video_comment_head_title, and the concrete binding is picked from that
 * layout id. The short forms pass DataBindingUtil's default component, and the forms that take a
 * component are deprecated.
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

import com.evrirex.contentcommon.R;

/**
 * The comment list's title row (title, count and sort), included by the image-text and moment
 * headers and by their pages as the suspended title.
 */
public abstract class CtBrowserVideoCommentHeadTitleBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlCenterVideoCommentTitle;

  protected CtBrowserVideoCommentHeadTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout rlCenterVideoCommentTitle) {
    // _localFieldCount is the number of observed fields the subclass tracks; the Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlCenterVideoCommentTitle = rlCenterVideoCommentTitle;
  }

  @NonNull
  public static CtBrowserVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtBrowserVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout into root, attaching it only when attachToRoot is true, and returns its
    // binding.
    return ViewDataBinding.<CtBrowserVideoCommentHeadTitleBinding>inflateInternal(inflater, R.layout.ct_browser_video_comment_head_title, root, attachToRoot, component);
  }

  /**
   * Wraps a view already inflated from this layout instead of inflating a new one.
   */
  public static CtBrowserVideoCommentHeadTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtBrowserVideoCommentHeadTitleBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from the title row layout.
    return (CtBrowserVideoCommentHeadTitleBinding)bind(component, view, R.layout.ct_browser_video_comment_head_title);
  }
}
