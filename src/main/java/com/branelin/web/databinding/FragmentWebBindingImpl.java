/*
 * mapBindings collects six slots from the root: slot 0 is the root FrameLayout, and slots 1 to 5
 * are the views listed in sViewsWithIds. Those are handed to FragmentWebBinding in that order.
 * invalidateAll sets a dirty bit and requests a rebind, and executeBindings only clears the bits.
 */
package com.branelin.web.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.web.R;

/**
 * Binds fragment_web. Nothing in it reads vm, so setting vm needs no rebind.
 */
public class FragmentWebBindingImpl extends FragmentWebBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.webview_bridge, 1);
        sViewsWithIds.put(R.id.webview_progress_bar, 2);
        sViewsWithIds.put(R.id.web_load_error_layout, 3);
        sViewsWithIds.put(R.id.web_load_error_desc, 4);
        sViewsWithIds.put(R.id.web_reload_btn, 5);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * All bits start set, so hasPendingBindings reports true from construction until the first
     * executeBindings. The constructor narrows this to 0x2.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentWebBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 6 is the root plus the five views with an id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentWebBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed fields matches onFieldChange, which always returns false.
        super(bindingComponent, root, 0
            , (com.smallbuer.jsbridge.core.BridgeWebView) bindings[1]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.Button) bindings[5]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock guards mDirtyFlags, which hasPendingBindings and executeBindings also read or
        // write under the same lock.
        synchronized(this) {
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
        // 6 is vm in this module's BR. Any other id returns false, telling the caller the variable
        // was not taken.
        if (6 == variableId) {
            setVm((com.branelin.base.architecture.ui.page.StateHolder) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVm(@Nullable com.branelin.base.architecture.ui.page.StateHolder Vm) {
        // The state is stored without requesting a rebind.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only the flags are reset; no view is written.
            mDirtyFlags = 0;
        }
    }
}
