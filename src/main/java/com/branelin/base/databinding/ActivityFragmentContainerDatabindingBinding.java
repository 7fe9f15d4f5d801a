/*
 * Data-binding class for the activity_fragment_container_databinding layout, holding its
 * FragmentContainerView and a bindable vm variable of type StateHolder. The inflate overloads
 * create the layout, and the bind overloads wrap a view that already exists. Each overload passes
 * DataBindingUtil's default component on to ViewDataBinding, which returns the concrete subclass
 * registered for this layout id. That subclass supplies setVm; this class only declares the field,
 * the view reference and getVm.
 */
package com.branelin.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.branelin.base.R;
import com.branelin.base.architecture.ui.page.StateHolder;

/**
 * com.branelin.base.databinding.ActivityFragmentContainerDatabindingBinding
 */
public abstract class ActivityFragmentContainerDatabindingBinding extends ViewDataBinding {

 
 

  /**
   * Protected so that the subclass's setVm can write it; getVm returns null until a value is set.
   */
  @Bindable
  protected StateHolder mVm;
  /**
   * Set once in the constructor from the mapped views, so it is never reassigned.
   */
  public final FragmentContainerView fragmentContainerView;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the implementation
   * passes 0.
   */
  protected ActivityFragmentContainerDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fragmentContainerView = fragmentContainerView;
  }

  public abstract void setVm(@Nullable StateHolder stateHolder);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }
 

  /**
   * With attachToRoot true the inflated root is added to root; either way the returned binding
   * belongs to the inflated layout.
   */
  @NonNull
  public static ActivityFragmentContainerDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityFragmentContainerDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal looks up the binding class for this layout id, so the result is the
    // generated implementation typed as this abstract class.
    return ViewDataBinding.<ActivityFragmentContainerDatabindingBinding>inflateInternal(inflater, R.layout.activity_fragment_container_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityFragmentContainerDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityFragmentContainerDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<ActivityFragmentContainerDatabindingBinding>inflateInternal(inflater, R.layout.activity_fragment_container_databinding, null, false, component);
  }

  @NonNull
  public static ActivityFragmentContainerDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  @NonNull
  public static ActivityFragmentContainerDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view must be the root of a view inflated from this layout; the layout id selects the
    // implementation class.
    return (ActivityFragmentContainerDatabindingBinding)bind(component, view, R.layout.activity_fragment_container_databinding);
  }
}
