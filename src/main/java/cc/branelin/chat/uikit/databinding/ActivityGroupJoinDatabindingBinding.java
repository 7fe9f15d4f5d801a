/*
 * Declares the public face of the group join screen's binding: three view fields, the bound
 * GroupInfoState and click proxy, and the static factories. The inflate overloads without a
 * component pass DataBindingUtil.getDefaultComponent() on to the deprecated overloads, which
 * inflate the activity_group_join_databinding layout through inflateInternal, while bind() binds
 * an already inflated view of that layout. The setters are abstract, so a subclass decides how
 * assigning vm or click schedules view updates.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.comm.group.join.GroupInfoState;
import cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity;

public abstract class ActivityGroupJoinDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView groupAvatar;
    @NonNull
    public final Button groupJoinSubmit;
    @NonNull
    public final TextView groupName;
    @Bindable
    protected GroupInfoState mVm;
    @Bindable
    protected GroupJoinActivity.ClickProxy mClick;

    /**
     * _localFieldCount sizes the observer slots a subclass may register; the three views arrive
     * already located.
     */
    protected ActivityGroupJoinDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView groupAvatar
        , Button groupJoinSubmit
        , TextView groupName
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupAvatar = groupAvatar;
        this.groupJoinSubmit = groupJoinSubmit;
        this.groupName = groupName;
    }
    public abstract void setVm(@Nullable GroupInfoState vm);
    @Nullable
    public GroupInfoState getVm() {
        return mVm;
    }
    public abstract void setClick(@Nullable GroupJoinActivity.ClickProxy click);
    @Nullable
    public GroupJoinActivity.ClickProxy getClick() {
        return mClick;
    }
    @NonNull
    public static ActivityGroupJoinDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGroupJoinDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ActivityGroupJoinDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.activity_group_join_databinding, root, attachToRoot, component);
    }
    @NonNull
    public static ActivityGroupJoinDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ActivityGroupJoinDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent the inflated view is not attached and no parent layout params are
        // applied.
        return ViewDataBinding.<ActivityGroupJoinDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.activity_group_join_databinding, null, false, component);
    }
    public static ActivityGroupJoinDatabindingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ActivityGroupJoinDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
        // Looks up the binding for this layout id and applies it to view, which is expected to be
        // the root of that layout.
        return (ActivityGroupJoinDatabindingBinding)bind(component, view, cc.branelin.chat.uikit.R.layout.activity_group_join_databinding);
    }
}
