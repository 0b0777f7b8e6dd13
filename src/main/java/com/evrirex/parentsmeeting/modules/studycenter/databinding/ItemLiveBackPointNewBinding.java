/*
 * Binds the item_live_back_point_new layout to ten typed view references and one bindable
 * NoteDetailBean. A subclass fills the final view fields once through the protected constructor,
 * and only the subclass's setData can store the bean. getData returns that field as it is, so it
 * is null until setData runs. Static inflate and bind factories create instances. Those without a
 * component argument forward with DataBindingUtil's default component to deprecated twins, which
 * pass the layout id to ViewDataBinding.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;
import com.evrirex.ui.widget.RatingBar;
import com.evrirex.ui.widget.SelectableRoundedImageView;

public abstract class ItemLiveBackPointNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnLiveBackPoint;

  @NonNull
  public final SelectableRoundedImageView ivMarkPointIcon;

  @NonNull
  public final RelativeLayout layoutMarkPointIcon;

  @NonNull
  public final RatingBar llLiveBackPointScore;

  @NonNull
  public final LinearLayout rlContainer;

  @NonNull
  public final TextView tvLiveBackPointName;

  @NonNull
  public final TextView tvLiveBackPointRecommend;

  @NonNull
  public final TextView tvLiveBackPointStatus;

  @NonNull
  public final TextView tvLiveBackPointTime;

  @NonNull
  public final TextView tvSimpleTitle;

  @Bindable
  protected LiveBackPointEntity.NoteDetailBean mData;

  /**
   * Subclasses must pass the views in exactly this order, since several share a type and a swapped
   * argument would still compile.
   */
  protected ItemLiveBackPointNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView btnLiveBackPoint, SelectableRoundedImageView ivMarkPointIcon,
      RelativeLayout layoutMarkPointIcon, RatingBar llLiveBackPointScore, LinearLayout rlContainer,
      TextView tvLiveBackPointName, TextView tvLiveBackPointRecommend, TextView tvLiveBackPointStatus,
      TextView tvLiveBackPointTime, TextView tvSimpleTitle) {
    // _localFieldCount goes to ViewDataBinding unchanged; the views are stored as given.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnLiveBackPoint = btnLiveBackPoint;
    this.ivMarkPointIcon = ivMarkPointIcon;
    this.layoutMarkPointIcon = layoutMarkPointIcon;
    this.llLiveBackPointScore = llLiveBackPointScore;
    this.rlContainer = rlContainer;
    this.tvLiveBackPointName = tvLiveBackPointName;
    this.tvLiveBackPointRecommend = tvLiveBackPointRecommend;
    this.tvLiveBackPointStatus = tvLiveBackPointStatus;
    this.tvLiveBackPointTime = tvLiveBackPointTime;
    this.tvSimpleTitle = tvSimpleTitle;
  }

  /**
   * Implementations must store the bean in mData, because getData reads only that field.
   */
  public abstract void setData(@Nullable LiveBackPointEntity.NoteDetailBean data);

  @Nullable
  public LiveBackPointEntity.NoteDetailBean getData() {
    // Null until setData has been called, or after it was called with null.
    return mData;
  }

  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type for
    // R.layout.item_live_back_point_new.
    return ViewDataBinding.<ItemLiveBackPointNewBinding>inflateInternal(inflater, R.layout.item_live_back_point_new, root, attachToRoot, component);
  }

  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so root layout attributes that need a parent's LayoutParams are not
    // applied yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemLiveBackPointNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach are fixed here, matching the one-argument inflate.
    return ViewDataBinding.<ItemLiveBackPointNewBinding>inflateInternal(inflater, R.layout.item_live_back_point_new, null, false, component);
  }

  public static ItemLiveBackPointNewBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout; unlike inflate, this factory is not marked
    // @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ItemLiveBackPointNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type; the layout id selects
    // which binding it builds.
    return (ItemLiveBackPointNewBinding)bind(component, view, R.layout.item_live_back_point_new);
  }
}
