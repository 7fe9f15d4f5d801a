/*
 * Concrete binding for web_fragment_container_databinding, whose root is a FragmentContainerView
 * and which has no other bound views. Construction maps the root, clears its tag and marks
 * everything dirty. executeBindings then only clears the dirty flags, so setVm just stores the
 * state. setVariable routes the one accepted variable id to setVm.
 */
package com.branelin.web.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.web.R;

/**
 * Binds web_fragment_container_databinding. Nothing in it reads vm, so setting vm needs no rebind.
 */
public class WebFragmentContainerDatabindingBindingImpl extends WebFragmentContainerDatabindingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The map is empty because no child view is mapped by id, so mapBindings returns only the
        // root, at index 0.
        sViewsWithIds = new android.util.SparseIntArray();

    }
    @NonNull
    private final androidx.fragment.app.FragmentContainerView mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WebFragmentContainerDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private WebFragmentContainerDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (androidx.fragment.app.FragmentContainerView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single dirty bit is enough. hasPendingBindings stays true from here until
                // executeBindings resets the flags to 0.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any other variable id returns false, which tells the caller that this layout does not
        // declare that variable.
        if (6 == variableId) {
            setVm((com.branelin.web.WebFragmentContainerState) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVm(@Nullable com.branelin.web.WebFragmentContainerState Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields are observed, so no field change can ever call for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
