/*
 * Typed access to the show QR code layout. Nine views are held as final fields: save and scan
 * buttons, an avatar, title, description and prompt text, the head and outer constraint layouts,
 * and the QR image view. Unlike the sibling result layouts, it declares only a click proxy
 * variable and no state variable. The static inflate and bind methods resolve the concrete
 * subclass for the layout resource through ViewDataBinding, and that subclass implements setClick.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.zxing.CommQRCodeActivity;

public abstract class ActivityShowQrCodeDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnScan;

  @NonNull
  public final AppCompatImageView showQrAvatar;

  @NonNull
  public final TextView showQrDesc;

  @NonNull
  public final ConstraintLayout showQrHeadLayout;

  @NonNull
  public final ConstraintLayout showQrLayout;

  @NonNull
  public final TextView showQrTitle;

  @NonNull
  public final TextView textPrompt;

  @NonNull
  public final ImageView userImageQr;

  /**
   * Null until setClick is called; getClick returns it as stored.
   */
  @Bindable
  protected CommQRCodeActivity.ClickProxy mClick;

  /**
   * The nine views arrive already located in the inflated tree and are passed in the same order as
   * the fields.
   */
  protected ActivityShowQrCodeDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnSave, Button btnScan, AppCompatImageView showQrAvatar,
      TextView showQrDesc, ConstraintLayout showQrHeadLayout, ConstraintLayout showQrLayout,
      TextView showQrTitle, TextView textPrompt, ImageView userImageQr) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.btnScan = btnScan;
    this.showQrAvatar = showQrAvatar;
    this.showQrDesc = showQrDesc;
    this.showQrHeadLayout = showQrHeadLayout;
    this.showQrLayout = showQrLayout;
    this.showQrTitle = showQrTitle;
    this.textPrompt = textPrompt;
    this.userImageQr = userImageQr;
  }

  public abstract void setClick(@Nullable CommQRCodeActivity.ClickProxy click);

  @Nullable
  public CommQRCodeActivity.ClickProxy getClick() {
    return mClick;
  }

  /**
   * Uses the default component; a non-null root supplies layout params, and attachToRoot decides
   * whether the tree is added to it.
   */
  @NonNull
  public static ActivityShowQrCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowQrCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityShowQrCodeDatabindingBinding>inflateInternal(inflater, R.layout.activity_show_qr_code_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityShowQrCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, like passing null and false to the three-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityShowQrCodeDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityShowQrCodeDatabindingBinding>inflateInternal(inflater, R.layout.activity_show_qr_code_databinding, null, false, component);
  }

  @NonNull
  public static ActivityShowQrCodeDatabindingBinding bind(@NonNull View view) {
    // Attaches a binding to a view tree already inflated from this layout rather than inflating
    // anew.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated; the cast relies on the layout resource mapping to this binding class.
   */
  @NonNull
  @Deprecated
  public static ActivityShowQrCodeDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityShowQrCodeDatabindingBinding)bind(component, view, R.layout.activity_show_qr_code_databinding);
  }
}
