/*
 * Declares the binding type for the layout activity_conversation_databinding. It exposes that
 * layout's one FragmentContainerView as a final field and offers static inflate and bind entry
 * points. Each overload without a component argument fills in DataBindingUtil's default component
 * and forwards to its deprecated twin. The twin hands the layout id to ViewDataBinding and casts
 * the result to this type.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import cc.branelin.chat.uikit.R;

public abstract class ActivityConversationDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final FragmentContainerView fragmentContainerView;

  protected ActivityConversationDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FragmentContainerView fragmentContainerView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored once and never reassigned, so it points at the same container for the binding's whole
    // life.
    this.fragmentContainerView = fragmentContainerView;
  }

  @NonNull
  public static ActivityConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root; with root null no parent layout
    // params are applied.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityConversationDatabindingBinding>inflateInternal(inflater, R.layout.activity_conversation_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityConversationDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the returned root view is detached and the caller must
    // attach it, for example through setContentView.
    return ViewDataBinding.<ActivityConversationDatabindingBinding>inflateInternal(inflater, R.layout.activity_conversation_databinding, null, false, component);
  }

  public static ActivityConversationDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConversationDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from activity_conversation_databinding, since
    // ViewDataBinding.bind picks the binding by that layout id.
    return (ActivityConversationDatabindingBinding)bind(component, view, R.layout.activity_conversation_databinding);
  }
}
