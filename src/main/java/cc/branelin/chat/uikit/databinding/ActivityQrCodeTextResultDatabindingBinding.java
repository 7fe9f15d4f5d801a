/*
 * Typed access to the QR code text result layout. Content and label text views, a copy button, an
 * icon and a scroll view are held as final fields, with a StateHolder and a click proxy as
 * bindable variables. Inflation and binding all end in ViewDataBinding, which picks the concrete
 * subclass for the layout resource. The subclass implements the abstract setters, and the getters
 * return whatever was stored last, which is null at first.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.zxing.QRCodeTextResultActivity;

import com.branelin.base.architecture.ui.page.StateHolder;

public abstract class ActivityQrCodeTextResultDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView qrResultContent;

  @NonNull
  public final Button qrResultCopy;

  @NonNull
  public final ImageView qrResultIcon;

  @NonNull
  public final TextView qrResultLabel;

  @NonNull
  public final ScrollView qrResultScroll;

  /**
   * Typed as the base StateHolder rather than a screen-specific state, so any StateHolder can be
   * bound.
   */
  @Bindable
  protected StateHolder mVm;

  /**
   * The subclass calls this proxy's copy method when the copy button is clicked.
   */
  @Bindable
  protected QRCodeTextResultActivity.ClickProxy mClick;

  /**
   * The subclass finds the five views in the inflated tree and passes them in this order: content,
   * copy, icon, label, scroll.
   */
  protected ActivityQrCodeTextResultDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView qrResultContent, Button qrResultCopy, ImageView qrResultIcon,
      TextView qrResultLabel, ScrollView qrResultScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.qrResultContent = qrResultContent;
    this.qrResultCopy = qrResultCopy;
    this.qrResultIcon = qrResultIcon;
    this.qrResultLabel = qrResultLabel;
    this.qrResultScroll = qrResultScroll;
  }

  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable QRCodeTextResultActivity.ClickProxy click);

  @Nullable
  public QRCodeTextResultActivity.ClickProxy getClick() {
    return mClick;
  }

  /**
   * Inflates with the default component; if root is null, nothing is attached whatever
   * attachToRoot says.
   */
  @NonNull
  public static ActivityQrCodeTextResultDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQrCodeTextResultDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityQrCodeTextResultDatabindingBinding>inflateInternal(inflater, R.layout.activity_qr_code_text_result_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityQrCodeTextResultDatabindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQrCodeTextResultDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityQrCodeTextResultDatabindingBinding>inflateInternal(inflater, R.layout.activity_qr_code_text_result_databinding, null, false, component);
  }

  @NonNull
  public static ActivityQrCodeTextResultDatabindingBinding bind(@NonNull View view) {
    // For a view already inflated from this layout; uses the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityQrCodeTextResultDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityQrCodeTextResultDatabindingBinding)bind(component, view, R.layout.activity_qr_code_text_result_databinding);
  }
}
