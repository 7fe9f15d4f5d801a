/*
 * Declares the binding type for activity_group_detail_databinding. It exposes the layout's 19
 * views as final fields, among them the setting rows and switches, the group avatar and name, the
 * member RecyclerView and the send button. It also holds two bindable values, a GroupDetailState
 * and a GroupDetailActivity.ClickProxy. A subclass implements setVm and setClick, while the
 * getters only return the stored fields. The static inflate and bind methods fill in
 * DataBindingUtil's default component when none is given and pass this layout's id to
 * ViewDataBinding.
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
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity;
import cc.branelin.chat.uikit.comm.group.GroupDetailState;

import com.branelin.base.view.CommIconButtonView;
import com.branelin.base.view.CommRowItemView;
import com.branelin.base.view.CommSwitchItemView;

public abstract class ActivityGroupDetailDatabindingBinding extends ViewDataBinding {
  @NonNull
  public final CommRowItemView clearMessages;

  @NonNull
  public final AppCompatImageView groupAvatar;

  @NonNull
  public final ConstraintLayout groupHeadLayout;

  @NonNull
  public final TextView groupMembersTitle;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final CommSwitchItemView groupNoDisturbing;

  @NonNull
  public final CommSwitchItemView groupTop;

  @NonNull
  public final CommRowItemView itemGroupChatHistory;

  @NonNull
  public final CommRowItemView itemGroupName;

  @NonNull
  public final CommRowItemView itemGroupNikename;

  @NonNull
  public final TextView itemGroupNotice;

  @NonNull
  public final CommRowItemView itemGroupNoticeTitle;

  @NonNull
  public final CommRowItemView itemGroupRemark;

  @NonNull
  public final CommRowItemView itemGroupWebhook;

  @NonNull
  public final LinearLayout layoutGroupInfo;

  @NonNull
  public final LinearLayout layoutGroupSetting;

  /**
   * List of group members; the binding only exposes it, and nothing here sets its adapter or
   * layout manager.
   */
  @NonNull
  public final RecyclerView rvGroupMembers;

  @NonNull
  public final CommIconButtonView sendMessageBtn;

  @NonNull
  public final LinearLayout userOptLayout;

  /**
   * Written through the subclass's setVm; getVm returns it as stored, so it is null until a state
   * is set.
   */
  @Bindable
  protected GroupDetailState mVm;

  /**
   * Handler object for the layout's click targets, also null until setClick is called; getClick
   * hands back the same reference.
   */
  @Bindable
  protected GroupDetailActivity.ClickProxy mClick;

  /**
   * The view parameters run in alphabetical order of field name, and each is stored unchanged.
   * Callers must keep this order exactly, because several parameters share a type, such as the
   * nine CommRowItemView and TextView slots. Two swapped views of the same type would compile and
   * silently bind to the wrong fields.
   */
  protected ActivityGroupDetailDatabindingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CommRowItemView clearMessages, AppCompatImageView groupAvatar,
      ConstraintLayout groupHeadLayout, TextView groupMembersTitle, TextView groupName,
      CommSwitchItemView groupNoDisturbing, CommSwitchItemView groupTop,
      CommRowItemView itemGroupChatHistory, CommRowItemView itemGroupName,
      CommRowItemView itemGroupNikename, TextView itemGroupNotice,
      CommRowItemView itemGroupNoticeTitle, CommRowItemView itemGroupRemark,
      CommRowItemView itemGroupWebhook, LinearLayout layoutGroupInfo,
      LinearLayout layoutGroupSetting, RecyclerView rvGroupMembers,
      CommIconButtonView sendMessageBtn, LinearLayout userOptLayout) {
    // _localFieldCount tells ViewDataBinding how many observable slots to reserve for change
    // listeners.
    super(_bindingComponent, _root, _localFieldCount);
    this.clearMessages = clearMessages;
    this.groupAvatar = groupAvatar;
    this.groupHeadLayout = groupHeadLayout;
    this.groupMembersTitle = groupMembersTitle;
    this.groupName = groupName;
    this.groupNoDisturbing = groupNoDisturbing;
    this.groupTop = groupTop;
    this.itemGroupChatHistory = itemGroupChatHistory;
    this.itemGroupName = itemGroupName;
    this.itemGroupNikename = itemGroupNikename;
    this.itemGroupNotice = itemGroupNotice;
    this.itemGroupNoticeTitle = itemGroupNoticeTitle;
    this.itemGroupRemark = itemGroupRemark;
    this.itemGroupWebhook = itemGroupWebhook;
    this.layoutGroupInfo = layoutGroupInfo;
    this.layoutGroupSetting = layoutGroupSetting;
    this.rvGroupMembers = rvGroupMembers;
    this.sendMessageBtn = sendMessageBtn;
    this.userOptLayout = userOptLayout;
  }

  /**
   * Left abstract so the concrete binding can store the value and schedule a rebind together;
   * getVm reads the same field.
   */
  public abstract void setVm(@Nullable GroupDetailState vm);

  @Nullable
  public GroupDetailState getVm() {
    return mVm;
  }

  /**
   * Same contract as setVm: the subclass stores the proxy in mClick, and passing null is allowed.
   */
  public abstract void setClick(@Nullable GroupDetailActivity.ClickProxy click);

  @Nullable
  public GroupDetailActivity.ClickProxy getClick() {
    return mClick;
  }

  @NonNull
  public static ActivityGroupDetailDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated tree to root; root null skips parent layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGroupDetailDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGroupDetailDatabindingBinding>inflateInternal(inflater, R.layout.activity_group_detail_databinding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupDetailDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityGroupDetailDatabindingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the root view comes back detached for the caller to
    // attach.
    return ViewDataBinding.<ActivityGroupDetailDatabindingBinding>inflateInternal(inflater, R.layout.activity_group_detail_databinding, null, false, component);
  }

  public static ActivityGroupDetailDatabindingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGroupDetailDatabindingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is valid only for a view inflated from activity_group_detail_databinding, because
    // ViewDataBinding.bind selects the binding by that layout id.
    return (ActivityGroupDetailDatabindingBinding)bind(component, view, R.layout.activity_group_detail_databinding);
  }
}
