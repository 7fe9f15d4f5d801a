/*
 * Declares the binding type for the activity_user_details_databinding layout. It holds fifteen
 * public view references, a UserDetailsState as vm and a UserDetailsActivity.ClickProxy as click,
 * plus static inflate and bind entry points that all resolve to that one layout id. The setters
 * are abstract, so a concrete subclass decides which views a new value marks for rebinding. The
 * getters return the stored fields, which stay null until set.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.user.UserDetailsActivity;
import cc.branelin.chat.uikit.comm.user.UserDetailsState;

import com.branelin.base.view.CommIconButtonView;
import com.branelin.base.view.CommRowItemView;
import com.branelin.base.view.CommSwitchItemView;

public abstract class ActivityUserDetailsDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final CommIconButtonView addFriendBtn;

  @NonNull
  public final CommRowItemView clearMessages;

  @NonNull
  public final CommRowItemView createGroup;

  @NonNull
  public final CommRowItemView findChatHistory;

  @NonNull
  public final ConstraintLayout profileLayout;

  @NonNull
  public final CommIconButtonView sendMessageBtn;

  @NonNull
  public final AppCompatImageView userDetailCover;

  @NonNull
  public final AppCompatImageView userDetailEditRemark;

  @NonNull
  public final TextView userDetailLastOperCountry;

  @NonNull
  public final TextView userDetailNikename;

  @NonNull
  public final TextView userDetailUsercode;

  @NonNull
  public final LinearLayout userLayout1;

  @NonNull
  public final CommSwitchItemView userNoDisturbing;

  @NonNull
  public final LinearLayout userOptLayout;

  @NonNull
  public final CommSwitchItemView userTop;

  /**
   * May be null until setVm is called.
   */
  @Bindable
  protected UserDetailsState mVm;

  /**
   * May be null until setClick is called.
   */
  @Bindable
  protected UserDetailsActivity.ClickProxy mClick;

  /**
   * _localFieldCount is the number of observable fields a subclass will watch. The views arrive
   * already found, in parameter order, and many of them share a type (three CommRowItemView, two
   * CommIconButtonView, two AppCompatImageView, three TextView, two LinearLayout, two
   * CommSwitchItemView). A subclass that passes them in the wrong order still compiles but binds
   * the wrong views.
   */
  protected ActivityUserDetailsDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommIconButtonView addFriendBtn, CommRowItemView clearMessages,
      CommRowItemView createGroup, CommRowItemView findChatHistory, ConstraintLayout profileLayout,
      CommIconButtonView sendMessageBtn, AppCompatImageView userDetailCover,
      AppCompatImageView userDetailEditRemark, TextView userDetailLastOperCountry,
      TextView userDetailNikename, TextView userDetailUsercode, LinearLayout userLayout1,
      CommSwitchItemView userNoDisturbing, LinearLayout userOptLayout,
      CommSwitchItemView userTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addFriendBtn = addFriendBtn;
    this.clearMessages = clearMessages;
    this.createGroup = createGroup;
    this.findChatHistory = findChatHistory;
    this.profileLayout = profileLayout;
    this.sendMessageBtn = sendMessageBtn;
    this.userDetailCover = userDetailCover;
    this.userDetailEditRemark = userDetailEditRemark;
    this.userDetailLastOperCountry = userDetailLastOperCountry;
    this.userDetailNikename = userDetailNikename;
    this.userDetailUsercode = userDetailUsercode;
    this.userLayout1 = userLayout1;
    this.userNoDisturbing = userNoDisturbing;
    this.userOptLayout = userOptLayout;
    this.userTop = userTop;
  }

  public abstract void setVm(@Nullable UserDetailsState vm);

  @Nullable
  public UserDetailsState getVm() {
    return mVm;
  }

  public abstract void setClick(@Nullable UserDetailsActivity.ClickProxy click);

  @Nullable
  public UserDetailsActivity.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityUserDetailsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityUserDetailsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so that callers only choose the parent and whether to attach to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserDetailsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate overload ends here or in the method below, and both pass the same layout id.
    return ViewDataBinding.<ActivityUserDetailsDatabindingBinding>inflateInternal(inflater, R.layout.activity_user_details_databinding, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityUserDetailsDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityUserDetailsDatabindingBinding>inflateInternal(inflater, R.layout.activity_user_details_databinding, null, false, component);
  }

  @NonNull
  public static ActivityUserDetailsDatabindingBinding bind(@NonNull View view) {
    // Wraps a view tree that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityUserDetailsDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks the binding up with the same layout id as the inflate methods, then narrows it to this
    // type.
    return (ActivityUserDetailsDatabindingBinding)bind(component, view, R.layout.activity_user_details_databinding);
  }
}
