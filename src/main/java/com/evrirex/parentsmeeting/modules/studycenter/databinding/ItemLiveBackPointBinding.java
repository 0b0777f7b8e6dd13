package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint.LiveBackPointEntity;
import com.evrirex.ui.widget.RatingBar;

/**
 * Binding for item_live_back_point with one variable, data, of type NoteDetailBean.
 */
public abstract class ItemLiveBackPointBinding extends ViewDataBinding {
  @NonNull
  public final RatingBar llLiveBackPointScore;

  @NonNull
  public final TextView tvLiveBackPointName;

  @NonNull
  public final TextView tvLiveBackPointRecommend;

  @NonNull
  public final TextView tvLiveBackPointStatus;

  @NonNull
  public final TextView tvLiveBackPointTime;

  /**
   * Assign this only through setData. The concrete class sets the dirty flag and schedules a
   * rebind there, and a direct write does neither.
   */
  @Bindable
  protected LiveBackPointEntity.NoteDetailBean mData;

  /**
   * Views are passed in the fields' alphabetical order, and a subclass must follow it.
   */
  protected ItemLiveBackPointBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RatingBar llLiveBackPointScore, TextView tvLiveBackPointName, TextView tvLiveBackPointRecommend,
      TextView tvLiveBackPointStatus, TextView tvLiveBackPointTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llLiveBackPointScore = llLiveBackPointScore;
    this.tvLiveBackPointName = tvLiveBackPointName;
    this.tvLiveBackPointRecommend = tvLiveBackPointRecommend;
    this.tvLiveBackPointStatus = tvLiveBackPointStatus;
    this.tvLiveBackPointTime = tvLiveBackPointTime;
  }

  /**
   * Null is accepted. The row then shows no title, zero stars, "0min" and the not-studied text.
   */
  public abstract void setData(@Nullable LiveBackPointEntity.NoteDetailBean data);

  /**
   * Returns the last value given to setData, which may be null.
   */
  @Nullable
  public LiveBackPointEntity.NoteDetailBean getData() {
    return mData;
  }

  /**
   * attachToRoot true adds the inflated row to root. With false, root only supplies layout params.
   */
  @NonNull
  public static ItemLiveBackPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ItemLiveBackPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemLiveBackPointBinding>inflateInternal(inflater, R.layout.item_live_back_point, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the row has no layout params until a container adds it.
   */
  @NonNull
  public static ItemLiveBackPointBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemLiveBackPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemLiveBackPointBinding>inflateInternal(inflater, R.layout.item_live_back_point, null, false, component);
  }

  /**
   * The view must be the root of item_live_back_point, since the lookup uses that layout id.
   */
  public static ItemLiveBackPointBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static ItemLiveBackPointBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemLiveBackPointBinding)bind(component, view, R.layout.item_live_back_point);
  }
}
