/*
 * Holds the three views of the group list layout and the vm and click variables, whose setters a
 * subclass implements. Every factory method ends in ViewDataBinding: inflate either builds the
 * layout against a given parent or builds it detached, and bind wraps a view tree that is already
 * inflated. The short overloads differ only in passing DataBindingUtil's default component. After
 * inflating or binding, the caller sets vm and click and reaches the views through the public
 * fields.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.contact.groups.GroupListFragment;
import cc.branelin.chat.uikit.contact.groups.GroupListState;

/**
 * Base binding for fragment_groups_databinding: the group list, its empty state and the create button, with vm and click.
 */
public abstract class FragmentGroupsDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final Button groupsCreateButton;
    @NonNull
    public final LinearLayout groupsEmptyState;
    @NonNull
    public final RecyclerView groupsRv;
    @Bindable
    protected GroupListState mVm;
    @Bindable
    protected GroupListFragment.ClickProxy mClick;

    /**
     * The views arrive already cast from the subclass's slot array; _localFieldCount goes to
     * ViewDataBinding unchanged, and the subclass passes 0.
     */
    protected FragmentGroupsDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button groupsCreateButton
        , LinearLayout groupsEmptyState
        , RecyclerView groupsRv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.groupsCreateButton = groupsCreateButton;
        this.groupsEmptyState = groupsEmptyState;
        this.groupsRv = groupsRv;
    }
    /**
     * Left abstract so the subclass decides whether storing vm also schedules a rebind; getVm
     * returns the last stored value, or null before any set.
     */
    public abstract void setVm(@Nullable GroupListState vm);
    @Nullable
    public GroupListState getVm() {
        return mVm;
    }
    public abstract void setClick(@Nullable GroupListFragment.ClickProxy click);
    @Nullable
    public GroupListFragment.ClickProxy getClick() {
        return mClick;
    }
    @NonNull
    public static FragmentGroupsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout params and the returned view is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentGroupsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentGroupsDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_groups_databinding, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentGroupsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attachToRoot false, so the returned root has no
        // parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentGroupsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentGroupsDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_groups_databinding, null, false, component);
    }
    public static FragmentGroupsDatabindingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentGroupsDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentGroupsDatabindingBinding)bind(component, view, cc.branelin.chat.uikit.R.layout.fragment_groups_databinding);
    }
}
