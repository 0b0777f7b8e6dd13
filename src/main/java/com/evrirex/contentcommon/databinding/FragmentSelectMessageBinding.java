/*
 * Gives typed access to the views of R.layout.fragment_select_message. The concrete subclass
 * passes the found views into the protected constructor, and callers get an instance through
 * inflate, for a new view tree, or bind, for one that is already inflated. Both use the default
 * data-binding component.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.contentcommon.R;

/**
 * Binding for R.layout.fragment_select_message: the course's picked messages, their count, the write button and the all-messages link.
 */
public abstract class FragmentSelectMessageBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgWriteComment;

  /**
   * Holds the layout's root view, as FragmentSelectMessageBindingImpl passes binding slot 0 here.
   */
  @NonNull
  public final RelativeLayout rlLoading;

  @NonNull
  public final RecyclerView rvComment;

  @NonNull
  public final TextView tvAllComment;

  @NonNull
  public final TextView tvMessageCount;

  /**
   * Each view field is final and is set once here. The views must match the layout's types, or the
   * subclass's casts fail.
   */
  protected FragmentSelectMessageBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgWriteComment, RelativeLayout rlLoading, RecyclerView rvComment, TextView tvAllComment, TextView tvMessageCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgWriteComment = imgWriteComment;
    this.rlLoading = rlLoading;
    this.rvComment = rvComment;
    this.tvAllComment = tvAllComment;
    this.tvMessageCount = tvMessageCount;
  }

  @NonNull
  public static FragmentSelectMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout under root, attaching only when attachToRoot is true, and returns the
    // binding that was created for it.
    return ViewDataBinding.<FragmentSelectMessageBinding>inflateInternal(inflater, R.layout.fragment_select_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentSelectMessageBinding bind(@NonNull View view) {
    // Binds a view tree that was already inflated from this layout. The cast assumes the view came
    // from R.layout.fragment_select_message.
    return (FragmentSelectMessageBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_select_message);
  }
}
