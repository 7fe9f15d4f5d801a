/*
 * Binds a user-details layout to a UserDetailsState and a ClickProxy. It turns the state's
 * observable values into visibility, text, color and image updates on the mapped views, and routes
 * seven click sources to proxy methods. Setters and State change notifications set bits in
 * mDirtyFlags and request a rebind. executeBindings later snapshots and clears those bits and
 * recomputes only the values whose inputs changed, setting extra high bits on its local copy to
 * record boolean outcomes so that a State is read only when an earlier result makes it matter.
 * Click listeners read the current proxy at click time, so swapping the proxy needs no view
 * update.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

/**
 * Implements the callback Listener so each of the seven OnClickListener objects built in the
 * constructor can report its numeric source id back to _internalCallbackOnClick.
 */
public class ActivityUserDetailsDatabindingBindingImpl extends ActivityUserDetailsDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    /**
     * Stays null because this layout gives mapBindings no included layouts to resolve.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three view ids to fixed slots 13, 14 and 15 of the bindings array, which is why the
     * constructor can pick those views up by index like the others.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.profileLayout, 13);
        sViewsWithIds.put(R.id.user_top, 14);
        sViewsWithIds.put(R.id.user_no_disturbing, 15);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * One final listener per clickable view, each created once in the constructor with a fixed
     * source id; the number in the field name does not match that id, for example mCallback15
     * carries id 7.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback15;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;

    public ActivityUserDetailsDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 16 slots, indexed 0 to 15, with the root in slot 0 and the
        // views that the private constructor casts and passes to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityUserDetailsDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of observable local fields, matching registration slots 0 to 5 in
        // updateRegistration and the cases in onFieldChange. The cast indexes must line up with
        // the superclass parameter order, or a view lands in the wrong field or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 6
            , (com.branelin.base.view.CommIconButtonView) bindings[11]
            , (com.branelin.base.view.CommRowItemView) bindings[10]
            , (com.branelin.base.view.CommRowItemView) bindings[8]
            , (com.branelin.base.view.CommRowItemView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (com.branelin.base.view.CommIconButtonView) bindings[12]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (com.branelin.base.view.CommSwitchItemView) bindings[15]
            , (android.widget.LinearLayout) bindings[7]
            , (com.branelin.base.view.CommSwitchItemView) bindings[14]
            );
        // Tags are cleared on the views located through the bindings array; the views in slots 13
        // to 15, found by id, are left untouched.
        this.addFriendBtn.setTag(null);
        this.clearMessages.setTag(null);
        this.createGroup.setTag(null);
        this.findChatHistory.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.sendMessageBtn.setTag(null);
        this.userDetailCover.setTag(null);
        this.userDetailEditRemark.setTag(null);
        this.userDetailLastOperCountry.setTag(null);
        this.userDetailNikename.setTag(null);
        this.userDetailUsercode.setTag(null);
        this.userLayout1.setTag(null);
        this.userOptLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 7);
        // The second argument is the source id that _internalCallbackOnClick switches on: 1
        // nickname, 2 edit remark, 3 create group, 4 find chat history, 5 clear messages, 6 add
        // friend, 7 send message, matching the listener block in executeBindings.
        mCallback11 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 3);
        mCallback12 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 4);
        mCallback9 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        mCallback13 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 5);
        mCallback14 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 6);
        mCallback10 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty so the first pass attaches listeners and computes every view
        // value even before any variable is set.
        invalidateAll();
    }

    /**
     * Replaces the flags with bit 0x100 alone instead of ORing it in. Every mask built from the
     * field bits contains 0x100, so this one bit forces all those blocks to run. mDirtyFlags
     * starts as all ones at field initialization, but the constructor's call here overrides it.
     */
    @Override
    public void invalidateAll() {
        // Every read and write of mDirtyFlags in this class happens under synchronized(this), so a
        // bit set by a setter or a State callback is never lost between the snapshot and clear in
        // executeBindings.
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * Reports pending work whenever any dirty bit is set; no child bindings are included, so
     * nothing else needs checking.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets vm or click by their BR ids and returns false for any other id so the caller can tell
     * the variable does not belong to this layout; a value of the wrong type fails on the cast
     * with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.comm.user.UserDetailsState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.user.UserDetailsActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x40 is in every field mask, so the next pass re-reads from the new vm each State it
     * needs and re-registers the matching slots against them.
     */
    public void setVm(@Nullable cc.branelin.chat.uikit.comm.user.UserDetailsState Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // notifyPropertyChanged tells observers of this binding that the variable changed;
        // requestRebind schedules executeBindings.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    /**
     * No mask in executeBindings tests bit 0x80, so no view is updated here; the new proxy takes
     * effect because _internalCallbackOnClick reads mClick on every click.
     */
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.user.UserDetailsActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    /**
     * Receives changes from the States registered in slots 0 to 5. The slot numbers here must stay
     * in step with the updateRegistration calls in executeBindings, or a change dirties the wrong
     * bit; unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmUser((com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean>) object, fieldId);
            case 1 :
                return onChangeVmPlaceHolder((com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable>) object, fieldId);
            case 2 :
                return onChangeVmIsOwner((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeVmIsFriend((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeVmIsInputUnusable((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
            case 5 :
                return onChangeVmIsSystemFriend((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a BR._all notification marks bit 0x1 and returns true, which lets the base binding
     * schedule a rebind; a notification for any narrower field id is ignored.
     */
    private boolean onChangeVmUser(com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean> VmUser, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPlaceHolder(com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable> VmPlaceHolder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 feeds masks 0x15c, 0x14c and 0x154, which drive the add friend and send message
     * buttons.
     */
    private boolean onChangeVmIsOwner(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsOwner, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 is in 0x178, 0x15c, 0x14c and 0x148, so a friendship change reaches add friend, edit
     * remark and both friend layouts.
     */
    private boolean onChangeVmIsFriend(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsFriend, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 is in 0x15c, 0x154, 0x178 and 0x170, because input usability gates send message,
     * edit remark and create group.
     */
    private boolean onChangeVmIsInputUnusable(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsInputUnusable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 is in 0x178, 0x170 and 0x160, reaching edit remark, create group and find chat
     * history.
     */
    private boolean onChangeVmIsSystemFriend(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmIsSystemFriend, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in three phases: snapshot and clear the flags, compute values in blocks guarded by
     * masks of the bits that can change them, then write each value to its view under the same
     * mask. A view is therefore touched only when one of its inputs changed. Locals keep their
     * defaults of null, false or 0 when a block is skipped.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock keeps any bit set while this pass runs for the next
        // pass instead of wiping it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Both variables are read once into locals, so the whole pass works on one vm and one
        // proxy even if a setter runs meanwhile.
        cc.branelin.chat.uikit.comm.user.UserDetailsState vm = mVm;
        cc.branelin.chat.uikit.comm.user.UserDetailsActivity.ClickProxy click = mClick;
        android.graphics.drawable.Drawable vmPlaceHolderGetValue = null;
        java.lang.String vmUserGetValueHeadImage = null;
        java.lang.String vmUserGetValueNickName = null;
        java.lang.String vmUserGetValueLastOperCountry = null;
        java.lang.String lastOperCountryText = null;
        java.lang.String inviterCodeText = null;
        // The 0 defaults of the visibility ints equal View.VISIBLE, so a block that assigns GONE
        // in only one case, like the friend layout one, leaves the views visible otherwise.
        int lastOperCountryVisibility = 0;
        int lastOperCountryColor = 0;
        boolean vmIsOwnerGetValue = false;
        boolean notOwner = false;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsFriend = null;
        java.lang.Boolean vmIsFriendGetValue = null;
        boolean isFriend = false;
        int friendLayoutVisibility = 0;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsSystemFriend = null;
        java.lang.Boolean vmIsSystemFriendGetValue = null;
        boolean notSystemFriend = false;
        int findChatHistoryVisibility = 0;

        // 0x17f is every field bit except 0x80 (click), so replacing the proxy never recomputes
        // view values.
        if ((dirtyFlags & 0x17fL) != 0) {

            // 0x143 covers user, placeHolder, vm and invalidate-all, the inputs of the cover
            // image.
            if ((dirtyFlags & 0x143L) != 0) {
                    com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean> vmUser = null;
                    com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable> vmPlaceHolder = null;
                    if (vm != null) {
                        // read vm.user
                        vmUser = vm.getUser();
                        // read vm.placeHolder
                        vmPlaceHolder = vm.getPlaceHolder();
                    }
                    // Registering slot 0 against the current user State routes its later changes
                    // to onFieldChange case 0; when vm is null the slot is given null.
                    updateRegistration(0, vmUser);
                    updateRegistration(1, vmPlaceHolder);

                    cc.branelin.chat.client.data.bean.UserBean vmUserGetValue = null;
                    if (vmUser != null) {
                        // read vm.user.get()
                        vmUserGetValue = vmUser.get();
                    }
                    if (vmPlaceHolder != null) {
                        // read vm.placeHolder.get()
                        vmPlaceHolderGetValue = vmPlaceHolder.get();
                    }

                    // A null user leaves the head image null, and loadCircleImage then receives
                    // null together with the placeholder drawable.
                    if (vmUserGetValue != null) {
                        // read vm.user.get().headImage
                        vmUserGetValueHeadImage = vmUserGetValue.getHeadImage();
                    }

                // 0x141 drops the placeholder bit because the name, the prefixed location and code
                // texts and the location visibility depend only on the user. The country read here
                // is reused by the color block under the same mask further down, which relies on
                // this block running first.
                if ((dirtyFlags & 0x141L) != 0) {
                        java.lang.String vmUserGetValueInviterCode = null;
                        if (vmUserGetValue != null) {
                            // read vm.user.get().nickName
                            vmUserGetValueNickName = vmUserGetValue.getNickName();
                            // read vm.user.get().lastOperCountry
                            vmUserGetValueLastOperCountry = vmUserGetValue.getLastOperCountry();
                            // read vm.user.get().inviterCode
                            vmUserGetValueInviterCode = vmUserGetValue.getInviterCode();
                        }

                        // read ("IP属地：")+(vm.user.get().lastOperCountry)
                        lastOperCountryText = ("IP属地：") + (vmUserGetValueLastOperCountry);
                        // read vm.user.get().lastOperCountry != null
                        boolean hasLastOperCountry = (vmUserGetValueLastOperCountry) != (null);
                        // read ("长勺号：")+(vm.user.get().inviterCode)
                        inviterCodeText = ("长勺号：") + (vmUserGetValueInviterCode);
                        // High bits set here and below live only in this local copy and never
                        // reach mDirtyFlags; they record which branch a condition took so later
                        // masks can test outcomes. For example a present country sets 0x4000000
                        // and an absent one 0x2000000.
                        if(hasLastOperCountry) {
                                dirtyFlags |= 0x4000000L;
                        }
                        else {
                                // With a null country the row is set to GONE below, hiding the
                                // text built from it.
                                dirtyFlags |= 0x2000000L;
                        }

                        // read vm.user.get().lastOperCountry != null ? View.VISIBLE : View.GONE
                        lastOperCountryVisibility = ((hasLastOperCountry) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
            // 0x15c is the union of the add friend mask 0x14c and the send message mask 0x154, the
            // two values that depend on isOwner.
            if ((dirtyFlags & 0x15cL) != 0) {
                    com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsOwner = null;
                    if (vm != null) {
                        // read vm.isOwner
                        vmIsOwner = vm.isOwner();
                    }
                    // The safeUnbox call that follows turns a null State or a null value into
                    // false, so a missing owner flag counts as not the owner.
                    updateRegistration(2, vmIsOwner);

                    // read vm.isOwner.get()
                    vmIsOwnerGetValue = androidx.databinding.ViewDataBinding.safeUnbox((vmIsOwner != null) ? (vmIsOwner.get()) : (null));
            // When isOwner is false, bit 0x80000 is set so the later block reads isFriend, which
            // add friend needs only in that case; if isOwner is true the button is hidden without
            // looking at friendship.
            if((dirtyFlags & 0x14cL) != 0) {
                if(vmIsOwnerGetValue) {
                                dirtyFlags |= 0x100000L;
                } else {
                                dirtyFlags |= 0x80000L;
                        }
                    }
            // Worked case: isOwner false gives notOwner true and bit 0x40000000, which later
            // triggers the read of isInputUnusable for the send message button.
            if ((dirtyFlags & 0x154L) != 0) {
                        // read !vm.isOwner.get()
                        notOwner = !vmIsOwnerGetValue;
                    if(notOwner) {
                                dirtyFlags |= 0x40000000L;
                    } else {
                                dirtyFlags |= 0x20000000L;
                        }
            }
            }
            // 0x178 reads isFriend whenever the friend, input or system-friend bits change,
            // because edit remark depends on all three.
            if ((dirtyFlags & 0x178L) != 0) {

                    if (vm != null) {
                        // read vm.isFriend
                        vmIsFriend = vm.isFriend();
                    }
                    updateRegistration(3, vmIsFriend);

                    if (vmIsFriend != null) {
                        // read vm.isFriend.get()
                        vmIsFriendGetValue = vmIsFriend.get();
                    }

                    // A null State or value unboxes to false, so unknown friendship counts as not
                    // a friend; bit 0x40000 marks a friend so the later system-friend read can be
                    // reached.
                    isFriend = androidx.databinding.ViewDataBinding.safeUnbox(vmIsFriendGetValue);
                if(isFriend) {
                                dirtyFlags |= 0x40000L;
                } else {
                                dirtyFlags |= 0x20000L;
                        }
            if((dirtyFlags & 0x148L) != 0) {
                if(isFriend) {
                                dirtyFlags |= 0x400000000L;
                } else {
                                dirtyFlags |= 0x200000000L;
                        }
                    }
            // Both friend rows are hidden for a non-friend; for a friend the variable stays 0,
            // which is View.VISIBLE.
            if (((dirtyFlags & 0x148L) != 0) && !isFriend) {
                        // read vm.isFriend.get() ? View.VISIBLE : View.GONE
                        friendLayoutVisibility = android.view.View.GONE;
            }
            }
            // The highlight list is read only on user or vm changes; it is a plain List registered
            // in no slot, so changes to its contents do not trigger a rebind.
            if ((dirtyFlags & 0x141L) != 0) {
                    java.util.List<java.lang.String> vmHighlightCountries = null;
                    if (vm != null) {
                        // read vm.highlightCountries
                        vmHighlightCountries = vm.getHighlightCountries();
                    }

                    // The location text uses the secondary color when the list contains the
                    // country, and the light gray color otherwise, including when the list is
                    // null.
                    boolean vmHighlightCountriesContainsVmUserGetValueLastOperCountry = false;
                    if (vmHighlightCountries != null) {
                        // read vm.highlightCountries.contains(vm.user.get().lastOperCountry)
                        vmHighlightCountriesContainsVmUserGetValueLastOperCountry = vmHighlightCountries.contains(vmUserGetValueLastOperCountry);
                    }
                    if(vmHighlightCountriesContainsVmUserGetValueLastOperCountry) {
                                dirtyFlags |= 0x4000L;
                    } else {
                                dirtyFlags |= 0x2000L;
                        }

                    // read vm.highlightCountries.contains(vm.user.get().lastOperCountry) ? cszn_text_secondary : cszn_text_light_gray
                    lastOperCountryColor = ((vmHighlightCountriesContainsVmUserGetValueLastOperCountry) ? (getColorFromResource(this.userDetailLastOperCountry, com.branelin.base.R.color.cszn_text_secondary)) : (getColorFromResource(this.userDetailLastOperCountry, com.branelin.base.R.color.cszn_text_light_gray)));
            }
            // 0x170 covers the system-friend and input bits, because create group depends on both
            // and find chat history on the first.
            if ((dirtyFlags & 0x170L) != 0) {

                    if (vm != null) {
                        // read vm.isSystemFriend
                        vmIsSystemFriend = vm.isSystemFriend();
                    }
                    updateRegistration(5, vmIsSystemFriend);

                    if (vmIsSystemFriend != null) {
                        // read vm.isSystemFriend.get()
                        vmIsSystemFriendGetValue = vmIsSystemFriend.get();
                    }

                    // read !vm.isSystemFriend.get()
                    notSystemFriend = !androidx.databinding.ViewDataBinding.safeUnbox(vmIsSystemFriendGetValue);
                // A null State or value unboxes to false, making notSystemFriend true; bit 0x400
                // marks that case so isInputUnusable is read later for create group.
                if(notSystemFriend) {
                                dirtyFlags |= 0x400L;
                } else {
                                dirtyFlags |= 0x200L;
                        }
            // Find chat history is shown only when isSystemFriend is false; for example
            // isSystemFriend true gives notSystemFriend false and GONE.
            if((dirtyFlags & 0x160L) != 0) {
                if(notSystemFriend) {
                                dirtyFlags |= 0x10000000L;
                } else {
                                dirtyFlags |= 0x8000000L;
                        }
                        // read !vm.isSystemFriend.get() ? View.VISIBLE : View.GONE
                        findChatHistoryVisibility = ((notSystemFriend) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    }
            }
        }
        // isFriend is still needed for the add friend button when the user is not the owner
        if ((dirtyFlags & 0x80000L) != 0) {
                // Reached only when isOwner is false (bit 0x80000). It covers passes where only
                // the owner bit changed, such as isOwner turning false while 0x178 stayed clear,
                // so the earlier friend read was skipped.
                if (vm != null) {
                    // read vm.isFriend
                    vmIsFriend = vm.isFriend();
                }
                updateRegistration(3, vmIsFriend);

                // A null State leaves vmIsFriendGetValue null as well, which unboxes to false.
                isFriend = androidx.databinding.ViewDataBinding.safeUnbox((vmIsFriend != null) ? (vmIsFriend.get()) : (vmIsFriendGetValue));
            // Recording the friend outcome here lets a friend found on this path reach the
            // system-friend read at bit 0x40000, but only when the friend-related mask 0x178 is
            // also set.
            if((dirtyFlags & 0x178L) != 0) {
                if(isFriend) {
                            dirtyFlags |= 0x40000L;
                } else {
                            dirtyFlags |= 0x20000L;
                    }
                }
            if((dirtyFlags & 0x148L) != 0) {
                if(isFriend) {
                            dirtyFlags |= 0x400000000L;
                } else {
                            dirtyFlags |= 0x200000000L;
                    }
                }
        }
        // isInputUnusable is read lazily: only when the send message path (bit 0x40000000) or the
        // create group and edit remark paths (bits 0x400 and 0x100000000) need it.
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsInputUnusable = null;
        java.lang.Boolean vmIsInputUnusableGetValue = null;
        boolean inputUsable = false;
        if ((dirtyFlags & 0x40000000L) != 0) {
                if (vm != null) {
                    // read vm.isInputUnusable
                    vmIsInputUnusable = vm.isInputUnusable();
                }
                updateRegistration(4, vmIsInputUnusable);

                // A null State or value unboxes to false, so input counts as usable by default.
                if (vmIsInputUnusable != null) {
                    // read vm.isInputUnusable.get()
                    vmIsInputUnusableGetValue = vmIsInputUnusable.get();
                }

                // read !vm.isInputUnusable.get()
                inputUsable = !androidx.databinding.ViewDataBinding.safeUnbox(vmIsInputUnusableGetValue);
        }
        int addFriendVisibility = 0;
        // Add friend is hidden when isOwner or isFriend is true. Worked case: isOwner false and
        // isFriend false give ownerOrFriend false and VISIBLE; isOwner true gives GONE without
        // reading friendship.
        if ((dirtyFlags & 0x14cL) != 0) {
                // read vm.isOwner.get() ? true : vm.isFriend.get()
                boolean ownerOrFriend = ((vmIsOwnerGetValue) ? (true) : (isFriend));
            if(ownerOrFriend) {
                        dirtyFlags |= 0x400000L;
            } else {
                        dirtyFlags |= 0x200000L;
                }
                addFriendVisibility = ((ownerOrFriend) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        int sendMessageVisibility = 0;
        // Worked case: isOwner false and isInputUnusable false give notOwner true, inputUsable
        // true and VISIBLE; isOwner true always gives GONE.
        if ((dirtyFlags & 0x154L) != 0) {
                // read !vm.isOwner.get() ? !vm.isInputUnusable.get() : false
                boolean canSendMessage = ((notOwner) ? (inputUsable) : (false));
            if(canSendMessage) {
                        dirtyFlags |= 0x1000000L;
            } else {
                        dirtyFlags |= 0x800000L;
                }
                sendMessageVisibility = ((canSendMessage) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // isSystemFriend is still needed for the edit remark button when the user is a friend
        if ((dirtyFlags & 0x40000L) != 0) {
                // Reached when isFriend is true (bit 0x40000). It covers passes where only the
                // friend bit changed, so the 0x170 block did not read isSystemFriend, yet edit
                // remark still needs it.
                if (vm != null) {
                    // read vm.isSystemFriend
                    vmIsSystemFriend = vm.isSystemFriend();
                }
                updateRegistration(5, vmIsSystemFriend);

                // When the State is null the earlier value is used; null unboxes to false, which
                // makes notSystemFriend true.
                notSystemFriend = !androidx.databinding.ViewDataBinding.safeUnbox((vmIsSystemFriend != null) ? (vmIsSystemFriend.get()) : (vmIsSystemFriendGetValue));
            if((dirtyFlags & 0x170L) != 0) {
                if(notSystemFriend) {
                            dirtyFlags |= 0x400L;
                } else {
                            dirtyFlags |= 0x200L;
                    }
                }
            if((dirtyFlags & 0x160L) != 0) {
                if(notSystemFriend) {
                            dirtyFlags |= 0x10000000L;
                } else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
        }
        boolean friendNotSystem = false;
        // Edit remark requires a friend that is not a system friend; bit 0x100000000 records that
        // outcome so isInputUnusable is read next.
        if ((dirtyFlags & 0x178L) != 0) {
                // read vm.isFriend.get() ? !vm.isSystemFriend.get() : false
                friendNotSystem = ((isFriend) ? (notSystemFriend) : (false));
            if(friendNotSystem) {
                        dirtyFlags |= 0x100000000L;
            } else {
                        dirtyFlags |= 0x80000000L;
                }
        }
        // Mask 0x100000400 fires when notSystemFriend (0x400) or friendNotSystem (0x100000000)
        // came out true, the two cases where create group or edit remark look at input usability.
        // It must run after the blocks that set those bits.
        if ((dirtyFlags & 0x100000400L) != 0) {
                if (vm != null) {
                    // read vm.isInputUnusable
                    vmIsInputUnusable = vm.isInputUnusable();
                }
                updateRegistration(4, vmIsInputUnusable);

                // read !vm.isInputUnusable.get()
                inputUsable = !androidx.databinding.ViewDataBinding.safeUnbox((vmIsInputUnusable != null) ? (vmIsInputUnusable.get()) : (vmIsInputUnusableGetValue));
        }
        int createGroupVisibility = 0;
        // Create group shows only when isSystemFriend is false and input is usable; isSystemFriend
        // true gives GONE whatever the input state.
        if ((dirtyFlags & 0x170L) != 0) {
                // read !vm.isSystemFriend.get() ? !vm.isInputUnusable.get() : false
                boolean canCreateGroup = ((notSystemFriend) ? (inputUsable) : (false));
            if(canCreateGroup) {
                        dirtyFlags |= 0x1000L;
            } else {
                        dirtyFlags |= 0x800L;
                }
                createGroupVisibility = ((canCreateGroup) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        int editRemarkVisibility = 0;
        // Edit remark shows for a friend who is not a system friend and has usable input; isFriend
        // false gives GONE without consulting the other two.
        if ((dirtyFlags & 0x178L) != 0) {
                boolean canEditRemark = ((friendNotSystem) ? (inputUsable) : (false));
            if(canEditRemark) {
                        dirtyFlags |= 0x10000L;
            } else {
                        dirtyFlags |= 0x8000L;
                }
                editRemarkVisibility = ((canEditRemark) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners are attached only on full invalidation; they are fixed objects that look up
        // mClick when clicked, so setClick never needs to re-attach them.
        if ((dirtyFlags & 0x100L) != 0) {
            this.addFriendBtn.setOnClickListener(mCallback14);
            this.clearMessages.setOnClickListener(mCallback13);
            this.createGroup.setOnClickListener(mCallback11);
            this.findChatHistory.setOnClickListener(mCallback12);
            this.sendMessageBtn.setOnClickListener(mCallback15);
            this.userDetailEditRemark.setOnClickListener(mCallback10);
            // The nickname and the edit remark control both lead to updateRemark, through source
            // ids 1 and 2.
            this.userDetailNikename.setOnClickListener(mCallback9);
        }

        // Each write repeats the mask that computed its value, so a view is written only when that
        // value was computed in this pass.
        if ((dirtyFlags & 0x14cL) != 0) {
            this.addFriendBtn.setVisibility(addFriendVisibility);
        }
        if ((dirtyFlags & 0x170L) != 0) {
            this.createGroup.setVisibility(createGroupVisibility);
        }
        if ((dirtyFlags & 0x160L) != 0) {
            this.findChatHistory.setVisibility(findChatHistoryVisibility);
        }
        if ((dirtyFlags & 0x154L) != 0) {
            this.sendMessageBtn.setVisibility(sendMessageVisibility);
        }
        if ((dirtyFlags & 0x143L) != 0) {
            // The head image and placeholder go to the circle-image adapter together, so a change
            // to either one reloads the image.
            com.branelin.base.architecture.bind.ImageViewBindingAdapter.loadCircleImage(this.userDetailCover, vmUserGetValueHeadImage, vmPlaceHolderGetValue);
        }
        if ((dirtyFlags & 0x178L) != 0) {
            this.userDetailEditRemark.setVisibility(editRemarkVisibility);
        }
        // All five user-derived writes share mask 0x141 and run together, including the highlight
        // color computed from the same country value.
        if ((dirtyFlags & 0x141L) != 0) {
            this.userDetailLastOperCountry.setVisibility(lastOperCountryVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailLastOperCountry, lastOperCountryText);
            this.userDetailLastOperCountry.setTextColor(lastOperCountryColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailNikename, vmUserGetValueNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.userDetailUsercode, inviterCodeText);
        }
        // Both friend layouts share one visibility value, so they always appear or hide together.
        if ((dirtyFlags & 0x148L) != 0) {
            this.userLayout1.setVisibility(friendLayoutVisibility);
            this.userOptLayout.setVisibility(friendLayoutVisibility);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.branelin.chat.uikit.comm.user.UserDetailsActivity.ClickProxy click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;
        // The proxy is read once into a local and null-checked, so a click with no proxy set does
        // nothing.
        clickJavaLangObjectNull = (click) != (null);

        // Source ids come from the constructor's listener setup; a new clickable view needs an id
        // there, a case here and an entry in the listener block of executeBindings.
        switch(sourceId) {
            case 3: {
                // click.createGroup()
                if (clickJavaLangObjectNull) {
                    click.createGroup();
                }
                break;
            }
            case 2: {
                // click.updateRemark()
                if (clickJavaLangObjectNull) {
                    click.updateRemark();
                }
                break;
            }
            case 7: {
                // click.toSendMessagePage()
                if (clickJavaLangObjectNull) {
                    click.toSendMessagePage();
                }
                break;
            }
            case 5: {
                // click.doClearMessages()
                if (clickJavaLangObjectNull) {
                    click.doClearMessages();
                }
                break;
            }
            case 6: {
                // click.toAddFriend()
                if (clickJavaLangObjectNull) {
                    click.toAddFriend();
                }
                break;
            }
            case 1: {
                // click.updateRemark()
                if (clickJavaLangObjectNull) {
                    click.updateRemark();
                }
                break;
            }
            case 4: {
                // click.findChatHistorys()
                if (clickJavaLangObjectNull) {
                    click.findChatHistorys();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.user
        flag 1 (0x2L): vm.placeHolder
        flag 2 (0x4L): vm.isOwner
        flag 3 (0x8L): vm.isFriend
        flag 4 (0x10L): vm.isInputUnusable
        flag 5 (0x20L): vm.isSystemFriend
        flag 6 (0x40L): vm
        flag 7 (0x80L): click
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
