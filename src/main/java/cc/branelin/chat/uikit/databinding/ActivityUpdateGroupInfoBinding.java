/*
 * Declares the binding type for the activity_update_group_info layout. It exposes five view
 * references, an UpdateGroupInfoState as vm and a ClickProxy as click, with static inflate and
 * bind entry points that share one layout id. The setters are abstract, so a subclass records what
 * changed and schedules a rebind. The getters return the stored fields, which stay null until set.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity;
import cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoState;

import com.branelin.base.view.CustomEditText;

public abstract class ActivityUpdateGroupInfoBinding extends ViewDataBinding {
  @NonNull
  public final Button addFriendBtn;

  @NonNull
  public final CustomEditText updateGroupInfoEt;

  @NonNull
  public final TextView updateGroupInfoHit;

  @NonNull
  public final ConstraintLayout updateGroupInfoInputLayout;

  @NonNull
  public final TextView updateGroupInfoTitle;

  @Bindable
  protected UpdateGroupInfoState mVm;

  @Bindable
  protected UpdateGroupInfoActivity.ClickProxy mClick;

  /**
   * The views arrive already found and in parameter order. Two TextView parameters sit side by
   * side, so a subclass that swaps them still compiles but shows the title and hint in each
   * other's places.
   */
  protected ActivityUpdateGroupInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button addFriendBtn, CustomEditText updateGroupInfoEt,
      TextView updateGroupInfoHit, ConstraintLayout updateGroupInfoInputLayout,
      TextView updateGroupInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendBtn = addFriendBtn;
    this.updateGroupInfoEt = updateGroupInfoEt;
    this.updateGroupInfoHit = updateGroupInfoHit;
    this.updateGroupInfoInputLayout = updateGroupInfoInputLayout;
    this.updateGroupInfoTitle = updateGroupInfoTitle;
  }

  public abstract void setVm(@Nullable UpdateGroupInfoState vm);

  @Nullable
  public UpdateGroupInfoState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable UpdateGroupInfoActivity.ClickProxy click);

  @Nullable
  public UpdateGroupInfoActivity.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityUpdateGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUpdateGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the method below, and both pass the same layout id.
    return ViewDataBinding.<ActivityUpdateGroupInfoBinding>inflateInternal(inflater, R.layout.activity_update_group_info, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateGroupInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUpdateGroupInfoBinding>inflateInternal(inflater, R.layout.activity_update_group_info, null, false, component);
  }

  @NonNull
  public static ActivityUpdateGroupInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUpdateGroupInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view tree that already exists, looked up with the same layout id as the inflate
    // methods.
    return (ActivityUpdateGroupInfoBinding)bind(component, view, R.layout.activity_update_group_info);
  }
}
