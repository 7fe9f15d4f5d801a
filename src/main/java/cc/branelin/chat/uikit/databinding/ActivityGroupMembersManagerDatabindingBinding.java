/*
 * Typed access to the group member selection screen's layout. The member list, the letter side bar
 * and the index letter view are held as final fields, next to two bindable variables: a screen
 * state and a click proxy. Every static inflate and bind path ends in ViewDataBinding, which
 * builds the layout's concrete subclass. That subclass supplies the abstract setters, so it
 * decides how a variable reaches the views. The getters hand back the last stored value, which
 * stays null until a setter runs.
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
import cc.branelin.chat.uikit.comm.group.members.GroupMembersSelectActivity;
import cc.branelin.chat.uikit.comm.group.members.GroupMembersSelectState;
import cc.branelin.chat.uikit.widget.LetterSideBar;

public abstract class ActivityGroupMembersManagerDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final LetterSideBar groupMemebersQuickIndexBar;

  @NonNull
  public final RecyclerView groupMemebersRv;

  @NonNull
  public final TextView indexLetterTv;

  /**
   * Backing field for setVm and getVm; the subclass setter writes it.
   */
  @Bindable
  protected GroupMembersSelectState mVm;

  @Bindable
  protected GroupMembersSelectActivity.ClickProxy mClick;

  /**
   * Receives views that the subclass already found in the inflated tree; _localFieldCount is the
   * number of observable fields the subclass tracks.
   */
  protected ActivityGroupMembersManagerDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LetterSideBar groupMemebersQuickIndexBar, RecyclerView groupMemebersRv,
      TextView indexLetterTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupMemebersQuickIndexBar = groupMemebersQuickIndexBar;
    this.groupMemebersRv = groupMemebersRv;
    this.indexLetterTv = indexLetterTv;
  }

  public abstract void setVm(@Nullable GroupMembersSelectState vm);

  @Nullable
  public GroupMembersSelectState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable GroupMembersSelectActivity.ClickProxy click);

  @Nullable
  public GroupMembersSelectActivity.ClickProxy getClick() {
    return mClick;
  }

  /**
   * Uses the process-wide default component; with attachToRoot true the inflated tree is added to
   * root, and a non-null root supplies its layout params.
   */
  @NonNull
  public static ActivityGroupMembersManagerDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupMembersManagerDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupMembersManagerDatabindingBinding>inflateInternal(inflater, R.layout.activity_group_members_manager_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupMembersManagerDatabindingBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, the same as passing null and false to the
    // form above.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupMembersManagerDatabindingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupMembersManagerDatabindingBinding>inflateInternal(inflater, R.layout.activity_group_members_manager_databinding, null, false, component);
  }

  @NonNull
  public static ActivityGroupMembersManagerDatabindingBinding bind(@NonNull View view) {
    // Wraps a view tree already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupMembersManagerDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ActivityGroupMembersManagerDatabindingBinding)bind(component, view, R.layout.activity_group_members_manager_databinding);
  }
}
