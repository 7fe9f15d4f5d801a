/*
 * Implements the group join binding: it locates the views, keeps the click proxy and attaches one
 * click listener to the submit button. The avatar and name are only located by id and never
 * written. A setter marks a dirty bit and requests a rebind, and executeBindings snapshots and
 * clears the bits, here acting only on the full-refresh bit 0x4. A click on the submit button
 * reaches _internalCallbackOnClick, which calls joinGroup on the proxy current at click time.
 */
package cc.branelin.chat.uikit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;
import cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity;
import cc.branelin.chat.uikit.generated.callback.OnClickListener;

public class ActivityGroupJoinDatabindingBindingImpl extends ActivityGroupJoinDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Avatar and name are found by id at indices 2 and 3; index 0, the root, and index 1, the
        // submit button, come from layout tags.
        sViewsWithIds.put(R.id.group_avatar, 2);
        sViewsWithIds.put(R.id.group_name, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final View.OnClickListener mCallback16;

    public ActivityGroupJoinDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityGroupJoinDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: nothing of the vm is observed, so onFieldChange has no slot to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.groupJoinSubmit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback16 = new OnClickListener(this, 1);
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
            setVm((cc.branelin.chat.uikit.comm.group.join.GroupInfoState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable cc.branelin.chat.uikit.comm.group.join.GroupInfoState Vm) {
        // Stores the state without setting a dirty bit, notifying or requesting a rebind.
        this.mVm = Vm;
    }
    @Override
    public void setClick(@Nullable cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity.ClickProxy Click) {
        this.mClick = Click;
        // Bit 0x2 matches no mask in executeBindings; the listener reads mClick at click time, so
        // the new proxy is used without any view update.
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.click);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cc.branelin.chat.uikit.comm.group.join.GroupJoinActivity.ClickProxy click = mClick;

        // The listener is attached only on a full refresh, which the constructor's invalidateAll
        // sets for the first pass.
        if ((dirtyFlags & 0x4L) != 0) {

                this.groupJoinSubmit.setOnClickListener(mCallback16);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // sourceId is not checked because only one listener, id 1, exists; a null proxy makes the
        // click a no-op.
        GroupJoinActivity.ClickProxy click = mClick;
        if (click != null) {
            click.joinGroup();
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
