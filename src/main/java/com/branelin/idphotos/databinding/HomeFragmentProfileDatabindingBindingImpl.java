/*
 * Binds the profile screen's views to a ProfileState view model and a ProfileFragment.ClickProxy.
 * Text comes from two observable State holders on the view model, user info and coin info. Each
 * holder is watched through a numbered slot, so a change sets a dirty bit and schedules a rebind.
 * executeBindings takes and clears those bits under the object lock, rereads only the groups whose
 * bits are set, fills empty fields with fallback text, and writes the results to the views. Click
 * listeners are attached once, each with a fixed source number that _internalCallbackOnClick maps
 * to one ClickProxy method, and the proxy is looked up at click time.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

/**
 * Acts as both the binding and the receiver for every click listener it creates, since each
 * listener calls back into this object with its own source number.
 */
public class HomeFragmentProfileDatabindingBindingImpl extends HomeFragmentProfileDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because the layout has no included sub-layouts whose bindings would need mapping.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lists views that have ids but no expressions, keyed to their slot in the bindings array.
     * Slots 27 to 47 are filled through this table, while mapBindings locates slots 0 to 26
     * without it.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.btn_setting, 27);
        sViewsWithIds.put(R.id.profile_avatar, 28);
        sViewsWithIds.put(R.id.profile_load_state, 29);
        sViewsWithIds.put(R.id.profile_loading, 30);
        sViewsWithIds.put(R.id.profile_load_error, 31);
        sViewsWithIds.put(R.id.profile_load_error_message, 32);
        sViewsWithIds.put(R.id.profile_money_layout, 33);
        sViewsWithIds.put(R.id.profile_settings_content, 34);
        sViewsWithIds.put(R.id.profile_order_layout, 35);
        sViewsWithIds.put(R.id.profile_order_title, 36);
        sViewsWithIds.put(R.id.profile_invite_layout, 37);
        sViewsWithIds.put(R.id.profile_invite_title, 38);
        sViewsWithIds.put(R.id.inviter_binding_section, 39);
        sViewsWithIds.put(R.id.invite_title_layout, 40);
        sViewsWithIds.put(R.id.bind_invite_title, 41);
        sViewsWithIds.put(R.id.bind_invite_desc, 42);
        sViewsWithIds.put(R.id.bind_invite_user_layout, 43);
        sViewsWithIds.put(R.id.bind_invite_user_avatar, 44);
        sViewsWithIds.put(R.id.bind_invite_user_nikename, 45);
        sViewsWithIds.put(R.id.home_invite_avatar, 46);
        sViewsWithIds.put(R.id.rv_invite_members, 47);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;
    /**
     * Seven setting rows in slots 14 to 20 receive only click listeners. In order they use
     * mCallback19 to mCallback25, which report source numbers 10 to 16.
     */
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView14;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView15;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView16;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView17;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView18;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView19;
    @NonNull
    private final com.branelin.idphotos.page.home.profile.ProfileSettingItemView mboundView20;
    /**
     * The text view in slot 8 has one binding: a click that asks the proxy to retry loading the
     * profile (source 6).
     */
    @NonNull
    private final android.widget.TextView mboundView8;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback27;
    /**
     * Each listener below wraps this object with a fixed source number equal to the number in its
     * field name minus nine, so mCallback15 reports 6. The number, not the field, selects the
     * action in _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback23;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback16;
    @Nullable
    private final android.view.View.OnClickListener mCallback28;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback24;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;
    @Nullable
    private final android.view.View.OnClickListener mCallback17;
    @Nullable
    private final android.view.View.OnClickListener mCallback25;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback21;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback26;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback22;
    @Nullable
    private final android.view.View.OnClickListener mCallback18;

    /**
     * mapBindings walks the root's view tree and fills the bindings array before the private
     * constructor unpacks it into typed fields.
     */
    public HomeFragmentProfileDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 48 entries because the highest slot in sViewsWithIds is 47 (the invite-members
        // recycler), and slots run from 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its concrete view type for the superclass fields. The 2 passed first is
     * the number of observable slots: 0 for user info and 1 for coin info, the same numbers
     * onFieldChange and updateRegistration use.
     */
    private HomeFragmentProfileDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[25]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[41]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[44]
            , (android.widget.LinearLayout) bindings[43]
            , (android.widget.TextView) bindings[45]
            , (android.widget.ImageView) bindings[27]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[46]
            , (android.widget.Button) bindings[26]
            , (android.widget.LinearLayout) bindings[40]
            , (android.widget.RelativeLayout) bindings[39]
            , (android.widget.ImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[28]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[37]
            , (com.branelin.base.view.CommRowItemView) bindings[38]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.FrameLayout) bindings[29]
            , (android.widget.ProgressBar) bindings[30]
            , (com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView) bindings[11]
            , (android.widget.LinearLayout) bindings[33]
            , (com.github.hamzaahmedkhan.counteranimationtextview.CountAnimationTextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (com.branelin.base.view.OrderRowItemView) bindings[21]
            , (com.branelin.base.view.OrderRowItemView) bindings[24]
            , (com.branelin.base.view.OrderRowItemView) bindings[22]
            , (com.branelin.base.view.OrderRowItemView) bindings[23]
            , (android.widget.LinearLayout) bindings[35]
            , (com.branelin.base.view.CommRowItemView) bindings[36]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[34]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[47]
            );
        // Each bound view's tag is cleared once the array has been unpacked, because mapping is
        // finished and the tag is no longer needed to find the view.
        this.bindInviteBtn.setTag(null);
        this.homeInviteBtn.setTag(null);
        // The root scroll view and the eight plain bound views have no superclass field, so only
        // this class keeps them.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView14 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView16 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[16];
        this.mboundView16.setTag(null);
        this.mboundView17 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView18 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView20 = (com.branelin.idphotos.page.home.profile.ProfileSettingItemView) bindings[20];
        this.mboundView20.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.profileArrow.setTag(null);
        this.profileCoinBalance.setTag(null);
        this.profileCoinToday.setTag(null);
        this.profileGrowthLevel.setTag(null);
        this.profileHeadLayout.setTag(null);
        this.profileInvitercode.setTag(null);
        this.profileMoneyBalanceCoin.setTag(null);
        this.profileMoneyTodayCoin.setTag(null);
        this.profileNikename.setTag(null);
        this.profileOrderItemAll.setTag(null);
        this.profileOrderItemCompleted.setTag(null);
        this.profileOrderItemPaying.setTag(null);
        this.profileOrderItemProcessing.setTag(null);
        this.profileQrcode.setTag(null);
        this.profileSignature.setTag(null);
        this.profileWallet.setTag(null);
        // Attaches this binding to the root view so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback27 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 18);
        // The listeners are built after the view fields are set and before invalidateAll, so the
        // first binding pass can attach them. Source numbers 1 to 22 each appear exactly once
        // across these twenty-two listeners.
        mCallback15 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 6);
        mCallback23 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 14);
        mCallback11 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 2);
        mCallback19 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 10);
        mCallback30 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 21);
        mCallback16 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 7);
        mCallback28 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 19);
        mCallback12 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 3);
        mCallback24 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 15);
        mCallback31 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 22);
        mCallback17 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 8);
        mCallback25 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 16);
        mCallback13 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 4);
        mCallback21 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 12);
        mCallback29 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 20);
        mCallback20 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 11);
        mCallback14 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 5);
        mCallback26 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 17);
        mCallback10 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        mCallback22 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 13);
        mCallback18 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 9);
        // Replaces the all-ones initial flags with only the full-refresh bit 0x10 and schedules
        // the first pass. That pass attaches every listener and, because 0x10 lies inside the
        // 0x15, 0x16 and 0x17 masks, also computes and sets all text.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        // Only schedules a pass; the views update later, when executeBindings runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.home.ProfileState) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.home.ProfileFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.branelin.idphotos.page.home.ProfileState Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.branelin.idphotos.page.home.ProfileFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        // Uses the same id, 2, that setVariable accepts for the proxy.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmUserInfo((com.kunminx.architecture.ui.state.State<com.branelin.base.user.UserInfo>) object, fieldId);
            case 1 :
                return onChangeVmUserCoinInfo((com.kunminx.architecture.ui.state.State<com.branelin.idphotos.page.home.profile.bean.UserCoinBean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0, which stands for a change to the whole value, sets bit 0x1. A change
     * reported for any other field id returns false and sets nothing, so the user-info texts
     * refresh only on whole-value notifications.
     */
    private boolean onChangeVmUserInfo(com.kunminx.architecture.ui.state.State<com.branelin.base.user.UserInfo> VmUserInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Follows the same rule for the coin holder in slot 1, setting bit 0x2.
     */
    private boolean onChangeVmUserCoinInfo(com.kunminx.architecture.ui.state.State<com.branelin.idphotos.page.home.profile.bean.UserCoinBean> VmUserCoinInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a change that arrives during this pass
        // sets fresh bits and leads to another pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmUserInfoNiceName = null;
        // Reads the view model once into a local so every stage of this pass works from the same
        // model, even if setVm runs meanwhile.
        com.branelin.idphotos.page.home.ProfileState vm = mVm;
        com.branelin.idphotos.page.home.profile.bean.UserCoinBean vmUserCoinInfoGet = null;
        java.lang.String vmUserInfoSignature = null;
        java.lang.String vmUserCoinInfoGetToDayCoin = null;
        boolean androidTextTextUtilsIsEmptyNikename = false;
        boolean androidTextTextUtilsIsEmptyInviterCode = false;
        com.kunminx.architecture.ui.state.State<com.branelin.base.user.UserInfo> vmUserInfo = null;
        com.kunminx.architecture.ui.state.State<com.branelin.idphotos.page.home.profile.bean.UserCoinBean> vmUserCoinInfo = null;
        java.lang.String androidxDatabindingEmptyString = null;
        java.lang.String vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoNameVmUserInfoNiceName = null;
        com.branelin.base.user.UserInfo vmUserInfo1 = null;
        java.lang.String vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName = null;
        boolean androidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName = false;
        java.lang.String androidxDatabindingEmptyString1 = null;
        java.lang.String vmUserCoinInfoGetBalanceCoin = null;
        java.lang.String vmUserInfoGrowthBadgeTextFormatVmUserInfoGrowthBadgeText = null;
        boolean androidTextTextUtilsIsEmptyVmUserInfoSignature = false;
        java.lang.String vmUserInfoGrowthBadgeText = null;
        java.lang.String vmUserInfoInviterCode = null;
        java.lang.String vmUserInfoName = null;
        java.lang.String vmUserInfoInviterCodeFormatVmUserInfoInviterCode = null;

        // 0x17 covers user info, coin info, view model and full refresh, so a pass caused only by
        // a new click proxy (0x8) skips all computation.
        if ((dirtyFlags & 0x17L) != 0) {


            // The user-info group reruns when the user-info holder changed, the view model
            // changed, or on a full refresh.
            if ((dirtyFlags & 0x15L) != 0) {
                        if (vm != null) {
                            // read vm.userInfo
                            vmUserInfo = vm.getUserInfo();
                        }
                        // Ties slot 0 to the holder just read, or to nothing when the model is
                        // null. Later changes on this holder then reach onFieldChange as slot 0,
                        // and a holder from an earlier model no longer does.
                        updateRegistration(0, vmUserInfo);


                        if (vmUserInfo != null) {
                            // read vm.userInfo.get()
                            vmUserInfo1 = vmUserInfo.get();
                        }


                        // Without user info these four fields stay null. TextUtils.isEmpty counts
                        // null as empty, so each fallback below applies.
                        if (vmUserInfo1 != null) {
                            // read vm.userInfo.get().getNiceName()
                            vmUserInfoNiceName = vmUserInfo1.getNiceName();
                            // read vm.userInfo.get().getInviterCode()
                            vmUserInfoInviterCode = vmUserInfo1.getInviterCode();
                            // read vm.userInfo.get().getGrowthBadgeText()
                            vmUserInfoGrowthBadgeText = vmUserInfo1.getGrowthBadgeText();
                            // read vm.userInfo.get().getSignature()
                            vmUserInfoSignature = vmUserInfo1.getSignature();
                        }


                        // read android.text.TextUtils.isEmpty(vm.userInfo.get().getNiceName())
                        androidTextTextUtilsIsEmptyNikename = android.text.TextUtils.isEmpty(vmUserInfoNiceName);
                        // read android.text.TextUtils.isEmpty(vm.userInfo.get().getInviterCode())
                        androidTextTextUtilsIsEmptyInviterCode = android.text.TextUtils.isEmpty(vmUserInfoInviterCode);
                        // read @{vm.userInfo.growthBadgeText + "  ›"}
                        vmUserInfoGrowthBadgeTextFormatVmUserInfoGrowthBadgeText = vmUserInfoGrowthBadgeText + "  ›";
                        // read android.text.TextUtils.isEmpty(vm.userInfo.get().getSignature())
                        androidTextTextUtilsIsEmptyVmUserInfoSignature = android.text.TextUtils.isEmpty(vmUserInfoSignature);
                // Branch bits are added only to the local copy and never reach mDirtyFlags, so
                // they last for this pass alone. Later stages rely on 0x1000 (nickname empty) and
                // 0x200 (inviter code present).
                if((dirtyFlags & 0x15L) != 0) {
                    if(androidTextTextUtilsIsEmptyNikename) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if((dirtyFlags & 0x15L) != 0) {
                    if(androidTextTextUtilsIsEmptyInviterCode) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if((dirtyFlags & 0x15L) != 0) {
                    if(androidTextTextUtilsIsEmptyVmUserInfoSignature) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
            }

            // The coin group reruns on a coin-holder change, a view-model change or a full
            // refresh, and it is independent of the user-info group.
            if ((dirtyFlags & 0x16L) != 0) {


                        if (vm != null) {
                            // read vm.userCoinInfo
                            vmUserCoinInfo = vm.getUserCoinInfo();
                        }
                        // Slot 1 is tied to the current coin holder the same way slot 0 is tied to
                        // user info.
                        updateRegistration(1, vmUserCoinInfo);


                        if (vmUserCoinInfo != null) {
                            // read vm.userCoinInfo.get()
                            vmUserCoinInfoGet = vmUserCoinInfo.get();
                        }


                        // Balance and today's coins are taken as strings and passed to the views
                        // unchanged, with no number formatting here.
                        if (vmUserCoinInfoGet != null) {
                            // read vm.userCoinInfo.get().getToDayCoin()
                            vmUserCoinInfoGetToDayCoin = vmUserCoinInfoGet.getToDayCoin();
                            // read vm.userCoinInfo.get().getBalanceCoin()
                            vmUserCoinInfoGetBalanceCoin = vmUserCoinInfoGet.getBalanceCoin();
                        }
            }

            // An empty or missing signature is replaced by a fixed placeholder prompt, so the
            // signature row always shows text. The result reuses vmUserInfoSignature, which the
            // setter reads.
            if ((dirtyFlags & 0x15L) != 0) {



                        // read (vm.userInfo.get().getSignature()) ?: (@{"点击设置个性签名"})
                        vmUserInfoSignature = androidTextTextUtilsIsEmptyVmUserInfoSignature ? "点击设置个性签名" : vmUserInfoSignature;
            }
        }

        // The account name is read only when the nickname is empty, the one case in which it is
        // displayed.
        if ((dirtyFlags & 0x1000L) != 0) {

                    if (vm != null) {
                        // read vm.userInfo
                        vmUserInfo = vm.getUserInfo();
                    }
                    updateRegistration(0, vmUserInfo);


                    if (vmUserInfo != null) {
                        // read vm.userInfo.get()
                        vmUserInfo1 = vmUserInfo.get();
                    }


                    if (vmUserInfo1 != null) {
                        // read vm.userInfo.get().getName()
                        vmUserInfoName = vmUserInfo1.getName();
                    }


                    // read android.text.TextUtils.isEmpty(vm.userInfo.get().getName())
                    androidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName = android.text.TextUtils.isEmpty(vmUserInfoName);
            if((dirtyFlags & 0x1000L) != 0) {
                if(androidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
        }
        // Builds the inviter text only when a code is present. For code ABC123 the text is the
        // fixed prefix, then ABC123, then two spaces and a chevron.
        if ((dirtyFlags & 0x200L) != 0) {

                // read (@{"长勺号："}) + (vm.userInfo.get().getInviterCode())
                vmUserInfoInviterCodeFormatVmUserInfoInviterCode = ("长勺号：") + (vmUserInfoInviterCode);
                // read @{(("长勺号：") + (vm.userInfo.get().getInviterCode())) + "  ›"}
                androidxDatabindingEmptyString1 = vmUserInfoInviterCodeFormatVmUserInfoInviterCode + "  ›";
        }
        // An empty or null inviter code gives an empty string, so the row shows nothing instead of
        // the bare prefix.
        if ((dirtyFlags & 0x15L) != 0) {

                // read android.text.TextUtils.isEmpty(vm.userInfo.get().getInviterCode()) ? @{""} : @{(("长勺号：") + (vm.userInfo.get().getInviterCode())) + "  ›"}
                androidxDatabindingEmptyString = androidTextTextUtilsIsEmptyInviterCode ? "" : androidxDatabindingEmptyString1;
        }
        // When the account name is empty as well, a fixed default user name is used.
        if ((dirtyFlags & 0x1000L) != 0) {



                // read (android.text.TextUtils.isEmpty(vm.userInfo.get().getName())) ? (@{"长勺用户"}) : (vm.userInfo.get().getName())
                vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName = androidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName ? "长勺用户" : vmUserInfoName;
        }
        // The display name is the first that is present: nickname, then account name, then the
        // fixed default. Example: nickname empty and name abc shows abc; nickname xyz shows xyz,
        // and the name is never read.
        if ((dirtyFlags & 0x15L) != 0) {

                // read (android.text.TextUtils.isEmpty(vm.userInfo.get().getNiceName())) ? (android.text.TextUtils.isEmpty(vm.userInfo.get().getName()) ? @{"长勺用户"} : vm.userInfo.get().getName()) : (vm.userInfo.niceName)
                vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoNameVmUserInfoNiceName = androidTextTextUtilsIsEmptyNikename ? vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoName : vmUserInfoNiceName;
        }
        // Listeners are attached only on a full refresh. They never need replacing, because they
        // point at this binding rather than at the proxy.
        if ((dirtyFlags & 0x10L) != 0) {

            // The invite-binding button reports source 21 (bind an inviter), and the home invite
            // button reports 22 (open the invite page).
            this.bindInviteBtn.setOnClickListener(mCallback30);
            this.homeInviteBtn.setOnClickListener(mCallback31);
            // Setting rows in slots 14 to 20 map in order to sources 10 to 16.
            this.mboundView14.setOnClickListener(mCallback19);
            this.mboundView15.setOnClickListener(mCallback20);
            this.mboundView16.setOnClickListener(mCallback21);
            this.mboundView17.setOnClickListener(mCallback22);
            this.mboundView18.setOnClickListener(mCallback23);
            this.mboundView19.setOnClickListener(mCallback24);
            this.mboundView20.setOnClickListener(mCallback25);
            // The slot 8 text view reports source 6, which retries the profile load.
            this.mboundView8.setOnClickListener(mCallback15);
            // Both the arrow (source 5) and the signature text (source 4) open the signature page.
            this.profileArrow.setOnClickListener(mCallback14);
            // Coin balance (8), today's coins (9) and the wallet view (7) all open the wallet
            // page.
            this.profileCoinBalance.setOnClickListener(mCallback17);
            this.profileCoinToday.setOnClickListener(mCallback18);
            this.profileGrowthLevel.setOnClickListener(mCallback12);
            this.profileHeadLayout.setOnClickListener(mCallback10);
            // The order rows pass the status filters all, completed, unpaid (from the paying row)
            // and processing.
            this.profileOrderItemAll.setOnClickListener(mCallback26);
            this.profileOrderItemCompleted.setOnClickListener(mCallback29);
            this.profileOrderItemPaying.setOnClickListener(mCallback27);
            this.profileOrderItemProcessing.setOnClickListener(mCallback28);
            this.profileQrcode.setOnClickListener(mCallback11);
            this.profileSignature.setOnClickListener(mCallback13);
            this.profileWallet.setOnClickListener(mCallback16);
        }
        // The four user-info texts are written together, so after each pass they all come from the
        // same read of user info.
        if ((dirtyFlags & 0x15L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileGrowthLevel, vmUserInfoGrowthBadgeTextFormatVmUserInfoGrowthBadgeText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileInvitercode, androidxDatabindingEmptyString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileNikename, vmUserInfoNameAndroidTextTextUtilsIsEmptyVmUserInfoNameVmUserInfoNameVmUserInfoNiceName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileSignature, vmUserInfoSignature);
        }
        // Both coin texts are written together, only when the coin group was recomputed.
        if ((dirtyFlags & 0x16L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileMoneyBalanceCoin, vmUserCoinInfoGetBalanceCoin);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.profileMoneyTodayCoin, vmUserCoinInfoGetToDayCoin);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Dispatches on the source number fixed when the listener was built. Each case reads
        // mClick once and does nothing without a proxy, so clicks before setClick, or after a null
        // proxy is set, have no effect. An unknown number matches no case and is ignored.
        switch(sourceId) {
            // Source 15 comes from the setting row in slot 19.
            case 15: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toServicePage();
                }
                break;
            }
            // Source 6 comes from the slot 8 text view.
            case 6: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.retryProfile();
                }
                break;
            }
            // Source 18 comes from the paying order row, which asks for the unpaid filter.
            case 18: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toOrderPage("unpaid");
                }
                break;
            }
            // Source 21 comes from the invite-binding button.
            case 21: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toBindUserInviter();
                }
                break;
            }
            // Source 12 comes from the setting row in slot 16.
            case 12: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toNotifySettingPage();
                }
                break;
            }
            // Source 10 comes from the setting row in slot 14.
            case 10: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toAccountSettingPage();
                }
                break;
            }
            // Source 13 comes from the setting row in slot 17.
            case 13: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toStorageManagementPage();
                }
                break;
            }
            // Source 3 comes from the growth-level text, whose label ends with a chevron.
            case 3: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toGrowthLevelPage();
                }
                break;
            }
            // Source 1 comes from the header layout.
            case 1: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toUserPage();
                }
                break;
            }
            // Source 19 comes from the processing order row.
            case 19: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toOrderPage("processing");
                }
                break;
            }
            // Source 9 comes from today's coin view and shares its action with sources 7 and 8.
            case 9: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toWalletPage();
                }
                break;
            }
            // Source 4 comes from the signature text and shares its action with source 5.
            case 4: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toSignaturePage();
                }
                break;
            }
            // Source 8 comes from the coin balance view.
            case 8: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toWalletPage();
                }
                break;
            }
            // Source 17 comes from the all-orders row.
            case 17: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toOrderPage("all");
                }
                break;
            }
            // Source 7 comes from the wallet view.
            case 7: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toWalletPage();
                }
                break;
            }
            // Source 20 comes from the completed order row.
            case 20: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toOrderPage("completed");
                }
                break;
            }
            // Source 22 comes from the home invite button.
            case 22: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toInvitePage();
                }
                break;
            }
            // Source 5 comes from the arrow next to the header.
            case 5: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toSignaturePage();
                }
                break;
            }
            // Source 2 comes from the QR code view.
            case 2: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toUserQrCode();
                }
                break;
            }
            // Source 14 comes from the setting row in slot 18.
            case 14: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toReviewPage();
                }
                break;
            }
            // Source 11 comes from the setting row in slot 15.
            case 11: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toMinorModePage();
                }
                break;
            }
            // Source 16 comes from the setting row in slot 20, the last of the seven rows.
            case 16: {
                // localize variables for thread safety
                com.branelin.idphotos.page.home.ProfileFragment.ClickProxy clickProxy = mClick;
                // clickProxy != null
                boolean clickProxyJavaLangObjectNull = false;



                clickProxyJavaLangObjectNull = (clickProxy) != (null);
                if (clickProxyJavaLangObjectNull) {



                    clickProxy.toAboutPage();
                }
                break;
            }
        }
    }
    // dirty flags: 0x1 vm.userInfo, 0x2 vm.userCoinInfo, 0x4 vm, 0x8 click, 0x10 listeners
    private long mDirtyFlags = 0xffffffffffffffffL;
}
