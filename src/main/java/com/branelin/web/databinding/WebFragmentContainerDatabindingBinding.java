/*
 * Abstract data binding for the web_fragment_container_databinding layout. inflate and bind both
 * go through the data binding library's default component, and the page state sits in the bindable
 * vm field. Subclasses implement setVm, and getVm reads the field back.
 */
package com.branelin.web.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.branelin.web.WebFragmentContainerState;

import com.branelin.web.R;

/**
 * Binding for web_fragment_container_databinding: its views with an id, and the page state as vm.
 */
public abstract class WebFragmentContainerDatabindingBinding extends ViewDataBinding {

  @Bindable
  protected WebFragmentContainerState mVm;

  protected WebFragmentContainerDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);

  }

  /**
   * This is abstract so that the concrete binding decides what storing vm does. getVm only returns
   * what was last stored, which is null before any call.
   */
  public abstract void setVm(@Nullable WebFragmentContainerState vm);

  @Nullable
  public WebFragmentContainerState getVm() {
    return mVm;
  }

  @NonNull
  public static WebFragmentContainerDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot follows LayoutInflater: when it is true, the inflated view is also added to
    // root.
    return ViewDataBinding.<WebFragmentContainerDatabindingBinding>inflateInternal(inflater, R.layout.web_fragment_container_databinding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static WebFragmentContainerDatabindingBinding bind(@NonNull View view) {
    return (WebFragmentContainerDatabindingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.web_fragment_container_databinding);
  }
}
