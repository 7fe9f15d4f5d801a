/*
 * Declares the typed handle for the fragment_user_inviter_databinding layout. It holds public
 * final fields for eleven of its views, plus two bindable variables: a state object and a click
 * proxy, whose setters a subclass must implement. Every static inflate and bind method ends in
 * ViewDataBinding with that layout resource. The overloads that take no component pass
 * DataBindingUtil's default one. The constructor only stores the views it is handed, so a subclass
 * must cast its mapped views in exactly the order of the parameter list.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;

public abstract class FragmentUserInviterDatabindingBinding extends ViewDataBinding {
    // getters
    public com.branelin.idphotos.page.inviter.UserInviterStates getVm() {
        // Returns whatever the subclass setter last stored, or null if setVm has not been called
        // yet.
        return mVm;
    }
    // getters end

    // variables
    @Bindable
    protected com.branelin.idphotos.page.inviter.UserInviterStates mVm;
    @Bindable
    protected com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy mClick;

    // variable setters
    public abstract void setVm(@androidx.annotation.Nullable com.branelin.idphotos.page.inviter.UserInviterStates Vm);
    /**
     * Abstract, so each concrete binding decides how storing a new proxy affects its dirty flags.
     */
    public abstract void setClick(@androidx.annotation.Nullable com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy Click);
    // variable setters end

    public com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy getClick() {
        return mClick;
    }

    // default constructor
    protected FragmentUserInviterDatabindingBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull android.widget.Button btnBindInviter, @NonNull androidx.appcompat.widget.AppCompatImageView inviterInfoAvatar, @NonNull android.widget.LinearLayout inviterInfoContent, @NonNull android.widget.TextView inviterInfoInvitcode, @NonNull android.widget.LinearLayout inviterInfoLayout, @NonNull android.widget.TextView inviterInfoNickname, @NonNull com.king.view.splitedittext.SplitEditText inviterInput, @NonNull android.widget.TextView inviterInputHit, @NonNull android.widget.LinearLayout inviterInputLayout, @NonNull android.widget.TextView inviterTitle, @NonNull android.widget.TextView tvErrorHint
    ) {
        // localFieldCount tells ViewDataBinding how many observable registration slots to reserve;
        // the subclass passes 4, one per State holder it watches.
        super(bindingComponent, root, localFieldCount);
        this.btnBindInviter = btnBindInviter;
        this.inviterInfoAvatar = inviterInfoAvatar;
        this.inviterInfoContent = inviterInfoContent;
        this.inviterInfoInvitcode = inviterInfoInvitcode;
        this.inviterInfoLayout = inviterInfoLayout;
        this.inviterInfoNickname = inviterInfoNickname;
        this.inviterInput = inviterInput;
        this.inviterInputHit = inviterInputHit;
        this.inviterInputLayout = inviterInputLayout;
        this.inviterTitle = inviterTitle;
        this.tvErrorHint = tvErrorHint;
    }
    // default constructor end

    // create
    @NonNull
    public static FragmentUserInviterDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Looks up the default component and delegates to the four-argument form.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentUserInviterDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable Object dataBindingComponent) {
        // inflateInternal inflates the layout and returns the binding attached to it; with
        // attachToParent false, the parent is used only for layout parameters and the view is not
        // added to it.
        return androidx.databinding.ViewDataBinding.<FragmentUserInviterDatabindingBinding>inflateInternal(inflater, R.layout.fragment_user_inviter_databinding, parent, attachToParent, dataBindingComponent);
    }
    @NonNull
    public static FragmentUserInviterDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // The one-argument form has no parent, so it goes through the two-argument overload with
        // the default component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentUserInviterDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // Passing a null parent and false inflates the view detached from any container.
        return androidx.databinding.ViewDataBinding.<FragmentUserInviterDatabindingBinding>inflateInternal(inflater, R.layout.fragment_user_inviter_databinding,
            null, false, dataBindingComponent);
    }
    @NonNull
    public static FragmentUserInviterDatabindingBinding bind(@NonNull android.view.View view) {
        // For a view already inflated from this layout, the default component is supplied here.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static FragmentUserInviterDatabindingBinding bind(@NonNull android.view.View view, @Nullable Object dataBindingComponent) {
        // The layout id tells the binding lookup which binding class to build; the cast narrows
        // the general ViewDataBinding result to this type.
        return (FragmentUserInviterDatabindingBinding)bind(dataBindingComponent, view, R.layout.fragment_user_inviter_databinding);
    }
    // create end




    @NonNull
    public final android.widget.Button btnBindInviter;
    /**
     * Filled through a circular-image adapter with a thumbnail string and a placeholder drawable
     * when the subclass rebinds.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView inviterInfoAvatar;
    @NonNull
    public final android.widget.LinearLayout inviterInfoContent;
    /**
     * Receives the inviter code prefixed with the ID label.
     */
    @NonNull
    public final android.widget.TextView inviterInfoInvitcode;
    /**
     * Shown when the show flag is true; inviterInputLayout is given the opposite visibility.
     */
    @NonNull
    public final android.widget.LinearLayout inviterInfoLayout;
    @NonNull
    public final android.widget.TextView inviterInfoNickname;
    /**
     * SplitEditText comes from an external split-input library; no binding expression writes to it
     * here.
     */
    @NonNull
    public final com.king.view.splitedittext.SplitEditText inviterInput;
    @NonNull
    public final android.widget.TextView inviterInputHit;
    /**
     * Visible only while the show flag is false or missing.
     */
    @NonNull
    public final android.widget.LinearLayout inviterInputLayout;
    @NonNull
    public final android.widget.TextView inviterTitle;
    /**
     * Shows the error text held by the state object, or nothing when that text is null.
     */
    @NonNull
    public final android.widget.TextView tvErrorHint;
}
