/*
 * Declares the views and two bindable variables for one conversation list row, plus static
 * factories that inflate the adapter_conversation_list_item_databinding layout or wrap a view
 * already inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind with
 * that layout id. The concrete subclass they return finds the views and writes values into them.
 * Callers supply a UiConversation and a ConversationListState through the abstract setters. The
 * getters only return the last stored values, which stay null until a setter runs.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import cc.branelin.chat.uikit.converations.ConversationListState;
import cc.branelin.chat.uikit.converations.model.UiConversation;

/**
 * The view fields are final and filled only by the constructor, so each instance stays tied to the
 * one view tree it was built from.
 */
public abstract class AdapterConversationListItemDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView conversationsItemContent;

  @NonNull
  public final AppCompatImageView conversationsItemCover;

  @NonNull
  public final ConstraintLayout conversationsItemCoverLayout;

  @NonNull
  public final TextView conversationsItemNikename;

  @NonNull
  public final ImageView conversationsItemNotDisturb;

  @NonNull
  public final ConstraintLayout conversationsItemRootLayout;

  @NonNull
  public final TextView conversationsItemTime;

  @NonNull
  public final TextView privateUnread;

  /**
   * Holds the conversation last passed to setConversation; the subclass reads it on each rebind
   * and getConversation returns it.
   */
  @Bindable
  protected UiConversation mConversation;

  /**
   * Holds the list state whose placeholder drawable feeds the avatar load; it stays null until
   * setViewModel is called.
   */
  @Bindable
  protected ConversationListState mViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass will register;
   * the view arguments arrive already cast from the subclass's mapped bindings array.
   */
  protected AdapterConversationListItemDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView conversationsItemContent, AppCompatImageView conversationsItemCover,
      ConstraintLayout conversationsItemCoverLayout, TextView conversationsItemNikename,
      ImageView conversationsItemNotDisturb, ConstraintLayout conversationsItemRootLayout,
      TextView conversationsItemTime, TextView privateUnread) {
    super(_bindingComponent, _root, _localFieldCount);
    this.conversationsItemContent = conversationsItemContent;
    this.conversationsItemCover = conversationsItemCover;
    this.conversationsItemCoverLayout = conversationsItemCoverLayout;
    this.conversationsItemNikename = conversationsItemNikename;
    this.conversationsItemNotDisturb = conversationsItemNotDisturb;
    this.conversationsItemRootLayout = conversationsItemRootLayout;
    this.conversationsItemTime = conversationsItemTime;
    this.privateUnread = privateUnread;
  }

  /**
   * Implementations store the value, mark it dirty and schedule a rebind instead of updating the
   * views at once.
   */
  public abstract void setConversation(@Nullable UiConversation conversation);

  @Nullable
  public UiConversation getConversation() {
    return mConversation;
  }

  public abstract void setViewModel(@Nullable ConversationListState viewModel);

  @Nullable
  public ConversationListState getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static AdapterConversationListItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component; as with LayoutInflater, attachToRoot
    // true adds the row to root during inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationListItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterConversationListItemDatabindingBinding>inflateInternal(inflater, R.layout.adapter_conversation_list_item_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterConversationListItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is detached and the caller must add it to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationListItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AdapterConversationListItemDatabindingBinding>inflateInternal(inflater, R.layout.adapter_conversation_list_item_databinding, null, false, component);
  }

  @NonNull
  public static AdapterConversationListItemDatabindingBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationListItemDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind looks the binding up by layout id and returns a general binding, which is
    // narrowed here to this type.
    return (AdapterConversationListItemDatabindingBinding)bind(component, view, R.layout.adapter_conversation_list_item_databinding);
  }
}
