/*
 * Declares the binding type for the layout shown when no code arrives. It holds the title and
 * content text views and a single bindable vm, with no click variable. setVm is abstract and getVm
 * returns the stored mVm. The inflate and bind overloads without a component pass
 * DataBindingUtil's default component to deprecated overloads that work on
 * R.layout.fragment_no_receiver_code_databinding.
 */
package com.branelin.idphotos.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;
import com.branelin.idphotos.page.bindphone.NoReceiveCodeStates;

public abstract class FragmentNoReceiverCodeDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView noReceiveContent;

  @NonNull
  public final TextView noReceiveTitle;

  /**
   * The only bindable variable here; a subclass's setVm stores it and getVm returns it, possibly
   * null.
   */
  @Bindable
  protected NoReceiveCodeStates mVm;

  /**
   * Stores the two located text views; the local field count is passed straight to the base class.
   */
  protected FragmentNoReceiverCodeDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView noReceiveContent, TextView noReceiveTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noReceiveContent = noReceiveContent;
    this.noReceiveTitle = noReceiveTitle;
  }

  public abstract void setVm(@Nullable NoReceiveCodeStates vm);

  @Nullable
  public NoReceiveCodeStates getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentNoReceiverCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNoReceiverCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A null root means the inflated view is not attached, whatever attachToRoot says.
    return ViewDataBinding.<FragmentNoReceiverCodeDatabindingBinding>inflateInternal(inflater, R.layout.fragment_no_receiver_code_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNoReceiverCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNoReceiverCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, leaving attachment to the caller.
    return ViewDataBinding.<FragmentNoReceiverCodeDatabindingBinding>inflateInternal(inflater, R.layout.fragment_no_receiver_code_databinding, null, false, component);
  }

  public static FragmentNoReceiverCodeDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNoReceiverCodeDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must have been inflated from this layout for the cast to hold.
    return (FragmentNoReceiverCodeDatabindingBinding)bind(component, view, R.layout.fragment_no_receiver_code_databinding);
  }
}
