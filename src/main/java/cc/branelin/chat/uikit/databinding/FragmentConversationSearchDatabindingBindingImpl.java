/*
 * Implements the search binding and wires two click sources to the current click proxy. The
 * constructor maps nine view slots, stores the root layout and a text view that have no public
 * field, creates two callback listeners numbered 2 and 1, and calls invalidateAll. The first
 * executeBindings pass attaches those listeners. A tap then arrives in _internalCallbackOnClick
 * with its number, which reads mClick at that moment and calls onRetry or onCancel. The view model
 * is only stored and does not affect the views.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class FragmentConversationSearchDatabindingBindingImpl extends FragmentConversationSearchDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 3 to 8 are found by id. Slots 0, 1 and 2 (the root, searchCancel and the retry
        // text view) are found through tags, which the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.search_view, 3);
        sViewsWithIds.put(R.id.search_line, 4);
        sViewsWithIds.put(R.id.search_result_rv, 5);
        sViewsWithIds.put(R.id.search_empty, 6);
        sViewsWithIds.put(R.id.search_loading, 7);
        sViewsWithIds.put(R.id.search_error, 8);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Created once and reused across passes; each listener forwards its source number to
     * _internalCallbackOnClick on this binding.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback20;
    @Nullable
    private final android.view.View.OnClickListener mCallback19;

    public FragmentConversationSearchDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private FragmentConversationSearchDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.view.View) bindings[4]
            , (android.widget.ProgressBar) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (cc.branelin.chat.uikit.widget.CustomSearchView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.searchCancel.setTag(null);
        setRootTag(root);
        // listeners
        mCallback20 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 2);
        mCallback19 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 marks a full rebind and is the only flag that attaches the click listeners.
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
        // Returns false for any id other than vm or click; a value of the wrong type fails at the
        // cast.
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.converations.ConversationListState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.converations.ConversationSearchFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cc.branelin.chat.uikit.converations.ConversationListState Vm) {
        this.mVm = Vm;
    }
    public void setClick(@Nullable cc.branelin.chat.uikit.converations.ConversationSearchFragment.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 marks a new click proxy and requests a rebind, but executeBindings acts only
            // on 0x4. No reattachment is needed, since the listeners read mClick when tapped.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.converations.ConversationSearchFragment.ClickProxy click = mClick;

        // Listeners are attached only on the full-rebind pass and stay set afterwards. A setClick
        // alone gives dirtyFlags 0x2, and 0x2 & 0x4 = 0, so nothing is reattached.
        if ((dirtyFlags & 0x4L) != 0) {
            this.mboundView2.setOnClickListener(mCallback20);
            this.searchCancel.setOnClickListener(mCallback19);
        }
    }
    // Listeners
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Source 2 is the retry view. The proxy is read fresh, so a later setClick takes effect,
        // and a null proxy makes the tap do nothing.
        if (sourceId == 2) {
        cc.branelin.chat.uikit.converations.ConversationSearchFragment.ClickProxy click = mClick;
        // click != null
        boolean clickJavaLangObjectNull = false;

        clickJavaLangObjectNull = (click) != (null);
        if (clickJavaLangObjectNull) {

            click.onRetry();
        }
        }
        else if (sourceId == 1) {
            // Source 1 is searchCancel and is handled the same way, calling onCancel when a proxy
            // is set.
            cc.branelin.chat.uikit.converations.ConversationSearchFragment.ClickProxy click = mClick;
            // click != null
            boolean clickJavaLangObjectNull = false;

            clickJavaLangObjectNull = (click) != (null);
            if (clickJavaLangObjectNull) {

                click.onCancel();
            }
        }
    }
    /**
     * All bits are set at first; invalidateAll in the constructor replaces them with 0x4.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
