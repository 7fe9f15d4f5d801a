/*
 * Implements the conversation binding by locating the layout's views once and keeping a bit set of
 * pending changes that executeBindings consumes. The constructor maps views into an eleven-slot
 * array, hands them to the parent fields, then calls invalidateAll so the first pass applies
 * everything. Only the adapter variable reaches the screen: setAdapter raises a dirty bit and
 * requests a rebind, and executeBindings then installs the adapter on rv. The view model and click
 * proxy are merely stored.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

import com.kunminx.binding_recyclerview.binding_adapter.RecyclerViewBindingAdapter;

public class FragmentConversationDatabindingBindingImpl extends FragmentConversationDatabindingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each view found by id its slot in the bindings array. Slots 0 and 1, the root
        // layout and rv, are found through their tags instead, which is why the constructor clears
        // those two tags afterwards.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.conversationBackgroundScrollView, 2);
        sViewsWithIds.put(R.id.conversationBackgroundImageView, 3);
        sViewsWithIds.put(R.id.contentLayout, 4);
        sViewsWithIds.put(R.id.strangerNoticeLayout, 5);
        sViewsWithIds.put(R.id.addStrangerFriendButton, 6);
        sViewsWithIds.put(R.id.conversation_disabled_layout, 7);
        sViewsWithIds.put(R.id.conversation_disabled_hit, 8);
        sViewsWithIds.put(R.id.input_view, 9);
        sViewsWithIds.put(R.id.ongoingCallRecyclerView, 10);
    }

    public FragmentConversationDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentConversationDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[7]
            , (cc.branelin.chat.input.ChatInputView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (cc.branelin.chat.uikit.widget.InputAwareLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[5]
            );
        // Clears the tags used to locate these two views during mapping; setRootTag then marks the
        // root as belonging to this binding.
        this.rootLinearLayout.setTag(null);
        this.rv.setTag(null);
        setRootTag(root);
        // Schedules the first pass. With flag 0x8 set, executeBindings applies the adapter even if
        // setAdapter was never called, passing null in that case.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Replaces the flags rather than ORing them: 0x8 means every binding is reapplied, which
        // covers the adapter too. It also discards the all-ones start value of mDirtyFlags.
        synchronized(this) {
                mDirtyFlags = 0x8L;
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

    /**
     * Dispatches by BR id. An unknown id returns false, and a value of the wrong type fails with
     * ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((cc.branelin.chat.uikit.conversation.ConversationState) variable);
        }
        else if (BR.adapter == variableId) {
            setAdapter((cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.conversation.BaseConversationFragment.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores only; it raises no dirty bit and requests no rebind, and executeBindings does not
     * read the view model.
     */
    public void setVm(@Nullable cc.branelin.chat.uikit.conversation.ConversationState Vm) {
        this.mVm = Vm;
    }
    public void setAdapter(@Nullable cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter Adapter) {
        this.mAdapter = Adapter;
        synchronized(this) {
            // Bit 0x2 marks the adapter. It is set under the lock so it cannot be lost while
            // executeBindings is clearing the flags.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.adapter);
        super.requestRebind();
    }
    public void setClick(@Nullable cc.branelin.chat.uikit.conversation.BaseConversationFragment.ClickProxy Click) {
        this.mClick = Click;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags atomically, so a setter that runs during this pass sets
        // its bit for the next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.conversation.adapter.ConversationMessageAdapter adapter = mAdapter;

        // 0xa is 0x2 | 0x8. After setAdapter alone, 0x2 & 0xa = 0x2, and after invalidateAll, 0x8
        // & 0xa = 0x8, so either path reinstalls the adapter on rv.
        if ((dirtyFlags & 0xaL) != 0) {
            RecyclerViewBindingAdapter.setAdapter(this.rv, adapter);
        }
    }
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x8 before
     * any pass runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
