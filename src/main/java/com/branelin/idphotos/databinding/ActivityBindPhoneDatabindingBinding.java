/*
 * Holds the bind-phone layout's one view with an id, a fragment container, plus the page state
 * given as vm. It offers two entry points: inflate builds the layout and its binding in one step,
 * and bind wraps a view already inflated from that layout. ActivityBindPhoneDatabindingBindingImpl
 * fills the view field in its constructor and decides what setting vm does.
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
import com.branelin.idphotos.page.bindphone.BindPhoneStates;

import com.branelin.idphotos.R;

/**
 * Binding for activity_bind_phone_databinding: its views with an id, and the page state as vm.
 */
public abstract class ActivityBindPhoneDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  @Bindable
  protected BindPhoneStates mVm;

  protected ActivityBindPhoneDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
  }

  public abstract void setVm(@Nullable BindPhoneStates vm);

  @Nullable
  public BindPhoneStates getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityBindPhoneDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component set through DataBindingUtil; with attachToRoot true the new
    // root is added to root at once.
    return ViewDataBinding.<ActivityBindPhoneDatabindingBinding>inflateInternal(inflater, R.layout.activity_bind_phone_databinding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityBindPhoneDatabindingBinding bind(@NonNull View view) {
    return (ActivityBindPhoneDatabindingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_bind_phone_databinding);
  }
}
