/*
 * Binds the views of the fragment_conversation_databinding layout to a typed object. Each view the
 * layout exposes is held in a public final field. Three bindable variables, a ConversationState, a
 * BaseConversationFragment.ClickProxy and a ConversationMessageAdapter, are held in protected
 * fields whose setters are left to the subclass. Callers get an instance through the static
 * inflate or bind methods, which pass the layout resource to ViewDataBinding and cast the result.
 * The subclass constructor fills the view fields from the views it finds, and its setters decide
 * which variable changes lead to a rebind.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.input.ChatInputView;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.conversation.BaseConversationFragment;
import cc.branelin.chat.uikit.conversation.ConversationState;
import cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter;
import cc.branelin.chat.uikit.widget.InputAwareLayout;

public abstract class FragmentConversationDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView addStrangerFriendButton;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView conversationBackgroundImageView;

  @NonNull
  public final ScrollView conversationBackgroundScrollView;

  @NonNull
  public final TextView conversationDisabledHit;

  @NonNull
  public final LinearLayout conversationDisabledLayout;

  @NonNull
  public final ChatInputView inputView;

  @NonNull
  public final RecyclerView ongoingCallRecyclerView;

  @NonNull
  public final InputAwareLayout rootLinearLayout;

  @NonNull
  public final RecyclerView rv;

  @NonNull
  public final LinearLayout strangerNoticeLayout;

  /**
   * Read through getVm and written only by the subclass setter; it stays null until a value is
   * set.
   */
  @Bindable
  protected ConversationState mVm;

  @Bindable
  protected BaseConversationFragment.ClickProxy mClick;

  @Bindable
  protected ConversationMessageAdapter mAdapter;

  /**
   * Arguments must arrive in the order in which the subclass casts its mapped views, or a view
   * lands in the wrong field or fails the cast. The subclass passes 0 for _localFieldCount, so no
   * observable fields are tracked.
   */
  protected FragmentConversationDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView addStrangerFriendButton, LinearLayout contentLayout,
      ImageView conversationBackgroundImageView, ScrollView conversationBackgroundScrollView,
      TextView conversationDisabledHit, LinearLayout conversationDisabledLayout,
      ChatInputView inputView, RecyclerView ongoingCallRecyclerView,
      InputAwareLayout rootLinearLayout, RecyclerView rv, LinearLayout strangerNoticeLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addStrangerFriendButton = addStrangerFriendButton;
    this.contentLayout = contentLayout;
    this.conversationBackgroundImageView = conversationBackgroundImageView;
    this.conversationBackgroundScrollView = conversationBackgroundScrollView;
    this.conversationDisabledHit = conversationDisabledHit;
    this.conversationDisabledLayout = conversationDisabledLayout;
    this.inputView = inputView;
    this.ongoingCallRecyclerView = ongoingCallRecyclerView;
    this.rootLinearLayout = rootLinearLayout;
    this.rv = rv;
    this.strangerNoticeLayout = strangerNoticeLayout;
  }

  /**
   * The subclass only stores vm and schedules no rebind, so a new state changes nothing on screen
   * by itself.
   */
  public abstract void setVm(@Nullable ConversationState vm);

  @Nullable
  public ConversationState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable BaseConversationFragment.ClickProxy click);

  @Nullable
  public BaseConversationFragment.ClickProxy getClick() {
    return mClick;
  }

  /**
   * The subclass stores the adapter, marks it dirty and requests a rebind; that rebind then
   * installs the adapter on rv.
   */
  public abstract void setAdapter(@Nullable ConversationMessageAdapter adapter);

  @Nullable
  public ConversationMessageAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * Uses the default binding component registered with DataBindingUtil. With attachToRoot false,
   * root only supplies layout parameters, and the caller must add the returned root view itself.
   */
  @NonNull
  public static FragmentConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversation_databinding, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no layout parameters from a
   * container until it is added somewhere.
   */
  @NonNull
  public static FragmentConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversation_databinding, null, false, component);
  }

  /**
   * Wraps a view that already holds this layout; the view passed must be that layout's root.
   */
  public static FragmentConversationDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentConversationDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentConversationDatabindingBinding)bind(component, view, R.layout.fragment_conversation_databinding);
  }
}
