/*
 * Concrete binding for the fragment-container layout. The constructor maps the root into an array,
 * passes the container to the parent, clears its tag, stores the binding on the root and schedules
 * a first bind. The layout reads nothing from vm, so setVm only stores the reference,
 * executeBindings only clears the dirty flags, and onFieldChange ignores every change.
 */
package com.branelin.base.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.branelin.base.BR;
import com.branelin.base.architecture.ui.page.StateHolder;

/**
 * com.branelin.base.databinding.ActivityFragmentContainerDatabindingBindingImpl.
 *  <br/>
 *  <b>DataBinding implementation</b>
 */
public class ActivityFragmentContainerDatabindingBindingImpl extends ActivityFragmentContainerDatabindingBinding {
 
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
 
    private static final SparseIntArray sViewsWithIds = null;
    
    /**
     * Every bit starts set until the constructor's invalidateAll narrows the value to 0x2; any
     * nonzero value makes hasPendingBindings return true.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
 

 	    /**
     * <p> Constructor implementation. </p>
     */
    public ActivityFragmentContainerDatabindingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings collects a single view, the container that is also the root, into slot 0;
        // there are no included layouts and no extra id views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private ActivityFragmentContainerDatabindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FragmentContainerView) bindings[0]
            );
        // The tag served only to find the view during mapping, so it is cleared here.
        this.fragmentContainerView.setTag(null);
        // Storing the binding on the root lets a later bind or getBinding on the same view return
        // this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets bit 1 (mapped to null in the flag table) instead of the vm bit;
                // requestRebind then schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock keeps this read consistent with the writes in invalidateAll and
            // executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the vm id is accepted; any other id returns false so the caller knows that nothing
        // was set.
        if (BR.vm == variableId) {
            // Throws ClassCastException if the value is not a StateHolder.
            setVm((StateHolder) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable StateHolder Vm) {
        // No dirty bit is set and no rebind is requested, so a new vm changes nothing on screen.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count is 0), so there is never anything to
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole bind step; hasPendingBindings returns false
            // afterwards.
            mDirtyFlags = 0;
        }
    }
 
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
