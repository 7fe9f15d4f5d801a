/*
 * Concrete binding for the group-info update screen. It watches three observable string fields of
 * UpdateGroupInfoState (hint, content and title), copies them into the hint row, the edit field
 * and the title, and forwards clicks on the submit button to ClickProxy.doSubmit. Changes arrive
 * two ways: setVm and setClick set bits directly, and onFieldChange sets a bit when a registered
 * field reports a change. executeBindings takes a snapshot of the bits and clears them, re-reads
 * and re-registers only the fields that the set bits select, then updates just the views those
 * bits cover.
 */
package cc.branelin.chat.uikit.databinding;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityUpdateGroupInfoBindingImpl extends ActivityUpdateGroupInfoBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the input layout is found by id. Slots 0 to 5 hold the root, title, edit field,
        // hint row, hint and button, and the constructor reads them directly.
        sViewsWithIds.put(R.id.update_group_info_input_layout, 6);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    private final android.view.View.OnClickListener mCallback32;

    public ActivityUpdateGroupInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots, numbered 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ActivityUpdateGroupInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of watched observable fields; it matches local ids 0, 1 and 2 in
        // onFieldChange and in the updateRegistration calls.
        super(bindingComponent, root, 3
            , (android.widget.Button) bindings[5]
            , (com.branelin.base.view.CustomEditText) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        this.addFriendBtn.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.updateGroupInfoEt.setTag(null);
        this.updateGroupInfoHit.setTag(null);
        this.updateGroupInfoTitle.setTag(null);
        setRootTag(root);
        // Source id 1. _internalCallbackOnClick ignores the id because this is the only listener.
        mCallback32 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone selects every branch in executeBindings, since each of the masks
                // 0x29, 0x2a, 0x2c and 0x20 includes it.
                mDirtyFlags = 0x20L;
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
            setVm((cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoState Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x8 is in each of the three field masks. A new vm therefore re-reads all three
            // fields and moves the registrations to the new State objects.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x10 lies in none of the masks in executeBindings, so setting click changes no
            // view; the listener reads mClick at click time.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The ids follow the registrations: 0 for hint, 1 for content, 2 for title. A true result
        // tells the base class to schedule a rebind; an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeVmUpdateHit((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeVmUpdateContent((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeVmUpdateTitle((com.kunminx.architecture.ui.state.State<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUpdateHit(com.kunminx.architecture.ui.state.State<java.lang.String> VmUpdateHit, int fieldId) {
        // Only a whole-object change (BR._all) counts. Any other property id sets no bit and
        // returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUpdateContent(com.kunminx.architecture.ui.state.State<java.lang.String> VmUpdateContent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUpdateTitle(com.kunminx.architecture.ui.state.State<java.lang.String> VmUpdateTitle, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int vmUpdateHitVisibilityInt0 = 0;
        java.lang.String vmUpdateHitGet = null;
        java.lang.String vmUpdateContentGet = null;
        java.lang.String vmUpdateTitleGet = null;
        cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoState vm = mVm;
        cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity.ClickProxy click = mClick;
        boolean vmUpdateHitPojoObservableFieldGet0VmUpdateHitGetJavaLangStringEmpty = false;

        // 0x2f is the union of 0x1, 0x2, 0x4, 0x8 and 0x20. When only 0x10 is set, all of the
        // reads are skipped.
        if ((dirtyFlags & 0x2fL) != 0) {


            // 0x29 is the hint bit 0x1, plus the vm bit 0x8, plus the full-rebind bit 0x20. For
            // example, if the hint State changes, onFieldChange sets 0x1, and only this branch and
            // its matching view update run.
            if ((dirtyFlags & 0x29L) != 0) {

                    // read vm.updateHit
                    com.kunminx.architecture.ui.state.State<java.lang.String> vmUpdateHitPojoObservableField = null;
                    // read vm.updateHit.get()
                    java.lang.String vmUpdateHitPojoObservableFieldGet0 = null;

                    if (vm != null) {
                        vmUpdateHitPojoObservableField = vm.getUpdateHit();
                    }

                    // Registers the current State under id 0, or clears that slot when the State
                    // is null, so that later changes to it reach onFieldChange case 0.
                    updateRegistration(0, vmUpdateHitPojoObservableField);


                    if (vmUpdateHitPojoObservableField != null) {
                        vmUpdateHitPojoObservableFieldGet0 = vmUpdateHitPojoObservableField.get();
                    }

                    // read vm.updateHit.get() empty
                    vmUpdateHitPojoObservableFieldGet0VmUpdateHitGetJavaLangStringEmpty = TextUtils.isEmpty(vmUpdateHitPojoObservableFieldGet0);
                    // TextUtils.isEmpty treats null and "" alike, so a missing vm or field hides
                    // the hint row, while a hint such as "Too long" shows it. Bits 0x80 and 0x40
                    // are set only on the local copy and never reach mDirtyFlags.
                    if (vmUpdateHitPojoObservableFieldGet0VmUpdateHitGetJavaLangStringEmpty) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }

                    // read vm.updateHit.get() empty ? View.GONE : View.VISIBLE
                    vmUpdateHitVisibilityInt0 = ((vmUpdateHitPojoObservableFieldGet0VmUpdateHitGetJavaLangStringEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                    vmUpdateHitGet = vmUpdateHitPojoObservableFieldGet0;
            }
            if ((dirtyFlags & 0x2aL) != 0) {

                    // read vm.updateContent
                    com.kunminx.architecture.ui.state.State<java.lang.String> vmUpdateContentPojoObservableField = null;

                    if (vm != null) {
                        vmUpdateContentPojoObservableField = vm.getUpdateContent();
                    }

                    // Registers the content State under id 1, matching case 1 in onFieldChange.
                    updateRegistration(1, vmUpdateContentPojoObservableField);


                    // If vm or its field is null, vmUpdateContentGet stays null and the edit field
                    // is given null text.
                    if (vmUpdateContentPojoObservableField != null) {
                        // read vm.updateContent.get()
                        vmUpdateContentGet = vmUpdateContentPojoObservableField.get();
                    }
            }
            if ((dirtyFlags & 0x2cL) != 0) {

                    // read vm.updateTitle
                    com.kunminx.architecture.ui.state.State<java.lang.String> vmUpdateTitlePojoObservableField = null;

                    if (vm != null) {
                        vmUpdateTitlePojoObservableField = vm.getUpdateTitle();
                    }

                    // Registers the title State under id 2, matching case 2 in onFieldChange.
                    updateRegistration(2, vmUpdateTitlePojoObservableField);


                    if (vmUpdateTitlePojoObservableField != null) {
                        // read vm.updateTitle.get()
                        vmUpdateTitleGet = vmUpdateTitlePojoObservableField.get();
                    }
            }
        }
        // The listener is attached only on a full rebind. It is a single fixed object, so later
        // passes do not need to attach it again.
        if ((dirtyFlags & 0x20L) != 0) {

            this.addFriendBtn.setOnClickListener(mCallback32);
        }
        if ((dirtyFlags & 0x29L) != 0) {

            // Visibility is set on the LinearLayout that wraps the hint, so an empty hint hides
            // the whole row and not just its text.
            this.mboundView3.setVisibility(vmUpdateHitVisibilityInt0);
            // The adapter leaves the TextView alone when the new text equals what it already
            // shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.updateGroupInfoHit, vmUpdateHitGet);
        }
        if ((dirtyFlags & 0x2aL) != 0) {

            // Called directly rather than through the adapter, so the value is set on every pass
            // that takes this branch, even when it has not changed.
            this.updateGroupInfoEt.setText(vmUpdateContentGet);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.updateGroupInfoTitle, vmUpdateTitleGet);
        }
    }
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.branelin.chat.uikit.comm.group.update.UpdateGroupInfoActivity.ClickProxy click = mClick;
        boolean clickJavaLangObjectNull = false;

        clickJavaLangObjectNull = (click) != (null);
        // A click before setClick, or after setClick(null), does nothing.
        if (clickJavaLangObjectNull) {
            click.doSubmit();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
