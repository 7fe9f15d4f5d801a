/*
 * Holds the four views of one message row and a bindable MessageBean, plus static factories that
 * inflate the adapter_conversation_message_item_databinding layout or wrap a view already inflated
 * from it. Every factory ends in inflateInternal or bind with that layout id. The concrete
 * subclass they return fills the views from the message's content and from its user's name and
 * avatar. The getter returns whatever setMessage last stored, and null before that.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.client.data.bean.MessageBean;
import cc.branelin.chat.uikit.R;

public abstract class AdapterConversationMessageItemDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView ivCover;

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView tvArtist;

  @NonNull
  public final TextView tvTitle;

  /**
   * Holds the message last given to setMessage; the subclass reads its content and its user's name
   * and avatar.
   */
  @Bindable
  protected MessageBean mMessage;

  /**
   * The view arguments come from the subclass's mapped array; the subclass passes zero as the
   * count because it watches no observable fields.
   */
  protected AdapterConversationMessageItemDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppCompatImageView ivCover, ConstraintLayout rootView, TextView tvArtist,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCover = ivCover;
    this.rootView = rootView;
    this.tvArtist = tvArtist;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations record the change and schedule a rebind instead of touching the views
   * directly.
   */
  public abstract void setMessage(@Nullable MessageBean message);

  @Nullable
  public MessageBean getMessage() {
    return mMessage;
  }

  @NonNull
  public static AdapterConversationMessageItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component; with attachToRoot true, the row is added to root
    // as it is inflated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationMessageItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterConversationMessageItemDatabindingBinding>inflateInternal(inflater, R.layout.adapter_conversation_message_item_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterConversationMessageItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is detached and the caller must add it to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationMessageItemDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AdapterConversationMessageItemDatabindingBinding>inflateInternal(inflater, R.layout.adapter_conversation_message_item_databinding, null, false, component);
  }

  @NonNull
  public static AdapterConversationMessageItemDatabindingBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterConversationMessageItemDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base bind returns a general binding, which is narrowed here to this type.
    return (AdapterConversationMessageItemDatabindingBinding)bind(component, view, R.layout.adapter_conversation_message_item_databinding);
  }
}
