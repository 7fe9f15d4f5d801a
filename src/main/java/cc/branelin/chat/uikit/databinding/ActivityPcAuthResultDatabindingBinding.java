/*
 * Typed access to the PC auth result layout. A cancel text view, a submit button, a title and an
 * icon are held as final fields, alongside bindable state and click proxy variables. The static
 * inflate and bind methods all go through ViewDataBinding, which resolves the concrete subclass
 * for the layout resource, and that subclass implements the abstract setters. Getters return the
 * stored value, which is null until set.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.zxing.PCAuthQRCodeState;
import cc.branelin.chat.uikit.zxing.PCAuthResultActivity;

public abstract class ActivityPcAuthResultDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView btnAuthCancel;

  @NonNull
  public final Button btnAuthSubmit;

  @NonNull
  public final TextView loginTitle;

  @NonNull
  public final AppCompatImageView pcLoginIcon;

  @Bindable
  protected PCAuthQRCodeState mVm;

  /**
   * Proxy whose methods the subclass calls when the cancel or submit view is clicked.
   */
  @Bindable
  protected PCAuthResultActivity.ClickProxy mClick;

  /**
   * The subclass locates the four views before this constructor runs, and they stay fixed for the
   * binding's life.
   */
  protected ActivityPcAuthResultDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView btnAuthCancel, Button btnAuthSubmit, TextView loginTitle,
      AppCompatImageView pcLoginIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAuthCancel = btnAuthCancel;
    this.btnAuthSubmit = btnAuthSubmit;
    this.loginTitle = loginTitle;
    this.pcLoginIcon = pcLoginIcon;
  }

  public abstract void setVm(@Nullable PCAuthQRCodeState vm);

  @Nullable
  public PCAuthQRCodeState getVm() {
    return mVm;
  }

  /**
   * The subclass setter also schedules a rebind and notifies property observers.
   */
  public abstract void setClick(@Nullable PCAuthResultActivity.ClickProxy click);

  @Nullable
  public PCAuthResultActivity.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityPcAuthResultDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated; the component argument is passed straight to inflateInternal, which
   * inflates the layout and returns its binding.
   */
  @NonNull
  @Deprecated
  public static ActivityPcAuthResultDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPcAuthResultDatabindingBinding>inflateInternal(inflater, R.layout.activity_pc_auth_result_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPcAuthResultDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPcAuthResultDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent view.
    return ViewDataBinding.<ActivityPcAuthResultDatabindingBinding>inflateInternal(inflater, R.layout.activity_pc_auth_result_databinding, null, false, component);
  }

  @NonNull
  public static ActivityPcAuthResultDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an existing view tree; the cast holds because the layout resource maps to this class.
   */
  @NonNull
  @Deprecated
  public static ActivityPcAuthResultDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityPcAuthResultDatabindingBinding)bind(component, view, R.layout.activity_pc_auth_result_databinding);
  }
}
