/*
 * Binds the views of the fragment_conversation_search_databinding layout to a typed object. That
 * layout holds a CustomSearchView, a cancel text view, a divider, a result RecyclerView, and
 * separate empty, loading and error views. The view fields are public and final. The
 * ConversationListState and ConversationSearchFragment.ClickProxy variables sit in protected
 * fields that the subclass setters write and the getters read. The static inflate and bind methods
 * resolve the layout resource through ViewDataBinding and cast the result to this type.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.converations.ConversationListState;
import cc.branelin.chat.uikit.converations.ConversationSearchFragment;
import cc.branelin.chat.uikit.widget.CustomSearchView;

public abstract class FragmentConversationSearchDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final TextView searchCancel;

  @NonNull
  public final TextView searchEmpty;

  @NonNull
  public final LinearLayout searchError;

  @NonNull
  public final View searchLine;

  @NonNull
  public final ProgressBar searchLoading;

  @NonNull
  public final RecyclerView searchResultRv;

  @NonNull
  public final CustomSearchView searchView;

  @Bindable
  protected ConversationListState mVm;

  /**
   * The subclass reads this field at the moment of a tap, so cancel and retry taps go to whichever
   * proxy is current.
   */
  @Bindable
  protected ConversationSearchFragment.ClickProxy mClick;

  /**
   * Parameters arrive in the order the subclass casts its mapped views; a mismatch would put a
   * view in the wrong field or fail the cast.
   */
  protected FragmentConversationSearchDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView searchCancel, TextView searchEmpty, LinearLayout searchError,
      View searchLine, ProgressBar searchLoading, RecyclerView searchResultRv,
      CustomSearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchCancel = searchCancel;
    this.searchEmpty = searchEmpty;
    this.searchError = searchError;
    this.searchLine = searchLine;
    this.searchLoading = searchLoading;
    this.searchResultRv = searchResultRv;
    this.searchView = searchView;
  }

  /**
   * The subclass only stores the state, without requesting a rebind.
   */
  public abstract void setVm(@Nullable ConversationListState vm);

  @Nullable
  public ConversationListState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable ConversationSearchFragment.ClickProxy click);

  @Nullable
  public ConversationSearchFragment.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static FragmentConversationSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Overload that takes an explicit binding component. The three-argument inflate delegates here
   * with the default component.
   */
  @NonNull
  @Deprecated
  public static FragmentConversationSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationSearchDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversation_search_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentConversationSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent and attachToRoot false, so the caller must add the returned root view
   * to a container.
   */
  @NonNull
  @Deprecated
  public static FragmentConversationSearchDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentConversationSearchDatabindingBinding>inflateInternal(inflater, R.layout.fragment_conversation_search_databinding, null, false, component);
  }

  public static FragmentConversationSearchDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds to a view already inflated from this layout; the view must be that layout's root.
   */
  @Deprecated
  public static FragmentConversationSearchDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentConversationSearchDatabindingBinding)bind(component, view, R.layout.fragment_conversation_search_databinding);
  }
}
