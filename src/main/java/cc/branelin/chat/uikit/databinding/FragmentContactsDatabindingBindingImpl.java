/*
 * Concrete binding for the contacts fragment layout. The public constructor walks the view tree
 * once with mapBindings and collects four views into an array: index 0 is the root layout and 1 to
 * 3 are the tagged children. The private constructor then hands those children to the parent's
 * fields. Pending work is tracked in mDirtyFlags, guarded by synchronizing on this: invalidateAll
 * marks it dirty and schedules a rebind, and executeBindings clears it without touching any view,
 * so setting vm only stores the value.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.contact.ContactsState;
import cc.branelin.chat.uikit.widget.LetterSideBar;

public class FragmentContactsDatabindingBindingImpl extends FragmentContactsDatabindingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Maps each child view id to its slot in the bindings array. These numbers must match the
        // indexes cast in the private constructor, or the wrong view lands in a field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contacts_rv, 1);
        sViewsWithIds.put(R.id.contacts_quick_index_bar, 2);
        sViewsWithIds.put(R.id.index_letter_tv, 3);
    }

    // views
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * A nonzero value means a rebind is pending. hasPendingBindings only compares the value with
     * zero.
     */
    private long mDirtyFlags = -1L;

    public FragmentContactsDatabindingBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private FragmentContactsDatabindingBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        super(bindingComponent, root, 0
                , (LetterSideBar) bindings[2]
                , (RecyclerView) bindings[1]
                , (TextView) bindings[3]
        );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the root layout's own tag before setRootTag records this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the vm id is recognised. Any other id leaves the state untouched and returns false,
        // which tells the caller that the variable does not belong to this layout.
        if (BR.vm == variableId) {
            setVm((ContactsState) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setVm(@Nullable ContactsState Vm) {
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
