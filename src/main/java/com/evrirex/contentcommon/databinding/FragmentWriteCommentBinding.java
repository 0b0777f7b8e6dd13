/*
 * Gives typed access to the views of R.layout.fragment_write_comment: the input, the send button
 * with its shadow wrapper, a loading container and an empty view. A subclass supplies the found
 * views to the protected constructor. Callers obtain an instance through inflate for a new tree,
 * or through bind for a tree that is already inflated. Both go through the default data-binding
 * component.
 */
package com.evrirex.contentcommon.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.contentcommon.R;
import com.evrirex.contentcommon.comment.dialog.view.ShadowLayout;

/**
 * Binding for R.layout.fragment_write_comment: the message board's input, its send button in a shadow
 * and the empty area above that closes the dialog.
 */
public abstract class FragmentWriteCommentBinding extends ViewDataBinding {
  @NonNull
  public final EditText etWriteComment;

  @NonNull
  public final LinearLayout rlLoading;

  /**
   * This is the ShadowLayout that wraps the send button.
   */
  @NonNull
  public final ShadowLayout sdlSendComment;

  @NonNull
  public final TextView tvSendComment;

  /**
   * This is a plain View with no widget type.
   */
  @NonNull
  public final View viewEmpty;

  /**
   * Each field is final and is assigned once from the views the subclass found in the layout.
   */
  protected FragmentWriteCommentBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etWriteComment, LinearLayout rlLoading, ShadowLayout sdlSendComment, TextView tvSendComment, View viewEmpty) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etWriteComment = etWriteComment;
    this.rlLoading = rlLoading;
    this.sdlSendComment = sdlSendComment;
    this.tvSendComment = tvSendComment;
    this.viewEmpty = viewEmpty;
  }

  @NonNull
  public static FragmentWriteCommentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates under root, attaching only when attachToRoot is true, and returns the created
    // binding.
    return ViewDataBinding.<FragmentWriteCommentBinding>inflateInternal(inflater, R.layout.fragment_write_comment, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentWriteCommentBinding bind(@NonNull View view) {
    // The cast assumes that the view was inflated from R.layout.fragment_write_comment.
    return (FragmentWriteCommentBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_write_comment);
  }
}
