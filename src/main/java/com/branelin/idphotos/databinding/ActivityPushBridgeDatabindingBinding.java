/*
 * Binds a layout with no views carrying an id, so beside the root only the page state as vm is
 * exposed. inflate makes layout and binding at once, and bind wraps an already inflated view of
 * activity_push_bridge_databinding.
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
import com.branelin.base.architecture.ui.page.StateHolder;

import com.branelin.idphotos.R;

/**
 * Binding for activity_push_bridge_databinding: its views with an id, and the page state as vm.
 */
public abstract class ActivityPushBridgeDatabindingBinding extends ViewDataBinding {

  @Bindable
  protected StateHolder mVm;

  /**
   * Takes no view arguments, since the layout has none with an id.
   */
  protected ActivityPushBridgeDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);

  }

  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityPushBridgeDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root the tree stays detached, whatever attachToRoot says.
    return ViewDataBinding.<ActivityPushBridgeDatabindingBinding>inflateInternal(inflater, R.layout.activity_push_bridge_databinding, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPushBridgeDatabindingBinding bind(@NonNull View view) {
    return (ActivityPushBridgeDatabindingBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_push_bridge_databinding);
  }
}
