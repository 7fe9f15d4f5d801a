/*
 * Holds the four views of the new friend request layout and the vm and click variables that a
 * subclass sets. The four views are the list, its empty text, and the error panel with its
 * message. The inflate overloads build the layout through ViewDataBinding, either against a parent
 * or detached, and bind wraps a tree already inflated from the same layout id. The overloads
 * without a component use DataBindingUtil's default one. Callers inflate or bind, set vm and
 * click, and reach the views through the public fields.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.contact.newfriend.NewFriendFragment;
import cc.branelin.chat.uikit.contact.newfriend.NewFriendState;

/**
 * Base binding for fragment_new_friends_databinding: the request list with its empty and error views, with vm and click.
 */
public abstract class FragmentNewFriendsDatabindingBinding extends ViewDataBinding {
    @NonNull
    public final TextView friendApplysEmpty;
    @NonNull
    public final LinearLayout friendApplysError;
    @NonNull
    public final TextView friendApplysErrorMessage;
    @NonNull
    public final RecyclerView friendApplysRv;
    @Bindable
    protected NewFriendState mVm;
    @Bindable
    protected NewFriendFragment.ClickProxy mClick;

    /**
     * The subclass passes slots 2 to 5 in this parameter order. friendApplysEmpty and
     * friendApplysErrorMessage are both TextViews, so swapping them would still compile and bind
     * the wrong view.
     */
    protected FragmentNewFriendsDatabindingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView friendApplysEmpty
        , LinearLayout friendApplysError
        , TextView friendApplysErrorMessage
        , RecyclerView friendApplysRv
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.friendApplysEmpty = friendApplysEmpty;
        this.friendApplysError = friendApplysError;
        this.friendApplysErrorMessage = friendApplysErrorMessage;
        this.friendApplysRv = friendApplysRv;
    }
    public abstract void setVm(@Nullable NewFriendState vm);
    @Nullable
    public NewFriendState getVm() {
        return mVm;
    }
    /**
     * Abstract so the subclass can pair storing click with a rebind request; getClick gives back
     * the last stored proxy, or null.
     */
    public abstract void setClick(@Nullable NewFriendFragment.ClickProxy click);
    @Nullable
    public NewFriendFragment.ClickProxy getClick() {
        return mClick;
    }
    @NonNull
    public static FragmentNewFriendsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNewFriendsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The layout id ties this binding to fragment_new_friends_databinding; ViewDataBinding
        // inflates that layout and returns the binding it creates for it.
        return ViewDataBinding.<FragmentNewFriendsDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_new_friends_databinding, root, attachToRoot, component);
    }
    @NonNull
    public static FragmentNewFriendsDatabindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentNewFriendsDatabindingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<FragmentNewFriendsDatabindingBinding>inflateInternal(inflater, cc.branelin.chat.uikit.R.layout.fragment_new_friends_databinding, null, false, component);
    }
    public static FragmentNewFriendsDatabindingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static FragmentNewFriendsDatabindingBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast narrows the ViewDataBinding that bind builds for this layout id to this type.
        return (FragmentNewFriendsDatabindingBinding)bind(component, view, cc.branelin.chat.uikit.R.layout.fragment_new_friends_databinding);
    }
}
