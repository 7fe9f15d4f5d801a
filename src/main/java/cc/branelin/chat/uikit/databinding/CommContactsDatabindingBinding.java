/*
 * Exposes the contacts screen's side letter bar, its list and its index letter label, along with a
 * bindable StateHolder named vm. Static factories inflate the comm_contacts_databinding layout or
 * wrap a view already inflated from it. All of them resolve through inflateInternal or bind with
 * that layout id, and the subclass does the view lookup. getVm returns the holder last passed to
 * setVm, or null.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.widget.LetterSideBar;

import com.branelin.base.architecture.ui.page.StateHolder;

public abstract class CommContactsDatabindingBinding extends ViewDataBinding {
  /**
   * The binding writes no values into these three views, so callers configure the bar, list and
   * label directly.
   */
  @NonNull
  public final LetterSideBar contactsQuickIndexBar;

  @NonNull
  public final RecyclerView contactsRv;

  @NonNull
  public final TextView indexLetterTv;

  /**
   * Kept for callers; the subclass never reads it during a rebind.
   */
  @Bindable
  protected StateHolder mVm;

  protected CommContactsDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LetterSideBar contactsQuickIndexBar, RecyclerView contactsRv,
      TextView indexLetterTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactsQuickIndexBar = contactsQuickIndexBar;
    this.contactsRv = contactsRv;
    this.indexLetterTv = indexLetterTv;
  }

  /**
   * The subclass stores the holder without scheduling a rebind.
   */
  public abstract void setVm(@Nullable StateHolder vm);

  @Nullable
  public StateHolder getVm() {
    return mVm;
  }

  @NonNull
  public static CommContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; attachToRoot behaves as in LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CommContactsDatabindingBinding>inflateInternal(inflater, R.layout.comm_contacts_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static CommContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached from any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CommContactsDatabindingBinding>inflateInternal(inflater, R.layout.comm_contacts_databinding, null, false, component);
  }

  @NonNull
  public static CommContactsDatabindingBinding bind(@NonNull View view) {
    // Wraps an inflated view of this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CommContactsDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Narrows the base binding returned for the layout id to this type.
    return (CommContactsDatabindingBinding)bind(component, view, R.layout.comm_contacts_databinding);
  }
}
