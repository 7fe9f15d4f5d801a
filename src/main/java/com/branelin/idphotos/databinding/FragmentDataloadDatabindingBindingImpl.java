/*
 * Keeps the data load screen in step with three observable states from vm and routes the reload
 * tap to the click proxy. A long mDirtyFlags word records what changed: setVm, setClick and
 * onFieldChange set bits, and requestRebind schedules a pass. executeBindings snapshots and clears
 * the word, rereads only the states whose bits are set, and re-registers for their changes. The
 * click listener is a single callback object, created once and attached during a full pass.
 */
package com.branelin.idphotos.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branelin.idphotos.R;

/**
 * Binds the data load layout: the title and detail texts follow vm.hitContent and vm.detailContent;
 * while vm.isLoading the dots show, otherwise the reload button, whose tap goes to click.doReLoad.
 */
public class FragmentDataloadDatabindingBindingImpl extends FragmentDataloadDatabindingBinding implements com.branelin.idphotos.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 are bound by tag (reload button, dots, detail, title); the rest are found by id.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dataload_orb_left, 5);
        sViewsWithIds.put(R.id.dataload_orb_right, 6);
        sViewsWithIds.put(R.id.dataload_center_guide, 7);
        sViewsWithIds.put(R.id.dataload_logo_halo, 8);
        sViewsWithIds.put(R.id.dataload_logo_surface, 9);
        sViewsWithIds.put(R.id.dataload_dot_one, 10);
        sViewsWithIds.put(R.id.dataload_dot_two, 11);
        sViewsWithIds.put(R.id.dataload_dot_three, 12);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private long mDirtyFlags = -1L;
    // OnClickListener
    private final android.view.View.OnClickListener mCallback1;

    public FragmentDataloadDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 slots: 0 is the root, 1 to 4 are the views bound by tag, and 5 to 12 are the ones
        // listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private FragmentDataloadDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observable slots: 0 hitContent, 1 detailContent, 2 isLoading.
        super(bindingComponent, root, 3
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[12]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[8]
            , (android.widget.FrameLayout) bindings[9]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.dataloadBtnReload.setTag(null);
        this.dataloadDots.setTag(null);
        this.dataloadTvDetail.setTag(null);
        this.dataloadTvTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.branelin.idphotos.generated.callback.OnClickListener(this, 1);
        // Runs after mCallback1 exists, since the pass it schedules attaches that listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is part of every mask in executeBindings, so one full pass rebinds both
                // texts and the loading state and attaches the click listener.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after setClick alone, because its bit 0x10 is cleared only by the next
            // pass.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 6 and 2 are the two variables this binding takes; any other id returns false.
        boolean variableSet = true;
        if (6 == variableId) {
            setVm((com.branelin.idphotos.page.dataload.DataLoadStates) variable);
        }
        else if (2 == variableId) {
            setClick((com.branelin.idphotos.page.dataload.DataLoadFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.branelin.idphotos.page.dataload.DataLoadStates Vm) {
        // Bit 0x8 is in all three state masks, so a new vm makes the next pass reread and
        // re-register every state, dropping the listeners on the old vm's states.
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setClick(@Nullable com.branelin.idphotos.page.dataload.DataLoadFragment.ClickProxy Click) {
        // The callback reads mClick at tap time, so a new proxy needs no view update.
        this.mClick = Click;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only changes reported with field id 0 from slots 0 to 2 count; anything else returns
        // false and schedules nothing.
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 2) {
            return false;
        }
        synchronized(this) {
            // 0x1 hitContent, 0x2 detailContent, 0x4 isLoading
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears under the lock, so a change arriving mid-pass sets fresh bits for
            // another pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.branelin.idphotos.page.dataload.DataLoadStates vm = mVm;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmHitContent = null;
        com.kunminx.architecture.ui.state.State<java.lang.String> vmDetailContent = null;
        com.kunminx.architecture.ui.state.State<java.lang.Boolean> vmIsLoading = null;
        boolean loading = false;

        // Mask 0x29 is hitContent 0x1 plus vm 0x8 plus all 0x20. For example, if only isLoading
        // changed (0x4), 0x4 & 0x29 is 0 and the title is left as it is.
        if ((dirtyFlags & 0x29L) != 0) {
            if (vm != null) {
                vmHitContent = vm.getHitContent();
            }
            // Moves the change listener from the previous hitContent state to this one; a null vm
            // passes null and only drops it.
            updateRegistration(0, vmHitContent);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            if (vm != null) {
                vmDetailContent = vm.getDetailContent();
            }
            updateRegistration(1, vmDetailContent);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            if (vm != null) {
                vmIsLoading = vm.isLoading();
            }
            updateRegistration(2, vmIsLoading);
            // safeUnbox turns a null vm, a null state or a null value into false.
            loading = androidx.databinding.ViewDataBinding.safeUnbox(vmIsLoading != null ? vmIsLoading.get() : null);
        }
        // batch finished
        if ((dirtyFlags & 0x20L) != 0) {
            // Only a full pass sets it; the same listener object serves for the binding's whole
            // life.
            this.dataloadBtnReload.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            // A null vm or a null state sets the title text to null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataloadTvTitle, vmHitContent != null ? vmHitContent.get() : null);
        }
        if ((dirtyFlags & 0x2aL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dataloadTvDetail, vmDetailContent != null ? vmDetailContent.get() : null);
        }
        if ((dirtyFlags & 0x2cL) != 0) {
            // The two views are exclusive: loading shows the dots and removes the reload button
            // from the layout, and false does the reverse.
            this.dataloadDots.setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
            this.dataloadBtnReload.setVisibility(loading ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is not checked because mCallback1 is the only callback; with no proxy set, the
        // tap is dropped.
        com.branelin.idphotos.page.dataload.DataLoadFragment.ClickProxy click = mClick;
        if (click != null) {
            click.doReLoad();
        }
    }
}
