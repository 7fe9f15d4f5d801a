/*
 * Keeps the inviter-binding screen in step with a state object. It watches four observable State
 * holders taken from the vm: the inviter info, a show flag, a placeholder drawable and an error
 * text. It rewrites only the views that depend on whichever holder changed. Setters and holder
 * callbacks just set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and
 * resets those bits under the lock, re-reads and re-registers the holders whose bits are set, and
 * then applies the results to the views. The show flag switches between the inviter-info block and
 * the code-input block and also picks the button label. A click on the bind button reaches the
 * current click proxy through a callback object.
 */
package com.branelin.idphotos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;

public class FragmentUserInviterDatabindingBindingImpl extends FragmentUserInviterDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // Views with ids land in slots 8 to 11; the other non-root slots, 1 to 7, are views found
        // by their binding tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.inviter_title, 8);
        sViewsWithIds.put(R.id.inviter_input_hit, 9);
        sViewsWithIds.put(R.id.inviter_input, 10);
        sViewsWithIds.put(R.id.inviter_info_content, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback6;

    public FragmentUserInviterDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots cover the root (0), the tagged views (1 to 7) and the four id-mapped views
        // (8 to 11).
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentUserInviterDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields match the four State holders that executeBindings registers in slots 0
        // to 3.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (com.king.view.splitedittext.SplitEditText) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that mapBindings used to locate these views, so the views carry no
        // leftover binding marker.
        this.btnBindInviter.setTag(null);
        this.inviterInfoAvatar.setTag(null);
        this.inviterInfoInvitcode.setTag(null);
        this.inviterInfoLayout.setTag(null);
        this.inviterInfoNickname.setTag(null);
        this.inviterInputLayout.setTag(null);
        // Slot 0 is the root LinearLayout, which the parent class does not expose.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvErrorHint.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is included in every mask executeBindings tests (0x5f, 0x55, 0x51, 0x52,
                // 0x58) and is the only bit that installs the click listener, so a full
                // invalidation refreshes every view.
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
        // Id 6 goes to setVm and id 2 goes to setClick; each setter passes the same id to
        // notifyPropertyChanged.
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.inviter.UserInviterStates) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.branelin.idphotos.page.inviter.UserInviterStates Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x10 is included in every value mask, so replacing vm makes executeBindings fetch
            // all four holders again and move the registrations onto the new ones.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(6);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setter calls are folded into one pass.
        super.requestRebind();
    }
    public void setClick(@Nullable com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // 0x20 is included in no mask in executeBindings, because the click proxy is read at
            // click time; a new proxy therefore needs no view update.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration: 0 for inviterInfo, 1 for
        // showInviter, 2 for placeHolder and 3 for errorHit.
        switch (localFieldId) {
            case 0 :
                return onChangeVmInviterInfo((com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean>) object, fieldId);
            case 1 :
                return onChangeVmShowInviter((com.kunminx.architecture.ui.state.State<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeVmPlaceHolder((com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable>) object, fieldId);
            case 3 :
                return onChangeVmErrorHit((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmInviterInfo(com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean> VmInviterInfo, int fieldId) {
        // Only field id 0, the whole-object change, marks the holder dirty; any other property id
        // returns false, meaning nothing needs rebinding.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmShowInviter(com.kunminx.architecture.ui.state.State<java.lang.Boolean> VmShowInviter, int fieldId) {
        // Sets 0x2, which the 0x52 mask includes, so only the button text and the two layout
        // visibilities are recomputed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmPlaceHolder(com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable> VmPlaceHolder, int fieldId) {
        // 0x4 is part of 0x55 but not of 0x51, so a new placeholder reloads the avatar while
        // leaving the ID and nickname text untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmErrorHit(com.kunminx.architecture.ui.state.State<java.lang.String> VmErrorHit, int fieldId) {
        // 0x8 reaches only the 0x58 block, which re-reads errorHit and rewrites tvErrorHint.
        if (fieldId == 0) {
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
        synchronized(this) {
            // Flags are copied and reset under the lock; a change that arrives while the views are
            // being updated sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Snapshots of both variables keep one pass consistent even if a setter replaces them
        // meanwhile; the other locals start as null or false and keep those values when vm or a
        // holder is missing.
        com.branelin.idphotos.page.inviter.UserInviterStates vm = mVm;
        com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy click = mClick;
        java.lang.String vmInviterInfoInviterCode = null;
        android.graphics.drawable.Drawable vmPlaceHolderGet = null;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmShowInviter = null;
        com.kunminx.architecture.ui.state.State<cc.branelin.chat.client.data.bean.UserBean> vmInviterInfo = null;
        java.lang.String vmErrorHitGet = null;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmErrorHit = null;
        cc.branelin.chat.client.data.bean.UserBean vmInviterInfoGet = null;
        java.lang.String vmPlaceHolderInviterInfoIdUserHiddenName = null;
        com.kunminx.architecture.ui.state.State<android.graphics.drawable.Drawable> vmPlaceHolder = null;
        java.lang.String vmPlaceHolderInviterInfoIdUserId = null;
        boolean vmShowInviterGet = false;
        java.lang.String vmInviterInfoGetHeadImageThumb = null;
        java.lang.String vmButtonTextVmShowInviterBindInviterVmShowInviterConfirm = null;

        // 0x5f gathers every bit that requires reading from vm; a change to the click proxy alone
        // skips this whole section.
        if ((dirtyFlags & 0x5fL) != 0) {


                // 0x55 combines inviterInfo (0x1), placeHolder (0x4), vm (0x10) and full (0x40);
                // both holders are read here because the avatar needs both values.
                if ((dirtyFlags & 0x55L) != 0) {

                        if (vm != null) {
                            // read vm.inviterInfo
                            vmInviterInfo = vm.getInviterInfo();
                            // read vm.placeHolder
                            vmPlaceHolder = vm.getPlaceHolder();
                        }
                        // updateRegistration moves each slot's listener onto the current holder
                        // and off the previous one; a null holder leaves the slot unregistered.
                        updateRegistration(0, vmInviterInfo);
                        updateRegistration(2, vmPlaceHolder);

                        // read vm.inviterInfo.get()
                        vmInviterInfoGet = vmInviterInfo != null ? vmInviterInfo.get() : null;
                        // read vm.placeHolder.get()
                        vmPlaceHolderGet = vmPlaceHolder != null ? vmPlaceHolder.get() : null;


                        // 0x51 drops the placeholder bit, so the ID text and nickname are rebuilt
                        // only when the inviter info, vm or everything changed.
                        if ((dirtyFlags & 0x51L) != 0) {

                                // When the holder is empty, the code and nickname stay null.
                                if (vmInviterInfoGet != null) {
                                    // read vm.inviterInfo.get().inviterCode
                                    vmInviterInfoInviterCode = vmInviterInfoGet.getInviterCode();
                                    // read vm.inviterInfo.get().hiddenUserName
                                    vmPlaceHolderInviterInfoIdUserHiddenName = vmInviterInfoGet.getHiddenUserName();
                                }


                                // "ID：" + vm.inviterInfo.get().inviterCode
                                vmPlaceHolderInviterInfoIdUserId = ("ID："+(vmInviterInfoInviterCode));
                        }
                        // The thumbnail is read on every pass through the 0x55 block, because the
                        // final avatar call needs it together with the placeholder.
                        if (vmInviterInfoGet != null) {
                            // read vm.inviterInfo.get().headImageThumb
                            vmInviterInfoGetHeadImageThumb = vmInviterInfoGet.getHeadImageThumb();
                        }
                }

            if ((dirtyFlags & 0x52L) != 0) {

                    if (vm != null) {
                        // read vm.showInviter
                        vmShowInviter = vm.getShowInviter();
                    }
                    updateRegistration(1, vmShowInviter);
            }


            // safeUnbox turns a missing Boolean into false, so when there is no vm or no value,
            // the input block is shown, the info block is hidden and the button takes the second
            // label.
            if ((dirtyFlags & 0x52L) != 0) {

                    // read vm.showInviter.get()
                    vmShowInviterGet = androidx.databinding.ViewDataBinding.safeUnbox(vmShowInviter != null ? vmShowInviter.get() : null);
                if((dirtyFlags & 0x52L) != 0) {
                    if(vmShowInviterGet) {
                            dirtyFlags |= 0x1400L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0xa00L;
                            dirtyFlags |= 0x80L;
                    }
                }
                    // For example, showInviter holding true gives the first literal as the button
                    // text, and false or null gives the second.
                    vmButtonTextVmShowInviterBindInviterVmShowInviterConfirm = vmShowInviterGet ? "核实并绑定" : "确认";
            }

            // 0x58 combines errorHit (0x8), vm (0x10) and full (0x40).
            if ((dirtyFlags & 0x58L) != 0) {

                    if (vm != null) {
                        // read vm.errorHit
                        vmErrorHit = vm.getErrorHit();
                    }
                    updateRegistration(3, vmErrorHit);

                    // read vm.errorHit.get()
                    vmErrorHitGet = vmErrorHit != null ? vmErrorHit.get() : null;
            }
        }
        // batch finished
        if ((dirtyFlags & 0x40L) != 0) {

            // Installed only on full invalidation, since the listener object never changes and
            // already forwards to whichever proxy is current.
            this.btnBindInviter.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0x52L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btnBindInviter, vmButtonTextVmShowInviterBindInviterVmShowInviterConfirm);
            // The two layouts always get opposite visibilities, so exactly one of the info block
            // and the input block is visible.
            this.inviterInfoLayout.setVisibility(vmShowInviterGet ? android.view.View.VISIBLE : android.view.View.GONE);
            this.inviterInputLayout.setVisibility(vmShowInviterGet ? android.view.View.GONE : android.view.View.VISIBLE);
        }
        if ((dirtyFlags & 0x55L) != 0) {

            // Both arguments come from the 0x55 block and either may be null when vm, the holders
            // or their values are absent.
            com.branelin.base.architecture.bind.ImageViewBindingAdapter.loadCircleImage(this.inviterInfoAvatar, vmInviterInfoGetHeadImageThumb, vmPlaceHolderGet);
        }
        if ((dirtyFlags & 0x51L) != 0) {

            // For example, an inviter code "A1" appears as "ID：A1", while the nickname shows the
            // hidden user name as read.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inviterInfoInvitcode, vmPlaceHolderInviterInfoIdUserId);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inviterInfoNickname, vmPlaceHolderInviterInfoIdUserHiddenName);
        }
        if ((dirtyFlags & 0x58L) != 0) {

            // Runs when errorHit, vm or everything is dirty; a null value clears the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvErrorHint, vmErrorHitGet);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        com.branelin.idphotos.page.inviter.UserInviterFragment.ClickProxy click = mClick;



        // mClick is read once into a local so that the null check and the call both see the same
        // proxy.
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {




            // sourceId is not checked because this binding creates only one callback; with no
            // proxy set, a click does nothing.
            click.toBindInviter();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.inviterInfo
        flag 1 (0x2L): vm.showInviter
        flag 2 (0x4L): vm.placeHolder
        flag 3 (0x8L): vm.errorHit
        flag 4 (0x10L): vm
        flag 5 (0x20L): click
        flag 6 (0x40L): null
        flag 7 (0x80L): vm.showInviter.get() ? "核实并绑定" : "确认"
        flag 8 (0x100L): vm.showInviter.get() ? "核实并绑定" : "确认"
        flag 9 (0x200L): androidx.databinding.ViewDataBinding.safeUnbox(vm.showInviter.get()) ? android.view.View.VISIBLE : android.view.View.GONE
        flag 10 (0x400L): androidx.databinding.ViewDataBinding.safeUnbox(vm.showInviter.get()) ? android.view.View.VISIBLE : android.view.View.GONE
        flag 11 (0x800L): androidx.databinding.ViewDataBinding.safeUnbox(vm.showInviter.get()) ? android.view.View.GONE : android.view.View.VISIBLE
        flag 12 (0x1000L): androidx.databinding.ViewDataBinding.safeUnbox(vm.showInviter.get()) ? android.view.View.GONE : android.view.View.VISIBLE
    flag mapping end*/
}
