/*
 * Declares the binding type for the activity_transpond_databinding layout. It holds the
 * RecyclerView found in that layout and a StateHolder variable, and offers static inflate and bind
 * methods that all resolve to that one layout resource. The forms without a component argument use
 * DataBindingUtil's default component, and the deprecated forms take one explicitly. Subclasses
 * supply setVm.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;

import com.branelin.base.architecture.ui.page.StateHolder;

public abstract class ActivityTranspondDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView transpondRv;

  /**
   * Holds whatever setVm stored; getVm returns it unchanged, which is null until a value is set.
   */
  @Bindable
  protected StateHolder mVm;

  protected ActivityTranspondDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView transpondRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.transpondRv = transpondRv;
  }

  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityTranspondDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and attachToRoot false through the component overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityTranspondDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so that callers only choose the parent and whether to attach to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTranspondDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the method below, and both pass the same layout id.
    return ViewDataBinding.<ActivityTranspondDatabindingBinding>inflateInternal(inflater, R.layout.activity_transpond_databinding, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityTranspondDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityTranspondDatabindingBinding>inflateInternal(inflater, R.layout.activity_transpond_databinding, null, false, component);
  }

  @NonNull
  public static ActivityTranspondDatabindingBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTranspondDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks the binding up with the same layout id as the inflate methods, then narrows it to this
    // type.
    return (ActivityTranspondDatabindingBinding)bind(component, view, R.layout.activity_transpond_databinding);
  }
}
