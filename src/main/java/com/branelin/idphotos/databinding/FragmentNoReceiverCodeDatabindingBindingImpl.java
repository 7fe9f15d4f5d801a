/*
 * Binds a layout whose root is a ConstraintLayout holding two text views. The parent class exposes
 * the two text views and this class keeps the root privately. Construction maps the view tree into
 * a three-slot array, hands slots 1 and 2 to the superclass, clears the root's tag and then
 * schedules a first rebind. The only variable is the one set through setVm. executeBindings pushes
 * no values to any view, so a rebind here only resets the dirty flags.
 */
package com.branelin.idphotos.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.branelin.idphotos.R;

public class FragmentNoReceiverCodeDatabindingBindingImpl extends FragmentNoReceiverCodeDatabindingBinding  {

    /**
     * Null because the layout has no included layouts that need their own bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;

        sViewsWithIds = new SparseIntArray();
        // The numbers are slot indices the constructor reads back from the bindings array: 1 is
        // the title text view and 2 is the content text view, while slot 0 holds the root.
        sViewsWithIds.put(R.id.no_receive_title, 1);
        sViewsWithIds.put(R.id.no_receive_content, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentNoReceiverCodeDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three is the size of the bindings array, one slot for each view kept by this class or
        // its parent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentNoReceiverCodeDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means no observable is ever registered, so onFieldChange never has a
        // change to handle.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x2 marks the layout dirty, so hasPendingBindings answers true until
                // executeBindings resets the flags to zero.
                mDirtyFlags = 0x2L;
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
        // Variable id 6 is routed to setVm; any other id returns false, which tells the caller
        // this binding does not hold that variable.
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.bindphone.NoReceiveCodeStates) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable com.branelin.idphotos.page.bindphone.NoReceiveCodeStates Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
