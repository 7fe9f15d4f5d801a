/*
 * Concrete binding for the add-friend screen that keeps the remark and reason edit texts in step
 * with AddFriendState and sends button clicks to the click proxy. Setters and observable-field
 * callbacks only set bits in mDirtyFlags and request a rebind; executeBindings later takes and
 * clears those bits and updates just the views they affect. The two State fields of the current vm
 * are registered as observables, so a change to either one triggers a partial rebind without setVm
 * being called again. Clicks go through one generated listener that looks up the current proxy
 * each time.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityAddFriendBindingImpl extends ActivityAddFriendBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get slots 4 to 7; slot 0 is the root and
        // slots 1 to 3 are the views with bindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_friend_input_layout, 4);
        sViewsWithIds.put(R.id.add_friend_reason_title, 5);
        sViewsWithIds.put(R.id.add_friend_remark_title, 6);
        sViewsWithIds.put(R.id.add_friend_energy_cost, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public ActivityAddFriendBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills an array of 8 slots, one per mapped view, which the
        // private constructor casts into fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityAddFriendBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 reserves observable slots: slot 0 for vm.friendNotes and slot 1 for
        // vm.applyReason, matching the ids used by updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (com.branelin.base.view.CustomEditText) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (com.branelin.base.view.CustomEditText) bindings[2]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags that were used to locate these views during mapping.
        this.addFriendBtn.setTag(null);
        this.addFriendReasonEt.setTag(null);
        this.addFriendRemarkEt.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        // Forces a first full bind, which attaches the click listener and fills both edit texts.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x10 reaches every branch of executeBindings; assigning it replaces the
                // all-ones initial value, because the field initializer runs before this
                // constructor body.
                mDirtyFlags = 0x10L;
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
        // Returns false for an id this layout does not declare, so the caller can tell the
        // variable was not used.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.comm.addfriend.AddFriendState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cc.branelin.chat.uikit.comm.addfriend.AddFriendState Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Flag 0x4 selects both text branches: 0x4 & 0x15 and 0x4 & 0x16 are both nonzero, so
            // a new vm refills both edit texts but does not attach the listener again.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Flag 0x8 falls under no mask in executeBindings, so a new proxy changes no view; it
            // takes effect on the next click.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration, so 0 means friendNotes and 1 means
        // applyReason.
        switch (localFieldId) {
            case 0 :
                return onChangeVmFriendNotes((com.kunminx.architecture.ui.state.State<String>) object, fieldId);
            case 1 :
                return onChangeVmApplyReason((com.kunminx.architecture.ui.state.State<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmFriendNotes(com.kunminx.architecture.ui.state.State<String> VmFriendNotes, int fieldId) {
        // Only a whole-object change counts; any other field id returns false and schedules
        // nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmApplyReason(com.kunminx.architecture.ui.state.State<String> VmApplyReason, int fieldId) {
        if (fieldId == BR._all) {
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
        synchronized(this) {
            // Copying and clearing under the lock means a change that arrives during binding sets
            // new bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmFriendNotesGet = null;
        java.lang.String vmApplyReasonGet = null;
        cc.branelin.chat.uikit.comm.addfriend.AddFriendState vm = mVm;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmApplyReason = null;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmFriendNotes = null;
        cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity.ClickProxy click = mClick;

        // 0x17 is the union of flags 0, 1, 2 and 4; only the click bit 0x8 skips this block.
        if ((dirtyFlags & 0x17L) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {

                    if (vm != null) {
                        // read vm.friendNotes
                        vmFriendNotes = vm.getFriendNotes();
                    }
                    // Moves the slot-0 listener to the current friendNotes object; with no vm it
                    // passes null, and the edit text is then set to null.
                    updateRegistration(0, vmFriendNotes);


                    if (vmFriendNotes != null) {
                        // read vm.friendNotes.get()
                        vmFriendNotesGet = vmFriendNotes.get();
                    }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                    if (vm != null) {
                        // read vm.applyReason
                        vmApplyReason = vm.getApplyReason();
                    }
                    // Moves the slot-1 listener to the current applyReason object, so a later
                    // change to it sets flag 0x2.
                    updateRegistration(1, vmApplyReason);


                    if (vmApplyReason != null) {
                        // read vm.applyReason.get()
                        vmApplyReasonGet = vmApplyReason.get();
                    }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only on full invalidation, so the listener is set once rather than on every
            // text change.
            this.addFriendBtn.setOnClickListener(mCallback3);
        }
        // Example: applyReason changes and sets 0x2; 0x2 & 0x16 is nonzero but 0x2 & 0x15 is zero,
        // so only the reason field is rewritten.
        if ((dirtyFlags & 0x16L) != 0) {

            this.addFriendReasonEt.setText(vmApplyReasonGet);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            this.addFriendRemarkEt.setText(vmFriendNotesGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.branelin.chat.uikit.comm.addfriend.AddFriendActivity.ClickProxy click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;



        // A null proxy means the click is ignored.
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {


            click.doAddFriend();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.friendNotes
        flag 1 (0x2L): vm.applyReason
        flag 2 (0x4L): vm
        flag 3 (0x8L): click
        flag 4 (0x10L): null
    flag mapping end*/
}
