/*
 * Binds the group detail screen's views to a GroupDetailState and a
 * GroupDetailActivity.ClickProxy, turning state changes into text, image, visibility and
 * clickability updates. Setters and observed State fields set bits in mDirtyFlags and request a
 * rebind; executeBindings later snapshots and clears those bits under the object lock, reads only
 * the state paths the bits cover, and updates only the matching views. Four State fields of the vm
 * (placeholder, owner flag, group info, corner radius) are watched through registration slots 0 to
 * 3, and onFieldChange maps their change notices back to bits 0 to 3. Clicks go through eleven
 * numbered OnClickListener instances into _internalCallbackOnClick, which reads the click proxy at
 * click time.
 */
package cc.branelin.chat.uikit.databinding;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.client.data.bean.GroupBean;
import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.group.GroupDetailActivity;
import cc.branelin.chat.uikit.generated.callback.OnClickListener;

import com.kunminx.architecture.ui.state.State;

/**
 * Implements OnClickListener.Listener so the eleven listeners created in the constructor call back
 * into _internalCallbackOnClick, each with its own source id.
 */
public class ActivityGroupDetailDatabindingBindingImpl extends ActivityGroupDetailDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    /**
     * No included layouts are bound, so mapBindings gets null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These six views are located by id rather than by layout tag, at indices 15 to 20 of the
        // bindings array, and executeBindings never writes to them.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.group_members_title, 15);
        sViewsWithIds.put(R.id.layout_group_info, 16);
        sViewsWithIds.put(R.id.layout_group_setting, 17);
        sViewsWithIds.put(R.id.group_no_disturbing, 18);
        sViewsWithIds.put(R.id.group_top, 19);
        sViewsWithIds.put(R.id.userOptLayout, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * The image at bindings index 4 has no public field in the base class; its click opens the
     * group QR view, the same action as the header layout.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    // listeners
    private final View.OnClickListener mCallback27;
    /**
     * Each listener's source id is its number minus 20 (mCallback21 is id 1, mCallback31 is id
     * 11), and that id selects the case in _internalCallbackOnClick.
     */
    private final View.OnClickListener mCallback23;
    private final View.OnClickListener mCallback30;
    private final View.OnClickListener mCallback28;
    private final View.OnClickListener mCallback24;
    private final View.OnClickListener mCallback31;
    private final View.OnClickListener mCallback25;
    private final View.OnClickListener mCallback21;
    private final View.OnClickListener mCallback29;
    private final View.OnClickListener mCallback26;
    private final View.OnClickListener mCallback22;

    /**
     * mapBindings walks the root's view tree and fills a 21-slot array, one slot for each index 0
     * to 20 used in the private constructor.
     */
    public ActivityGroupDetailDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityGroupDetailDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of observable local fields, matching registration slots 0 to 3 used
        // by updateRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (com.branelin.base.view.CommRowItemView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (com.branelin.base.view.CommSwitchItemView) bindings[18]
            , (com.branelin.base.view.CommSwitchItemView) bindings[19]
            , (com.branelin.base.view.CommRowItemView) bindings[12]
            , (com.branelin.base.view.CommRowItemView) bindings[6]
            , (com.branelin.base.view.CommRowItemView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (com.branelin.base.view.CommRowItemView) bindings[9]
            , (com.branelin.base.view.CommRowItemView) bindings[7]
            , (com.branelin.base.view.CommRowItemView) bindings[11]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (com.branelin.base.view.CommIconButtonView) bindings[14]
            , (android.widget.LinearLayout) bindings[20]
            );
        // Views found through their layout tags have those tags reset to null once they are
        // mapped.
        this.clearMessages.setTag(null);
        this.groupAvatar.setTag(null);
        this.groupHeadLayout.setTag(null);
        this.groupName.setTag(null);
        this.itemGroupChatHistory.setTag(null);
        this.itemGroupName.setTag(null);
        this.itemGroupNikename.setTag(null);
        this.itemGroupNotice.setTag(null);
        this.itemGroupNoticeTitle.setTag(null);
        this.itemGroupRemark.setTag(null);
        this.itemGroupWebhook.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.rvGroupMembers.setTag(null);
        this.sendMessageBtn.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        // listeners
        mCallback27 = new OnClickListener(this, 7);
        mCallback23 = new OnClickListener(this, 3);
        mCallback30 = new OnClickListener(this, 10);
        mCallback28 = new OnClickListener(this, 8);
        mCallback24 = new OnClickListener(this, 4);
        mCallback31 = new OnClickListener(this, 11);
        mCallback25 = new OnClickListener(this, 5);
        mCallback21 = new OnClickListener(this, 1);
        mCallback29 = new OnClickListener(this, 9);
        mCallback26 = new OnClickListener(this, 6);
        mCallback22 = new OnClickListener(this, 2);
        // Runs last, after every listener exists, so the first executeBindings pass (bit 0x40) can
        // attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x40L;
        }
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
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.comm.group.GroupDetailState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.group.GroupDetailActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cc.branelin.chat.uikit.comm.group.GroupDetailState Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        // Tells observers of this binding that vm changed; requestRebind then schedules a later
        // pass, so several setter calls in a row share one executeBindings.
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.group.GroupDetailActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmPlaceHolder((State<Drawable>) object, fieldId);
            case 1 :
                return onChangeVmIsOwner((State<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmGroupInfo((State<GroupBean>) object, fieldId);
            case 3 :
                return onChangeVmCornerRadius((State<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object notice (BR._all) sets the bit and returns true, which asks for a rebind;
     * any other property id is ignored. The three handlers below follow the same rule with bits
     * 0x2, 0x4 and 0x8.
     */
    private boolean onChangeVmPlaceHolder(State<Drawable> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmIsOwner(State<java.lang.Boolean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmGroupInfo(State<GroupBean> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCornerRadius(State<java.lang.Integer> object, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear happen in one locked step, so a bit set by a setter or field change
        // during the pass stays in mDirtyFlags for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmGroupInfoGetShowNickName = null;
        android.graphics.drawable.Drawable vmPlaceHolderGet = null;
        java.lang.Boolean vmIsOwnerGet = null;
        boolean vmIsOwnerGetSafeUnbox = false;
        java.lang.String vmGroupInfoGetRemarkGroupName = null;
        cc.branelin.chat.uikit.comm.group.GroupDetailState vm = mVm;
        State<java.lang.Integer> vmCornerRadius = null;
        java.lang.Integer vmCornerRadiusGet = null;
        State<GroupBean> vmGroupInfo = null;
        java.lang.String vmGroupInfoGetGroupName = null;
        cc.branelin.chat.uikit.comm.group.GroupDetailActivity.ClickProxy click = mClick;
        int vmGroupInfoIsGroupDisabledViewGONEViewVISIBLE = 0;
        State<java.lang.Boolean> vmIsOwner = null;
        boolean vmGroupInfoIsGroupDisabled = false;
        java.lang.String vmGroupInfoGetNotice = null;
        boolean vmGroupInfoNotDisabledAndVmIsOwner = false;
        java.lang.String vmGroupInfoGetGroupAvatar = null;
        int vmGroupInfoNotDisabledAndVmIsOwnerViewVISIBLEViewGONE = 0;
        boolean vmGroupInfoGetNoticeIsEmpty = false;
        int vmCornerRadiusGetIntegerValue = 0;
        State<Drawable> vmPlaceHolder = null;
        GroupBean vmGroupInfoGet = null;
        int vmGroupInfoNoticeIsEmptyViewGONEViewVISIBLE = 0;

        // 0x5f covers every input except the click proxy (0x20).
        if ((dirtyFlags & 0x5fL) != 0) {


            // 0x5d covers placeholder, group info, corner radius, vm and full refresh, the inputs
            // of the avatar load.
            if ((dirtyFlags & 0x5dL) != 0) {
                        if (vm != null) {
                            // read vm.placeHolder
                            vmPlaceHolder = vm.getPlaceHolder();
                            // read vm.groupInfo
                            vmGroupInfo = vm.getGroupInfo();
                            // read vm.cornerRadius
                            vmCornerRadius = vm.getCornerRadius();
                        }
                        // Points observer slots 0, 2 and 3 at the current vm's State objects; a
                        // null vm passes null, which drops whatever the slot observed before.
                        updateRegistration(0, vmPlaceHolder);
                        updateRegistration(2, vmGroupInfo);
                        updateRegistration(3, vmCornerRadius);


                        // Each read leaves its value null when the vm or the State is null.
                        if (vmPlaceHolder != null) {
                            // read vm.placeHolder.get()
                            vmPlaceHolderGet = vmPlaceHolder.get();
                        }
                        if (vmGroupInfo != null) {
                            // read vm.groupInfo.get()
                            vmGroupInfoGet = vmGroupInfo.get();
                        }
                        if (vmCornerRadius != null) {
                            // read vm.cornerRadius.get()
                            vmCornerRadiusGet = vmCornerRadius.get();
                        }


                        // 0x54 covers group info, vm and full refresh, the inputs of the texts and
                        // of the notice, member list and send button visibilities.
                        if ((dirtyFlags & 0x54L) != 0) {


                                    // With no GroupBean every text stays null and isGroupDisabled
                                    // stays false, so the member list and send button end up
                                    // VISIBLE and the notice GONE, since TextUtils.isEmpty treats
                                    // null as empty.
                                    if (vmGroupInfoGet != null) {
                                        // read vm.groupInfo.get().isGroupDisabled()
                                        vmGroupInfoIsGroupDisabled = vmGroupInfoGet.isGroupDisabled();
                                        // read vm.groupInfo.get().getShowNickName()
                                        vmGroupInfoGetShowNickName = vmGroupInfoGet.getShowNickName();
                                        // read vm.groupInfo.get().getGroupName()
                                        vmGroupInfoGetGroupName = vmGroupInfoGet.getGroupName();
                                        // read vm.groupInfo.get().getNotice()
                                        vmGroupInfoGetNotice = vmGroupInfoGet.getNotice();
                                        // read vm.groupInfo.get().getRemarkGroupName()
                                        vmGroupInfoGetRemarkGroupName = vmGroupInfoGet.getRemarkGroupName();
                                    }
                            if((dirtyFlags & 0x54L) != 0) {
                                if(vmGroupInfoIsGroupDisabled) {
                                        dirtyFlags |= 0x4000L;
                                }
                                else {
                                        dirtyFlags |= 0x2000L;
                                }
                            }


                                // read vm.groupInfo.get().isGroupDisabled() ? View.GONE : View.VISIBLE
                                vmGroupInfoIsGroupDisabledViewGONEViewVISIBLE = ((vmGroupInfoIsGroupDisabled) ? (View.GONE) : (View.VISIBLE));
                                // read TextUtils.isEmpty(vm.groupInfo.get().getNotice())
                                vmGroupInfoGetNoticeIsEmpty = TextUtils.isEmpty(vmGroupInfoGetNotice);
                            if((dirtyFlags & 0x54L) != 0) {
                                if(vmGroupInfoGetNoticeIsEmpty) {
                                        dirtyFlags |= 0x400L;
                                }
                                else {
                                        dirtyFlags |= 0x200L;
                                }
                            }


                                // read TextUtils.isEmpty(vm.groupInfo.get().getNotice()) ? View.GONE : View.VISIBLE
                                vmGroupInfoNoticeIsEmptyViewGONEViewVISIBLE = ((vmGroupInfoGetNoticeIsEmpty) ? (View.GONE) : (View.VISIBLE));
                        }
                                // read GroupUtil.getGroupAvatar(vm.groupInfo.get())
                                vmGroupInfoGetGroupAvatar = cc.branelin.chat.uikit.utils.GroupUtil.getGroupAvatar(vmGroupInfoGet);
                            // A null corner radius leaves the radius at 0.
                            if(vmCornerRadiusGet != null) {
                                // read vm.cornerRadius.get().intValue()
                                vmCornerRadiusGetIntegerValue = vmCornerRadiusGet.intValue();
                            }
            }

            // 0x56 covers owner flag, group info, vm and full refresh; the webhook row depends on
            // both the owner flag and group info, so a group info change also re-reads the owner
            // flag.
            if ((dirtyFlags & 0x56L) != 0) {


                        if (vm != null) {
                            // read vm.isOwner
                            vmIsOwner = vm.isOwner();
                        }
                        // Slot 1 tracks the owner State so a later change to it reaches
                        // onChangeVmIsOwner.
                        updateRegistration(1, vmIsOwner);


                        if (vmIsOwner != null) {
                            // read vm.isOwner.get()
                            vmIsOwnerGet = vmIsOwner.get();
                        }


                        // read safeUnbox(vm.isOwner.get())
                        vmIsOwnerGetSafeUnbox = ViewDataBinding.safeUnbox(vmIsOwnerGet);
                    // safeUnbox has turned a null owner flag into false, so a missing value counts
                    // as not owner; bit 0x100 marks owner true and gates the block below.
                    if((dirtyFlags & 0x56L) != 0) {
                        if(vmIsOwnerGetSafeUnbox) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
            }
        }

        // Group info is read here only when the owner flag is true, matching the short-circuit of
        // the && used for the webhook row; when only the owner flag changed (0x2) the group-info
        // block above did not run, so this is where isGroupDisabled gets its value.
        if ((dirtyFlags & 0x100L) != 0) {


                    if (vm != null) {
                        // read vm.groupInfo
                        vmGroupInfo = vm.getGroupInfo();
                    }
                    // Registering slot 2 again keeps group info observed when this is the only
                    // place it was read in the pass.
                    updateRegistration(2, vmGroupInfo);


                    if (vmGroupInfo != null) {
                        // read vm.groupInfo.get()
                        vmGroupInfoGet = vmGroupInfo.get();
                    }


                    if (vmGroupInfoGet != null) {
                        // read vm.groupInfo.get().isGroupDisabled()
                        vmGroupInfoIsGroupDisabled = vmGroupInfoGet.isGroupDisabled();
                    }
                if((dirtyFlags & 0x54L) != 0) {
                    if(vmGroupInfoIsGroupDisabled) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }


                    // read !vm.groupInfo.get().isGroupDisabled()
                    vmGroupInfoNotDisabledAndVmIsOwner = !vmGroupInfoIsGroupDisabled;
        }
        // Combines both inputs: owner true with the group disabled gives false, so the webhook row
        // is GONE, and owner false forces false whatever the group state.
        if ((dirtyFlags & 0x56L) != 0) {
            // read vm.isOwner.get() && !vm.groupInfo.get().isGroupDisabled()
            if (!vmIsOwnerGetSafeUnbox) {
                vmGroupInfoNotDisabledAndVmIsOwner = false;
            }
                if(vmGroupInfoNotDisabledAndVmIsOwner) {
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                }
            // read vm.isOwner.get() && !vm.groupInfo.get().isGroupDisabled() ? View.VISIBLE : View.GONE
            vmGroupInfoNotDisabledAndVmIsOwnerViewVISIBLEViewGONE = ((vmGroupInfoNotDisabledAndVmIsOwner) ? (View.VISIBLE) : (View.GONE));
        }
        // Listeners are attached only on a full refresh (0x40); because each one reads mClick when
        // clicked, replacing the click proxy needs no reattachment.
        if ((dirtyFlags & 0x40L) != 0) {

                this.clearMessages.setOnClickListener(mCallback30);
                this.groupHeadLayout.setOnClickListener(mCallback21);
                this.itemGroupChatHistory.setOnClickListener(mCallback29);
                this.itemGroupNikename.setOnClickListener(mCallback25);
                this.itemGroupRemark.setOnClickListener(mCallback24);
                this.itemGroupWebhook.setOnClickListener(mCallback28);
                this.mboundView4.setOnClickListener(mCallback22);
                this.sendMessageBtn.setOnClickListener(mCallback31);
        }
        // The avatar load receives the value from GroupUtil, the placeholder drawable and the
        // radius, and reruns whenever any of them or the vm changes.
        if ((dirtyFlags & 0x5dL) != 0) {

                com.branelin.base.architecture.bind.ImageViewBindingAdapter.loadRoundedImage(this.groupAvatar, vmGroupInfoGetGroupAvatar, vmPlaceHolderGet, vmCornerRadiusGetIntegerValue);
        }
        // One group name feeds both the header text and the name row, and the member list and send
        // button share one visibility.
        if ((dirtyFlags & 0x54L) != 0) {

                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.groupName, vmGroupInfoGetGroupName);
                this.itemGroupName.setMarkText(vmGroupInfoGetGroupName);
                this.itemGroupNikename.setMarkText(vmGroupInfoGetShowNickName);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemGroupNotice, vmGroupInfoGetNotice);
                this.itemGroupNotice.setVisibility(vmGroupInfoNoticeIsEmptyViewGONEViewVISIBLE);
                this.itemGroupRemark.setMarkText(vmGroupInfoGetRemarkGroupName);
                this.rvGroupMembers.setVisibility(vmGroupInfoIsGroupDisabledViewGONEViewVISIBLE);
                this.sendMessageBtn.setVisibility(vmGroupInfoIsGroupDisabledViewGONEViewVISIBLE);
        }
        // 0x52 covers owner flag, vm and full refresh; ViewBindingAdapter.setOnClick also sets
        // clickability from the owner flag, so for a non-owner the name, notice and notice title
        // rows do not respond to taps.
        if ((dirtyFlags & 0x52L) != 0) {

                androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.itemGroupName, mCallback23, vmIsOwnerGetSafeUnbox);
                androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.itemGroupNotice, mCallback27, vmIsOwnerGetSafeUnbox);
                androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.itemGroupNoticeTitle, mCallback26, vmIsOwnerGetSafeUnbox);
        }
        // The webhook row is VISIBLE only for an owner of a group that is not disabled.
        if ((dirtyFlags & 0x56L) != 0) {

                this.itemGroupWebhook.setVisibility(vmGroupInfoNotDisabledAndVmIsOwnerViewVISIBLEViewGONE);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // The source id is the number given to each OnClickListener; ids 1 and 2 (header and
        // image) both open the QR view and ids 6 and 7 (notice title and notice) both edit the
        // notice. A null proxy makes any click a no-op, and ids outside 1 to 11 do nothing.
        switch (sourceId) {
            case 1: {
                // The proxy is read at click time, so the one most recently passed to setClick is
                // used.
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.openGroupQr();
                }
                break;
            }
            case 2: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.openGroupQr();
                }
                break;
            }
            case 3: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doUpdateGroupName();
                }
                break;
            }
            case 4: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doRemarkGroupName();
                }
                break;
            }
            case 5: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doRemarkNickName();
                }
                break;
            }
            case 6: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doUpdateGroupNotice();
                }
                break;
            }
            case 7: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doUpdateGroupNotice();
                }
                break;
            }
            case 8: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.openGroupWebhook();
                }
                break;
            }
            case 9: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.findChatHistorys();
                }
                break;
            }
            case 10: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doClearMessages();
                }
                break;
            }
            case 11: {
                GroupDetailActivity.ClickProxy click = mClick;
                if (click != null) {
                    click.doSendMessage();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.placeHolder
        flag 1 (0x2L): vm.isOwner
        flag 2 (0x4L): vm.groupInfo
        flag 3 (0x8L): vm.cornerRadius
        flag 4 (0x10L): vm
        flag 5 (0x20L): click
        flag 6 (0x40L): null
        flag 7 (0x80L): vm.isOwner.get() is false
        flag 8 (0x100L): vm.isOwner.get() is true
        flag 9 (0x200L): vm.groupInfo.get().getNotice() is not empty
        flag 10 (0x400L): vm.groupInfo.get().getNotice() is empty
        flag 11 (0x800L): vm.isOwner.get() && !vm.groupInfo.get().isGroupDisabled() is false
        flag 12 (0x1000L): vm.isOwner.get() && !vm.groupInfo.get().isGroupDisabled() is true
        flag 13 (0x2000L): vm.groupInfo.get().isGroupDisabled() is false
        flag 14 (0x4000L): vm.groupInfo.get().isGroupDisabled() is true
    flag mapping end*/
}
