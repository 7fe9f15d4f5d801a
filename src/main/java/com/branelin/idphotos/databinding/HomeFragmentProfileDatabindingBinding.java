/*
 * Declares the typed handle for the home_fragment_profile_databinding layout. It holds a public
 * final field for each view the binding exposes, plus two bindable variables, a ProfileState and a
 * click proxy, whose setters a subclass implements. The constructor only stores the views it
 * receives, in parameter order, so the subclass must cast its mapped slots to these exact types in
 * that same order. Every inflate and bind method ends in ViewDataBinding with the profile layout
 * resource. The overloads without a component use DataBindingUtil's default one.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;

public abstract class HomeFragmentProfileDatabindingBinding extends ViewDataBinding {
    // getters
    public com.branelin.idphotos.page.home.ProfileState getVm() {
        // Returns the state object last stored by the subclass setter, or null before any call.
        return mVm;
    }
    // getters end

    // variables
    @Bindable
    protected com.branelin.idphotos.page.home.ProfileState mVm;
    @Bindable
    protected com.branelin.idphotos.page.home.ProfileFragment.ClickProxy mClick;

    // variable setters
    public abstract void setVm(@androidx.annotation.Nullable com.branelin.idphotos.page.home.ProfileState Vm);
    /**
     * Abstract like setVm, so flag handling and rebinding belong entirely to the subclass.
     */
    public abstract void setClick(@androidx.annotation.Nullable com.branelin.idphotos.page.home.ProfileFragment.ClickProxy Click);
    // variable setters end

    public com.branelin.idphotos.page.home.ProfileFragment.ClickProxy getClick() {
        // Returns the stored proxy, or null before setClick has run.
        return mClick;
    }

    // default constructor
    protected HomeFragmentProfileDatabindingBinding(@Nullable Object bindingComponent, @NonNull View root, int localFieldCount
        , @NonNull android.widget.Button bindInviteBtn, @NonNull android.widget.TextView bindInviteDesc, @NonNull android.widget.TextView bindInviteTitle, @NonNull androidx.appcompat.widget.AppCompatImageView bindInviteUserAvatar, @NonNull android.widget.LinearLayout bindInviteUserLayout, @NonNull android.widget.TextView bindInviteUserNikename, @NonNull android.widget.ImageView btnSetting, @NonNull androidx.appcompat.widget.AppCompatImageView homeInviteAvatar, @NonNull android.widget.Button homeInviteBtn, @NonNull android.widget.LinearLayout inviteTitleLayout, @NonNull android.widget.RelativeLayout inviterBindingSection, @NonNull android.widget.ImageView profileArrow, @NonNull androidx.appcompat.widget.AppCompatImageView profileAvatar, @NonNull android.widget.LinearLayout profileCoinBalance, @NonNull android.widget.LinearLayout profileCoinToday, @NonNull android.widget.TextView profileGrowthLevel, @NonNull androidx.constraintlayout.widget.ConstraintLayout profileHeadLayout, @NonNull android.widget.LinearLayout profileInviteLayout, @NonNull com.branelin.base.view.CommRowItemView profileInviteTitle, @NonNull android.widget.TextView profileInvitercode, @NonNull android.widget.LinearLayout profileLoadError, @NonNull android.widget.TextView profileLoadErrorMessage, @NonNull android.widget.FrameLayout profileLoadState, @NonNull android.widget.ProgressBar profileLoading, @NonNull com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView profileMoneyBalanceCoin, @NonNull android.widget.LinearLayout profileMoneyLayout, @NonNull com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView profileMoneyTodayCoin, @NonNull android.widget.TextView profileNikename, @NonNull com.branelin.base.view.OrderRowItemView profileOrderItemAll, @NonNull com.branelin.base.view.OrderRowItemView profileOrderItemCompleted, @NonNull com.branelin.base.view.OrderRowItemView profileOrderItemPaying, @NonNull com.branelin.base.view.OrderRowItemView profileOrderItemProcessing, @NonNull android.widget.LinearLayout profileOrderLayout, @NonNull com.branelin.base.view.CommRowItemView profileOrderTitle, @NonNull android.widget.ImageView profileQrcode, @NonNull android.widget.LinearLayout profileSettingsContent, @NonNull android.widget.TextView profileSignature, @NonNull android.widget.TextView profileWallet, @NonNull androidx.recyclerview.widget.RecyclerView rvInviteMembers
    ) {
        // localFieldCount comes from the subclass and sets how many observable slots
        // ViewDataBinding reserves before any view is stored.
        super(bindingComponent, root, localFieldCount);
        this.bindInviteBtn = bindInviteBtn;
        this.bindInviteDesc = bindInviteDesc;
        this.bindInviteTitle = bindInviteTitle;
        this.bindInviteUserAvatar = bindInviteUserAvatar;
        this.bindInviteUserLayout = bindInviteUserLayout;
        this.bindInviteUserNikename = bindInviteUserNikename;
        this.btnSetting = btnSetting;
        this.homeInviteAvatar = homeInviteAvatar;
        this.homeInviteBtn = homeInviteBtn;
        this.inviteTitleLayout = inviteTitleLayout;
        this.inviterBindingSection = inviterBindingSection;
        this.profileArrow = profileArrow;
        this.profileAvatar = profileAvatar;
        this.profileCoinBalance = profileCoinBalance;
        this.profileCoinToday = profileCoinToday;
        this.profileGrowthLevel = profileGrowthLevel;
        this.profileHeadLayout = profileHeadLayout;
        this.profileInviteLayout = profileInviteLayout;
        this.profileInviteTitle = profileInviteTitle;
        this.profileInvitercode = profileInvitercode;
        this.profileLoadError = profileLoadError;
        this.profileLoadErrorMessage = profileLoadErrorMessage;
        this.profileLoadState = profileLoadState;
        this.profileLoading = profileLoading;
        this.profileMoneyBalanceCoin = profileMoneyBalanceCoin;
        this.profileMoneyLayout = profileMoneyLayout;
        this.profileMoneyTodayCoin = profileMoneyTodayCoin;
        this.profileNikename = profileNikename;
        this.profileOrderItemAll = profileOrderItemAll;
        this.profileOrderItemCompleted = profileOrderItemCompleted;
        this.profileOrderItemPaying = profileOrderItemPaying;
        this.profileOrderItemProcessing = profileOrderItemProcessing;
        this.profileOrderLayout = profileOrderLayout;
        this.profileOrderTitle = profileOrderTitle;
        this.profileQrcode = profileQrcode;
        this.profileSettingsContent = profileSettingsContent;
        this.profileSignature = profileSignature;
        this.profileWallet = profileWallet;
        this.rvInviteMembers = rvInviteMembers;
    }
    // default constructor end

    // create
    @NonNull
    public static HomeFragmentProfileDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent) {
        // Supplies the default component and delegates to the four-argument form.
        return inflate(inflater, parent, attachToParent, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HomeFragmentProfileDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup parent, boolean attachToParent, @Nullable Object dataBindingComponent) {
        // The layout resource fixes which view tree is inflated; with attachToParent false, the
        // parent only supplies layout parameters.
        return androidx.databinding.ViewDataBinding.<HomeFragmentProfileDatabindingBinding>inflateInternal(inflater, R.layout.home_fragment_profile_databinding, parent, attachToParent, dataBindingComponent);
    }
    @NonNull
    public static HomeFragmentProfileDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Without a parent, this routes through the two-argument overload using the default
        // component.
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HomeFragmentProfileDatabindingBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object dataBindingComponent) {
        // A null parent with false inflates the layout detached from any container.
        return androidx.databinding.ViewDataBinding.<HomeFragmentProfileDatabindingBinding>inflateInternal(inflater, R.layout.home_fragment_profile_databinding,
            null, false, dataBindingComponent);
    }
    @NonNull
    public static HomeFragmentProfileDatabindingBinding bind(@NonNull android.view.View view) {
        // Binds an already inflated view from this layout, using the default component.
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static HomeFragmentProfileDatabindingBinding bind(@NonNull android.view.View view, @Nullable Object dataBindingComponent) {
        // The layout id tells the binding lookup which class to build; the cast narrows the
        // general result to this type.
        return (HomeFragmentProfileDatabindingBinding)bind(dataBindingComponent, view, R.layout.home_fragment_profile_databinding);
    }
    // create end




    @NonNull
    public final android.widget.Button bindInviteBtn;
    @NonNull
    public final android.widget.TextView bindInviteDesc;
    @NonNull
    public final android.widget.TextView bindInviteTitle;
    /**
     * An AppCompatImageView, like homeInviteAvatar and profileAvatar, whereas btnSetting,
     * profileArrow and profileQrcode are plain ImageViews.
     */
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView bindInviteUserAvatar;
    @NonNull
    public final android.widget.LinearLayout bindInviteUserLayout;
    @NonNull
    public final android.widget.TextView bindInviteUserNikename;
    @NonNull
    public final android.widget.ImageView btnSetting;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView homeInviteAvatar;
    /**
     * A second Button besides bindInviteBtn; both are stored as non-null references assigned once
     * in the constructor.
     */
    @NonNull
    public final android.widget.Button homeInviteBtn;
    @NonNull
    public final android.widget.LinearLayout inviteTitleLayout;
    /**
     * The only RelativeLayout among the fields.
     */
    @NonNull
    public final android.widget.RelativeLayout inviterBindingSection;
    @NonNull
    public final android.widget.ImageView profileArrow;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView profileAvatar;
    @NonNull
    public final android.widget.LinearLayout profileCoinBalance;
    @NonNull
    public final android.widget.LinearLayout profileCoinToday;
    @NonNull
    public final android.widget.TextView profileGrowthLevel;
    /**
     * The only ConstraintLayout among the fields.
     */
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout profileHeadLayout;
    @NonNull
    public final android.widget.LinearLayout profileInviteLayout;
    /**
     * CommRowItemView is a view type from the project's base module and is also the type of
     * profileOrderTitle.
     */
    @NonNull
    public final com.branelin.base.view.CommRowItemView profileInviteTitle;
    @NonNull
    public final android.widget.TextView profileInvitercode;
    /**
     * profileLoadError, profileLoadErrorMessage, profileLoadState and profileLoading have four
     * different types: LinearLayout, TextView, FrameLayout and ProgressBar.
     */
    @NonNull
    public final android.widget.LinearLayout profileLoadError;
    @NonNull
    public final android.widget.TextView profileLoadErrorMessage;
    @NonNull
    public final android.widget.FrameLayout profileLoadState;
    /**
     * The only ProgressBar among the fields.
     */
    @NonNull
    public final android.widget.ProgressBar profileLoading;
    /**
     * CountAnimationTextView comes from an external counter-animation library;
     * profileMoneyTodayCoin has the same type.
     */
    @NonNull
    public final com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView profileMoneyBalanceCoin;
    @NonNull
    public final android.widget.LinearLayout profileMoneyLayout;
    @NonNull
    public final com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView profileMoneyTodayCoin;
    @NonNull
    public final android.widget.TextView profileNikename;
    /**
     * OrderRowItemView, from the base module, is the type shared by all four order item fields.
     */
    @NonNull
    public final com.branelin.base.view.OrderRowItemView profileOrderItemAll;
    @NonNull
    public final com.branelin.base.view.OrderRowItemView profileOrderItemCompleted;
    @NonNull
    public final com.branelin.base.view.OrderRowItemView profileOrderItemPaying;
    @NonNull
    public final com.branelin.base.view.OrderRowItemView profileOrderItemProcessing;
    /**
     * A LinearLayout, like the other container fields named with Layout except profileHeadLayout.
     */
    @NonNull
    public final android.widget.LinearLayout profileOrderLayout;
    @NonNull
    public final com.branelin.base.view.CommRowItemView profileOrderTitle;
    /**
     * A plain ImageView, not the AppCompat variant used by the avatar fields.
     */
    @NonNull
    public final android.widget.ImageView profileQrcode;
    @NonNull
    public final android.widget.LinearLayout profileSettingsContent;
    @NonNull
    public final android.widget.TextView profileSignature;
    @NonNull
    public final android.widget.TextView profileWallet;
    /**
     * The only RecyclerView among the fields; like every field here it is final and must be
     * non-null when passed in.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView rvInviteMembers;
}
