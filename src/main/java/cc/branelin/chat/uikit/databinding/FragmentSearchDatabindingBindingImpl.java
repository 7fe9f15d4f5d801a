/*
 * Implements the search binding. Two clickable views at slots 1 and 2 are placed by tag, and five
 * views with ids sit at slots 3 to 7. Each clickable view gets its own listener object, whose
 * source id selects the ClickProxy method in _internalCallbackOnClick; click is read at tap time
 * rather than captured. mDirtyFlags carries pending changes between the setters and
 * executeBindings under the instance lock, and only flag 2 causes view work.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.generated.callback.OnClickListener;

/**
 * Binds the user search layout. The search button (slot 1) calls click.onSearch() and the retry button (slot 2) click.onRetry().
 */
public class FragmentSearchDatabindingBindingImpl extends FragmentSearchDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // These five ids fill slots 3 to 7. Slots 1 and 2 go to the clickable views and slot 0 to
        // the root LinearLayout, which is why mapBindings gets 8 slots.
        sViewsWithIds.put(R.id.search_empty, 3);
        sViewsWithIds.put(R.id.search_error, 4);
        sViewsWithIds.put(R.id.search_error_message, 5);
        sViewsWithIds.put(R.id.search_result_rv, 6);
        sViewsWithIds.put(R.id.search_view, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    // listeners
    private final View.OnClickListener mCallback1;
    private final View.OnClickListener mCallback2;

    public FragmentSearchDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentSearchDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (androidx.appcompat.widget.SearchView) bindings[7]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        // The three tags are cleared after mapBindings has read them; setRootTag then records this
        // binding on the root view.
        this.mboundView2.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Source ids 1 and 2 must match the cases in _internalCallbackOnClick; swapping them would
        // send a search tap to onRetry.
        mCallback2 = new OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops pending bits and leaves only flag 2, so the next pass attaches
                // both listeners again.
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
            setVm((com.branelin.base.architecture.ui.page.StateHolder) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.search.SearchFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable com.branelin.base.architecture.ui.page.StateHolder Vm) {
        // No view reads vm, so storing it needs no rebind.
        this.mVm = Vm;
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.search.SearchFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Only bit 0x2 is set, and executeBindings does not test it, so the listeners stay as
            // they are. The new proxy is used from the next tap, because the callback reads mClick
            // at that moment.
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
            // Snapshot and clear under the lock, so bits set by a setter during this pass remain
            // for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
                // For example, flags of 0x4 from invalidateAll set both listeners. Flags of 0x2
                // from a later setClick set nothing, and the earlier listeners stay attached.
                this.mboundView1.setOnClickListener(mCallback1);
                this.mboundView2.setOnClickListener(mCallback2);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // A tap is dropped while click is null.
        cc.branelin.chat.uikit.comm.search.SearchFragment.ClickProxy click = mClick;
        if (click == null) {
            return;
        }
        switch(sourceId) {
            // The source id of the tapped view picks the call; an id other than 1 or 2 does
            // nothing.
            case 1: {
                click.onSearch();
                break;
            }
            case 2: {
                click.onRetry();
                break;
            }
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
