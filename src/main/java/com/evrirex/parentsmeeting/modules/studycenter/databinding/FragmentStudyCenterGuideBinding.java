/*
 * Binds the fragment_study_center_guide layout to nine typed view references. A subclass fills the
 * final fields once through the protected constructor, and callers get an instance only through
 * the static inflate or bind factories. Each factory without a component argument forwards to its
 * deprecated twin with DataBindingUtil's default component. That twin hands the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The fields are never reassigned, so a
 * binding stays tied to the view tree it was built for.
 */
package com.evrirex.parentsmeeting.modules.studycenter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.evrirex.parentsmeeting.modules.studycenter.R;

public abstract class FragmentStudyCenterGuideBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout guideData;

  @NonNull
  public final Button guideIknow;

  /**
   * The layout's root view, which the concrete subclass takes from slot 0 of the mapped views; the
   * other fields are its descendants found by id.
   */
  @NonNull
  public final RelativeLayout guideRoot;

  @NonNull
  public final ImageView guideStep1;

  @NonNull
  public final ImageView guideStep2;

  @NonNull
  public final ImageView guideStep3;

  @NonNull
  public final LinearLayout guideTaskCourseContent;

  @NonNull
  public final FrameLayout guideTaskCourseLayout;

  @NonNull
  public final RelativeLayout guideTitle;

  /**
   * Only subclasses call this, passing views already resolved from the inflated tree in exactly
   * this order; _localFieldCount goes to ViewDataBinding unchanged, and the subclass in this
   * package passes 0.
   */
  protected FragmentStudyCenterGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout guideData, Button guideIknow, RelativeLayout guideRoot, ImageView guideStep1,
      ImageView guideStep2, ImageView guideStep3, LinearLayout guideTaskCourseContent,
      FrameLayout guideTaskCourseLayout, RelativeLayout guideTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideData = guideData;
    this.guideIknow = guideIknow;
    this.guideRoot = guideRoot;
    this.guideStep1 = guideStep1;
    this.guideStep2 = guideStep2;
    this.guideStep3 = guideStep3;
    this.guideTaskCourseContent = guideTaskCourseContent;
    this.guideTaskCourseLayout = guideTaskCourseLayout;
    this.guideTitle = guideTitle;
  }

  @NonNull
  public static FragmentStudyCenterGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters for the new root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentStudyCenterGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type for the tree it
    // inflates from R.layout.fragment_study_center_guide.
    return ViewDataBinding.<FragmentStudyCenterGuideBinding>inflateInternal(inflater, R.layout.fragment_study_center_guide, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStudyCenterGuideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so layout attributes on the root that need a parent's LayoutParams
    // are not applied until the view is attached somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentStudyCenterGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach are fixed here, matching the one-argument inflate.
    return ViewDataBinding.<FragmentStudyCenterGuideBinding>inflateInternal(inflater, R.layout.fragment_study_center_guide, null, false, component);
  }

  public static FragmentStudyCenterGuideBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout; unlike the inflate factories, this one is
    // not marked @NonNull.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object and is used by the
   * DataBinding library to avoid compilation errors.
   * @deprecated use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentStudyCenterGuideBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type; the layout id selects
    // which binding it builds.
    return (FragmentStudyCenterGuideBinding)bind(component, view, R.layout.fragment_study_center_guide);
  }
}
