/*
 * Ties the login layout to its binding. A two-slot array from mapBindings holds the root in slot 0
 * and the fragment container in slot 1, and mDirtyFlags records whether a pass is pending.
 * Construction ends with invalidateAll, which marks that bit and schedules executeBindings; that
 * pass clears the flags and touches no view. onFieldChange reports no change because no observable
 * slots were allocated.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

/**
 * Binds activity_login_databinding. Nothing in it reads vm, so setting vm needs no rebind.
 */
public class ActivityLoginDatabindingBindingImpl extends ActivityLoginDatabindingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The 1 here must match the bindings[1] cast in the private constructor.
        sViewsWithIds.put(R.id.fragment_container_view, 1);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityLoginDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityLoginDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.fragment.app.FragmentContainerView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last, once the view fields are set, to schedule the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets 0x2, the only bit in use, rather than ORing it, so this also replaces the
                // initial all-ones value.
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
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.login.LoginActivityState) variable);
            return true;
        }
        // Any id other than 6 is refused, and nothing is stored.
        return false;
    }

    @Override
    public void setVm(@Nullable com.branelin.idphotos.page.login.LoginActivityState Vm) {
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
}
