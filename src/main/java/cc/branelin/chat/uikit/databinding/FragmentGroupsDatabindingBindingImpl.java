/*
 * Implements the group list binding. The constructor gathers the views into a slot array, marks
 * the root and schedules a first binding pass. Setters record changes as bits in mDirtyFlags, and
 * executeBindings takes and clears those bits under the same lock. Here that pass finds no view
 * work and the click callback has no cases, so vm and click are only stored for readers of the
 * getters.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.generated.callback.OnClickListener;

/**
 * Binds the group list layout. Its views are found by id; no expression writes to them.
 */
public class FragmentGroupsDatabindingBindingImpl extends FragmentGroupsDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slots in the array that mapBindings fills: slots 1 to 3
        // feed the base class fields, and slot 0 is the root FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.groups_create_button, 1);
        sViewsWithIds.put(R.id.groups_empty_state, 2);
        sViewsWithIds.put(R.id.groups_rv, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // listeners

    public FragmentGroupsDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentGroupsDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared after mapBindings has read it, and setRootTag then stores this
        // binding on the root so it can be found again from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, so any pending bits are replaced by flag 2 alone; at the end
                // of the constructor this also overwrites the all-ones starting value.
                mDirtyFlags = 0x4L;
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
            setVm((cc.branelin.chat.uikit.contact.groups.GroupListState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.contact.groups.GroupListFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cc.branelin.chat.uikit.contact.groups.GroupListState Vm) {
        // No view reads vm, so storing it needs no rebind.
        this.mVm = Vm;
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.contact.groups.GroupListFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Before the first pass runs, the flags are 0x4 and setClick makes them 0x6; that pass
            // clears both but acts only on 0x4. A later setClick leaves 0x2, which the next pass
            // simply clears.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a setter that runs during this pass sets fresh
            // bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // A tap is dropped while click is null.
        cc.branelin.chat.uikit.contact.groups.GroupListFragment.ClickProxy click = mClick;
        if (click == null) {
            return;
        }
        // With no cases, any sourceId ends here without effect once click is non-null.
        switch(sourceId) {
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): click
        flag 2 (0x4L): null
    flag mapping end*/
}
