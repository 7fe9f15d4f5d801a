/*
 * Concrete binding for the contact selection screen, whose only binding work is to send
 * submit-button clicks to the click proxy. It registers no observable fields, so onFieldChange
 * always returns false and data changes never trigger a rebind. invalidateAll sets one flag that
 * makes executeBindings attach the generated listener. setClick marks a dirty bit and requests a
 * rebind, and the listener reads the current proxy on each click.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityContactsSelectDatabindingBindingImpl extends ActivityContactsSelectDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views with an id but no binding expression get slots 2 to 7; slot 0 is the root and slot
        // 1 is the submit button.
        sViewsWithIds.put(R.id.contacts_search_view, 2);
        sViewsWithIds.put(R.id.contacts_rv, 3);
        sViewsWithIds.put(R.id.contacts_quick_index_bar, 4);
        sViewsWithIds.put(R.id.index_letter_tv, 5);
        sViewsWithIds.put(R.id.contacts_selected_result_layout, 6);
        sViewsWithIds.put(R.id.contacts_selected_result, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;

    public ActivityContactsSelectDatabindingBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 slots from the root, one per mapped view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityContactsSelectDatabindingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange never has a field to dispatch.
        super(bindingComponent, root, 0
            , (cc.branelin.chat.uikit.widget.LetterSideBar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (cc.branelin.chat.uikit.widget.CustomSearchView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[5]
            );
        this.contactsSelectedSubmit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        // Forces a first bind so the submit button gets its click listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Flag 0x4 is the only bit executeBindings tests; assigning it replaces the
                // all-ones initial value, because the field initializer runs before this
                // constructor body.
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
        // Returns false for an unknown variable id so the caller can tell it was not used.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.contact.select.SelectContactsState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.contact.select.SelectContactActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cc.branelin.chat.uikit.contact.select.SelectContactsState Vm) {
        // Only stores the reference; no dirty bit is set and no rebind is requested.
        this.mVm = Vm;
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.contact.select.SelectContactActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Flag 0x2 is not tested in executeBindings, so the rebind changes no view; the new
            // proxy is used on the next click.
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
            // Taking and clearing the flags under the lock lets bits set during binding survive
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.contact.select.SelectContactActivity.ClickProxy click = mClick;

        // True only after invalidateAll, so the listener is attached once per full invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

            this.contactsSelectedSubmit.setOnClickListener(mCallback4);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        cc.branelin.chat.uikit.contact.select.SelectContactActivity.ClickProxy click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;



        // With no proxy set, the click is ignored.
        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {


            click.doSubmit();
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
