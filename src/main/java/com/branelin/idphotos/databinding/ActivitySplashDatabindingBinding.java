/*
 * Holds the splash layout's image and primary slogan text, plus the page state as vm. inflate
 * builds layout and binding together, and bind attaches to an inflated view of that layout.
 * Callers reach the image and the text through the public final fields, which are set once in the
 * constructor.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatImageView;
import com.branelin.base.architecture.ui.page.StateHolder;

import com.branelin.idphotos.R;

/**
 * Binding for activity_splash_databinding: its views with an id, and the page state as vm.
 */
public abstract class ActivitySplashDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView splashImage;

  @NonNull
  public final TextView splashSloganPrimary;

  @Bindable
  protected StateHolder mVm;

  /**
   * Both views arrive from the subclass in the order image, then slogan, and stay fixed for the
   * binding's life.
   */
  protected ActivitySplashDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount, AppCompatImageView splashImage, TextView splashSloganPrimary) {
    super(_bindingComponent, _root, _localFieldCount);
    this.splashImage = splashImage;
    this.splashSloganPrimary = splashSloganPrimary;
  }

  /**
   * Abstract: how setting vm is handled, and whether it schedules a rebind, is left to the
   * subclass.
   */
  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  @NonNull
  public static ActivitySplashDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<ActivitySplashDatabindingBinding>inflateInternal(inflater, R.layout.activity_splash_databinding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivitySplashDatabindingBinding bind(@NonNull View view) {
    return (ActivitySplashDatabindingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_splash_databinding);
  }
}
