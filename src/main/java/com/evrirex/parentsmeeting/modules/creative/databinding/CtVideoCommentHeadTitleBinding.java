/*
 * Exposes the views of the ct_video_comment_head_title layout, which the video detail binding
 * includes as layoutVideoCommentTitle. The static methods either inflate the layout or wrap an
 * existing root through the data binding library. The library creates the concrete subclass and
 * supplies the views to the protected constructor, after which the fields stay fixed.
 */
package com.evrirex.parentsmeeting.modules.creative.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.creative.R;

public abstract class CtVideoCommentHeadTitleBinding extends ViewDataBinding {
  @NonNull
  public final TextView creativeVideoCommentTitle;

  @NonNull
  public final TextView creativeVideoCommentTitleNum;

  @NonNull
  public final LinearLayout llCommentSort;

  /**
   * The root view of this layout, which the subclass takes from slot 0.
   */
  @NonNull
  public final RelativeLayout rlVideoCommentTitle;

  @NonNull
  public final TextView tvCommentSortTitle;

  /**
   * Views arrive in field order; the subclass passes zero local fields because it observes
   * nothing.
   */
  protected CtVideoCommentHeadTitleBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView creativeVideoCommentTitle, TextView creativeVideoCommentTitleNum,
      LinearLayout llCommentSort, RelativeLayout rlVideoCommentTitle, TextView tvCommentSortTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.creativeVideoCommentTitle = creativeVideoCommentTitle;
    this.creativeVideoCommentTitleNum = creativeVideoCommentTitleNum;
    this.llCommentSort = llCommentSort;
    this.rlVideoCommentTitle = rlVideoCommentTitle;
    this.tvCommentSortTitle = tvCommentSortTitle;
  }

  /**
   * Inflates under root using the default component; attachToRoot decides whether the result is
   * added to root or only gets its layout parameters.
   */
  @NonNull
  public static CtVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates the layout id and returns the binding made for its root.
    return ViewDataBinding.<CtVideoCommentHeadTitleBinding>inflateInternal(inflater, R.layout.ct_video_comment_head_title, root, attachToRoot, component);
  }

  @NonNull
  public static CtVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static CtVideoCommentHeadTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CtVideoCommentHeadTitleBinding>inflateInternal(inflater, R.layout.ct_video_comment_head_title, null, false, component);
  }

  /**
   * Binds an already inflated view, which must be this layout's root, because the library picks
   * the binding class by layout id.
   */
  public static CtVideoCommentHeadTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CtVideoCommentHeadTitleBinding bind(@NonNull View view, @Nullable Object component) {
    return (CtVideoCommentHeadTitleBinding)bind(component, view, R.layout.ct_video_comment_head_title);
  }
}
