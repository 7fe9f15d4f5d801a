/*
 * Concrete binding for the PC auth result layout that wires the cancel and submit views to the
 * click proxy. The constructor maps the tree into five slots, creates two click listeners tagged
 * with source ids 1 and 2, and calls invalidateAll so the first executeBindings pass installs
 * them. A click reaches _internalCallbackOnClick, which reads the proxy current at that moment.
 * Because of this, the listeners never need reattaching when setClick supplies a new proxy. Dirty
 * bits live in one long guarded by the instance lock.
 */
package cc.branelin.chat.uikit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cc.branelin.chat.uikit.BR;
import cc.branelin.chat.uikit.R;

public class ActivityPcAuthResultDatabindingBindingImpl extends ActivityPcAuthResultDatabindingBinding implements cc.branelin.chat.uikit.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 and 2 are not listed here; mapBindings finds the two buttons through their
        // layout tags, which the constructor clears afterwards.
        sViewsWithIds.put(R.id.pc_login_icon, 3);
        sViewsWithIds.put(R.id.login_title, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback5;
    private final android.view.View.OnClickListener mCallback6;

    public ActivityPcAuthResultDatabindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: the root, the two buttons, the icon and the title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityPcAuthResultDatabindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.Button) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            );
        this.btnAuthCancel.setTag(null);
        this.btnAuthSubmit.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 1);
        mCallback6 = new cc.branelin.chat.uikit.generated.callback.OnClickListener(this, 2);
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
            setVm((cc.branelin.chat.uikit.zxing.PCAuthQRCodeState) variable);
        }
        else if (BR.click == variableId) {
            setClick((cc.branelin.chat.uikit.zxing.PCAuthResultActivity.ClickProxy) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable cc.branelin.chat.uikit.zxing.PCAuthQRCodeState Vm) {
        this.mVm = Vm;
    }
    public void setClick(@Nullable cc.branelin.chat.uikit.zxing.PCAuthResultActivity.ClickProxy Click) {
        this.mClick = Click;
        synchronized(this) {
            // Bit 0x2 marks the proxy as changed; executeBindings acts only on 0x4, so a proxy
            // change alone attaches nothing.
            mDirtyFlags |= 0x2L;
        }
        // Lets observers registered on this binding for the click property see the new proxy.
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
        cc.branelin.chat.uikit.zxing.PCAuthResultActivity.ClickProxy click = mClick;
        // Only invalidateAll sets 0x4, so listeners are attached on the first pass and after any
        // full invalidation. Later clicks still reach the newest proxy because the callback reads
        // mClick itself.
        if ((dirtyFlags & 0x4L) != 0) {

            this.btnAuthCancel.setOnClickListener(mCallback5);
            this.btnAuthSubmit.setOnClickListener(mCallback6);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // click != null
        boolean clickJavaLangObjectNull = false;
        // click
        cc.branelin.chat.uikit.zxing.PCAuthResultActivity.ClickProxy click = mClick;



        // mClick was copied to a local above, so the null check and the call use the same proxy
        // even if setClick runs in between. A null proxy makes the click do nothing, and ids other
        // than 1 and 2 are ignored.
        switch(sourceId) {
            case 1: {
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.cancelAuth();
                }
                break;
            }
            case 2: {
                clickJavaLangObjectNull = (click) != (null);
                if (clickJavaLangObjectNull) {




                    click.submitAuth();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
