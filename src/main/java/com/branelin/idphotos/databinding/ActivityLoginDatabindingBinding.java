/*
 * Holds the login layout's one view with an id, a fragment container, and the page state set as
 * vm. inflate builds layout and binding together, and bind wraps a view already inflated from
 * activity_login_databinding. ActivityLoginDatabindingBindingImpl fills the view field and decides
 * what setting vm does.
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
import androidx.fragment.app.FragmentContainerView;
import com.branelin.idphotos.page.login.LoginActivityState;

import com.branelin.idphotos.R;

/**
 * Binding for activity_login_databinding: its views with an id, and the page state as vm.
 */
public abstract class ActivityLoginDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Null until setVm runs; getVm reads it back.
   */
  @Bindable
  protected LoginActivityState mVm;

  protected ActivityLoginDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
  }

  public abstract void setVm(@Nullable LoginActivityState vm);

  @Nullable
  public LoginActivityState getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityLoginDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the new tree stays unattached, whatever attachToRoot says.
    return ViewDataBinding.<ActivityLoginDatabindingBinding>inflateInternal(inflater, R.layout.activity_login_databinding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityLoginDatabindingBinding bind(@NonNull View view) {
    return (ActivityLoginDatabindingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_login_databinding);
  }
}
