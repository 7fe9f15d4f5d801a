/*
 * Typed data-binding handle for the activity_add_friend layout. It exposes the layout's views as
 * final fields and holds two bindable variables, an AddFriendState and a click proxy. The static
 * inflate and bind factories pass the layout id to ViewDataBinding, which builds the concrete
 * subclass. Callers then call setVm and setClick so that subclass can push state into the views
 * and route button clicks; the getters return whatever was last set, which may be null.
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
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity;
import cc.branelin.chat.uikit.comm.addfriend.AddFriendState;

import com.branelin.base.view.CustomEditText;

public abstract class ActivityAddFriendBinding extends ViewDataBinding {
    @NonNull
    public final Button addFriendBtn;

    @NonNull
    public final TextView addFriendEnergyCost;

    @NonNull
    public final ConstraintLayout addFriendInputLayout;

    @NonNull
    public final CustomEditText addFriendReasonEt;

    @NonNull
    public final TextView addFriendReasonTitle;

    @NonNull
    public final CustomEditText addFriendRemarkEt;

    @NonNull
    public final TextView addFriendRemarkTitle;

    /**
     * Last state given to setVm; the concrete binding reads it when it recomputes the remark and
     * reason texts.
     */
    @Bindable
    protected AddFriendState mVm;

    /**
     * Last proxy given to setClick; the concrete binding reads it only when the button is clicked,
     * so while it is null a click does nothing.
     */
    @Bindable
    protected AddFriendActivity.ClickProxy mClick;

    /**
     * The subclass resolves and casts the views before this call; the int tells the base class how
     * many observable fields it may register listeners on.
     */
    protected ActivityAddFriendBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button addFriendBtn, TextView addFriendEnergyCost,
            ConstraintLayout addFriendInputLayout, CustomEditText addFriendReasonEt,
            TextView addFriendReasonTitle, CustomEditText addFriendRemarkEt,
            TextView addFriendRemarkTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addFriendBtn = addFriendBtn;
        this.addFriendEnergyCost = addFriendEnergyCost;
        this.addFriendInputLayout = addFriendInputLayout;
        this.addFriendReasonEt = addFriendReasonEt;
        this.addFriendReasonTitle = addFriendReasonTitle;
        this.addFriendRemarkEt = addFriendRemarkEt;
        this.addFriendRemarkTitle = addFriendRemarkTitle;
    }

    /**
     * The implementation stores the state, marks it dirty and schedules a rebind, so both edit
     * texts are refilled from it.
     */
    public abstract void setVm(@Nullable AddFriendState vm);

    @Nullable
    public AddFriendState getVm() {
        return mVm;
    }

    public abstract void setClick(@Nullable AddFriendActivity.ClickProxy click);

    @Nullable
    public AddFriendActivity.ClickProxy getClick() {
        return mClick;
    }

    /**
     * Uses the default binding component; when attachToRoot is false, root only supplies layout
     * params.
     */
    @NonNull
    public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityAddFriendBinding>inflateInternal(inflater, R.layout.activity_add_friend, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAddFriendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return androidx.databinding.ViewDataBinding.<ActivityAddFriendBinding>inflateInternal(inflater, R.layout.activity_add_friend, null, false, component);
    }

    @NonNull
    public static ActivityAddFriendBinding bind(@NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityAddFriendBinding bind(@NonNull View view, @Nullable Object component) {
        return (ActivityAddFriendBinding)bind(component, view, R.layout.activity_add_friend);
    }
}
