/*
 * Implements the conversation list binding. It locates the root layout, rv and the empty layout
 * once, passes the latter two to the parent fields, and keeps a dirty-flag word that
 * executeBindings only clears. The view model and click proxy are stored for the getters. No pass
 * sets any property on these views, so their adapter, visibility and content come from the code
 * that uses the binding.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class FragmentConversationsDatabindingBindingImpl extends FragmentConversationsDatabindingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // rv takes slot 1 and the empty layout slot 2 by id. Slot 0, the root ConstraintLayout, is
        // found by its tag, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rv, 1);
        sViewsWithIds.put(R.id.conversation_empty, 2);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentConversationsDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentConversationsDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets 0x4 and requests a rebind, so hasPendingBindings reports true until the first pass
        // clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            setVm((cc.branelin.chat.uikit.converations.ConversationListState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.converations.ConversationListFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cc.branelin.chat.uikit.converations.ConversationListState Vm) {
        this.mVm = Vm;
    }
    /**
     * Stores only; no dirty bit is raised, so changing the proxy schedules no rebind.
     */
    public void setClick(@Nullable cc.branelin.chat.uikit.converations.ConversationListFragment.ClickProxy Click) {
        this.mClick = Click;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Clears the flags under the lock, so hasPendingBindings returns false afterwards; no view is
     * updated here.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all bits set; the constructor's invalidateAll replaces the value with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
