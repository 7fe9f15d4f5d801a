/*
 * Declares the binding type for the data-loading layout. It holds final references to twelve of
 * that layout's views plus the bindable vm and click variables, and offers static inflate and bind
 * entry points. setVm and setClick are left to a subclass, while the getters only read mVm and
 * mClick. The overloads without a component pass DataBindingUtil's default component to the
 * deprecated overloads, which do the inflating or binding against
 * R.layout.fragment_dataload_databinding.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;
import com.branelin.idphotos.page.dataload.DataLoadFragment;
import com.branelin.idphotos.page.dataload.DataLoadStates;

public abstract class FragmentDataloadDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView dataloadBtnReload;

  @NonNull
  public final Guideline dataloadCenterGuide;

  @NonNull
  public final View dataloadDotOne;

  @NonNull
  public final View dataloadDotThree;

  @NonNull
  public final View dataloadDotTwo;

  @NonNull
  public final LinearLayout dataloadDots;

  @NonNull
  public final View dataloadLogoHalo;

  @NonNull
  public final FrameLayout dataloadLogoSurface;

  @NonNull
  public final View dataloadOrbLeft;

  @NonNull
  public final View dataloadOrbRight;

  @NonNull
  public final TextView dataloadTvDetail;

  @NonNull
  public final TextView dataloadTvTitle;

  /**
   * Holds the last value a subclass stored through setVm; getVm returns it and it may be null.
   */
  @Bindable
  protected DataLoadStates mVm;

  @Bindable
  protected DataLoadFragment.ClickProxy mClick;

  /**
   * _localFieldCount tells the base class how many observable fields a subclass will watch; the
   * views arrive already located in the inflated layout and are only stored here.
   */
  protected FragmentDataloadDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView dataloadBtnReload, Guideline dataloadCenterGuide,
      View dataloadDotOne, View dataloadDotThree, View dataloadDotTwo, LinearLayout dataloadDots,
      View dataloadLogoHalo, FrameLayout dataloadLogoSurface, View dataloadOrbLeft,
      View dataloadOrbRight, TextView dataloadTvDetail, TextView dataloadTvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dataloadBtnReload = dataloadBtnReload;
    this.dataloadCenterGuide = dataloadCenterGuide;
    this.dataloadDotOne = dataloadDotOne;
    this.dataloadDotThree = dataloadDotThree;
    this.dataloadDotTwo = dataloadDotTwo;
    this.dataloadDots = dataloadDots;
    this.dataloadLogoHalo = dataloadLogoHalo;
    this.dataloadLogoSurface = dataloadLogoSurface;
    this.dataloadOrbLeft = dataloadOrbLeft;
    this.dataloadOrbRight = dataloadOrbRight;
    this.dataloadTvDetail = dataloadTvDetail;
    this.dataloadTvTitle = dataloadTvTitle;
  }

  public abstract void setVm(@Nullable DataLoadStates vm);

  @Nullable
  public DataLoadStates getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable DataLoadFragment.ClickProxy click);

  @Nullable
  public DataLoadFragment.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static FragmentDataloadDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent; the overload it calls is deprecated but does the
    // inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataloadDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Per LayoutInflater rules, a null root means nothing is attached regardless of attachToRoot.
    return ViewDataBinding.<FragmentDataloadDatabindingBinding>inflateInternal(inflater, R.layout.fragment_dataload_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDataloadDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDataloadDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no parent layout params are applied to the root view.
    return ViewDataBinding.<FragmentDataloadDatabindingBinding>inflateInternal(inflater, R.layout.fragment_dataload_databinding, null, false, component);
  }

  public static FragmentDataloadDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDataloadDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must come from this layout for the cast to this binding type to hold.
    return (FragmentDataloadDatabindingBinding)bind(component, view, R.layout.fragment_dataload_databinding);
  }
}
