/*
 * Declares the binding type for the login layout. It holds final references to ten of its views,
 * including the two login frames, the privacy checkbox and the agreement text, plus the bindable
 * vm and click variables. setVm and setClick are abstract, and the getters return whatever was
 * last stored in mVm and mClick. The inflate and bind overloads without a component forward
 * DataBindingUtil's default component to the deprecated overloads, which work on
 * R.layout.fragment_login_databinding.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;
import com.branelin.idphotos.page.login.LoginFragment;
import com.branelin.idphotos.page.login.LoginStates;

public abstract class FragmentLoginDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout loginBtnAlipay;

  @NonNull
  public final FrameLayout loginBtnWeixin;

  @NonNull
  public final LinearLayout loginCard;

  @NonNull
  public final TextView loginDesc;

  @NonNull
  public final AppCompatImageView loginIcon;

  @NonNull
  public final FrameLayout loginIconSurface;

  @NonNull
  public final TextView loginPrivacyAgreement;

  @NonNull
  public final LinearLayout loginPrivacyAgreementLayout;

  @NonNull
  public final AppCompatCheckBox loginPrivacyCheckbox;

  @NonNull
  public final TextView loginTitle;

  /**
   * Stored by a subclass's setVm and read back unchanged by getVm; null until set.
   */
  @Bindable
  protected LoginStates mVm;

  @Bindable
  protected LoginFragment.ClickProxy mClick;

  /**
   * The base class is told how many observable fields a subclass will register; each view argument
   * is kept as is in its public final field.
   */
  protected FragmentLoginDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout loginBtnAlipay, FrameLayout loginBtnWeixin,
      LinearLayout loginCard, TextView loginDesc, AppCompatImageView loginIcon,
      FrameLayout loginIconSurface, TextView loginPrivacyAgreement,
      LinearLayout loginPrivacyAgreementLayout, AppCompatCheckBox loginPrivacyCheckbox,
      TextView loginTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loginBtnAlipay = loginBtnAlipay;
    this.loginBtnWeixin = loginBtnWeixin;
    this.loginCard = loginCard;
    this.loginDesc = loginDesc;
    this.loginIcon = loginIcon;
    this.loginIconSurface = loginIconSurface;
    this.loginPrivacyAgreement = loginPrivacyAgreement;
    this.loginPrivacyAgreementLayout = loginPrivacyAgreementLayout;
    this.loginPrivacyCheckbox = loginPrivacyCheckbox;
    this.loginTitle = loginTitle;
  }

  public abstract void setVm(@Nullable LoginStates vm);

  @Nullable
  public LoginStates getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable LoginFragment.ClickProxy click);

  @Nullable
  public LoginFragment.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static FragmentLoginDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default DataBindingComponent and defers to the component-taking overload below.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the login layout under root; with a null root nothing is attached even if
    // attachToRoot is true.
    return ViewDataBinding.<FragmentLoginDatabindingBinding>inflateInternal(inflater, R.layout.fragment_login_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLoginDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the caller attaches the returned root view itself.
    return ViewDataBinding.<FragmentLoginDatabindingBinding>inflateInternal(inflater, R.layout.fragment_login_databinding, null, false, component);
  }

  public static FragmentLoginDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLoginDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds a view already inflated from the login layout; the cast expects that layout's binding.
    return (FragmentLoginDatabindingBinding)bind(component, view, R.layout.fragment_login_databinding);
  }
}
