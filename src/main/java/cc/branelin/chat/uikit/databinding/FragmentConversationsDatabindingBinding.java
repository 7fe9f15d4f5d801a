/*
 * Binds the views of the fragment_conversations_databinding layout, a container holding the rv
 * RecyclerView and the conversationEmpty LinearLayout, to a typed object. It holds a
 * ConversationListState and a ConversationListFragment.ClickProxy in protected bindable fields,
 * with plain getters and abstract setters that the subclass implements. The static inflate and
 * bind methods resolve the layout resource through ViewDataBinding and return the result cast to
 * this type.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.converations.ConversationListFragment;
import cc.branelin.chat.uikit.converations.ConversationListState;

public abstract class FragmentConversationsDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout conversationEmpty;

  @NonNull
  public final RecyclerView rv;

  @Bindable
  protected ConversationListState mVm;

  @Bindable
  protected ConversationListFragment.ClickProxy mClick;

  /**
   * Receives the views in the order the subclass casts them from its mapped slots: the empty
   * layout first, then rv.
   */
  protected FragmentConversationsDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout conversationEmpty, RecyclerView rv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationEmpty = conversationEmpty;
    this.rv = rv;
  }

  /**
   * Neither this setter nor setClick requests a rebind in the subclass; both only store the value
   * for getVm and getClick.
   */
  public abstract void setVm(@Nullable ConversationListState vm);

  @Nullable
  public ConversationListState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable ConversationListFragment.ClickProxy click);

  @Nullable
  public ConversationListFragment.ClickProxy getClick() {
    return mClick;
  }

  /**
   * Uses the default binding component. root supplies layout parameters, and attachToRoot decides
   * whether the inflated view is added to it.
   */
  @NonNull
  public static FragmentConversationsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConversationsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationsDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversations_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConversationsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConversationsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationsDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversations_databinding, null, false, component);
  }

  /**
   * Binds to an existing view inflated from this layout; the view must be the layout's root.
   */
  public static FragmentConversationsDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConversationsDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentConversationsDatabindingBinding)bind(component, view, R.layout.fragment_conversations_databinding);
  }
}
