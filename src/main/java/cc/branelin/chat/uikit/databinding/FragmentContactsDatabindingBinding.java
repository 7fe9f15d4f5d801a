/*
 * Declares the binding for the contacts fragment layout. It holds direct references to the letter
 * index side bar, the contacts list and the index letter label, plus a bindable ContactsState
 * variable named vm whose setter the concrete subclass supplies. Callers get an instance in one of
 * two ways: they inflate the layout through an inflate overload, or they wrap an already inflated
 * view with bind. Every path goes through the ViewDataBinding base with the same layout resource.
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
import cc.branelin.chat.uikit.contact.ContactsState;
import cc.branelin.chat.uikit.widget.LetterSideBar;

public abstract class FragmentContactsDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final LetterSideBar contactsQuickIndexBar;

  @NonNull
  public final RecyclerView contactsRv;

  @NonNull
  public final TextView indexLetterTv;

  /**
   * Backing field for getVm, written by setVm in the concrete subclass; it stays null until a
   * value is set.
   */
  @Bindable
  protected ContactsState mVm;

  protected FragmentContactsDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LetterSideBar contactsQuickIndexBar, RecyclerView contactsRv,
      TextView indexLetterTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactsQuickIndexBar = contactsQuickIndexBar;
    this.contactsRv = contactsRv;
    this.indexLetterTv = indexLetterTv;
  }

  public abstract void setVm(@Nullable ContactsState vm);

  @Nullable
  public ContactsState getVm() {
    return mVm;
  }

  /**
   * Uses the process-wide default binding component. When attachToRoot is true the inflated view
   * is added to root; otherwise root is only used to build layout params.
   */
  @NonNull
  public static FragmentContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentContactsDatabindingBinding>inflateInternal(inflater, R.layout.fragment_contacts_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root view is detached and has no parent layout params
   * until the caller adds it somewhere.
   */
  @NonNull
  @Deprecated
  public static FragmentContactsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentContactsDatabindingBinding>inflateInternal(inflater, R.layout.fragment_contacts_databinding, null, false, component);
  }

  public static FragmentContactsDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view is expected to be the root inflated from fragment_contacts_databinding. The base
   * lookup result is cast straight to this type.
   */
  @Deprecated
  public static FragmentContactsDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentContactsDatabindingBinding)bind(component, view, R.layout.fragment_contacts_databinding);
  }
}
